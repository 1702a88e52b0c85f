/*
 * Shows the account list for the current home and lets a parent account change permissions, delete
 * users and bind or unbind door bell alarm pushes. The list arrives through onDataArrived as
 * command replies: cmdId 6 replaces the whole list, cmdId 32 with code 50 reports an empty list,
 * and cmdId 1 carries one user change that is applied to the matching row, looked up by phone.
 * Avatars are pre-cached on an io thread and drawn by MainAdapter with Glide. Door bell binding
 * runs on its own thread and reports back through mHandler. The user being acted on is kept in
 * mCurOperationUser between a row click and the dialog or login callbacks.
 */
package com.elridex.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.elridex.base.BaseActivity;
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
 * Serves as the callback target for the request timeout, the retry tip click, bind thread
 * messages, the permission picker, door bell login results and the row buttons.
 */
public class UserManageActivity extends BaseActivity implements RequestTimeoutUtil.OnRequestTimeoutListener, View.OnClickListener, Handler.Callback,
        JurDFragment.OnJurSelectListener, DoorBellLogin2.OnDoorBellLoginListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Filled by ButterKnife.bind in initUI, so it is null until initUI has run.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.com_llayout_content_empty_tip)
    LinearLayout mLLayoutContentEmpty;
    /**
     * Backing list shared with mAdapter; it is always changed in place and never swapped, because
     * the adapter holds this same instance.
     */
    private List<User> mUserList;
    private MainAdapter mAdapter;
    /**
     * Phone to last known local avatar path. It is written on the io thread in reqUpdateUsersHead
     * and read on the main thread in convert, hence the synchronized wrapper.
     */
    private Map<String, String> mLocalImagePathMap = Collections.synchronizedMap(new HashMap<String, String>());//本地头像地址集合
    private int count = 0;
    /**
     * Set to false when a bind starts and back to true when the bind thread reports or the door
     * bell login for that user fails; clickDoorBind refuses new binds while it is false.
     */
    private boolean mIsAccountAlarmBindFinish = true;   //是否门铃告警绑定操作完毕
    /**
     * Created during construction on the main thread, so messages posted by
     * DoorBellAlarmBindRunnable are handled in handleMessage on the main thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Direction of the pending door bell operation: true binds and false unbinds. handleMessage
     * uses it to pick the toast and the state it reports.
     */
    private boolean mIsWantToBindAlarm = false; //是否要绑定门铃告警推送
    /**
     * Set on every permitted row click and read later by onJurSelected, onSelectDone,
     * changeBindDoorBellState and onDoorBellLogin.
     */
    private User mCurOperationUser; //当前操作的用户
    /**
     * Saved by onJurSelected so that the confirm dialog for code 100 can apply the same choice.
     */
    private int mSelJur;    //选择的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        // initUI must come first: it binds mRecyclerView, which init uses straight away.
        initUI();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unSubscribe(this);
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        tvTitle.setText("用户管理");
        getViewById(R.id.com_llayout_content_load_tip).setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        mUserList = new ArrayList<>();
        mAdapter = new MainAdapter(mUserList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A change duration of zero stops the item change animation from flashing a row on each
        // notifyItemChanged, such as an avatar or permission update.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Clears the old rows before sending the request, so the cmdId 6 reply fills an empty list
        // and the timeout shows the retry tip if nothing arrives.
        mUserList.clear();
        mAdapter.notifyDataSetChanged();//清除数据
        CommandUtils.sendGetUserListCmd();
        RequestTimeoutUtil.getInstance().requestStart(this);
    }

    @Override
    public void updateLanguage() {
        super.updateLanguage();
    }

    /**
     * 删除用户
     *
     * @param user
     */
    private void deleteUser(User user) {
        // If the phone is no longer in the list, nothing is removed, but the full refresh still
        // runs.
        int updatePos = getListPosition(user.getPhone());
        if (updatePos != -1) {
            mUserList.remove(updatePos);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Updates only the name of the matching row; a phone that is not in the list is ignored.
     */
    private void changeName(User user) {
        int updatePos = getListPosition(user.getPhone());
        if (updatePos != -1) {
            mUserList.get(updatePos).setName(user.getName());
            mAdapter.notifyItemChanged(updatePos);
        }
    }

    private void changeJur(User user) {
        // Permission 0 is the parent role. Handing it over can change who the parent is, so the
        // adapter flag is read again and the whole list is requested again instead of patching one
        // row.
        if (user.getJur() == 0) { //权限转为家长，重新获取列表
            mAdapter.setIsParentLoginIn(UserTool.isCurrentUserIsParent());
            CommandUtils.sendGetUserListCmd();
        } else {
            int updatePos = getListPosition(user.getPhone());
            if (updatePos != -1) {
                User localUser = mUserList.get(updatePos);
                localUser.setJur(user.getJur());
                // Permission 3 is shown as no permission. The row's door alarm flag is cleared
                // locally so the bind icon shows as unbound.
                if (user.getJur() == 3) {//当权限切换为无权限，门铃告警标记为未绑定
                    localUser.setDoorAlarm(false);
                }
                mAdapter.notifyItemChanged(updatePos);
            }
        }
    }

    /**
     * 切换用户顺位
     *
     * @param loginUserPhone
     * @param userPhone
     */
    private void switchUserPos(String loginUserPhone, String userPhone) {
        // Both phones must be in the list. A missing one gives -1, and get or remove with -1
        // throws. Example: [L, A, U] with login L at 0 and U at 2 first becomes [U, A, U], then
        // [U, A, L], where the last entry is the object returned by UserTool.getUser().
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
     * 请求头像
     *
     * @param list
     */
    public void reqUpdateUsersHead(final List<User> list) {
        // Runs the map step on Schedulers.io because it reads preferences and submits Glide
        // downloads; the list refresh and the avatar requests then happen on the main thread.
        Observable.just(list).map(new Function<List<User>, Boolean>() {
            @Override
            public Boolean apply(@NonNull List<User> list) throws Exception {
                long consumeTime = System.currentTimeMillis();
                for (int i = 0; i < list.size(); i++) {
                    User user = list.get(i);
                    // The saved value for a phone is the image path that was last cached for that
                    // user. Without it the user gets no map entry, and convert shows the default
                    // avatar.
                    String localImagePath = SPreferencesHelper.getString(user.getPhone());
                    if (localImagePath != null) {
                        mLocalImagePathMap.put(user.getPhone(), localImagePath);//保存本地地址集合
                        // The ObjectKey signature ties Glide's cache entry for the fixed head file
                        // to this path. A new path then misses the cache instead of showing the
                        // old picture.
                        GlideApp.with(UserManageActivity.this)
                                .download(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                                .signature(new ObjectKey(localImagePath))
                                .submit();
                        Log.e(TAG, "rx java apply: 缓存了用户头像：" + user.getPhone());
                    }
                }
                Log.e(TAG, "rx java apply: 耗时ms：" + (System.currentTimeMillis() - consumeTime));
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e(TAG, "accept: rx java 缓存头像完毕，刷新列表");

                        // Redraws every row now that mLocalImagePathMap holds the cached paths, so
                        // convert can load local files.
                        mAdapter.notifyDataSetChanged();
                        int size = list.size();
                        Log.d(TAG, "用户列表大小 ：" + size);
                        for (int i = 0; i < size; i++) {
                            User user = list.get(i);
                            String lastImagePath = mLocalImagePathMap.get(user.getPhone());
                            // Compares the server's image path with the locally cached one; only
                            // users that need it get a single-image request, and each reply comes
                            // back as act 17.
                            if (UserTool.isNeedRequestHead(user.getImagePath(), lastImagePath)) {
                                CommandUtils.sendGetSingleImgCmd(user.getPhone());
                            }
                        }
                    }
                });
    }

    /**
     * 缓存单个头像数据
     *
     * @param user
     */
    public void headReturned(User user) {
        Log.d(TAG, "返回头像：" + user.toString());
        // The path is stored even when it is null, which makes convert fall back to the default
        // avatar for that phone.
        mLocalImagePathMap.put(user.getPhone(), user.getImagePath());
        if (user.getImagePath() != null) {
            int updatePos = getListPosition(user.getPhone());
            if (updatePos != -1) {
                Log.e(TAG, "更新头像,pos=" + updatePos);
                mAdapter.notifyItemChanged(updatePos);
            }
        }
    }

    /**
     * 获取用户在列表的对应位置
     *
     * @param phone
     * @return
     */
    private int getListPosition(String phone) {
        int ret = -1;
        // Linear scan that returns the first row whose phone equals the argument, or -1. Every
        // element must have a non-null phone, or equals throws.
        for (int i = 0, size = mUserList.size(); i < size; i++) {
            if (mUserList.get(i).getPhone().equals(phone)) {
                ret = i;
                Log.d(TAG, "得到用户在列表的对应位置：" + phone + "->" + ret);
                break;
            }
        }
        return ret;
    }

    @Override
    public void onRequestTimeout() {
        // The timeout callback may arrive off the main thread, so the view changes are posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When rows are already shown, a timeout leaves them in place and only a list with
                // no rows switches to the retry tip.
                if (mUserList.size() == 0) {//列表为空，显示点击刷新
                    getViewById(R.id.com_llayout_content_load_tip).setVisibility(View.GONE);
                    getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.com_llayout_content_click_retry_tip://点击刷新
                getViewById(R.id.com_llayout_content_load_tip).setVisibility(View.VISIBLE);
                getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.GONE);
                // Unlike initData, a retry does not clear the list; it only swaps the loading and
                // retry tips and restarts the timeout.
                CommandUtils.sendGetUserListCmd();
                RequestTimeoutUtil.getInstance().requestStart(this);
                break;
        }
    }

    @Override
    public void onDataArrived(int cmdId, Object data) {
        super.onDataArrived(cmdId, data);
        User user;
        switch (cmdId) {
            case 1://用户操作 特定
                user = (User) data;
                // The act code says what happened to this one user; codes not listed here are
                // ignored.
                switch (user.getAct()) {
                    case 0://预加载
                        // Act 0 triggers a full reload with a new timeout, just like opening the
                        // screen.
                        CommandUtils.sendGetUserListCmd();
                        RequestTimeoutUtil.getInstance().requestStart(this);
                        break;
                    case 17://返回单个头像
                        headReturned(user);
                        break;
                    case 33://修改昵称
                        changeName(user);
                        break;
                    case 34: //改变头像（上传后返回）
                        Log.d(TAG, "修改头像成功:" + user.getPhone());
                        // After an upload, the new image is requested again so that headReturned
                        // stores the new path and redraws the row.
                        CommandUtils.sendGetSingleImgCmd(user.getPhone());
                        break;
                    case 35://改变权限
                        changeJur(user);
                        break;
                    case 40://门铃告警绑定状态改变
                        int pos = getListPosition(user.getPhone());
                        if (pos != -1) {
                            // Copies only the door alarm flag into the local row, so other local
                            // fields stay as they are.
                            mUserList.get(pos).setDoorAlarm(user.getDoorAlarm());
                            mAdapter.notifyItemChanged(pos);
                        }
                        break;
                    case 48://删除用户
                        deleteUser(user);
                        break;
                }
                break;
            case 6://列表 有参数
                ArrayBean arrayBean = (ArrayBean) data;
                // Only act 0 is treated as a full list. requestFinish stops the timeout before the
                // tips are hidden, so a late timeout cannot show the retry tip over the new data.
                if (arrayBean.getAct() == 0) {
                    RequestTimeoutUtil.getInstance().requestFinish();
                    getViewById(R.id.com_llayout_content_empty_tip).setVisibility(View.GONE);
                    getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.GONE);
                    getViewById(R.id.com_llayout_content_load_tip).setVisibility(View.GONE);
                    List<User> list = (List) arrayBean.getList();
                    mUserList.clear();
                    // The list is replaced in place and drawn at once with default or cached
                    // avatars; reqUpdateUsersHead then fills in the pictures in the background.
                    mUserList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    reqUpdateUsersHead(list);
                }
                break;
            case 32://空
                int subCode = (Integer) data;
                switch (subCode) {
                    case 50://用户列表为空
                        // Code 50 ends the request and shows the empty tip instead of the loading
                        // or retry tips. The rows already in mUserList are kept.
                        RequestTimeoutUtil.getInstance().requestFinish();
                        getViewById(R.id.com_llayout_content_empty_tip).setVisibility(View.VISIBLE);
                        getViewById(R.id.com_llayout_content_load_tip).setVisibility(View.GONE);
                        getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.GONE);

                        break;
                }
                break;
        }
    }

    private void changeBindDoorBellState(User user) {
        // Marked busy before any async work starts, so a second click is refused and
        // onDoorBellLogin knows that a login reply belongs to this operation.
        mIsAccountAlarmBindFinish = false;
        // Only the logged-in account can borrow the third-party id from the current door bell
        // login. Other users without an id need a door bell login of their own first.
        if (user.getThirdId() == null && UserTool.isLoginInUser(user.getPhone())) {  //登录账号没有三方id时，从门铃登录信息获取
            ThirdPartyLoginResult loginInfo = DoorBellManager.getInstance().getLoginInfo();
            user.setThirdId(loginInfo.getUserID());
        }
        if (user.getThirdId() != null) {
            // With an id known, the bind runs on a new thread, which posts its result to mHandler
            // with the user's phone in msg.obj.
            DoorBellAlarmBindRunnable runnable = new DoorBellAlarmBindRunnable(mUserList, user, mHandler);
            Thread mDoorBellAlarmBindThread = new Thread(runnable);
            mDoorBellAlarmBindThread.start();
        } else {
            // With no id, the login is started for this phone; onDoorBellLogin starts the bind
            // thread when the login succeeds.
            DoorBellLogin2.getInstance().login(this, false, user.getPhone());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG, "接收到绑定结束message");
        // The phone from msg.obj is looked up again because the list may have been replaced while
        // the thread ran; if it is gone, only the busy flag below is reset.
        String phone = (String) msg.obj;
        int pos = CommonUtils.getPosInUserList(phone, mUserList);
        if (pos == -1) {
            Log.e(TAG, "!!!!!!!!!!!!!!!handleMessage: 未找到用户：" + phone);
        } else {
            User user = mUserList.get(pos);
            switch (msg.what) {
                // The state reported to the device is the state that now holds. On success it
                // matches mIsWantToBindAlarm: binding reports true and unbinding reports false.
                case DoorBellAlarmBindRunnable.OPERATION_SCS://门铃告警绑定成功
                    if (mIsWantToBindAlarm) {
                        showToast("绑定成功");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(), user.getThirdId(), true);
                    } else {
                        showToast("解绑成功");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(), user.getThirdId(), false);
                    }
                    break;
                // On failure the earlier state is reported again. Example: an unbind
                // (mIsWantToBindAlarm false) that fails reports true, because the account stays
                // bound.
                case DoorBellAlarmBindRunnable.OPERATION_FAIL://门铃告警绑定失败
                    if (mIsWantToBindAlarm) {
                        showToast("绑定失败");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(), user.getThirdId(), false);
                    } else {
                        showToast("解绑失败");
                        CommandUtils.sendDoorBellAlarmBindResultCmd(user.getPhone(), user.getThirdId(), true);
                    }
                    break;
            }
        }
        // The busy flag is reset whether or not the reporting phone is still in the list.
        mIsAccountAlarmBindFinish = true;
        return true;
    }

    /**
     * 门铃登录返回。
     *
     * @param success
     */
    @Override
    public void onDoorBellLogin(boolean success, String phone, ThirdPartyLoginResult result) {
        // Login replies are ignored unless a bind is pending. A success for a different phone
        // starts nothing and leaves the busy flag as it is.
        if (!mIsAccountAlarmBindFinish) {//有绑定操作时，登录返回属于该绑定操作
            if (success && phone.equals(mCurOperationUser.getPhone())) {
                mCurOperationUser.setThirdId(result.getUserID());
                DoorBellAlarmBindRunnable runnable = new DoorBellAlarmBindRunnable(mUserList, mCurOperationUser, mHandler);
                Thread mDoorBellAlarmBindThread = new Thread(runnable);
                mDoorBellAlarmBindThread.start();
            } else if (!success && mCurOperationUser.getPhone().equals(phone)) {
                mIsAccountAlarmBindFinish = true;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The permission check comes before any dialog, so users who may not edit get only a toast
        // and mCurOperationUser stays unchanged.
        if (!DataTool.isModifiableJur())
            showToast(getResString(R.string.tip_delete_room_no_permission));
        else {
            User user = mUserList.get(position);
            // Saved before any dialog opens, because the picker and confirm callbacks read the
            // user from here.
            mCurOperationUser = user;
            switch (view.getId()) {
                case R.id.bt_item_user_manage_grant://更改用户权限
                    JurDFragment.show(getSupportFragmentManager(), this, user.getJur());
                    break;
                case R.id.iv_item_user_manage_bind_door://切换门铃绑定状态
                    clickDoorBind(user);
                    break;
                case R.id.bt_item_user_manage_delete:
                    // Code 101 marks this as the delete confirmation in onSelectDone.
                    showConfirmDialog(this, 101, getResString(R.string.com_tip), getResString(R.string.manager_confirm_delete_user));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检测绑定门铃的用户数是否超额，已绑定5个及以上则不让再绑定
     *
     * @param bindNew
     * @return
     */
    private boolean checkAlarmBindNumLimited(boolean bindNew) {
        // Only a new bind is limited; unbinding always passes. Example: when
        // DoorBellTool.getLastAlarmBindData returns 5 entries, binding one more returns true and
        // is refused.
        boolean ret = false;
        if (bindNew) {
            String[] alarmBindData = DoorBellTool.getLastAlarmBindData(mUserList);
            if (alarmBindData.length >= 5)//最多绑定5个
                ret = true;//不让改绑
        }
        return ret;
    }

    /**
     * 更改用户权限
     *
     * @param selJur
     */
    @Override
    public void onJurSelected(int selJur) {
        mSelJur = selJur;
        // Picking the permission the user already has sends nothing.
        if (selJur == mCurOperationUser.getJur()) {
            Log.d(TAG, "无效修改权限...");
        } else {
            if (selJur == 0) { //如果是 变家长，则先确认
                // Making someone the parent needs confirmation with code 100; onSelectDone then
                // calls exChangeJur with the saved mSelJur.
                showConfirmDialog(this, 100, getResString(R.string.com_tip), getResString(R.string.manager_tip_move_main_jur));
            } else {
                exChangeJur(selJur);
            }
        }
    }

    public void exChangeJur(int selJur) {
        // Maps the selected permission to the value sent as chJur: 0 gives 2, while 1, 2 and 3
        // give 1. Any other value is sent as -1.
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
     * 告警绑定
     */
    private void clickDoorBind(User user) {
        // The checks run in this order: p2p link, bind direction, door bell present, bind limit,
        // no pending operation. The first one that fails shows a message and stops.
        if (!DoorBellManager.getInstance().checkP2pConnected()) {
            showToast("尝试连接p2p");
            return;
        }
        //是否要绑定门铃告警推送
        mIsWantToBindAlarm = !user.getDoorAlarm();
        //不存在门铃
        if (!DoorBellManager.getInstance().isDoorBellExist()) {
            showTipDialog(this, -1, "提示", "请切换至门锁-配置门铃界面，绑定门锁。", true);
            return;
        }
        //要绑定的用户个数超过限制
        if (checkAlarmBindNumLimited(mIsWantToBindAlarm)) {
            showToast("最多绑定5个账号");
            return;
        }
        //有正在执行的绑定操作
        if (!mIsAccountAlarmBindFinish) {
            showToast("上一个绑定操作未结束");
            return;
        }
        // The user passed here is the row stored by onItemChildClick.
        changeBindDoorBellState(mCurOperationUser);

    }

    /**
     * 操作确定点击
     *
     * @param code
     * @param ok
     */
    @Override
    public void onSelectDone(int code, boolean ok) {
        // Cancel does nothing. Codes 101 and 100 are the two confirm dialogs opened by this
        // screen, and both act on mCurOperationUser.
        super.onSelectDone(code, ok);
        if (ok) {//点击确定
            if (code == 101) { //删除
                CommandUtils.sendDeleteAccountCmd(mCurOperationUser.getPhone());
            } else if (code == 100) {//变家长
                exChangeJur(mSelJur);
            }
        }
    }

    /**
     * Draws the rows from the activity's mUserList. mIsParentLoginIn decides whether the bind icon
     * and the row button listeners exist, and whether a row can be swiped.
     */
    private class MainAdapter extends BaseItemDraggableAdapter<User, BaseViewHolder> {
        /**
         * Holds only the bind icon of the row bound most recently; it is reassigned on every
         * parent-mode convert.
         */
        private ImageView mIvJur;
        private boolean mIsParentLoginIn;
        private EasySwipeMenuLayout mEasySwipeMenuLayout;

        public MainAdapter(@Nullable List<User> data) {
            super(R.layout.item_user_manage, data);
            // Read once here and updated only through setIsParentLoginIn from changeJur.
            mIsParentLoginIn = UserTool.isCurrentUserIsParent();
        }

        public void setIsParentLoginIn(boolean isParentLoginIn) {
            mIsParentLoginIn = isParentLoginIn;
        }

        /**
         * A row can be swiped only while a parent is logged in and only when the row's user is not
         * a parent. Example: a parent sees swipe enabled on a viewer's row but not on another
         * parent's row.
         */
        private boolean enableItemSwipe(int pos) {
            boolean ret = false;
            if (mIsParentLoginIn) {
                ret = !UserTool.isParent(getData().get(pos));
            } else {
                ret = false;
            }
            return ret;
        }

        @Override
        protected void convert(BaseViewHolder helper, User item) {

            //加载头像
            if (mLocalImagePathMap.get(item.getPhone()) != null) {//根据是否缓存过 决定是否加载本地缓存图片
                GlideApp.with(UserManageActivity.this)
                        .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(item.getPhone()))))
                        .signature(new ObjectKey(mLocalImagePathMap.get(item.getPhone())))
                        .into((ImageView) helper.getView(R.id.civ_item_user_manage_head));
            } else {
                helper.setImageResource(R.id.civ_item_user_manage_head, R.drawable.default_head);
            }

            String account = item.getPhone() + "";
            helper.setText(R.id.tv_item_user_manage_account, getResString(R.string.manager_account) + account);

            String name = item.getName();
            int jur = item.getJur();
            if (TextUtils.isEmpty(name)) {
                // Rows with an empty name show a fixed placeholder name.
                name = "佚名";
            }
            // Permissions 0 to 3 map to boss, control, view and none labels; any other value keeps
            // the none label.
            int res = R.string.jur_name_none;
            switch (jur) {
                case 0:
                    res = R.string.jur_name_boss;
                    break;
                case 1:
                    res = R.string.jur_name_ctrl;
                    break;
                case 2:
                    res = R.string.jur_name_view;
                    break;
                case 3:
                    res = R.string.jur_name_none;
                    break;
            }
            StringBuffer jurBuffer = new StringBuffer();
            jurBuffer.append(getResString(res)).append("：");
            String jurText = jurBuffer.toString();
            helper.setText(R.id.tv_item_user_manage_jur, jurText);
            helper.setText(R.id.tv_item_user_manage_name, name);

            //家长登录时显示门铃绑定按钮并设置子View点击事件
            if (mIsParentLoginIn) {
                helper.setVisible(R.id.iv_item_user_manage_bind_door, true);
                mIvJur = helper.getView(R.id.iv_item_user_manage_bind_door);
                // The selected state of the bind icon shows whether this user has door alarm push
                // bound.
                if (item.getDoorAlarm()) {
                    mIvJur.setSelected(true);
                } else {
                    mIvJur.setSelected(false);
                }
                //设置item子View点击事件
                helper.addOnClickListener(R.id.iv_item_user_manage_bind_door)
                        .addOnClickListener(R.id.bt_item_user_manage_grant)
                        .addOnClickListener(R.id.bt_item_user_manage_delete);
            } else {
                helper.setVisible(R.id.iv_item_user_manage_bind_door, false);
            }

            //设置是否可左滑
            mEasySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);
            // Only a left swipe ever opens the row menu. Right swipe is disabled on every bind
            // because views are recycled and may carry the setting of another row.
            mEasySwipeMenuLayout.setCanRightSwipe(false);
            // helper.getLayoutPosition is used to index getData, so it must match the row's place
            // in mUserList.
            if (enableItemSwipe(helper.getLayoutPosition())) {
                mEasySwipeMenuLayout.setCanLeftSwipe(true);
            } else {
                mEasySwipeMenuLayout.setCanLeftSwipe(false);
            }

        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
            // This override redraws the swiped row at its current position; the data list is not
            // changed here.
            notifyItemChanged(viewHolder.getLayoutPosition());
        }
    }
}
