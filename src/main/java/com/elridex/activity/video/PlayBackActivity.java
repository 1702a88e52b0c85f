/*
 * Plays back recorded video for one camera channel through the EZ Open SDK player, driven by a
 * draggable time axis and a day picker. Startup reads the device, channel and optional start time
 * from the intent. For an NVR it builds one whole-day record range; otherwise it checks the
 * storage card and then searches the device for that day's record files. Either way, the requested
 * or first range starts one second later. SDK playback messages arrive on mHandler and move the
 * integer mState: 0 while a delayed start is pending or no storage card was found, 1 once a start
 * is requested, 2 when stopped, 3 once the SDK reports success and 4 when paused. The last started
 * range is kept so the play button, verify-code entry and the floating window can start it again.
 */
package com.elridex.activity.video;

import android.app.DatePickerDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.elridex.base.BaseActivity;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.custom.timeAxis.CsmTimeAxisLayout;
import com.elridex.custom.timeAxis.CsmTimeAxisView;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.VideoTool;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;
import com.elridex.util.ScreenUtils;
import com.elridex.util.TimeUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the handler callback, surface callback, time-axis listener, layout
 * listener and verify-code dialog listener, so all of these events arrive on the main thread in
 * this one object.
 */
public class PlayBackActivity extends BaseActivity
        implements View.OnClickListener, Handler.Callback,
        EditNameDialogFragment.EditNameDialogListener, SurfaceHolder.Callback,
        CsmTimeAxisView.OnCsmTimeAxisListener, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.tv_play_back_date)
    TextView mTvPlayBackDate;

    /**
     * Records which layout setPortaitUI or setLandscapeUI applied last; back presses and taps on
     * the video branch on it rather than on the requested orientation.
     */
    private boolean mIsPortait = true;

    @BindView(R.id.csmTimeAxisLayout)
    CsmTimeAxisLayout mCsmTimeAxisLayout;

    @BindView(R.id.com_llayout_content_empty_tip2)
    LinearLayout mLLayoutContentEmptyTip;

    /**
     * SDK video levels passed to setVideoLevel by the three quality buttons; their int values also
     * feed VideoTool.getQualityText once a switch succeeds.
     */
    private final int QUALITY_FLUENT = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel();
    private final int QUALITY_BLANCED = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
    private final int QUALITY_HD = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
    @BindView(R.id.tv_play_back_type)
    TextView mTvPlayBackType;
    private TextView mTvHead;
    private RelativeLayout mRLayoutHead;
    private RelativeLayout mRLayoutFullScreenBack;
    /**
     * Created in init for the camera's device serial and number, and released only in onDestroy;
     * every start, pause, resume and stop goes through this one player.
     */
    private EZPlayer mPlayer;


    private SurfaceView mSurfaceView;
    /**
     * Holds the code last typed into the verify-code dialog; it stays null until then and is
     * handed to closeDeviceVerifyCode after every successful start.
     */
    private String mVerifyCode;
    private ImageView mIvPlay;
    private EZDeviceInfo mDeviceInfo;
    private EZCameraInfo mCameraInfo;


    /**
     * Posted by the switchQuality worker thread onto the same handler that receives the SDK
     * playback messages, so handleMessage sees both kinds.
     */
    private final static int MSG_SWITCH_QUALITY_SCS = 0;
    private final static int MSG_SWITCH_QUALITY_FAIL = 1;
    /**
     * Values a caller may pass as the type argument of the first actionStart, which stores it
     * under KEY_TYPE.
     */
    public static final int ACTION_START_TYPE_NORMAL = 0;
    public static final int ACTION_START_TYPE_SENSOR = 1;



    private TextView mTvFlow;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private View mWindowsView;
    /**
     * True from showLandFloatWindow until closeLandFloatWindow; a back press in the mIsPasShow
     * layout closes the floating window first while this is set.
     */
    private boolean mIsFloatPlaying;
    private SurfaceView mSvFlowWindow;
    /**
     * Stream total read on the previous flow tick, so getFlowText receives both the new and the
     * previous total on each update.
     */
    private long mStreamFlow;
    private TextView mTvQuality;
    private LinearLayout mLLayoutQuality;
    private ImageView mIvSound;
    private LinearLayout mLLayoutControl;
    private RelativeLayout mRLayoutPlayArea;
    /**
     * The day whose records are shown; null until the first selectedDate, and the date buttons
     * ignore taps while it is null.
     */
    private Date mCurrentPlayBackDate;
    /**
     * Together with the start time below, the range last given to startPlay or kept by
     * startPlayIfVisible; state-2 play taps, verify-code entry and the floating window restart
     * from it.
     */
    private Calendar mCurrentPlayBackStopTime;
    private Calendar mCurrentPlayBackStartTime;
    /**
     * The record list last handed to the time axis; onTimeAxisStop looks up the file to play in
     * this list.
     */
    private List<EZDeviceRecordFile> mEZDeviceRecordFiles;
    /**
     * Start instant from the intent, or null when none was given; the first record list load
     * consumes it and sets it back to null, so later days start at their first file.
     */
    private Long mInitStartTime;
    private Disposable mLoadProgressDisposable;
    private Disposable mFlowDisposable;
    private TextView mTvTipLoading;
    /**
     * 默认播放状态
     */
    private int mState = 2;
    /**
     * Persists across starts because playSuccess reapplies it to the player after every successful
     * start.
     */
    private boolean mSoundOn = true;
    private CommonPopupWindow mAnswerPWindow;
    /**
     * Created in init and given to the player as its message target; the delayed one-second starts
     * are posted on it as well.
     */
    private Handler mHandler = null;
    /**
     * Percentage shown in the loading tip; it only grows by random steps and is reset to zero on
     * each startLoadProgress.
     */
    private int mCurrentLoadProgress = 0;
    private Random mRandom = new Random();
    private final String FORMAT_LOAD_PROGRESS_TIP = "加载中...%d";
    /**
     * Animates the loading tip once a second with a random increase of 0 to 14 per tick. The
     * previous ticker is disposed first, so only one runs at a time. For example, steps of 10, 14
     * and 3 show 10, 24 and 27.
     */
    private void startLoadProgress() {
        stopLoadProgress();
        mCurrentLoadProgress = 0;
        mLoadProgressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mCurrentLoadProgress += mRandom.nextInt(15);
                        // Once the sum reaches 95 or more, the ticker stops and the tip keeps the
                        // last value below 95, so it never shows a completed load.
                        if (mCurrentLoadProgress < 95) {
                            mTvTipLoading.setText(String.format(FORMAT_LOAD_PROGRESS_TIP, (mCurrentLoadProgress)) + "%");
                        }else{
                            stopLoadProgress();
                        }
                    }
                });
    }
    /**
     * Clears the reference after disposing, so repeated calls, including the one from onDestroy,
     * do nothing once the ticker is gone.
     */
    private void stopLoadProgress() {
        if (mLoadProgressDisposable != null) {
            mLoadProgressDisposable.dispose();
            mLoadProgressDisposable = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mIsPasShow comes from BaseActivity and picks the landscape layout; the same flag later
        // sends the full-screen button to the floating window instead of rotating.
        setContentView(mIsPasShow ? R.layout.activity_real_play_land : R.layout.activity_real_play);

        initUI();

        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        // The layout holds both a playback control area and a journal area; this screen shows only
        // the playback controls.
        getViewById(R.id.llayout_play_back_control_area).setVisibility(View.VISIBLE);
        getViewById(R.id.llayout_include_monitor_journal).setVisibility(View.GONE);

        mSurfaceView = (SurfaceView) findViewById(R.id.sv_real_play_acti);
        mIvPlay = getViewById(R.id.iv_real_play_play);
        mIvPlay.setImageResource(R.drawable.selector_play_back_play_pause);
        mIvSound = getViewById(R.id.iv_real_play_sound);
        mTvFlow = getViewById(R.id.tv_real_play_flow);
        mTvQuality = getViewById(R.id.tv_real_play_quality);
        // The quality label and the quality panel start hidden; playSuccess only rewrites the
        // label text after a successful quality switch.
        mTvQuality.setVisibility(View.INVISIBLE);
        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvTipLoading = getViewById(R.id.tv_video_tip_loading);
        mLLayoutQuality = getViewById(R.id.llayout_real_play_quality);
        mLLayoutQuality.setVisibility(View.GONE);
        mLLayoutControl = getViewById(R.id.llayout_real_play_control);
        mRLayoutPlayArea = getViewById(R.id.rlayout_real_play_video);
        // The height of the play area is fixed to 16:9 on the first layout pass, once its width is
        // known.
        initPlayAreaRatioUI(mRLayoutPlayArea);
        mRLayoutFullScreenBack = getViewById(R.id.rlayout_real_play_full_screen_back);
        mRLayoutHead = getViewById(R.id.rlayout_com_include_head);

        // The time axis reports drag start and drag stop here, which stop playback and then
        // restart it at the dropped time.
        mCsmTimeAxisLayout.setListener(PlayBackActivity.this);

        // 设置内容区域空提示
        ((ImageView) getViewById(R.id.iv_content_empty_tip)).setImageResource(R.drawable.video_content_empty1);
        ((TextView) getViewById(R.id.tv_content_empty_tip)).setText("空空如也~");
    }

    /**
     * Registers this activity as a global layout listener; onGlobalLayout removes itself again, so
     * the 16:9 sizing runs once.
     */
    private void initPlayAreaRatioUI(RelativeLayout rLayout) {
        final ViewTreeObserver treeObserver = rLayout.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(PlayBackActivity.this);
    }

    @Override
    protected void init() {
        //1.获取设备信息、摄像头信息
        mDeviceInfo = getIntent().getParcelableExtra("device_serial");
        // A missing camera number reads back as -1, and VideoTool is then asked with a null
        // number, which the log describes as taking the first camera in the list.
        int cNo = getIntent().getIntExtra("camera_no", -1);
        if (cNo == -1) {
            Log.d(TAG, "通道号为空，默认获取列表第一个摄像头");
            mCameraInfo = VideoTool.getCameraInfo(mDeviceInfo, null);
        } else {
            mCameraInfo = VideoTool.getCameraInfo(mDeviceInfo, cNo);
        }
        //2.获取开始播放时间
        mInitStartTime = getIntent().getLongExtra("KEY_LONG_1", 0);
        // A zero or missing start time means none was requested, so the null check stays the only
        // test used later.
        if(mInitStartTime == 0){
            mInitStartTime = null;
        }

        Log.e(TAG, "方向垂直：" + (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        //3.初始化UI显示
        mTvHead.setText(VideoTool.getNvrChannelName(mDeviceInfo, mCameraInfo.getCameraNo()/*通道号*/, mCameraInfo.getCameraName()));
        if (mInitStartTime != null) {
            mTvPlayBackDate.setText(TimeUtils.millis2String(mInitStartTime, TimeUtil.DEFAULT_DATE_FORMAT));
        } else {
            mTvPlayBackDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), TimeUtil.DEFAULT_DATE_FORMAT));
        }
        // Label text comes from the camera's stored video level until a quality switch succeeds.
        mTvQuality.setText(VideoTool.getQualityText(mCameraInfo.getVideoLevel().getVideoLevel()));
        //4.创建播放器
        mPlayer = EZOpenSDK.getInstance().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
        // The surface callback and the SDK message handler are attached before any start call, so
        // the first playback already has a surface and a message target.
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(PlayBackActivity.this);
        mPlayer.setSurfaceHold(holder);
        mHandler = new Handler(PlayBackActivity.this);
        mPlayer.setHandler(mHandler);


        // NVR channels skip the storage check and use one synthetic whole-day range; other devices
        // must first report a storage card before any day is searched.
        if (VideoTool.isNvr(mDeviceInfo)) {
            Date date;
            if (mInitStartTime != null) {
                date = new Date(mInitStartTime);
            } else {
                date = new Date();
            }
            // 搜索当天录像计划
            selectedDate(date);
        } else {
            // 是否已插入存储卡
            getStorageStatus();
        }
    }

    /**
     * Restarts the stored range. startPlay ignores the call while either bound is still null, as
     * it is before any record list has loaded.
     */
    @Override
    protected void initData() {
        Log.e(TAG, "initData");
        startPlay(mCurrentPlayBackStartTime, mCurrentPlayBackStopTime);
    }

    /**
     * Switches the screen to a new day. Invalid days are rejected with a toast, and a tap on the
     * day already shown does nothing, so the list is not reloaded.
     */
    private void selectedDate(Date date) {
        if (!TimeUtil.isSelectedDateValid(date)) {
            showToast("选择日期无效");
            return;
        }
        if (TimeUtil.isDateEqual(date, mCurrentPlayBackDate)) {
            Log.e(TAG, "selectedDate: 选择了相同的日期");
            return;
        }
        mCurrentPlayBackDate = date;
        mTvPlayBackDate.setText(TimeUtils.millis2String(date.getTime(), TimeUtil.DEFAULT_DATE_FORMAT));
        if (VideoTool.isNvr(mDeviceInfo)) {
            searchNvrRecordFile();
        } else {
            // Day bounds come from TimeUtil with flag 0 for the beginning and 1 for the end; the
            // device search covers that whole span.
            Date dateBegin = TimeUtil.getDateBeginOrEnd(date, 0);
            Date dateEnd = TimeUtil.getDateBeginOrEnd(date, 1);
            Calendar calendarBegin = Calendar.getInstance();
            calendarBegin.setTime(dateBegin);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(dateEnd);
            Log.d(TAG, "!!!selectedDate: calendarBegin=" + TimeUtils.millis2String(calendarBegin.getTimeInMillis()) + ",calendarEnd=" + TimeUtils.millis2String(calendarEnd.getTimeInMillis()));
            searchRecordFileFromDevice(mDeviceInfo.getDeviceSerial()/*设备序列号*/, mCameraInfo.getCameraNo()/*通道号*/, calendarBegin, calendarEnd);
        }
    }

    /**
     * 获取NVR设备录像文件
     */
    private void searchNvrRecordFile() {
        // Playback of the old day is stopped before the time axis data is replaced. One record
        // file spanning the day stands in for the NVR's records, so any time on the axis maps to a
        // playable range.
        stopPlay();
        List<EZDeviceRecordFile> ezDeviceRecordFiles = new ArrayList<>();
        EZDeviceRecordFile fullDayRecordFile = new EZDeviceRecordFile();
        fullDayRecordFile.setStartTime(TimeUtil.getCalendarBeginOrEnd(mCurrentPlayBackDate, 0));
        fullDayRecordFile.setStopTime(TimeUtil.getCalendarBeginOrEnd(mCurrentPlayBackDate, 1));
        ezDeviceRecordFiles.add(fullDayRecordFile);
        Log.e(TAG, "onTimeAxisStop: 进入等待播放成功再启用时间轴可拖动状态");
        // State 0 together with the locked axis blocks the date buttons and drags until the
        // delayed start runs.
        mState = 0;
        mCsmTimeAxisLayout.getTimeAxisView().enableDraggle(false);
        mCsmTimeAxisLayout.setVisibility(View.VISIBLE);
        mLLayoutContentEmptyTip.setVisibility(View.GONE);
        mCsmTimeAxisLayout.getTimeAxisView().setData(ezDeviceRecordFiles);
        mEZDeviceRecordFiles = ezDeviceRecordFiles;

        final EZDeviceRecordFile ezDeviceRecordFile = ezDeviceRecordFiles.get(0);
        Calendar playStartTime;
        // A requested start instant is clipped into the day's range by VideoTool.getPlayStartTime
        // and used only once; otherwise play starts at the day's beginning.
        if (mInitStartTime != null) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>初始开始播放时间：" + TimeUtils.millis2String(mInitStartTime));
            playStartTime = VideoTool.getPlayStartTime(mInitStartTime, ezDeviceRecordFile);
            mInitStartTime = null;
        } else {
            playStartTime = ezDeviceRecordFile.getStartTime();
        }
        final Calendar calendar = playStartTime;
        // 延时1秒播放
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                startPlayIfVisible(calendar, ezDeviceRecordFile.getStopTime());
            }
        }, 1 * 1000);
    }

    /**
     * 根据时间搜索设备录像文件
     *
     * @param deviceSerial                 设备序列号
     * @param cameraNo                     通道号
     * @param calendarBegin                开始时间
     * @param calendarEnd                  截止时间
     */
    private void searchRecordFileFromDevice(final String deviceSerial,
                                     final int cameraNo,
                                     final Calendar calendarBegin,
                                     final Calendar calendarEnd
    ) {

        // 需要放到子线程执行
        Observable.create(new ObservableOnSubscribe<List<EZDeviceRecordFile>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<EZDeviceRecordFile>> emitter) throws Exception {
                // Runs the blocking SDK search on an io thread. A null result becomes an empty
                // list, so the main-thread consumer always receives a list and takes the empty-day
                // branch.
                List<EZDeviceRecordFile> ezDeviceRecordFiles = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, calendarBegin, calendarEnd);
                if(ezDeviceRecordFiles == null){
                    ezDeviceRecordFiles = new ArrayList<>(0);
                }
                emitter.onNext(ezDeviceRecordFiles);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<EZDeviceRecordFile>>() {
            @Override
            public void accept(final List<EZDeviceRecordFile> ezDeviceRecordFiles) throws Exception {
                Log.e(TAG, "searchRecordFileFromDevice: 获取到录像文件列表,size=" + ezDeviceRecordFiles.size());
                // 先停止播放
                stopPlay();
                if (ezDeviceRecordFiles.size() > 0) {
                    Log.e(TAG, "onTimeAxisStop: 进入等待播放成功再启用时间轴可拖动状态");
                    mState = 0;
                    mCsmTimeAxisLayout.getTimeAxisView().enableDraggle(false);
                    mCsmTimeAxisLayout.setVisibility(View.VISIBLE);
                    mLLayoutContentEmptyTip.setVisibility(View.GONE);
                    mCsmTimeAxisLayout.getTimeAxisView().setData(ezDeviceRecordFiles);
                    mEZDeviceRecordFiles = ezDeviceRecordFiles;

                    int size = ezDeviceRecordFiles.size();
                    for(int i=0; i<size; i++){
                        EZDeviceRecordFile temp = ezDeviceRecordFiles.get(i);
                        Log.d(TAG, "录像文件"+i + ",calendarBegin=" + TimeUtils.millis2String(temp.getStartTime().getTimeInMillis()) + ",calendarEnd=" + TimeUtils.millis2String(temp.getStopTime().getTimeInMillis()));
                    }
                    EZDeviceRecordFile ezDeviceRecordFile;
                    Calendar playStartTime;
                    // With a requested start instant, VideoTool picks the file to play from the
                    // list and the start point inside it, and the instant is then cleared; without
                    // one, play starts at the beginning of the first file.
                    if(mInitStartTime != null){
                        Log.e(TAG, ">>>>>>>>>>>>>>>>>初始开始播放时间：" + TimeUtils.millis2String(mInitStartTime));
                        ezDeviceRecordFile = VideoTool.getNextRecordFileToPlay(mInitStartTime, ezDeviceRecordFiles);
                        playStartTime = VideoTool.getPlayStartTime(mInitStartTime, ezDeviceRecordFile);
                        mInitStartTime = null;
                    }else{
                        ezDeviceRecordFile = ezDeviceRecordFiles.get(0);
                        playStartTime = ezDeviceRecordFile.getStartTime();
                    }
                    // 延时1秒播放
                    final Calendar calendar = playStartTime;
                    final EZDeviceRecordFile file = ezDeviceRecordFile;
                    // The final locals carry the chosen start and the file into the delayed
                    // runnable, which starts after one second and only if the activity is still
                    // started.
                    mHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            startPlayIfVisible(calendar, file.getStopTime());
                        }
                    }, 1 * 1000);
                }else{
                    // 显示空数据布局
                    mCsmTimeAxisLayout.setVisibility(View.GONE);
                    // An empty day hides the axis, so no drag can reach onTimeAxisStop with this
                    // empty list.
                    mLLayoutContentEmptyTip.setVisibility(View.VISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only SDK BaseExceptions carry an ErrorInfo with a code and description; for any
                // other throwable the logged message stays null.
                String msg = null;
                if(throwable instanceof BaseException){
                    BaseException exception = (BaseException) throwable;
                    ErrorInfo errorInfo = (ErrorInfo) exception.getObject();
                    msg = errorInfo.errorCode + "," + errorInfo.description;
                }
                Log.e(TAG, "accept: 获取录像文件列表出现异常>>>>>>>>>>>>>>>>>>>>>>>>msg=" + msg);
                setExceptionUI();
            }
        });
    }


    /**
     * Shared failure view for a failed record search: the axis is hidden and the loading tip text
     * is changed.
     */
    private void setExceptionUI() {
        mTvTipLoading.setText("加载异常");
        mCsmTimeAxisLayout.setVisibility(View.GONE);
        mLLayoutContentEmptyTip.setVisibility(View.VISIBLE);
    }

    /**
     * Both bounds must be non-null, or the call only logs. The range is stored before the SDK
     * call, so later restarts reuse it even if this start fails. State 1 lasts until the SDK posts
     * success or failure.
     */
    private void startPlay(Calendar startTime, Calendar stopTime) {
        if (startTime != null && stopTime != null) {
            mCurrentPlayBackStartTime = startTime;
            mCurrentPlayBackStopTime = stopTime;
            mTvTipLoading.setText("加载中...");
            mTvTipLoading.setVisibility(View.VISIBLE);
            startLoadProgress();
            mState = 1;
            boolean scs = mPlayer.startPlayback(startTime, stopTime);
            Log.e(TAG, "stopPlay: 开始播放成功？" + scs);
            // The axis stops moving on its own and jumps to the requested start; startUpdateFlow
            // later keeps it in step with the player's OSD time.
            mCsmTimeAxisLayout.getTimeAxisView().stopAutoForward();
            mCsmTimeAxisLayout.getTimeAxisView().setCurrentTime(startTime);
        } else {
            Log.e(TAG, "startPlay: 回放时间为空!!!!");
        }
    }

    /**
     * A delayed start that comes due while the activity is stopped only keeps its range, so it can
     * be started again from state 2.
     */
    private void startPlayIfVisible(Calendar startTime, Calendar stopTime) {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            mCurrentPlayBackStartTime = startTime;
            mCurrentPlayBackStopTime = stopTime;
            mState = 2;
            return;
        }
        startPlay(startTime, stopTime);
    }

    /**
     * Passes the stop time of the current range to onTimeAxisStop, so the next start is looked up
     * from where the finished range ended.
     */
    private void playBackFinish() {
        onTimeAxisStop(mCurrentPlayBackStopTime.getTimeInMillis());
    }

    /**
     * Shows the pause overlay and sets state 4; the flow ticker is left running while the axis
     * stops moving.
     */
    private void pausePlayback() {
        getViewById(R.id.iv_real_play_pause_state).setVisibility(View.VISIBLE);
        mIvPlay.setSelected(false);
        mState = 4;
        boolean scs = mPlayer.pausePlayback();
        Log.e(TAG, "stopPlay: 暂停播放成功？" + scs);
        mCsmTimeAxisLayout.getTimeAxisView().stopAutoForward();
    }

    /**
     * Resuming restarts the flow ticker, which also moves the axis to the player's OSD time each
     * second.
     */
    private void resumePlayback() {
        getViewById(R.id.iv_real_play_pause_state).setVisibility(View.GONE);
        mIvPlay.setSelected(true);
        mState = 3;
        boolean scs = mPlayer.resumePlayback();
        Log.e(TAG, "stopPlay: 继续播放成功？" + scs);
        startUpdateFlow();
    }


    /**
     * @param type    开始类型
     */
    public static void actionStart(Context context, int type, String dSerial, int cNo) {
        // The device info is looked up from the serial by VideoTool and stored as a parcelable
        // under device_serial, the key init reads.
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("device_serial", VideoTool.getDeviceInfo(dSerial));
        intent.putExtra("camera_no", cNo);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, EZDeviceInfo ezDeviceInfo, Integer cNo, Long startTimeMillis) {
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra("device_serial", ezDeviceInfo);
        intent.putExtra("camera_no", cNo);
        // A boxed Long goes in as a Serializable, so a null start time reads back as the default
        // 0, which init treats as no start time.
        intent.putExtra("KEY_LONG_1", startTimeMillis);
        context.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop of the activity ends playback; onStart does not restart it, so the user taps
        // play again to resume from state 2.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here, after which no other method may touch mPlayer.
        mPlayer.release();
        stopLoadProgress();
    }

    @Override
    public void onClick(View v) {
        // The popup's close button is checked first and returns at once, so it works in every
        // playback state.
        switch (v.getId()) {
            case R.id.iv_video_play_back_answer_close:
                if (mAnswerPWindow != null && mAnswerPWindow.isShowing()) {
                    mAnswerPWindow.dismiss();
                }
                return;
            default:
                break;
        }
        if (v.getId() == R.id.iv_real_play_play) {
            // The play button starts the stored range in state 2, pauses in state 3 and resumes in
            // state 4; taps in states 0 and 1 are ignored.
            switch (mState) {
                case 2:
                    startPlay(mCurrentPlayBackStartTime, mCurrentPlayBackStopTime);
                    break;
                case 3:
                    pausePlayback();
                    break;
                case 4:
                    resumePlayback();
                    break;
                default:
                    break;
            }
        } else if (mState == 3) {
            switch (v.getId()) {
                case R.id.iv_real_play_sound:
                    if (mSoundOn) {
                        mSoundOn = false;
                        mIvSound.setImageResource(R.drawable.video_sound_off);
                        mPlayer.closeSound();
                    } else {
                        mSoundOn = true;
                        mIvSound.setImageResource(R.drawable.video_sound_on);
                        mPlayer.openSound();
                    }
                    break;
                case R.id.iv_real_play_full_screen:
                    // In the mIsPasShow layout, full screen opens the overlay window instead of
                    // rotating the activity.
                    if (mIsPasShow) {
                        showLandFloatWindow();
                    } else {
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            setPortaitUI();
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            setLandscapeUI();
                        }
                    }

                    break;
                // In portrait, a tap on the video only hides the quality panel; in landscape it
                // toggles the back bar.
                case R.id.sv_real_play_acti:
                    if (mIsPortait) {
                        mLLayoutQuality.setVisibility(View.GONE);
                    } else {
                        if (mRLayoutFullScreenBack.getVisibility() == View.VISIBLE) {
                            mRLayoutFullScreenBack.setVisibility(View.GONE);
                        } else {
                            mRLayoutFullScreenBack.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.tv_real_play_quality_high:
                    switchQuality(QUALITY_HD);
                    Log.e(TAG, "设置清晰度：" + QUALITY_HD);
                    break;
                case R.id.tv_real_play_quality_mid:
                    switchQuality(QUALITY_BLANCED);
                    Log.e(TAG, "设置清晰度：" + QUALITY_BLANCED);
                    break;
                case R.id.tv_real_play_quality_low:
                    switchQuality(QUALITY_FLUENT);
                    Log.e(TAG, "设置清晰度：" + QUALITY_FLUENT);
                    break;
                case R.id.rlayout_real_play_full_screen_back:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setPortaitUI();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restores the portrait controls and sets a 16:9 play area from the screen width; a 1080-pixel
     * width gives 1080 * 9 / 16 = 607 pixels after integer division.
     */
    private void setPortaitUI() {
        mLLayoutControl.setVisibility(View.VISIBLE);
        mRLayoutFullScreenBack.setVisibility(View.GONE);
        mRLayoutHead.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = mRLayoutPlayArea.getLayoutParams();
        lp.height = ScreenUtils.getScreenWidth(PlayBackActivity.this) * 9 / 16;
        mRLayoutPlayArea.setLayoutParams(lp);
        mIsPortait = true;
    }

    /**
     * Landscape hides the header and controls, shows the back bar and lets the play area fill its
     * parent.
     */
    private void setLandscapeUI() {
        mLLayoutControl.setVisibility(View.GONE);
        mRLayoutFullScreenBack.setVisibility(View.VISIBLE);
        mRLayoutHead.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = mRLayoutPlayArea.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRLayoutPlayArea.setLayoutParams(lp);
        mIsPortait = false;
    }

    /**
     * Written by the quality worker thread and read by playSuccess on the main thread; it stays -1
     * until a switch succeeds, so the label keeps the camera's stored level until then.
     */
    private volatile int mCurQuality = -1;

    /**
     * setVideoLevel is a blocking SDK call, so it runs on its own thread. The result comes back as
     * a handler message, because only the main thread may touch views. An SDK exception is
     * reported the same way as a false result.
     */
    private void switchQuality(final int videoLevel) {
        mLLayoutQuality.setVisibility(View.GONE);
        // 需要线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ret = EZOpenSDK.getInstance().setVideoLevel(mDeviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), videoLevel);
                    if (ret) {
                        mCurQuality = videoLevel;
                        mHandler.sendEmptyMessage(MSG_SWITCH_QUALITY_SCS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SWITCH_QUALITY_FAIL);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_SWITCH_QUALITY_FAIL);
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SWITCH_QUALITY_SCS:
                // 画质切换成功
                break;
            case MSG_SWITCH_QUALITY_FAIL:
                showToast("切换视频画质失败");
                break;
            // 回放结束
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                playBackFinish();
                Log.d(TAG, "handleMessage: 回放结束");
                break;
            // 播放成功
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS:
                playSuccess();
                break;
            // 播放失败
            case EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                handlePlayFail(msg.obj);
                break;
            default:
                Log.e(TAG, "!!!!!!! handleMessage: 未处理萤石消息码：" + msg.what);
                break;
        }
        return true;
    }

    /**
     * 切换视频画质成功
     */
    private void switchVideoQualityScs() {
        Log.e(TAG, "switchVideoQualityScs: videoLevel=mCameraInfo.getVideoLevel()=" + mCameraInfo.getVideoLevel() + ",mCurQuality=" + mCurQuality);
        stopPlay();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1 * 1000);
    }

    /**
     * A message without an ErrorInfo is ignored, and any code not listed is only logged; the play
     * state is left as it was in every case.
     */
    private void handlePlayFail(Object obj) {
        if (obj != null) {
            ErrorInfo info = (ErrorInfo) obj;
            int erCode = info.errorCode;
            switch (erCode) {
                // 该时间点无录像
                case 395402:
                    // Unlocks the axis so the user can drag to another time.
                    setNvrStartTimeNoRecordUI();
                    break;
                // This code is handled exactly like the playback-finished message.
                case 395500:
                    playBackFinish();
                    break;
                // Both codes open the verify-code dialog; onEditNameDone then sets the code on the
                // player and restarts the stored range.
                case 400035:
                case 400036:
                    showEditNameDialog(PlayBackActivity.this, "请输入设备验证码", "验证码在设备标签上，六位大写字母，注意大小写",
                            "设备验证码", true);
                    break;
                case 400901:
                    showToast("播放视频失败,设备离线。");
                    break;
                default:
                    Log.e(TAG, "播放视频失败,错误码：" + erCode);
                    break;
            }
        }
    }

    private void setNvrStartTimeNoRecordUI() {
        mTvTipLoading.setText("该时间点无录像");
        mCsmTimeAxisLayout.getTimeAxisView().enableDraggle(true);
    }

    /**
     * Acts only in states 1, 3 and 4 and then sets state 2. In states 0 and 2 nothing is stopped,
     * so repeated calls from onStop, a day change or a drag start are harmless.
     */
    private void stopPlay() {
        Log.d(TAG, "stopPlay: 停止播放>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (mState == 3 || mState == 4 || mState == 1) {
            mIvPlay.setSelected(false);
            mTvTipLoading.setVisibility(View.GONE);
            mTvFlow.setVisibility(View.INVISIBLE);
            mLLayoutQuality.setVisibility(View.GONE);
            boolean scs = mPlayer.stopPlayback();
            Log.e(TAG, "stopPlay: 停止播放成功？" + scs);
            mState = 2;
            stopUpdateFlow();
            mCsmTimeAxisLayout.getTimeAxisView().stopAutoForward();
        } else {
            Log.e(TAG, "stopPlay: 停止播放前非播放/暂停/开始播放状态");
        }
    }

    /**
     * Skipped while the activity is finishing, or while state 0 is still set.
     */
    private void playSuccess() {
        Log.d(TAG, "playSuccess: 播放成功>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (isFinishing()) {
            Log.d(TAG, "playSuccess: 界面正在关闭，停止播放成功代码");
            return;
        }
        if (mState == 0) {
            Log.d(TAG, "playSuccess: 还在初始化阶段..............");
            return;
        }
        mIvPlay.setSelected(true);
        mTvTipLoading.setVisibility(View.GONE);
        mTvFlow.setVisibility(View.VISIBLE);
        getViewById(R.id.iv_real_play_pause_state).setVisibility(View.GONE);
        // Refreshes the quality label only after a successful switch; mCurQuality remains -1
        // otherwise.
        if (mCurQuality != -1) {
            mTvQuality.setText(VideoTool.getQualityText(mCurQuality));
        }
        mState = 3;
        Log.e(TAG, "playSuccess: 开启可拖动状态");
        // The axis lock set in state 0 is lifted here, once the SDK confirms the range is playing.
        mCsmTimeAxisLayout.getTimeAxisView().enableDraggle(true);
        // The player starts each range with its own sound setting, so the user's choice is
        // reapplied after every successful start.
        if (mSoundOn) {
            mPlayer.openSound();
        } else {
            mPlayer.closeSound();
        }
        VideoTool.closeDeviceVerifyCode(mCameraInfo.getDeviceSerial(), mVerifyCode);
        startUpdateFlow();
    }

    /**
     * Moves the axis to the player's OSD time; a null time leaves the axis where it is.
     */
    private void resetCurrentTime() {
        Calendar osdTime = mPlayer.getOSDTime();
        if (osdTime != null) {
            mCsmTimeAxisLayout.getTimeAxisView().setCurrentTime(osdTime);
        }
    }

    /**
     * Starts a one-second ticker, with the first tick one second after the call, that updates the
     * flow text and the axis position. Any earlier ticker is disposed first, so resume and
     * playSuccess never run two at once.
     */
    private void startUpdateFlow() {
        stopUpdateFlow();
        Disposable disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d(TAG, "startUpdateFlow accept: aLong=" + aLong);
                        long streamFlow = mPlayer.getStreamFlow();
                        mTvFlow.setText(VideoTool.getFlowText(streamFlow, mStreamFlow));
                        mStreamFlow = streamFlow;
                        resetCurrentTime();
                    }
                });
        mFlowDisposable = disposable;
    }

    private void stopUpdateFlow() {
        if (mFlowDisposable != null) {
            mFlowDisposable.dispose();
            mFlowDisposable = null;
            Log.d(TAG, "stopUpdateFlow: mFlowDisposable dispose!!");
        }
    }


    /**
     * Reapplies the matching layout after a rotation, keeping mIsPortait in step with the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeUI();
        } else {
            setPortaitUI();
        }
    }

    @Override
    public void onBackPressed() {
        // In the mIsPasShow layout, back closes the overlay window first; in the other layout it
        // leaves landscape first, and only then does back finish the activity.
        if (mIsPasShow){
            if(mIsFloatPlaying){
                closeLandFloatWindow();
            }else{
                super.onBackPressed();
            }
        }else{
            if (!mIsPortait)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setPortaitUI();
            }else{
                super.onBackPressed();
            }
        }

    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        mVerifyCode = newName;
        mPlayer.setPlayVerifyCode(newName);
        startPlay(mCurrentPlayBackStartTime, mCurrentPlayBackStopTime);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated !!!");
        // Re-attaches whichever surface was created, either the activity's own or the floating
        // window's, since both register this callback.
        mPlayer.setSurfaceHold(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged !!!");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed !!!");
        // The player is detached from the surface only when the activity is finishing.
        if (isFinishing()) {
            if (mPlayer != null) {
                mPlayer.setSurfaceHold(null);
            }
        }
    }

    @OnClick(R.id.iv_play_back_date_last)
    void clickPlayBackDateLast() {
        // Ignored in state 0, while a start is pending or no storage card was found, and before
        // any date has been loaded.
        if(mState == 0 || mCurrentPlayBackDate == null){
            Log.e(TAG, "clickPlayBackDateLast: 处于初始化状态！");
            return;
        }
        // getLastOrNextDate is called with true for this button and false for the next-day button;
        // selectedDate then validates the new day.
        selectedDate(VideoTool.getLastOrNextDate(mCurrentPlayBackDate, true));
    }

    @OnClick(R.id.iv_play_back_date_next)
    void clickPlayBackDateNext() {
        if(mState == 0 || mCurrentPlayBackDate == null){
            Log.e(TAG, "clickPlayBackDateLast: 处于初始化状态！");
            return;
        }
        selectedDate(VideoTool.getLastOrNextDate(mCurrentPlayBackDate, false));
    }



    @OnClick(R.id.tv_play_back_answer)
    void clickPlayBackAnswer() {
        showAnswerPWindow();
    }

    @OnClick(R.id.iv_play_back_date_select)
    void clickSelectDate() {
        // The picker opens on the day currently shown, so a day must already be loaded.
        if(mState == 0 || mCurrentPlayBackDate == null){
            Log.e(TAG, "clickPlayBackDateLast: 处于初始化状态！");
            return;
        }
        showDatePicker();
    }

    @Override
    public void onTimeAxisMoveStart() {
        stopPlay();
    }

    @Override
    public void onTimeAxisMove(long timeMilli) {

    }

    @Override
    public void onTimeAxisStop(long timeMilli) {
        Log.e(TAG, "onTimeAxisStop>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        EZDeviceRecordFile ezDeviceRecordFile = VideoTool.getNextRecordFileToPlay(timeMilli, mEZDeviceRecordFiles);
        if (ezDeviceRecordFile != null) {
            Log.e(TAG, "onTimeAxisStop: 进入等待播放成功再启用时间轴可拖动状态");
            mState = 0;
            startPlay(VideoTool.getPlayStartTime(timeMilli, ezDeviceRecordFile), ezDeviceRecordFile.getStopTime());
        }
    }

    /**
     * The popup is built once and reused. Its close button is routed to onClick, which handles it
     * before any state check.
     */
    private void showAnswerPWindow() {
        if (mAnswerPWindow == null) {
            mAnswerPWindow = new CommonPopupWindow(PlayBackActivity.this, R.layout.view_video_play_back_answer) {

                @Override
                public void initUI(View contentView) {
                    PlayBackActivity.this.getViewById(contentView, R.id.iv_video_play_back_answer_close).setOnClickListener(PlayBackActivity.this);
                }
            };

            mAnswerPWindow.setWidthOfScreenRatio(1);
        }
        mAnswerPWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    private void showDatePicker() {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(mCurrentPlayBackDate);
        // No date-set listener is given because the positive button below reads the picker itself;
        // Calendar.MONTH and DatePicker months are both zero-based, so no conversion is needed.
        DatePickerDialog dpd = new DatePickerDialog(PlayBackActivity.this,
                null, nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DATE));
        dpd.setCancelable(true);
        dpd.setTitle(getResString(R.string.log_select_date));
        dpd.setCanceledOnTouchOutside(true);
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, getResString(R.string.common_tv_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker dp = null;
                        // 通过反射获取对话框内的DatePicker
                        Field[] fields = dialog.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            field.setAccessible(true);
                            if (field.getName().equals("mDatePicker")) {
                                try {
                                    dp = (DatePicker) field.get(dialog);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        dp.clearFocus();
                        /**更新到界面*/
                        Calendar selectCalendar = Calendar.getInstance();
                        selectCalendar.set(Calendar.YEAR, dp.getYear());
                        selectCalendar.set(Calendar.MONTH, dp.getMonth());
                        selectCalendar.set(Calendar.DATE, dp.getDayOfMonth());
                        selectedDate(selectCalendar.getTime());
                    }
                });
        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, getResString(R.string.common_tv_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        dpd.show();
    }

    /**
     * 获取摄像头存储状态
     */
    private void getStorageStatus() {
        // Runs the blocking storage query on an io thread, mapping a null result to an empty list.
        // An empty list or any error shows the no-storage view; otherwise the requested or current
        // day is loaded.
        Log.e(TAG, "getStorageStatus 》》》》》》》》》》》》》》》》》");
        Observable.just(mDeviceInfo.getDeviceSerial())
                .map(new Function<String, List<EZStorageStatus>>() {
                    @Override
                    public List<EZStorageStatus> apply(@NonNull String s) throws Exception {
                        List<EZStorageStatus> list = EZOpenSDK.getInstance().getStorageStatus(s);
                        if (list == null) {
                            list = new ArrayList<>(0);
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EZStorageStatus>>() {
                    @Override
                    public void accept(List<EZStorageStatus> ezStorageStatuses) throws Exception {
                        if (ezStorageStatuses.size() == 0) {
                            setNoStorageUI();
                        } else {
                            Log.e(TAG, "getStorageStatus 存储卡存在》》》》》》》》》》》》");
                            Date date;
                            if (mInitStartTime != null) {
                                date = new Date(mInitStartTime);
                            } else {
                                date = new Date();
                            }
                            selectedDate(date);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String msg = null;
                        if (throwable instanceof BaseException) {
                            BaseException exception = (BaseException) throwable;
                            ErrorInfo errorInfo = (ErrorInfo) exception.getObject();
                            msg = errorInfo.errorCode + "," + errorInfo.description;
                        }
                        Log.e(TAG, "accept: 获取摄像头存储状态出现异常>>>>>>>>>>>>>>>>>>>>>>>>msg=" + msg);
                        setNoStorageUI();
                    }
                });
    }

    /**
     * State 0 makes the play button and the date buttons ignore taps, so nothing can be started
     * without a card.
     */
    private void setNoStorageUI() {
        mTvTipLoading.setText("该设备未插入存储卡");
        mTvTipLoading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLLayoutContentEmptyTip.setVisibility(View.VISIBLE);
        mCsmTimeAxisLayout.setVisibility(View.GONE);
        mState = 0;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes from resizing the area again; the
        // height becomes width * 9 / 16.
        mRLayoutPlayArea.getViewTreeObserver().removeOnGlobalLayoutListener(PlayBackActivity.this);
        ViewGroup.LayoutParams layoutParams = mRLayoutPlayArea.getLayoutParams();
        layoutParams.height = mRLayoutPlayArea.getWidth() * 9 / 16;
        mRLayoutPlayArea.setLayoutParams(layoutParams);
        mRLayoutPlayArea.invalidate();
    }

    public void showLandFloatWindow() {
        // Returns at once when overlay permission is not granted, leaving the current playback
        // untouched.
        if (!DeviceUtil.requestOverlayPermission(this)) {
            return;
        }
        // Playback moves to the overlay surface. The current stream is stopped, the player is
        // attached to the overlay's surface and the stored range is started there.
        stopPlay();
        // Window parameters and the overlay view are built once and reused; the window fills the
        // screen, anchored top-left, and does not take focus.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.type = DeviceUtil.getOverlayWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 系统提示类型
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (mWindowsView == null) {
            mWindowsView = View.inflate(this, R.layout.view_monitor_land_float_window, null);
            mSvFlowWindow = (SurfaceView) mWindowsView.findViewById(R.id.sv_monitor_land);
            mWindowsView.findViewById(R.id.bt_windows_layout_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeLandFloatWindow();
                        }
                    });
        }

        SurfaceHolder holder = mSvFlowWindow.getHolder();
        holder.addCallback(PlayBackActivity.this);
        mPlayer.setSurfaceHold(holder);

        startPlay(mCurrentPlayBackStartTime, mCurrentPlayBackStopTime);

        // The view is added after the start call; the surface callback then re-attaches the player
        // once the overlay surface exists.
        mWindowManager.addView(mWindowsView, mLayoutParams);

        mIsFloatPlaying = true;
    }

    /**
     * Reverses showLandFloatWindow: stops the overlay stream, removes the window, re-attaches the
     * activity's surface and restarts the stored range there.
     */
    public void closeLandFloatWindow() {
        mIsFloatPlaying = false;
        stopPlay();
        mWindowManager.removeView(mWindowsView);

        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(PlayBackActivity.this);
        mPlayer.setSurfaceHold(holder);

        startPlay(mCurrentPlayBackStartTime, mCurrentPlayBackStopTime);

    }

}
