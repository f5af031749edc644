package com.peldaza.sbk.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.util.Logger;

/**
 * LinearLayoutManager for lists whose data is replaced while a layout pass may run. RecyclerView
 * then can throw "Inconsistency detected" from onLayoutChildren; that pass is dropped and the next
 * one lays out the new data.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("LinearLayoutManagerWrapper", String.valueOf(e.getMessage()));
        }
    }
}
