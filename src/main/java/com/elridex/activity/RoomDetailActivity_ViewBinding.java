/*
 * Connects a RoomDetailActivity to its views: it looks up the title and floor text views and the
 * three scene image views, casts them to their types and stores them in the activity's fields.
 * Each scene view also gets a debounced click listener that calls the matching scene method on the
 * activity. The views are kept so unbind can detach their listeners. unbind clears both the
 * activity's fields and this object's references, and works only once.
 */
package com.elridex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class RoomDetailActivity_ViewBinding implements Unbinder {

  private RoomDetailActivity target;

  /**
   * These references exist only so unbind can detach the click listeners.
   */
  private View sceneAtHomeView;

  private View sceneOutView;

  private View sceneSleepView;

  @UiThread
  public RoomDetailActivity_ViewBinding(RoomDetailActivity target) {
    // With no source given, views are looked up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomDetailActivity_ViewBinding(final RoomDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_title, "field 'mTvTitle'", TextView.class);
    target.mTvFloor = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_floor, "field 'mTvFloor'", TextView.class);
    // The lookup fails when the id is missing, and the description names the field and method for
    // that error message. The cast then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_scene_at_home, "field 'mIvSceneAtHome' and method 'clickSceneAtHome'");
    target.mIvSceneAtHome = Utils.castView(view, R.id.iv_scene_at_home, "field 'mIvSceneAtHome'", ImageView.class);
    sceneAtHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneAtHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scene_out, "field 'mIvSceneOut' and method 'clickSceneOut'");
    target.mIvSceneOut = Utils.castView(view, R.id.iv_scene_out, "field 'mIvSceneOut'", ImageView.class);
    sceneOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scene_sleep, "field 'mIvSceneSleep' and method 'clickSceneSleep'");
    target.mIvSceneSleep = Utils.castView(view, R.id.iv_scene_sleep, "field 'mIvSceneSleep'", ImageView.class);
    sceneSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneSleep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailActivity target = this.target;
    // A second call, after target has been set to null, throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvFloor = null;
    target.mIvSceneAtHome = null;
    target.mIvSceneOut = null;
    target.mIvSceneSleep = null;

    // Removing each listener drops the anonymous click object, which holds a reference to the
    // activity.
    sceneAtHomeView.setOnClickListener(null);
    sceneAtHomeView = null;
    sceneOutView.setOnClickListener(null);
    sceneOutView = null;
    sceneSleepView.setOnClickListener(null);
    sceneSleepView = null;
  }
}
