/*
 * Shows settings for one camera received through the launching Intent: its name, its cover image
 * and, for a single camera, the SD storage state, with entry points to rename, delete, format
 * storage or open channel settings. actionStart puts the device and an action type into the
 * Intent, and onCreate reads them in initUI and then init. Storage status is fetched on the io
 * scheduler and drawn on the main thread. A "formatting" state arms a 3-second timer that fetches
 * again, so polling repeats until another state appears or onDestroy disposes it. Rename and
 * delete are sent as commands, and their results come back through handleUser.
 */
package com.elridex.activity.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elridex.activity.HomeActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.fragment.VideoListFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.GlideApp;
import com.elridex.tool.VideoTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.FileUtil;
import com.elridex.util.Log;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 摄像头设置
 */

public class CameraSettingActivity extends BaseActivity {

    /**
     * Values for the "KEY_TYPE" extra: a camera shows the storage row, and any other value shows
     * the NVR channels row instead.
     */
    public static final int ACTION_TYPE_CAMERA = 0;
    public static final int ACTION_TYPE_NVR = 1;

    /**
     * Stays camera when the Intent carries no "KEY_TYPE" extra.
     */
    private int mActionType = ACTION_TYPE_CAMERA;

    @BindView(R.id.tv_camera_setting_name) TextView mTvCameraName;
    @BindView(R.id.tv_camera_setting_cover) ImageView mIvCover;
    @BindView(R.id.tv_camera_setting_storage_state) TextView mTvStorageState;
    @BindView(R.id.pb_format_storage_progress) ProgressBar mPbFormatStorageProgress;

    /**
     * Set in init from the "device_serial" extra and used directly by the click and result
     * handlers, so actionStart must have put a device in the Intent.
     */
    private EZDeviceInfo mDeviceInfo;
    private String mChangedName;
    /** 当前修改摄像头名称是否为生效状态 */
    private boolean mIsNameChanged;
    /**
     * Pending one-shot timer of the format polling loop; it is replaced on each new poll and
     * disposed in onDestroy so no poll reaches the views after the activity is gone.
     */
    private Disposable mCheckFormatStorageProgressDisposable;
    /**
     * True only while the last drawn state is "unformatted" or a format request has failed;
     * clickformatStorage does nothing while it is false.
     */
    private boolean mIsNeedFormatStorage;
    /** 需要格式化的存储分区序号 */
    private int mNeedFormatStorageIndex;
    /**
     * Partition name followed by the state in full-width parentheses, e.g. name "SD" and state
     * "正常" give "SD（正常）".
     */
    private final String STORAGE_STATE_FORMAT = "%s（%s）";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        // initUI must run first, because it binds the views and sets mActionType, which init
        // checks before fetching storage status.
        initUI();
        init();
    }

    @Override
    protected void onDestroy() {
        if (mCheckFormatStorageProgressDisposable != null && !mCheckFormatStorageProgressDisposable.isDisposed()) {
            mCheckFormatStorageProgressDisposable.dispose();
            mCheckFormatStorageProgressDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        mActionType = getIntent().getIntExtra("KEY_TYPE", ACTION_TYPE_CAMERA);
        // Hides whichever section does not apply to this device type.
        if (mActionType == ACTION_TYPE_CAMERA) {
            getViewById(R.id.llayout_camera_setting_nvr_channels).setVisibility(View.GONE);
        } else {
            getViewById(R.id.llayout_camera_setting_storage).setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("摄像头设置");
        // The "device_serial" key carries the whole EZDeviceInfo parcel, not only the serial.
        mDeviceInfo = getIntent().getParcelableExtra("device_serial");
        mTvCameraName.setText(VideoTool.getChannelName(mDeviceInfo.getDeviceSerial(), null, mDeviceInfo.getDeviceName()));
        getDeviceCover(mDeviceInfo);
        if (mActionType == ACTION_TYPE_CAMERA) {
            // Only cameras show a storage row, so an NVR never requests storage status.
            getStorageStatus();
        }
    }

    /** 获取摄像头封面 */
    private void getDeviceCover(EZDeviceInfo deviceInfo) {
        // When DataCenter holds a URL for this cover id, the locally saved file is loaded with
        // that URL as the Glide signature, so a changed URL forces a reload of the file instead of
        // a stale cached bitmap; without a known URL the device's own cover is loaded.
        if (deviceInfo != null) {
            String coverId = VideoTool.getMonitorCoverId(deviceInfo, null);
            String deviceCoverUrl = DataCenter.getInstance().getMonitorCovers().get(coverId);
            if (deviceCoverUrl != null) {
                String filePath = FileUtil.getMonitorCoverFilePath(coverId);
                GlideApp.with(this)
                        .load(Uri.fromFile(new File(filePath)))
                        .signature(new ObjectKey(deviceCoverUrl))
                        .centerCrop()
                        .into(mIvCover);
            } else {
                Glide.with(this)
                        .load(deviceInfo.getDeviceCover())
                        .into(mIvCover);
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 格式化存储
     * @param deviceSerial
     * @param index 存储分区序号（默认只有一个）
     *
     */
    private void formatStorage(String deviceSerial, int index) {
        // combineLatest of two single-value sources emits the pair once, which moves the blocking
        // SDK call onto the io scheduler. A true result starts polling; false or an error
        // re-enables the format tap so the user can retry.
        Observable.combineLatest(Observable.just(deviceSerial), Observable.just(index), new BiFunction<String, Integer, Boolean>() {

            @Override
            public Boolean apply(@NonNull String s, @NonNull Integer integer) throws Exception {
                return EZOpenSDK.getInstance().formatStorage(s, integer);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Log.e(TAG, "!!!开始执行格式化存储成功？" + aBoolean);
                if (aBoolean) {
                    // Cleared so further taps send no second format request while this one runs.
                    mIsNeedFormatStorage = false;
                    startCheckFormatStorageProgress();
                } else {
                    showToast("执行格式化存储失败，请重试~");
                    mIsNeedFormatStorage = true;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("执行格式化存储失败，请重试~");
                mIsNeedFormatStorage = true;
            }
        });
    }

    /** 获取摄像头存储状态 */
    private void getStorageStatus() {
        // The spinner shows while the request runs; setStorageStateUI or the error handler hides
        // it again.
        mPbFormatStorageProgress.setVisibility(View.VISIBLE);
        Observable.just(mDeviceInfo.getDeviceSerial()).map(new Function<String, List<EZStorageStatus>>() {
            @Override
            public List<EZStorageStatus> apply(@NonNull String s) throws Exception {
                List<EZStorageStatus> storageStatusList = EZOpenSDK.getInstance().getStorageStatus(s);
                // A null list from the SDK becomes empty, which is drawn as "no SD card inserted".
                if (storageStatusList == null) {
                    storageStatusList = new ArrayList<>(0);
                }
                return storageStatusList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<EZStorageStatus>>() {
            @Override
            public void accept(List<EZStorageStatus> ezStorageStatuses) throws Exception {
                if (ezStorageStatuses.size() == 0) {
                    setStorageStateUI(null);
                    return;
                }
                // Walks partitions in order and stops at the first one that is not normal, so its
                // label, colour and format index stay on screen; if every partition is normal, the
                // last one's label remains. E.g. states [0, 2] end showing the second partition as
                // unformatted.
                for (int i = 0, size = ezStorageStatuses.size(); i < size; i++) {
                    EZStorageStatus storageStatus = ezStorageStatuses.get(i);
                    Log.e(TAG, "getStorageStatus Index=" + storageStatus.getIndex() + ",Name=" + storageStatus.getName() + ",state=" + storageStatus.getStatus() + ",FormatRate=" + storageStatus.getFormatRate());
                    if (setStorageStateUI(storageStatus)) {
                        break;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String msg = null;
                // Only SDK BaseExceptions carry an ErrorInfo with a code and description for the
                // log; for any other throwable msg stays null.
                if (throwable instanceof BaseException) {
                    BaseException baseException = (BaseException) throwable;
                    ErrorInfo errorInfo = (ErrorInfo) baseException.getObject();
                    msg = errorInfo.errorCode + "," + errorInfo.description;
                }
                Log.e(TAG, "accept: 获取摄像头存储状态出现异常！msg=" + msg);
                mPbFormatStorageProgress.setVisibility(View.GONE);
                setStorageStateTextUI("获取存储状态失败", android.R.color.holo_red_light, false);
            }
        });
    }

    /** 开始轮询摄像头存储状况 */
    private void startCheckFormatStorageProgress() {
        // Disposes a pending timer first so only one poll is ever scheduled.
        if (mCheckFormatStorageProgressDisposable != null && !mCheckFormatStorageProgressDisposable.isDisposed()) {
            mCheckFormatStorageProgressDisposable.dispose();
            mCheckFormatStorageProgressDisposable = null;
        }
        // One 3-second delay, then a fresh status fetch; the loop goes on only because
        // setStorageStateUI calls this again for state 3.
        mCheckFormatStorageProgressDisposable = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getStorageStatus();
                    }
                });
    }

    /**
     * 根据存储状态UI信息
     * @param storageStatus
     * @return true:处于异常状态 false：是正常状态
     */
    private boolean setStorageStateUI(EZStorageStatus storageStatus) {
        // The result tells getStorageStatus whether to stop scanning partitions; it starts true so
        // a null status, meaning no storage, counts as an error.
        boolean isStateError = true;
        mPbFormatStorageProgress.setVisibility(View.GONE);
        if (storageStatus == null) {
            setStorageStateTextUI("未插入SD卡存储", android.R.color.holo_red_light, false);
        } else {
            int state = storageStatus.getStatus();
            // State codes as handled here: 0 normal, 1 medium error, 2 unformatted (the only case
            // that enables formatting and records the partition index), 3 formatting with a
            // percentage, anything else unknown.
            switch(state) {
                case 0:
                    isStateError = false;
                    setStorageStateTextUI(String.format(STORAGE_STATE_FORMAT, storageStatus.getName(), "正常"), android.R.color.darker_gray, false);
                    Log.e(TAG, "!!!setStorageStateUI: 分区序号存储正常：" + storageStatus.getIndex());
                    break;
                case 1:
                    setStorageStateTextUI(String.format(STORAGE_STATE_FORMAT, storageStatus.getName(), "存储介质错误"), android.R.color.holo_red_light, false);
                    break;
                case 2:
                    setStorageStateTextUI(String.format(STORAGE_STATE_FORMAT, storageStatus.getName(), "未格式化"), android.R.color.holo_red_light, true);
                    mNeedFormatStorageIndex = storageStatus.getIndex();
                    Log.e(TAG, "!!!setStorageStateUI: 需要格式化分区序号：" + mNeedFormatStorageIndex);
                    break;
                case 3:
                    // Re-shows the progress bar hidden above, since formatting is still under way.
                    mPbFormatStorageProgress.setVisibility(View.VISIBLE);
                    setStorageStateTextUI(String.format(STORAGE_STATE_FORMAT, storageStatus.getName(), "正在格式化" + storageStatus.getFormatRate() + "%"), android.R.color.holo_green_dark, false);
                    // 继续轮询进度
                    startCheckFormatStorageProgress();
                    Log.d(TAG, "!!!正在格式化分区序号：" + storageStatus.getIndex() + ",进度=" + storageStatus.getFormatRate());
                    break;
                default:
                    setStorageStateTextUI(String.format(STORAGE_STATE_FORMAT, storageStatus.getName(), "未知状态" + state), android.R.color.holo_red_light, false);
                    break;
            }
            // Replaces the value set in case 0: only states 1 to 3 stop the scan, so an unknown
            // state returns false and the next partition is drawn over it.
            isStateError = state == 1 || state == 2 || state == 3;
        }
        return isStateError;
    }

    /**
     * Every label update also sets mIsNeedFormatStorage, so any redraw other than "unformatted"
     * disables the format tap.
     */
    private void setStorageStateTextUI(String text, int textColorId, boolean isNeedFormatStorage) {
        mTvStorageState.setText(text);
        mTvStorageState.setTextColor(getResources().getColor(textColorId));
        mIsNeedFormatStorage = isNeedFormatStorage;
    }

    @OnClick(R.id.llayout_camera_setting_storage)
    void clickformatStorage() {
        // A tap only acts when the last status was unformatted or a format attempt failed, and it
        // uses the partition index recorded by setStorageStateUI.
        if (mIsNeedFormatStorage) {
            showToast("正在格式化存储，请稍候~");
            formatStorage(mDeviceInfo.getDeviceSerial(), mNeedFormatStorageIndex);
        }
        android.util.Log.d(TAG, "clickformatStorage");
    }

    @OnClick(R.id.llayout_camera_setting_nvr_channels)
    void clickChannelSetting() {
        ChannelSettingActivity.actionStart(this, mDeviceInfo);
    }

    @OnClick(R.id.llayout_camera_setting_name)
    void clickChangeName() {
        // Opens the shared name dialog filled with the current label; the entered value comes back
        // through onEditNameDone.
        showEditNameDialog(this, "修改摄像头名称", null, mTvCameraName.getText().toString(), false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a confirmed rename, HomeActivity is also opened on the video list so the new name
        // appears there.
        if (mIsNameChanged) {
            HomeActivity.actionStart(this, VideoListFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public boolean onEditNameDone(int resultCode, String result) {
        // Returns whether the name was accepted: a name already used by a channel is rejected with
        // a toast, otherwise a change command is sent and the label changes only when handleUser
        // receives the reply.
        boolean isValid = false;
        if (VideoTool.isChannelNameExist(result)) {
            showToast("该名称已存在");
        } else {
            CommandUtils.sendVideoDeviceChangeInfo(mDeviceInfo.getDeviceSerial(), result, false);
            isValid = true;
        }
        return isValid;
    }

    /**
     * 改变摄像头名称
     * @param deviceSerial
     * @param name
     */
    private void changeCameraName(String deviceSerial, String name) {
        // Calls the SDK's setDeviceName on the io scheduler; on success it shows mChangedName and
        // sets mIsNameChanged so going back refreshes the home list.
        Observable.combineLatest(Observable.just(deviceSerial), Observable.just(name), new BiFunction<String, String, Boolean>() {
            @Override
            public Boolean apply(@NonNull String s, @NonNull String s2) throws Exception {
                return EZOpenSDK.getInstance().setDeviceName(s, s2);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                Log.e(TAG, "!!!修改名称成功？" + aBoolean);
                if (aBoolean) {
                    mTvCameraName.setText(mChangedName);
                    mIsNameChanged = true;
                } else {
                    showToast("修改摄像头名称失败");
                }
            }
        });
    }

    @OnClick(R.id.bt_camera_setting_delete)
    void clickBtDelete() {
        // Request code -1 identifies this confirmation in onSelectDone.
        showConfirmDialog(this, -1, "提示", "确认删除该摄像头？");
    }

    @Override
    public void onSelectDone(int resultCode, boolean isConfirm) {
        super.onSelectDone(resultCode, isConfirm);
        // Only an accepted delete confirmation sends the command; the screen closes later, when
        // handleUser receives the reply.
        if (resultCode == -1 && isConfirm) {
            // 发送删除摄像头指令
            CommandUtils.sendVideoDeviceDelete(mDeviceInfo.getDeviceSerial());
        }
    }

    /**
     * Builds the Intent that initUI and init read: the device parcel under "device_serial" and the
     * action type under "KEY_TYPE".
     */
    public static void actionStart(Context context, EZDeviceInfo info, int actionType) {
        Intent intent = new Intent(context, CameraSettingActivity.class);
        intent.putExtra("device_serial", info);
        intent.putExtra("KEY_TYPE", actionType);
        context.startActivity(intent);
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        // Replies are applied only when their device id equals this camera's serial and their type
        // is "ys"; act 80 shows the reported name and marks the name changed, act 50 closes the
        // screen.
        switch (user.getAct()) {
            case 80:
                if (user.getDevId().equals(mDeviceInfo.getDeviceSerial()) && user.getType().equals("ys")) {
                    mTvCameraName.setText(user.getName());
                    mIsNameChanged = true;
                }
                break;
                // 删除摄像头成功
            case 50:
                if (user.getDevId().equals(mDeviceInfo.getDeviceSerial()) && user.getType().equals("ys")) {
                    showToast("删除摄像头成功~");
                    finish();
                }
                break;
        }
    }
}
