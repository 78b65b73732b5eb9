/*
 * Puts every view of a ListAdapter into one horizontal LinearLayout inside a HorizontalScrollView,
 * without recycling. A DataSetObserver on the adapter rebuilds the whole row on each change. Each
 * child gets a click listener that reports its position and item id to the item click listener.
 */
package com.quadarex.shuang.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal, scrolling row of an adapter's views. It lays them out again whenever the adapter
 * reports a change, and a tap on a row goes to the item click listener with that row's position.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Registered only with the current adapter, so a replaced adapter no longer triggers rebuilds.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void fillRow() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every rebuild creates fresh views for all items, and
            // its cost grows with the adapter count.
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The AdapterView argument is null, so listeners must not rely on it; the
                        // listener is read at click time, so setting it after the row is built
                        // still takes effect.
                        onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(child);
        }
    }
}
