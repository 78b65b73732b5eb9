/*
 * Binds ShenpBean items to R.layout.shenping_item rows with text, like and comment counts, a
 * picture, and a like icon whose state comes from a list of liked ids. Tapping the like icon calls
 * the listener, reloads the liked ids from SPUtils.getzan and redraws every row, so each icon
 * follows the reloaded set. Tapping the comment icon only calls the listener. Tapping the picture
 * opens ImageLookActivity with the picture URL under the extra "picurl".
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
import com.quadarex.shuang.network.Bean.ShenpBean;
import com.quadarex.shuang.utils.SPUtils;
import com.quadarex.shuang.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShenpingAdapter extends BaseAdapter {


    Context mContext;
    List<ShenpBean> list = new ArrayList<>();
    ViewHolderNormal holderNormal;
    ItemLinstener itemLinstener;
    /**
     * Liked item ids as strings; null counts as none liked. It starts as the constructor's list
     * and getids replaces it after each like tap.
     */
    List<String> ids;


    public ShenpingAdapter(Context mContext, List<ShenpBean> list, ItemLinstener itemLinstener, List<String> ids) {
        this.list = list;
        this.mContext = mContext;
        this.itemLinstener = itemLinstener;
        this.ids =ids;
    }

    /**
     * Appends to the list shared with the constructor's caller, then redraws.
     */
    public void setData(List<ShenpBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShenpBean getItem(int position) {
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views cached only when no recycled row is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shenping_item, null);
            holderNormal = new ViewHolderNormal();
            holderNormal.image = convertView.findViewById(R.id.image);
            holderNormal.ic_zan = convertView.findViewById(R.id.ic_zan);
            holderNormal.ic_ping = convertView.findViewById(R.id.ic_ping);
            holderNormal.title = convertView.findViewById(R.id.text);
            holderNormal.txt_zan = convertView.findViewById(R.id.txt_zan);
            holderNormal.txt_ping = convertView.findViewById(R.id.txt_ping);
            convertView.setTag(holderNormal);
        } else {
            holderNormal = (ViewHolderNormal) convertView.getTag();
        }
        final ShenpBean newsItem = list.get(position);
        holderNormal.title.setText(newsItem.text);
        holderNormal.txt_zan.setText(Utils.double2String(newsItem.zhanNum));
        holderNormal.txt_ping.setText(Utils.double2String(newsItem.total));

        // Ids are compared in string form ("" + id) because the liked ids are held as strings.
        if(ids != null && ids.contains(""+newsItem.id)){
            //点赞过了
            holderNormal.ic_zan.setImageResource(R.mipmap.img_comment_like_select);
        }else{
            holderNormal.ic_zan.setImageResource(R.mipmap.img_comment_like);
        }

        // Set on each bind so a recycled row acts on the item now at this position.
        holderNormal.ic_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the ids are reloaded, so anything it has stored by the
                // time it returns shows up in the redraw.
                itemLinstener.clickZan(newsItem);
                getids();
                notifyDataSetChanged();
            }
        });
        holderNormal.ic_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLinstener.clickPinglun(newsItem);

            }
        });
        holderNormal.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so mContext has to be an Activity
                // context here.
                Intent intent = new Intent(mContext, ImageLookActivity.class);
                intent.putExtra("picurl", newsItem.picUrl);
                mContext.startActivity(intent);
            }
        });

        // An empty picUrl skips loading and clears the picture a recycled row showed.
        if (!TextUtils.isEmpty(newsItem.picUrl)) {
            Glide.with(mContext).load(newsItem.picUrl).into(holderNormal.image);
        } else {
            Glide.with(mContext).clear(holderNormal.image);
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored as its tag.
     */
    class ViewHolderNormal {
        ImageView image;
        TextView title;
        TextView txt_zan, txt_ping;
        ImageView ic_zan, ic_ping;
    }

    public interface ItemLinstener {
        void clickZan(ShenpBean bean);

        void clickPinglun(ShenpBean bean);

    }

    /**
     * 获取点赞id
     */
    private void getids(){
        // Replaces ids with the stored list rather than merging, so after a tap the stored list
        // alone decides every icon.
        List<String> ds = SPUtils.getzan(mContext);
        ids = ds;

    }

}
