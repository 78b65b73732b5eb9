/*
 * Binds goods search results to R.layout.goods_item rows: title, monthly sales count, picture and
 * a price after coupon. When an item has a coupon amount, the shown price is the final price minus
 * the coupon, rounded to two decimals. A button also becomes visible that opens the coupon's share
 * link through ACTION_VIEW. setData appends to the list passed at construction, so the caller sees
 * that list grow as well.
 */
package com.quadarex.shuang.adapter;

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
import com.quadarex.shuang.App;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.SearchGoodsBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索列表
 */
public class SearchGoodsAdapter extends BaseAdapter {


    Context mContext;
    List<SearchGoodsBean> list = new ArrayList<SearchGoodsBean>();
    ViewHolderNormal holderNormal;


    public SearchGoodsAdapter(Context mContext, List<SearchGoodsBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setData(List<SearchGoodsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchGoodsBean getItem(int position) {
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches child views only when no recycled row is given; otherwise the holder
        // is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.image);
            holderNormal.title = convertView.findViewById(R.id.title);
            holderNormal.money = convertView.findViewById(R.id.money);
            holderNormal.buy_num = convertView.findViewById(R.id.buy_num);
            holderNormal.code_name = convertView.findViewById(R.id.code_name);
            holderNormal.copy_code = convertView.findViewById(R.id.copy_code);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        final SearchGoodsBean newsItem = list.get(position);
        holderNormal.title.setText(newsItem.title);
        holderNormal.buy_num.setText("月销" + newsItem.volume + "单");
        // Without a coupon the price is the final price itself. INVISIBLE keeps the button's space,
        // so the row layout does not shift.
        if (TextUtils.isEmpty(newsItem.coupon_amount)) {
            holderNormal.money.setText("券后价¥" + newsItem.zk_final_price);
            holderNormal.code_name.setText("优惠券：无");
            holderNormal.copy_code.setVisibility(View.INVISIBLE);
        } else {
            // Both values go through BigDecimal so the subtraction is exact, and a non-numeric
            // string throws NumberFormatException. Example: 29.90 minus 10 is 19.90 after
            // rounding, but doubleValue turns it into 19.9, which is what the label shows.
            BigDecimal bignum1 = new BigDecimal(newsItem.zk_final_price); //调用构造方法创建BigDecimal对象
            BigDecimal bignum2 = new BigDecimal(newsItem.coupon_amount);
            holderNormal.money.setText("券后价¥" + bignum1.subtract(bignum2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            holderNormal.code_name.setText("优惠券：" + newsItem.coupon_amount);
            holderNormal.copy_code.setVisibility(View.VISIBLE);
        }
        // Set on each bind, so the click opens the coupon link of the item currently in this row.
        holderNormal.copy_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The stored link is prefixed with "http:", so a value starting with "//" gains
                // the http scheme.
                Uri content_url = Uri.parse("http:"+newsItem.coupon_share_url);
                intent.setData(content_url);
                // Started from the application context, so it needs a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(intent);


            }
        });

        // Loaded on every bind, which replaces whatever picture a recycled row was showing.
        Glide.with(mContext).load(newsItem.pict_url).into(holderNormal.image);
        return convertView;
    }

    /**
     * Cached child views of one inflated row, kept as that row's tag.
     */
    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView money;
        TextView buy_num;
        TextView code_name;
        TextView copy_code;
    }

}
