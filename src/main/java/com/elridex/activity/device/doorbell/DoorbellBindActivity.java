/*
 * Lists the doorbells found on the local Wi-Fi network and lets the user verify or change each
 * doorbell's password and bind it to, or unbind it from, a door lock. The list starts from the
 * devices saved in DoorBellManager. Pull-to-refresh runs a 3-second ShakeManager search that
 * merges found devices into that list. A password check is sent in onChangePwdDone, and its result
 * comes back through RxBus into handlePwdOperResult, which may send a second request to change the
 * password. Every dialog callback acts on mCurOperationDevice, so an item click must set it before
 * any dialog result arrives.
 */
package com.elridex.activity.device.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.base.BaseActivity;
import com.elridex.base.BaseDialogFragment;
import com.elridex.base.DialogFactory;
import com.elridex.bean.DeviceList;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.User;
import com.elridex.dialogfragment.ChangePwdDialogFragment;
import com.elridex.dialogfragment.SimpleListDialogFragment;
import com.elridex.doorBell.Device;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.doorBell.DoorBellTool;
import com.elridex.doorBell.bean.PwdOperationResult;
import com.elridex.doorBell.shake.IShakeListener;
import com.elridex.doorBell.shake.ShakeManager;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;
import com.elridex.util.Log;
import com.elridex.util.NetStatus;
import com.elridex.util.RxBus;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DoorbellBindActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        ChangePwdDialogFragment.OnChangePwdDialogListener,
        SimpleListDialogFragment.OnSimpleListDialogListener {

    @BindView(R.id.easyRefreshLayout)
    EasyRefreshLayout mEasyRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MainAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter. getLocalDevice and handleUser change it in
     * place and then notify the adapter, so assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<Device> mList;
    //当前操作的门铃
    private Device mCurOperationDevice;
    //未绑定的门锁列表
    private List<DeviceList> mUnBindDoorLockList;
    /**
     * Set in onChangePwdDone. A null mNewPwd means a successful check only saves mOldPwd; a
     * non-null value means a successful check is followed by a change request.
     */
    private String mOldPwd;
    private String mNewPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_config);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("配置门铃");
        getViewById(R.id.iv_com_include_head_network).setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        mList = DoorBellManager.getInstance().getDevices();

        mAdapter = new MainAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mEasyRefreshLayout.addEasyEvent(mEasyEvent);
        mEasyRefreshLayout.setLoadMoreModel(LoadModel.NONE);

        initObserver();

        // An automatic search runs only when no devices are saved yet and the phone is on Wi-Fi.
        if (mList.size() == 0 && NetStatus.isWiFi(this)) {
            refreshList();
        }
    }

    @Override
    protected void initData() {

    }

    // 下拉刷新
    private EasyRefreshLayout.EasyEvent mEasyEvent = new EasyRefreshLayout.EasyEvent() {
        @Override
        public void onLoadMore() {
            showToast("加载更多");
        }

        @Override
        public void onRefreshing() {
            if (NetStatus.isWiFi(DoorbellBindActivity.this)) {
                getLocalDevice();
            } else {
                showTipDialog(DoorbellBindActivity.this, -1, "提示", "请在局域网环境下使用",true);
                mEasyRefreshLayout.refreshComplete();
            }
        }
    };

    private void refreshList() {
        // This guard keeps a second search from starting while one is still running.
        if (!mEasyRefreshLayout.isRefreshing()) {
            mEasyRefreshLayout.autoRefresh(500);
            getLocalDevice();
        }
    }

    @OnClick(R.id.iv_com_include_head_network)
    void clickNet() {
        if (!NetStatus.isWiFi(this)) {
            showTipDialog(this, -1, "提示", "请在局域网环境下使用",true);
        } else {
            Intent intent = new Intent(this, DoorbellNetActivity.class);
            startActivityForResult(intent, AppConstant.RQ_CODE_NETWORK_CONFIG_RESULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is searched again only when the network configuration screen reports success.
        if (resultCode == RESULT_OK && requestCode == AppConstant.RQ_CODE_NETWORK_CONFIG_RESULT) {
            refreshList();
        }
    }

    // 搜索门铃设备
    private void getLocalDevice() {
        ShakeManager.getInstance()
                .setSearchTime(3000)
                .shaking(new IShakeListener() {
                    // Collects the result of one search. It is seeded with the saved devices in
                    // onStart, so the final list is the saved devices plus any new ones found.
                    private List<Device> list = new ArrayList<>();

                    @Override
                    public void onStart() {
                        List<Device> initData = DoorBellManager.getInstance().getDevices();
                        if (initData.size() > 0) {
                            list.addAll(initData);
                        }
                    }

                    @Override
                    public void onNext(Device device) {
                        Log.d(TAG, "搜索到设备:" + device.toString());
                        // Devices are compared by id, and getPosInList returns -1 when the id is
                        // absent. Only new devices are added and saved, so a repeated broadcast
                        // from the same doorbell doesn't create duplicates.
                        if (-1 == DoorBellTool.getPosInList(device.getId(), list)) {
                            list.add(device);
                            DoorBellManager.getInstance().saveDevice(device);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "搜索门铃设备结束,count=" + list.size());
                        // The result is copied into the existing mList instead of replacing it,
                        // because the adapter holds that same list.
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // Shows the empty-state tip when the search found nothing and no devices
                        // were saved.
                        if (mList.size() > 0) {
                            getViewById(R.id.com_llayout_content_empty_tip).setVisibility(View.GONE);
                        } else {
                            getViewById(R.id.com_llayout_content_empty_tip).setVisibility(View.VISIBLE);
                        }

                        mEasyRefreshLayout.refreshComplete();
                    }
                });
    }


    private void initObserver() {
        // Receives password check and change results. The subscription is registered under this
        // activity so that onDestroy can remove it.
        Subscription subscription = RxBus.getInstance().doSubscribe(PwdOperationResult.class,
                new Action1<PwdOperationResult>() {
                    @Override
                    public void call(PwdOperationResult response) {
                        handlePwdOperResult(response);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "!!!!!!!!!!!!!!!call: 修改密码出现异常," + throwable.getMessage());
                    }
                });

        RxBus.getInstance().addSubscription(this, subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the RxBus subscription so password results no longer reach a destroyed activity.
        RxBus.getInstance().unSubscribe(this);
    }

    private void handlePwdOperResult(PwdOperationResult pwdOperationResult) {
        Log.d(TAG, "handlePwdOperResult,msgId:" + pwdOperationResult.getMsgId() +
                ",result:" + pwdOperationResult.getResult() + ",deviceId:" + pwdOperationResult.getDeviceId());

        // Result 9997 means success, 9999 a wrong current password and 9998 a poor network. Other
        // codes are ignored. For example, if the user enters old "1234" and no new password, flag
        // 1 with 9997 saves "1234". If the new password is "5678", flag 1 with 9997 sends
        // setDevicePassword, and a later flag 0 with 9997 saves "5678".
        switch (pwdOperationResult.getFlag()) {
            case 1://验证密码
                switch (pwdOperationResult.getResult()) {
                    case 9997://密码正确
                        Log.d(TAG, "旧密码正确");
                        if (mNewPwd == null) {
                            // The password is stored under mCurOperationDevice's id, not under the
                            // result's device id.
                            setDoorBellPwdScs(mCurOperationDevice.getId(), mOldPwd);
                            showToast("输入密码正确~");
                            DialogFactory.getInstance().removeShowingDialog(-1);
                        } else {
                            Log.d(TAG, "发送修改密码");
                            // Both passwords are passed through EntryPassword before sending, in
                            // the same way checkPassword receives the old one.
                            P2PHandler.getInstance()
                                    .setDevicePassword(mCurOperationDevice.getId(),
                                            P2PHandler.getInstance().EntryPassword(mOldPwd),
                                            P2PHandler.getInstance().EntryPassword(mNewPwd),
                                            mNewPwd, mNewPwd);
                        }
                        break;
                    case 9999://密码错误
                        showToast("当前门铃密码错误!");
                        break;
                    case 9998://网络不佳
                        showToast("网络不佳");
                        break;
                    default:
                        break;
                }
                break;

            case 0://修改密码
                switch (pwdOperationResult.getResult()) {
                    case 9997:
                        setDoorBellPwdScs(mCurOperationDevice.getId(), mNewPwd);
                        Log.d(TAG, "修改密码成功~");
                        showToast("修改密码成功");
                        DialogFactory.getInstance().removeShowingDialog(-1);
                        break;
                    case 9999:
                        showToast("修改密码失败,当前门铃密码错误!");
                        break;
                    case 9998://网络不佳
                        showToast("网络不佳");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Saves the confirmed password locally. If this doorbell is already bound, the relation is
     * sent again with the new password so the stored binding carries the current one.
     */
    private void setDoorBellPwdScs(String deviceId, String pwd) {
        DoorBellManager.getInstance().saveDevicePwd(deviceId, pwd);
        DoorRelation doorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(deviceId);
        if (doorRelation != null) {
            Log.d(TAG, "把旧的绑定关系中的密码更新到服务端");
            Log.d(TAG, doorRelation.getDoorLockId() + "--->" + deviceId);
            CommandUtils.sendDoorRelationAdd(doorRelation.getDoorLockId(), deviceId, pwd);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mList directly, and the chosen device becomes the target of every
        // later dialog callback.
        Device device = mList.get(position);
        mCurOperationDevice = device;

        switch (view.getId()) {
            case R.id.tv_item_doorbell_bind_pwd:
            case R.id.iv_item_doorbell_bind_pwd:
                showChangePwdDialog(this, -1, "设置门铃密码",
                        "旧密码", "新密码。非空将修改密码。");
                break;

            case R.id.tv_item_doorbell_bind_bind:
            case R.id.iv_item_doorbell_bind_bind:
                // Binding requires a saved password, because sendDoorRelationAdd sends the
                // doorbell's password with the relation.
                if (DoorBellManager.getInstance().getDevicePwd(device.getId()) == null) {
                    showToast("请先设置密码");
                } else {
                    DoorRelation doorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(device.getId());
                    if (doorRelation != null) {
                        // The confirm dialog uses code -1. Confirming it leads to onSelectDone,
                        // which sends the unbind.
                        showConfirmDialog(this, -1, "提示", "确定要解绑该门锁关系:"
                                + TextTool.getDeviceName(doorRelation.getDoorLockId()));
                    } else {
                        // Kept in a field so that onSimpleListDialogResult can map the chosen
                        // position back to a lock. The dialog items are built in the same order.
                        mUnBindDoorLockList = DoorBellTool.getUnbindDoorLocks();

                        if (mUnBindDoorLockList.size() > 0) {
                            showSimpleListDialog(this, -1, "选择门锁",
                                    getSelectDoorLockData(mUnBindDoorLockList));
                        } else {
                            showToast("无可绑定门锁");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        // Act 41 refreshes the row of a known doorbell or appends a new one. The append is skipped
        // during a search, because onCompleted would overwrite mList anyway. Act 52 only redraws
        // an existing row.
        switch (user.getAct()) {
            case 41://添加门铃
                int pos = DoorBellTool.getPosInList(user.getThirdId(), mList);
                if (pos != -1) {
                    mAdapter.notifyItemChanged(pos);
                } else {
                    if (!mEasyRefreshLayout.isRefreshing()) {
                        mList.add(DoorBellTool.createDevice(user.getThirdId()));
                        mAdapter.notifyItemInserted(mList.size() - 1);
                    }
                }
                break;

            case 52:
                pos = DoorBellTool.getPosInList(user.getThirdId(), mList);
                if (pos != -1) {
                    mAdapter.notifyItemChanged(pos);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSelectDone(int code, boolean confirm) {
        super.onSelectDone(code, confirm);

        // The relation is looked up again when the user confirms, so an unbind that arrived in the
        // meantime is reported instead of being sent twice.
        if (code == -1 && confirm) {//解除门铃门锁绑定
            DoorRelation doorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(mCurOperationDevice.getId());
            if (doorRelation != null) {
                CommandUtils.sendDoorRelationDelete(doorRelation.getDoorLockId(), doorRelation.getDoorBellId());
            } else {
                showToast("解绑失败，关系不存在。" + mCurOperationDevice.getId());
                Log.e(TAG, "解除门铃门锁绑定失败,重新请求门铃门锁绑定关系," +
                        "门铃id=" + mCurOperationDevice.getId());
            }
        }
    }

    private List<BaseDialogFragment.Bean> getSelectDoorLockData(List<DeviceList> deviceLists) {
        List<BaseDialogFragment.Bean> list = new ArrayList<>(deviceLists.size());
        for (int i = 0, size = deviceLists.size(); i < size; i++) {
            DeviceList deviceList = deviceLists.get(i);
            // Each bean's id is its index i, which matches the position in deviceLists and in
            // mUnBindDoorLockList.
            BaseDialogFragment.Bean bean = new BaseDialogFragment.Bean(i, deviceList.getName());
            list.add(bean);
        }
        return list;
    }

    // 验证或修改密码
    @Override
    public boolean onChangePwdDone(int code, String oldPwd, String newPwd) {
        // An empty current password is rejected before anything is sent, because every operation
        // begins with a password check.
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("当前门铃密码不能为空");
        } else {
            // Both fields are reset on every attempt, so a new password from an earlier change
            // can't turn a later check into a change.
            mOldPwd = null;
            mOldPwd = oldPwd;
            mNewPwd = null;
            if (!TextUtils.isEmpty(newPwd)) {
                mNewPwd = newPwd;
                showToast("请稍后，正在修改密码");
            } else {
                showToast("请稍后，正在验证密码");
            }
            P2PHandler.getInstance()
                    .checkPassword(mCurOperationDevice.getId(), P2PHandler.getInstance().EntryPassword(oldPwd));
        }
        return false;
    }

    @Override
    public void onSimpleListDialogResult(int code, int position, BaseDialogFragment.Bean item) {
        if (code == -1) {
            // The position refers to mUnBindDoorLockList as it was when the dialog was built in
            // onItemChildClick.
            DeviceList deviceList = mUnBindDoorLockList.get(position);
            CommandUtils.sendDoorRelationAdd(deviceList.getId(), mCurOperationDevice.getId(),
                    DoorBellManager.getInstance().getDevicePwd(mCurOperationDevice.getId()));
        }
    }

    /**
     * Each row shows the doorbell id, a bind or unbind label, and the name of the bound lock.
     * These are derived from DoorBellManager's relations every time the row is bound.
     */
    private static class MainAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

        private DoorRelation mDoorRelation;

        public MainAdapter(@Nullable List<Device> data) {
            super(R.layout.item_doorbell_bind, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Device item) {
            helper.setText(R.id.tv_item_doorbell_bind_doorbell, item.getId());

            // The relation is looked up on every convert, so notifyItemChanged is enough to show a
            // new or removed binding.
            mDoorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(item.getId());

            if (mDoorRelation != null) {
                helper.setText(R.id.tv_item_doorbell_bind_bind, "解绑");
                helper.setText(R.id.tv_item_doorbell_bind_door_lock, TextTool.getDeviceName(mDoorRelation.getDoorLockId()));
            } else {
                helper.setText(R.id.tv_item_doorbell_bind_bind, "绑定");
                // The lock name is cleared explicitly because rows are recycled and could
                // otherwise keep another doorbell's lock name.
                helper.setText(R.id.tv_item_doorbell_bind_door_lock, null);
            }

            // Registers both the text and the icon of each action so that they reach
            // onItemChildClick, which handles each pair the same way.
            helper.addOnClickListener(R.id.tv_item_doorbell_bind_pwd)
                    .addOnClickListener(R.id.tv_item_doorbell_bind_bind)
                    .addOnClickListener(R.id.iv_item_doorbell_bind_pwd)
                    .addOnClickListener(R.id.iv_item_doorbell_bind_bind);
        }
    }
}
