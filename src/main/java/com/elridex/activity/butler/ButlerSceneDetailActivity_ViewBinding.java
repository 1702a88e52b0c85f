/*
 * Binds ButlerSceneDetailActivity's room label, three scene images and two state buttons to its
 * fields, attaches click handlers to those five views and to the room-selection layout and confirm
 * button, and releases all of it in unbind. Each view that is both a field and a click target is
 * found once, cast to its field type, and kept in one of the numbered view fields so its listener
 * can be removed later. unbind may be called only once per binding.
 */
package com.elridex.activity.butler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ButlerSceneDetailActivity_ViewBinding implements Unbinder {
  private ButlerSceneDetailActivity target;

  private View view2131821036;

  private View view2131821037;

  private View view2131821038;

  private View view2131821034;

  private View view2131821035;

  private View view2131820696;

  private View view2131820885;

  @UiThread
  public ButlerSceneDetailActivity_ViewBinding(ButlerSceneDetailActivity target) {
    // Without an explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ButlerSceneDetailActivity_ViewBinding(final ButlerSceneDetailActivity target,
      View source) {
    this.target = target;

    this.target.mTvRoom = Utils.findRequiredViewAsType(source, R.id.tv_butler_scene_detail_room, "field 'mTvRoom'", TextView.class);
    // view is reused for each field-and-click lookup; its value is copied into a dedicated field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_scene_at_home, "field 'mIvSceneAtHome' and method 'clickSceneAtHome'");
    // castView checks the type separately from findRequiredView so the error message can name the
    // field, while the lookup message names both the field and the method.
    this.target.mIvSceneAtHome = Utils.castView(view, R.id.iv_scene_at_home, "field 'mIvSceneAtHome'", ImageView.class);
    view2131821036 = view;
    // Taps are delivered through debounced listeners, so a quick second tap does not call the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneAtHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scene_out, "field 'mIvSceneOut' and method 'clickSceneOut'");
    this.target.mIvSceneOut = Utils.castView(view, R.id.iv_scene_out, "field 'mIvSceneOut'", ImageView.class);
    view2131821037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scene_sleep, "field 'mIvSceneSleep' and method 'clickSceneSleep'");
    this.target.mIvSceneSleep = Utils.castView(view, R.id.iv_scene_sleep, "field 'mIvSceneSleep'", ImageView.class);
    view2131821038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneSleep();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_butler_scene_detail_active, "field 'mBtActive' and method 'clickActive'");
    this.target.mBtActive = Utils.castView(view, R.id.bt_butler_scene_detail_active, "field 'mBtActive'", Button.class);
    view2131821034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActive();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_butler_scene_detail_inactive, "field 'mBtInactive' and method 'clickInactive'");
    this.target.mBtInactive = Utils.castView(view, R.id.bt_butler_scene_detail_inactive, "field 'mBtInactive'", Button.class);
    view2131821035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInactive();
      }
    });
    // These two views are click targets only, so they are stored straight into their fields
    // without a cast.
    view2131820696 = Utils.findRequiredView(source, R.id.llayout_butler_scene_detail_sel_room, "method 'clickSelectRoom'");
    view2131820696.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectRoom();
      }
    });
    view2131820885 = Utils.findRequiredView(source, R.id.bt_choice_device_aty_ok, "method 'clickOk'");
    view2131820885.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ButlerSceneDetailActivity target = this.target;
    // Clearing target first makes any further unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields does not affect the numbered fields, which still hold the
    // views when their listeners are removed below.
    target.mTvRoom = null;
    target.mIvSceneAtHome = null;
    target.mIvSceneOut = null;
    target.mIvSceneSleep = null;
    target.mBtActive = null;
    target.mBtInactive = null;

    // Every listener set in the constructor is detached here, so none keeps the activity reachable
    // through its captured target.
    view2131821036.setOnClickListener(null);
    view2131821036 = null;
    view2131821037.setOnClickListener(null);
    view2131821037 = null;
    view2131821038.setOnClickListener(null);
    view2131821038 = null;
    view2131821034.setOnClickListener(null);
    view2131821034 = null;
    view2131821035.setOnClickListener(null);
    view2131821035 = null;
    view2131820696.setOnClickListener(null);
    view2131820696 = null;
    view2131820885.setOnClickListener(null);
    view2131820885 = null;
  }
}
