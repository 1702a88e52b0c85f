/*
 * Callback that fills in the SwipeMenu passed to it.
 */
package com.elridex.custom.ex_swipeLayout;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
