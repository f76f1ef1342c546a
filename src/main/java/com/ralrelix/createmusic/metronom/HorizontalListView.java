/*
 * Lays out an adapter's item views in one horizontal LinearLayout inside the scroll view, and
 * rebuilds that row whenever the adapter reports a change. fill hands the child at each position
 * to the adapter as the view to reuse, and swaps it only when the adapter returns a different
 * view. It then trims extra children. Each item's click goes to the item click listener with its
 * position and the adapter's id.
 */
package com.ralrelix.createmusic.metronom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways. A tap on one reports its position to the
 * item click listener; as this is no AdapterView, the parent passed is null.
 */
public class HorizontalListView extends HorizontalScrollView {

    public final LinearLayout row;
    public ListAdapter adapter;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * One instance, so the same observer can be unregistered from a replaced adapter.
     */
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must be non-null; it is registered and the row is filled at once.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Builds the row from the adapter, handing each view already there back for reuse. */
    public void fill() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = row.getChildAt(i);
            View item = adapter.getView(i, old, row);
            if (item != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(item, i);
            }
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after fill still gets clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Example: 5 children and 3 items remove the last 2.
        if (row.getChildCount() > count) {
            row.removeViews(count, row.getChildCount() - count);
        }
    }
}
