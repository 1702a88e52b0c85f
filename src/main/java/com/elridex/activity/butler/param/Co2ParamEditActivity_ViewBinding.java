package com.elridex.activity.butler.param;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

/**
 * Binds Co2ParamEditActivity's fields and click methods to views in its layout; unbind() undoes
 * every binding made here.
 */
public class Co2ParamEditActivity_ViewBinding implements Unbinder {
  private Co2ParamEditActivity target;

  private View view2131820735;

  private View view2131820733;

  private View view2131820730;

  private View view2131820732;

  private View view2131820885;

  @UiThread
  public Co2ParamEditActivity_ViewBinding(Co2ParamEditActivity target) {
    // With no source view given, ids are looked up under the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Co2ParamEditActivity_ViewBinding(final Co2ParamEditActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the quoted field and method names only appear
    // in that error message.
    view = Utils.findRequiredView(source, R.id.et_co2_param_edit_lower, "field 'mEtInputLower' and method 'clickInputL'");
    target.mEtInputLower = Utils.castView(view, R.id.et_co2_param_edit_lower, "field 'mEtInputLower'", EditText.class);
    // The view is kept so unbind() can detach its listener; the OK button below has no target
    // field to reach it through.
    view2131820730 = view;
    // DebouncingOnClickListener lets rapid repeated taps through only once.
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
    target.mTvLowerUnit = Utils.findRequiredViewAsType(source, R.id.tv_co2_param_edit_lower_unit, "field 'mTvLowerUnit'", TextView.class);
    target.mTvHigherUnit = Utils.findRequiredViewAsType(source, R.id.tv_co2_param_edit_higher_unit, "field 'mTvHigherUnit'", TextView.class);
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
    // Bound only for its click; the activity holds no field for this button.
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
    Co2ParamEditActivity target = this.target;
    // A second unbind() throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInputLower = null;
    target.mEtInputHigher = null;
    target.mTvLowerUnit = null;
    target.mTvHigherUnit = null;
    target.mIvLower = null;
    target.mIvHigher = null;

    // Clearing listeners drops each view's reference to the anonymous listener, which holds the
    // target.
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
