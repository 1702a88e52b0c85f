/*
 * Shared base for the app's screens: it wires each activity into the app-wide activity list, the
 * dialog factory and the PublicHandler data callback. On resume it registers itself to receive
 * server and client messages, runs initData (and initDataOnlyOnce the first time), then replays
 * any pending forced logout or permission change as a synthetic message. onDataArrived dispatches
 * each message by its act code to overridable handle* hooks. The default handlers show toasts or
 * tip dialogs, and for logouts they clear session state; the tip's OK then routes to goToReLogin.
 * Edit-name dialogs and their results are chosen by the concrete activity class.
 */
package com.elridex.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.LoginActivity;
import com.elridex.activity.RoomDetailActivity;
import com.elridex.activity.WelcomeActivity;
import com.elridex.activity.device.AirActivity;
import com.elridex.activity.device.CleanerFaceActivity;
import com.elridex.activity.device.FloorHActivity;
import com.elridex.activity.device.HumidifierActivity;
import com.elridex.activity.device.MusicActivity;
import com.elridex.activity.device.NatherActivity;
import com.elridex.activity.device.RelayActivity;
import com.elridex.activity.device.SimpleDeviceActivity;
import com.elridex.activity.device.SweepingFaceActivity;
import com.elridex.activity.device.WashingFaceActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.activity.user.ForgetActivity;
import com.elridex.activity.user.RegisterActivity;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.Scene;
import com.elridex.bean.TimingStart;
import com.elridex.bean.User;
import com.elridex.bean.broadcast.NotificationInfo;
import com.elridex.bean.butler.Program;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.request.ArrayBean;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.data.BaseData;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.ChangePwdDialogFragment;
import com.elridex.dialogfragment.ConfirmDialogFragment;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.dialogfragment.SimpleListDialogFragment;
import com.elridex.dialogfragment.TipDialogFragment;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.interf.IDataArrived;
import com.elridex.netty.NettyUtil;
import com.elridex.smarthome.R;
import com.elridex.tool.RoomTool;
import com.elridex.tool.RuntimeReceiver;
import com.elridex.tool.SmartConnect;
import com.elridex.tool.TextTool;
import com.elridex.tool.UserTool;
import com.elridex.util.ActivityCollector;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;
import com.p2p.core.P2PHandler;
import com.zhy.m.permission.MPermissions;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
        implements IDataArrived,
        TipDialogFragment.OnTipOkListener,ConfirmDialogFragment.ConfirmDialogListener,
        EditNameDialogFragment.EditNameDialogListener,View.OnClickListener {

    /**
     * Uses the runtime subclass's simple name, so each screen logs under its own tag.
     */
    protected String 			TAG = getClass().getSimpleName();

    /**
     * Per-instance flag that lets initDataOnlyOnce run only on the first resume that reaches it.
     */
    protected boolean           mIsInitDataOnce;
    protected boolean			mResumed = false;
    /**
     * Read once in onCreate from DeviceUtil.isPadShow, so subclasses can pick a pad or phone
     * layout.
     */
    protected boolean           mIsPasShow;

    /**
     * Set by subclasses; read by the room-name edit dialog and its result handler.
     */
    protected RoomInfo          mRoomInfo;
    /**
     * Set by subclasses; refreshed in handleRetAllDevice and read by the device-name edit dialog.
     */
    protected DeviceList        mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // Registers this activity so that finishAll in goToReLogin and goToWelcome can close it;
        // onDestroy removes it again.
        ActivityCollector.getInstance().addActivity(this);

        mIsPasShow = DeviceUtil.isPadShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // Dialogs shown through DialogFactory attach to whichever activity resumed most recently.
        // This runs before the forced-offline check so that dialogs still work in that state.
        DialogFactory.getInstance().setFragmentManager(getSupportFragmentManager());

        // 用户强制离线不做任何处理
        if (AppConstant.hasUserForcedOffline) {
            // Skips the handler registration, initData and the logout checks below, so this screen
            // gets no data callbacks until the flag is cleared (clearBeforeGoToLogin resets it).
            return;
        }

        // The resumed activity receives callbacks beside its presenter and fragments; onStop
        // releases them.
        PublicHandler.getInstant().setInterface(this);

        updateLanguage();

        mResumed = true;

        // initData runs on every resume, while initDataOnlyOnce runs only after the first one.
        // Both run after the handler is registered, so replies to any request they send reach this
        // activity.
        initData();
        if(!mIsInitDataOnce){
            mIsInitDataOnce = true;
            initDataOnlyOnce();
        }

        // Runs last so that any tip dialog it opens appears over a screen that is already
        // initialised.
        checkUserForceLoginOut();
    }

    /**
     * Replays stored logout or permission events as if they had just arrived. Code -1 means
     * "nothing pending". Example: with code 930 stored, a User with act 48 goes to handleUser,
     * which resets the code to -1 and shows tip 930. Pre-login screens skip this, since isLoginIn
     * is false for them.
     */
    private void checkUserForceLoginOut(){
        if(!isLoginIn()){
            return;
        }

        int forceLogoutCode = UserTool.getUserForceLoginOutCode();
        if(forceLogoutCode!=-1){
            //处理强制登出（目前只处理状态码0或930）
            switch(forceLogoutCode){
                case 0:
                    //用户在其他地方登录
                    handleServerNotice(forceLogoutCode);
                    break;
                case 930:
                    //用户已经被删除，虚拟出一个删除指令来统一处理
                    User user = new User();
                    // Act 48 selects the "deleted by parent" branch of handleUser.
                    user.setAct(48);
                    user.setPhone(UserTool.getUser().getPhone());

                    handleUser(user);
                    break;
                default:
                    Log.e(TAG,"!!!!!!!!!!!!!!!!!!!!checkUserForceLoginOut: 未知登出码："+forceLogoutCode);
                    break;
            }

        }

        if(UserTool.isUserJurLimit()){
            //用户权限已经变更，虚拟出一个权限变更指令来统一处理
            User user = new User();
            // Act 35 selects the permission-change branch of handleUser, which reads the new level
            // from UserTool.getUser().
            user.setAct(35);
            user.setPhone(UserTool.getUser().getPhone());

            handleUser(user);
        }

    }

    /**
     * initData会在onResume中运行
     * initDataOnlyOnce只运行一次
     */
    protected void initDataOnlyOnce(){
        Log.d(TAG,"base initDataOnlyOnce");
    }

    // 切换语言后 更新语言
    public void updateLanguage() {
    }

    protected abstract void initData();
    protected abstract void init();
    protected abstract void initUI();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int viewId){
        return (T) findViewById(viewId);
    }

    protected <T extends View> T getViewById(View view,int resId){
        return view.findViewById(resId);
    }

    protected String getResString(int resId){
        return getResources().getString(resId);
    }

    protected void setTextViewText(int tvId,int resId){
        TextView tv = getViewById(tvId);
        tv.setText(getResString(resId));
    }

    protected void setButtonText(int btId,int resId){
        Button bt = getViewById(btId);
        bt.setText(getResString(resId));
    }

    /**
     * Time of the last call that passed the frequency check; 0 lets the very first call through.
     */
    private long mLastCmdSendTime = 0;//上次发送命令的时间，用来限制频繁操作

    /**
     * 操作是否被限制（频率过高了）
     */
    protected boolean isOperationLimited(){
        long now = System.currentTimeMillis();
        if(now-mLastCmdSendTime<600){
            Log.e(TAG, "isOperationLimited: 操作太频繁了。。。");
            showToast("操作太频繁了");
            return true;
        }
        mLastCmdSendTime = now;

        if(!RuntimeReceiver.sNetWorkValid){
            showToast(getString(R.string.com_network_invalid_msg));
            return true;
        }

        return false;
    }

    /**
     * 显示列表对话框
     */
    public void showSimpleListDialog(SimpleListDialogFragment.OnSimpleListDialogListener listener,
                                     int code, String title, List<BaseDialogFragment.Bean> data){
        DialogFactory.getInstance().showSimpleListDialog(listener,code,title,data);
    }

    /**
     * 显示编辑名称对话框
     */
    protected EditNameDialogFragment showEditNameDialog(EditNameDialogFragment.EditNameDialogListener listener,
                                                        String title,
                                                        String message,
                                                        String oldName,
                                                        boolean isHint){
        return DialogFactory.getInstance().showEditNameDialog(listener, title, message, oldName, isHint);
    }

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog(int code, String msg, boolean cancelable){
        DialogFactory.getInstance().showLoadingDialog(code,msg,cancelable);
    }

    /**
     * 显示确定取消对话框
     */
    protected ConfirmDialogFragment showConfirmDialog(ConfirmDialogFragment.ConfirmDialogListener listener,
                                                      int code, String title, String desc){
        return DialogFactory.getInstance().showConfirmDialog(listener,code,title,desc);
    }

    /**
     * 显示提示对话框
     */
    protected void showTipDialog(TipDialogFragment.OnTipOkListener listener,
                                 int code, String title, String message, boolean showHead){
        DialogFactory.getInstance().showTipDialog(listener,code,title,message,false);
    }

    /**
     * 显示修改密码对话框
     */
    protected void showChangePwdDialog(ChangePwdDialogFragment.OnChangePwdDialogListener listener,
                                    int code,String title,String oldPwdHint,String newPwdHint){
        DialogFactory.getInstance().showChangePwdDialog(listener,code,title,oldPwdHint,newPwdHint);
    }
    /**
     * 显示说明对话框
     */
    protected void showExplainDialog(String title,String explain){
        DialogFactory.getInstance().showExplainDialog(title,explain);
    }

    public void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Tcp连接服务后的回调
     */
    private void connectServerScs(){
        Log.e(TAG,"connectServerScs,JYApplication.autoReLogin="+JYApplication.autoReLogin+",isLoginIn="+isLoginIn());
        if(JYApplication.autoReLogin&&isLoginIn()){
            String phone = SPreferencesHelper.getString("user_phone");
            String psw = SPreferencesHelper.getString("user_psw");
            if(phone!=null&&psw!=null){
                Log.e(TAG,">>>>>>>>>>>>>>>>>login: 发送登陆命令");
                CommandUtils.sendLoginCmd(phone,psw);
            }else{
                Log.e(TAG,"重登时账户或密码无效！！");
            }
        }
    }

    /**
     * Compares exact classes, so only these four screens count as not logged in; a subclass of one
     * of them would count as logged in.
     */
    private boolean isLoginIn(){
        return !(getClass()==WelcomeActivity.class
                || getClass()== LoginActivity.class
                || getClass()== RegisterActivity.class
                || getClass()== ForgetActivity.class);
    }


    /**
     * 处理客户端通知
     */
    protected void handleClientNotice(int code){
        // Codes 932 and 924 have no break. 932 shows its toast and then falls into the reconnect
        // branch of 902/917, and 924 falls into 900's connectServerScs. Unlisted codes are
        // ignored.
        switch (code){
            case 903://无网络
                showToast("无网络");
                break;
            case 932://与服务连接断开
                showToast("与服务断开连接...");
            case 902:
            case 917:
                if(isLoginIn()){
                    showToast("正在尝试重新连接服务");
                    // Reconnects only on logged-in screens; pre-login screens just show the toast
                    // or nothing.
                    SmartConnect.getInstance().reConnectAfterLogined();
                }
                break;
            case 924:
                showToast("请稍后，正在登录中...");
            case 900:
                Log.e(TAG,"handleClientNotice: 界面接收到连接服务成功通知!!!!!!!!!!!!!!!!");
                connectServerScs();
                break;
        }
    }

    /**
     * 处理服务端通知
     */
    protected void handleServerNotice(int code){
        // Maps server result codes to toasts; unlisted codes do nothing. Subclasses can override
        // this and call super for the shared cases.
        switch (code){
            case 9://无权限
                if(isLoginIn()){
                    showToast("无权限");
                }
                break;
            case 17:
                showToast("捷控操作失败");
                break;
            case 48://添加失败
                showToast("新增失败");
                break;
            case 49://更新失败
                showToast("修改失败");
                break;
            case 51://删除失败
                showToast("删除失败");
                break;
            case 52://设备离线
                showToast("所有设备离线了");
                break;
            case 55:
                showToast("云端连接本地服务超时");
                break;
            case 26://本地服务未连接到云端
                showToast("本地服务未连接到云端");
                break;
            case 0://用户其他地方登录
                // Clearing the stored code first stops checkUserForceLoginOut from replaying this
                // logout on the next resume.
                UserTool.setUserForceLoginOutCode(-1);
                // The tip carries code 0, which onTipOk maps to goToReLogin once the user
                // confirms.
                showTipDialog(this, code, "用户在其他地方登录", "为保证账号安全，请及时修改密码。",false);
                clearBeforeGoToLogin();
                break;
        }
    }

    /**
     * 处理数据回调
     */
    @Override
    public void onDataArrived(int act, Object response) {
        switch (act) {
            case 32:
                handleServerNotice((int)response);
                break;
            case 800:
                handleClientNotice((int)response);
                break;
            case 1:
                handleUser((User)response);
                break;
            case 2:
                handleRetConvenience((Convenient)response);
                break;
            case 3:
                handleRetScene((Scene)response);
                break;
            case 4:
                handleRetButler((Program)response);
                break;
            case 5:
                handleRetDeviceInfo((SmartDeviceInfo)response);
                break;
            case 6:
                handleRetList((ArrayBean)response);
                break;
            case 7:
                handleRetAllDevice();
                break;
            case 8:
                handleNotificationInfo((NotificationInfo)response);
                break;
            case 9:
                handleRetTiming((TimingStart)response);
                break;
        }
    }

    protected void handleRetTiming(TimingStart timingStart) {

    }

    /**
     * 处理设备更新
     */
    protected void handleRetAllDevice() {
        if(mDevice!=null){
            mDevice = DataTool.getDeviceList(mDevice.getId());
        }
    }

    /**
     * 处理设备状态返回
     */
    protected void handleRetDeviceInfo(SmartDeviceInfo info) {

    }

    protected void handleRetList(ArrayBean info) {

    }

    /**
     * 处理便民服务返回
     */
    protected void handleRetConvenience(Convenient convenient) {

    }

    /**
     * 处理家居管家返回
     */
    protected void handleRetButler(Program program) {

    }

    /**
     * 处理场景返回
     */
    protected void handleRetScene(Scene scene) {
    }


    /**
     * 处理note返回
     */
    protected void handleNotificationInfo(NotificationInfo info) {
        info.getAct();
    }

    /**
     * 处理用户
     */
    protected void handleUser(User user) {
        switch (user.getAct()) {
            case 0:
                showToast("登录成功~");
                break;
            case 35:
            case 36:
                if (UserTool.isLoginInUser(user.getPhone())
                        || UserTool.isLoginInUser(user.getChPhone())) {
                    User thisUser = UserTool.getUser();
                    if (thisUser.getJur() == 3) {
                        showTipDialog(this, 908,
                                "提示","权限已经被更改，登录需要家长授权。",false);
                        clearBeforeGoToLogin();
                    } else {
                        showTipDialog(this, -1, "提示",
                                "当前您的权限变更为" + TextTool.getJurText(thisUser.getJur()),false);
                    }
                }
                break;
            case 48:
                // Only reacts when the deleted account is the one logged in on this device.
                if (UserTool.isLoginInUser(user.getPhone())) {
                    // Cleared so that the replay in checkUserForceLoginOut does not fire again for
                    // the same deletion.
                    UserTool.setUserForceLoginOutCode(-1);
                    showTipDialog(this, 930,
                            "提示","您的账号已被家长删除。",false);
                    clearBeforeGoToLogin();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // 首页不响应返回
        if (getClass() != HomeActivity.class
                && getClass() != com.elridex.pad.activity.HomeActivity.class) {
            // super.onBackPressed is not called, so other screens simply finish and the default
            // back handling of AppCompatActivity is skipped. The two home screens ignore back
            // entirely.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
        // Pairs with setInterface in onResume, so a stopped activity stops receiving
        // onDataArrived.
        PublicHandler.getInstant().clearInterface(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy:"+this.getClass().getName());
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public void onTipOk(int code) {
        if(!isLoginIn()){
            return;
        }

        switch (code){
            case 0://其他地方登录
            case 908://权限更改
            case 930://家长删除了用户
                goToReLogin();
                break;
        }

    }

    @Override
    public void onSelectDone(int code, boolean ok) {

    }

    protected void showToast(String msg){
        CommonUtils.showToast(this,msg);
    }

    /**
     * 清除登录状态并断开连接
     */
    protected void clearBeforeGoToLogin(){

        BaseData.getInstance().setUser(null);

        AppConstant.hasUserForcedOffline = false;

        NettyUtil.disConnected();
        JYApplication.autoReLogin = false;
        SPreferencesHelper.saveBool("login_scs",false);

        DoorBellManager dbManager = DoorBellManager.getInstance();
        if(dbManager.isConnectedP2p()){
            P2PHandler.getInstance().p2pDisconnect();
            dbManager.setIsConnectedP2p(false);
        }
    }

    /**
     * Clears cached data, finishes every activity recorded in ActivityCollector (this one
     * included) and opens LoginActivity as a fresh screen.
     */
    protected void goToReLogin(){
        DataCenter.getInstance().clear();
        JYApplication.getContext().isHomeActivityDestroyByExit = false;
        ActivityCollector.getInstance().finishAll();

        startActivity(new Intent(this, LoginActivity.class));
    }

    protected void goToWelcome(){
        JYApplication.getContext().isHomeActivityDestroyByExit = false;
        ActivityCollector.getInstance().finishAll();
        startActivity(new Intent(this, WelcomeActivity.class));
    }



    // ****************************************************************************
    // 				权限
    // ****************************************************************************

    protected void requestPermissions(String... permissions){
        // Always uses request code 0, so results for different permission sets can't be told apart
        // by code.
        MPermissions.requestPermissions(this, 0, permissions);
  }

    /**
     * Returns true as soon as any one of the permissions needs a rationale shown; an empty array
     * gives false.
     */
    private boolean shouldShowRequestPermissionRationale(AppCompatActivity activity,int requestCode, String... permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (MPermissions.shouldShowRequestPermissionRationale(activity,permissions[i],requestCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions gets the result before the framework's own handling runs.
        MPermissions.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 拥有权限
    public void onPermissionGrant(){
    }

    //被拒绝
    public void onPermissionDenied(){
    }

    //需要权限说明
    public void onShowExplain(){
    }


    /**
     * Picks the dialog title and starting text from the exact runtime class; any other screen gets
     * no dialog. The device and room branches toast and stop when their data object is null.
     */
    protected void showCommonEditNameDialog(){
        //个人信息修改昵称
        if(getClass() == PersonalActivity.class){
            showEditNameDialog(this,"修改昵称",null, UserTool.getUser().getName(),false);
        }
        //智能设备编辑昵称
        else if(getClass() == SimpleDeviceActivity.class
                || getClass() == CleanerFaceActivity.class
                || getClass() == WashingFaceActivity.class
                || getClass() == SweepingFaceActivity.class
                || getClass() == HumidifierActivity.class
                || getClass() == NatherActivity.class
                || getClass() == FloorHActivity.class
                || getClass() == MusicActivity.class
                || getClass() == AirActivity.class
                || getClass() == RelayActivity.class
                ){
            if(mDevice ==null){
                showToast("设备信息不存在，无法编辑");
                return;
            }
            showEditNameDialog(this,"编辑设备名称",null, mDevice.getName(),false);
        }
        //房间详情编辑房间名称
        else if(getClass() == RoomDetailActivity.class){
            if(mRoomInfo ==null){
                showToast("房间信息不存在，无法编辑");
                return;
            }
            showEditNameDialog(this,"编辑房间名称",null, mRoomInfo.getRoomName(),false);
        }
    }

    @Override
    public boolean onEditNameDone(int code, String name) {
        if(code == Dialog.BUTTON_POSITIVE){
            //个人信息修改昵称
            if(getClass() == PersonalActivity.class){
                if(TextUtils.isEmpty(name)){
                    showToast("昵称不能为空");
                    return false;
                }
                CommandUtils.sendChangeUserNameCmd(name);
            }
            //智能设备编辑昵称
            else if(getClass() == SimpleDeviceActivity.class
                    || getClass() == CleanerFaceActivity.class
                    || getClass() == WashingFaceActivity.class
                    || getClass() == SweepingFaceActivity.class
                    || getClass() == HumidifierActivity.class
                    || getClass() == NatherActivity.class
                    || getClass() == FloorHActivity.class
                    || getClass() == MusicActivity.class
                    || getClass() == AirActivity.class
                    || getClass() == RelayActivity.class
                    ){
                if(TextUtils.isEmpty(name)){
                    showToast("设备名称不能为空");
                    return false;
                }

                // Device names must be unique across the device list that DataTool checks; room
                // names are checked through RoomTool the same way.
                if(DataTool.isDeviceNameExist(name)){
                    showToast("设备名称已存在");
                    return false;
                }

                CommandUtils.sendChangeDeviceName(mDevice,name);
            }
            //房间详情编辑房间名称
            else if(getClass() == RoomDetailActivity.class){
                if(TextUtils.isEmpty(name)){
                    showToast("房间名称不能为空");
                    return false;
                }

                if(RoomTool.isNameExist(name)){
                    showToast("房间名称已存在");
                    return false;
                }
                CommandUtils.sendChangeRoomNameCmd(mRoomInfo.getRoomId(),name);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 显示设备界面的编辑图标并设置点击监听
     */
    protected void initDeviceUI(){
        View tvHeadEdit = getViewById(R.id.iv_com_include_head_edit);
        tvHeadEdit.setVisibility(View.VISIBLE);
        tvHeadEdit.setOnClickListener(this);
    }
}
