/*
 * Binds ChannelSettingActivity's single list field through ButterKnife and clears it in unbind.
 * There are no listeners to detach.
 */
package com.elridex.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ChannelSettingActivity_ViewBinding implements Unbinder {
  private ChannelSettingActivity target;

  @UiThread
  public ChannelSettingActivity_ViewBinding(ChannelSettingActivity target) {
    // Using the decor view as root lets the lookup reach any view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelSettingActivity_ViewBinding(ChannelSettingActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelSettingActivity target = this.target;
    // The guard on target makes a repeated unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
