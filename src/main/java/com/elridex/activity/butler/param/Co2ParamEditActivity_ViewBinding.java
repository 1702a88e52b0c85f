/*
 * Connects a Co2ParamEditActivity to its layout. The constructor looks up six views by id and
 * stores them in the activity's fields. It then finds five click views (four containers and the
 * header OK view) and routes their clicks through debouncing listeners to the activity's click
 * methods. unbind() undoes this once: it nulls the activity fields and detaches the listeners.
 * Calling it a second time throws.
 */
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

public class Co2ParamEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value is how unbind recognises bindings
   * that were already released.
   */
  private Co2ParamEditActivity target;

  private View viewInputLower;

  private View viewInputHigher;

  private View viewRbLower;

  private View viewRbHigher;

  private View viewOk;

  @UiThread
  public Co2ParamEditActivity_ViewBinding(Co2ParamEditActivity target) {
    // Searches the window's decor view, so ids are found anywhere in the activity window; the
    // content view must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Co2ParamEditActivity_ViewBinding(final Co2ParamEditActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or has another type; the quoted field and method
    // names only appear in that error message.
    target.mEtInputLower = Utils.findRequiredViewAsType(source, R.id.et_co2_param_edit_lower, "field 'mEtInputLower'", EditText.class);
    target.mEtInputHigher = Utils.findRequiredViewAsType(source, R.id.et_co2_param_edit_higher, "field 'mEtInputHigher'", EditText.class);
    target.mIvLower = Utils.findRequiredViewAsType(source, R.id.iv_co2_param_edit_rb_lower, "field 'mIvLower'", ImageView.class);
    target.mIvHigher = Utils.findRequiredViewAsType(source, R.id.iv_co2_param_edit_rb_higher, "field 'mIvHigher'", ImageView.class);
    target.mTvLowerUnit = Utils.findRequiredViewAsType(source, R.id.tv_co2_param_edit_lower_unit, "field 'mTvLowerUnit'", TextView.class);
    target.mTvHigherUnit = Utils.findRequiredViewAsType(source, R.id.tv_co2_param_edit_higher_unit, "field 'mTvHigherUnit'", TextView.class);
    // The click views are kept so unbind() can detach their listeners; the activity holds no field
    // for them.
    view = Utils.findRequiredView(source, R.id.llayout_co2_param_edit_lower_value, "method 'clickInputL'");
    viewInputLower = view;
    // A DebouncingOnClickListener ignores a click that comes right after another debounced click,
    // so a rapid double tap calls clickInputL only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputL();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_co2_param_edit_higher_value, "method 'clickInputH'");
    viewInputHigher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInputH();
      }
    });
    // Taps on this container reach clickRbLower, not taps on the mIvLower image bound above.
    view = Utils.findRequiredView(source, R.id.llayout_co2_param_edit_lower, "method 'clickRbLower'");
    viewRbLower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRbLower();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_co2_param_edit_higher, "method 'clickRbH'");
    viewRbHigher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRbH();
      }
    });
    // The OK view belongs to the shared header include and is found by id within the same source
    // view.
    view = Utils.findRequiredView(source, R.id.tv_com_include_head_ok, "method 'clickOk'");
    viewOk = view;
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
    // target is the only already-cleared marker, so a second unbind throws instead of running the
    // clean-up again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six view fields live on the activity; the five click views are released through
    // this binding's own fields below.
    target.mEtInputLower = null;
    target.mEtInputHigher = null;
    target.mTvLowerUnit = null;
    target.mTvHigherUnit = null;
    target.mIvLower = null;
    target.mIvHigher = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures target and would keep the activity reachable from its view.
    viewInputLower.setOnClickListener(null);
    viewInputLower = null;
    viewInputHigher.setOnClickListener(null);
    viewInputHigher = null;
    viewRbLower.setOnClickListener(null);
    viewRbLower = null;
    viewRbHigher.setOnClickListener(null);
    viewRbHigher = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
