/*
 * Assigns SecondStepConnectWifiActivity's password field and WiFi name view from the layout and
 * routes the Next button to clickBtNext, then clears all of these in unbind. Lookups fail fast
 * with the field or method name if an id is missing or has the wrong type. The one-argument
 * constructor searches the window's decor view; unbind nulls the bound fields so the activity no
 * longer holds the views, and throws on a second call.
 */
package com.elridex.activity.video.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class SecondStepConnectWifiActivity_ViewBinding implements Unbinder {
    private SecondStepConnectWifiActivity target;
    private View nextButtonView;

    @UiThread
    public SecondStepConnectWifiActivity_ViewBinding(SecondStepConnectWifiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SecondStepConnectWifiActivity_ViewBinding(SecondStepConnectWifiActivity target, View source) {
        this.target = target;

        target.mEtWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_second_step_connect_wifi_pwd, "field 'mEtWifiPwd'", EditText.class);
        target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_second_step_connect_wifi_name, "field 'mTvWifiName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bt_second_step_connect_wifi_next, "method 'clickBtNext'");
        nextButtonView = view;
        // Debounced so a tap right after another is dropped, which limits double navigation to the
        // third step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtNext();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondStepConnectWifiActivity target = this.target;
        // A null target means unbind already ran; clearing it before the fields makes any later
        // call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtWifiPwd = null;
        target.mTvWifiName = null;

        // Detaching the listener drops its reference to the activity captured in the constructor.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
