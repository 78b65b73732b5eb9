/*
 * Feeds a ListView with ArticleBean rows, each showing the item's text and a rounded picture that
 * Glide loads from picUrl. Rows are reused through a ViewHolder kept in each row view's tag, so
 * inflation and view lookups happen once per row view. Tapping a picture opens ImageLookActivity
 * with that item's picUrl under the "picurl" extra. setData appends to the list the constructor
 * received, and getCount, getItem and getView all read that same list.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.ImageLookActivity;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.ArticleBean;
import com.quadarex.shuang.view.YuanJiaoImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    List<ArticleBean> list = new ArrayList<>();
    Context mContext;

    /**
     * The list is stored, not copied, so the caller and this adapter share one list object.
     */
    public ArticleAdapter(Context context, List<ArticleBean> data) {
        this.list = data;
        this.mContext = context;
    }


    /**
     * Appends rather than replaces, so a page of 10 added to 20 rows gives 30, then asks the
     * ListView to redraw.
     */
    public void setData(List<ArticleBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ArticleBean getItem(int position) {
        // Null comes back only for an empty list; any other out-of-range position throws from
        // List.get.
        return (list != null && list.size() > 0) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound.
     */
    ViewHolderNormal holderNormal;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.article_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = view.findViewById(R.id.image);
            holderNormal.title = view.findViewById(R.id.title);
            view.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) view.getTag();
        }

        final ArticleBean newsItem = list.get(position);

        holderNormal.title.setText(newsItem.text);

        // TextUtils.isEmpty treats null and "" alike, so neither one starts a Glide load; both clear
        // the picture a recycled row showed.
        if (!TextUtils.isEmpty(newsItem.picUrl)) {
            Glide.with(mContext).load(newsItem.picUrl).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        // A new listener replaces the one a recycled row had, so a tap always opens the item bound
        // now; the extra carries picUrl as is, even when it is empty.
        holderNormal.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageLookActivity.class);
                intent.putExtra("picurl", newsItem.picUrl);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolderNormal {
        YuanJiaoImageView image;
        TextView title;
    }

}
