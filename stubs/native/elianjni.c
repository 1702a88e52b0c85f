/* Stand-in for the Wi-Fi set-up library "elianjni": empty, so that System.loadLibrary succeeds;
   the Java side (com.mediatek.elian.ElianNative) does the work. */
