/*
 * Connects the valve-state row to NatherActivity.clickValveState. The constructor finds the row in
 * the source view and attaches a debouncing click listener; unbind detaches it and drops the
 * activity reference.
 */
package com.elridex.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class NatherActivity_ViewBinding implements Unbinder {
  private NatherActivity target;

  private View view2131820826;

  @UiThread
  public NatherActivity_ViewBinding(NatherActivity target) {
    // With no explicit source, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NatherActivity_ViewBinding(final NatherActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llayout_nather_valve_state, "method 'clickValveState'");
    view2131820826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickValveState();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131820826.setOnClickListener(null);
    view2131820826 = null;
  }
}
