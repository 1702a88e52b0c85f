/*
 * Connects ForgetActivity's annotated view fields and click methods to the views in its layout.
 * The constructor finds each view by id under a root view, assigns it to the activity's field, and
 * gives the three clickable views listeners that forward to clickGetVerifyCode, clickScan and
 * clickOk. The view2131820845, view2131820842 and view2131820851 fields hold those clickable views
 * so unbind can detach the listeners later. unbind then nulls the activity's fields, and a second
 * call throws.
 */
package com.elridex.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ForgetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private ForgetActivity target;

  private View view2131820845;

  private View view2131820842;

  private View view2131820851;

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target) {
    // With no root given, the window's decor view is used, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    this.target = target;

    View view;
    // The quoted descriptions name the field for ButterKnife's error when a required view is
    // missing or has the wrong type.
    target.mEtHomeId = Utils.findRequiredViewAsType(source, R.id.et_register_home_id, "field 'mEtHomeId'", EditText.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_register_account, "field 'mEtAccount'", EditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_register_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_register_confirm_pwd, "field 'mEtConfirmPwd'", EditText.class);
    // This view is both a bound field and a click target, so it is looked up once, then cast for
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_register_get_verify_code, "field 'mTvGetVerifyCode' and method 'clickGetVerifyCode'");
    target.mTvGetVerifyCode = Utils.castView(view, R.id.tv_register_get_verify_code, "field 'mTvGetVerifyCode'", TextView.class);
    view2131820845 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_register_scan, "method 'clickScan'");
    view2131820842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_register_ok, "method 'clickOk'");
    view2131820851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetActivity target = this.target;
    // Checking before clearing makes a second unbind fail loudly instead of touching nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtHomeId = null;
    target.mEtAccount = null;
    target.mEtVerifyCode = null;
    target.mEtPwd = null;
    target.mEtConfirmPwd = null;
    target.mTvGetVerifyCode = null;

    // Removing the listeners stops the views from keeping anonymous listeners that point at the
    // activity.
    view2131820845.setOnClickListener(null);
    view2131820845 = null;
    view2131820842.setOnClickListener(null);
    view2131820842 = null;
    view2131820851.setOnClickListener(null);
    view2131820851 = null;
  }
}
