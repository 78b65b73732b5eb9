/*
 * Feeds a ListView with GoodsBean rows showing a picture, title, struck-through price, applicant
 * count and quantity limit. Row views are reused through a ViewHolder stored in each view's tag.
 * setData appends entries to the list shared with the constructor's caller, then asks the list to
 * redraw.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    List<GoodsBean> list = new ArrayList<>();
    Context mContext;

    public GoodsAdapter(Context context, List<GoodsBean> data) {
        this.list = data;
        this.mContext = context;
    }


    /**
     * Appends without clearing, to the list object the constructor received, so the caller's list
     * grows as well.
     */
    public void setData(List<GoodsBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsBean getItem(int position) {
        // Null comes back only for an empty list; a position past the end still throws.
        return (list != null && list.size() > 0) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten by each getView call and meaningful only during it.
     */
    ViewHolderNormal holderNormal;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.goods_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = view.findViewById(R.id.image);
            holderNormal.title = view.findViewById(R.id.title);
            holderNormal.price = view.findViewById(R.id.price);

            holderNormal.orders = view.findViewById(R.id.orders);
            holderNormal.number = view.findViewById(R.id.number);
            view.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) view.getTag();
        }

        final GoodsBean newsItem = list.get(position);

        holderNormal.title.setText(newsItem.title);

        holderNormal.price.setText(newsItem.price);
        // OR-ing the flag keeps the TextView's other paint flags, and setting it again on a
        // recycled row changes nothing.
        holderNormal.price.setPaintFlags(holderNormal.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Concatenation turns the count into text: an activityNumber of 12 shows 12 followed by
        // the suffix.
        holderNormal.number.setText(newsItem.activityNumber + "人已申请");
        // num sits between the prefix and the suffix, so num 50 shows the prefix, then 50, then
        // the suffix.
        holderNormal.orders.setText("限量" + newsItem.num + "件");
        // Null and "" are both skipped, so Glide is only asked to load a real URL; both clear the
        // picture a recycled row showed.
        if (!TextUtils.isEmpty(newsItem.tryGoodsPic)) {
            Glide.with(mContext).load(newsItem.tryGoodsPic).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return view;
    }

    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView price;
        TextView orders;
        TextView number;
    }

}
