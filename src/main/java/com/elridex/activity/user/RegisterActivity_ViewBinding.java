/*
 * Connects RegisterActivity to its layout: the constructor finds each required view under the
 * source view, assigns the activity's view fields, and installs DebouncingOnClickListener
 * instances that call clickGetVerifyCode, clickScan and clickOk. It keeps the three clickable
 * views so unbind can detach their listeners, and it clears target so that a second unbind throws
 * IllegalStateException. The single-argument constructor uses the window's decor view as the
 * lookup root.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View mGetVerifyCodeView;

  private View mScanView;

  private View mOkView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view spans the whole window, so ids are found anywhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or of the wrong type, and the quoted
    // field name appears in that error.
    target.mEtHomeId = Utils.findRequiredViewAsType(source, R.id.et_register_home_id, "field 'mEtHomeId'", EditText.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_register_account, "field 'mEtAccount'", EditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_register_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.et_register_nickname, "field 'mEtNickName'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_register_confirm_pwd, "field 'mEtConfirmPwd'", EditText.class);
    // This view is both a field and a click target, so it is found once as a plain View and then
    // cast, with the untyped reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_register_get_verify_code, "field 'mTvGetVerifyCode' and method 'clickGetVerifyCode'");
    target.mTvGetVerifyCode = Utils.castView(view, R.id.tv_register_get_verify_code, "field 'mTvGetVerifyCode'", TextView.class);
    mGetVerifyCodeView = view;
    // The debouncing listener drops rapid repeat taps, which adds to the countdown check inside
    // clickGetVerifyCode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_register_scan, "method 'clickScan'");
    mScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_register_ok, "method 'clickOk'");
    mOkView = view;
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
    // Copied to a local before the field is nulled so the following lines can still clear the
    // activity's fields.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtHomeId = null;
    target.mEtAccount = null;
    target.mEtVerifyCode = null;
    target.mEtNickName = null;
    target.mEtPwd = null;
    target.mEtConfirmPwd = null;
    target.mTvGetVerifyCode = null;

    // Removing each listener drops the anonymous class that holds the activity through target.
    mGetVerifyCodeView.setOnClickListener(null);
    mGetVerifyCodeView = null;
    mScanView.setOnClickListener(null);
    mScanView = null;
    mOkView.setOnClickListener(null);
    mOkView = null;
  }
}
