/*
 * Connects HomeActivity's annotated fields and click methods to views in its window. The
 * constructor looks up each view and attaches debounced listeners, and unbind later clears the
 * fields and listeners exactly once.
 */
package com.elridex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.custom.CircleImageView;
import com.elridex.smarthome.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Each view with a listener is kept in a field so unbind can remove that listener.
   */
  private View view2131820914;

  private View view2131821069;

  private View view2131820916;

  private View view2131820918;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the decor view as the root, so all lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_title, "field 'mTvTitle'", TextView.class);
    // The room label is both a bound field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_com_include_head_room, "field 'mTvRoom' and method 'clickRoom'");
    target.mTvRoom = Utils.castView(view, R.id.tv_com_include_head_room, "field 'mTvRoom'", TextView.class);
    view2131820914 = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoom();
      }
    });
    target.mCIVUserHeadImage = Utils.findRequiredViewAsType(source, R.id.civ_home_aty_head, "field 'mCIVUserHeadImage'", CircleImageView.class);
    target.mLLayoutMenu = Utils.findRequiredViewAsType(source, R.id.llayout_home_menu, "field 'mLLayoutMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llayout_home_menu_head, "method 'clickMenuHead'");
    view2131821069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_aty_head_add, "method 'clickAdd'");
    view2131820916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_setting, "method 'clickHeadSetting'");
    view2131820918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHeadSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind fails, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRoom = null;
    target.mCIVUserHeadImage = null;
    target.mLLayoutMenu = null;

    // Removing the listeners stops the views from keeping references to the activity after unbind.
    view2131820914.setOnClickListener(null);
    view2131820914 = null;
    view2131821069.setOnClickListener(null);
    view2131821069 = null;
    view2131820916.setOnClickListener(null);
    view2131820916 = null;
    view2131820918.setOnClickListener(null);
    view2131820918 = null;
  }
}
