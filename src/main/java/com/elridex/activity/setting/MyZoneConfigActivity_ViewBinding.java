/*
 * Binds MyZoneConfigActivity's list field and sends debounced taps on the header hook to
 * clickComplete() through ButterKnife. unbind clears both, once.
 */
package com.elridex.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class MyZoneConfigActivity_ViewBinding implements Unbinder {
  private MyZoneConfigActivity target;

  private View viewIvComIncludeHeadHook;

  @UiThread
  public MyZoneConfigActivity_ViewBinding(MyZoneConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyZoneConfigActivity_ViewBinding(final MyZoneConfigActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The description string names the method, so a missing id reports which binding failed. The
    // listener calls clickComplete without the view because that method takes no argument.
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_hook, "method 'clickComplete'");
    viewIvComIncludeHeadHook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyZoneConfigActivity target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener drops the activity reference captured by the anonymous listener that
    // the header view holds.
    viewIvComIncludeHeadHook.setOnClickListener(null);
    viewIvComIncludeHeadHook = null;
  }
}
