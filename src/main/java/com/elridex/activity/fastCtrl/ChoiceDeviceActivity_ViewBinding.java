/*
 * Binds the device choice screen's list and two click targets, the confirm button and the header
 * room text, to ChoiceDeviceActivity through ButterKnife. The constructor looks up views under the
 * root and attaches debouncing listeners that forward to onClick(View). unbind reverses this once
 * and throws if it is called again.
 */
package com.elridex.activity.fastCtrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ChoiceDeviceActivity_ViewBinding implements Unbinder {
  private ChoiceDeviceActivity target;

  private View viewBtChoiceDeviceAtyOk;

  private View viewTvComIncludeHeadRoom;

  @UiThread
  public ChoiceDeviceActivity_ViewBinding(ChoiceDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceDeviceActivity_ViewBinding(final ChoiceDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // A missing id makes this lookup fail during construction rather than later at a null field.
    // Both targets share onClick, so the activity tells them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.bt_choice_device_aty_ok, "method 'onClick'");
    viewBtChoiceDeviceAtyOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_com_include_head_room, "method 'onClick'");
    viewTvComIncludeHeadRoom = view;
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
    ChoiceDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The listeners are anonymous classes that hold the activity, so detaching them stops views
    // that outlive the activity from keeping it reachable.
    viewBtChoiceDeviceAtyOk.setOnClickListener(null);
    viewBtChoiceDeviceAtyOk = null;
    viewTvComIncludeHeadRoom.setOnClickListener(null);
    viewTvComIncludeHeadRoom = null;
  }
}
