package com.p2p.core;

/**
 * Stand-in for the doorbell P2P SDK (com.p2p.core): the listener interfaces that P2PHandler
 * calls back. IP2P carries call/alarm events, ISetting the answers to setting commands.
 */
public class P2PInterface {

    public interface IP2P {
        void vAllarmingWitghTime(String deviceId, int type, int option, int iGroup, int iItem, int imagecounts,
                                 String imagePath, String alarmCapDir, String VideoPath, String sensorName, int deviceType);

        void vCalling(boolean isOutCall, String callerDevId, int type);

        void vAccept(int type, int state);

        void vReject(String threeNumber, int reason_code, int exCode1, int exCode2);

        void vConnectReady();

        void vGXNotifyFlag(int iFlag);

        void vAllarming(String srcId, int type, boolean isSupportExternAlarm, int iGroup, int iItem, boolean isSurpportDelete);

        void vChangeVideoMask(int iInWxh);

        void vRetPlayBackPos(int iPos, int iPlayState);

        void vRetPlayBackStatus(int iVideoIndex);

        void vRetPlaySize(int iPlaySize, int iPlayCnt);

        void vRetPlayNumber(int iPlayNumber, int[] pPlayData);

        void vRecvAudioVideoData(byte[] cAVBuf, int iAVSize, int iAVType, long ulTimeStamp, byte[] cYUVBuf, int iYuvW, long iYuvH);

        void vRetNewSystemMessage(int iSystemMessageType, int iSystemMessageIndex);

        void vRetRTSPNotify(int iSessionState, String sessionId);

        void vRetPostFromeNative(int what, int arg0, int arg1, int U_ID, String obj);

        void vRetUserData(byte partCmd, byte cmd, int[] data);
    }

    /**
     * Answers to the setting commands. result: 9997 OK, 9998 network (doorbell not reachable),
     * 9999 wrong password.
     */
    public interface ISetting {
        /** Answer to P2PHandler.checkPassword. */
        void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId);

        /** Answer to P2PHandler.setDevicePassword. */
        void ACK_vRetSetDevicePassword(int msgId, int result, String deviceId);

        /**
         * Answer to P2PHandler.setBindAlarmId: result 0 = stored (srcID is the doorbell id), or an ack
         * code above; data is the doorbell's alarm id list after the command.
         */
        void vRetBindAlarmId(int srcID, int result, String[] data);
    }
}
