/*
 * Probes a camera serial through EZOpenSDK off the main thread, maps the outcome to one of four
 * states, and lets a single button act on that state: retry the probe, hand off to the network
 * setup steps, or send an add command. init reads the serial, verify code and device type from the
 * launching Intent and starts query. setResultUI records mDeviceState, which clickBtn and
 * onEditNameDone read later. The add result arrives separately through onDataArrived, which ends
 * the timeout started in clickBtn, re-enables the button and, on success, swaps in the completion
 * layout.
 */
package com.elridex.activity.video.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.HomeActivity;
import com.elridex.base.BaseActivity;
import com.elridex.base.DialogFactory;
import com.elridex.bean.broadcast.NotificationInfo;
import com.elridex.bean.broadcast.tool.RequestInfo;
import com.elridex.fragment.VideoListFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.VideoTool;
import com.elridex.util.AnimationUtils;
import com.elridex.util.CommandUtils;
import com.elridex.util.Log;
import com.elridex.util.RequestTimeoutUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the timeout listener so RequestTimeoutUtil can call onRequestTimeout when an add
 * request started in clickBtn gets no answer.
 */
public class QueryCameraActivity extends BaseActivity implements RequestTimeoutUtil.OnRequestTimeoutListener {
    @BindView(R.id.llayout_query_camera_result)
    LinearLayout mLLayoutResult;
    @BindView(R.id.llayout_query_camera_loading)
    LinearLayout mLLayoutLoading;
    @BindView(R.id.llayout_third_step_add_complete)
    LinearLayout mLLayoutAddComplete;
    @BindView(R.id.iv_query_camera_device)
    ImageView mIvDeviceImage;
    @BindView(R.id.iv_query_camera_loading)
    ImageView mIvLoading;
    @BindView(R.id.tv_query_camera_device_info)
    TextView mTvDeviceInfo;
    @BindView(R.id.tv_query_camera_device_state)
    TextView mTvDeviceState;
    /**
     * One button whose label and action follow mDeviceState; it is also disabled while an add
     * command awaits its result, and clickBtn checks that before sending again.
     */
    @BindView(R.id.bt_query_camera)
    Button mBtConnectWifi;

    private final int DEVICE_STATE_UNKNOWN = 0;//未知
    private final int DEVICE_STATE_UN_ADD = 1;//未添加
    private final int DEVICE_STATE_ADDED = 2;//已添加
    private final int DEVICE_STATE_NOT_ONLINE = 3;//不在线，未连接网络
    /**
     * Starts unknown, so a click before any probe result reruns the query; only setResultUI
     * changes it afterwards.
     */
    private int mDeviceState = DEVICE_STATE_UNKNOWN;

    private String mSerial;
    /**
     * Null when the launcher passed no code, in which case an add click prompts for one; reset to
     * null when the add result reports code 20010.
     */
    private String mVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_camera);
        initUI();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loading animation while the screen is hidden; showQuerying starts it again on
        // the next query.
        AnimationUtils.stopAnimationDrawable(mIvLoading, null);
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        TextView mTvTitle = getViewById(R.id.tv_com_include_head_title);
        mTvTitle.setText("查询设备信息");
        // These keys must match the ones actionStart writes.
        mSerial = getIntent().getStringExtra("device_serial");
        mVerifyCode = getIntent().getStringExtra("KEY_VERIFY_CODE");
        String devType = getIntent().getStringExtra("KEY_DEVICE_TYPE");
        Log.d(TAG, "mSerial=" + mSerial + ",devType=" + devType);
        mIvDeviceImage.setImageResource(VideoTool.getDeviceImage(devType));
        // devType is null when actionStart was given null, because that extra is then omitted.
        if (devType != null) {
            mTvDeviceInfo.setText(devType + "(" + mSerial + ")");
        } else {
            mTvDeviceInfo.setText("未知型号(" + mSerial + ")");
        }

        // The probe runs on every onCreate, so a recreated screen queries again.
        query();
    }

    @Override
    protected void initData() {

    }

    /**
     * Shows the loading layout, runs probeDeviceInfo on an IO thread and delivers the outcome on
     * the main thread, where each branch ends in setResultUI. A successful probe is taken as "not
     * yet added"; a BaseException's error code picks the other states.
     */
    private void query() {
        showQuerying();
        Observable.just(mSerial)
                .map(new Function<String, EZProbeDeviceInfo>() {
                    @Override
                    public EZProbeDeviceInfo apply(@NonNull String s) throws Exception {
                        // Blocking SDK call whose exceptions become onError; in RxJava 2 a null
                        // return here also reaches onError as a NullPointerException, which shows
                        // the generic failure state.
                        return EZOpenSDK.getInstance().probeDeviceInfo(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EZProbeDeviceInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull EZProbeDeviceInfo ezProbeDeviceInfo) {
                        Log.d(TAG, "onNext: ezProbeDeviceInfo=" + ezProbeDeviceInfo);
                        if (ezProbeDeviceInfo != null) {
                            setResultUI(DEVICE_STATE_UN_ADD, "设备未添加", true, "添加");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e instanceof BaseException) {
                            BaseException baseException = (BaseException) e;
                            // The SDK carries its error details in the exception's object, read
                            // here as ErrorInfo.
                            ErrorInfo errorInfo = (ErrorInfo) baseException.getObject();
                            switch (errorInfo.errorCode) {
                                // These three codes are treated as an offline device; the button
                                // then leads into the network setup steps.
                                case 102003:
                                case 120002:
                                case 120023:
                                    setResultUI(DEVICE_STATE_NOT_ONLINE, "设备尚未连接网络", true, "连接网络");
                                    break;
                                // These codes are treated as already added; the button is hidden,
                                // which is why clickBtn has no case for DEVICE_STATE_ADDED.
                                case 120020:
                                case 120022:
                                case 120024:
                                case 120029:
                                    setResultUI(DEVICE_STATE_ADDED, "设备已被添加", false, null);
                                    break;
                                case 150000:
                                    setResultUI(DEVICE_STATE_UNKNOWN, "查询失败，服务器太忙了", true, "重新搜索");
                                    break;
                                // Any other code shows its number, e.g. 123 gives "query failed,
                                // error code: 123", with a button that reruns the probe.
                                default:
                                    setResultUI(DEVICE_STATE_UNKNOWN, "查询失败，错误码：" + errorInfo.errorCode, true, "重新搜索");
                                    break;
                            }
                        } else {
                            setResultUI(DEVICE_STATE_UNKNOWN, "查询失败", true, "重新搜索");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param deviceStateTag     当前设备状态标志
     * @param deviceStateText    设备状态显示文本
     * @param isShowConnectBtn   是否显示连接Wifi按钮
     * @param showConnectBtnText 显示按钮对象的文本
     */
    private void setResultUI(int deviceStateTag, String deviceStateText, boolean isShowConnectBtn, String showConnectBtnText) {
        hideQuerying();
        mDeviceState = deviceStateTag;
        mTvDeviceState.setText(deviceStateText);
        if (isShowConnectBtn) {
            mBtConnectWifi.setVisibility(View.VISIBLE);
            mBtConnectWifi.setText(showConnectBtnText);
        } else {
            mBtConnectWifi.setVisibility(View.GONE);
        }
    }

    /**
     * The loading and result layouts are toggled together so only one is visible at a time.
     */
    private void showQuerying() {
        mLLayoutResult.setVisibility(View.GONE);
        mLLayoutLoading.setVisibility(View.VISIBLE);
        AnimationUtils.startAnimationDrawable(mIvLoading, null);
    }

    private void hideQuerying() {
        mLLayoutResult.setVisibility(View.VISIBLE);
        mLLayoutLoading.setVisibility(View.GONE);
        AnimationUtils.stopAnimationDrawable(mIvLoading, null);
    }

    /**
     * The serial is always put; the code and type are put only when non-null, so init reads them
     * back as null otherwise.
     */
    public static void actionStart(Context context, String serial, String verifyCode, String devType) {
        Intent intent = new Intent(context, QueryCameraActivity.class);
        intent.putExtra("device_serial", serial);
        if (verifyCode != null) {
            intent.putExtra("KEY_VERIFY_CODE", verifyCode);
        }
        if (devType != null) {
            intent.putExtra("KEY_DEVICE_TYPE", devType);
        }
        context.startActivity(intent);
    }

    @OnClick(R.id.bt_query_camera)
    void clickBtn() {
        switch (mDeviceState) {
            case DEVICE_STATE_UNKNOWN:
                query();
                break;
            case DEVICE_STATE_NOT_ONLINE:
                // Passes this screen's Intent on with the verify code written back into it, so the
                // later steps keep serial, type and code.
                FirstStepReadyActivity.actionStart(this, getIntent().putExtra("KEY_VERIFY_CODE", mVerifyCode));
                break;
            case DEVICE_STATE_UN_ADD:
                // Ignored while isOperationLimited reports true or while an earlier add is pending
                // and the button is disabled.
                if (!isOperationLimited() && mBtConnectWifi.isEnabled()) {
                    if (mVerifyCode == null) {
                        // No code known yet: ask for it; the entry comes back through
                        // onEditNameDone.
                        showEditNameDialog(this, "输入设备验证码", "验证码在设备标签上，六位大写字母，注意大小写", "设备验证码", true);
                    } else {
                        CommandUtils.sendVideoDeviceAdd(mSerial, mVerifyCode);
                        // The button stays disabled and the timeout runs until onDataArrived or
                        // onRequestTimeout undoes both.
                        mBtConnectWifi.setEnabled(false);
                        RequestTimeoutUtil.getInstance().requestStart(this);
                    }
                }
                break;
        }
    }

    @OnClick(R.id.bt_third_step_add_complete)
    void clickComplete() {
        // Returns to the home screen, selecting the video list fragment by its simple class name.
        HomeActivity.actionStart(this, VideoListFragment.class.getSimpleName(), true);
    }

    /**
     * Callback for the verify-code prompt; it sends the add only in the un-added state and returns
     * false otherwise. Unlike clickBtn it neither disables the button nor starts the timeout; the
     * loading dialog it shows is the one onDataArrived removes.
     */
    @Override
    public boolean onEditNameDone(int dialogCode, String editString) {
        if (mDeviceState == DEVICE_STATE_UN_ADD) {
            showLoadingDialog(0, "添加中...", true);
            mVerifyCode = editString;
            CommandUtils.sendVideoDeviceAdd(mSerial, mVerifyCode);
            return true;
        }
        return false;
    }

    @Override
    public void onDataArrived(int type, Object data) {
        super.onDataArrived(type, data);
        switch (type) {
            // Only type 8 is handled here beyond the superclass call; its data is a
            // NotificationInfo.
            case 8:
                NotificationInfo info = (NotificationInfo) data;
                // 只处理添加摄像头的结果通知
                if (info.getAct() != 18) {
                    return;
                }
                // Whatever the result, the loading dialog is closed, the timeout ended and the
                // button re-enabled.
                DialogFactory.getInstance().removeShowingDialog(-1);
                RequestTimeoutUtil.getInstance().requestFinish(this);
                mBtConnectWifi.setEnabled(true);
                RequestInfo mInfo = (RequestInfo) info.getData();
                // Code 200 counts as success: the verify code goes to closeDeviceVerifyCode and
                // only the completion layout stays visible, whose button calls clickComplete.
                if (mInfo.getCode() == 200) {
                    VideoTool.closeDeviceVerifyCode(mSerial, mVerifyCode);
                    showToast("添加摄像头成功~");
                    mLLayoutAddComplete.setVisibility(View.VISIBLE);
                    mLLayoutLoading.setVisibility(View.GONE);
                    mLLayoutResult.setVisibility(View.GONE);
                } else {
                    if (mInfo.getMsg() != null) {
                        showToast("添加摄像头失败:" + mInfo.getMsg());
                    } else {
                        showToast("添加摄像头失败,错误码：" + mInfo.getCode());
                    }
                    // Only code 20010 gets extra handling: the stored code is dropped and the
                    // prompt shown again, so the next entry is sent through onEditNameDone.
                    switch (mInfo.getCode()) {
                        case 20010:
                            mVerifyCode = null;
                            showEditNameDialog(this, "输入设备验证码", "验证码在设备标签上，六位大写字母，注意大小写", "设备验证码", true);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestTimeout() {
        showToast("添加超时，请重试~");
        mBtConnectWifi.setEnabled(true);
    }
}
