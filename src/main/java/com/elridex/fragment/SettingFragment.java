/*
 * Shows the app version and opens the personal and my-zone configuration activities when their
 * rows are tapped. The view is inflated once and cached in mView, so initUI and init run only on
 * the first onCreateView. On pads an extra section is made visible.
 */
package com.elridex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.setting.MyZoneConfigActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.base.BaseFragment;
import com.elridex.smarthome.R;
import com.elridex.util.AppUtils;
import com.elridex.util.DeviceUtil;



public class SettingFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_current_app_version)
    TextView mTvVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_setting, container, false);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    protected void initUI(View view) {
        ButterKnife.bind(this, view);

        // The extra section is only shown when DeviceUtil.isPadShow() returns true; otherwise it
        // keeps the visibility the layout declares.
        if(DeviceUtil.isPadShow()){
            getViewById(view, R.id.llayout_setting_since_land).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void init() {
        // Shows the element at index 1 of getAppInfo's array, and a fallback text when the array
        // is null.
        String[] versions = AppUtils.getAppInfo(getActivity());
        if(versions != null){
            mTvVersion.setText(versions[1]);
        }else{
            mTvVersion.setText("未知");
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * ButterKnife routes clicks on these two rows here; any other id falls through the switch
     * unhandled.
     */
    @OnClick(value = {R.id.rlayout_setting_personal, R.id.rlayout_setting_my_zone_config})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlayout_setting_personal:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.rlayout_setting_my_zone_config:
                startActivity(new Intent(getActivity(), MyZoneConfigActivity.class));
                break;
        }
    }



}
