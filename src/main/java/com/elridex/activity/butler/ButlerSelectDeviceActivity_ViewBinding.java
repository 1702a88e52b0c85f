/*
 * Connects ButlerSelectDeviceActivity's annotated fields and room-header click. The constructor
 * finds the four required views in the source view, which defaults to the window's decor view, and
 * assigns them to the activity. It then attaches a debounced listener that calls clickSelectRoom.
 * unbind clears those fields and the listener, and a second call throws IllegalStateException.
 */
package com.elridex.activity.butler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ButlerSelectDeviceActivity_ViewBinding implements Unbinder {
  private ButlerSelectDeviceActivity target;

  /**
   * Kept so unbind can detach the click listener from the room header.
   */
  private View tvComIncludeHeadRoomView;

  @UiThread
  public ButlerSelectDeviceActivity_ViewBinding(ButlerSelectDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ButlerSelectDeviceActivity_ViewBinding(final ButlerSelectDeviceActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, raises an error naming the field given here.
    target.mRvSensor = Utils.findRequiredViewAsType(source, R.id.rv_sensor, "field 'mRvSensor'", RecyclerView.class);
    target.mRvDevice = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'mRvDevice'", RecyclerView.class);
    target.mLLayoutSensorContentEmpty = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_empty_tip, "field 'mLLayoutSensorContentEmpty'", LinearLayout.class);
    target.mLLayoutDeviceContentEmpty = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_empty_tip2, "field 'mLLayoutDeviceContentEmpty'", LinearLayout.class);
    // The description names the method the click is routed to, for error messages when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.tv_com_include_head_room, "method 'clickSelectRoom'");
    tvComIncludeHeadRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ButlerSelectDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail rather than repeat the cleanup.
    this.target = null;

    target.mRvSensor = null;
    target.mRvDevice = null;
    target.mLLayoutSensorContentEmpty = null;
    target.mLLayoutDeviceContentEmpty = null;

    tvComIncludeHeadRoomView.setOnClickListener(null);
    tvComIncludeHeadRoomView = null;
  }
}
