/*
 * Adds or edits one butler program: its name, a list of trigger conditions, a list of limit
 * conditions and its task commands. In edit mode it requests the program by id and blocks actions
 * through isPrepared until the act 49 reply fills mProgram and the lists. In add mode it starts at
 * once with an empty Program for the given room. Condition rows open child editors or a shared
 * open/close popup, and results return through onActivityResult, which tags each Basis with a
 * change code and tracks deletions in separate lists. clickOk validates the form, builds a fresh
 * Program and sends it, and the screen closes either at once or when a matching save or rename
 * reply reaches handleRetButler.
 */
package com.elridex.activity.butler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.elridex.activity.butler.param.Co2ParamEditActivity;
import com.elridex.base.BaseActivity;
import com.elridex.base.DialogFactory;
import com.elridex.bean.Command;
import com.elridex.bean.butler.Basis;
import com.elridex.bean.butler.Program;
import com.elridex.bean.butler.SimpleData;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the item-child click listener so both condition adapters report delete and content
 * taps to onItemChildClick, which tells them apart by comparing the adapter reference.
 */
public class ButlerDetailActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Backs the trigger RecyclerView and wraps mList itself, so every change to mList must be
     * followed by a notify call on this adapter to show up.
     */
    private TriggerAdapter mAdapter; // 触发条件列表适配器
    /**
     * Trigger conditions on screen; deleted original entries leave this list and move to
     * mDeletedTriggerEvent. clickOk refuses to save while it is empty.
     */
    private List<Basis> mList = new ArrayList<>(); // 触发条件列表
    private TriggerAdapter mLimitAdapter; // 限制触发条件列表适配器
    /**
     * Limit conditions; unlike triggers, an empty list is accepted on save.
     */
    private List<Basis> mLimitList = new ArrayList<>(); // 限制触发条件列表

    @BindView(R.id.tv_butler_detail_task_number)
    TextView mTvTaskNumber;
    @BindView(R.id.et_butler_detail_name)
    EditText mEtName; // 管家名称编辑框
    @BindView(R.id.rv_butler_detail_trigger_event)
    RecyclerView mRvTrigger; // 触发条件列表
    @BindView(R.id.rv_butler_detail_limit_event)
    RecyclerView mRvLimit; // 限制条件列表

    public static final int ACTION_TYPE_ADD = 0; // 添加管家
    public static final int ACTION_TYPE_EDIT = 1; // 编辑管家

    /**
     * Read from KEY_TYPE in init; the title treats any value other than ACTION_TYPE_ADD as
     * editing, while the load request and id handling run only for ACTION_TYPE_EDIT.
     */
    private int mActionType = ACTION_TYPE_ADD;

    /**
     * Set only in edit mode, from KEY_ID with -1 when absent; incoming program ids are compared
     * against it to pick out replies meant for this screen.
     */
    private Integer mButlerId; // 管家ID

    /**
     * 当前编辑的管家
     */
    private Program mProgram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_butler_detail);
        initUI();
        init();
    }

    @Override
    protected void onStop() {
        // After the base stop, a SimpleData built from both condition lists is stored in
        // DataCenter each time the screen leaves view.
        super.onStop();
        // 加入到静态保存控件数据中
        DataCenter.getInstance().setTempSimpleData(new SimpleData(mList, mLimitList));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the snapshot stored in onStop once this screen is destroyed.
        DataCenter.getInstance().setTempSimpleData(null);
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        // Shows the header check mark, which is bound to clickOk.
        getViewById(R.id.iv_com_include_head_hook).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        // Only edit mode loads an existing program: the request goes out through CommandUtils and
        // the loading dialog is left showing until the act 49 reply for mButlerId arrives.
        if (mActionType == ACTION_TYPE_EDIT) {
            // 等待数据
            showLoadingDialog(0, "努力加载中...", true);
            CommandUtils.sendButlerGetInfo(mButlerId);
        }
    }

    @Override
    protected void init() {
        // 初始化触发适配器和限制适配器
        initTriggerAdapter();
        // The adapters are set up before the intent is read because they depend only on the two
        // list objects, which already exist as field initialisers.
        initLimitAdapter();

        // A missing KEY_TYPE falls back to add mode.
        mActionType = getIntent().getIntExtra("KEY_TYPE", ACTION_TYPE_ADD);
        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        if (mActionType == ACTION_TYPE_ADD) {
            tvTitle.setText("添加管家");
        } else {
            tvTitle.setText("编辑管家");
        }
        // Edit mode leaves mProgram null, which keeps every action behind isPrepared blocked until
        // the loaded program arrives; add mode creates an empty Program at once, tagged with the
        // room id from the intent, or -1 if absent.
        if (mActionType == ACTION_TYPE_EDIT) {
            // 初始化等待数据刷新界面
            mButlerId = getIntent().getIntExtra("KEY_ID", -1);
        } else {
            mProgram = new Program();
            mProgram.setRoomId(getIntent().getIntExtra("room_id", -1));
        }
    }

    /**
     * 初始化触发条件适配器
     */
    private void initTriggerAdapter() {
        // The adapter keeps mList by reference; updateUI and onActivityResult mutate that same
        // list and then notify.
        mAdapter = new TriggerAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);
        // 拖动和滑动删除
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        // ItemTouchHelper feeds swipe gestures through the callback into the adapter;
        // TriggerAdapter.onItemSwiped only redraws the row, so swiping removes nothing and
        // deletion goes through the delete button.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvTrigger);
        mAdapter.enableSwipeItem();

        mRvTrigger.setLayoutManager(new LinearLayoutManager(this));
        mRvTrigger.setAdapter(mAdapter);
    }

    /**
     * 初始化限制条件适配器
     */
    private void initLimitAdapter() {
        // Same setup as initTriggerAdapter but over mLimitList, with this activity as child-click
        // listener as well, so onItemChildClick must check which adapter fired.
        mLimitAdapter = new TriggerAdapter(mLimitList);
        mLimitAdapter.setOnItemChildClickListener(this);
        // 拖动和滑动删除
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mLimitAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvLimit);
        mLimitAdapter.enableSwipeItem();

        mRvLimit.setLayoutManager(new LinearLayoutManager(this));
        mRvLimit.setAdapter(mLimitAdapter);
    }

    /**
     * 添加触发条件
     */
    @OnClick(R.id.tv_butler_detail_add_trigger_event)
    void clickAddTrigger() {
        // Opens the condition type picker with a fresh Basis from ButlerTool.createBasis(true);
        // the chosen condition comes back in onActivityResult under the TRIGGER_ADD request code.
        if (isPrepared())
            TriggerTypeActivity.actionStartForResult(this,
                    AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_ADD,
                    ButlerTool.createBasis(true));
    }

    /**
     * 添加限制条件
     */
    @OnClick(R.id.tv_butler_detail_add_limit_event)
    void clickAddLimit() {
        // Same as clickAddTrigger but with createBasis(false) and the LIMIT_ADD request code, so
        // the result lands in mLimitList.
        if (isPrepared())
            TriggerTypeActivity.actionStartForResult(this,
                    AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_ADD,
                    ButlerTool.createBasis(false));
    }

    /**
     * 执行此任务
     */
    @OnClick(R.id.tv_butler_detail_add_exec_event)
    void clickExecEvent() {
        // Hands the current command list to TaskActivity; the edited list returns under EXEC_TASK
        // and replaces the commands of mProgram.
        if (isPrepared())
            TaskActivity.actionStartForResult(this,
                    AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_EXEC_TASK,
                    mButlerId,
                    mProgram.getCommandList());
    }

    /**
     * 点击完成按钮
     */
    @OnClick(R.id.tv_com_include_head_hook)
    void clickOk() {
        // Checks run in order and stop at the first failure: empty name, duplicate name, no
        // trigger, no task. The duplicate check is skipped when editing with an unchanged name, so
        // a program's own current name is not reported as taken.
        if (!isPrepared())
            return;
        // Trimming means a name made only of spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name))
            showToast("名称不能为空");
        else if ((mActionType == ACTION_TYPE_ADD || !name.equals(mInitName)) && ButlerTool.isNameExisted(name))
            showToast("名称已存在");
        else if (mList.size() == 0)
            showToast("至少一个触发条件");
        else if (ButlerTool.getTaskNumber(mProgram.getCommandList()) == 0)
            showToast("至少一个执行任务");
        else {
            // A new Program is filled rather than sending mProgram; it keeps id and room but
            // rebuilds trigger, condition and commands through ButlerTool from the on-screen lists
            // plus the deleted lists, so deletions travel with the remaining entries.
            Program program = new Program();
            program.setProgramID(mProgram.getProgramID());
            program.setRoomId(mProgram.getRoomId());
            program.setProgramName(name);
            program.setAlarm(false);
            program.setTrigger(ButlerTool.getCommitTrigger(mList, mDeletedTriggerEvent));
            program.setCondition(ButlerTool.getCommitLimit(mLimitList, mDeletedLimitEvent));
            program.setCommandList(ButlerTool.getCommitTask(mProgram.getCommandList()));

            // Reset before sending so a flag from an earlier attempt cannot let a later rename
            // reply close the screen.
            mIsOnlyNameChanged = false;

            // The boolean result drives the closing logic below; in edit mode a true result means
            // the screen waits for the act 19 reply in handleRetButler.
            boolean sendSuccess = CommandUtils.sendButlerSave(
                    mActionType == ACTION_TYPE_ADD, program);
            // 发送名称更改后的命令
            if (mActionType == ACTION_TYPE_EDIT && mInitName != null && !mInitName.equals(name)) {
                // Example: editing, only the name changed and sendButlerSave returned false; the
                // flag becomes true, the rename goes out, the screen stays open, and the act 16
                // reply for this id finishes it.
                if (!sendSuccess) // 未发送保存命令，仅修改了名称
                    mIsOnlyNameChanged = true;
                CommandUtils.sendButlerChangeName(mButlerId, name);
            }

            // 添加或未做任何改变时直接结束
            if (mActionType == ACTION_TYPE_ADD
                    || (!sendSuccess && !mIsOnlyNameChanged)) {
                // Add mode closes immediately; edit mode closes here only when nothing was sent at
                // all, otherwise one of the replies handled in handleRetButler closes it.
                Log.e(TAG, "clickOk: 添加或未做改变");
                finish();
            }
        }
    }

    /**
     * Guards every action that needs mProgram, which stays null in edit mode until the loaded
     * program arrives; in that case it shows a wait toast and returns false.
     */
    private boolean isPrepared() {
        boolean isPrepared = true;
        if (mProgram == null) {
            showToast("请稍等，初始化中...");
            isPrepared = false;
        }
        return isPrepared;
    }

    /**
     * 列表中点击事件
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored for onActivityResult and clickPWindowOk, which edit the row at this position
        // after the child screen or popup returns.
        mCurOperationItemPos = position;
        if (adapter == mAdapter) {
            Basis basis = mList.get(position);
            switch (view.getId()) {
                case R.id.content: // 内容区
                    clickItem(true, basis);
                    break;
                // Example: an original row (change null) or edited row (2) becomes 3 and is kept
                // in mDeletedTriggerEvent so the commit can report its deletion; a row added in
                // this session (1) was never saved, so it is simply dropped; any other value only
                // logs.
                case R.id.tv_item_delete: // 删除事件
                    // 原有或已修改的条件标记为删除，新添加的直接移除
                    if (basis.getChange() == null || basis.getChange() == 2) {
                        basis.setChange(3);
                        mDeletedTriggerEvent.add(basis);
                        mList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    } else if (basis.getChange() == 1) {
                        mList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    } else {
                        Log.e(TAG, "onItemChildClick: ！！！触发删除行时无效：pos=" + position
                                + ",change=" + basis.getChange());
                    }
                    break;
            }
        } else {
            Basis basis = mLimitList.get(position);
            switch (view.getId()) {
                case R.id.content:
                    clickItem(false, basis);
                    break;
                // Same change-code rules as the trigger branch, recording deletions in
                // mDeletedLimitEvent.
                case R.id.tv_item_delete:
                    // 原有或已修改的条件标记为删除，新添加的直接移除
                    if (basis.getChange() == null || basis.getChange() == 2) {
                        basis.setChange(3);
                        mDeletedLimitEvent.add(basis);
                        mLimitList.remove(position);
                        mLimitAdapter.notifyItemRemoved(position);
                    } else if (basis.getChange() == 1) {
                        mLimitList.remove(position);
                        mLimitAdapter.notifyItemRemoved(position);
                    } else {
                        Log.e(TAG, "onItemChildClick: ！！！限制删除行时无效：pos=" + position
                                + ",change=" + basis.getChange());
                    }
                    break;
            }
        }
    }

    // 点击了项
    private void clickItem(boolean isTrigger, Basis basis) {
        // 请求码
        int resultCode = isTrigger ? AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_EDIT : AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_EDIT;
        // Types 1 and 2 open dedicated editors, time conditions in a trigger or limit variant;
        // type 3 goes through clickItemDevice; other types do nothing. The local resultCode is
        // passed as the request code so onActivityResult knows which list to update.
        switch (basis.getType()) {
            case 1: // 联动
                ButlerSceneDetailActivity.actionStartForResult(this, resultCode, basis);
                break;
            case 2: // 时间

                if (isTrigger)
                    TriggerTimeDetailActivity.actionStartForResult(this, resultCode, basis);
                else
                    LimitTimeDetailActivity.actionStartForResult(this, resultCode, basis);
                break;
            case 3: // 设备
                clickItemDevice(isTrigger, basis);
                break;
        }
    }

    /**
     * 设备触发修改
     */
    private void clickItemDevice(boolean isTrigger, Basis basis) {
        // 请求码
        int resultCode = isTrigger ? AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_EDIT : AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_EDIT;
        // Remembered so clickPWindowOk knows which list the popup edits; the Co2ParamEditActivity
        // paths return through onActivityResult with the request code instead.
        mCurOperationType = isTrigger ? OPER_TYPE_TRIGGER : OPER_TYPE_LIMIT;
        int cDType = DeviceTool.getClientDeviceType(basis.getId());

        // Ids that DeviceTool reports as devices get the plain open/closed popup; other ids are
        // routed by client device type either to the popup with custom state labels or to
        // Co2ParamEditActivity in a matching mode, and unlisted types fall back to the plain
        // popup.
        if (DeviceTool.isDevice(basis.getId())) { // 设备：选择被打开或被关闭
            showOperateDevicePWindow(TextTool.getDeviceName(basis.getId()), basis, null, null);
        } else {
            switch (cDType) {
                case 54:
                    showOperateDevicePWindow(TextTool.getDeviceName(basis.getId()) + " 检测到",
                            basis, "有可燃气泄漏", "正常");
                    break;
                case 52:
                    showOperateDevicePWindow(TextTool.getDeviceName(basis.getId()) + " 检测到",
                            basis, "有人接近", "正常");
                    break;
                case 55:
                    // For type 55 the stored data decides whether the wet or the temperature
                    // editor opens.
                    if (ButlerTool.isTemperWetSensorWetValue(basis.getData())) // 湿度控件界面
                        Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_WET, resultCode, basis);
                    else // 其他界面
                        Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_TEMPER, resultCode, basis);
                    break;
                case 56:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_LIGHT, resultCode, basis);
                    break;
                case 57:
                case 61:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_CO2, resultCode, basis);
                    break;
                case 59:
                case 62:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_PM, resultCode, basis);
                    break;
                case 63:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_TEMPER, resultCode, basis);
                    break;
                case 64:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_WET, resultCode, basis);
                    break;
                case 65:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_TVOC, resultCode, basis);
                    break;
                default:
                    showOperateDevicePWindow(TextTool.getDeviceName(basis.getId()), basis, null, null);
                    break;
            }
        }
    }

    /**
     * 处理接收到的命令
     */
    @Override
    protected void handleRetButler(Program program) {
        super.handleRetButler(program);
        // 根据不同命令做处理
        switch (program.getAct()) {
            case 49: // 返回管家信息
                // Only the reply for mButlerId is taken; it becomes mProgram, which unblocks
                // isPrepared, and its contents are pushed into the form. A reply for another
                // program leaves the loading dialog up.
                if (program.getProgramID().equals(mButlerId)) { // 当前id
                    DialogFactory.getInstance().removeShowingDialog(-1);
                    mProgram = program;
                    updateUI(program);
                }
                break;
            case 32: // 通知删除
                // A deletion notice for the open program shows a tip dialog of type -1, and
                // onTipOk closes the screen once it is confirmed.
                if (mProgram != null && mProgram.getProgramID() != null && mProgram.getProgramID().equals(program.getProgramID())) {
                    showTipDialog(this, -1, TextTool.getTitle(-1), "该管家已被删除", false);
                }
                break;
            case 19:
                // 当前编辑的管家已更新，直接结束
                if (mActionType == ACTION_TYPE_EDIT && mProgram != null
                        && mProgram.getProgramID().equals(program.getProgramID())) {
                    // Pairs with clickOk: an edit whose save was sent stays open until this act
                    // arrives for the same id.
                    finish();
                }
                break;
            case 16: // 修改名称提醒
                if (mProgram != null && mProgram.getProgramID() != null
                        && mProgram.getProgramID().equals(program.getProgramID())
                        && mIsOnlyNameChanged) { // 仅修改了名称，修改事件返回直接结束
                    // Closes only when clickOk set mIsOnlyNameChanged, so a rename reply that
                    // accompanies a full save leaves closing to act 19.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onTipOk(int dialogType) {
        super.onTipOk(dialogType);
        // Type -1 is the deletion tip from handleRetButler; other tip types get only the base
        // behaviour.
        if (dialogType == -1)
            finish();
    }

    /**
     * 更新界面
     */
    private void updateUI(Program program) {
        mEtName.setText(program.getProgramName());
        // Places the cursor after the last character of the loaded name.
        mEtName.setSelection(program.getProgramName().length());

        // Kept for clickOk, which compares against it to decide on the duplicate check and on
        // sending a rename.
        mInitName = program.getProgramName();

        // Lists are cleared and refilled rather than replaced, because each adapter holds a
        // reference to the original list object.
        mList.clear();
        mList.addAll(ButlerTool.getTriggers(program.getTrigger()));
        mAdapter.notifyDataSetChanged();
        mLimitList.clear();
        mLimitList.addAll(ButlerTool.getLimits(program.getCondition()));
        mLimitAdapter.notifyDataSetChanged();
        // Shows the count as digits followed by the task suffix, for example 3 tasks become
        // "3个任务".
        mTvTaskNumber.setText(ButlerTool.getTaskNumber(program.getCommandList())
                + "个任务");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled child screens change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_ADD
                    || requestCode == AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_ADD
                    || requestCode == AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_EDIT
                    || requestCode == AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_EDIT) {
                // All four condition request codes return the edited Basis under KEY_BEAN.
                Basis item = data.getParcelableExtra("KEY_BEAN");
                switch (requestCode) {
                    case AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_ADD: // 添加触发条件
                        // Change code 1 marks a row added in this session; eventAdded raises it to
                        // 2 if the same condition had been deleted earlier.
                        item.setChange(1);
                        mList.add(item);
                        mAdapter.notifyItemInserted(mList.size() - 1);
                        // 如果之前添加过，标记一下
                        eventAdded(true, item);
                        break;
                    case AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_ADD: // 添加限制条件
                        item.setChange(1);
                        mLimitList.add(item);
                        mLimitAdapter.notifyItemInserted(mLimitList.size() - 1);
                        // 如果之前添加过，标记一下
                        eventAdded(false, item);
                        break;
                    case AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_EDIT: // 修改触发条件
                        // mCurOperationItemPos was set when the row was tapped. The original
                        // object is kept and merged with the result through ButlerTool.fill, so
                        // its position and change history stay; an untouched row (null) becomes
                        // modified (2), while rows already at 1 or 2 keep their code.
                        Basis ori = mList.get(mCurOperationItemPos);
                        if (ori.getChange() == null)
                            ori.setChange(2);
                        ButlerTool.fill(ori, item);
                        mAdapter.notifyItemChanged(mCurOperationItemPos);
                        break;
                    case AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_EDIT: // 修改限制条件
                        // Same merge as the trigger case, applied to mLimitList.
                        Basis oriL = mLimitList.get(mCurOperationItemPos);
                        if (oriL.getChange() == null)
                            oriL.setChange(2);
                        ButlerTool.fill(oriL, item);
                        mLimitAdapter.notifyItemChanged(mCurOperationItemPos);
                        break;
                }
            } else if (requestCode == AppConstant.RQ_CODE_BUTLER_DETAIL_ATY_EXEC_TASK) {
                // 任务设备列表
                List<Command> list = data.getParcelableArrayListExtra("KEY_LIST");
                // Each returned command is logged before the list replaces the commands of
                // mProgram and the task count is refreshed.
                for (int i = 0; i < list.size(); i++) {
                    Log.e(TAG, "onActivityResult: " + list.get(i));
                }
                mProgram.setCommandList(list);
                mTvTaskNumber.setText(ButlerTool.getTaskNumber(list) + "个任务");
            }
        }
    }

    /**
     * 如果添加的项之前添加过，做标记修改
     */
    private void eventAdded(boolean isTrigger, Basis basis) {
        // Example: an original trigger deleted earlier (now 3, in mDeletedTriggerEvent) is picked
        // again; getPosInBasisList returns its index, the new item is set to 2 and the deleted
        // entry is dropped, so the commit sends one modified condition instead of a deletion plus
        // an addition. A -1 result leaves the item at 1.
        Log.e(TAG, "eventAdded: " + basis);
        if (isTrigger) { // 触发触发条件
            // 从已删除列表中找到和当前条目相同的条目
            int pos = CommonUtils.getPosInBasisList(basis, mDeletedTriggerEvent);
            if (pos != -1) {
                basis.setChange(2);
                mDeletedTriggerEvent.remove(pos);
                Log.e(TAG, "eventAdded: 从删除列表中移除重复的已删除条件");
            }
        } else { // 限制触发条件
            // Same handling for limit conditions against mDeletedLimitEvent.
            int pos = CommonUtils.getPosInBasisList(basis, mDeletedLimitEvent);
            if (pos != -1) {
                basis.setChange(2);
                mDeletedLimitEvent.remove(pos);
                Log.e(TAG, "eventAdded: 从删除列表中移除重复的已删除条件");
            }
        }
    }

    /**
     * Shared by both lists; each row shows an object text and an event text chosen by the Basis
     * type, and exposes delete and content taps as child clicks.
     */
    private static class TriggerAdapter extends BaseItemDraggableAdapter<Basis, BaseViewHolder> {
        public TriggerAdapter(List<Basis> data) {
            super(R.layout.item_butler_detail_event, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Basis item) {
            // Type 1 rows show the scene and whether sort is 1, type 2 rows the time span and
            // weekdays, type 3 rows the device name and its state.
            switch (item.getType()) {
                case 1: // 联动
                    helper.setText(R.id.tv_item_butler_detail_object,
                            TextTool.getShowObjectTriggerScene(item));
                    helper.setText(R.id.tv_item_butler_detail_event,
                            TextTool.getButlerSceneState(item.getSort() == 1));
                    break;
                case 2: // 时间
                    helper.setText(R.id.tv_item_butler_detail_object,
                            ButlerTool.getShowObjectTime(item.getStartTime(), item.getStopTime()));
                    helper.setText(R.id.tv_item_butler_detail_event,
                            TextTool.getWeekdays(item.getWeek()));
                    break;
                case 3: // 设备
                    helper.setText(R.id.tv_item_butler_detail_object,
                            TextTool.getDeviceName(item.getId()));
                    helper.setText(R.id.tv_item_butler_detail_event, TextTool.getButlerDeviceState(item));
                    break;
            }

            Log.e("ButlerDetailActivity", "pos=" + helper.getLayoutPosition() + "," + item.toString());
            // Registers the two child ids so taps reach onItemChildClick in the activity.
            helper.addOnClickListener(R.id.tv_item_delete)
                    .addOnClickListener(R.id.content);
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
            // 取消删除效果
            notifyItemChanged(viewHolder.getLayoutPosition());
        }
    }

    /**
     * Previously saved entries removed on screen (change 3), passed to ButlerTool.getCommitTrigger
     * on save; eventAdded takes entries back out when the same condition is added again.
     */
    private List<Basis> mDeletedTriggerEvent = new ArrayList<>(); // 已删除触发事件
    private List<Basis> mDeletedLimitEvent = new ArrayList<>(); // 已删除限制事件
    /**
     * Set in clickOk when only a rename went out; read for act 16 in handleRetButler.
     */
    private boolean mIsOnlyNameChanged = false; // 仅仅修改了管家名称，收到改名通知后结束界面
    /**
     * Set by updateUI, so it stays null in add mode; clickOk sends a rename only when it is
     * non-null and differs from the new name.
     */
    private String mInitName; // 初始管家名称

    private final int OPER_TYPE_TRIGGER = 0; // 操作的触发条件列表
    private final int OPER_TYPE_LIMIT = 1; // 操作的限制条件列表
    private final int OPER_TYPE_TASK = 2; // 操作的执行任务列表
    /**
     * Set by clickItemDevice to OPER_TYPE_TRIGGER or OPER_TYPE_LIMIT; clickPWindowOk treats any
     * value but TRIGGER as the limit list.
     */
    private int mCurOperationType = -1; // 当前操作的列表
    private Program mChangedProgram = new Program();

    /**
     * Row index of the last tapped item, shared by edit result handling and the device popup.
     */
    private int mCurOperationItemPos = -1; // 当前操作项
    /**
     * Created on first use and reused; its child views are cached in the fields below, which stay
     * null until then.
     */
    private CommonPopupWindow mOperateDevicePWindow; // 操作设备选择监测到|被触发|触发值选择
    private TextView mTvOperateDeviceName;
    private TextView mTvOperateDeviceOpen;
    private TextView mTvOperateDeviceClose;
    private ImageView mIvOperateDeviceOpen;
    private ImageView mIvOperateDeviceClose;

    public static final int RS_CODE_ADD_TRIGGER_SCENE = 2;
    public static final int RS_CODE_ADD_TRIGGER_DEVICE = 3;
    public static final int RS_CODE_ADD_TRIGGER_TIME = 4;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The icon and the label of each option select the same choice, so the two icons act as a
        // single-choice pair.
        switch (view.getId()) {
            case R.id.iv_view_select_device_operate_device_cl:
            case R.id.tv_view_select_device_operate_device_cl:
                CommonUtils.setViewsSingleSelected(
                        mIvOperateDeviceClose, mIvOperateDeviceOpen, mIvOperateDeviceClose);
                break;
            case R.id.iv_view_select_device_operate_device_op:
            case R.id.tv_view_select_device_operate_device_op:
                CommonUtils.setViewsSingleSelected(
                        mIvOperateDeviceOpen, mIvOperateDeviceOpen, mIvOperateDeviceClose);
                break;
            // OK applies the selection and then falls through to the cancel case so the popup is
            // dismissed either way.
            case R.id.com_bt_dialog_ok:
                clickPWindowOk();
                // 确定后同样关闭弹框
            case R.id.com_bt_dialog_cancel:
                mOperateDevicePWindow.dismiss();
                break;
        }
    }

    /**
     * 点击当前操作设备操作选择中的确定按钮
     */
    private void clickPWindowOk() {
        // 根据列表类型的不同，对应赋值选中标记
        Basis basis;
        // mCurOperationItemPos and mCurOperationType were set when the row was tapped.
        if (mCurOperationType == OPER_TYPE_TRIGGER) {
            basis = mList.get(mCurOperationItemPos);
        } else {
            basis = mLimitList.get(mCurOperationItemPos);
        }
        // Example: a row with sort 0 where the user picked the open option gets sort 1, change
        // null becomes 2, and the row is redrawn; picking the option already stored changes
        // nothing and leaves the change code as it was.
        int sort = mIvOperateDeviceOpen.isSelected() ? 1 : 0;
        if (sort != basis.getSort()) {
            basis.setSort(sort);
            if (basis.getChange() == null)
                basis.setChange(2);
            Log.e(TAG, "clickPWindowOk: 设备执行被改变，id=" + basis.getId()
                    + ",sortDeviceByTypeAName=" + basis.getSort());

            if (mCurOperationType == OPER_TYPE_TRIGGER) {
                mAdapter.notifyItemChanged(mCurOperationItemPos);
            } else {
                mLimitAdapter.notifyItemChanged(mCurOperationItemPos);
            }
        }
    }

    /**
     * 显示操作指定设备的弹框
     *
     * @param nameLeft 显示在左面的名字部分
     * @param openText 开选择提示语，为null则显示默认
     * @param closeText 关选择提示语，为null则显示默认
     */
    private void showOperateDevicePWindow(String nameLeft, Basis basis,
                                          String openText, String closeText) {
        // The popup and its views are built once; initUI wires every option and both buttons to
        // this activity's onClick.
        if (mOperateDevicePWindow == null) {
            mOperateDevicePWindow = new CommonPopupWindow(this,
                    R.layout.view_butler_select_device_operate_device) {
                @Override
                public void initUI(View contentView) {
                    mTvOperateDeviceOpen = (TextView) ButlerDetailActivity.this.getViewById(contentView,
                            R.id.tv_view_select_device_operate_device_op);
                    mTvOperateDeviceClose = (TextView) ButlerDetailActivity.this.getViewById(contentView,
                            R.id.tv_view_select_device_operate_device_cl);
                    mIvOperateDeviceOpen = (ImageView) ButlerDetailActivity.this.getViewById(contentView,
                            R.id.iv_view_select_device_operate_device_op);
                    mIvOperateDeviceClose = (ImageView) ButlerDetailActivity.this.getViewById(contentView,
                            R.id.iv_view_select_device_operate_device_cl);
                    mTvOperateDeviceName = (TextView) ButlerDetailActivity.this.getViewById(contentView,
                            R.id.tv_view_select_device_operate_device_name);

                    ButlerDetailActivity.this.getViewById(contentView, R.id.iv_view_select_device_operate_device_op)
                            .setOnClickListener(ButlerDetailActivity.this);
                    ButlerDetailActivity.this.getViewById(contentView, R.id.iv_view_select_device_operate_device_cl)
                            .setOnClickListener(ButlerDetailActivity.this);
                    ButlerDetailActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_op)
                            .setOnClickListener(ButlerDetailActivity.this);
                    ButlerDetailActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_cl)
                            .setOnClickListener(ButlerDetailActivity.this);
                    ButlerDetailActivity.this.getViewById(contentView, R.id.com_bt_dialog_ok)
                            .setOnClickListener(ButlerDetailActivity.this);
                    ButlerDetailActivity.this.getViewById(contentView, R.id.com_bt_dialog_cancel)
                            .setOnClickListener(ButlerDetailActivity.this);
                }
            };
            // Width is set as a 0.75 ratio of the screen.
            mOperateDevicePWindow.setWidthOfScreenRatio(0.75f);
        }

        mTvOperateDeviceName.setText("当 " + nameLeft);
        // Null labels fall back to the plain opened/closed wording, which device ids and unlisted
        // types use.
        String strOpen = openText == null ? "被打开" : openText;
        mTvOperateDeviceOpen.setText(strOpen);
        String strClose = closeText == null ? "被关闭" : closeText;
        mTvOperateDeviceClose.setText(strClose);

        // 初始化选中项
        if (basis.getSort() == 1) {
            // The stored sort preselects the option: 1 selects open, any other value selects
            // close.
            CommonUtils.setViewsSingleSelected(mIvOperateDeviceOpen, mIvOperateDeviceOpen, mIvOperateDeviceClose);
        } else {
            CommonUtils.setViewsSingleSelected(mIvOperateDeviceClose, mIvOperateDeviceOpen, mIvOperateDeviceClose);
        }

        // Shown centred over the activity content view.
        mOperateDevicePWindow.showAtLocation((View) getViewById(android.R.id.content),
                Gravity.CENTER, 0, 0);
    }

    /**
     * @param actionType 打开方式：添加或编辑
     * @param roomId 当前房间号
     * @param butlerId 编辑方式中才有
     */
    public static void actionStart(Context context, int actionType, Integer roomId, Integer butlerId) {
        // KEY_TYPE, room_id and KEY_ID are the keys init reads back; KEY_ID is added only when a
        // butler id is given, so add-mode callers pass null and edit mode reads -1 if it was
        // omitted.
        Intent intent = new Intent(context, ButlerDetailActivity.class);
        intent.putExtra("KEY_TYPE", actionType);
        intent.putExtra("room_id", roomId);
        if (butlerId != null)
            intent.putExtra("KEY_ID", butlerId);
        context.startActivity(intent);
    }
}
