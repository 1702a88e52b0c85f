/*
 * Defines video levels with numeric codes, Wi-Fi set-up states, and real-play and playback message
 * codes.
 */
package com.videogo.openapi;

/**
 * Stand-in for the camera cloud SDK (com.videogo): constants, and the codes of the messages that
 * EZPlayer posts to its handler.
 */
public class EZConstants {

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }

        static EZVideoLevel of(int level) {
            for (EZVideoLevel l : values()) {
                if (l.level == level) {
                    return l;
                }
            }
            return null;
        }
    }

    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
    }

    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    }

    public static class EZPlaybackConstants {
        public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
        public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    }
}
