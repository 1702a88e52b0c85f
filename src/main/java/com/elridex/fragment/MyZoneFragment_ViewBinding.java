/*
 * Binds MyZoneFragment to its views: the constructor looks up required views, assigns mZoneView,
 * and attaches debouncing click listeners that call clickOn and clickOff. unbind nulls the field
 * and detaches both listeners. A second unbind throws IllegalStateException because the first one
 * clears target.
 */
package com.elridex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.custom.zoomView.ZoneView;
import com.elridex.smarthome.R;

public class MyZoneFragment_ViewBinding implements Unbinder {
  private MyZoneFragment target;

  /**
   * The two view fields are kept only so unbind can detach the listeners.
   */
  private View view2131820863;

  private View view2131820866;

  @UiThread
  public MyZoneFragment_ViewBinding(final MyZoneFragment target, View source) {
    this.target = target;

    View view;
    // Each description string appears in the error ButterKnife raises when the id is missing from
    // source.
    target.mZoneView = Utils.findRequiredViewAsType(source, R.id.zoneView, "field 'mZoneView'", ZoneView.class);
    view = Utils.findRequiredView(source, R.id.iv_simple_device_power_on, "method 'clickOn'");
    view2131820863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_simple_device_power_off, "method 'clickOff'");
    view2131820866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOff();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZoneView = null;

    view2131820863.setOnClickListener(null);
    view2131820863 = null;
    view2131820866.setOnClickListener(null);
    view2131820866 = null;
  }
}
