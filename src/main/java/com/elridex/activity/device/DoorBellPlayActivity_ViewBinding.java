/*
 * Connects DoorBellPlayActivity to its layout. The header edit icon found in the root view calls
 * clickChangeName through a debouncing listener. unbind clears that listener and both references,
 * and a second unbind throws IllegalStateException. The one-argument constructor uses the window's
 * decor view as the root.
 */
package com.elridex.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class DoorBellPlayActivity_ViewBinding implements Unbinder {
  private DoorBellPlayActivity target;

  private View clickChangeNameView;

  @UiThread
  public DoorBellPlayActivity_ViewBinding(DoorBellPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoorBellPlayActivity_ViewBinding(final DoorBellPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the edit icon, naming clickChangeName in its
    // message.
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_edit, "method 'clickChangeName'");
    clickChangeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clickChangeNameView.setOnClickListener(null);
    clickChangeNameView = null;
  }
}
