/*
 * Lists the door locks; each row has a name field, an icon, a video play button and an unlock
 * button, and locks can be renamed inline in edit mode or through a long-press dialog. init builds
 * the adapter over mList once, and initData refills and sorts that same list on every resume and
 * after a full device reload. Row buttons carry their position as a view tag, which onClick uses
 * to find the lock in mList. Unlocking goes through a confirm dialog: the chosen lock is kept in
 * mCurOperationItem, and onSelectDone sends the power-on command.
 */
package com.elridex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elridex.activity.device.DoorBellPlayActivity;
import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseFragment;
import com.elridex.bean.DeviceList;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.User;
import com.elridex.bean.request.ArrayBean;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.interf.IDataArrived;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁列表界面
 */
public class DoorLockFragment extends BaseFragment implements IDataArrived, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, EditNameDialogFragment.EditNameDialogListener {

    private List<DeviceList> mList; //用于列表显示的数据集合
    /**
     * A lock id that is present as a key counts as hidden; the values repeat the id and are only
     * checked for null.
     */
    private Map<String, String> mInvisibleMap = new HashMap<>(); // 记录隐藏状态的门锁设备id
    private CommonAdapter<DeviceList> mAdapter;

    /**
     * Toggled by the edit button. While true, name fields accept input, and taps on play and
     * unlock are ignored.
     */
    private boolean mEditing = false; //当前是否在编辑态

    private ListView mListView;
    private ImageView mIvEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated with no parent, so the root's layout params are not applied against a
            // container; mView keeps the view so initUI and init run once.
            mView = inflater.inflate(R.layout.fragment_door_lock, null);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads and re-sorts the list every time the fragment resumes.
        initData();
    }

    @Override
    protected void initUI(View view) {
        mListView = getViewById(view, R.id.lv_door_lock);

        mIvEdit = getViewById(view, R.id.iv_door_lock_edit);
        mIvEdit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mList = new ArrayList<>();
        mAdapter = new CommonAdapter<DeviceList>(getActivity(), mList, R.layout.item_door_lock) {
            @Override
            public void convert(ViewHolder helper, DeviceList item, int position) {
                doConvert(helper, item, position);
            }

        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {
        mList.clear();
        // Collections.sort uses DeviceList's own Comparable order; the two log lines bracket how
        // long the sort takes, in milliseconds.
        mList.addAll(DeviceTool.getDoorLocks());
        Log.e(TAG, "initData: 开始排序--" + System.currentTimeMillis());
        Collections.sort(mList);
        Log.e(TAG, "initData: 结束排序--" + System.currentTimeMillis());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 适配器的数据转化器
     *
     * @param helper 渲染帮助类
     * @param item   相关数据对象
     */
    private void doConvert(final ViewHolder helper, DeviceList item, final int position) {
        final EditText etName = helper.getView(R.id.et_item_door_lock_name);
        // Position tags let onFocusChange and onClick find the row's lock. convert runs again on
        // every rebind, so the tags follow recycled views.
        etName.setTag(position);
        etName.setOnFocusChangeListener(this);
        // Outside edit mode the field is not focusable and can't be typed into. In edit mode, a
        // hidden lock's field stays focusable but can't be focused by touch.
        if (mEditing) {
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);

            //编辑时，如果该门锁是隐藏的，则编辑框不可点击
            if (!isDeviceVisible(item.getId())) {
                etName.setFocusableInTouchMode(false);
            }
        } else {
            etName.setFocusable(false);
        }

        //设置门锁图标
        ImageView ivDevice = helper.getView(R.id.iv_item_door_lock);
        // The icon is chosen by row position, not by the lock.
        ivDevice.setImageResource(DeviceTool.getDoorLockDeviceIcon(position));
        etName.setText(item.getName());

        //设置点击在线播放、监控画面的按钮状态
        ImageView ivPlay = helper.getView(R.id.iv_item_door_lock_play);
        // The play button shows as selected only when the lock has a door relation, the same check
        // onClick makes before starting playback.
        ivPlay.setSelected(DoorBellManager.getInstance().getDoorRelation(item.getId()) != null);
        ImageView ivUnlock = helper.getView(R.id.iv_item_door_lock_unlock);

        ivUnlock.setTag(position);
        ivPlay.setTag(position);

        ivUnlock.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
    }


    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        int pos;
        switch (user.getAct()) {
            case 36:
                // For act 36, a lock that is in the list causes the whole list to be re-sorted and
                // redrawn; acts 41 and 52 redraw only that lock's row.
                pos = CommonUtils.getPosInDeviceList(user.getDevId(), mList);
                if (pos != -1) {
                    Collections.sort(mList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 41:
            case 52:
                pos = CommonUtils.getPosInDeviceList(user.getDevId(), mList);
                if (pos != -1) {
                    CommonUtils.updateListSingleRow(mListView, mAdapter, pos);
                }
                break;
        }
    }

    @Override
    protected void handleRetAllDevice() {
        super.handleRetAllDevice();
        initData();
    }

    @Override
    protected void handleRetList(ArrayBean arrayBean) {
        super.handleRetList(arrayBean);
        // Act 7 only redraws the rows from the current data; mList is not reloaded.
        if (arrayBean.getAct() == 7) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean isDeviceVisible(String deviceId) {
        return mInvisibleMap.get(deviceId) == null;
    }

    private void recordDeviceVisible(String deviceId, boolean visible) {
        if (visible) {
            mInvisibleMap.remove(deviceId);
        } else {
            mInvisibleMap.put(deviceId, deviceId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_door_lock_edit:
                clickEdit();
                break;
            default:
                // Any view other than the edit button is treated as a row button whose tag holds
                // its position, and is then told apart by its id.
                int position = (int) view.getTag();
                Log.e(TAG, "点击位置" + position);
                DeviceList bean = mList.get(position);
                switch (view.getId()) {
                    // Toggles the hidden record for this lock and mirrors it on the button's
                    // selected state: selected means visible.
                    case R.id.iv_item_door_lock_visible:
                        if (isDeviceVisible(bean.getId())) {
                            recordDeviceVisible(bean.getId(), false);
                            view.setSelected(false);
                        } else {
                            recordDeviceVisible(bean.getId(), true);
                            view.setSelected(true);
                        }
                        break;

                    case R.id.iv_item_door_lock_play:
                        if (!mEditing) {
                            // Playing needs a connected p2p service and a door relation for the
                            // lock; if either is missing, a toast is shown and nothing plays.
                            if (!DoorBellManager.getInstance().checkP2pConnected()) {
                                showToast("正在尝试连接p2p服务");
                                break;
                            }
                            DoorRelation doorRelation = DoorBellManager.getInstance().getDoorRelation(bean.getId());
                            if (doorRelation == null) {
                                showToast(getString(R.string.door_lock_no_video_play));
                                break;
                            }
                            DoorBellPlayActivity.actionStart(getActivity(), doorRelation.getDoorBellId());
                        }
                        break;
                    case R.id.iv_item_door_lock_unlock:
                        if (!mEditing) {
                            // When isOperationLimited(true) returns true nothing happens.
                            // Otherwise the lock is stored and a confirm dialog is shown with code
                            // -1, which onSelectDone checks for.
                            if (isOperationLimited(true)) {
                                break;
                            }
                            mCurOperationItem = bean;
                            String msg = String.format(getResString(R.string.door_lock_tip_open_confirm), mCurOperationItem.getName());
                            showConfirmDialog(this, -1, getResString(R.string.com_tip), msg);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Switches the edit state: while editing, the names can be typed in (a name is sent when its
     * field loses focus); leaving it sorts the list by the new names.
     */
    private void clickEdit() {
        mEditing = !mEditing;
        mIvEdit.setSelected(mEditing);
        refreshList(!mEditing);
    }

    /**
     * clickEdit passes true only when leaving edit mode, so rows keep their order while names are
     * being edited.
     */
    private void refreshList(boolean sort) {
        if (sort) {
            Collections.sort(mList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Log.e(TAG, "编辑名称聚焦改变，位置" + view.getTag() + ", 聚焦：" + hasFocus);
        EditText et = (EditText) view;
        String content = et.getText().toString().trim();
        // Gaining focus moves the cursor to the end of the text. Losing focus commits the edit: an
        // empty or unchanged name puts the stored name back, a name already used by a door lock is
        // refused with a toast and restored, and anything else sends the rename command.
        if (hasFocus) {
            et.setSelection(content.length());  //光标移到文字结尾
        } else {
            int position = (int) view.getTag();
            DeviceList bean = mList.get(position);

            // For example, a field cleared to "  " trims to empty, so the old name is restored and
            // nothing is sent.
            if (TextUtils.isEmpty(content) || content.equals(bean.getName())) { //名称没变
                ((EditText) view).setText(bean.getName());
            } else { //名称已改变
                if (DataTool.isDoorLockNameExist(content)) { //已存在该名称
                    showToast(getResString(R.string.com_name_existed));
                    ((EditText) view).setText(bean.getName());
                } else {
                    // bean itself is not renamed here, so mList keeps the old name until the list
                    // is reloaded.
                    CommandUtils.sendChangeDeviceName(bean, content);
                }
            }
        }
    }

    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);
        // Code -1 is the unlock confirmation opened from onClick, and ok is true only when the
        // user confirmed; the toast includes the lock name.
        if (code == -1 && ok) {
            CommandUtils.sendDeviceCtrlCmd(mCurOperationItem, "power", "on");
            String text = String.format(getResString(R.string.door_lock_tip_open_ing), mCurOperationItem.getName());
            showToast(text);
        }
    }

    private DeviceList mCurOperationItem;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-press rename shares mCurOperationItem with unlock, so it replaces any lock chosen
        // earlier for unlocking.
        mCurOperationItem = mList.get(position);
        showEditNameDialog(this, "修改门锁名称", null, mCurOperationItem.getName(), false);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        boolean done = false;
        // Applies the same name checks as inline editing, but returns true only after the rename
        // command has been sent.
        if (TextUtils.isEmpty(newName)) {
            showToast("门锁名称不能为空");
        } else if (DataTool.isDoorLockNameExist(newName)) {
            showToast("门锁名称已存在");
        } else {
            CommandUtils.sendChangeDeviceName(mCurOperationItem, newName);
            done = true;
        }
        return done;
    }
}
