/*
 * Holds the menu item views for one swipeable row, together with the row's context and adapter
 * view type. A creator adds views with addMenuItem, and the row layout later reads getMenuItems in
 * insertion order to build its menu strip.
 */
package com.elridex.custom.ex_swipeLayout;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：SwipeMenuCreator 往里添加菜单项，菜单项从左到右排列
 */
public class SwipeMenu {

    private final Context mContext;
    private final int mViewType;
    private final List<View> mMenuItems = new ArrayList<>();

    public SwipeMenu(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 该行在适配器中的 view type，可按类型创建不同的菜单
     */
    public int getViewType() {
        return mViewType;
    }

    /**
     * 添加一个菜单项，宽度取其 LayoutParams 的宽度（没有则按内容）
     */
    public void addMenuItem(View item) {
        mMenuItems.add(item);
    }

    public List<View> getMenuItems() {
        return mMenuItems;
    }
}
