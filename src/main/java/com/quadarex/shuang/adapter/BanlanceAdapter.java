/*
 * Feeds a ListView with BalanceBean rows showing the amount, a change-type label and a formatted
 * time. Row views are reused through a ViewHolder stored in each view's tag, and setData appends
 * new entries to the list shared with the constructor's caller.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.BalanceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BanlanceAdapter extends BaseAdapter {
    List<BalanceBean> list = new ArrayList<>();
    Context mContext;

    public BanlanceAdapter(Context context, List<BalanceBean> data) {
        this.list = data;
        this.mContext = context;
    }


    /**
     * Appends to the same list object the constructor got, then redraws; earlier rows are never
     * cleared.
     */
    public void setData(List<BalanceBean> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BalanceBean getItem(int position) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.banlance_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.banlance_type = view.findViewById(R.id.banlance_type);
            holderNormal.amount = view.findViewById(R.id.amount);
            holderNormal.time = view.findViewById(R.id.time);
            view.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) view.getTag();
        }

        final BalanceBean newsItem = list.get(position);

        // Concatenating "" hands setText a String, so a numeric amount is shown as text and is
        // never read as a resource id.
        holderNormal.amount.setText(newsItem.amount + "");

        // Only changeType 1 gets the first label and the order_type1 color; every other value,
        // such as 0 or 2, gets the second label and home_price.
        if (newsItem.changeType == 1) {
            holderNormal.banlance_type.setText("收入");
            holderNormal.banlance_type.setTextColor(mContext.getResources().getColor(R.color.order_type1));
        } else {
            holderNormal.banlance_type.setText("支出");
            holderNormal.banlance_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
        }

        // ctime is read as milliseconds since the epoch: format boxes it as a Long, treats it as a
        // Date and prints it in the device's default time zone, so 1000 shows one second past
        // midnight UTC on 1970-01-01, shifted to local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = simpleDateFormat.format(new Long(newsItem.ctime));
        holderNormal.time.setText("时间："+data);
        return view;
    }

    class ViewHolderNormal {
        TextView banlance_type;
        TextView amount;
        TextView time;
    }

}
