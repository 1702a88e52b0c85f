/*
 * Connects DoorbellBindActivity's refresh layout and recycler view fields to views found in a
 * source view. It also attaches a debouncing click listener on the network icon that calls
 * clickNet. unbind nulls those fields and removes the listener, and it may run only once per
 * binding.
 */
package com.elridex.activity.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ajguan.library.EasyRefreshLayout;
import com.elridex.smarthome.R;

public class DoorbellBindActivity_ViewBinding implements Unbinder {
  private DoorbellBindActivity target;

  /**
   * Keeps the network icon view so that unbind can remove its click listener.
   */
  private View view2131820917;

  @UiThread
  public DoorbellBindActivity_ViewBinding(DoorbellBindActivity target) {
    // Looks the views up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorbellBindActivity_ViewBinding(final DoorbellBindActivity target, View source) {
    this.target = target;

    View view;
    target.mEasyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.easyRefreshLayout, "field 'mEasyRefreshLayout'", EasyRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_network, "method 'clickNet'");
    view2131820917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellBindActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEasyRefreshLayout = null;
    target.mRecyclerView = null;

    view2131820917.setOnClickListener(null);
    view2131820917 = null;
  }
}
