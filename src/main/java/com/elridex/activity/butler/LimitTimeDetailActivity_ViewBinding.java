/*
 * Wires the activity's views and click handlers. The constructor looks up each required view by
 * id, assigns the target's fields, and attaches debouncing click listeners that call the
 * activity's click methods. Every clickable view is also kept here so that unbind can detach its
 * listener. unbind then nulls the target's fields and can run only once.
 */
package com.elridex.activity.butler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class LimitTimeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings already cleared.
   */
  private LimitTimeDetailActivity target;

  /**
   * Clicked views are kept here because the two time rows and the OK button have no field on the
   * target.
   */
  private View btWeek1View;
  private View btWeek2View;
  private View btWeek3View;
  private View btWeek4View;
  private View btWeek5View;
  private View btWeek6View;
  private View btWeek7View;
  private View beginTimeView;
  private View endTimeView;
  private View okView;

  @UiThread
  public LimitTimeDetailActivity_ViewBinding(LimitTimeDetailActivity target) {
    // The window's decor view is the search root, so every id must exist in the activity's content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LimitTimeDetailActivity_ViewBinding(final LimitTimeDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the description string names the
    // field in that error.
    target.mTvBeginTime = Utils.findRequiredViewAsType(source, R.id.tv_com_include_item_content, "field 'mTvBeginTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_com_include_item_content1, "field 'mTvEndTime'", TextView.class);
    // Looked up once and then cast, because the same view is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.bt_week_1, "field 'mBtWeek1' and method 'clickWeek1'");
    target.mBtWeek1 = Utils.castView(view, R.id.bt_week_1, "field 'mBtWeek1'", Button.class);
    btWeek1View = view;
    // The debouncing listener collapses clicks that arrive in quick succession, so a double tap
    // toggles a weekday once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek1();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_2, "field 'mBtWeek2' and method 'clickWeek2'");
    target.mBtWeek2 = Utils.castView(view, R.id.bt_week_2, "field 'mBtWeek2'", Button.class);
    btWeek2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek2();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_3, "field 'mBtWeek3' and method 'clickWeek3'");
    target.mBtWeek3 = Utils.castView(view, R.id.bt_week_3, "field 'mBtWeek3'", Button.class);
    btWeek3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek3();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_4, "field 'mBtWeek4' and method 'clickWeek4'");
    target.mBtWeek4 = Utils.castView(view, R.id.bt_week_4, "field 'mBtWeek4'", Button.class);
    btWeek4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek4();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_5, "field 'mBtWeek5' and method 'clickWeek5'");
    target.mBtWeek5 = Utils.castView(view, R.id.bt_week_5, "field 'mBtWeek5'", Button.class);
    btWeek5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek5();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_6, "field 'mBtWeek6' and method 'clickWeek6'");
    target.mBtWeek6 = Utils.castView(view, R.id.bt_week_6, "field 'mBtWeek6'", Button.class);
    btWeek6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek6();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_week_7, "field 'mBtWeek7' and method 'clickWeek7'");
    target.mBtWeek7 = Utils.castView(view, R.id.bt_week_7, "field 'mBtWeek7'", Button.class);
    btWeek7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeek7();
      }
    });
    // The time rows are bound only for clicks and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.llayout_com_include_item, "method 'clickBeginTime'");
    beginTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBeginTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_com_include_item1, "method 'clickEndTime'");
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_choice_device_aty_ok, "method 'clickOk'");
    okView = view;
    // Repeated taps on OK are debounced too, which limits duplicate sends of clickOk's commands.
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
    LimitTimeDetailActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to its views.
    target.mTvBeginTime = null;
    target.mTvEndTime = null;
    target.mBtWeek1 = null;
    target.mBtWeek2 = null;
    target.mBtWeek3 = null;
    target.mBtWeek4 = null;
    target.mBtWeek5 = null;
    target.mBtWeek6 = null;
    target.mBtWeek7 = null;

    // Each anonymous listener captures the target, so removing it drops the view's path back to
    // the activity.
    btWeek1View.setOnClickListener(null);
    btWeek1View = null;
    btWeek2View.setOnClickListener(null);
    btWeek2View = null;
    btWeek3View.setOnClickListener(null);
    btWeek3View = null;
    btWeek4View.setOnClickListener(null);
    btWeek4View = null;
    btWeek5View.setOnClickListener(null);
    btWeek5View = null;
    btWeek6View.setOnClickListener(null);
    btWeek6View = null;
    btWeek7View.setOnClickListener(null);
    btWeek7View = null;
    beginTimeView.setOnClickListener(null);
    beginTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
