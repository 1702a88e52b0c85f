/*
 * Connects the activity's annotated view fields to views found by ID under a root view, and routes
 * clicks on the complete button to clickComplete. unbind clears those references and the listener.
 * The one-argument constructor uses the window's decor view as the root, so the content view must
 * already be set, as initUI does after setContentView.
 */
package com.elridex.activity.video.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ThirdStepAddActivity_ViewBinding implements Unbinder {
  private ThirdStepAddActivity target;

  /**
   * Kept so that unbind can remove the click listener installed on it.
   */
  private View mViewComplete;

  @UiThread
  public ThirdStepAddActivity_ViewBinding(ThirdStepAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdStepAddActivity_ViewBinding(final ThirdStepAddActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing ID or a view of another type fails at bind time rather
    // than leaving a null field.
    target.mLLayoutProgress = Utils.findRequiredViewAsType(source, R.id.llayout_third_step_add_progress, "field 'mLLayoutProgress'", LinearLayout.class);
    target.mLLayoutComplete = Utils.findRequiredViewAsType(source, R.id.llayout_third_step_add_complete, "field 'mLLayoutComplete'", LinearLayout.class);
    target.mIvDeviceBg = Utils.findRequiredViewAsType(source, R.id.iv_third_step_add_progress_device_bg, "field 'mIvDeviceBg'", ImageView.class);
    target.mTvConnectingWifi = Utils.findRequiredViewAsType(source, R.id.tv_third_step_add_progress_connecting_wifi, "field 'mTvConnectingWifi'", TextView.class);
    target.mTvConnectingWifiCount = Utils.findRequiredViewAsType(source, R.id.tv_third_step_add_progress_connecting_wifi_count, "field 'mTvConnectingWifiCount'", TextView.class);
    target.mTvRigisteringPlatform = Utils.findRequiredViewAsType(source, R.id.tv_third_step_add_progress_registering, "field 'mTvRigisteringPlatform'", TextView.class);
    target.mTvRigisteringPlatformCount = Utils.findRequiredViewAsType(source, R.id.tv_third_step_add_progress_registering_count, "field 'mTvRigisteringPlatformCount'", TextView.class);
    target.mTvBinding = Utils.findRequiredViewAsType(source, R.id.tv_third_step_add_progress_binding, "field 'mTvBinding'", TextView.class);
    target.mTvBindingCount = Utils.findRequiredViewAsType(source, R.id.tv_third_step_add_progress_binding_count, "field 'mTvBindingCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_third_step_add_complete, "method 'clickComplete'");
    mViewComplete = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps opens the home
    // screen only once.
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
    ThirdStepAddActivity target = this.target;
    // A second unbind fails because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLLayoutProgress = null;
    target.mLLayoutComplete = null;
    target.mIvDeviceBg = null;
    target.mTvConnectingWifi = null;
    target.mTvConnectingWifiCount = null;
    target.mTvRigisteringPlatform = null;
    target.mTvRigisteringPlatformCount = null;
    target.mTvBinding = null;
    target.mTvBindingCount = null;

    // The listener refers to target, so it is cleared together with the view reference.
    mViewComplete.setOnClickListener(null);
    mViewComplete = null;
  }
}
