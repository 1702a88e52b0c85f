/*
 * Connects LoginActivity to its layout. The constructor looks up the three EditTexts into the
 * activity's fields and attaches debounced click listeners that call the five click handlers,
 * keeping each clicked view in a field. unbind reverses this by clearing the activity's fields and
 * detaching every listener, and it may run only once.
 */
package com.elridex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131820791;

  private View view2131820797;

  private View view2131820798;

  private View view2131820799;

  private View view2131820800;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is absent or has the wrong type; the description
    // string names the field or method in that error.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'mEtPhone'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtHomeId = Utils.findRequiredViewAsType(source, R.id.et_login_home_id, "field 'mEtHomeId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_login_clear, "method 'clickClear'");
    view2131820791 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not, for example,
    // send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_scan, "method 'clickScan'");
    view2131820797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login_login, "method 'clickLogin'");
    view2131820798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login_forget, "method 'clickForget'");
    view2131820799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForget();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login_register, "method 'clickRegister'");
    view2131820800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second call fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtPwd = null;
    target.mEtHomeId = null;

    // Removing the listeners drops the anonymous classes that hold the final target reference, so
    // the views no longer keep the activity reachable.
    view2131820791.setOnClickListener(null);
    view2131820791 = null;
    view2131820797.setOnClickListener(null);
    view2131820797 = null;
    view2131820798.setOnClickListener(null);
    view2131820798 = null;
    view2131820799.setOnClickListener(null);
    view2131820799 = null;
    view2131820800.setOnClickListener(null);
    view2131820800 = null;
  }
}
