/*
 * Feeds a ListView of ClassBean categories and highlights the one whose id equals the value last
 * passed to setData. getView draws the highlighted row bold, at 16sp, in black_222 with its line
 * visible, and every other row plain, at 14sp, in black_666 with the line invisible. Calling
 * setData redraws all rows so the highlight moves.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadarex.shuang.R;
import com.quadarex.shuang.network.Bean.ClassBean;

import java.util.ArrayList;
import java.util.List;

public class ClassAdapter extends BaseAdapter {

    List<ClassBean> companyList = new ArrayList<>();
    private Context mContext;

    public ClassAdapter(Context context, List<ClassBean> datas) {
        this.companyList = datas;

        this.mContext = context;
    }

    ViewHolder holder;

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public ClassBean getItem(int position) {
        // There is no empty check, so any position outside the list throws from List.get.
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compared with each item's id, not its position; it starts at 0, so before setData a category
     * with id 0 is the highlighted one.
     */
    int favorites_id;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.pop_order_item, parent, false);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.classname);
            holder.line = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(companyList.get(position).categoryName);

        // Both branches set every style, so a recycled row that was highlighted returns to the
        // plain look; INVISIBLE keeps the line's space, so row height stays the same when the
        // highlight moves.
        if (favorites_id == companyList.get(position).id) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.black_222));
            holder.name.getPaint().setFakeBoldText(true);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.black_666));
            holder.name.getPaint().setFakeBoldText(false);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            holder.line.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    private class ViewHolder {
        private TextView name;
        private View line;
    }


    /**
     * The value is matched against ClassBean.id rather than used as an index: passing 5 highlights
     * the row whose id is 5, wherever it sits.
     */
    public void setData(int position) {
        this.favorites_id = position;
        notifyDataSetChanged();
    }
}
