/*
 * Binds MoveBean items to R.layout.store_move_item rows, showing title, words, like count, comment
 * count, duration and a cover picture. Tapping the play icon hands the item's moveUrl to whatever
 * app handles ACTION_VIEW for it, and the case where none does is caught. setData appends to the
 * list passed at construction, so the caller's list grows with it.
 */
package com.quadarex.shuang.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.MoveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
public class StoreMoveAdapter extends BaseAdapter {


    Context mContext;
    /**
     * The constructor's list replaces this initial value, and setData appends to that same list.
     */
    List<MoveBean> list = new ArrayList<MoveBean>();
    ViewHolderNormal holderNormal;


    public StoreMoveAdapter(Context mContext, List<MoveBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setData(List<MoveBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MoveBean getItem(int position) {
        // Null only for an empty list; otherwise the item at position.
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookups happen once per row; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.store_move_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.image);
            holderNormal.bofang = convertView.findViewById(R.id.bofang);
            holderNormal.title = convertView.findViewById(R.id.title);
            holderNormal.words = convertView.findViewById(R.id.words);
            holderNormal.dianz = convertView.findViewById(R.id.dianz);
            holderNormal.pinglun = convertView.findViewById(R.id.pinglun);
            holderNormal.shichang = convertView.findViewById(R.id.shichang);
            holderNormal.shoucang = convertView.findViewById(R.id.shoucang);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        final MoveBean newsItem = list.get(position);
        holderNormal.title.setText(newsItem.title);
        holderNormal.words.setText(newsItem.words);
        // Each count and the duration is shown after a fixed label, as the raw field value with no
        // formatting.
        holderNormal.dianz.setText("点赞：" + newsItem.zan);
        holderNormal.pinglun.setText("评论：" + newsItem.pinglun);
        holderNormal.shichang.setText("时长：" + newsItem.time);
        holderNormal.shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Set on every bind, so the tap uses the moveUrl of the item now in this row, not the item
        // the recycled row first showed.
        holderNormal.bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens moveUrl with ACTION_VIEW; an item without a link, or a link no installed
                // app handles, opens nothing. mContext starts it, so it has to be an Activity
                // context unless the intent carries FLAG_ACTIVITY_NEW_TASK.
                String url = newsItem.moveUrl;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // An empty pic skips loading and clears a recycled row's previous picture.
        if (!TextUtils.isEmpty(newsItem.pic)) {
            Glide.with(mContext).load(newsItem.pic).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored as the row's tag.
     */
    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView words;
        TextView dianz;
        TextView pinglun;
        TextView shichang;
        TextView shoucang;
        ImageView bofang;
    }

}
