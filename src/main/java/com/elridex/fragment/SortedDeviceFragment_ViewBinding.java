/*
 * ButterKnife view binding for SortedDeviceFragment: the constructor looks up the tab RecyclerView
 * and the ViewPager in the source view and assigns them to the fragment's fields, and unbind sets
 * both fields back to null.
 */
package com.elridex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class SortedDeviceFragment_ViewBinding implements Unbinder {
  private SortedDeviceFragment target;

  @UiThread
  public SortedDeviceFragment_ViewBinding(SortedDeviceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // field description names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sorted_device_tabs, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_sorted_device, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortedDeviceFragment target = this.target;
    // Clearing target means a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mViewPager = null;
  }
}
