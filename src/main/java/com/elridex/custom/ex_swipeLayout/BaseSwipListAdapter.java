/*
 * Adapter base whose rows can all be swiped unless a subclass overrides the per-position check.
 */
package com.elridex.custom.ex_swipeLayout;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }

}
