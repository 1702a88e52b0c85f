/*
 * Wires PlayBackActivity's views for ButterKnife. The constructor finds four views and stores them
 * in the activity's fields, then attaches click handlers to four more views that call the matching
 * activity methods. The clickable views are kept in fields so unbind can detach their listeners.
 * unbind then nulls the activity's fields and this binding's references, and it may run only once.
 */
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

public class PlayBackActivity_ViewBinding implements Unbinder {
  private PlayBackActivity target;

  private View viewSelectDate;

  private View viewDateLast;

  private View viewDateNext;

  private View viewAnswer;

  @UiThread
  public PlayBackActivity_ViewBinding(PlayBackActivity target) {
    // Uses the window's decor view as the root, so ids are found anywhere in the activity's layout
    // once the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayBackActivity_ViewBinding(final PlayBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type. The
    // string names the field in that error.
    target.mTvPlayBackDate = Utils.findRequiredViewAsType(source, R.id.tv_play_back_date, "field 'mTvPlayBackDate'", TextView.class);
    target.mTvPlayBackType = Utils.findRequiredViewAsType(source, R.id.tv_play_back_type, "field 'mTvPlayBackType'", TextView.class);
    target.mCsmTimeAxisLayout = Utils.findRequiredViewAsType(source, R.id.csmTimeAxisLayout, "field 'mCsmTimeAxisLayout'", CsmTimeAxisLayout.class);
    target.mLLayoutContentEmptyTip = Utils.findRequiredViewAsType(source, R.id.com_llayout_content_empty_tip2, "field 'mLLayoutContentEmptyTip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play_back_date_select, "method 'clickSelectDate'");
    viewSelectDate = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // run again, so a double tap calls clickSelectDate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_back_date_last, "method 'clickPlayBackDateLast'");
    viewDateLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateLast();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_back_date_next, "method 'clickPlayBackDateNext'");
    viewDateNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_back_answer, "method 'clickPlayBackAnswer'");
    viewAnswer = view;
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
    // The target is copied to a local first because this.target is nulled before the activity's
    // fields are cleared through it.
    PlayBackActivity target = this.target;
    // A second unbind throws here instead of passing without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPlayBackDate = null;
    target.mTvPlayBackType = null;
    target.mCsmTimeAxisLayout = null;
    target.mLLayoutContentEmptyTip = null;

    // Detaching each listener stops the views from holding the activity through the handlers.
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
    viewDateLast.setOnClickListener(null);
    viewDateLast = null;
    viewDateNext.setOnClickListener(null);
    viewDateNext = null;
    viewAnswer.setOnClickListener(null);
    viewAnswer = null;
  }
}
