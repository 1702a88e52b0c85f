/*
 * Receives the P2P library's replies to doorbell setting commands and posts each one, with its
 * arguments unchanged, as an event object on the RxBus singleton, so subscribers receive them by
 * event type.
 */
package com.elridex.doorBell.listener;

import com.elridex.doorBell.bean.BindAlarmIdInfo;
import com.elridex.doorBell.bean.PwdOperationResult;
import com.elridex.util.Log;
import com.elridex.util.RxBus;
import com.p2p.core.P2PInterface.ISetting;

/**
 * 门铃设置命令的回复，转成事件发到RxBus：密码校验(flag 1)和修改密码(flag 0)为PwdOperationResult，
 * 报警推送账号的绑定为BindAlarmIdInfo
 */
public class SettingListener implements ISetting {
    private static final String TAG = "SettingListener";

    @Override
    public void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId) {
        Log.d(TAG, "ACK_vRetCheckDevicePassword,deviceId=" + deviceId + ",result=" + result);
        // Both password replies share one event type, so the flag is the only way a subscriber can
        // tell a check from a change.
        RxBus.getInstance().post(new PwdOperationResult(1, msgId, result, deviceId));
    }

    @Override
    public void ACK_vRetSetDevicePassword(int msgId, int result, String deviceId) {
        Log.d(TAG, "ACK_vRetSetDevicePassword,deviceId=" + deviceId + ",result=" + result);
        RxBus.getInstance().post(new PwdOperationResult(0, msgId, result, deviceId));
    }

    @Override
    public void vRetBindAlarmId(int srcID, int result, String[] data) {
        Log.d(TAG, "vRetBindAlarmId,srcID=" + srcID + ",result=" + result);
        // data is passed on as given, with no copy and no null check.
        RxBus.getInstance().post(new BindAlarmIdInfo(srcID, result, data));
    }
}
