/*
 * Connects `RelayConfigActivity`'s view fields and click methods to its layout. The constructor
 * looks up the title, the hidden icon and the list, and attaches debouncing click listeners that
 * call `clickHidden`, `clickRename` and `clickTimingAdd`. It keeps the three clickable views so
 * that `unbind` can detach their listeners and clear every reference.
 */
package com.elridex.activity.device.relay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class RelayConfigActivity_ViewBinding implements Unbinder {
  private RelayConfigActivity target;

  private View hiddenView;

  private View renameView;

  private View timingAddView;

  @UiThread
  public RelayConfigActivity_ViewBinding(RelayConfigActivity target) {
    // With no root view given, lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelayConfigActivity_ViewBinding(final RelayConfigActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_title, "field 'mTvTitle'", TextView.class);
    // The hidden icon is both a bound field and a click target, so the same view fills the field
    // and gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_relay_config_aty_hidden, "field 'mIvHidden' and method 'clickHidden'");
    target.mIvHidden = Utils.castView(view, R.id.iv_relay_config_aty_hidden, "field 'mIvHidden'", ImageView.class);
    hiddenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHidden();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_edit, "method 'clickRename'");
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRename();
      }
    });
    view = Utils.findRequiredView(source, R.id.llayout_relay_config_timing_add, "method 'clickTimingAdd'");
    timingAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTimingAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RelayConfigActivity target = this.target;
    // A cleared target marks the bindings as already released, so a second `unbind` call throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvHidden = null;
    target.mRecyclerView = null;

    // Listeners are removed before the view references are dropped, so the old views no longer
    // call back into the activity.
    hiddenView.setOnClickListener(null);
    hiddenView = null;
    renameView.setOnClickListener(null);
    renameView = null;
    timingAddView.setOnClickListener(null);
    timingAddView = null;
  }
}
