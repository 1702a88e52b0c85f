/*
 * Links the activity's four view fields to views found by id under a root view and attaches its
 * four click methods, then undoes all of it in unbind. Each clickable view is kept in a field so
 * unbind can remove its listener later. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.elridex.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class CameraSettingActivity_ViewBinding implements Unbinder {
  private CameraSettingActivity target;

  private View view2131820707;

  private View view2131820710;

  private View view2131820704;

  private View view2131820711;

  @UiThread
  public CameraSettingActivity_ViewBinding(CameraSettingActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraSettingActivity_ViewBinding(final CameraSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the member in that error.
    target.mTvStorageState = Utils.findRequiredViewAsType(source, R.id.tv_camera_setting_storage_state, "field 'mTvStorageState'", TextView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.tv_camera_setting_cover, "field 'mIvCover'", ImageView.class);
    target.mTvCameraName = Utils.findRequiredViewAsType(source, R.id.tv_camera_setting_name, "field 'mTvCameraName'", TextView.class);
    target.mPbFormatStorageProgress = Utils.findRequiredViewAsType(source, R.id.pb_format_storage_progress, "field 'mPbFormatStorageProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.llayout_camera_setting_storage, "method 'clickformatStorage'");
    view2131820707 = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickformatStorage();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_camera_setting_nvr_channels, "method 'clickChannelSetting'");
    view2131820710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChannelSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_camera_setting_name, "method 'clickChangeName'");
    view2131820704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeName();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_camera_setting_delete, "method 'clickBtDelete'");
    view2131820711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSettingActivity target = this.target;
    // target doubles as the bound flag: it is cleared before anything else, so a repeat call fails
    // here instead of acting on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStorageState = null;
    target.mIvCover = null;
    target.mTvCameraName = null;
    target.mPbFormatStorageProgress = null;

    // Removing the listeners stops these views from holding the activity through the anonymous
    // handlers.
    view2131820707.setOnClickListener(null);
    view2131820707 = null;
    view2131820710.setOnClickListener(null);
    view2131820710 = null;
    view2131820704.setOnClickListener(null);
    view2131820704 = null;
    view2131820711.setOnClickListener(null);
    view2131820711 = null;
  }
}
