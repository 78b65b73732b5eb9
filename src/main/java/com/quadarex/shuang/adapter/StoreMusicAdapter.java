/*
 * Feeds a list view with music rows: each row shows a picture, title, top like count, duration and
 * user count from a MusicBean, and a tap on the kanzuigao text opens the item's moveUrl in an app
 * that can view it. Rows are recycled through a holder kept in the view's tag, so getView rebinds
 * every text, listener and picture on each call. The list given to the constructor is the one
 * displayed; setData appends to it and redraws.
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
import com.quadarex.shuang.network.Bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public class StoreMusicAdapter extends BaseAdapter {

    List<MusicBean> list = new ArrayList<>();
    Context mContext;

    /**
     * Keeps the caller's list object itself rather than a copy, so appends made through setData
     * land in that same list.
     */
    public StoreMusicAdapter(Context context, List<MusicBean> data) {
        list = data;
        mContext = context;
    }

    /**
     * Appends rather than replaces, e.g. 10 rows plus a page of 10 gives 20; notifyDataSetChanged
     * makes the view ask getCount and getView again.
     */
    public void setData(List<MusicBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null only for an empty list; otherwise an index outside 0..size-1 throws
     * IndexOutOfBoundsException from List.get.
     */
    @Override
    public MusicBean getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        }
        return null;
    }

    /**
     * The id is the position, so it names a row slot, not a MusicBean, and shifts when items are
     * inserted above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all getView calls and overwritten on each, so it refers only to the row being
     * bound in the current call.
     */
    ViewHolderNormal holderNormal;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per newly inflated row; a recycled row brings its holder
        // back through getTag and skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stroe_music_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.image);
            holderNormal.title = convertView.findViewById(R.id.title);
            holderNormal.dianz = convertView.findViewById(R.id.dianz);
            holderNormal.userMax = convertView.findViewById(R.id.userMax);
            // The kanzuigao field holds the view with id guankan; its click handler below opens
            // the link.
            holderNormal.kanzuigao = convertView.findViewById(R.id.guankan);
            holderNormal.shichang = convertView.findViewById(R.id.shichang);
            holderNormal.shoucang = convertView.findViewById(R.id.shoucang);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        MusicBean newsItem = list.get(position);
        // Every text is set on each bind, since a recycled row still shows whatever the last item
        // it held put there.
        holderNormal.title.setText(newsItem.title);
        holderNormal.dianz.setText("使用者最高点赞：" + newsItem.userMax);
        holderNormal.shichang.setText("时长：" + newsItem.time);
        holderNormal.userMax.setText("使用人数：" + newsItem.userPopleNum);
        holderNormal.shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holderNormal.kanzuigao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = newsItem.moveUrl;
                // An item without a link has nothing to open.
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
                    // No installed app opens this link.
                    e.printStackTrace();
                }
            }
        });
        // A Glide load starts only when pic is non-empty; otherwise the image view is cleared.
        if (!TextUtils.isEmpty(newsItem.pic)) {
            Glide.with(mContext).load(newsItem.pic).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return convertView;
    }

    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView userMax;
        TextView dianz;
        TextView kanzuigao;
        TextView shichang;
        TextView shoucang;
    }


    public interface StoreMusic {
        void storeMusic(int musicId);
    }
}
