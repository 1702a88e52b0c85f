/*
 * Connects HomeMainFragment's four annotated view fields to views found in the source layout,
 * failing if any is missing. It also installs a click listener on the security entry view that
 * calls clickSecurity. unbind reverses all of this, nulling the fields and removing the listener,
 * and may run only once.
 */
package com.elridex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class HomeMainFragment_ViewBinding implements Unbinder {
  private HomeMainFragment target;

  /**
   * Keeps the security entry view so unbind can detach its click listener.
   */
  private View view2131821062;

  @UiThread
  public HomeMainFragment_ViewBinding(final HomeMainFragment target, View source) {
    this.target = target;

    View view;
    target.mIvIndoorState = Utils.findRequiredViewAsType(source, R.id.iv_security_state_indoor, "field 'mIvIndoorState'", ImageView.class);
    target.mIvPerimeterState = Utils.findRequiredViewAsType(source, R.id.iv_security_state_perimeter, "field 'mIvPerimeterState'", ImageView.class);
    target.mIvGardenState = Utils.findRequiredViewAsType(source, R.id.iv_security_state_garden, "field 'mIvGardenState'", ImageView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_home_main_frag_score, "field 'mTvScore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlayout_to_security_aty, "method 'clickSecurity'");
    view2131821062 = view;
    // The debouncing listener filters repeated clicks before forwarding one to clickSecurity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSecurity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMainFragment target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIndoorState = null;
    target.mIvPerimeterState = null;
    target.mIvGardenState = null;
    target.mTvScore = null;

    view2131821062.setOnClickListener(null);
    view2131821062 = null;
  }
}
