/*
 * Binds HomeActivity's tab container field and sends clicks on bt_home_main_room to clickRoom
 * through a debouncing listener. unbind undoes both and may run only once.
 */
package com.elridex.pad.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View viewBtHomeMainRoom;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Looks views up in the window's decor view, so the layout must already be set or the required
    // views are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.mLLayoutTab = Utils.findRequiredViewAsType(source, R.id.llayout_tab, "field 'mLLayoutTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_home_main_room, "method 'clickRoom'");
    viewBtHomeMainRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLLayoutTab = null;

    // Detaching the listener drops its hold on the activity.
    viewBtHomeMainRoom.setOnClickListener(null);
    viewBtHomeMainRoom = null;
  }
}
