/*
 * Helpers for the EZOpenSDK video screens, built around three DataCenter caches: device infos
 * keyed by serial, NvrBean channel records keyed by serial or "serial,channel", and cover bitmaps
 * keyed by "serial,cameraNo". updateDeviceMap refreshes the device map, the update overloads
 * maintain channel records, and the name getters fall back to the caller's default when no cached
 * name exists. A second group works on playback record files: it picks a file for a moment, turns
 * that moment into an offset inside the file with getOffsetTime, and rebuilds a start time from
 * the offset with getCurrentStartTime.
 */
package com.elridex.tool;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.TimeUtils;
import com.elridex.bean.NvrBean;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.util.Log;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VideoTool {
    private static final String TAG = VideoTool.class.getSimpleName();

    public static final int SIZE_LOAD_CAMERA_NUM = 10;

    /**
     * Stable two-pass partition: single-camera devices come first, then multi-camera ones, each
     * group in input order. For example, [A(multi), B, C(multi)] becomes [B, A, C].
     */
    public static List<EZDeviceInfo> getSorted(List<EZDeviceInfo> list){
        int size = list.size();
        List<EZDeviceInfo> ret = new ArrayList<>(size);
        for(int i = 0; i<size; i++){
            EZDeviceInfo ezCameraInfo = list.get(i);
            if(!isNvr(ezCameraInfo)){
                ret.add(ezCameraInfo);
            }
        }
        for(int i = 0; i<size; i++){
            EZDeviceInfo ezCameraInfo = list.get(i);
            if(isNvr(ezCameraInfo)){
                ret.add(ezCameraInfo);
            }
        }
        return ret;
    }
    /**
     * Looks up the channel record under the getMonitorCoverId key. It returns the given name when
     * there is no record or the record has no name.
     */
    public static String getNvrChannelName(EZDeviceInfo ezDeviceInfo,Integer cNo,String initChannelName){
        NvrBean nvrBean1 = DataCenter.getInstance().getVideoChannelInfos().get(getMonitorCoverId(ezDeviceInfo, cNo));
        if(nvrBean1 != null && nvrBean1.getName() != null){
            return nvrBean1.getName();
        }
        return initChannelName;
    }
    /**
     * The channel number joins the key only for a device with more than one camera. Serial S with
     * channel 2 gives "S,2" on a multi-camera device but plain "S" on a single-camera one.
     */
    public static String getMonitorCoverId(EZDeviceInfo ezDeviceInfo,Integer channelNo) {
        String s;
        if(channelNo != null && ezDeviceInfo.getCameraInfoList().size() > 1){
            StringBuilder stringBuilder = new StringBuilder(ezDeviceInfo.getDeviceSerial()).append(",").append(channelNo);
            s = stringBuilder.toString();
        }else{
            s = ezDeviceInfo.getDeviceSerial();
        }
        return s;
    }

    public static void updateDeviceMap(List<EZDeviceInfo> ezDeviceInfos){
        ConcurrentHashMap<String, EZDeviceInfo> videoDeviceInfoMap = DataCenter.getInstance().getVideoDeviceInfoMap();
        // The map is emptied before refilling, so devices absent from the new list drop out. With
        // repeated serials the later entry wins.
        videoDeviceInfoMap.clear();
        int size = ezDeviceInfos.size();
        for(int i = 0; i<size; i++){
            videoDeviceInfoMap.put(ezDeviceInfos.get(i).getDeviceSerial(),ezDeviceInfos.get(i));
        }
    }
    /**
     * Merges records by id, replacing any existing record with the same id and never removing one.
     * The result is always true.
     */
    public static boolean update(List<NvrBean> nvrBeans){
        ConcurrentHashMap<String, NvrBean> videoChannelInfos = DataCenter.getInstance().getVideoChannelInfos();
        int size = nvrBeans.size();
        for(int i = 0; i<size; i++){
            NvrBean nvrBean = nvrBeans.get(i);
            videoChannelInfos.put(nvrBean.getId(),nvrBean);
        }
        return true;
    }

    /**
     * Act 80 stores the user's name and door-alarm value as the channel's name and hidden flag,
     * creating the record under devId if it is missing. Act 50 drops devId from the device map.
     * Other acts are ignored, and every case returns true.
     */
    public static boolean update(User user){
        switch (user.getAct()){
            case 80:
                NvrBean nvrBean = DataCenter.getInstance().getVideoChannelInfos().get(user.getDevId());
                if(nvrBean != null){
                    nvrBean.setName(user.getName());
                    nvrBean.setHiden(user.getDoorAlarm());
                }else{
                    NvrBean nvrBean1 = new NvrBean();
                    nvrBean1.setId(user.getDevId());
                    nvrBean1.setName(user.getName());
                    nvrBean1.setHiden(user.getDoorAlarm());
                    DataCenter.getInstance().getVideoChannelInfos().put(nvrBean1.getId(),nvrBean1);
                }
                break;
            case 50:
                DataCenter.getInstance().getVideoDeviceInfoMap().remove(user.getDevId());
                break;
        }
        return true;
    }

    /**
     * Unlike getMonitorCoverId, this appends ",channel" whenever a channel number is given,
     * whatever the camera count, so the two can build different keys for a single-camera device.
     */
    public static String getChannelName(String serial,Integer channleNo,String orinName){
        String id = serial;
        if(channleNo != null){
            id = new StringBuilder(serial).append(",").append(channleNo).toString();
        }
        NvrBean nvrBean1 = DataCenter.getInstance().getVideoChannelInfos().get(id);
        if(nvrBean1 != null && nvrBean1.getName() != null){
            return nvrBean1.getName();
        }
        return orinName;
    }

    /**
     * 设备包括 1个IPC 和   (nvr+多个IPC)、多个IPC
     * 返回是否是 (nvr+多个IPC)、多个IPC
     */
    public static boolean isNvr(EZDeviceInfo ezDeviceInfo){
        // Multi-camera means more than one camera entry. A null device, or a missing, empty or
        // single-entry list, counts as a single IPC.
        if(ezDeviceInfo == null){
            return false;
        }
        List<EZCameraInfo> list = ezDeviceInfo.getCameraInfoList();
        if(list == null || list.size() == 0 || list.size() == 1){
            return false;
        }else if(list.size() > 1){
            return true;
        }
        return false;
    }

    @Deprecated
    public static boolean isNameExist(String name){
        // Matches the name exactly against device names in DataCenter's EZ device list. With no
        // list the result is false.
        List<EZDeviceInfo> ezDeviceInfos = DataCenter.getInstance().getEZDeviceInfos();
        if(ezDeviceInfos != null){
            int size = ezDeviceInfos.size();
            EZDeviceInfo ezDeviceInfo;
            for(int i = 0; i<size; i++){
                ezDeviceInfo = ezDeviceInfos.get(i);
                if(name.equals(ezDeviceInfo.getDeviceName())){
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    public static boolean isChannelNameExist(String name){
        ConcurrentHashMap<String, NvrBean> videoChannelInfos = DataCenter.getInstance().getVideoChannelInfos();
        // Scans a snapshot of the cached channel records for an exact name match. Map keys are not
        // considered.
        List<NvrBean> nvrBeans = new ArrayList<>(videoChannelInfos.values());
        int size = nvrBeans.size();
        for(int i = 0; i<size; i++){
            NvrBean nvrBean = nvrBeans.get(i);
            if(nvrBean.getName().equals(name)){
                return true;
            }
        }
        return false;
    }

    public static EZDeviceInfo getDeviceInfo(String deviceSerial){
        return DataCenter.getInstance().getVideoDeviceInfoMap().get(deviceSerial);
    }
    public static List<EZDeviceInfo> getDevices(){
        // Returns a new list built from the map's current values, so later map changes do not
        // alter it.
        return new ArrayList<>(DataCenter.getInstance().getVideoDeviceInfoMap().values());
    }
    /**
     * With a camera number, returns the camera whose number matches, or null if none does. Without
     * a number, returns the first camera. A null device or an empty or missing camera list also
     * gives null.
     */
    public static EZCameraInfo getCameraInfo(EZDeviceInfo deviceInfo,Integer cameraNo){
        EZCameraInfo ret = null;
        if(deviceInfo == null){
            return ret;
        }
        List<EZCameraInfo> list = deviceInfo.getCameraInfoList();
        if(list == null || list.size() == 0){
            return ret;
        }
        if(cameraNo != null){

            int size = list.size();
            for(int i = 0; i<size; i++){
                EZCameraInfo info = list.get(i);
                if(info.getCameraNo() == cameraNo){
                    return info;
                }
            }
        }else{
            // 单个摄像头默认取第一个
            ret = list.get(0);
        }

        return ret;
    }

    /**
     * Converts the bytes received since the last sample to KB with two decimals. For example,
     * 204800 and 102400 give 102400 bytes, printed as "100.00 k/s ". A counter that went backwards
     * shows 0.
     */
    public static String getFlowText(long streamFlow, long lastStreamFlow) {
        long streamFlowUnit = streamFlow - lastStreamFlow;
        if (streamFlowUnit < 0L) {
            streamFlowUnit = 0L;
        }
        float fKBUnit = (float) streamFlowUnit/1024;
        String descUnit = String.format("%.2f k/s ", fKBUnit);
        return descUnit;
    }

    /**
     * Levels 0, 1 and 2 map to their labels. Any other value falls back to the level-0 label.
     */
    public static String getQualityText(int videoLevel) {
        String ret = null;
        switch (videoLevel) {
            case 0:
                ret = "流畅";
                break;
            case 1:
                ret = "均衡";
                break;
            case 2:
                ret = "高清";
                break;
        }
        if(ret == null){
            ret = "流畅";
        }
        return ret;
    }

    /**
     * The cover key always carries a camera number: the given channel, or else the first camera's
     * number. So a single-camera device with camera 1 is read under "S,1". An empty or missing
     * camera list returns null without a lookup.
     */
    public static Bitmap getCapturePicture(EZDeviceInfo ezDeviceInfo,Integer channelNo) {
        Bitmap bitmap = null;
        List<EZCameraInfo> cameraInfoList = ezDeviceInfo.getCameraInfoList();
        if(cameraInfoList == null || cameraInfoList.size() == 0){
            return bitmap;
        }
        String key;
        if (channelNo != null) {
            key = ezDeviceInfo.getDeviceSerial() +","+ channelNo;
        } else {
            key = ezDeviceInfo.getDeviceSerial() +","+ cameraInfoList.get(0).getCameraNo();
        }
        Log.e(TAG, "getCapturePicture: key="+key);
        return DataCenter.getInstance().getVideoCoverMap().get(key);
    }

    public static void saveCapturePicture(String channelId,Bitmap bitmap){
        // A null bitmap is only logged. Otherwise it goes to DataCenter.saveVideoCoverToSDCard
        // under channelId.
        if(bitmap == null){
            Log.e(TAG, "saveCapturePicture: 截图为空");
            return;
        }
        DataCenter.getInstance().saveVideoCoverToSDCard(channelId,bitmap);
    }

    /**
     * Takes the second '-'-separated part of the type in lower case, so "X-C3S-Y" selects the c3s
     * image. Types with fewer than two parts, or an unlisted model, get device_unknown.
     */
    public static int getDeviceImage(String deviceType) {
        int imageRes = R.drawable.device_unknown;
        if(deviceType != null){
            String[] arr = deviceType.split("-");
            if(arr.length >= 2){
                String lowDeviceType = arr[1].toLowerCase();
                switch (lowDeviceType) {
                    case "c2w":
                        imageRes = R.drawable.ys_device_c2w;
                        break;
                    case "c3e":
                        imageRes = R.drawable.ys_device_c3e;
                        break;
                    case "c3":
                        imageRes = R.drawable.ys_device_c3;
                        break;
                    case "c3c":
                        imageRes = R.drawable.ys_device_c3c;
                        break;
                    case "c3s":
                        imageRes = R.drawable.ys_device_c3s;
                        break;
                    case "c4":
                        imageRes = R.drawable.ys_device_c4;
                        break;
                    case "c4c":
                        imageRes = R.drawable.ys_device_c4c;
                        break;
                    case "c4e":
                        imageRes = R.drawable.ys_device_c4e;
                        break;
                    case "c4s":
                        imageRes = R.drawable.ys_device_c4s;
                        break;
                    case "c6":
                        imageRes = R.drawable.ys_device_c6;
                        break;
                }
            }
        }

        return imageRes;
    }

    /**
     * 关闭摄像验证码
     */
    public static void closeDeviceVerifyCode(String serial, String verifyCode) {
        // Missing arguments are only logged. Otherwise the call below runs in the background and
        // its outcome is only logged, never returned to the caller.
        if(serial == null || verifyCode == null){
            Log.e(TAG, "closeDeviceVerifyCode: 参数为空");
            return;
        }
        // combineLatest over two single-item sources emits exactly one pair, so
        // setDeviceEncryptStatus with false runs once on an io thread. Its boolean reaches the
        // main-thread consumer, and any thrown exception reaches the error consumer.
        Observable.combineLatest(Observable.just(serial), Observable.just(verifyCode), new BiFunction<String, String, Boolean>() {
            @Override
            public Boolean apply(@NonNull final String s, @NonNull final String s2) throws Exception {
                boolean scs = EZOpenSDK.getInstance().setDeviceEncryptStatus(s, s2,false);
                Log.e(TAG, "!!!关闭摄像头验证码：serial="+s+",verifyCode="+s2+",scs="+scs);
                return scs;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e(TAG, "!!!关闭摄像头验证码：,scs="+aBoolean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "closeDeviceVerifyCode: "+throwable);
                    }
                });
    }

    /**
     * Walks the list in order and returns the first file that either starts after the moment or
     * contains it. If neither exists, the first file is returned, so any non-empty list yields a
     * file. With files 10:00-10:30 and 11:00-11:30, the moment 10:45 gives the second file, 10:15
     * the first, and 12:00 the first.
     */
    public static EZDeviceRecordFile getNextRecordFileToPlay(long specificTimeMillis, List<EZDeviceRecordFile> list) {
        Log.d(TAG, "getNextRecordFileToPlay: 传入日期："+ TimeUtils.millis2String(specificTimeMillis));
        if(list == null || list.size() == 0){
            return null;
        }
        int size = list.size();
        EZDeviceRecordFile file;
        for(int i = 0; i<size; i++){
            file = list.get(i);
            if(specificTimeMillis < file.getStartTime().getTimeInMillis()){
                Log.d(TAG, "getNextRecordFileToPlay: 获得录像文件："+ TimeUtils.millis2String(file.getStartTime().getTimeInMillis())+"--->"+TimeUtils.millis2String(file.getStopTime().getTimeInMillis()));
                return file;
            }else if(VideoTool.isBelongTo(specificTimeMillis, file)){
                Log.d(TAG, "getNextRecordFileToPlay: 获得录像文件："+ TimeUtils.millis2String(file.getStartTime().getTimeInMillis())+"--->"+TimeUtils.millis2String(file.getStopTime().getTimeInMillis()));
                return file;
            }
        }
        Log.e(TAG, "getNextRecordFileToPlay: 查找返回第一个录像文件");
        return list.get(0);
    }
    /**
     * Playback starts at the requested moment when it lies inside the file, otherwise at the
     * file's start time.
     */
    public static Calendar getPlayStartTime(long specificTimeMillis, EZDeviceRecordFile ezDeviceRecordFile) {
        Calendar calendar;
        if(VideoTool.isBelongTo(specificTimeMillis,ezDeviceRecordFile)){
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(specificTimeMillis);
        }else{
            calendar = ezDeviceRecordFile.getStartTime();
        }
        return calendar;
    }
    public static boolean isBelongTo(long specificTimeMillis, EZDeviceRecordFile ezDeviceRecordFile){
        // Half-open range: the start instant belongs to the file, the stop instant does not.
        return ezDeviceRecordFile != null &&  specificTimeMillis >= ezDeviceRecordFile.getStartTime().getTimeInMillis() && specificTimeMillis < ezDeviceRecordFile.getStopTime().getTimeInMillis();
    }
    /**
     * The Calendar holds a duration, not a wall time. A file starting at 10:00 and a moment of
     * 10:05 give 300000 ms. Moments outside the file give null.
     */
    public static Calendar getOffsetTime(long specificTimeMillis,EZDeviceRecordFile ezDeviceRecordFile) {
        Calendar ret = null;
        if(ezDeviceRecordFile != null && isBelongTo(specificTimeMillis, ezDeviceRecordFile)){
            ret = Calendar.getInstance();
            ret.setTimeInMillis(specificTimeMillis - ezDeviceRecordFile.getStartTime().getTimeInMillis());
        }
        return ret;
    }
    /**
     * Reverses getOffsetTime, possibly on another file. It returns that file's start plus the
     * offset millis, just the start when there is no offset, or null when there is no file.
     */
    public static Calendar getCurrentStartTime(EZDeviceRecordFile ezDeviceRecordFile,Calendar offsetTime){
        Calendar ret;
        if(ezDeviceRecordFile == null){
            ret = null;
        }else if(offsetTime == null){
            ret = ezDeviceRecordFile.getStartTime();
        }else{
            ret = Calendar.getInstance();
            ret.setTimeInMillis(ezDeviceRecordFile.getStartTime().getTimeInMillis()+offsetTime.getTimeInMillis());
        }
        return ret;
    }

    /**
     * Moves by exactly 86,400,000 ms rather than by calendar day. A null date counts from now.
     */
    public static Date getLastOrNextDate(Date date,boolean isLastDate){
        if(date == null){
            date = new Date();
        }
        long currentDateMillis = date.getTime();
        long unit = 24L *3600 * 1000;
        if(isLastDate){
            return new Date(currentDateMillis - unit);
        }else{
            return new Date(currentDateMillis + unit);
        }
    }
    /**
     * Takes the second field of the scan text split on carriage returns, so "a\rS\rb" yields "S".
     * With no \r the result is null.
     */
    public static String getSerial(String scanResult) {
        String[] resultArr = scanResult.split("\\r");
        if(resultArr.length >= 2){
            return resultArr[1];
        }
        return null;
    }
    /**
     * Monitor ids look like "serial,channel". The serial is the part before the first comma, or
     * the whole id when there is no comma.
     */
    public static String getNvrSerial(String logBindMonitorId) {
        if(logBindMonitorId.contains(",")){
            return logBindMonitorId.split(",")[0];
        }
        return logBindMonitorId;
    }
    /**
     * The channel defaults to 1 when there is no comma. "S,3" gives 3, and a non-numeric part
     * throws NumberFormatException.
     */
    public static int getNvrChannelNo(String logBindMonitorId) {
        int channelNo = 1;
        if(logBindMonitorId.contains(",")){
            String[] split = logBindMonitorId.split(",");
            channelNo = Integer.parseInt(split[1]);
        }
        return channelNo;
    }
}
