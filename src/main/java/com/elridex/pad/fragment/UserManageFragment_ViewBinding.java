/*
 * Fills four UserManageFragment fields from the given root view: the loading tip, the
 * click-to-retry tip, the list and the empty tip. unbind nulls them and throws on a second call;
 * no click handlers are set here.
 */
package com.elridex.pad.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class UserManageFragment_ViewBinding implements Unbinder {
  private UserManageFragment target;

  @UiThread
  public UserManageFragment_ViewBinding(UserManageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or names a view of another type, so the layout must
    // hold all four.
    target.mLLayoutContentLoadTip = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_load_tip, "field 'mLLayoutContentLoadTip'", LinearLayout.class);
    target.mLLayoutContentClickRetryTip = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_click_retry_tip, "field 'mLLayoutContentClickRetryTip'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLLayoutContentEmpty = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_empty_tip, "field 'mLLayoutContentEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind stops at the check above.
    this.target = null;

    target.mLLayoutContentLoadTip = null;
    target.mLLayoutContentClickRetryTip = null;
    target.mRecyclerView = null;
    target.mLLayoutContentEmpty = null;
  }
}
