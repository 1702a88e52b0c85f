/*
 * Wires the quick-control task screen's header title, list, add button and header hook into
 * TaskActivity fields and a shared onClick(View) through ButterKnife. Construction must finish
 * before the activity reads these fields. unbind clears the fields and the listeners, and a second
 * unbind throws.
 */
package com.elridex.activity.fastCtrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  private View viewBtTaskAtyAdd;

  private View viewIvComIncludeHeadHook;

  @UiThread
  public TaskActivity_ViewBinding(TaskActivity target) {
    // Searching from the decor view covers the included header as well as the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both locates and casts, so a view of the wrong class fails here, with
    // the field name in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_task_aty_add, "method 'onClick'");
    viewBtTaskAtyAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_hook, "method 'onClick'");
    viewIvComIncludeHeadHook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskActivity target = this.target;
    // Reading target into a local first lets the fields be cleared after this.target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;

    viewBtTaskAtyAdd.setOnClickListener(null);
    viewBtTaskAtyAdd = null;
    viewIvComIncludeHeadHook.setOnClickListener(null);
    viewIvComIncludeHeadHook = null;
  }
}
