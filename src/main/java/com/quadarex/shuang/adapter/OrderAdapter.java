/*
 * Binds a list of order beans to rows of R.layout.orser_item, showing each order's title, price,
 * account, status label, a time line and a picture. getView picks the status text, its colour,
 * which parts show and the button labels from orderType. For types 2 and 4 it also computes a
 * countdown from a stored timestamp. Clicks on a row's two buttons go, with that row's bean, to
 * the Submit callback given at construction, so the adapter performs no order action itself.
 * setData appends to the list the adapter holds and then asks the widget to redraw.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseAdapter {


    Context mContext;
    /**
     * The constructor's list replaces this initial value, so the adapter and its caller share one
     * list and setData's additions appear in the caller's list too.
     */
    List<OrderBean> list = new ArrayList<OrderBean>();
    /**
     * Scratch holder for the row being bound in getView; it only means something during one call.
     */
    ViewHolderNormal holderNormal;
    /**
     * Receives both button clicks; the click handlers call it without a null check, so it must be
     * non-null.
     */
    Submit mSubmit;


    public OrderAdapter(Context mContext, List<OrderBean> list, Submit submit) {
        this.list = list;
        this.mContext = mContext;
        mSubmit = submit;
    }

    /**
     * Appends rather than replaces, so each call extends the rows already shown; passing null
     * makes addAll throw.
     */
    public void setData(List<OrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrderBean getItem(int position) {
        // Null only for an empty or null list; otherwise this delegates to list.get(position).
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available. The row is inflated once and its
        // child views are cached in a holder stored as the view's tag, so later rebinds skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.orser_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.image);
            holderNormal.title = convertView.findViewById(R.id.title);
            holderNormal.ordertime = convertView.findViewById(R.id.ordertime);
            holderNormal.order_type = convertView.findViewById(R.id.order_type);
            holderNormal.yizhongjiang = convertView.findViewById(R.id.yizhongjiang);
            holderNormal.orderaccount = convertView.findViewById(R.id.orderaccount);
            holderNormal.order_num = convertView.findViewById(R.id.order_num);
            holderNormal.submit = convertView.findViewById(R.id.submit);
            holderNormal.rewarded = convertView.findViewById(R.id.rewarded);
            holderNormal.text_info = convertView.findViewById(R.id.text_info);
            holderNormal.fanhuijia = convertView.findViewById(R.id.fanhuijia);
            holderNormal.jiage = convertView.findViewById(R.id.jiage);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        final OrderBean newsItem = list.get(position);
        holderNormal.title.setText(newsItem.title);
        // The refund label and the price label both show the same price field, only with different
        // prefixes.
        holderNormal.fanhuijia.setText("返￥"+newsItem.price);
        holderNormal.jiage.setText("￥"+newsItem.price);
        holderNormal.orderaccount.setText(newsItem.orderAccount);
        // Listeners are set on every bind, not only on inflate, so a recycled row reports the bean
        // now at this position rather than the one it first showed.
        holderNormal.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubmit.submit(newsItem);
            }
        });
        holderNormal.rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubmit.rewarded(newsItem);
            }
        });

        //待开奖
        if (newsItem.orderType == 1) {
            // Each orderType branch sets its own label, colour and visibility of rewarded and
            // yizhongjiang. Types 1, 2 and 8 blank order_num, while 3 to 7 and 11 show
            // orderNumber. Types 5 and 7 bind identically, and a value matching no branch changes
            // none of these views.
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.order_num.setText("");
            holderNormal.order_type.setText("待开奖");
            holderNormal.yizhongjiang.setVisibility(View.GONE);
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.order_type1));
        } else if (newsItem.orderType == 2) {
            //待下单
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.order_num.setText("");
            holderNormal.order_type.setText("待下单");
            holderNormal.yizhongjiang.setVisibility(View.VISIBLE);
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
            holderNormal.submit.setText("去下单");
            // Time left in a three-day window (259,200,000 ms) that starts at winTime, split into
            // whole days, hours and minutes by integer division. Example: 1.5 hours after winTime,
            // day is 253,800,000 ms, which is 70 whole hours. So day_num is 2, day_hour is
            // 70-48=22 and day_min is 4230-2880-1320=30, giving 2天22小时30分钟.
            long time1 = System.currentTimeMillis() - Long.valueOf(newsItem.winTime);
            long day = (3 * 24 * 60 * 60 * 1000) - time1;
            long day_num = day / 3600000 / 24;
            long day_hour = day / 3600000 - day_num * 24;
            long day_min = day / 60000 - day_num * 24 * 60 - day_hour * 60;
            holderNormal.text_info.setVisibility(View.VISIBLE);
            holderNormal.text_info.setText(day_num + "天" + day_hour + "小时" + day_min + "分钟后失效，失效后失去中奖资格");
        } else if (newsItem.orderType == 8) {
            //未中奖
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.order_num.setText("");
            holderNormal.order_type.setText("未中奖");
            holderNormal.yizhongjiang.setVisibility(View.GONE);
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.black_999));
        } else if (newsItem.orderType == 3) {
            //待审核订单号
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.yizhongjiang.setVisibility(View.GONE);
            holderNormal.order_num.setText(newsItem.orderNumber);
            holderNormal.order_type.setText("待审核订单号");
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
        } else if (newsItem.orderType == 4) {
            //待提交报告
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.yizhongjiang.setVisibility(View.VISIBLE);
            holderNormal.order_num.setText(newsItem.orderNumber);
            holderNormal.order_type.setText("待提交报告");
            holderNormal.submit.setText("提交报告");
            // Same split as the type 2 countdown, but the window is seven days (604,800,000 ms,
            // still within int range) and it starts at orderTime instead of winTime.
            long time1 = System.currentTimeMillis() - Long.valueOf(newsItem.orderTime);
            long day = (7 * 24 * 60 * 60 * 1000) - time1;
            long day_num = day / 3600000 / 24;
            long day_hour = day / 3600000 - day_num * 24;
            long day_min = day / 60000 - day_num * 24 * 60 - day_hour * 60;
            holderNormal.text_info.setVisibility(View.VISIBLE);
            holderNormal.text_info.setText(day_num + "天" + day_hour + "小时" + day_min + "分钟后失效，失效后失去中奖资格");
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
        } else if (newsItem.orderType == 5) {
            //待返款
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.yizhongjiang.setVisibility(View.GONE);
            holderNormal.order_num.setText(newsItem.orderNumber);
            holderNormal.order_type.setText("待返款");
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
        } else if (newsItem.orderType == 7) {
            //待返款
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.yizhongjiang.setVisibility(View.GONE);
            holderNormal.order_num.setText(newsItem.orderNumber);
            holderNormal.order_type.setText("待返款");
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
        } else if (newsItem.orderType == 6) {
            holderNormal.rewarded.setVisibility(View.GONE);
            holderNormal.order_num.setText(newsItem.orderNumber);
            holderNormal.yizhongjiang.setVisibility(View.GONE);
            holderNormal.order_type.setText("已返款");
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.black_999));
        } else if (newsItem.orderType == 11) {
            // Type 11 is the only branch that makes the rewarded button visible. It also relabels
            // submit and hides the countdown text.
            holderNormal.order_num.setText(newsItem.orderNumber);
            holderNormal.text_info.setVisibility(View.GONE);
            holderNormal.yizhongjiang.setVisibility(View.VISIBLE);
            holderNormal.order_type.setText("待返款");
            holderNormal.order_type.setTextColor(mContext.getResources().getColor(R.color.home_price));
            holderNormal.submit.setText("未收到返款");
            holderNormal.rewarded.setVisibility(View.VISIBLE);
        }
        // Types 1 and 8 show the apply time. Every other type shows winTime as the win time,
        // including values that no branch above handles.
        if (newsItem.orderType != 1 && newsItem.orderType != 8) {
            // The timestamp is read as epoch milliseconds and formatted in the device's default
            // time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long end = new Long(newsItem.winTime);
            String time1 = simpleDateFormat.format(end);
            holderNormal.ordertime.setText("中奖时间   " + time1);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long end = new Long(newsItem.applyTime);
            String time1 = simpleDateFormat.format(end);
            holderNormal.ordertime.setText("申请时间   " + time1);
        }


        // With no picture the image view is cleared, so a recycled row can't show the previous
        // item's picture.
        if (!TextUtils.isEmpty(newsItem.pic)) {
            // Glide loads into the view it is given, so the request is tied to this row's image
            // view.
            Glide.with(mContext).load(newsItem.pic).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return convertView;
    }

    /**
     * Caches one inflated row's child views; each row gets its own instance, stored as the row's
     * tag.
     */
    class ViewHolderNormal {
        ImageView image;
        TextView ordertime;
        TextView title;
        TextView order_type;
        TextView order_num;
        TextView text_info;
        TextView submit;
        TextView rewarded;
        TextView orderaccount;
        LinearLayout yizhongjiang;
        TextView fanhuijia;
        TextView jiage;
    }

    /**
     * Implemented by the owner of the list: submit fires from a row's submit button and rewarded
     * from its rewarded button, each with that row's bean.
     */
    public interface Submit {
        void submit(OrderBean bean);

        void rewarded(OrderBean bean);
    }

}
