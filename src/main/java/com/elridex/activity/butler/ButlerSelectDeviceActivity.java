/*
 * Lets the user pick a sensor or device for a butler trigger or limit condition and returns the
 * filled-in Basis to the caller. The selected room's devices go into two lists, sensors and
 * filtered devices, and the two adapters share one click handler. A click first rejects devices
 * already used in the current conditions. It then shows an open/close popup, a
 * temperature/humidity choice dialog, or a Co2ParamEditActivity screen. The popup's OK button
 * writes id, sort and room into mBasis and finishes with RESULT_OK, and a parameter screen's
 * RESULT_OK result is passed straight back to the caller.
 */
package com.elridex.activity.butler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.butler.param.Co2ParamEditActivity;
import com.elridex.base.BaseActivity;
import com.elridex.base.BaseDialogFragment;
import com.elridex.bean.DeviceList;
import com.elridex.bean.butler.Basis;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.SimpleListDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.DeviceTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 管家 选择设备
 */
public class ButlerSelectDeviceActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, SimpleListDialogFragment.OnSimpleListDialogListener {
    @BindView(R.id.rv_sensor)
    RecyclerView mRvSensor;
    @BindView(R.id.rv_device)
    RecyclerView mRvDevice;
    @BindView(R.id.com_llayout_content_empty_tip)
    LinearLayout mLLayoutSensorContentEmpty;
    @BindView(R.id.com_llayout_content_empty_tip2)
    LinearLayout mLLayoutDeviceContentEmpty;

    /**
     * Backing lists handed to the adapters; initData clears and refills them in place, so the
     * adapters keep holding the same list objects.
     */
    private List<DeviceList> mSensorList = new ArrayList<>();
    private List<DeviceList> mDeviceList = new ArrayList<>();

    private MainAdapter mSensorAdapter;
    private MainAdapter mDeviceAdapter;

    /**
     * Starts at -2 and is passed both to RoomListActivity as the current room and to
     * DataTool.getDevices when the lists are loaded.
     */
    private int mRoomId = -2;//上一次选择的房间号
    /**
     * Passed on unchanged to every Co2ParamEditActivity launch, and read by checkExisted to choose
     * between trigger and limit conditions.
     */
    private int mReqCode = -1;//请求码(用于确定是限制还是触发条件)

    private TextView mTvOperateDeviceName;
    private TextView mTvOperateDeviceOpen;//打开
    private TextView mTvOperateDeviceClose;//关闭
    private ImageView mIvOperateDeviceOpen;//打开
    private ImageView mIvOperateDeviceClose;//关闭

    private CommonPopupWindow mOperateDevicePWindow;

    /**
     * Set for the popup and the temperature/humidity dialog so their later callbacks know which
     * device was clicked; the parameter-screen cases leave it unchanged.
     */
    private DeviceList mCurOperationItem;//当前选中的条目

    /**
     * Read from the launching intent and edited in place; it is both forwarded to parameter
     * screens and returned as the result.
     */
    private Basis mBasis;//传回去的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_butler_select_device);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("选择设备");
        getViewById(R.id.tv_com_include_head_room).setVisibility(View.VISIBLE);

        ((ImageView) getViewById(R.id.iv_content_empty_tip2)).setImageResource(R.drawable.tip_content_empty);
    }

    @Override
    protected void init() {
        // Adapters are built before the intent is read, so the lists are attached even while still
        // empty.
        initTriggerAdapter();
        initLimitAdapter();
        mReqCode = getIntent().getIntExtra("KEY_REQ_CODE", -1);
        // KEY_BEAN must be present in the launching extras, since the next line calls a method on
        // the parcel at once.
        mBasis = getIntent().getParcelableExtra("KEY_BEAN");
        mBasis.setType(3);
    }

    /**
     * 初始化触发适配器
     */
    private void initTriggerAdapter() {
        mSensorAdapter = new MainAdapter(mSensorList);
        mSensorAdapter.setOnItemClickListener(this);
        mRvSensor.setLayoutManager(new LinearLayoutManager(this));
        mRvSensor.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvSensor.setAdapter(mSensorAdapter);
    }

    /**
     * 初始化限制适配器
     */
    private void initLimitAdapter() {
        mDeviceAdapter = new MainAdapter(mDeviceList);
        mDeviceAdapter.setOnItemClickListener(this);
        mRvDevice.setLayoutManager(new LinearLayoutManager(this));
        mRvDevice.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvDevice.setAdapter(mDeviceAdapter);
    }

    @Override
    protected void initData() {
        // Sensors come from DataTool.getDevices with true. Devices come from the same call with
        // false, filtered by DeviceTool with the argument 18.
        mSensorList.clear();
        mSensorList.addAll(DataTool.getDevices(mRoomId, true));
        mSensorAdapter.notifyDataSetChanged();
        // Each list shows its own empty tip when it has no entries and hides it otherwise.
        if (mSensorList.size() == 0) {
            mLLayoutSensorContentEmpty.setVisibility(View.VISIBLE);
        } else {
            mLLayoutSensorContentEmpty.setVisibility(View.GONE);
        }

        mDeviceList.clear();
        mDeviceList.addAll(DeviceTool.getFilteredDevices(DataTool.getDevices(mRoomId, false), 18));
        mDeviceAdapter.notifyDataSetChanged();
        if (mDeviceList.size() == 0) {
            mLLayoutDeviceContentEmpty.setVisibility(View.VISIBLE);
        } else {
            mLLayoutDeviceContentEmpty.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_com_include_head_room)
    void clickSelectRoom() {
        // Opens the room picker with the current room; the chosen room comes back through
        // onActivityResult under this request code.
        RoomListActivity.actionStartForResult(this, AppConstant.RQ_ROOM_LIST_ACTIVITY, mRoomId, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.RQ_ROOM_LIST_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK answer without room_id yields -1, which then becomes the current
                // room.
                int roomId = data.getIntExtra("room_id", -1);
                Log.e(TAG, "获得房间号:" + roomId);

                if (roomId != mRoomId) {
                    mRoomId = roomId;
                }
            }
        }else {
            // Every other request code, such as the parameter screens started from onItemClick,
            // forwards a RESULT_OK intent to this screen's caller unchanged and closes; other
            // result codes keep this screen open.
            if (resultCode == Activity.RESULT_OK){
                this.setResult(resultCode,data);
                this.finish();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter identity tells the two lists apart, so the position is looked up in the matching
        // backing list.
        if (adapter == mSensorAdapter) {
            DeviceList item = mSensorList.get(position);
            if (checkExisted(item.getId())) return;
            // Id and room are written before branching so the parameter screens receive them
            // inside mBasis.
            mBasis.setId(item.getId());
            mBasis.setRoomId(item.getRoomId());
            // The client type derived from type and devType picks the flow. For example, 55 opens
            // the two-entry list dialog, 57 or 61 opens the CO2 parameter screen, and any unlisted
            // value gets the popup with its default texts.
            int clientDType = DeviceTool.getClientDeviceType(item.getType(), item.getDevType());
            switch (clientDType) {
                case 52:
                    mCurOperationItem = item;
                    showOperateDevicePWindow(mCurOperationItem.getName() + " 检测到", "有人接近", "正常");
                    break;
                case 54:
                    mCurOperationItem = item;
                    showOperateDevicePWindow(mCurOperationItem.getName() + " 检测到", "有可燃气泄漏", "正常");
                    break;
                case 55:
                    mCurOperationItem = item;
                    // Entry order matters: onSimpleListDialogResult maps position 0 to temperature
                    // and any other position to humidity.
                    List<BaseDialogFragment.Bean> list = new ArrayList<>(2);
                    list.add(new BaseDialogFragment.Bean(0, "温度"));
                    list.add(new BaseDialogFragment.Bean(0, "湿度"));
                    showSimpleListDialog(this, -1, "选择设置类型", list);
                    break;
                case 56:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_LIGHT, mReqCode, mBasis);
                    break;
                case 57:
                case 61:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_CO2, mReqCode, mBasis);
                    break;
                case 59:
                case 62:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_PM, mReqCode, mBasis);
                    break;
                case 63:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_TEMPER, mReqCode, mBasis);
                    break;
                case 64:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_WET, mReqCode, mBasis);
                    break;
                case 65:
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_TVOC, mReqCode, mBasis);
                    break;
                default:
                    mCurOperationItem = item;
                    showOperateDevicePWindow(mCurOperationItem.getName(), null, null);
                    break;
            }
        } else {
            // Entries from the device list skip the type switch; their id and room reach mBasis
            // only in clickPWindowOk.
            mCurOperationItem = mDeviceList.get(position);
            if (checkExisted(mCurOperationItem.getId())) return;
            showOperateDevicePWindow(mCurOperationItem.getName(), null, null);
        }
    }

    /**
     * 检测 设备是否存在
     */
    private boolean checkExisted(String deviceId) {
        // ButlerTool.isTriggerReq decides whether the trigger or the limit conditions in
        // DataCenter's temporary data are searched. A match shows a toast and returns true, which
        // aborts the click.
        if (ButlerTool.isTriggerReq(mReqCode)) {
            if (ButlerTool.isConditionDeviceExisted(true, deviceId, DataCenter.getInstance().getTempSimpleData())) {
                showToast("触发条件不能添加重复设备");
                return true;
            }
        } else {
            if (ButlerTool.isConditionDeviceExisted(false, deviceId, DataCenter.getInstance().getTempSimpleData())) {
                showToast("限制条件不能添加重复设备");
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // OK deliberately falls through to the cancel case, so the popup is dismissed after
            // the result is set.
            case R.id.com_bt_dialog_ok:
                clickPWindowOk();
            case R.id.com_bt_dialog_cancel://fall down!!!
                mOperateDevicePWindow.dismiss();
                break;
            case R.id.tv_view_select_device_operate_device_op:
            case R.id.iv_view_select_device_operate_device_op://打开
                // Tapping either the text or the icon of an option selects that icon and deselects
                // the other in the pair.
                CommonUtils.setViewsSingleSelected(mIvOperateDeviceOpen, mIvOperateDeviceOpen, mIvOperateDeviceClose);
                break;
            case R.id.tv_view_select_device_operate_device_cl:
            case R.id.iv_view_select_device_operate_device_cl://关闭
                CommonUtils.setViewsSingleSelected(mIvOperateDeviceClose, mIvOperateDeviceOpen, mIvOperateDeviceClose);
                break;
        }
    }

    private void clickPWindowOk() {
        mBasis.setId(mCurOperationItem.getId());
        // The open icon's selection state becomes sort: choosing the close option gives 0,
        // otherwise 1.
        mBasis.setSort(mIvOperateDeviceOpen.isSelected() ? 1 : 0);
        mBasis.setRoomId(mCurOperationItem.getRoomId());
        Intent intent = new Intent();
        // The same KEY_BEAN key used to read mBasis carries it back to the caller.
        intent.putExtra("KEY_BEAN", mBasis);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 显示 操作设备弹窗
     */
    private void showOperateDevicePWindow(String devName, String openText, String closeText) {
        // The popup is built once and reused; its views are stored in fields inside initUI, and
        // the lines after construction rely on those fields being set.
        if (mOperateDevicePWindow == null) {
            mOperateDevicePWindow = new CommonPopupWindow(this, R.layout.view_butler_select_device_operate_device) {
                @Override
                public void initUI(View contentView) {
                    mTvOperateDeviceOpen = ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_op);
                    mTvOperateDeviceClose = ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_cl);
                    mIvOperateDeviceOpen = ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.iv_view_select_device_operate_device_op);
                    mIvOperateDeviceClose = ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.iv_view_select_device_operate_device_cl);
                    mTvOperateDeviceName = ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_name);

                    ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.iv_view_select_device_operate_device_op).setOnClickListener(ButlerSelectDeviceActivity.this);
                    ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.iv_view_select_device_operate_device_cl).setOnClickListener(ButlerSelectDeviceActivity.this);

                    ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_op).setOnClickListener(ButlerSelectDeviceActivity.this);
                    ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.tv_view_select_device_operate_device_cl).setOnClickListener(ButlerSelectDeviceActivity.this);

                    ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.com_bt_dialog_ok).setOnClickListener(ButlerSelectDeviceActivity.this);
                    ButlerSelectDeviceActivity.this.getViewById(contentView, R.id.com_bt_dialog_cancel).setOnClickListener(ButlerSelectDeviceActivity.this);
                }
            };
            mOperateDevicePWindow.setWidthOfScreenRatio(0.75f);
        }
        // The device name is prefixed with "当 " so it reads as the start of the condition
        // sentence.
        mTvOperateDeviceName.setText("当 " + devName);
        // Null texts fall back to the generic opened/closed wording, as used by the default and
        // device-list cases.
        if (openText == null) openText = "被打开";
        if (closeText == null) closeText = "被关闭";
        mTvOperateDeviceOpen.setText(openText);
        mTvOperateDeviceClose.setText(closeText);

        // Each show resets the choice to the open option, so sort is 1 unless the user taps close.
        CommonUtils.setViewsSingleSelected(mIvOperateDeviceOpen, mIvOperateDeviceOpen, mIvOperateDeviceClose);

        mOperateDevicePWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onSimpleListDialogResult(int code, int position, BaseDialogFragment.Bean item) {
        // Only a RESULT_OK choice made for a device of client type 55 starts a parameter screen;
        // anything else is ignored.
        if (code == Activity.RESULT_OK) {
            int type = DeviceTool.getClientDeviceType(mCurOperationItem.getType(), mCurOperationItem.getDevType());
            if (type == 55) {
                if (position == 0) {//温度
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_TEMPER, mReqCode, mBasis);
                } else {//湿度
                    Co2ParamEditActivity.actionStartForResult(this, Co2ParamEditActivity.ACTION_TYPE_WET, mReqCode, mBasis);
                }
            }
        }
    }


    /**
     * Row adapter shared by both lists; each row shows the device name and the image DeviceTool
     * picks from type and devType.
     */
    private static class MainAdapter extends BaseQuickAdapter<DeviceList, BaseViewHolder> {

        public MainAdapter(@Nullable List<DeviceList> data) {
            super(R.layout.item_bulter_select_device, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceList item) {
            helper.setText(R.id.tv_item_device_name, item.getName());
            helper.setImageResource(R.id.iv_item_device_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
        }
    }

    /**
     * 公共的开始(startActivityForResult)
     *
     * @param activity
     * @param rqCode   请求码
     * @param data     数据
     */
    public static void actionStartForResult(Activity activity, int rqCode, Intent data) {
        // All extras of data are copied, so callers put KEY_REQ_CODE and KEY_BEAN into data before
        // calling.
        Intent intent = new Intent(activity, ButlerSelectDeviceActivity.class);
        intent.putExtras(data);
        activity.startActivityForResult(intent, rqCode);
    }
}
