/*
 * Drives an air-conditioner screen. It looks up the device entry by id and shows its name and
 * room. It then renders the device state, either from cached device info or by requesting the info
 * and waiting for onDataArrived. Incoming data flows through onDataArrived into handlePowerOn or
 * handlePowerOff, which push only the fields that are present to the OnAirView. sendCmd issues
 * control commands and turns the loading indicator on until a reply turns it off.
 */
package com.elridex.presenter;

import com.elridex.base.presenter.BaseDevicePresenter;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.AirInfo;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;

public class AirPresenter extends BaseDevicePresenter
{
    private String mLastMode;
    /**
     * Last device payload, cast from the matching info reply; it stays null until the first type-5
     * data for this id arrives, and getSetT and isModeAutoDry read it.
     */
    private AirInfo mAirInfo;

    public AirPresenter(OnAirView listener, String devId)
    {
        mListener = listener;
        mId = devId;
        // Device list entry for this id; sendCmd uses it as the command target and initData uses
        // it for the room lookup.
        mDevice = DataTool.getDeviceList(mId);
    }

    @Override
    protected void initData()
    {
        super.initData();
        mListener.onHead(TextTool.getDeviceName(mId));
        getAirView().onRoom(TextTool.getRoomName(mDevice.getRoomId()));
        SmartDeviceInfo deviceInfo = DataTool.getDeviceInfo(mId);
        // Cached info goes through the same type-5 path as a network reply, so both render the
        // same way; otherwise a request is sent and loading is shown until the reply or a 903
        // notice clears it.
        if (deviceInfo != null) onDataArrived(5, deviceInfo);  // 若是 DataCenter 中有设备的info，则直接操作
        else {
            CommandUtils.sendGetDeviceInfoCmd(mId, "airbox");
            getBaseView().onLoading(mIsLoading = true);
        }
    }

    @Override
    public void onDataArrived(int dataResultType, Object data)
    {
        super.onDataArrived(dataResultType, data);
        // Type 1 carries user events, 5 carries device info, and 903 is a notice that only ends
        // loading; other types are left to the base class call above.
        switch (dataResultType) {
            case 1:
                User userData = (User) data;
                switch (userData.getAct()) {
                    // Act 36 refreshes the header name, but only when the event is for this
                    // device's id.
                    case 36:
                        if (userData.getDevId().equals(mId)) {
                            mListener.onHead(TextTool.getDeviceName(mId));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                SmartDeviceInfo deviceInfo = (SmartDeviceInfo) data;
                String retId = deviceInfo.getId();
                // Info replies for other device ids are ignored, so only this device's reply
                // clears loading here.
                if (retId.equals(mId)) {
                    mIsLoading = false;
                    mListener.onLoading(mIsLoading);
                    mDeviceInfo = deviceInfo;
                    mAirInfo = (AirInfo) deviceInfo.getDevInfo();
                    String state = deviceInfo.getState();

                    // State "1" means powered on, any other non-null value means powered off, and
                    // null is treated as the device being offline.
                    if (state != null) {
                        if (state.equals("1"))
                            handlePowerOn(mAirInfo);
                        else handlePowerOff(mAirInfo);
                    }
                    else getBaseDeviceView().onDeviceOffline();
                }
                break;
            case 903:
                mIsLoading = false;
                mListener.onLoading(mIsLoading);
                break;
            default:
                break;
        }
    }

    /**
     * 关机时的操作
     */
    private void handlePowerOff(AirInfo airInfo)
    {
        getAirView().onPowerOff();
    }

    /**
     * 开机时的操作
     */
    private void handlePowerOn(AirInfo airInfo)
    {
        // Each field is pushed only when present, so a partial payload leaves the other view
        // values as they were; for example, setT 26 is shown as "26℃".
        Integer setT = airInfo.getSetT();
        if (setT != null) getAirView().onSetTChanged(setT + "℃");
        Integer nowT = airInfo.getNowT();
        if (nowT != null) {
            // The current temperature is inserted into a localized format string from resources;
            // for example, nowT 24 fills it with "24℃".
            String formatText = JYApplication.getResString(R.string.air_cur_temp);
            getAirView().onNowTChanged(String.format(formatText, nowT + "℃"));
        }

        String wind = airInfo.getWind();
        if (wind != null) getAirView().onWindChanged(wind);

        if (airInfo.getModel() != null) getAirView().onModeChanged(airInfo.getModel());
        if (airInfo.getAlarm() != null) getAirView().onQuietChanged(airInfo.getAlarm());
        if (airInfo.getSwing() != null) getAirView().onSweepChanged(airInfo.getSwing());
    }

    /**
     * Command "desire" is the target-temperature command and carries setT; every other command
     * sends order instead and ignores setT.
     */
    public void sendCmd(String cmd, String order, Integer setT)
    {
        if (cmd.equals("desire")) CommandUtils.sendDeviceCtrlTempCmd(mDevice, cmd, setT);
        else CommandUtils.sendDeviceCtrlCmd(mDevice, cmd, order);
        // Loading is turned on here and turned off by this device's info reply or by a 903 notice
        // in onDataArrived.
        getBaseView().onLoading(mIsLoading = true);
    }

    /**
     * Returns the last reported target temperature; when the device reported none, it logs an
     * error and falls back to 25.
     */
    public int getSetT()
    {
        Integer setT = mAirInfo.getSetT();
        if (setT != null) return setT;
        Log.e(TAG, "设置空调温度时得到上一次温度为空！");
        return 25;
    }

    public String getUnknownState()
    {
        return mDeviceInfo.getState();
    }

    /**
     * True only when a payload exists and its mode is exactly "Auto" or "Dry"; false before any
     * info has arrived.
     */
    public boolean isModeAutoDry()
    {
        boolean result = false;
        if (mAirInfo != null && mAirInfo.getModel() != null) {
            String mode = mAirInfo.getModel();
            result = mode.equals("Auto") || mode.equals
                    ("Dry");
        }
        return result;
    }

    /**
     * The constructor only accepts an OnAirView, so this cast matches the stored listener.
     */
    protected OnAirView getAirView()
    {
        return (OnAirView) mListener;
    }

    public interface OnAirView extends OnBaseDeviceView
    {
        void onNowTChanged(String nowT);

        void onSetTChanged(String setT);

        void onWindChanged(String wind);

        void onModeChanged(String mode);

        void onQuietChanged(String alarm);

        void onSweepChanged(String swing);

        void onWarnChanged(String alarmer);

        void onPowerOff();

        void onError(String msg);
    }
}
