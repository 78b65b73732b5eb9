/*
 * Binds a list of strings to a RecyclerView, one text cell per string, and reports taps through
 * the OnitemClick callback passed to setListener. Each bind resets the cell's background and text
 * color to the normal style before setting its text, so a recycled cell never keeps an earlier
 * look.
 */
package com.quadarex.shuang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarex.shuang.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryHorizontalAdapter extends RecyclerView.Adapter<CategoryHorizontalAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<String> mDatas;
    OnitemClick mOnitemClick;
    Context mContext;
    private List<String> currentCompanyId = new ArrayList<>();

    public CategoryHorizontalAdapter(Context context, List<String> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    public void setListener(OnitemClick onitemClick) {
        this.mOnitemClick = onitemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.find_screen_item, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mTxt = view.findViewById(R.id.company_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Styles are set on every bind because RecyclerView reuses holders across positions.
        holder.mTxt.setBackgroundResource(R.drawable.find_spec_normal);
        holder.mTxt.setTextColor(mContext.getResources().getColor(R.color.black_333));
        holder.mTxt.setText(mDatas.get(position));

        // The listener is read at bind time: cells bound before setListener get no click handler
        // until they are bound again.
        if (mOnitemClick != null) {
            holder.mTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the cell was bound, and the tapped
                    // TextView is passed as the content view.
                    mOnitemClick.onItemClick(holder.mTxt, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnitemClick {
        void onItemClick(View content, int position);
    }


    /**
     * Replaces the stored list object and rebinds every cell.
     */
    public void setCurrentCompanyId(List<String> companyId) {
        this.currentCompanyId = companyId;
        notifyDataSetChanged();
    }
}
