/*
 * Connects TriggerTimeDetailActivity's views and click methods to the layout by id. The
 * constructor finds each required view under the source view (the window's decor view by default),
 * casts it and assigns it to the activity's field. Each clickable view gets a
 * DebouncingOnClickListener that calls the matching click method, and the view is kept in a field.
 * `unbind` later clears the activity's fields and removes those listeners; calling it twice
 * throws.
 */
package com.elridex.activity.butler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.qqtheme.framework.widget.WheelView;

import com.elridex.smarthome.R;

public class TriggerTimeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after `unbind`, which marks the bindings as cleared.
   */
  private TriggerTimeDetailActivity target;

  /**
   * The view2131… fields hold the seven weekday buttons, in order, and then the OK button, so
   * `unbind` can detach their listeners.
   */
  private View view2131821079;

  private View view2131821080;

  private View view2131821081;

  private View view2131821082;

  private View view2131821083;

  private View view2131821084;

  private View view2131821085;

  private View view2131820885;

  /**
   * Uses the activity's decor view as the root for all lookups.
   */
  @UiThread
  public TriggerTimeDetailActivity_ViewBinding(TriggerTimeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TriggerTimeDetailActivity_ViewBinding(final TriggerTimeDetailActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws when the id is absent, using this text to describe the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.bt_week_1, "field 'mBtWeek1' and method 'clickWeek1'");
    target.mBtWeek1 = Utils.castView(view, R.id.bt_week_1, "field 'mBtWeek1'", Button.class);
    view2131821079 = view;
    // The debouncing wrapper drops rapid repeat clicks before forwarding to `clickWeek1`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek1();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_2, "field 'mBtWeek2' and method 'clickWeek2'");
    target.mBtWeek2 = Utils.castView(view, R.id.bt_week_2, "field 'mBtWeek2'", Button.class);
    view2131821080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek2();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_3, "field 'mBtWeek3' and method 'clickWeek3'");
    target.mBtWeek3 = Utils.castView(view, R.id.bt_week_3, "field 'mBtWeek3'", Button.class);
    view2131821081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek3();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_4, "field 'mBtWeek4' and method 'clickWeek4'");
    target.mBtWeek4 = Utils.castView(view, R.id.bt_week_4, "field 'mBtWeek4'", Button.class);
    view2131821082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek4();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_5, "field 'mBtWeek5' and method 'clickWeek5'");
    target.mBtWeek5 = Utils.castView(view, R.id.bt_week_5, "field 'mBtWeek5'", Button.class);
    view2131821083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek5();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_6, "field 'mBtWeek6' and method 'clickWeek6'");
    target.mBtWeek6 = Utils.castView(view, R.id.bt_week_6, "field 'mBtWeek6'", Button.class);
    view2131821084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek6();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_7, "field 'mBtWeek7' and method 'clickWeek7'");
    target.mBtWeek7 = Utils.castView(view, R.id.bt_week_7, "field 'mBtWeek7'", Button.class);
    view2131821085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek7();
      }
    });
    // The wheels have no click handler, so only the activity fields are set.
    target.mWvHour = Utils.findRequiredViewAsType(source, R.id.wv_hour, "field 'mWvHour'", WheelView.class);
    target.mWvMinute = Utils.findRequiredViewAsType(source, R.id.wv_minute, "field 'mWvMinute'", WheelView.class);
    // The OK button has no field in the activity; only its listener is bound.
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
    TriggerTimeDetailActivity target = this.target;
    // A second unbind throws because `target` was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the views.
    target.mBtWeek1 = null;
    target.mBtWeek2 = null;
    target.mBtWeek3 = null;
    target.mBtWeek4 = null;
    target.mBtWeek5 = null;
    target.mBtWeek6 = null;
    target.mBtWeek7 = null;
    target.mWvHour = null;
    target.mWvMinute = null;

    // Removing each listener stops the views from holding anonymous listeners that point back at
    // the activity.
    view2131821079.setOnClickListener(null);
    view2131821079 = null;
    view2131821080.setOnClickListener(null);
    view2131821080 = null;
    view2131821081.setOnClickListener(null);
    view2131821081 = null;
    view2131821082.setOnClickListener(null);
    view2131821082 = null;
    view2131821083.setOnClickListener(null);
    view2131821083 = null;
    view2131821084.setOnClickListener(null);
    view2131821084 = null;
    view2131821085.setOnClickListener(null);
    view2131821085 = null;
    view2131820885.setOnClickListener(null);
    view2131820885 = null;
  }
}
