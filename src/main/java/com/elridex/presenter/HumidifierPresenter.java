/*
 * Drives a humidifier screen. Power, name and room come from the device list entry, while wind
 * level comes from device info stored under the entry's bound id, or under its own id when
 * unbound. initData renders both at once when info is cached, or otherwise requests the info and
 * shows loading. Later replies reach handleRetDeviceInfo, which re-renders both. sendCmd checks
 * the state tag first, then sends power commands to the device and other commands to the bound id.
 */
package com.elridex.presenter;

import com.elridex.base.presenter.BaseDevicePresenter;
import com.elridex.bean.DeviceList;
import com.elridex.bean.deviceinfo.HumidifierInfo;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;

public class HumidifierPresenter extends BaseDevicePresenter
{
    public HumidifierPresenter(OnHumidifierView listener, String deviceId)
    {
        mListener = listener;
        mId = deviceId;
        mDevice = DataTool.getDeviceList(mId);
    }

    @Override
    protected void initData()
    {
        // The device list entry is rendered before the info lookup, so name, room and power show
        // even while the info request is pending.
        this.handle(mDevice);
        String id = mDevice.getBinId();
        if (id == null) id = mId;
        SmartDeviceInfo deviceInfo = DataTool.getDeviceInfo(id);
        if (deviceInfo != null) this.handle(deviceInfo);
        else {
            CommandUtils.sendGetDeviceInfoCmd(id, "humidifier");
            getBaseView().onLoading(mIsLoading = true);
            getBaseView().onToast("获取设备状态中...");
        }
    }

    public void sendCmd(String cmd, String order)
    {
        // State tags: 3 is offline, 11 is on and 12 is off, matching the cases in
        // handle(DeviceList).
        int stateTag = this.getStateTag();
        switch (stateTag) {
            case 3:     // 离线
                getBaseView().onToast("设备离线了");
                break;
            default:
                // While the device is off only power commands pass; any other cmd with tag 12 just
                // shows a toast and sends nothing.
                if (stateTag == 12 && !cmd.equals("power")) {   // 关机状态下只允许开关机
                    getBaseView().onToast("请先开机");
                }
                else {
                    // Power goes to the device entry; other commands go to the bound id as type
                    // "humidifier", preceded by a toast warning that wind changes are slow.
                    if (cmd.equals("power")) CommandUtils.sendDeviceCtrlCmd(mDevice, cmd, order);
                    else {
                        getBaseView().onToast("风速改变较慢，请勿重复操作");
                        CommandUtils.sendDeviceCtrlCmd(mDevice.getBinId(), "humidifier", cmd, order);

                    }
                    // Loading is set only when a command was actually sent.
                    getBaseView().onLoading(mIsLoading = true);
                }
                break;
        }
    }

    private void handle(SmartDeviceInfo deviceInfo)
    {
        // Device wind levels 1-3 map to view levels 0-2; for example, win 2 shows level 1. A
        // missing payload, a missing level or any other value leaves the view unchanged.
        if (deviceInfo.getDevInfo() != null) {
            HumidifierInfo humidifierInfo = (HumidifierInfo) deviceInfo.getDevInfo();
            if (humidifierInfo.getWin() != null) {
                switch (humidifierInfo.getWin()) {
                    case 1:     // 返回的风速档位 1-3 对应界面上的 0-2
                        getHumidifierView().onWindLevelChanged(0);
                        break;
                    case 2:
                        getHumidifierView().onWindLevelChanged(1);
                        break;
                    case 3:
                        getHumidifierView().onWindLevelChanged(2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handle(DeviceList device)
    {
        this.getBaseDeviceView().onHead(TextTool.getDeviceName(device));
        this.getBaseDeviceView().onRoom(TextTool.getRoomName(device.getRoomId()));
        // The tag also depends on mIsLoading: 11 shows on, 12 off and 3 offline, and any other tag
        // shows a toast with the raw state string.
        int state = DeviceTool.getStateTag(mIsLoading, device, null);
        switch (state) {
            case 11:    // 开机
                this.getBaseDeviceView().onPower(true);
                break;
            case 12:    // 关机
                this.getBaseDeviceView().onPower(false);
                break;
            case 3:     // 离线
                this.getBaseDeviceView().onDeviceOffline();
                break;
            default:
                this.mListener.onToast("未知状态：" + device.getState());
                break;
        }
    }

    @Override
    protected boolean handleRetDeviceInfo(SmartDeviceInfo deviceInfo)
    {
        // Unless the base class consumed the reply, power is re-rendered from the current entry
        // and wind from the reply, and false is returned.
        if (super.handleRetDeviceInfo(deviceInfo)) return true;
        this.handle(mDevice);
        this.handle(deviceInfo);
        return false;
    }

    protected OnHumidifierView getHumidifierView()
    {
        // The constructor only accepts an OnHumidifierView, so this cast matches the stored
        // listener.
        return (OnHumidifierView) mListener;
    }

    public interface OnHumidifierView extends OnBaseDeviceView
    {
        void onWindLevelChanged(int windLevel);
    }
}
