/*
 * Binds InputSerialActivity's serial text field and attaches debounced click handlers that call
 * clickNext and clickScan. Both clickable views are kept so unbind can detach them after clearing
 * the activity's field. A second unbind throws.
 */
package com.elridex.activity.video.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class InputSerialActivity_ViewBinding implements Unbinder {
  private InputSerialActivity target;

  private View view2131820786;

  private View view2131820785;

  @UiThread
  public InputSerialActivity_ViewBinding(InputSerialActivity target) {
    // The lookup root is the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputSerialActivity_ViewBinding(final InputSerialActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming mEtInputSerial, if the id is absent or the view is not an EditText.
    target.mEtInputSerial = Utils.findRequiredViewAsType(source, R.id.et_input_serial, "field 'mEtInputSerial'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_input_serial_next, "method 'clickNext'");
    view2131820786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_input_serial_scan, "method 'clickScan'");
    view2131820785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing mEtInputSerial after this.target is
    // nulled.
    InputSerialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInputSerial = null;

    view2131820786.setOnClickListener(null);
    view2131820786 = null;
    view2131820785.setOnClickListener(null);
    view2131820785 = null;
  }
}
