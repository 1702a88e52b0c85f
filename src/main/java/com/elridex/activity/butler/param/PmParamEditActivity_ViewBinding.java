/*
 * Connects a PmParamEditActivity to the CO2 layout it reuses. Each of the two EditTexts and the
 * two ImageViews is looked up once, cast into the activity field and given a debouncing click
 * listener that calls the matching click method. The choice-device OK button gets a listener for
 * clickOk. The five clicked views are kept in fields so that unbind() can detach their listeners
 * after nulling the activity's four view fields; a second unbind throws.
 */
package com.elridex.activity.butler.param;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class PmParamEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(), which uses it as its already-cleared
   * check.
   */
  private PmParamEditActivity target;

  private View view2131820735;

  private View view2131820733;

  private View view2131820730;

  private View view2131820732;

  private View view2131820885;

  @UiThread
  public PmParamEditActivity_ViewBinding(PmParamEditActivity target) {
    // Searches the whole window's decor view, so the activity's content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PmParamEditActivity_ViewBinding(final PmParamEditActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler: findRequiredView throws if the id is
    // absent, and castView throws if the view is not an EditText, naming the field and method in
    // the message.
    view = Utils.findRequiredView(source, R.id.et_co2_param_edit_lower, "field 'mEtInputLower' and method 'clickInputL'");
    target.mEtInputLower = Utils.castView(view, R.id.et_co2_param_edit_lower, "field 'mEtInputLower'", EditText.class);
    // Kept only so that unbind() can remove the listener set below.
    view2131820730 = view;
    // A click passes through only if no other debounced click ran just before, so a double tap on
    // the field calls clickInputL once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputL();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_co2_param_edit_higher, "field 'mEtInputHigher' and method 'clickInputH'");
    target.mEtInputHigher = Utils.castView(view, R.id.et_co2_param_edit_higher, "field 'mEtInputHigher'", EditText.class);
    view2131820733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputH();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_co2_param_edit_rb_lower, "field 'mIvLower' and method 'clickRbLower'");
    target.mIvLower = Utils.castView(view, R.id.iv_co2_param_edit_rb_lower, "field 'mIvLower'", ImageView.class);
    view2131820732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRbLower();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_co2_param_edit_rb_higher, "field 'mIvHigher' and method 'clickRbH'");
    target.mIvHigher = Utils.castView(view, R.id.iv_co2_param_edit_rb_higher, "field 'mIvHigher'", ImageView.class);
    view2131820735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRbH();
      }
    });
    // The OK button has no activity field, so it is found without a cast and referenced only from
    // this binding.
    view = Utils.findRequiredView(source, R.id.bt_choice_device_aty_ok, "method 'clickOk'");
    view2131820885 = view;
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
    PmParamEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these four views have activity fields; the OK button is released through its binding
    // field below.
    target.mEtInputLower = null;
    target.mEtInputHigher = null;
    target.mIvLower = null;
    target.mIvHigher = null;

    // Each listener is removed before its view reference is dropped; the listeners capture target,
    // so leaving them attached would keep the activity reachable from the views.
    view2131820730.setOnClickListener(null);
    view2131820730 = null;
    view2131820733.setOnClickListener(null);
    view2131820733 = null;
    view2131820732.setOnClickListener(null);
    view2131820732 = null;
    view2131820735.setOnClickListener(null);
    view2131820735 = null;
    view2131820885.setOnClickListener(null);
    view2131820885 = null;
  }
}
