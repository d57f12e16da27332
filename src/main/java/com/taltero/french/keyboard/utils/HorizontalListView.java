/*
 * Lays out all of an adapter's views in one horizontal LinearLayout inside the scroll view, which
 * takes a single child. A click on any item goes to one tap listener, along with the item's
 * position.
 */
package com.taltero.french.keyboard.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views, in adapter order.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnItemTapListener {
        void onItemTap(View view, int position);
    }

    private final LinearLayout row;
    private OnItemTapListener tapListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Builds a row view for every item at once.
     */
    public void setAdapter(ListAdapter adapter) {
        // A second setAdapter replaces the earlier items. The row is a snapshot, so changed data
        // needs another setAdapter call.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, row);
            final int position = i;
            item.setOnClickListener(view -> {
                // Read at tap time, so the listener may be set before or after setAdapter, or
                // cleared with null.
                if (tapListener != null) {
                    tapListener.onItemTap(view, position);
                }
            });
            row.addView(item);
        }
    }

    public void setOnItemTapListener(OnItemTapListener listener) {
        tapListener = listener;
    }
}
