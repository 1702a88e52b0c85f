/*
 * Connects DoorbellNetActivity to its layout. The constructor finds the SSID label, password field
 * and eye icon in the given view tree, stores them in the activity's fields, and attaches
 * debouncing click listeners for clickEye, clickDemand and clickNext. unbind undoes this once: it
 * clears the activity fields and the listeners, and a second call throws. The view fields are kept
 * only so unbind can detach their listeners.
 */
package com.elridex.activity.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class DoorbellNetActivity_ViewBinding implements Unbinder {
  private DoorbellNetActivity target;

  private View view2131820763;

  private View view2131820764;

  private View view2131820886;

  @UiThread
  public DoorbellNetActivity_ViewBinding(DoorbellNetActivity target) {
    // With no root given, the search uses the activity window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorbellNetActivity_ViewBinding(final DoorbellNetActivity target, View source) {
    this.target = target;

    View view;
    target.mTvWifiSsid = Utils.findRequiredViewAsType(source, R.id.tv_doorbell_net_ssid, "field 'mTvWifiSsid'", TextView.class);
    target.mEtWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_doorbell_net_wifi_pwd, "field 'mEtWifiPwd'", EditText.class);
    // One lookup serves both the mIvEye field and its click handler; a missing view makes the
    // lookup throw, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_doorbell_net_eye, "field 'mIvEye' and method 'clickEye'");
    target.mIvEye = Utils.castView(view, R.id.iv_doorbell_net_eye, "field 'mIvEye'", ImageView.class);
    // Kept so unbind can remove this listener later.
    view2131820763 = view;
    // The debouncing listener ignores rapid repeat clicks before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEye();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_doorbell_net_demand, "method 'clickDemand'");
    view2131820764 = view;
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
    DoorbellNetActivity target = this.target;
    // Guards against a second unbind; target is cleared first so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWifiSsid = null;
    target.mEtWifiPwd = null;
    target.mIvEye = null;

    // Detaching the listeners drops their references to the activity held through the views.
    view2131820763.setOnClickListener(null);
    view2131820763 = null;
    view2131820764.setOnClickListener(null);
    view2131820764 = null;
    view2131820886.setOnClickListener(null);
    view2131820886 = null;
  }
}
