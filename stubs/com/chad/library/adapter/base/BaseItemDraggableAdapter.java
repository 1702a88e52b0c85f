/*
 * Stand-in for the quick adapter library (com.chad.library.adapter.base): a quick adapter whose
 * rows can be swiped sideways through ItemTouchHelper and ItemDragAndSwipeCallback.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean mItemSwipeEnabled;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        mItemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return mItemSwipeEnabled;
    }

    /**
     * Called when a row has been swiped away: the item leaves the list. Subclasses may keep it.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            mData.remove(pos);
            notifyItemRemoved(pos);
        }
    }
}
