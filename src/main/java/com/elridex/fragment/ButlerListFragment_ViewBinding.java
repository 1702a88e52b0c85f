/*
 * Binds ButlerListFragment: the constructor fills its RecyclerView field and sends clicks on
 * tv_add to clickAdd through a debouncing listener. unbind clears both and may run only once; a
 * second call throws IllegalStateException.
 */
package com.elridex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ButlerListFragment_ViewBinding implements Unbinder {
  private ButlerListFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewTvAdd;

  @UiThread
  public ButlerListFragment_ViewBinding(final ButlerListFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'clickAdd'");
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ButlerListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener drops the anonymous listener's hold on the fragment.
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
  }
}
