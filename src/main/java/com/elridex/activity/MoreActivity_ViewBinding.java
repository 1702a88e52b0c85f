/*
 * Attaches a debounced click listener to MoreActivity's room header that calls clickRoom, and
 * keeps that view so unbind can detach it. unbind clears the target first, so calling it twice
 * throws.
 */
package com.elridex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class MoreActivity_ViewBinding implements Unbinder {
  private MoreActivity target;

  private View view2131820914;

  @UiThread
  public MoreActivity_ViewBinding(MoreActivity target) {
    // Searches the activity's decor view, so setContentView must have run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreActivity_ViewBinding(final MoreActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_com_include_head_room, "method 'clickRoom'");
    view2131820914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131820914.setOnClickListener(null);
    view2131820914 = null;
  }
}
