/*
 * Edits the device tasks of one fast-control entry, whose id comes from the "KEY_FAST_CTRL_ID"
 * extra set by actionStart. mList holds the commands shown and edited on screen, seeded from
 * FastCtrlTool.getFastCtrl. mServerDataList holds the last list the server returned through
 * handleRetConvenience act 49, which initData requests with sendFastCtrlGet. Whether a device id
 * is in mServerDataList decides two things: whether a delete goes to the server or happens
 * locally, and which change flag the hook button gives each command. New tasks come from
 * ChoiceDeviceActivity with request code 1 and are merged by device id, so a device appears at
 * most once.
 */
package com.elridex.activity.fastCtrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.elridex.base.BaseActivity;
import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.FastCtrlTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：编辑任务页面
 */


public class TaskActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.tv_com_include_head_title)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Used as the record of which devices the server already holds. Act 49 replaces it only with a
     * non-empty list, and act 33 removes single entries from it.
     */
    private List<Command> mServerDataList = new ArrayList<>();    //服务器返回的列表数据
    /**
     * Backing list of the adapter. Merges in handleRetConvenience and onActivityResult lock on
     * this list while adding to it.
     */
    private List<Command> mList = new ArrayList<>();    //界面显示的列表数据
    private MainAdapter mAdapter;

    /**
     * getIntExtra returns -1 when the extra is absent. The value is boxed here and compared by
     * equals against the id of each incoming Convenient.
     */
    private Integer mFastCtrlId;    //编辑任务列表中设备配置的场景ID
    private Convenient mFastCtrl;   //编辑任务列表中设备配置的场景
    /**
     * Set when a row's delete button is tapped and read back in onSelectDone, because the dialog
     * callback only reports a code and a yes/no answer.
     */
    private Command mCurrentOperationTask;  //当前操作的设备


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        getViewById(R.id.iv_com_include_head_hook).setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        //设置适配器
        mAdapter = new MainAdapter(mList);
        // Routes clicks on the views registered in convert to onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
        //绑定拖拽滑动回调
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // The ItemTouchHelper drives swipe gestures through the adapter's callback.
        // enableSwipeItem below turns swiping on for the adapter.
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        //启动滑动功能
        mAdapter.enableSwipeItem();
        //设置RecyclerView
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Ties the adapter to this RecyclerView and installs it there. getViewByPosition in
        // onSelectDone looks rows up through this binding.
        mAdapter.bindToRecyclerView(mRecyclerView);

        //获取传参
        mFastCtrlId = getIntent().getIntExtra("KEY_FAST_CTRL_ID", -1);

        //初始化数据
        Convenient fastCtrl = FastCtrlTool.getFastCtrl(mFastCtrlId);
        // finish does not stop this method, so the else branch is what keeps the code from reading
        // a null entry.
        if (fastCtrl == null) {
            finish();
            Log.e(TAG, "捷控不存在!");
        } else {
            mFastCtrl = fastCtrl;
            //刷新界面标题
            mTvTitle.setText(TextTool.getFastCtrlTaskTitle(mFastCtrl));

            //显示数据
            mList.clear();
            // Shows the locally stored commands at once, before the server's list arrives.
            List<Command> data = fastCtrl.getCommandList();
            if (data != null && data.size() > 0) {
                mList.addAll(data);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        //检测捷控是否存在
        Convenient fastCtrl = FastCtrlTool.getFastCtrl(mFastCtrlId);
        // Checks again here in case the entry has been deleted since init. The return skips the
        // server request for an entry that no longer exists.
        if (fastCtrl == null) {
            finish();
            showToast("关闭任务界面，捷控已被删除!");
            Log.e(TAG, "关闭任务界面，捷控已被删除!");
            return;
        }

        mFastCtrl = fastCtrl;
        // The server's reply comes back through handleRetConvenience as act 49.
        CommandUtils.sendFastCtrlGet(mFastCtrlId);
    }

    @OnClick({R.id.bt_task_aty_add, R.id.iv_com_include_head_hook})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_task_aty_add://添加
                //提取当前已有的设备列表
                ArrayList<String> deviceIds = new ArrayList<>(mList.size());
                for (Command command : mList) {
                    deviceIds.add(command.getDevId());
                }

                //发起添加设备请求
                Intent intent = new Intent(TaskActivity.this, ChoiceDeviceActivity.class);
                intent.putStringArrayListExtra("device_id", deviceIds);
                // Request code 1 is the code onActivityResult matches to merge the selection.
                startActivityForResult(intent, 1);
                break;

            case R.id.iv_com_include_head_hook://界面关闭按键
                // An empty list just closes the screen. A non-empty one is sent to the server and
                // this branch does not call finish itself.
                if (mList.size() > 0) {
                    for (Command command : mList) {
                        //检测同步校正数据
                        if (CommonUtils.getPosInCommandList(command.getDevId(), mServerDataList) != -1) {
                            command.setChange(2);
                        } else {
                            command.setChange(1);
                        }
                    }
                    //发送指令给后台(更新捷控任务列表)
                    CommandUtils.sendFastCtrlTaskChange(mFastCtrl, mList);
                } else {
                    finish();
                }
                break;
        }
    }

    public static void actionStart(Context context, Integer fastCtrlId) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra("KEY_FAST_CTRL_ID", fastCtrlId);
        context.startActivity(intent);
    }

    /**
     * 任务列表适配器
     */
    private class MainAdapter extends BaseItemDraggableAdapter<Command, BaseViewHolder> {

        /**
         * Overwritten on every bind, so it only refers to the layout of the most recently bound
         * row.
         */
        private EasySwipeMenuLayout mEasySwipeMenuLayout;

        public MainAdapter(@Nullable List<Command> data) {
            super(R.layout.item_fast_ctrl_task_swipable, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Command item) {
            // The icon and name come from the device record looked up by the command's device id.
            DeviceList deviceList = DataTool.getDeviceList(item.getDevId());
            helper.setImageResource(R.id.iv_item_device_image,
                    DeviceTool.getDeviceImage(deviceList.getType(), deviceList.getDevType()));
            helper.setText(R.id.tv_item_device_name, deviceList.getName());

            //开关选中
            String order = item.getOrder();
            // A null order is written back as "off". onItemChildClick calls getOrder().equals and
            // relies on the order being non-null once the row has been bound.
            if (order == null) {
                item.setOrder("off");
                helper.getView(R.id.iv_item_switch_off).setSelected(true);
                helper.getView(R.id.iv_item_switch_on).setSelected(false);
            } else if (order.equals("on")) {
                helper.getView(R.id.iv_item_switch_off).setSelected(false);
                helper.getView(R.id.iv_item_switch_on).setSelected(true);
            } else {
                helper.getView(R.id.iv_item_switch_off).setSelected(true);
                helper.getView(R.id.iv_item_switch_on).setSelected(false);
            }

            // The registered views are the ones whose clicks reach onItemChildClick.
            helper.addOnClickListener(R.id.iv_item_switch_off)
                    .addOnClickListener(R.id.iv_item_switch_on)
                    .addOnClickListener(R.id.tv_item_delete);

            mEasySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);
            // Disables right swipe on this row's swipe layout.
            mEasySwipeMenuLayout.setCanRightSwipe(false);

        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
            // A swipe rebinds the row at its position instead of removing it, so swiping never
            // drops a command from mList.
            notifyItemChanged(viewHolder.getLayoutPosition());
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position indexes mList directly, since the adapter wraps that list.
        Command command = mList.get(position);
        switch (view.getId()) {
            case R.id.tv_item_delete://删除按键
                mCurrentOperationTask = command;
                // The code -1 tells onSelectDone that this dialog was a delete confirmation.
                showConfirmDialog(this, -1,
                        "提示", "确定删除该捷控任务？");
                break;

            case R.id.iv_item_switch_off:
                // Only a real change of state updates the command and redraws its row.
                if (!command.getOrder().equals("off")) {
                    command.setOrder("off");
                    mAdapter.notifyItemChanged(position);
                }
                break;

            case R.id.iv_item_switch_on:
                if (!command.getOrder().equals("on")) {
                    command.setOrder("on");
                    mAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);
        if (ok) {
            if (code == -1) {//删除请求
                Command delCom = mCurrentOperationTask;
                // Looks the row up again by device id rather than reusing the clicked position,
                // because mList may have been re-sorted or changed while the dialog was open.
                int delPos = CommonUtils.getPosInCommandList(delCom.getDevId(), mList);
                mAdapter.notifyItemChanged(delPos);
                int serverPos = CommonUtils.getPosInCommandList(delCom.getDevId(), mServerDataList);
                // If the server holds this task, only the request is sent here; the row is removed
                // when act 33 for this device arrives. A task that exists only locally is removed
                // at once.
                if (serverPos != -1) {//服务器存在数据，则需要服务器进行删除操作
                    CommandUtils.sendFastCtrlTaskDetele(mFastCtrl, delCom.getDevId());
                } else {//服务器不存在数据,则由本地进行删除操作
                    mList.remove(delPos);
                    mAdapter.notifyItemRemoved(delPos);
                }
            }
        } else {
            //取消后直接关闭菜单
            if (code == -1) {
                Command delCom = mCurrentOperationTask;
                int delPos = CommonUtils.getPosInCommandList(delCom.getDevId(), mList);
                if (delPos != -1) {
                    // On cancel, resetStatus closes the open swipe menu of the row that was going
                    // to be deleted.
                    EasySwipeMenuLayout easySwipeMenuLayout = (EasySwipeMenuLayout) mAdapter.getViewByPosition(delPos, R.id.easySwipeMenuLayout);
                    easySwipeMenuLayout.resetStatus();
                }
            }
        }
    }

    @Override
    protected void handleRetConvenience(Convenient convenient) {
        super.handleRetConvenience(convenient);
        // Every case acts only when the event's id matches the entry being edited.
        switch (convenient.getAct()) {
            case 16://执行捷控返回
                if (convenient.getId().equals(mFastCtrlId)) {
                    finish();
                }
                break;

            case 17://捷控修改
                if (convenient.getId().equals(mFastCtrlId)) {
                    mTvTitle.setText(TextTool.getFastCtrlTaskTitle(mFastCtrl));
                }
                break;

            case 32://删除捷控
                if (convenient.getId().equals(mFastCtrlId)) {
                    showToast("捷控[" + mFastCtrl.getName() + "]被删除");
                    finish();
                }
                break;

            // Removes the deleted device from both lists, so later membership checks and the
            // screen agree with the server.
            case 33: {//删除设备
                if (!convenient.getId().equals(mFastCtrlId)) {
                    break;
                }
                //同步界面上的数据
                int pos = CommonUtils.getPosInCommandList(convenient.getDevId(), mServerDataList);
                if (pos != -1) {
                    mServerDataList.remove(pos);
                }
                pos = CommonUtils.getPosInCommandList(convenient.getDevId(), mList);
                if (pos != -1) {
                    mList.remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                }
                break;
            }

            // Merges the server's task list into the screen. Example: if mList is [A(on)] and the
            // server sends [A(off), B], then mServerDataList becomes [A, B], B is appended to
            // mList, and A keeps its local "on".
            case 49: {
                if (!convenient.getId().equals(mFastCtrlId)) {
                    break;
                }
                List<Command> commandList = convenient.getCommandList();
                //同步捷控任务数据
                if (commandList != null && commandList.size() > 0) {
                    //刷新数据
                    mServerDataList.clear();
                    mServerDataList.addAll(commandList);

                    //同步添加数据
                    boolean ifUserVisableListUpdate = false;
                    synchronized (mList) {
                        Log.e(TAG, "进入服务数据同步添加");
                        int size = commandList.size();
                        int pos;
                        for (int i = 0; i < size; i++) {
                            pos = CommonUtils.getPosInCommandList(commandList.get(i).getDevId(), mList);
                            if (pos == -1) {
                                mList.add(commandList.get(i));
                                ifUserVisableListUpdate = true;
                                Log.e(TAG, "新增设备：" + DataTool.getDeviceList(commandList.get(i).getDevId()));
                            }
                        }
                        Log.e(TAG, "退出服务数据同步添加");
                    }
                    // Sorting and the full refresh happen only when at least one server task was
                    // added.
                    if (ifUserVisableListUpdate) {
                        //对用户列表数据进行排序
                        FastCtrlTool.sortDeviceByTypeAName(mList, null);

                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "请求吗：" + requestCode);
        // Adds a new command for each returned id not already in mList, so the same device is
        // never listed twice. If a new command's order is null, convert later sets it to "off".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //同步捷控任务
            List<String> tempStrings = data.getStringArrayListExtra("device_id");
            int pos;
            //同步添加数据
            synchronized (mList) {
                Log.e(TAG, "进入用户选择数据同步添加");
                int size = tempStrings.size();
                for (int i = 0; i < size; i++) {
                    pos = CommonUtils.getPosInCommandList(tempStrings.get(i), mList);
                    if (pos == -1) {
                        mList.add(FastCtrlTool.getCommandBean(tempStrings.get(i)));
                        Log.e(TAG, "新增设备：" + DataTool.getDeviceList(tempStrings.get(i)));
                    }
                }
                Log.e(TAG, "退出用户选择数据同步添加");
            }
            //对用户列表数据进行排序
            FastCtrlTool.sortDeviceByTypeAName(mList, null);

            mAdapter.notifyDataSetChanged();
        }
    }
}
