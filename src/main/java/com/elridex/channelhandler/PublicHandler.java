/*
 * Receives every text frame the gateway pipeline decodes and every client notice, handles both on
 * the main thread, and fans the results out to screens. FrameReader, the last Netty handler, posts
 * each frame to the shared main-looper Handler; handleFrame parses it, builds the bean for its
 * code and writes it into the matching store (DataTool, FastCtrlTool, ButlerTool, TimingTool,
 * UserTool and others) before dispatch, so a listener that reads a store sees the new data. Code 6
 * goes through toArrayBean, which picks the item class by act with getListItemClass and then
 * updates that act's store. The single instance from getInstant owns the listener list that all
 * screens share.
 */
package com.elridex.channelhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elridex.bean.Convenient;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.NvrBean;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.Scene;
import com.elridex.bean.TimingStart;
import com.elridex.bean.User;
import com.elridex.bean.broadcast.NotificationInfo;
import com.elridex.bean.butler.Program;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.Song;
import com.elridex.bean.log.AlarmLogInfo;
import com.elridex.bean.log.ProgramLogInfo;
import com.elridex.bean.request.ArrayBean;
import com.elridex.bean.security.AlarmAreaList;
import com.elridex.data.DataTool;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.interf.IDataArrived;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.FastCtrlTool;
import com.elridex.tool.SensorTool;
import com.elridex.tool.TimingTool;
import com.elridex.tool.UserTool;
import com.elridex.tool.VideoTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网关数据分发中心
 * Every frame the gateway sends and every client notice (900..999) is handled on the main thread:
 * the frame {"code":K,"data":...} becomes the bean of its code, the stores are updated, and then
 * (K, bean) goes to every registered listener. A client notice goes out as (800, code); 902 and
 * 903 also as (code, code). An activity, its presenter and its fragments listen at the same time.
 */
public class PublicHandler {
    private static final String TAG = "PublicHandler";
    /** Message.what of a decoded frame; obj is its JSON text */
    public static final int MSG_FRAME = 1;
    /** Key under which client notices are delivered */
    public static final int KEY_CLIENT_NOTICE = 800;

    /**
     * Created lazily in getInstant and never reset, so the handler and the listener list live as
     * long as the process.
     */
    private static PublicHandler INSTANCE;

    private final Handler mHandler;
    /**
     * Copy-on-write, so registering or unregistering from inside onDataArrived never throws
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<IDataArrived> mListeners = new CopyOnWriteArrayList<>();

    /**
     * synchronized so that two threads calling for the first time at the same moment get the same
     * instance and one handler.
     */
    public static synchronized PublicHandler getInstant() {
        if (INSTANCE == null) {
            INSTANCE = new PublicHandler();
        }
        return INSTANCE;
    }

    /**
     * The handler runs on the main looper whichever thread creates it first.
     */
    private PublicHandler() {
        // Bound to the main looper, so handleFrame, the store updates and every listener call run
        // on the main thread and may touch views.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME) {
                    // obj is the String that FrameReader posted.
                    handleFrame((String) msg.obj);
                } else if (msg.what >= 900 && msg.what <= 999) {
                    // Messages with any other what value are ignored.
                    handleClientNotice(msg.what);
                }
            }
        };
    }

    /**
     * Frames and client notices are only processed when posted to this handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Registering twice keeps one entry.
     */
    public void setInterface(IDataArrived listener) {
        // addIfAbsent compares with equals, so one listener is called once per dispatch.
        mListeners.addIfAbsent(listener);
    }

    public void clearInterface(IDataArrived listener) {
        // Removing a listener that was never registered does nothing.
        mListeners.remove(listener);
    }

    private void handleClientNotice(int code) {
        Log.e(TAG, "客户端通知：" + code);
        // Each notice goes out as (800, code) first; 903, for example, is delivered as (800, 903)
        // and then as (903, 903).
        dispatch(KEY_CLIENT_NOTICE, code);
        // 网络恢复/断开也按码直接分发（门铃播放、设备界面按码处理）
        if (code == 902 || code == 903) {
            dispatch(code, code);
        }
    }

    /**
     * One frame: a bad frame is logged and dropped, and it does not stop the next one.
     */
    private void handleFrame(String text) {
        Log.e(TAG, "收到:" + text);
        try {
            JSONObject frame = JSON.parseObject(text);
            if (!frame.containsKey(AppConstant.STR_CODE)) {
                // 外网中转服务器对 homeId 的应答：链路可用
                if (frame.containsKey("homeId")) {
                    // Delivered like a posted notice, so listeners get (800, 900).
                    handleClientNotice(900);
                }
                return;
            }
            // getIntValue reads the code as an int; heartbeat code 0 falls to default below and is
            // never dispatched.
            int code = frame.getIntValue(AppConstant.STR_CODE);
            Object obj;
            switch (code) {
                case 1: {
                    User user = (User) CommonUtils.getJsonBean(frame, User.class);
                    if (!DataTool.update(user)) {
                        // When the store rejects the user, the frame stops here and no listener
                        // hears of it.
                        return;
                    }
                    if (user.getAct() == 0) {
                        // Act 0 clears the doorbell data kept for the user's phone.
                        DoorBellManager.getInstance().clearUserDataAfterLoginScs(user.getPhone());
                    }
                    obj = user;
                    break;
                }
                case 2: {
                    Convenient convenient = (Convenient) CommonUtils.getJsonBean(frame, Convenient.class);
                    // The store is updated first, and then the stored entry is looked up by the
                    // frame's id.
                    FastCtrlTool.update(convenient);
                    // 任务列表变更或查询后，同步到已存的捷控（判断捷控是否有任务时读取）
                    Convenient stored = FastCtrlTool.getFastCtrl(convenient.getId());
                    // Only act 16 or 49 frames that carry a list overwrite the stored tasks; for
                    // example, an act 49 reply listing three commands gives the stored control
                    // those three, while any other act leaves the stored list as it was.
                    if ((convenient.getAct() == 16 || convenient.getAct() == 49)
                            && stored != null && convenient.getCommandList() != null) {
                        stored.setCommandList(convenient.getCommandList());
                    }
                    obj = convenient;
                    break;
                }
                case 3: {
                    Scene scene = (Scene) CommonUtils.getJsonBean(frame, Scene.class);
                    // The scene is still dispatched when no room matches its roomId; only the
                    // stored room's last scene is left untouched.
                    RoomInfo roomInfo = DataTool.getRoomInfo(scene.getRoomId());
                    if (roomInfo != null) {
                        roomInfo.setSceneId(scene.getId());
                    }
                    obj = scene;
                    break;
                }
                case 4: {
                    Program program = (Program) CommonUtils.getJsonBean(frame, Program.class);
                    ButlerTool.update(program);
                    obj = program;
                    break;
                }
                case 5:
                    obj = DataTool.updateDeviceInfo(frame);
                    if (obj == null) {
                        // A null result means nothing to report, so the frame is dropped without
                        // dispatch.
                        return;
                    }
                    break;
                case 6:
                    obj = toArrayBean(frame.getJSONObject(AppConstant.STR_DATA));
                    break;
                case 7:
                    DataTool.updateAllInitInfo(frame);
                    // Listeners get (7, null) and must read the freshly stored init data from
                    // DataTool.
                    obj = null;
                    break;
                case 8: {
                    NotificationInfo info = (NotificationInfo) CommonUtils.getJsonBean(frame, NotificationInfo.class);
                    DataTool.convertNotificationInfo(info);
                    obj = info;
                    break;
                }
                case 9: {
                    TimingStart timingStart = (TimingStart) CommonUtils.getJsonBean(frame, TimingStart.class);
                    TimingTool.updateTempTimings(timingStart);
                    obj = timingStart;
                    break;
                }
                case 32: {
                    // For code 32 data is a bare number, not an object.
                    int notice = frame.getIntValue(AppConstant.STR_DATA);
                    // 用户在其他地方登录：记下，未在前台的界面恢复时再处理
                    if (notice == 0) {
                        // Only notice 0 is recorded; other values are only dispatched.
                        UserTool.setUserForceLoginOutCode(0);
                    }
                    obj = notice;
                    break;
                }
                default:
                    // code 0 是心跳
                    return;
            }
            // Reached only after the store update of the case above.
            dispatch(code, obj);
        } catch (Exception e) {
            // Parse and cast failures end here; listener exceptions are caught inside dispatch, so
            // they never reach this point.
            Log.e(TAG, "handleFrame: 处理失败 " + e);
            e.printStackTrace();
        }
    }

    /**
     * Turns the list of an ArrayBean into a List of the bean its act names and updates the store
     * that keeps it. Acts with no bean keep the raw JSON array.
     */
    private ArrayBean toArrayBean(JSONObject data) {
        ArrayBean arrayBean = new ArrayBean();
        arrayBean.setAct(data.getIntValue("act"));
        JSONArray array = data.getJSONArray("list");
        Class<?> cls = getListItemClass(arrayBean.getAct());
        if (cls == null) {
            // With no item class the raw JSONArray is passed on and no store is touched.
            arrayBean.setList(array);
            return arrayBean;
        }
        // A missing list becomes an empty list, so the store of that act is updated with no
        // entries. The raw List is needed because the item class is only known at run time; the
        // casts below rely on getListItemClass naming the right class for each act.
        List list = array == null ? new ArrayList<>() : (List) CommonUtils.getJsonBeanList(array, cls);
        arrayBean.setList(list);
        // Acts not listed here, such as users, logs, relay channels and timings, are only
        // converted, not stored.
        switch (arrayBean.getAct()) {
            case ArrayBean.ARRAY_CONFIGURATION_INFO:
                FastCtrlTool.update((List<Convenient>) list);
                break;
            case ArrayBean.ARRAY_PROGRAM_INFO:
                ButlerTool.update((List<Program>) list);
                break;
            case ArrayBean.ARRAY_MUSIC_LIST:
                // 歌曲列表按播放器id保存，id 随列表一起返回
                DataTool.updateMusicList(data.getString("devId"), (List<Song>) list);
                break;
            case ArrayBean.ARRAY_BELL_DOORRELATION:
                DoorBellManager.getInstance().updateData((List<DoorRelation>) list);
                break;
            case ArrayBean.ARRA_ALARM_AREA:
                DataTool.updateSecurityState((List<AlarmAreaList>) list);
                break;
            // Alarm bindings use the same item class as doorbell relations but go to a different
            // store.
            case ArrayBean.ARRAY_ALARM_BINDING:
                SensorTool.update((List<DoorRelation>) list);
                break;
            case ArrayBean.ARRAY_NVR_INFO:
                VideoTool.update((List<NvrBean>) list);
                break;
        }
        return arrayBean;
    }

    /**
     * Each class returned here must match the cast used for the same act in toArrayBean.
     */
    private static Class<?> getListItemClass(int act) {
        switch (act) {
            case ArrayBean.ARRAY_USER_LIST:
                return User.class;
            case ArrayBean.ARRAY_LOG_PROGRAM:
                return ProgramLogInfo.class;
            case ArrayBean.ARRAY_LOG_ALARM:
                return AlarmLogInfo.class;
            case ArrayBean.ARRAY_CONFIGURATION_INFO:
                return Convenient.class;
            case ArrayBean.ARRAY_PROGRAM_INFO:
                return Program.class;
            case ArrayBean.ARRAY_MUSIC_LIST:
                return Song.class;
            case ArrayBean.ARRAY_BELL_DOORRELATION:
            case ArrayBean.ARRAY_ALARM_BINDING:
                return DoorRelation.class;
            case ArrayBean.ARRA_ALARM_AREA:
                return AlarmAreaList.class;
            case ArrayBean.ARRAY_NVR_INFO:
                return NvrBean.class;
            case ArrayBean.ARRA_SUBSET_SMART_INFO:
            case ArrayBean.ARRA_SUBSET_HIDEN_INFO:
                return DeviceSubsetList.class;
            case ArrayBean.ARRA_TIMING_DEVICE:
                return TimingStart.class;
            default:
                return null;
        }
    }

    /**
     * Walks a copy of the listeners, since they register and unregister while handling the data;
     * one removed meanwhile is skipped, and a listener that throws does not stop the others.
     */
    private void dispatch(int key, Object obj) {
        // Iterates over a snapshot, so a listener added during this dispatch is first called on
        // the next one.
        for (IDataArrived listener : mListeners.toArray(new IDataArrived[0])) {
            // For example, with listeners A, B and C, if A unregisters B while handling the data,
            // B is skipped here.
            if (!mListeners.contains(listener)) {
                continue;
            }
            try {
                listener.onDataArrived(key, obj);
            } catch (RuntimeException e) {
                Log.e(TAG, "dispatch: " + listener.getClass().getSimpleName() + " 处理 " + key + " 出错 " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 管道最后一环：把解码出的每一帧交给主线程
     */
    public static class FrameReader extends SimpleChannelInboundHandler<String> {
        private final Handler mHandler;

        public FrameReader(Handler handler) {
            mHandler = handler;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) {
            // obtainMessage takes a pooled Message, and sendToTarget queues it on the main looper;
            // the Netty thread returns at once, and frames are handled in arrival order.
            mHandler.obtainMessage(MSG_FRAME, msg).sendToTarget();
        }
    }
}
