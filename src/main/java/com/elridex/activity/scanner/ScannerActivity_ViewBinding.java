/*
 * Attaches a ScannerActivity's scanner view and flashlight image from a root view and keeps each
 * clicked view in a field. This lets unbind later remove the listeners and null the activity's
 * fields. A binding can be unbound only once, and a second call throws.
 */
package com.elridex.activity.scanner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;
import com.mylhyl.zxing.scanner.ScannerView;

/**
 * Binds ScannerActivity's views and routes clicks on the flashlight, bt_2 and the header edit
 * button to clickFlashlight, clickPickFromGallery and clickInput.
 */
public class ScannerActivity_ViewBinding implements Unbinder {
  private ScannerActivity target;

  private View view2131231288;

  private View view2131230954;

  private View view2131231284;

  @UiThread
  public ScannerActivity_ViewBinding(ScannerActivity target) {
    // Uses the decor view as the lookup root, so this must run after setContentView;
    // ButterKnife.bind(this) in initUI meets that.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScannerActivity_ViewBinding(final ScannerActivity target, View source) {
    this.target = target;

    View view;
    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.scannerView, "field 'mScannerView'", ScannerView.class);
    // One lookup serves as both the typed mIvFlashlight field and the click source; a missing view
    // fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.iv_scanner_flashlight, "field 'mIvFlashlight' and method 'clickFlashlight'");
    target.mIvFlashlight = Utils.castView(view, R.id.iv_scanner_flashlight, "field 'mIvFlashlight'", ImageView.class);
    view2131231288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlashlight();
      }
    });
    // bt_2 and the header edit button have listeners but no fields, because the activity only
    // reacts to their clicks.
    view = Utils.findRequiredView(source, R.id.bt_2, "method 'clickPickFromGallery'");
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPickFromGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_com_include_head_edit, "method 'clickInput'");
    view2131231284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInput();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerActivity target = this.target;
    // Setting target to null before clearing means a repeated unbind fails here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
    target.mIvFlashlight = null;

    // Clearing the listeners releases the anonymous classes that keep a reference to the finished
    // activity.
    view2131231288.setOnClickListener(null);
    view2131231288 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131231284.setOnClickListener(null);
    view2131231284 = null;
  }
}
