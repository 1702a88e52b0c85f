/*
 * Connects DoorbellNetConfigActivity to its layout. The constructor stores the result label and
 * device image in the activity's fields, and attaches debouncing click listeners that call
 * clickDemand and clickNext. unbind clears those fields and listeners exactly once and throws if
 * called again.
 */
package com.elridex.activity.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class DoorbellNetConfigActivity_ViewBinding implements Unbinder {
  private DoorbellNetConfigActivity target;

  private View view2131820767;

  private View view2131820886;

  @UiThread
  public DoorbellNetConfigActivity_ViewBinding(DoorbellNetConfigActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorbellNetConfigActivity_ViewBinding(final DoorbellNetConfigActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_doorbell_net_config_result, "field 'mTvResult'", TextView.class);
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_doorbell_net_config_device, "field 'mIvDevice'", ImageView.class);
    // This view only gets a click handler, no field, so its reference is kept solely for unbind.
    view = Utils.findRequiredView(source, R.id.tv_doorbell_net_config_not_heard_tip_voice, "method 'clickDemand'");
    view2131820767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDemand();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_choice_device_aty_ok2, "method 'clickNext'");
    view2131820886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellNetConfigActivity target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvResult = null;
    target.mIvDevice = null;

    // Removing the listeners releases the activity references they hold.
    view2131820767.setOnClickListener(null);
    view2131820767 = null;
    view2131820886.setOnClickListener(null);
    view2131820886 = null;
  }
}
