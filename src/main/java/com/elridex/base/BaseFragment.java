/*
 * Base for the app's fragments. While resumed, it hands itself to PublicHandler.setInterface and
 * routes each arrival by key to an overridable handler. onResume also refreshes the language, sets
 * mResumed, runs initData every time and runs initDataOnlyOnce the first time; onStop removes the
 * registration. It also offers a command throttle and shortcuts into DialogFactory, and gives the
 * tip and confirm dialog callbacks empty bodies so subclasses override only what they use.
 */
package com.elridex.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elridex.bean.Convenient;
import com.elridex.bean.User;
import com.elridex.bean.butler.Program;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.request.ArrayBean;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.dialogfragment.ConfirmDialogFragment;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.dialogfragment.TipDialogFragment;
import com.elridex.interf.IDataArrived;
import com.elridex.smarthome.R;
import com.elridex.tool.RuntimeReceiver;
import com.elridex.util.AppConstant;
import com.elridex.util.CommonUtils;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;

/**
 * Fragment基类：与BaseActivity相同的钩子，恢复时登记接收数据，停止时注销
 */
public abstract class BaseFragment extends Fragment implements IDataArrived,
        TipDialogFragment.OnTipOkListener, ConfirmDialogFragment.ConfirmDialogListener {

    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete fragment.
     */
    protected String TAG = getClass().getSimpleName();

    /** 子类在onCreateView中只创建一次并缓存的根视图 */
    protected View mView;
    /**
     * True from a resume that passes the offline check until the next onStop. An early return in
     * onResume leaves it false.
     */
    protected boolean mResumed = false;
    /**
     * Starts false and is set just before initDataOnlyOnce runs. It is never reset here, so that
     * hook runs at most once per fragment instance.
     */
    protected boolean mIsInitDataOnce;

    private long mLastCmdSendTime = 0;//上次发送命令的时间，用来限制频繁操作

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // 用户强制离线不做任何处理
        if (AppConstant.hasUserForcedOffline) {
            // Returning here skips the registration and both data hooks, so the fragment receives
            // nothing until a later resume with the flag cleared.
            return;
        }
        // Several receivers are live at once: the activity, its presenter and its fragments.
        PublicHandler.getInstant().setInterface(this);

        updateLanguage();

        mResumed = true;

        // initData runs on every passing resume; initDataOnlyOnce runs only on the first one.
        initData();
        if (!mIsInitDataOnce) {
            mIsInitDataOnce = true;
            initDataOnlyOnce();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        mResumed = false;
        PublicHandler.getInstant().clearInterface(this);
    }

    protected abstract void initUI(View view);

    protected abstract void init();

    protected abstract void initData();

    protected void initDataOnlyOnce() {
        Log.d(TAG, "base initDataOnlyOnce");
    }

    // 切换语言后 更新语言
    public void updateLanguage() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    protected String getResString(int resId) {
        return JYApplication.getResString(resId);
    }

    protected void showToast(String msg) {
        CommonUtils.showToast(JYApplication.getContext(), msg);
    }

    /**
     * 操作是否被限制（600毫秒内重复操作），checkNetwork为true时无网络也算限制
     */
    protected boolean isOperationLimited(boolean checkNetwork) {
        long now = System.currentTimeMillis();
        // Example: a call at t=1000 ms passes and records 1000. A call at 1400 is refused (400 <
        // 600) without updating the record, so a call at 1700 passes (700 since 1000).
        if (now - mLastCmdSendTime < 600) {
            Log.e(TAG, "isOperationLimited: 操作太频繁了。。。");
            showToast("操作太频繁了");
            return true;
        }
        // The time is recorded before the network check, so a call refused for lack of network
        // still starts a new 600 ms window.
        mLastCmdSendTime = now;

        if (checkNetwork && !RuntimeReceiver.sNetWorkValid) {
            showToast(getResString(R.string.com_network_invalid_msg));
            return true;
        }
        return false;
    }

    /**
     * 显示编辑名称对话框
     */
    protected EditNameDialogFragment showEditNameDialog(EditNameDialogFragment.EditNameDialogListener listener,
                                                        String title, String message,
                                                        String oldName, boolean isHint) {
        return DialogFactory.getInstance().showEditNameDialog(listener, title, message, oldName, isHint);
    }

    /**
     * 显示确定取消对话框
     */
    protected ConfirmDialogFragment showConfirmDialog(ConfirmDialogFragment.ConfirmDialogListener listener,
                                                      int code, String title, String desc) {
        return DialogFactory.getInstance().showConfirmDialog(listener, code, title, desc);
    }

    /**
     * 处理数据回调，key与BaseActivity相同
     */
    @Override
    public void onDataArrived(int key, Object response) {
        // Each case casts response to the type its handler expects, so a mismatched object throws
        // ClassCastException. Keys that are not listed, such as 3, are ignored.
        switch (key) {
            case 1:
                handleUser((User) response);
                break;
            case 2:
                handleRetConvenience((Convenient) response);
                break;
            case 4:
                handleRetButler((Program) response);
                break;
            case 5:
                handleRetDeviceInfo((SmartDeviceInfo) response);
                break;
            case 6:
                handleRetList((ArrayBean) response);
                break;
            case 7:
                handleRetAllDevice();
                break;
            case 32:
                // The response for this key must be an Integer. It is unboxed, so null would
                // throw.
                handleRetServerNotice((int) response);
                break;
        }
    }

    protected void handleUser(User user) {
    }

    protected void handleRetConvenience(Convenient convenient) {
    }

    protected void handleRetButler(Program program) {
    }

    protected void handleRetDeviceInfo(SmartDeviceInfo info) {
    }

    protected void handleRetList(ArrayBean arrayBean) {
    }

    protected void handleRetAllDevice() {
    }

    // 服务器通知已由所在的Activity提示，这里只给子类处理
    protected void handleRetServerNotice(int code) {
    }

    @Override
    public void onTipOk(int code) {
    }

    @Override
    public void onSelectDone(int code, boolean ok) {
    }
}
