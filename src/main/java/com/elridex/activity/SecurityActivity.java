/*
 * Shows whether the indoor, perimeter and garden security areas are armed, and sends arm or disarm
 * commands. `refreshSecurityState` reads each area's state from `DataTool` and marks both that
 * area's state icon and its toggle button as selected when the area is armed. The click handlers
 * only send a command to flip the current state and never change the icons themselves. The icons
 * change when an alarm-state notification or area-alarm array data arrives and
 * `refreshSecurityState` runs again. On a pad layout, a journal fragment is also added beside the
 * controls.
 */
package com.elridex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.bean.broadcast.NotificationInfo;
import com.elridex.bean.request.ArrayBean;
import com.elridex.data.DataTool;
import com.elridex.fragment.JournalFragment;
import com.elridex.smarthome.R;
import com.elridex.util.CommandUtils;
import com.elridex.util.DeviceUtil;

// Security area ids: 1 indoor, 2 perimeter, 3 garden, 4 all areas
public class SecurityActivity extends BaseActivity
{
    @BindView(R.id.iv_security_state_indoor)
    ImageView mIvIndoorState;
    @BindView(R.id.iv_security_state_perimeter)
    ImageView mIvPerimeterState;
    @BindView(R.id.iv_security_state_garden)
    ImageView mIvGardenState;
    @BindView(R.id.iv_security_indoor)
    ImageView mIvIndoor;
    @BindView(R.id.iv_security_perimeter)
    ImageView mIvPerimeter;
    @BindView(R.id.iv_security_garden)
    ImageView mIvGarden;
    @BindView(R.id.iv_security_all_on)
    ImageView mIvAllOn;
    @BindView(R.id.iv_security_all_off)
    ImageView mIvAllOff;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(DeviceUtil.isPadShow() ? R.layout.activity_security_land : R.layout.activity_security);
        initUI();
        init();
    }

    @Override
    protected void initUI()
    {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("安防");
        // This is the only place in this class that sets the "all on" button's selection.
        mIvAllOn.setSelected(true);
    }

    @Override
    protected void init()
    {
        initLandRightFragment();
    }

    private void initLandRightFragment()
    {
        // Only the pad layout is chosen with the journal container, so the fragment is added only
        // in that case.
        if (DeviceUtil.isPadShow())
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            JournalFragment fragment = JournalFragment.newInstance(false);
            ft.add(R.id.flayout_security_land_journal, fragment).commit();
        }
    }

    @Override
    protected void initData()
    {
        refreshSecurityState();
    }

    /**
     * Each area's state is read once and written to both of its views, so the state icon and the
     * toggle always agree after a refresh.
     */
    private void refreshSecurityState()
    {
        boolean isIndoorDefending = DataTool.isAreaSecurityDefending(1);
        mIvIndoorState.setSelected(isIndoorDefending);
        mIvIndoor.setSelected(isIndoorDefending);
        boolean isPerimeterDefending = DataTool.isAreaSecurityDefending(2);
        mIvPerimeterState.setSelected(isPerimeterDefending);
        mIvPerimeter.setSelected(isPerimeterDefending);
        boolean isGardenDefending = DataTool.isAreaSecurityDefending(3);
        mIvGardenState.setSelected(isGardenDefending);
        mIvGarden.setSelected(isGardenDefending);
    }

    @OnClick(R.id.iv_security_indoor)
    void clickIndoor()
    {
        // Sends the opposite of what the button currently shows: a selected (armed) area is sent
        // false to disarm it, and an unselected one is sent true.
        if (mIvIndoor.isSelected())
            CommandUtils.sendSecurityChangeStateCmd(1,false);
        else
            CommandUtils.sendSecurityChangeStateCmd(1,true);
    }

    @OnClick(R.id.iv_security_perimeter)
    void clickPerimeter()
    {
        if (mIvPerimeter.isSelected())
            CommandUtils.sendSecurityChangeStateCmd(2,false);
        else
            CommandUtils.sendSecurityChangeStateCmd(2,true);
    }

    @OnClick(R.id.iv_security_garden)
    void clickGarden()
    {
        if (mIvGarden.isSelected())
            CommandUtils.sendSecurityChangeStateCmd(3,false);
        else
            CommandUtils.sendSecurityChangeStateCmd(3,true);
    }

    @OnClick(R.id.iv_security_all_on)
    void clickAllOn()
    {
        // Arm-all is sent only when at least one area is not armed. For example, indoor armed
        // while the garden is not still sends the command, but if all three are armed, nothing is
        // sent.
        if (!mIvIndoorState.isSelected() || !mIvPerimeterState.isSelected() || !mIvGardenState.isSelected())
            CommandUtils.sendSecurityChangeStateCmd(4,true);
    }

    @OnClick(R.id.iv_security_all_off)
    void clickAllOff()
    {
        // Disarm-all is sent only when at least one area is armed; with all three disarmed,
        // nothing is sent.
        if (mIvIndoorState.isSelected() || mIvPerimeterState.isSelected() || mIvGardenState.isSelected())
            CommandUtils.sendSecurityChangeStateCmd(4,false);
    }

    @Override
    public void onDataArrived(int what, Object object)
    {
        super.onDataArrived(what,object);
        switch (what)
        {
            // server notification
            case 8:
                NotificationInfo notificationInfo = (NotificationInfo) object;
                switch (notificationInfo.getAct())
                {
                    // alarm state set
                    case 20:
                        refreshSecurityState();
                        break;
                }
                break;
            // array data
            case 6:
                ArrayBean arrayBean = (ArrayBean) object;
                switch (arrayBean.getAct())
                {
                    // area alarm info
                    case 9:
                        // The state icons and the toggle buttons are updated together.
                        refreshSecurityState();
                        break;
                }
                break;
        }
    }
}
