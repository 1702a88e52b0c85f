/*
 * Stand-in for the quick adapter library (com.chad.library.adapter.base): an adapter whose items
 * name their row type, with a layout per type, and whose expandable headers insert or remove their
 * sub-items in the same data list.
 */
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.Collection;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<T>() {
            @Override
            protected int getItemType(T item) {
                return item.getItemType();
            }
        });
    }

    protected void addItemType(int type, int layoutResId) {
        getMultiTypeDelegate().registerItemType(type, layoutResId);
    }

    private AbstractExpandableItem<?> getExpandableItem(int position) {
        if (position < 0 || position >= mData.size()) return null;
        Object item = mData.get(position);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }

    /**
     * Inserts the header's sub-items right after it; returns how many were inserted.
     */
    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate) {
        AbstractExpandableItem<?> item = getExpandableItem(position);
        if (item == null || item.isExpanded()) return 0;
        item.setExpanded(true);
        int count = item.getSubItems().size();
        mData.addAll(position + 1, (Collection<? extends T>) item.getSubItems());
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Removes the header's sub-items that follow it; returns how many were removed.
     */
    public int collapse(int position, boolean animate) {
        AbstractExpandableItem<?> item = getExpandableItem(position);
        if (item == null || !item.isExpanded()) return 0;
        item.setExpanded(false);
        int count = Math.min(item.getSubItems().size(), mData.size() - position - 1);
        mData.subList(position + 1, position + 1 + count).clear();
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
        return count;
    }

    public void expandAll() {
        // From the end, so the positions of the headers not yet expanded do not move.
        for (int i = mData.size() - 1; i >= 0; i--) {
            expand(i, false);
        }
    }

    /**
     * Position of the expanded header that shows this item, or -1.
     */
    public int getParentPosition(T item) {
        for (int i = mData.indexOf(item) - 1; i >= 0; i--) {
            AbstractExpandableItem<?> parent = getExpandableItem(i);
            if (parent != null && parent.isExpanded() && parent.getSubItems().contains(item)) return i;
        }
        return -1;
    }
}
