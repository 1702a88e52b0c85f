/*
 * Drives the screen of a simple on/off device. init loads the device record by id and renders it
 * through handle, and initData re-renders the record already held. Device info replies reach
 * handle again through handleRetDeviceInfo. handle clears loading, sets the name and room header,
 * and maps the device state tag to power, offline or pause callbacks, or to a toast for any other
 * tag.
 */
package com.elridex.presenter;

import com.elridex.base.presenter.BaseDevicePresenter;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.tool.DeviceTool;
import com.elridex.util.CommandUtils;

/**
 * 类描述：设备界面：简单开关类设备
 */
public class SimpleDevicePresenter extends BaseDevicePresenter {


    /**
     * 类描述：简单开关类设备View接口
     */
    public interface OnSimpleDeviceView extends OnBaseDeviceView {
        /** 设备不可操作状态 */
        void onPowerPause();
    }

    public SimpleDevicePresenter(OnSimpleDeviceView listener, String id) {
        mListener = listener;
        mId = id;
    }

    // 有序数据处理
    @Override
    public void initData() {
        // Re-renders the record held in mDevice without reloading it from DataTool.
        handle(mDevice);
    }

    @Override
    public void init() {
        // Reloads the device record by id on each call, so later renders see the current cache.
        mDevice = DataTool.getDeviceList(mId);
        handle(mDevice);
    }

    public void sendCmd(String type, String order) {
        // Loading is switched on after the command is sent and is switched off again the next time
        // handle runs.
        CommandUtils.sendDeviceCtrlCmd(mDevice, type, order);
        mIsLoading = true;
        mListener.onLoading(mIsLoading);
    }

    private void handle(DeviceList device) {
        // Loading is cleared first, so the state tag below is always computed with loading off.
        mIsLoading = false;
        mListener.onLoading(mIsLoading);
        String name = device.getName();
        if (name == null) {
            name = "\u672a\u547d\u540d";
        }
        mListener.onHead(name);

        //房间信息
        RoomInfo room = DataTool.getRoomInfo(device.getRoomId());

        if (room != null) {
            getBaseDeviceView().onRoom(room.getRoomName());
        } else {
            getBaseDeviceView().onRoom("\u65e0\u623f\u95f4");
        }
        //获取设备状态
        int tag = DeviceTool.getStateTag(mIsLoading, mDevice, null);
        // The tag is worked out from the device record alone, with no player info passed in.
        switch (tag) {
            case 3:// 离线
                getBaseDeviceView().onDeviceOffline();
                mListener.onHead(name + "\uff08\u79bb\u7ebf\uff09");
                break;
            case 11:// 开
                getBaseDeviceView().onPower(true);
                break;
            case 12:// 关
                getBaseDeviceView().onPower(false);
                break;
            case 13: {// 暂停
                String productId = device.getType();
                String smartTypeInt = device.getDevType();
                int deviceType = DeviceTool.getClientDeviceType(productId, smartTypeInt);
                // The pause state only has its own view for client device types 2 and 3; any other
                // type shows the raw state in a toast.
                if (deviceType == 3 || deviceType == 2) {
                    getSimpleDeviceListener().onPowerPause();
                } else {
                    mListener.onToast("\u672a\u77e5\u72b6\u6001\uff1a" + mDevice.getState());
                }
                break;
            }
            default:
                mListener.onToast("\u672a\u77e5\u72b6\u6001\uff1a" + mDevice.getState());
                break;

        }
    }

    @Override
    protected boolean handleRetDeviceInfo(SmartDeviceInfo deviceInfo) {
        // If the base class does not consume the reply, the screen is re-rendered from mDevice.
        // Either way, true is returned.
        boolean isHandle = super.handleRetDeviceInfo(deviceInfo);
        if (!isHandle) {
            handle(mDevice);
        }
        return true;
    }


    protected OnSimpleDeviceView getSimpleDeviceListener() {
        return (OnSimpleDeviceView) mListener;
    }

}
