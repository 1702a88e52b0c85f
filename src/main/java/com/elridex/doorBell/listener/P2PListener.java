/*
 * Receives callbacks from the P2P SDK through IP2P and passes a few of them on to the rest of the
 * app. A timed alarm is wrapped in an AlarmInfo and posted on RxBus. Accept, reject and
 * connect-ready events become broadcasts, sent through the application context with
 * DoorBellPlayActivity's action constants, so a receiver registered for those actions picks them
 * up. Every other callback only writes a debug log, and the class keeps no state between calls.
 */
package com.elridex.doorBell.listener;

import android.content.Intent;

import com.elridex.activity.device.DoorBellPlayActivity;
import com.elridex.doorBell.bean.AlarmInfo;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.RxBus;
import com.p2p.core.P2PInterface.IP2P;

public class P2PListener implements IP2P {
    private static final String TAG = "P2PListener";

    /**
     * The AlarmInfo is built from every argument in the same order and posted before either log
     * line runs, so subscribers get it even if logging fails.
     */
    @Override
    public void vAllarmingWitghTime(String deviceId, int type, int option,
                                    int iGroup, int iItem, int imagecounts, String imagePath,
                                    String alarmCapDir, String VideoPath, String sensorName,
                                    int deviceType) {
        AlarmInfo info = new AlarmInfo(deviceId, type, option, iGroup,
                iItem, imagecounts, imagePath, alarmCapDir, VideoPath,
                sensorName, deviceType);
        RxBus.getInstance().post(info);
        Log.e("dxsTest", "vAllarmingWitghTime.srcId:" + deviceId);
        Log.d(TAG, "vAllarmingWitghTime,srcId=" + deviceId + ",type=" + type
                + ",option=" + option + ",iGroup=" + iGroup + ",iItem=" + iItem + ",imagecounts="
                + imagecounts + ",imagePath=" + imagePath + ",alarmCapDir=" + alarmCapDir
                + ",VideoPath=" + VideoPath + ",sensorName=" + sensorName + ",deviceType=" + deviceType);
    }

    /**
     * An incoming or outgoing call is only logged here; nothing is posted or broadcast.
     */
    @Override
    public void vCalling(boolean isOutCall, String callerDevId, int type) {
        Log.d(TAG, "!!!!!!! vCalling,isOutCall=" + isOutCall + ",threeNumber=" + callerDevId + ",type=" + type);
    }

    /**
     * Type and state travel together as one int array under the "type" key, index 0 type and index
     * 1 state; for example, type 1 and state 0 arrive as {1, 0}.
     */
    @Override
    public void vAccept(int type, int state) {
        Log.d(TAG, "vAccept");
        Intent intent = new Intent();
        intent.setAction(DoorBellPlayActivity.P2P_ACCEPT);
        intent.putExtra("type", new int[]{type, state});
        JYApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Only the three numeric codes go into the broadcast, so receivers cannot tell which device
     * rejected; threeNumber appears only in the log.
     */
    @Override
    public void vReject(String threeNumber, int reason_code, int exCode1, int exCode2) {
        Log.d(TAG, "!!!!!  vReject,deviceId=" + threeNumber + ",reason_code=" + reason_code
                + ",exCode1=" + exCode1 + ",exCode2=" + exCode2);
        Intent intent = new Intent();
        intent.setAction(DoorBellPlayActivity.P2P_REJECT);
        intent.putExtra("reason_code", reason_code);
        intent.putExtra("exCode1", exCode1);
        intent.putExtra("exCode2", exCode2);
        JYApplication.getContext().sendBroadcast(intent);
    }

    /**
     * The broadcast carries no extras; the action alone signals that the connection is ready.
     */
    @Override
    public void vConnectReady() {
        Log.d(TAG, "vConnectReady");
        Intent intent = new Intent();
        intent.setAction(DoorBellPlayActivity.P2P_READY);
        JYApplication.getContext().sendBroadcast(intent);
    }

    /**
     * From here on, callbacks satisfy IP2P but only log their name, and none of their arguments
     * are used.
     */
    @Override
    public void vGXNotifyFlag(int iFlag) {
        Log.d(TAG, "vGXNotifyFlag");
    }

    @Override
    public void vAllarming(String srcId, int type, boolean isSupportExternAlarm,
                           int iGroup, int iItem, boolean isSurpportDelete) {
        Log.d(TAG, "vAllarming");
    }

    @Override
    public void vChangeVideoMask(int iInWxh) {
        Log.d(TAG, "vChangeVideoMask");
    }

    @Override
    public void vRetPlayBackPos(int iPos, int iPlayState) {
        Log.d(TAG, "vRetPlayBackPos");
    }

    @Override
    public void vRetPlayBackStatus(int iVideoIndex) {
        Log.d(TAG, "vRetPlayBackStatus");
    }

    @Override
    public void vRetPlaySize(int iPlaySize, int iPlayCnt) {
        Log.d(TAG, "vRetPlaySize");
    }

    @Override
    public void vRetPlayNumber(int iPlayNumber, int[] pPlayData) {
        Log.d(TAG, "vRetPlayNumber");
    }

    /**
     * The audio, video and YUV buffers are not read; nothing is decoded or forwarded.
     */
    @Override
    public void vRecvAudioVideoData(byte[] cAVBuf, int iAVSize, int iAVType,
                                    long ulTimeStamp, byte[] cYUVBuf, int iYuvW, long iYuvH) {
        Log.d(TAG, "vRecvAudioVideoData");
    }

    @Override
    public void vRetNewSystemMessage(int iSystemMessageType, int iSystemMessageIndex) {
        Log.d(TAG, "vRetNewSystemMessage");
    }

    @Override
    public void vRetRTSPNotify(int iSessionState, String sessionId) {
        Log.d(TAG, "vRetRTSPNotify");
    }

    /**
     * Native posts are not dispatched anywhere; what, the args and obj are all ignored.
     */
    @Override
    public void vRetPostFromeNative(int what, int arg0, int arg1, int U_ID,
                                    String obj) {
        Log.d(TAG, "vRetPostFromeNative");
    }

    /**
     * Command bytes and data are ignored; only the callback name is logged.
     */
    @Override
    public void vRetUserData(byte partCmd, byte cmd, int[] data) {
        Log.d(TAG, "vRetUserData");
    }

}
