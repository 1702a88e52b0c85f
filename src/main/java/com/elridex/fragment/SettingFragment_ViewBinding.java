/*
 * Binds SettingFragment: it fills the version TextView field and wires two rows, personal settings
 * and zone config, whose clicks both go to the same onClick. unbind clears the field, detaches
 * both listeners and may run only once.
 */
package com.elridex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Each clickable row is kept so unbind can detach its listener.
   */
  private View viewRlayoutSettingPersonal;

  private View viewRlayoutSettingMyZoneConfig;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_app_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlayout_setting_personal, "method 'onClick'");
    viewRlayoutSettingPersonal = view;
    // The clicked view is passed on, and it is the only thing onClick receives to tell the two
    // rows apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_setting_my_zone_config, "method 'onClick'");
    viewRlayoutSettingMyZoneConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind throws here, because the first one sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;

    // Detaching the listeners drops their hold on the fragment, since each captured target.
    viewRlayoutSettingPersonal.setOnClickListener(null);
    viewRlayoutSettingPersonal = null;
    viewRlayoutSettingMyZoneConfig.setOnClickListener(null);
    viewRlayoutSettingMyZoneConfig = null;
  }
}
