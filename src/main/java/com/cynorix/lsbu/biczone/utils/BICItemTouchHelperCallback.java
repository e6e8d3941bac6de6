/*
 * Adapts RecyclerView drag gestures to an ItemMoveSwipeListener: each step of a drag is forwarded
 * as it happens, and the first source and last target are kept and reported once when the drag
 * ends. Non-grid layouts allow vertical drags for every row, while grids allow four-way drags only
 * for items whose view tag is the Integer 1. No swipe directions are returned from
 * getMovementFlags.
 */
package com.cynorix.lsbu.biczone.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BICItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemMoveSwipeListener itemMoveSwipeListener;
    /**
     * dragFrom holds where the current drag started and dragTo its latest target; -1 in either
     * means no drag is in progress.
     */
    int dragFrom = -1;
    int dragTo = -1;

    public BICItemTouchHelperCallback(ItemMoveSwipeListener itemMoveSwipeListener) {
        this.itemMoveSwipeListener = itemMoveSwipeListener;

    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        try {
            if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                // The cast throws if the tag is not an Integer, and the catch below then leaves
                // the item undraggable.
                if (viewHolder.itemView.getTag() != null && (int) viewHolder.itemView.getTag() == 1) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }

            }

        } catch (Exception e) {
            dragFlags = 0;
        }

        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAbsoluteAdapterPosition();
        int toPosition = target.getAbsoluteAdapterPosition();
        // Only the first onMove of a drag sets the start, so dragging 2 to 3 then 3 to 4 records
        // from 2 and to 4.
        if (dragFrom == -1) {
            dragFrom = fromPosition;
        }
        dragTo = toPosition;
        return itemMoveSwipeListener.onItemMove(fromPosition, toPosition);
    }


    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        itemMoveSwipeListener.onItemSwipe(viewHolder.getAbsoluteAdapterPosition());
    }

    private void reallyMoved(int from, int to) {
        itemMoveSwipeListener.onItemMoveFinish(from, to);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag that comes back to where it began, such as 2 to 3 to 2, reports no finish.
        if ((dragFrom != -1 && dragTo != -1) && (dragFrom != dragTo)) {
            reallyMoved(dragFrom, dragTo);
        }

        // Reset so the next drag records a fresh start position.
        dragTo = dragFrom = -1;

    }
}
