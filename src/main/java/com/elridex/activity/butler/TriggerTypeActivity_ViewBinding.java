/*
 * Connects TriggerTypeActivity's annotated fields and click handlers to views under a root, and
 * undoes that wiring on unbind. The constructor finds each required view, assigns the four
 * TextView fields and attaches debounced click listeners to the three row layouts. Those listeners
 * call the activity's click methods. The row views are kept in fields so unbind can detach their
 * listeners. unbind works once: it clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.elridex.activity.butler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class TriggerTypeActivity_ViewBinding implements Unbinder {

  private TriggerTypeActivity target;

  @UiThread
  public TriggerTypeActivity_ViewBinding(TriggerTypeActivity target) {
    // With no root given, the activity window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TriggerTypeActivity_ViewBinding(final TriggerTypeActivity target, View source) {
    this.target = target;

    View view;
    target.mTvSceneDesc =
        Utils.findRequiredViewAsType(source, R.id.tv_trigger_type_scene_desc, "field 'mTvSceneDesc'",
            TextView.class);
    target.mTvDeviceDesc =
        Utils.findRequiredViewAsType(source, R.id.tv_trigger_type_device_desc, "field 'mTvDeviceDesc'",
            TextView.class);
    target.mTvTimeDesc =
        Utils.findRequiredViewAsType(source, R.id.tv_trigger_type_time_desc, "field 'mTvTimeDesc'",
            TextView.class);
    target.mTvTime =
        Utils.findRequiredViewAsType(source, R.id.tv_trigger_type_time, "field 'mTvTime'",
            TextView.class);
    // The local view is reused for each row, so each row is copied to its own field before the
    // variable is overwritten.
    view = Utils.findRequiredView(source, R.id.llayout_trigger_type_scene, "method 'clickSceneType'");
    view2131820874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSceneType();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_trigger_type_device, "method 'clickDeviceType'");
    view2131820876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeviceType();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_trigger_type_time, "method 'clickTimeType'");
    view2131820878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTimeType();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TriggerTypeActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails
    // immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSceneDesc = null;
    target.mTvDeviceDesc = null;
    target.mTvTimeDesc = null;
    target.mTvTime = null;

    // Listeners are removed because the anonymous listeners capture the activity through target.
    view2131820874.setOnClickListener(null);
    view2131820874 = null;
    view2131820876.setOnClickListener(null);
    view2131820876 = null;
    view2131820878.setOnClickListener(null);
    view2131820878 = null;
  }

  private View view2131820874;

  private View view2131820876;

  private View view2131820878;
}
