package com.elridex.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.custom.timeAxis.CsmTimeAxisLayout;
import com.elridex.smarthome.R;

/**
 * Finds the views PlayBackActivity needs in its layout and wires four click handlers to them.
 * unbind releases both.
 */
public class PlayBackActivity_ViewBinding implements Unbinder {
  private PlayBackActivity target;

  /**
   * Views with click listeners are kept so that unbind can remove the listeners.
   */
  private View view2131821090;

  private View view2131821089;

  private View view2131821091;

  private View view2131821092;

  @UiThread
  public PlayBackActivity_ViewBinding(PlayBackActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayBackActivity_ViewBinding(final PlayBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_play_back_date, "field 'mTvPlayBackDate' and method 'clickSelectDate'");
    target.mTvPlayBackDate = Utils.castView(view, R.id.tv_play_back_date, "field 'mTvPlayBackDate'", TextView.class);
    view2131821090 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls clickSelectDate
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectDate();
      }
    });
    target.mTvPlayBackType = Utils.findRequiredViewAsType(source, R.id.tv_play_back_type, "field 'mTvPlayBackType'", TextView.class);
    target.mCsmTimeAxisLayout = Utils.findRequiredViewAsType(source, R.id.csmTimeAxisLayout, "field 'mCsmTimeAxisLayout'", CsmTimeAxisLayout.class);
    target.mLLayoutContentEmptyTip = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_empty_tip2, "field 'mLLayoutContentEmptyTip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play_back_date_last, "method 'clickPlayBackDateLast'");
    view2131821089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateLast();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_back_date_next, "method 'clickPlayBackDateNext'");
    view2131821091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_back_answer, "method 'clickPlayBackAnswer'");
    view2131821092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackAnswer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayBackActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so that a repeated call is caught by the check above.
    this.target = null;

    // Nulling the fields lets the activity's views be collected after unbind.
    target.mTvPlayBackDate = null;
    target.mTvPlayBackType = null;
    target.mCsmTimeAxisLayout = null;
    target.mLLayoutContentEmptyTip = null;

    view2131821090.setOnClickListener(null);
    view2131821090 = null;
    view2131821089.setOnClickListener(null);
    view2131821089 = null;
    view2131821091.setOnClickListener(null);
    view2131821091 = null;
    view2131821092.setOnClickListener(null);
    view2131821092 = null;
  }
}
