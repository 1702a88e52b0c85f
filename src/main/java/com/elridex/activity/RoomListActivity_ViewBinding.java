/*
 * Connects `RoomListActivity` to its layout with ButterKnife. The constructor finds the recycler
 * view and the current-room label by id, and it wires the "全部" header label to `clickAll` through
 * a debouncing listener. `unbind` clears those fields and removes the listener.
 */
package com.elridex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class RoomListActivity_ViewBinding implements Unbinder {
  private RoomListActivity target;

  private View viewClickAll;

  @UiThread
  public RoomListActivity_ViewBinding(RoomListActivity target) {
    // The window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomListActivity_ViewBinding(final RoomListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvCurrentRoom = Utils.findRequiredViewAsType(source, R.id.tv_room_list_current, "field 'mTvCurrentRoom'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_com_include_head_room, "method 'clickAll'");
    viewClickAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListActivity target = this.target;
    // A second `unbind` call throws, because `target` is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvCurrentRoom = null;

    viewClickAll.setOnClickListener(null);
    viewClickAll = null;
  }
}
