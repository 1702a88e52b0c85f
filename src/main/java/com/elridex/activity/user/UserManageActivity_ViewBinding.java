/*
 * Binds UserManageActivity's list and its empty-content tip layout to fields through ButterKnife.
 * There are no click bindings, so unbind only clears the two fields.
 */
package com.elridex.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class UserManageActivity_ViewBinding implements Unbinder {
  private UserManageActivity target;

  @UiThread
  public UserManageActivity_ViewBinding(UserManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserManageActivity_ViewBinding(UserManageActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Both views are required, so a layout lacking either id fails during construction rather than
    // leaving a null field.
    target.mLLayoutContentEmpty = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_empty_tip, "field 'mLLayoutContentEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserManageActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLLayoutContentEmpty = null;
  }
}
