/*
 * Binds JournalFragment's two tab TextViews and connects five clickable views in a given root to
 * the fragment's click methods, each through DebouncingOnClickListener, which ignores rapid repeat
 * clicks. Each view is stored in a field so unbind can later remove its listener and drop the
 * references. Unbind can run only once per binding; a second call throws.
 */
package com.elridex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class JournalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private JournalFragment target;

  private View view2131821048;

  private View view2131821049;

  private View view2131821074;

  private View view2131821076;

  private View view2131821075;

  @UiThread
  public JournalFragment_ViewBinding(final JournalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method if the layout lacks this
    // id, and castView checks that the view is a TextView before it is stored on the fragment.
    view = Utils.findRequiredView(source, R.id.tv_device_list_frag_tab_device, "field 'mTvSecurity' and method 'clickSecurity'");
    target.mTvSecurity = Utils.castView(view, R.id.tv_device_list_frag_tab_device, "field 'mTvSecurity'", TextView.class);
    view2131821048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSecurity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_device_list_frag_tab_sensor, "field 'mTvButler' and method 'clickButler'");
    target.mTvButler = Utils.castView(view, R.id.tv_device_list_frag_tab_sensor, "field 'mTvButler'", TextView.class);
    view2131821049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButler();
      }
    });
    // The date arrows and the date label are kept only for their click listeners; the fragment
    // holds no field for them.
    view = Utils.findRequiredView(source, R.id.iv_journal_date_last, "method 'clickPlayBackDateLast'");
    view2131821074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateLast();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_journal_date_next, "method 'clickPlayBackDateNext'");
    view2131821076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayBackDateNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_journal_date, "method 'clickSelectDate'");
    view2131821075 = view;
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
    JournalFragment target = this.target;
    // Clearing target before the rest of the work means any later call fails here instead of
    // acting on stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSecurity = null;
    target.mTvButler = null;

    // Each listener is removed before its field is cleared, so the views keep no reference back to
    // the fragment.
    view2131821048.setOnClickListener(null);
    view2131821048 = null;
    view2131821049.setOnClickListener(null);
    view2131821049 = null;
    view2131821074.setOnClickListener(null);
    view2131821074 = null;
    view2131821076.setOnClickListener(null);
    view2131821076 = null;
    view2131821075.setOnClickListener(null);
    view2131821075 = null;
  }
}
