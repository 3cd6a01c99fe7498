/*
 * Sets up ItemTouchHelper so that a long press drags a row vertically and a horizontal swipe
 * either way dismisses it. Both are passed by adapter position to the
 * Merge_Pdf.ItemTouchHelperAdapter.
 */
package com.lannovex.pdftools.Utility;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.lannovex.pdftools.Activity.Merge_Pdf;

/**
 * Drag a row up or down to move it, swipe it left or right to remove it.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final Merge_Pdf.ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Merge_Pdf.ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // START and END, rather than LEFT and RIGHT, mirror the swipe directions in right-to-left
        // layouts.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so it keeps tracking the drag
        // from the target position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
