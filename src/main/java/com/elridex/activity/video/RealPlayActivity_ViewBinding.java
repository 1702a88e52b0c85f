/*
 * Attaches click handlers for RealPlayActivity: the last-date and next-date views and the date
 * layout each call the matching activity method. No activity fields are bound, so unbind only
 * detaches the three listeners and drops the stored views and target.
 */
package com.elridex.activity.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class RealPlayActivity_ViewBinding implements Unbinder {
  private RealPlayActivity target;

  private View viewDateLast;

  private View viewDateNext;

  private View viewSelectDate;

  @UiThread
  public RealPlayActivity_ViewBinding(RealPlayActivity target) {
    // Looks up ids from the window's decor view, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealPlayActivity_ViewBinding(final RealPlayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_journal_date_last, "method 'clickPlayBackDateLast'");
    viewDateLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateLast();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_journal_date_next, "method 'clickPlayBackDateNext'");
    viewDateNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_journal_date, "method 'clickSelectDate'");
    viewSelectDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws here, so the view fields, already nulled, are never touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDateLast.setOnClickListener(null);
    viewDateLast = null;
    viewDateNext.setOnClickListener(null);
    viewDateNext = null;
    viewSelectDate.setOnClickListener(null);
    viewSelectDate = null;
  }
}
