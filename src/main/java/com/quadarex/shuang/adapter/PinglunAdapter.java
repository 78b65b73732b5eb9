/*
 * Binds comment beans to R.layout.pinglun_item rows, showing each commenter's name, the comment
 * text and a circle-cropped avatar. Unlike the other list adapters here, setData swaps in the
 * given list instead of appending to it.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.PinglunBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class PinglunAdapter extends BaseAdapter {


    Context mContext;
    /**
     * The constructor's list replaces this initial value and setData replaces it again, so the
     * rows always show whichever list was received last.
     */
    List<PinglunBean> list = new ArrayList<PinglunBean>();
    ViewHolderNormal holderNormal;


    public PinglunAdapter(Context mContext, List<PinglunBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list appear on the next redraw.
     */
    public void setData(List<PinglunBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PinglunBean getItem(int position) {
        // Null for an empty list, otherwise the item at position.
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and cached only when no recycled row is given; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pinglun_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.heard);
            holderNormal.title = convertView.findViewById(R.id.nickname);
            holderNormal.words = convertView.findViewById(R.id.words);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        PinglunBean newsItem = list.get(position);
        holderNormal.title.setText(newsItem.uName);
        holderNormal.words.setText(newsItem.text);
        // Avatars are cropped to circles. An empty uHeader skips loading and clears the avatar a
        // recycled row showed.
        if (!TextUtils.isEmpty(newsItem.uHeader)) {
            Glide.with(mContext).load(newsItem.uHeader).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return convertView;
    }

    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView words;
    }

}
