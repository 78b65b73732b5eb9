/*
 * Binds ZhitiaoBean notes to list rows: the text, a label chosen by sex, the weixin value and an
 * optional picture. Tapping fuzhi hands that row's weixin string to the StroeMove callback given
 * at construction, and tapping the picture opens ImageLookActivity with the picture URL. When the
 * adapter is built with isMy true, fuzhi is hidden on every row. Rows are recycled through a
 * tag-held holder, so each bind resets every field and listener.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.ImageLookActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.ZhitiaoBean;

import java.util.ArrayList;
import java.util.List;

public class ZhitiaoAdapter extends BaseAdapter {

    List<ZhitiaoBean> list = new ArrayList<>();
    Context mContext;
    StroeMove mStroeMove;
    boolean isMyzhitiao;

    /**
     * Holds the caller's list itself, so setData appends into that list; stroeMove receives every
     * fuzhi tap and has to be non-null for those taps to work.
     */
    public ZhitiaoAdapter(Context context, List<ZhitiaoBean> data, StroeMove stroeMove, boolean isMy) {
        list = data;
        mContext = context;
        mStroeMove = stroeMove;
        isMyzhitiao = isMy;
    }

    /**
     * Appends the new page after the current rows and redraws; it never removes rows.
     */
    public void setData(List<ZhitiaoBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ZhitiaoBean getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all getView calls and overwritten on each, so it only refers to the row bound in
     * the current call.
     */
    ViewHolderNormal holderNormal;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zhitiao_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.image);
            holderNormal.text = convertView.findViewById(R.id.text);
            holderNormal.tahaista = convertView.findViewById(R.id.tahaista);
            holderNormal.weixin = convertView.findViewById(R.id.weixin);
            holderNormal.fuzhi = convertView.findViewById(R.id.fuzhi);
            holderNormal.weixin_lay = convertView.findViewById(R.id.weixin_lay);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        final ZhitiaoBean newsItem = list.get(position);
        holderNormal.text.setText(newsItem.txt);
        // A sex of 0 selects the first label; any other value, such as 1, selects the second.
        if (newsItem.sex == 0) {
            holderNormal.tahaista.setText("她留的微信：");
        } else {
            holderNormal.tahaista.setText("他留的微信：");
        }
        holderNormal.weixin.setText(newsItem.weixin);
        // Set in both branches because a recycled row keeps its last visibility; INVISIBLE hides
        // fuzhi but keeps its space in the layout.
        if (isMyzhitiao) {
            holderNormal.fuzhi.setVisibility(View.INVISIBLE);
        } else {
            holderNormal.fuzhi.setVisibility(View.VISIBLE);
        }
        // The listener captures this row's newsItem, so a recycled row reports the item it shows
        // now, not the one it was created for.
        holderNormal.fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStroeMove.storeMove(newsItem.weixin);
            }
        });
        // Clearing on an empty pic cancels any pending load into the recycled image view and
        // removes the picture left by its previous item.
        if (!TextUtils.isEmpty(newsItem.pic)) {
            Glide.with(mContext).load(newsItem.pic).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        holderNormal.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picurl extra is sent even when pic is empty or null.
                Intent intent = new Intent(mContext, ImageLookActivity.class);
                intent.putExtra("picurl", newsItem.pic);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolderNormal {
        ImageView image;
        TextView text;
        TextView tahaista;
        TextView weixin;
        TextView fuzhi;
        View weixin_lay;
    }

    public interface StroeMove {
        void storeMove(String data);
    }
}
