/*
 * Connects RelayActivity's annotated fields and click methods to its views. The constructor looks
 * up each required view by id, stores it in the target's field, and attaches debounced listeners
 * that call clickMenu, clickSetHiddenCancel and clickSetHiddenOk. unbind clears those fields,
 * detaches the listeners, and may run only once.
 */
package com.elridex.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class RelayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private RelayActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewMenu;

  private View viewSetHiddenCancel;

  private View viewSetHiddenOk;

  @UiThread
  public RelayActivity_ViewBinding(RelayActivity target) {
    // Searches from the window's decor view, so it finds the views only after setContentView, as
    // onCreate does before initUI.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelayActivity_ViewBinding(final RelayActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type, naming the field in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_title, "field 'mTvTitle'", TextView.class);
    target.mLLayoutConfirmSetHidden = Utils.findRequiredViewAsType(source, R.id.llayout_confirm_dialog_bottom2, "field 'mLLayoutConfirmSetHidden'", LinearLayout.class);
    // The menu icon is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_menu1, "field 'mIvMenu' and method 'clickMenu'");
    target.mIvMenu = Utils.castView(view, R.id.iv_com_include_head_menu1, "field 'mIvMenu'", ImageView.class);
    viewMenu = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.com_bt_confirm_dialog_cancel2, "method 'clickSetHiddenCancel'");
    viewSetHiddenCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetHiddenCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.com_bt_confirm_dialog_ok2, "method 'clickSetHiddenOk'");
    viewSetHiddenOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetHiddenOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RelayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLLayoutConfirmSetHidden = null;
    target.mIvMenu = null;
    target.mRecyclerView = null;

    // Removing the listeners drops their references to the activity.
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewSetHiddenCancel.setOnClickListener(null);
    viewSetHiddenCancel = null;
    viewSetHiddenOk.setOnClickListener(null);
    viewSetHiddenOk = null;
  }
}
