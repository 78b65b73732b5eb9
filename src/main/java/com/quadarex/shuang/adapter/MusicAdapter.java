/*
 * Feeds a ListView with MusicBean rows showing a picture, title, top likes, duration and user
 * count, and wires two tappable views per row. The shoucang view hands the item's id to the
 * StoreMusic callback given to the constructor, and the guankan view opens moveUrl with an
 * ACTION_VIEW intent. Row views are reused through a ViewHolder in each view's tag, and setData
 * appends to the list shared with the constructor's caller.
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

public class MusicAdapter extends BaseAdapter {
    List<MusicBean> list = new ArrayList<>();
    Context mContext;
    StoreMusic mStoreMusic;

    /**
     * Callback for the shoucang view; it receives the id of the tapped row's item, not the row's
     * position.
     */
    public interface StoreMusic {
        void storeMusic(int id);
    }

    /**
     * storeMusic is called without a null check on every shoucang tap, so it must not be null.
     */
    public MusicAdapter(Context context, List<MusicBean> data, StoreMusic storeMusic) {
        this.list = data;
        this.mContext = context;
        this.mStoreMusic = storeMusic;
    }


    /**
     * Appends to the list object the constructor got, never replacing it, then redraws.
     */
    public void setData(List<MusicBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MusicBean getItem(int position) {
        // Null only for an empty list; other out-of-range positions throw.
        return (list != null && list.size() > 0) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ViewHolderNormal holderNormal;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.music_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = view.findViewById(R.id.image);
            holderNormal.title = view.findViewById(R.id.title);
            holderNormal.dianz = view.findViewById(R.id.dianz);
            holderNormal.userMax = view.findViewById(R.id.userMax);
            // The kanzuigao field holds the view with id guankan, and the link-opening click
            // handler is bound to it.
            holderNormal.kanzuigao=view.findViewById(R.id.guankan);
            holderNormal.shichang=view.findViewById(R.id.shichang);
            holderNormal.shoucang=view.findViewById(R.id.shoucang);
            view.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) view.getTag();
        }

        final MusicBean newsItem = list.get(position);

        holderNormal.title.setText(newsItem.title);
        // Each text is built by concatenation, so numbers show as text and a null String field
        // prints as "null".
        holderNormal.dianz.setText("使用者最高点赞：" + newsItem.userMax);
        holderNormal.shichang.setText("时长：" + newsItem.time + "");
        holderNormal.userMax.setText("使用人数：" + newsItem.userPopleNum + "");
        // Listeners are set on every bind, replacing the recycled row's, and capture the final
        // newsItem, so a tap always acts on the item bound now.
        holderNormal.shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's id, so a row at position 3 whose item has id 42 sends 42.
                mStoreMusic.storeMusic(newsItem.id);
            }
        });

        // An empty moveUrl, or one that no installed app handles, opens nothing.
        holderNormal.kanzuigao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url =newsItem.moveUrl;
                // An item without a link has nothing to open.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // ACTION_VIEW with the parsed URI lets the system pick the app that handles it,
                // such as a browser for an http link.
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
        // Null and "" both skip the Glide load and clear the picture.
        if (!TextUtils.isEmpty(newsItem.pic)) {
            Glide.with(mContext).load(newsItem.pic).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return view;
    }

    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView dianz;
        TextView userMax;
        TextView kanzuigao;
        TextView shichang;
        TextView shoucang;
    }

}
