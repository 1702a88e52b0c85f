/*
 * Base presenter that receives pushed data through IDataArrived and reports to an OnBaseView
 * listener. onResume hands this instance to the PublicHandler singleton before running initData,
 * and onStop withdraws the same instance, so the two calls come in pairs. onDataArrived routes
 * each key to an overridable handleRet hook. Subclasses share mIsLoading, mListener and the
 * isOperationLimited throttle.
 */
package com.elridex.base;

import android.content.Context;
import android.widget.Toast;

import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.interf.IDataArrived;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;

/**
 * Presenter基类
 */

public class BasePresenter implements IDataArrived {
    /** 全局context */
    protected Context mContext;
    /** 日志标签 */
    protected String TAG;
    /** 动作是否正在进行中 */
    protected boolean mIsLoading;
    /** 上一次发送操作指令的时间 */
    private long mLastCmdSendTime;
    /**
     * View the hooks report to; onDestroy sets it back to null.
     */
    protected OnBaseView mListener;

    public BasePresenter() {
        this.mContext = JYApplication.getContext();
        this.TAG = this.getClass().getSimpleName();
        this.mLastCmdSendTime = 0;
    }

    public void init() {}

    protected void initData() {}

    public void initDataOnlyOnce() {
        Log.d(TAG, "base initDataOnlyOnce");
    }

    public void onResume() {
        PublicHandler.getInstant().setInterface(this);
        initData();
    }

    public void onStop() {
        PublicHandler.getInstant().clearInterface(this);
    }

    public void onDestroy() {
        this.mListener = null;
    }

    @Override
    public void onDataArrived(int key, Object data) {
        // Unlisted keys are ignored. Data is cast to each hook's type, so keys 32 and 800 need a
        // non-null Integer or unboxing fails.
        switch (key) {
            case 7:
                handleRetAllDevice();
                break;
            case 1:
                handleRetUser((User) data);
                break;
            case 5:
                handleRetDeviceInfo((SmartDeviceInfo) data);
                break;
            case 32:
                handleRetServerNotice((int) data);
                break;
            case 800:
                handleRetClientNotice((int) data);
                break;
        }
    }

    // 刷新设备列表
    protected void handleRetAllDevice() {}

    // 用户数据有返回
    protected boolean handleRetUser(User user) { return false; }

    // 设备状态有返回
    protected boolean handleRetDeviceInfo(SmartDeviceInfo data) { return false; }

    // 服务器通知信息返回
    protected void handleRetServerNotice(int errCode) {}

    // 客户端通知信息返回
    protected void handleRetClientNotice(int errCode) {
        switch (errCode) {
            // For these three codes only, loading is cleared: mIsLoading is set to false and that
            // same value is passed to onLoading in one expression.
            case 903:
            case 917:
            case 924:
                // 对话框通知调用者关闭忙状态
                mListener.onLoading(mIsLoading = false);
                break;
        }
    }

    public boolean isOperationLimited() {
        long cur = System.currentTimeMillis();
        // Calls closer than 600 ms to the last accepted one are refused without moving the
        // timestamp. With the last accept at 1000, a call at 1400 gives true, and one at 1700
        // gives false and records 1700.
        if(cur - mLastCmdSendTime < 600){
            return true;
        }
        mLastCmdSendTime = cur;
        return false;
    }
    protected void showToast(String text){
        // Texts under 10 characters get the short duration, so a 9-character text is short and a
        // 10-character one is long.
        if (text.length()<10){
            Toast.makeText(JYApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(JYApplication.getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    protected OnBaseView getBaseView() {
        return mListener;
    }
    public interface OnBaseView {
        void onToast(String msg);
        void onHead(String title);
        void onLoading(boolean on);
    }
}
