/*
 * Wires ResetCameraTipActivity's OK button to clickBtReady and removes that wiring in unbind; no
 * activity fields are bound, only the click. Views are searched under the window's decor view
 * unless a root is given, and unbind throws if called a second time.
 */
package com.elridex.activity.video.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class ResetCameraTipActivity_ViewBinding implements Unbinder {
    private ResetCameraTipActivity target;
    private View okButtonView;

    @UiThread
    public ResetCameraTipActivity_ViewBinding(ResetCameraTipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetCameraTipActivity_ViewBinding(ResetCameraTipActivity target, View source) {
        this.target = target;

        View view;
        // Fails with the method name in its message if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.bt_reset_camera_tip_ok, "method 'clickBtReady'");
        okButtonView = view;
        // The debouncing listener drops a tap that closely follows another, limiting repeated
        // launches of the WiFi step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtReady();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetCameraTipActivity target = this.target;
        // A null target marks a binding that was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
