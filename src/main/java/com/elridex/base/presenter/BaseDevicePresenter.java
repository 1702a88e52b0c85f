/*
 * Presenter base for one device, identified by mId, that narrows the pushed callbacks from
 * BasePresenter to that device. Each hook first asks the parent hook and stops if it returns true.
 * From these hooks, true tells subclasses to stop, and false tells them to go on with their own
 * handling.
 */
package com.elridex.base.presenter;

import com.elridex.base.BasePresenter;
import com.elridex.bean.DeviceList;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;

/**
 * 设备Presenter基类
 */

public class BaseDevicePresenter extends BasePresenter {
    /** 当前设ID */
    protected String mId;
    /** 当前设备 */
    protected DeviceList mDevice;
    /** 当前设备的信息 */
    protected SmartDeviceInfo mDeviceInfo;

    public int getStateTag() {
        return DeviceTool.getStateTag(mIsLoading, mDevice, mDeviceInfo);
    }
    public DeviceList getDevice(){
        return mDevice;
    }
    public SmartDeviceInfo getDeviceInfo(){
        return mDeviceInfo;
    }
    // 刷新设备列表
    @Override
    protected void handleRetAllDevice() {
        super.handleRetAllDevice();
        // Reloads the cached device from DataTool on every device-list refresh, so mDevice keeps
        // following mId.
        mDevice = DataTool.getDeviceList(mId);
    }
    // 用户数据有返回
    @Override
    protected boolean handleRetUser(User user) {
        if(super.handleRetUser(user)) return true;
        // Users with no device id or another device's id end the chain with true. Act 36 refreshes
        // the header from mDevice's name and also ends it; any other act returns false.
        if(user.getDevId() == null || !user.getDevId().equals(mId)) return true;
        // 动作码
        int code = user.getAct();
        switch (code){
            case 36:
                mListener.onHead(TextTool.getDeviceName(mDevice));
                break;
            default:
                return false;
        }
        return true;
    }
    // 设备状态有返回
    @Override
    protected boolean handleRetDeviceInfo(SmartDeviceInfo data){
        if(super.handleRetDeviceInfo(data))return true;
        String id = data.getId();
        // Matches on mId or the device's binId, which needs mDevice non-null when the ids differ.
        // A match clears loading and returns false so subclasses can update.
        if(id.equals(mId) || mDevice.getBinId() != null && id.equals(mDevice.getBinId())) {
            getBaseView().onLoading(mIsLoading = false);
            return false;
        }
        return true;
    }
    // 返回接口
    protected BaseDevicePresenter.OnBaseDeviceView getBaseDeviceView(){
        // mListener must implement OnBaseDeviceView, or this cast throws ClassCastException.
        return (OnBaseDeviceView) mListener;
    }

    /************************************** 监听接口 **********************************************/
    public interface OnBaseDeviceView extends OnBaseView{
        /** 开启/关闭电源 */
        void onPower(boolean isOff);
        /** 设置房间位置 */
        void onRoom(String room);
        /** 设备离线 */
        void onDeviceOffline();
    }
}
