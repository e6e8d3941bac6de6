package com.cynorix.lsbu.biczone.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager for lists whose data is replaced from callbacks. When the
 * adapter's data changed without a notify, RecyclerView throws "Inconsistency detected" from
 * layout; that layout pass is dropped and the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "WrapContentLinearLayoutManager";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            GlobalClass.myLoge(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
