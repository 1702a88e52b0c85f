/*
 * Binds QueryCameraActivity's views and two click handlers from a view tree, then clears them in
 * unbind. The constructor looks up each required view by id, assigns the activity's fields, and
 * wraps both buttons' clicks in DebouncingOnClickListener so they call clickBtn and clickComplete.
 * It keeps both button views so unbind can detach the listeners. unbind works once; a second call
 * throws because target is already null.
 */
package com.elridex.activity.video.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elridex.smarthome.R;

public class QueryCameraActivity_ViewBinding implements Unbinder {
    private QueryCameraActivity target;
    /**
     * Kept only so unbind can remove this view's click listener.
     */
    private View queryCameraButtonView;
    private View completeButtonView;

    @UiThread
    public QueryCameraActivity_ViewBinding(QueryCameraActivity target) {
        // Without an explicit root, views are searched under the window's decor view, which holds
        // the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QueryCameraActivity_ViewBinding(QueryCameraActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // description string names the field in that error.
        target.mLLayoutResult = Utils.findRequiredViewAsType(source, R.id.llayout_query_camera_result, "field 'mLLayoutResult'", LinearLayout.class);
        target.mLLayoutLoading = Utils.findRequiredViewAsType(source, R.id.llayout_query_camera_loading, "field 'mLLayoutLoading'", LinearLayout.class);
        target.mLLayoutAddComplete = Utils.findRequiredViewAsType(source, R.id.llayout_third_step_add_complete, "field 'mLLayoutAddComplete'", LinearLayout.class);
        target.mIvDeviceImage = Utils.findRequiredViewAsType(source, R.id.iv_query_camera_device, "field 'mIvDeviceImage'", ImageView.class);
        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_query_camera_loading, "field 'mIvLoading'", ImageView.class);
        target.mTvDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_query_camera_device_info, "field 'mTvDeviceInfo'", TextView.class);
        target.mTvDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_query_camera_device_state, "field 'mTvDeviceState'", TextView.class);
        View view;
        // The query button is both a bound field and a click target, so it is found once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.bt_query_camera, "field 'mBtConnectWifi' and method 'clickBtn'");
        target.mBtConnectWifi = Utils.castView(view, R.id.bt_query_camera, "field 'mBtConnectWifi'", Button.class);
        queryCameraButtonView = view;
        // Debouncing drops a tap that closely follows another before clickBtn runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_third_step_add_complete, "method 'clickComplete'");
        completeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComplete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QueryCameraActivity target = this.target;
        // target doubles as the bound flag; nulling it first makes a repeated unbind fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLLayoutResult = null;
        target.mLLayoutLoading = null;
        target.mLLayoutAddComplete = null;
        target.mIvDeviceImage = null;
        target.mIvLoading = null;
        target.mTvDeviceInfo = null;
        target.mTvDeviceState = null;
        target.mBtConnectWifi = null;

        // The listeners capture the activity, so detaching them releases that reference along with
        // the views.
        queryCameraButtonView.setOnClickListener(null);
        queryCameraButtonView = null;
        completeButtonView.setOnClickListener(null);
        completeButtonView = null;
    }
}
