/*
 * Binds ChangePwdActivity's three password inputs (old, new and confirm) through ButterKnife, and
 * sends debounced taps on the confirm button to clickOk(). unbind clears them once.
 */
package com.elridex.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View viewBtChangePwdOk;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    // All three inputs are looked up and cast to EditText before the listener is attached, so
    // clickOk cannot run while a field is still unset.
    target.mEtOldPwd = Utils.findRequiredViewAsType(source, R.id.et_change_pwd_old, "field 'mEtOldPwd'", EditText.class);
    target.mEtNewPwd = Utils.findRequiredViewAsType(source, R.id.et_change_pwd_new, "field 'mEtNewPwd'", EditText.class);
    target.mEtConfirmNewPwd = Utils.findRequiredViewAsType(source, R.id.et_change_pwd_confirm_new, "field 'mEtConfirmNewPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_change_pwd_ok, "method 'clickOk'");
    viewBtChangePwdOk = view;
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
    ChangePwdActivity target = this.target;
    // A repeat call throws, because the first call sets target to null before it clears the fields
    // and the button's listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOldPwd = null;
    target.mEtNewPwd = null;
    target.mEtConfirmNewPwd = null;

    // Detaching the listener removes the anonymous object that holds the activity.
    viewBtChangePwdOk.setOnClickListener(null);
    viewBtChangePwdOk = null;
  }
}
