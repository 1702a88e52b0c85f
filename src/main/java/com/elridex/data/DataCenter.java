/*
 * Holds the app's shared in-memory state as one lazily created instance: device, room, door lock,
 * camera, butler task and area security maps, a few flags, and loose temp fields that one
 * asynchronous step sets and a later one reads. Every getter hands out the live field itself, so
 * callers add to and remove from these maps and lists directly and see each other's changes.
 * Camera cover images take a fixed path: saveVideoCoverToSDCard writes a PNG plus a timestamp tag
 * to SharedPreferences and mMonitorCoverTags, and initVideoCover later rebuilds that tag map from
 * the saved files. clear and exitApp drop the instance so the next getInstance starts empty.
 */
package com.elridex.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.signature.ObjectKey;
import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.NvrBean;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.TimingStart;
import com.elridex.bean.butler.Program;
import com.elridex.bean.butler.SimpleData;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.Song;
import com.elridex.bean.tool.CommonBean;
import com.elridex.tool.GlideApp;
import com.elridex.util.FileUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用数据中心
 * 单例模式
 *
 */

public class DataCenter {

    private static final String TAG = DataCenter.class.getSimpleName();

    /**
     * Stays null until the first getInstance call, and again after clear or exitApp.
     */
    private static DataCenter INSTANCE = null;

    /**
     * Only the static reference is dropped; code still holding the old object keeps its data,
     * while the next getInstance builds a new one with empty maps, box online true, login false
     * and force logout code -1.
     */
    public void clear() {
        INSTANCE = null;
    }

    /**
     * 主机是否已经在线
     */
    private boolean mIsBoxOnline = true;
    /**
     * 门锁绑定相关动作队列
     */
    private Vector<DoorRelation> mDoorRelationList = new Vector<>();

    /**
     * App是否已经登陆成功
     */
    private boolean mIsLoginSuccess = false;

    /**
     * 从net成功获取到的设备列表====以房间区域分类={"room":"客厅","deviceLists":[I,I,I]}
     */
    private ConcurrentHashMap<String, DeviceList> mDeviceLists = new ConcurrentHashMap<>();

    /**
     * * 从net成功获取到的设备列表====以设备本身分类={"uuid":I}
     */
    private ConcurrentHashMap<String, SmartDeviceInfo> mDeviceInfoMap = new ConcurrentHashMap<>();

    /**
     * 音乐音频列表
     */
    private ConcurrentHashMap<String, List<Song>> mMusicListMap = new ConcurrentHashMap<>();

    /**
     * 房间id:{roomInfo}===获取卧室下的设备
     */
    private ConcurrentHashMap<Integer, RoomInfo> mRoomInfos = new ConcurrentHashMap<>();

    /**
     * 用户头像bitmap====null
     */
    private ConcurrentHashMap<String, Bitmap> mHeadMap = new ConcurrentHashMap<>();

    /**
     * 视频封面bitmap====null
     */
    private ConcurrentHashMap<String, Bitmap> mVideoCoverMap = new ConcurrentHashMap<>();

    /**
     * 快捷控制
     * 键：deviceType
     * 值：设备对象
     */
    private ConcurrentHashMap<Integer, Convenient> mFastCtrls = new ConcurrentHashMap<>();

    /**
     * 包含所有门锁信息列表
     */
    private ConcurrentHashMap<String, DeviceList> mDoorLocks = new ConcurrentHashMap<>();

    /**
     * 房间列表====我的区域（首页）
     */
    private Vector<Integer> mMyZoneRoomIds = new Vector<>();

    /**===========异步操作，暂存数据================**/

    /**
     * YS设备
     */
    private ConcurrentHashMap<String, EZDeviceInfo> mVideoDeviceInfoMap = new ConcurrentHashMap<>();

    /**
     * NVR与Channel映射
     */
    private ConcurrentHashMap<String, NvrBean> mVideoChannelInfos = new ConcurrentHashMap<>();

    /**
     * 门锁与monitor关联对列表
     */
    private ConcurrentHashMap<String, DoorRelation> mSecuritySensorBindMonitorRelations = new ConcurrentHashMap<>();

    /**
     * 三个防护域安防状态
     */
    private ConcurrentHashMap<Integer, Boolean> mAreaSecurityStates = new ConcurrentHashMap<>(3);

    /**
     * 管家任务列表
     * K：taskId
     * V：模式对象
     */
    private ConcurrentHashMap<Integer, Program> mPrograms = new ConcurrentHashMap<>();

    /**
     * 监控封面缓存===Tag(String类型)
     * K:monitorId
     * V:tag
     */
    private ConcurrentHashMap<String, String> mMonitorCoverTags = new ConcurrentHashMap<>();


    /**
     * 自定义一些临时变量===异步操作
     */
    private List<EZDeviceInfo> mEZDeviceInfos;
    /**
     * Each temp field keeps a single handed-off value with no queueing, so a second set before the
     * matching get overwrites the first.
     */
    private List<DeviceSubsetList> mTempSubDevices;
    private List<TimingStart> mTempTimings;
    private SimpleData mTempSimpleData;
    private List<Command> mTempCommands;
    private List<String> mTempStrings;
    private String mYsVideoToken;
    private String mTempTag;

    private DataCenter() {
    }

    /**
     * Creates the instance on first use and returns that same object on every later call until
     * clear or exitApp resets it.
     */
    public static DataCenter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataCenter();
        }
        return INSTANCE;
    }

    /**
     * 初始化视频封面===从本地初始化===读取耗时操作
     */
    public void initVideoCover() {
        // Listing the cover directory and starting Glide downloads happen on the io scheduler; the
        // main-thread observer only logs, so nothing in the UI waits for this to finish.
        Observable.create(new ObservableOnSubscribe<CommonBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<CommonBean> e) throws Exception {
                /**
                 * 获取存储目录
                 */
                String coverPath = FileUtil.getFilePath("SmartHome/Video/Ys/Cover/", null);
                File file = new File(coverPath);
                /**
                 * 所有封面文件名
                 */
                String[] files = file.list();
                for (int i = 0; i < files.length; i++) {

                    String bitmapPath = coverPath + files[i];
                    // The monitor id is the file name without its last extension, e.g. "cam01.png"
                    // gives "cam01", matching the key + ".png" names written by
                    // saveVideoCoverToSDCard.
                    String monitorId = files[i].substring(0, files[i].lastIndexOf("."));
                    // Uses the same "YS_COVER_" + monitorId key that saveVideoCoverToSDCard
                    // writes; a file with no stored tag is left out of the map and not preloaded.
                    String tag = SPreferencesHelper.getString("YS_COVER_" + monitorId);
                    if (null != tag) {
                        DataCenter.getInstance().getMonitorCovers().put(monitorId, tag);

                        // The tag is the Glide signature, so a cover saved again under a new
                        // timestamp gets a different cache key and the older cached image for that
                        // path is not reused.
                        GlideApp.with(JYApplication.getContext())
                                .download(Uri.fromFile(new File(bitmapPath)))
                                .signature(new ObjectKey(tag))
                                .submit();
                        Log.e(TAG, "subscribe: 缓存了监控封面图片,bitmapPath=" + bitmapPath + ",monitorId=" + monitorId);
                    }
                    // One empty CommonBean is emitted per file, tagged or not; onNext ignores it,
                    // so these emissions only mark progress.
                    CommonBean commonBean = new CommonBean();
                    e.onNext(commonBean);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CommonBean commonBean) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An exception thrown inside subscribe ends the loop here, so files after
                        // the failing one are not put in the tag map; the error is only logged.
                        Log.e(TAG, "initVideoCover onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>onComplete: 完成视频封面初始化");
                    }
                });
    }


    /**
     * 保存监控视频封面到本地SDCard
     *
     * @param key    keyMonitorId
     * @param bitmap 视频封面bitmap
     */
    public void saveVideoCoverToSDCard(final String key, final Bitmap bitmap) {
        // Saving runs on the io scheduler; key is the monitor id and becomes both the file name
        // and the suffix of the preference key.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                String coverPath = FileUtil.getFilePath("SmartHome/Video/Ys/Cover/", null);
                /**
                 * 视频封面图片文件路径(视频唯一标识+.png)
                 */
                final String bitmapPath = coverPath + key + ".png";
                /**
                 * 保存视频封面图片
                 */
                boolean isSaved = ImageUtils.save(bitmap, new File(coverPath + key + ".png"), Bitmap.CompressFormat.PNG);
                // The tag is refreshed only when the PNG was written; on a failed save the earlier
                // file, preference and map entry stay as they were.
                if (isSaved) {
                    /**
                     * 保存视频封面签名类型String
                     */
                    final String time = String.valueOf(System.currentTimeMillis());
                    /**
                     * 保存视频封面签名===本地SP保存用于初始化判断
                     */
                    SPreferencesHelper.saveString("YS_COVER_" + key, time);
                    /**
                     * Glide更新缓存===绑定视频路径和视频封面时间戳签名
                     */
                    GlideApp.with(JYApplication.getContext())
                            .download(Uri.fromFile(new File(bitmapPath)))
                            .signature(new ObjectKey(time))
                            .submit();
                    // Keeps the in-memory tag equal to the stored one, e.g. a save at millis 12345
                    // leaves "YS_COVER_cam01" = "12345" in preferences and cam01 → "12345" here,
                    // which is what initVideoCover restores on the next start.
                    DataCenter.getInstance().getMonitorCovers().put(key, time);
                }
                // The result is emitted even when false, so the consumer logs failed saves as well
                // as successful ones.
                e.onNext(isSaved);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        Log.d(TAG, "saveVideoCoverToSDCard onNext: 保存视频封面：" + key);
                        Log.d(TAG, "saveVideoCoverToSDCard onNext: 保存成功：" + result);
                    }
                });
    }

    /**
     * Same effect as clear: the next getInstance call returns a fresh, empty instance.
     */
    public void exitApp() {
        INSTANCE = null;
    }

    /**
     * Stays -1 until a caller sets a code; nothing in this class reads it beyond the getter.
     */
    private int userForceLoginOutCode = -1;

    public int getUserForceLoginOutCode() {
        return userForceLoginOutCode;
    }

    public void setUserForceLoginOutCode(int userForceLoginOutCode) {
        this.userForceLoginOutCode = userForceLoginOutCode;
    }

    /**
     * Live map of monitor id to cover timestamp tag, filled by initVideoCover and
     * saveVideoCoverToSDCard.
     */
    public ConcurrentHashMap<String, String> getMonitorCovers() {
        return mMonitorCoverTags;
    }

    public ConcurrentHashMap<Integer, Program> getButlers() {
        return mPrograms;
    }


    /**
     * Created with initial capacity 3; the map itself places no limit on how many area keys are
     * stored.
     */
    public ConcurrentHashMap<Integer, Boolean> getAreaSecurityStates() {
        return mAreaSecurityStates;
    }

    public ConcurrentHashMap<String, DoorRelation> getSecuritySensorBindMonitorRelations() {
        return mSecuritySensorBindMonitorRelations;
    }

    /**
     * Stores the caller's list reference as is; the deprecated getter returns whatever was set
     * last, or null if nothing was.
     */
    public void setEZDeviceInfos(List<EZDeviceInfo> eZDeviceInfos) {
        this.mEZDeviceInfos = eZDeviceInfos;
    }

    @Deprecated
    public List<EZDeviceInfo> getEZDeviceInfos() {
        return mEZDeviceInfos;
    }


    public ConcurrentHashMap<String, Bitmap> getVideoCoverMap() {
        return mVideoCoverMap;
    }

    /**
     * The temp getters below return null until their matching setter has run, and keep returning
     * the last value set.
     */
    public String getTempTag() {
        return mTempTag;
    }

    public void setTempTag(String tempTag) {
        mTempTag = tempTag;
    }

    public List<TimingStart> getTempTimings() {
        return mTempTimings;
    }

    public void setTempTimings(List<TimingStart> tempTimings) {
        mTempTimings = tempTimings;
    }

    public SimpleData getTempSimpleData() {
        return mTempSimpleData;
    }

    public void setTempSimpleData(SimpleData simpleData) {
        mTempSimpleData = simpleData;
    }

    public List<Command> getTempCommands() {
        return mTempCommands;
    }

    public List<DeviceSubsetList> getTempSubDevices() {
        return mTempSubDevices;
    }

    public void setTempSubDevices(List<DeviceSubsetList> tempSubDevices) {
        this.mTempSubDevices = tempSubDevices;
    }


    public void setTempCommands(List<Command> tempCommands) {
        mTempCommands = tempCommands;
    }

    public List<String> getTempStrings() {
        return mTempStrings;
    }

    public void setTempStrings(List<String> tempStrings) {
        mTempStrings = tempStrings;
    }

    /**
     * Held in memory only; a reset through clear or exitApp loses it along with the other fields.
     */
    public String getYsVideoToken() {
        return mYsVideoToken;
    }

    public void setYsVideoToken(String ysVideoToken) {
        mYsVideoToken = ysVideoToken;
    }

    public ConcurrentHashMap<String, EZDeviceInfo> getVideoDeviceInfoMap() {
        return mVideoDeviceInfoMap;
    }

    public ConcurrentHashMap<String, NvrBean> getVideoChannelInfos() {
        return mVideoChannelInfos;
    }


    /**
     * A Vector, so single add and remove calls are synchronized, while iterating still needs the
     * caller's own locking if another thread changes it.
     */
    public Vector<Integer> getMyZoneRoomIds() {
        return mMyZoneRoomIds;
    }

    public ConcurrentHashMap<Integer, Convenient> getFastCtrls() {
        return mFastCtrls;
    }

    /**
     * Defaults to true, so the box counts as online until some caller sets it false.
     */
    public boolean isBoxOnline() {
        return mIsBoxOnline;
    }

    public void setBoxOnline(boolean isBoxOnline) {
        this.mIsBoxOnline = isBoxOnline;
    }

    /**
     * Defaults to false and changes only through setLoginSuccess.
     */
    public boolean isLoginSuccess() {
        return mIsLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        mIsLoginSuccess = loginSuccess;
    }

    public ConcurrentHashMap<String, DeviceList> getDoorLocks() {
        return mDoorLocks;
    }

    public ConcurrentHashMap<String, Bitmap> getHeadMap() {
        return mHeadMap;
    }

    public ConcurrentHashMap<Integer, RoomInfo> getRoomInfos() {
        return mRoomInfos;
    }

    public ConcurrentHashMap<String, List<Song>> getMusicListMap() {
        return mMusicListMap;
    }

    /**
     * Live map; entries put here by one screen are visible to every other caller of getInstance
     * until the instance is reset.
     */
    public ConcurrentHashMap<String, DeviceList> getDeviceLists() {
        return mDeviceLists;
    }

    public ConcurrentHashMap<String, SmartDeviceInfo> getDeviceInfoMap() {
        return mDeviceInfoMap;
    }
}
