/*
 * Shows the accounts reported over the command channel, keeps that list current from incoming
 * update messages, and lets a parent login change jur, delete accounts and toggle each account's
 * door-bell alarm binding. A list request starts with CommandUtils plus a RequestTimeoutUtil
 * timer, and the reply arrives in onDataArrived, which fills mUserList in place. A full list then
 * goes to reqUpdateUsersHead: it reads cached head paths into mLocalImagePathMap off the main
 * thread, then asks the server for heads that need refreshing. Row clicks store mCurOperationUser,
 * which the dialog callbacks read later. Binding work runs on a separate thread and reports back
 * through mHandler into handleMessage.
 */
package com.elridex.pad.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.elridex.base.BaseFragment;
import com.elridex.base.DialogFactory;
import com.elridex.bean.User;
import com.elridex.bean.request.ArrayBean;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.JurDFragment;
import com.elridex.doorBell.DoorBellAlarmBindRunnable;
import com.elridex.doorBell.DoorBellLogin2;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.doorBell.DoorBellTool;
import com.elridex.smarthome.R;
import com.elridex.tool.GlideApp;
import com.elridex.tool.UserTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.FileUtil;
import com.elridex.util.Log;
import com.elridex.util.RequestTimeoutUtil;
import com.elridex.util.RxBus;
import com.elridex.util.SPreferencesHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for the request timeout, the retry view's clicks, mHandler's
 * messages, the jur picker dialog, the door-bell login result and the adapter's child-view clicks,
 * so each flow comes back to this fragment.
 */
public class UserManageFragment extends BaseFragment implements RequestTimeoutUtil.OnRequestTimeoutListener, View.OnClickListener,
        Handler.Callback, JurDFragment.OnJurSelectListener, DoorBellLogin2.OnDoorBellLoginListener,BaseQuickAdapter.OnItemChildClickListener{

    /**
     * The load, retry and empty tip panels are status overlays that the request, timeout and reply
     * handlers show and hide in turn.
     */
    @BindView(R.id.com_llayout_content_load_tip)
    LinearLayout mLLayoutContentLoadTip;
    @BindView(R.id.com_llayout_content_click_retry_tip)
    LinearLayout mLLayoutContentClickRetryTip;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.com_llayout_content_empty_tip)
    LinearLayout mLLayoutContentEmpty;
    /**
     * The same list object is given to MainAdapter in init, so it is changed with clear/addAll and
     * notify calls and is never reassigned; a new list would leave the adapter showing the old
     * one.
     */
    private List<User> mUserList;
    /**
     * Maps a phone to the head path last seen for it. It is written on an IO thread in
     * reqUpdateUsersHead and read on the main thread, hence the synchronized wrapper. convert uses
     * the value as the Glide signature, so a new path forces a reload of the same head file.
     */
    private Map<String, String> mLocalImagePathMap = Collections.synchronizedMap(new HashMap<String, String>());
    private int count = 0;
    private MainAdapter mAdapter;
    /**
     * False while a bind or unbind is in flight. changeBindDoorBellState clears it; handleMessage,
     * or a failed or mismatched login in onDoorBellLogin, sets it again. While it is false,
     * clickDoorBind refuses a new operation.
     */
    private boolean mIsAccountAlarmBindFinish = true;
    /**
     * Created with this fragment as its callback, so any message sent to it, including those from
     * DoorBellAlarmBindRunnable, is handled in handleMessage on the looper of the thread that
     * built the fragment.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Direction of the current door-bell operation: true when the account's doorAlarm was off
     * (bind), false when it was on (unbind). handleMessage reads it to pick the toast and the
     * result it reports.
     */
    private boolean mIsWantToBindAlarm = false;
    //正在操作的User
    private User mCurOperationUser;
    //弹窗选择的权限
    private int mSelJur;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation runs only while mView is null, so a later call returns the same view without
        // running initUI and init again or building a second adapter.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_manager,null);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //一定要注销订阅者
        RxBus.getInstance().unSubscribe(this);
    }

    @Override
    protected void initUI(View view) {
        ButterKnife.bind(this,view);
        // Hides the shared header in favour of this layout's own title. The load tip stays visible
        // until a list reply or the timeout replaces it.
        getViewById(view,R.id.rlayout_com_include_head).setVisibility(View.GONE);
        getViewById(view,R.id.tv_user_manager_land_title).setVisibility(View.VISIBLE);
        mLLayoutContentLoadTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        mUserList = new ArrayList<>();
        mAdapter = new MainAdapter(mUserList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero change duration makes notifyItemChanged (head, name, jur, alarm updates) redraw a
        // row at once instead of cross-fading it.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Empties the rows before asking for a fresh list. The timer lets onRequestTimeout show
        // the retry tip if no list reply comes back.
        mUserList.clear();
        mAdapter.notifyDataSetChanged();
        CommandUtils.sendGetUserListCmd();
        RequestTimeoutUtil.getInstance().requestStart(this);
    }

    @Override
    public void updateLanguage() {
        super.updateLanguage();
    }

    /**
     * Removes the row whose phone matches; a phone not in the list (position -1) is ignored.
     */
    private void deleteUser(User user) {
        int updatePos = getListPosition(user.getPhone());
        if (updatePos!=-1) {
            mUserList.remove(updatePos);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void changeName(User user) {
        int updatePos = getListPosition(user.getPhone());
        if (updatePos!=-1) {
            mUserList.get(updatePos).setName(user.getName());
            mAdapter.notifyItemChanged(updatePos);
        }
    }

    private void changeJur(User user) {
        //收到了Jur == 0 后，要刷新用户列表
        //注意parent login in 字段设置，不然都无法左滑
        if (user.getJur() ==0) {
            // Refreshes the adapter's parent flag first, because convert uses it to decide button
            // visibility and left swipe for every row once the new list arrives.
            mAdapter.setIsParentLoginIn(UserTool.isCurrentUserIsParent());
            CommandUtils.sendGetUserListCmd();
        }else {
            // Any other jur changes only the matching row. Jur 3 also clears that row's door alarm
            // flag locally, and an unknown phone is ignored.
            int updatePos = getListPosition(user.getPhone());
            if (updatePos!=-1) {
                User listUser = mUserList.get(updatePos);
                listUser.setJur(user.getJur());
                if (user.getJur() == 3) {
                    listUser.setDoorAlarm(false);
                }
                mAdapter.notifyItemChanged(updatePos);
            }
        }
    }

    /**
     * 交换登录用户与指定用户在列表中的位置
     * @param loginUserPhone
     * @param userPhone
     */
    private void switchUserPos(String loginUserPhone,String userPhone){
        // Both phones must be in the list, or get(-1) throws. Each remove is followed by an add at
        // the same index, so the other indices do not move. Example: login user at 0 and target at
        // 3 gives row 0 = the target user and row 3 = UserTool.getUser().
        int loginUserPos = getListPosition(loginUserPhone);
        int userPos = getListPosition(userPhone);
        User user = mUserList.get(userPos);
        mUserList.remove(loginUserPos);
        mUserList.add(loginUserPos, user);
        mUserList.remove(userPos);
        mUserList.add(userPos, UserTool.getUser());
        mAdapter.notifyDataSetChanged();
    }



    /**
     * 如果缓存中还没有头像，则向服务器请求
     */
    public void reqUpdateUsersHead(final List<User> list){
        // Phase one runs on an IO thread and loads every saved head path into mLocalImagePathMap,
        // warming Glide's cache. Phase two runs on the main thread: it redraws all rows so convert
        // can use those paths, then sends a single-image request only for users whose server path
        // UserTool.isNeedRequestHead judges different from the saved one.
        Observable.just(list)
                .map(new Function<List<User>,Boolean>(){
                    @Override
                    public Boolean apply(@NonNull List<User> list) throws Exception {
                        long consumeTime = System.currentTimeMillis();
                        for (int i=0;i<list.size();i++){
                            User user = list.get(i);
                            // The preference key is the phone itself. A null result means no head
                            // was saved, so the map gets no entry and the row keeps the default
                            // head.
                            String localImagePath = SPreferencesHelper.getString(user.getPhone());
                            if (localImagePath!=null){
                                mLocalImagePathMap.put(user.getPhone(),localImagePath);
                                // submit() without get() only starts the download into Glide's
                                // cache and does not wait. The signature ties that cache entry to
                                // the saved path, matching what convert later requests.
                                GlideApp.with(UserManageFragment.this)
                                        .download(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                                        .signature(new ObjectKey(localImagePath))
                                        .submit();
                                Log.e(TAG, "rx java apply: 缓存了用户头像："+user.getPhone());
                            }
                        }
                        Log.e(TAG, "rx java apply: 耗时ms："+(System.currentTimeMillis()-consumeTime));
                        // The Boolean only signals that the loop ended; the subscriber ignores its
                        // value.
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e(TAG, "accept: rx java 缓存头像完毕，刷新列表");
                        //列表刷新一次
                        mAdapter.notifyDataSetChanged();
                        //如果图片本地地址和服务器地址不一致，或者本地没有地址
                        //则向服务器请求图片数据
                        int size = list.size();
                        Log.d(TAG, "用户列表大小 ："+size);
                        for (int i=0;i<size;i++){
                            User user = list.get(i);
                            String lastImagePath = mLocalImagePathMap.get(user.getPhone());
                            // Compares the server's path with the one cached above. headReturned
                            // later updates the map when the requested head arrives.
                            if (UserTool.isNeedRequestHead(user.getImagePath(),lastImagePath)){
                                CommandUtils.sendGetSingleImgCmd(user.getPhone());
                            }
                        }
                    }
                });
    }


    /**
     * The new path is stored even when null, so that row falls back to the default head the next
     * time it is bound. Only a non-null path redraws the row immediately, and convert then reloads
     * the head file under the new signature.
     */
    public void headReturned(User user){
        Log.d(TAG, "返回头像："+user.toString());
        mLocalImagePathMap.put(user.getPhone(),user.getImagePath());
        if (user.getImagePath()!=null){
            int updatePos = getListPosition(user.getPhone());
            if (updatePos !=-1 ) {
                Log.e(TAG, "更新头像,pos=" + updatePos);
                mAdapter.notifyItemChanged(updatePos);
            }
        }
    }


    /**
     * Linear search by phone that returns the first match, or -1 when none matches. Every row must
     * have a non-null phone, since equals is called on it.
     */
    private int getListPosition(String phone) {
        int size = mUserList.size();
        int ret = -1;
        for (int i=0;i<size;i++){
            if (mUserList.get(i).getPhone().equals(phone)){
                ret = i;
                Log.d(TAG, "得到用户在列表的对应位置："+phone+"->"+i);
                break;
            }
        }
        return ret;
    }

    //请求超时，
    @Override
    public void onRequestTimeout() {
        //无消息返回，界面提示点击刷新。
        if (mUserList.size()==0 ) {
            // Fires only when no reply cancelled the timer. The retry tip appears only if the list
            // is still empty; with rows already shown, the timeout changes nothing.
            mLLayoutContentLoadTip.setVisibility(View.GONE);
            mLLayoutContentClickRetryTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Repeats the initData request without clearing the rows, swapping the retry tip back
            // to the load tip.
            case R.id.com_llayout_content_click_retry_tip://refresh data.
                mLLayoutContentLoadTip.setVisibility(View.VISIBLE);
                mLLayoutContentClickRetryTip.setVisibility(View.GONE);
                CommandUtils.sendGetUserListCmd();
                RequestTimeoutUtil.getInstance().requestStart(this);
                break;
            default:
                break;
        }
    }

    /**
     * The code decides the payload type: code 1 carries a User whose act selects a single-row
     * update, code 6 an ArrayBean holding the list, and code 32 an int sub-code.
     */
    @Override
    public void onDataArrived(int code, Object object) {
        super.onDataArrived(code, object);
        switch (code) {
            case 1:
                User user = (User) object;
                switch (user.getAct()) {
                    //返回用户信息，刷新列表
                    case 0:
                        // A returned user is not patched into its row; the whole list is requested
                        // again under a new timeout.
                        CommandUtils.sendGetUserListCmd();
                        RequestTimeoutUtil.getInstance().requestStart(this);
                        break;
                    //返回头像路径信息.
                    case 17:
                        headReturned(user);
                        break;
                    //修改名字
                    case 33:
                        changeName(user);
                        break;
                    //修改头像
                    case 34:
                        Log.d(TAG, "修改头像成功:"+user.getPhone());
                        // After a head change, the new image is requested at once so the head
                        // reply can update the row and the cached path.
                        CommandUtils.sendGetSingleImgCmd(user.getPhone());
                        break;
                    //修改权限
                    case 35:
                        changeJur(user);
                        break;
                    //删除用户
                    case 48:
                        deleteUser(user);
                        break;
                    case 40://绑定、解绑校验报文响应
                        //1. 获得当前位置
                        int pos = getListPosition(user.getPhone());
                        if (pos!=-1)
                        {
                            //2. 改变绑定状态
                            mUserList.get(pos).setDoorAlarm(user.getDoorAlarm());
                            //3. 刷新
                            mAdapter.notifyItemChanged(pos);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                ArrayBean arrayBean = (ArrayBean) object;
                if (arrayBean.getAct() == 0) {
                    //cancel request timeout.
                    RequestTimeoutUtil.getInstance().requestFinish(this);
                    // The timer is cancelled before anything else so the retry tip cannot appear
                    // after data has arrived. All three tips are then hidden.
                    mLLayoutContentEmpty.setVisibility(View.GONE);
                    mLLayoutContentClickRetryTip.setVisibility(View.GONE);
                    mLLayoutContentLoadTip.setVisibility(View.GONE);
                    List<User> list = (List) arrayBean.getList();
                    // The list is replaced in place so the adapter keeps its reference. The reply
                    // list also goes to reqUpdateUsersHead, which reads the same User objects.
                    mUserList.clear();
                    mUserList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    reqUpdateUsersHead(list);
                }
                break;
            case 32://已经没有用户了哦。
                int subCode = (int) object;
                switch (subCode) {
                    case 50:
                        //已经没有用户了哦。
                        //cancel request timeout.
                        RequestTimeoutUtil.getInstance().requestFinish(this);
                        // Shows the empty tip in place of the load and retry tips. mUserList
                        // itself is left unchanged.
                        mLLayoutContentEmpty.setVisibility(View.VISIBLE);
                        mLLayoutContentLoadTip.setVisibility(View.GONE);
                        mLLayoutContentClickRetryTip.setVisibility(View.GONE);
                    default:
                        break;
                }
            default:
                break;
        }
    }



    /**
     * The in-flight flag is cleared before any work so clickDoorBind blocks repeats. A missing
     * thirdId is filled from DoorBellManager's login info only for the logged-in account. With a
     * thirdId, the bind runs on a new thread; without one, a door-bell login for that phone starts
     * first and onDoorBellLogin continues the operation.
     */
    private void changeBindDoorBellState(User user) {
        //1.修改THIRD ID,
        mIsAccountAlarmBindFinish = false;
        if (user.getThirdId() ==null && UserTool.isLoginInUser(user.getPhone())) {
            ThirdPartyLoginResult loginInfo = DoorBellManager.getInstance().getLoginInfo();
            user.setThirdId(loginInfo.getUserID());
        }
        //2.调用接口
        if (user.getThirdId()!=null){
            // The runnable gets mUserList, the user and mHandler; its result comes back as a
            // message to handleMessage.
            Thread mDoorBellAlarmBindThread;
            mDoorBellAlarmBindThread = new Thread(new DoorBellAlarmBindRunnable(mUserList, user, mHandler));
            mDoorBellAlarmBindThread.start();
        }else {
            // The flag stays false here, so no second operation can start until onDoorBellLogin
            // ends or continues this one.
            DoorBellLogin2.getInstance().login(this,false,user.getPhone());
        }
    }

    /**
     * message.obj holds the phone of the account the operation ran for. The result sent back is
     * the binding the account ends up with. Example: a failed unbind sends true because the alarm
     * stays bound, and a successful unbind sends false.
     */
    @Override
    public boolean handleMessage(Message message) {
        Log.d(TAG, "接收到绑定结束message");
        String phone = (String) message.obj;
        int pos = CommonUtils.getPosInUserList(phone, mUserList);
        if (pos == -1) {
            Log.e(TAG, "!!!!!!!!!!!!!!!handleMessage: 未找到用户："+phone);
        } else {
            User user = mUserList.get(pos);
            switch (message.what) {
                case DoorBellAlarmBindRunnable.OPERATION_SCS://通知服务器成功，
                    if (mIsWantToBindAlarm) {
                        showToast("绑定成功");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(),user.getThirdId(),true);
                    }else {
                        showToast("解绑成功");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(),user.getThirdId(),false);
                    }
                    break;
                case DoorBellAlarmBindRunnable.OPERATION_FAIL:
                    if (mIsWantToBindAlarm) {
                        showToast("绑定失败");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(),user.getThirdId(),false);
                    }else {
                        showToast("解绑失败");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(),user.getThirdId(),true);
                    }
                    break;
                default:
                    break;
            }
        }
        // Reset in every case, even for an unknown phone or message type, so one lost row cannot
        // block all later operations.
        mIsAccountAlarmBindFinish = true;
        return true;
    }

    /**
     * Does nothing unless an operation is waiting. A successful login for mCurOperationUser's
     * phone stores its thirdId and starts the bind thread, and the flag stays false until
     * handleMessage. A failure, or a login for another phone, ends the operation so it can be
     * retried.
     */
    @Override
    public void onDoorBellLogin(boolean success, String phone, ThirdPartyLoginResult result) {
        if (!mIsAccountAlarmBindFinish) {
            if (success && phone.equals(mCurOperationUser.getPhone())) {
                mCurOperationUser.setThirdId(result.getUserID());
                Thread mDoorBellAlarmBindThread;
                mDoorBellAlarmBindThread = new Thread(new DoorBellAlarmBindRunnable(mUserList, mCurOperationUser, mHandler));
                mDoorBellAlarmBindThread.start();
            } else {
                mIsAccountAlarmBindFinish = true;
            }
        }
    }

    /**
     * The DataTool permission check comes first. mCurOperationUser is set before the dialogs open
     * because onJurSelected and onSelectDone act on it later. convert registers these child clicks
     * only for a parent login.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!DataTool.isModifiableJur()) {
            showToast(getResString(R.string.tip_delete_room_no_permission));
        }else {
            User user = mUserList.get(position);
            mCurOperationUser = user;
            switch (view.getId()) {
                case R.id.iv_item_user_manage_bind_door://绑定门铃
                    clickDoorBind(user);
                    break;
                case R.id.bt_item_user_manage_grant://修改权限
                    JurDFragment.show(getChildFragmentManager(),this,user.getJur());
                    break;
                case R.id.bt_item_user_manage_delete://删除用户
                    // Request code 101 is matched in onSelectDone to send the delete. The row
                    // disappears only when the act 48 reply reaches deleteUser.
                    showConfirmDialog(this, 101, getResString(R.string.com_tip), getResString(R.string.manager_confirm_delete_user));
                    break;
            }
        }
    }

    /**
     * 检测门铃报警绑定数量是否超限，如果超限，不要修改绑定状态。
     * @param bind
     */
    private boolean checkAlarmBindNumLimited(boolean bind) {
        // Unbinding is never limited. Binding is refused once the last bind data already has 5 or
        // more entries. Example: with 5 accounts bound, binding a sixth returns true and
        // clickDoorBind shows the limit toast.
        boolean limited = false;
        if (bind) {
            String[] lastBindData = DoorBellTool.getLastAlarmBindData(mUserList);
            if (lastBindData.length >= 5)
                limited = true;
        }
        return limited;
    }

    /**
     * mSelJur is saved first because choosing 0 goes through a confirm dialog (code 100), and
     * onSelectDone reads the saved value afterwards. Choosing the account's current jur sends
     * nothing.
     */
    @Override
    public void onJurSelected(int selJur) {
        mSelJur = selJur;
        if (selJur == mCurOperationUser.getJur()) {
            Log.d(TAG, "无效修改权限...");
        }else {
            if (selJur == 0) {//移除主账号
                showConfirmDialog(this, 100, getResString(R.string.com_tip), getResString(R.string.manager_tip_move_main_jur));
            }else {
                exChangeJur(selJur);
            }
        }
    }

    /**
     * Derives chJur from the selection: 0 gives 2, 1 to 3 give 1, and any other value leaves -1.
     * Both values go out with mCurOperationUser's phone; the list updates when the act 35 reply
     * reaches changeJur.
     */
    public void exChangeJur(int selJur){
        int chJur = -1;
        switch (selJur) {
            case 0:
                chJur = 2;
                break;
            case 1:
            case 2:
            case 3:
                chJur = 1;
                break;
        }
        CommandUtils.sendChangeJurCmd(mCurOperationUser.getPhone(), chJur, selJur);
    }

    /**
     * Checks run in order: p2p link, door bell present, bind limit, no operation in flight. Each
     * failure only shows a message. The direction is set before the later checks, and the final
     * call passes mCurOperationUser, the same object as user when reached from onItemChildClick.
     */
    private void clickDoorBind(User user) {
        //1. check p2p connect status
        if (!DoorBellManager.getInstance().checkP2pConnected()) {
            showToast("尝试连接p2p");
        }else {
            //2. alarm bind or alarm unbind
            mIsWantToBindAlarm = !user.getDoorAlarm();
            //3. door bell exists and alarm bind num not exceeded.
            if (!DoorBellManager.getInstance().isDoorBellExist()) {
                DialogFactory.getInstance().showTipDialog(this,-1,"提示","请切换至门锁-配置门铃界面，绑定门锁。",true);
            }else {
                if (checkAlarmBindNumLimited(mIsWantToBindAlarm)) {
                    showToast("最多绑定5个账号");
                }else {//4.all conditions matched, finally action.
                    if (!mIsAccountAlarmBindFinish) {
                        showToast("上一个绑定操作未结束");
                    }else {
                        changeBindDoorBellState(mCurOperationUser);
                    }
                }

            }
        }
    }

    /**
     * Only a confirmed dialog acts: 101 deletes mCurOperationUser and 100 applies the saved
     * mSelJur. A cancel sends nothing.
     */
    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);
        if (ok) {
            if (code == 101) {
                CommandUtils.sendDeleteAccountCmd(mCurOperationUser.getPhone());
            }else if (code == 100) {
                //向服务器发送权限变更信息
                exChangeJur(mSelJur);
            }
        }
    }

    /**
     * Binds each User in mUserList to an item_user_manage row. The parent flag is captured at
     * construction and only changes through setIsParentLoginIn, which changeJur calls.
     */
    private class MainAdapter extends BaseItemDraggableAdapter<User,BaseViewHolder>{
        private boolean mIsParentLoginIn = UserTool.isCurrentUserIsParent();
        /**
         * Both fields hold views of the row currently being bound and are overwritten on every
         * convert call, so they never refer to one fixed row.
         */
        private ImageView mIvJur;
        private EasySwipeMenuLayout mEasySwipeMenuLayout;

        public MainAdapter(@Nullable List<User> data) {
            super(R.layout.item_user_manage, data);
        }

        /**
         * 設置當前賬戶是否為主賬戶
         * @param isParentLoginIn
         */
        public void setIsParentLoginIn(boolean isParentLoginIn){
            this.mIsParentLoginIn = isParentLoginIn;
        }

        /**
         * 判定该位置的条目是否允许左滑
         * @param pos
         * @return
         *
         */
        private boolean enableItemSwipe(int pos){
            boolean enable = false;
            if (mIsParentLoginIn){//如果当前登录是admin的情况下，把admin条目设为false，其余为true
                if (!UserTool.isParent(getData().get(pos)))
                    enable = true;
            }else {//如果当前登录是其它用户，那么所有的条目开关都应该被禁用。
                enable = false;
            }

            return enable;
        }

        @Override
        protected void convert(BaseViewHolder helper, User item) {
            // A known path loads the head file named after the phone, with the path as signature.
            // Without a path the default drawable is set, which also clears any image left on a
            // recycled view.
            if (mLocalImagePathMap.get(item.getPhone())!=null){
                //加载路径，并用让path后缀来缓存头像。
                GlideApp.with(UserManageFragment.this)
                        .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(item.getPhone()))))
                        .signature(new ObjectKey(mLocalImagePathMap.get(item.getPhone())))
                        .into((ImageView) helper.getView(R.id.civ_item_user_manage_head));
            }else {
                helper.setImageResource(R.id.civ_item_user_manage_head,R.drawable.default_head);
            }
            helper.setText(R.id.tv_item_user_manage_account,getResString(R.string.manager_account)+item.getPhone());
            //显示的是权限名字...
            String name = item.getName();
            int jur = item.getJur();
            // An empty or null name is shown as a fixed placeholder text.
            if (TextUtils.isEmpty(name)) name = "佚名";

            // Jur 0 to 3 map to the boss, ctrl, view and none labels; any other value keeps the
            // none label.
            int res = R.string.jur_name_none;
            switch (jur) {
                case 0://主账号
                    res = R.string.jur_name_boss;
                    break;
                case 1:
                    res = R.string.jur_name_ctrl;
                    break;
                case 2:
                    res = R.string.jur_name_view;
                    break;
                case 3://未选择
                    res = R.string.jur_name_none;
                    break;
            }
            StringBuffer jurSB = new StringBuffer();
            // The label is followed by a full-width colon before the row's text.
            String jurText = jurSB.append(UserManageFragment.this.getResString(res)).append("：").toString();

            helper.setText(R.id.tv_item_user_manage_jur,jurText);
            helper.setText(R.id.tv_item_user_manage_name,name);
            // Only a parent login shows the bind icon, with its selected state mirroring
            // doorAlarm, and registers clicks for the three child views. Otherwise the icon is
            // hidden and no click ids are added in this call.
            if (mIsParentLoginIn) {
                helper.setVisible(R.id.iv_item_user_manage_bind_door,true);
                mIvJur = helper.getView(R.id.iv_item_user_manage_bind_door);
                if (item.getDoorAlarm())
                    mIvJur.setSelected(true);
                else
                    mIvJur.setSelected(false);
                helper.addOnClickListener(R.id.iv_item_user_manage_bind_door);
                helper.addOnClickListener(R.id.bt_item_user_manage_grant);
                helper.addOnClickListener(R.id.bt_item_user_manage_delete);
            }else {
                helper.setVisible(R.id.iv_item_user_manage_bind_door,false);
            }

            // Right swipe is always off. Left swipe follows enableItemSwipe for this layout
            // position. Example: a parent login with rows [parent, A] enables only row 1.
            mEasySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);
            //right side can not slide.
            mEasySwipeMenuLayout.setCanRightSwipe(false);
            //主账号条目禁用左滑功能
            if (enableItemSwipe(helper.getLayoutPosition()))
                mEasySwipeMenuLayout.setCanLeftSwipe(true);
            else
                mEasySwipeMenuLayout.setCanLeftSwipe(false);
        }

        /**
         * refresh the swiped item instead of removing it.
         * @param viewHolder
         */
        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
            notifyItemChanged(viewHolder.getLayoutPosition());
        }



    }
}
