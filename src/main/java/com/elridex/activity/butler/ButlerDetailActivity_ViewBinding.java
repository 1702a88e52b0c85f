/*
 * Connects ButlerDetailActivity's fields to its views and routes taps on four views to its click
 * handlers, then undoes all of it in unbind. The constructor looks each view up under the given
 * root and fails if a required one is missing or has the wrong type; unbind clears the fields and
 * listeners so the activity's views can be released, and may run only once.
 */
package com.elridex.activity.butler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ButlerDetailActivity_ViewBinding implements Unbinder {
  private ButlerDetailActivity target;

  private View viewAddTrigger;

  private View viewAddLimit;

  private View viewExecEvent;

  private View viewHook;

  @UiThread
  public ButlerDetailActivity_ViewBinding(ButlerDetailActivity target) {
    // With no root given, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ButlerDetailActivity_ViewBinding(final ButlerDetailActivity target, View source) {
    this.target = target;

    this.target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_butler_detail_name, "field 'mEtName'", EditText.class);
    // Both RecyclerViews are only bound here; their adapters are left to the activity.
    this.target.mRvTrigger = Utils.findRequiredViewAsType(source, R.id.rv_butler_detail_trigger_event, "field 'mRvTrigger'", RecyclerView.class);
    this.target.mRvLimit = Utils.findRequiredViewAsType(source, R.id.rv_butler_detail_limit_event, "field 'mRvLimit'", RecyclerView.class);
    this.target.mTvTaskNumber = Utils.findRequiredViewAsType(source, R.id.tv_butler_detail_task_number, "field 'mTvTaskNumber'", TextView.class);
    viewAddTrigger = Utils.findRequiredView(source, R.id.tv_butler_detail_add_trigger_event, "method 'clickAddTrigger'");
    // Each listener is a DebouncingOnClickListener, so a burst of taps is collapsed rather than
    // calling the handler repeatedly.
    viewAddTrigger.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddTrigger();
      }
    });
    viewAddLimit = Utils.findRequiredView(source, R.id.tv_butler_detail_add_limit_event, "method 'clickAddLimit'");
    viewAddLimit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddLimit();
      }
    });
    viewExecEvent = Utils.findRequiredView(source, R.id.tv_butler_detail_add_exec_event, "method 'clickExecEvent'");
    viewExecEvent.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExecEvent();
      }
    });
    viewHook = Utils.findRequiredView(source, R.id.tv_com_include_head_hook, "method 'clickOk'");
    viewHook.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ButlerDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mRvTrigger = null;
    target.mRvLimit = null;
    target.mTvTaskNumber = null;

    // Listeners are detached before the references are dropped, so the view no longer holds the
    // anonymous listener that points back at the target.
    viewAddTrigger.setOnClickListener(null);
    viewAddTrigger = null;
    viewAddLimit.setOnClickListener(null);
    viewAddLimit = null;
    viewExecEvent.setOnClickListener(null);
    viewExecEvent = null;
    viewHook.setOnClickListener(null);
    viewHook = null;
  }
}
