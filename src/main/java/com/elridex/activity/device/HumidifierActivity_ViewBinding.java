/*
 * Binds HumidifierActivity's annotated fields and click methods to views and later undoes the
 * binding. The constructor looks up each required view by id under the given root, which is the
 * window's decor view when none is given, and casts it to the field's type. For the five clickable
 * controls and the name-edit icon it installs a listener that calls the matching method on the
 * target. The six clickable views are kept here so unbind can detach their listeners; unbind nulls
 * the target's fields, and a second call finds target null and throws.
 */
package com.elridex.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class HumidifierActivity_ViewBinding implements Unbinder {
    private HumidifierActivity target;

    private View viewPowerOn;
    private View viewPowerOff;
    private View viewWindLow;
    private View viewWindMid;
    private View viewWindHigh;
    private View viewChangeName;

    @UiThread
    public HumidifierActivity_ViewBinding(HumidifierActivity target) {
        // Without an explicit root the lookup searches the whole window, so setContentView must
        // have run before this constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HumidifierActivity_ViewBinding(HumidifierActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field when the id is absent or
        // has another type, so a layout mismatch shows up at bind time rather than as a null
        // later.
        target.mTvHead = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_title,
                "field 'mTvHead'", TextView.class);
        target.mTvRoom = Utils.findRequiredViewAsType(source, R.id.tv_com_include_head_room,
                "field 'mTvRoom'", TextView.class);
        target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.pb_com_include_head,
                "field 'mLoadingPb'", ProgressBar.class);
        target.mIvDeviceBg = Utils.findRequiredViewAsType(source, R.id.iv_simple_device_bg,
                "field 'mIvDeviceBg'", ImageView.class);
        // Each clickable view is found once as a plain View and then cast for its field, so the
        // same view fills the field and receives the listener. The description names both, so a
        // lookup failure points at the field and the method.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_simple_device_power_on,
                "field 'mIvPowerOn' and method 'clickPowerOn'");
        target.mIvPowerOn = Utils.castView(view, R.id.iv_simple_device_power_on,
                "field 'mIvPowerOn'", ImageView.class);
        viewPowerOn = view;
        // DebouncingOnClickListener coalesces rapid repeated clicks, so a quick double tap calls
        // clickPowerOn only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPowerOn();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_simple_device_power_off,
                "field 'mIvPowerOff' and method 'clickPowerOff'");
        target.mIvPowerOff = Utils.castView(view, R.id.iv_simple_device_power_off,
                "field 'mIvPowerOff'", ImageView.class);
        viewPowerOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPowerOff();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cleaner_low_wind,
                "field 'mTvWindLow' and method 'clickWind0'");
        target.mTvWindLow = Utils.castView(view, R.id.tv_cleaner_low_wind,
                "field 'mTvWindLow'", TextView.class);
        viewWindLow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWind0();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cleaner_mid_wind,
                "field 'mTvWindMid' and method 'clickWind1'");
        target.mTvWindMid = Utils.castView(view, R.id.tv_cleaner_mid_wind,
                "field 'mTvWindMid'", TextView.class);
        viewWindMid = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWind1();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cleaner_high_wind,
                "field 'mTvWindHigh' and method 'clickWind2'");
        target.mTvWindHigh = Utils.castView(view, R.id.tv_cleaner_high_wind,
                "field 'mTvWindHigh'", TextView.class);
        viewWindHigh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWind2();
            }
        });
        // The edit icon has a handler but no field, so it is stored only for unbind.
        view = Utils.findRequiredView(source, R.id.iv_com_include_head_edit,
                "method 'clickChangeName'");
        viewChangeName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChangeName();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HumidifierActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second unbind throw instead of nulling
        // fields again.
        this.target = null;

        target.mTvHead = null;
        target.mTvRoom = null;
        target.mLoadingPb = null;
        target.mIvDeviceBg = null;
        target.mIvPowerOn = null;
        target.mIvPowerOff = null;
        target.mTvWindLow = null;
        target.mTvWindMid = null;
        target.mTvWindHigh = null;

        // The listeners capture the target, so removing them and dropping these view references
        // releases the activity after unbind.
        viewPowerOn.setOnClickListener(null);
        viewPowerOn = null;
        viewPowerOff.setOnClickListener(null);
        viewPowerOff = null;
        viewWindLow.setOnClickListener(null);
        viewWindLow = null;
        viewWindMid.setOnClickListener(null);
        viewWindMid = null;
        viewWindHigh.setOnClickListener(null);
        viewWindHigh = null;
        viewChangeName.setOnClickListener(null);
        viewChangeName = null;
    }
}
