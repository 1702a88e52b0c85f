/*
 * Connects the two buttons of FirstStepReadyActivity to clickBtReady and clickBtReadyReset through
 * debounced click listeners. Each button is kept in a field so unbind can remove its listener. No
 * activity fields are bound.
 */
package com.elridex.activity.video.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class FirstStepReadyActivity_ViewBinding implements Unbinder {
  private FirstStepReadyActivity target;

  private View view2131820768;

  private View view2131820769;

  @UiThread
  public FirstStepReadyActivity_ViewBinding(FirstStepReadyActivity target) {
    // Takes the decor view as the lookup root, so both buttons must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstStepReadyActivity_ViewBinding(final FirstStepReadyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the string names the method in that error.
    view = Utils.findRequiredView(source, R.id.bt_first_step_ready, "method 'clickBtReady'");
    view2131820768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtReady();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_first_step_ready_reset, "method 'clickBtReadyReset'");
    view2131820769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtReadyReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeated unbind throws here before it reaches the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131820768.setOnClickListener(null);
    view2131820768 = null;
    view2131820769.setOnClickListener(null);
    view2131820769 = null;
  }
}
