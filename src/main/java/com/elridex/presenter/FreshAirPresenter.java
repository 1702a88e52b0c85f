/*
 * Drives a fresh-air unit screen. The device entry may be bound to a separate id, and it may be
 * paired with an RJF purifier addressed by the entry's pwd. The constructor shows the name and
 * room at once, and initData renders cached info or requests it. Replies come back through
 * handleRetDeviceInfo, handleRetUser and handleRetClientNotice. Both "nather" and "wulian" info
 * replies feed handlePowerOn, which reads the shared mNatherInfo, so a purifier reply renders
 * against the last unit payload seen.
 */
package com.elridex.presenter;

import com.elridex.base.presenter.BaseDevicePresenter;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.NatherInfo;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;

public class FreshAirPresenter extends BaseDevicePresenter
{
    /**
     * Last unit payload; it stays null until a "nather" info reply arrives, and it is reused when
     * a "wulian" reply reports power on.
     */
    private NatherInfo mNatherInfo;

    public FreshAirPresenter(OnFreshAirView listener, String devId)
    {
        mListener = listener;
        mId = devId;
        mDevice = DataTool.getDeviceList(mId);
        mListener.onHead(mDevice.getName());
        RoomInfo roomInfo = DataTool.getRoomInfo(mDevice.getRoomId());
        // The room lookup result is used directly, so the device's room id must resolve to a
        // RoomInfo.
        getBaseDeviceView().onRoom(roomInfo.getRoomName());
    }

    public void sendCmd(String cmd, String order)
    {
        // Without a bound id, every command goes to the device itself. With a bound id, power
        // on/off still goes to the device by id, type and gateway, while every other command goes
        // to the bound id as type "nather"; for example, power with any order other than on/off
        // also goes to the bound id.
        if (mDevice.getBinId() == null) {
            CommandUtils.sendDeviceCtrlCmd(mDevice, cmd, order);
        }
        else {
            if (cmd.equals("power") && (order.equals("on") || order.equals("off"))) {
                CommandUtils.sendDeviceCtrlCmd(mDevice.getId(), mDevice.getType(), mDevice.getGwId
                        (), cmd, order);
            }
            else {
                CommandUtils.sendDeviceCtrlCmd(mDevice.getBinId(), "nather",
                        cmd, order);
            }
        }
        // Loading is set here; within this class, a 903 notice clears it.
        getBaseView().onLoading(mIsLoading = true);
    }

    /**
     * 开关 RJF 设备的电源
     */
    public void sendRjfDeviceCmd(boolean isOpen)
    {
        // Targets the purifier by using the entry's pwd as its id, type "wulian" and the gateway
        // from the unit payload, so a "nather" info reply must already have set mNatherInfo.
        CommandUtils.sendDeviceCtrlCmd(mDevice.getPwd(), "wulian", mNatherInfo
                .getRjfGw(), "power", isOpen ? "on" : "off");
    }

    @Override
    protected void initData()
    {
        super.initData();
        // Info is looked up under the bound id when there is one, so the cache lookup and the
        // fallback request both use the same key.
        String id = mDevice.getBinId();
        if (id == null) id = mDevice.getId();
        SmartDeviceInfo deviceInfo = (SmartDeviceInfo) DataCenter.getInstance().getDeviceInfoMap()
                .get(id);
        if (deviceInfo != null) {      // 若是 DataCenter 中有设备的info，则直接操作
            onDataArrived(5, deviceInfo);
        }
        else {
            CommandUtils.sendGetDeviceInfoCmd(id, "nather");
            getBaseView().onLoading(mIsLoading = true);
        }
    }

    @Override
    protected boolean handleRetUser(User userData)
    {
        boolean isHandled = true;
        // Returns true only when the base class handled the event; act 36 with this device's id
        // refreshes the header but still reports false.
        if (!super.handleRetUser(userData)) {
            isHandled = false;
            switch (userData.getAct()) {
                case 36:
                    if (userData.getDevId().equals(mId)) {
                        mListener.onHead(TextTool.getDeviceName(mId));
                    }
                    break;
                default:
                    break;
            }
        }
        return isHandled;
    }

    @Override
    protected void handleRetClientNotice(int act)
    {
        // A 903 notice ends the loading state started by sendCmd or initData.
        super.handleRetClientNotice(act);
        switch (act) {
            case 903:
                getBaseView().onLoading(mIsLoading = false);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean handleRetDeviceInfo(SmartDeviceInfo deviceInfo)
    {
        // Once past the base class, every info reply is reported as handled, including types other
        // than "nather" and "wulian", which change nothing.
        if (super.handleRetDeviceInfo(deviceInfo)) return true;
        if (deviceInfo.getType().equals("nather")) {
            mDeviceInfo = deviceInfo;
            mNatherInfo = (NatherInfo) deviceInfo.getDevInfo();
            // Power is read from the device list entry, not from the info reply: "0" means off,
            // any other non-null value means on, and null means offline. The payload is rendered
            // afterwards whatever the power state.
            String state = mDevice.getState();
            if (state != null) {
                if (state.equals("0")) getBaseDeviceView().onPower(false);
                else getBaseDeviceView().onPower(true);
            }
            else getBaseDeviceView().onDeviceOffline();
            handlePowerOn(mNatherInfo);
        }
        else if (deviceInfo.getType().equals("wulian")) {
            String state = deviceInfo.getState();   // 净化器 RJF 的电源状态
            if (state != null) {
                // Purifier off shows power off and, when a purifier is paired, a closed valve;
                // purifier on re-renders from the last unit payload, which may still be null.
                if (state.equals("0")) {
                    getBaseDeviceView().onPower(false);
                    if (mDevice.getPwd() != null) getFreshAirView().onValveChanged(false);
                }
                else {      // 电源开
                    getBaseDeviceView().onPower(true);
                    handlePowerOn(mNatherInfo);
                }
            }
            else getBaseDeviceView().onDeviceOffline();
        }
        return true;
    }

    /**
     * 开机时的操作
     */
    private void handlePowerOn(NatherInfo natherInfo)    // 本体状态
    {
        boolean valveOpen;
        // A null payload renders nothing, which happens when the purifier reports before any unit
        // info has arrived.
        if (natherInfo != null) {
            // The payload's state field carries the mode and nowT carries the filter life; for
            // example, nowT 80 is passed on as filter time 80.
            String mode = natherInfo.getState();
            if (mode != null) getFreshAirView().onModeChanged(mode);
            Integer filterTime = natherInfo.getNowT();
            if (filterTime != null) getFreshAirView().onFilterChanged(filterTime);
            Integer windC = natherInfo.getImportWin();
            if (windC != null) getFreshAirView().onWindCChanged(windC);
            Integer windO = natherInfo.getOutWin();
            if (windO != null) getFreshAirView().onWindOChanged(windO);

            // 风阀
            if (mDevice.getPwd() == null) {           // 单独使用本体的
                String valveState = natherInfo.getValveState();
                if (valveState != null) {
                    valveOpen = !valveState.equals("0");
                    getFreshAirView().onValveChanged(valveOpen);
                }
            }
            else {          // 使用本体 + RJF
                String valveState = natherInfo.getRjfState();
                if (valveState != null) {
                    valveOpen = !valveState.equals("0");
                    getFreshAirView().onValveChanged(valveOpen);
                }
                else {
                    // A missing purifier state is shown as a closed valve, together with an
                    // offline toast.
                    getFreshAirView().onValveChanged(false);
                    getBaseView().onToast("RJF净化器离线了...");
                }
            }
        }
    }

    protected OnFreshAirView getFreshAirView()
    {
        // The constructor only accepts an OnFreshAirView, so this cast matches the stored
        // listener.
        return (OnFreshAirView) mListener;
    }

    public interface OnFreshAirView extends OnBaseDeviceView
    {
        void onFilterChanged(int filterTime);     // 滤网寿命

        void onValveChanged(boolean isOpen);    // 风阀

        void onModeChanged(String mode);         // 模式

        void onWindCChanged(int windLevelC);    // 进风

        void onWindOChanged(int windLevelO);    // 出风

        void onPowerOff();

    }
}
