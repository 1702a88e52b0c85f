/*
 * Connects `SecurityActivity` to its layout with ButterKnife. The three state icons are bound as
 * fields only. Each of the five buttons is bound as a field and given a debouncing click listener
 * that calls the matching handler on the activity. The button views are also kept in this object
 * so `unbind` can detach their listeners later. `unbind` must run at most once; it nulls every
 * bound field and listener.
 */
package com.elridex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class SecurityActivity_ViewBinding implements Unbinder {
  private SecurityActivity target;

  /**
   * The button views are held here so `unbind` can remove their listeners after the activity's
   * fields have been cleared.
   */
  private View viewIndoor;

  private View viewPerimeter;

  private View viewGarden;

  private View viewAllOn;

  private View viewAllOff;

  @UiThread
  public SecurityActivity_ViewBinding(SecurityActivity target) {
    // The window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    // These icons show state only and get no click listener.
    target.mIvIndoorState = Utils.findRequiredViewAsType(source, R.id.iv_security_state_indoor, "field 'mIvIndoorState'", ImageView.class);
    target.mIvPerimeterState = Utils.findRequiredViewAsType(source, R.id.iv_security_state_perimeter, "field 'mIvPerimeterState'", ImageView.class);
    target.mIvGardenState = Utils.findRequiredViewAsType(source, R.id.iv_security_state_garden, "field 'mIvGardenState'", ImageView.class);
    View view;
    // The description string names both the field and the handler, and it is used in the error
    // raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_security_indoor, "field 'mIvIndoor' and method 'clickIndoor'");
    // Checks that the found view is an `ImageView` before assigning it to the field.
    target.mIvIndoor = Utils.castView(view, R.id.iv_security_indoor, "field 'mIvIndoor'", ImageView.class);
    viewIndoor = view;
    // `DebouncingOnClickListener` drops a click that follows another too closely, so a quick
    // double tap sends one command instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIndoor();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_security_perimeter, "field 'mIvPerimeter' and method 'clickPerimeter'");
    target.mIvPerimeter = Utils.castView(view, R.id.iv_security_perimeter, "field 'mIvPerimeter'", ImageView.class);
    viewPerimeter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPerimeter();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_security_garden, "field 'mIvGarden' and method 'clickGarden'");
    target.mIvGarden = Utils.castView(view, R.id.iv_security_garden, "field 'mIvGarden'", ImageView.class);
    viewGarden = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGarden();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_security_all_on, "field 'mIvAllOn' and method 'clickAllOn'");
    target.mIvAllOn = Utils.castView(view, R.id.iv_security_all_on, "field 'mIvAllOn'", ImageView.class);
    viewAllOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_security_all_off, "field 'mIvAllOff' and method 'clickAllOff'");
    target.mIvAllOff = Utils.castView(view, R.id.iv_security_all_off, "field 'mIvAllOff'", ImageView.class);
    viewAllOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllOff();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityActivity target = this.target;
    // A second `unbind` call throws, because `target` is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIndoorState = null;
    target.mIvPerimeterState = null;
    target.mIvGardenState = null;
    target.mIvIndoor = null;
    target.mIvPerimeter = null;
    target.mIvGarden = null;
    target.mIvAllOn = null;
    target.mIvAllOff = null;

    // Removing each listener drops the anonymous listener objects, which hold a reference to the
    // activity.
    viewIndoor.setOnClickListener(null);
    viewIndoor = null;
    viewPerimeter.setOnClickListener(null);
    viewPerimeter = null;
    viewGarden.setOnClickListener(null);
    viewGarden = null;
    viewAllOn.setOnClickListener(null);
    viewAllOn = null;
    viewAllOff.setOnClickListener(null);
    viewAllOff = null;
  }
}
