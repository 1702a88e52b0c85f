/*
 * Binds a ComScannerActivity's scanner view and flashlight image from a root view, and routes
 * clicks on the flashlight and the header gallery button to the activity's clickFlashlight and
 * clickGallery. The clicked views are kept in fields so that unbind can detach their listeners and
 * clear the activity's fields; a binding can be unbound only once, and a second call throws.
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

public class ComScannerActivity_ViewBinding implements Unbinder {
  private ComScannerActivity target;

  private View view2131230847;

  private View view2131231288;

  @UiThread
  public ComScannerActivity_ViewBinding(ComScannerActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComScannerActivity_ViewBinding(final ComScannerActivity target, View source) {
    this.target = target;

    View view;
    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.scannerView, "field 'mScannerView'", ScannerView.class);
    // The flashlight view is looked up once and serves both as the typed field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.iv_scanner_flashlight, "field 'mIvFlashlight' and method 'clickFlashlight'");
    target.mIvFlashlight = Utils.castView(view, R.id.iv_scanner_flashlight, "field 'mIvFlashlight'", ImageView.class);
    view2131231288 = view;
    // Debounced, so a rapid double tap reaches clickFlashlight only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlashlight();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_com_include_head_gallery, "method 'clickGallery'");
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGallery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComScannerActivity target = this.target;
    // Clearing target before anything else makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
    target.mIvFlashlight = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    view2131231288.setOnClickListener(null);
    view2131231288 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
  }
}
