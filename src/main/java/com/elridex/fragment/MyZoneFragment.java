/*
 * Shows a ZoneView grid of rooms against device types, lets the user switch between the configured
 * my-zone rooms and all rooms, and sends power on/off for the selected cells. initData chooses the
 * room list, builds per-room images and a device-type list with matching icons, fetches devices,
 * and hands all five lists to ZoneView.setData. The filter popup's two items flip mIsCurrentMyZone
 * through setFilterSelectedUI and then rebuild through initData. onDataArrived pushes single-room
 * or single-device updates into the view. The power buttons turn the view's selected "room,number"
 * strings into one SiteCommand per room.
 */
package com.elridex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.HomeActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.SiteCommand;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.tool.DeviceType;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.custom.zoomView.ZoneView;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.RoomTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;



public class MyZoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by ButterKnife during initUI through MyZoneFragment_ViewBinding, so it is null before
     * initUI runs.
     */
    @BindView(R.id.zoneView)
    ZoneView mZoneView;



    /**
     * true shows the configured my-zone rooms and false shows all rooms; only setFilterSelectedUI
     * changes it after construction, and initData reads it.
     */
    private boolean mIsCurrentMyZone = true;

    /**
     * Created lazily on the first showFilterPWindow call and reused afterwards.
     */
    private CommonPopupWindow mFilterPWindow;
    private TextView mTvFilterName;
    private ImageView mIvFilterArrow;
    /**
     * May belong to HomeActivity's layout rather than this fragment's view, as chosen in initUI.
     */
    private LinearLayout mLLayoutFilter;

    /**
     * Holds one entry per shown room, in the order of mRoomInfos.
     */
    private List<Integer> mRoomImages = new ArrayList<>();
    /**
     * mDeviceTypes and mDeviceTypeImages are paired by index, so both must be built with the same
     * normalSort flag or icons land on the wrong type.
     */
    private List<DeviceType> mDeviceTypes = new ArrayList<>();
    private List<Integer> mDeviceTypeImages = new ArrayList<>();
    private List<DeviceList> mDeviceLists;

    private List<RoomInfo> mRoomInfos;

    /**
     * Attaches an empty arguments Bundle.
     */
    public static MyZoneFragment newInstance(String param1, String param2) {
        MyZoneFragment fragment = new MyZoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in mView, so inflation, binding and init run once and later
        // calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(DeviceUtil.isPadShow() ? R.layout.fragment_my_zone_land : R.layout.fragment_my_zone, container, false);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    protected void initUI(View view) {
        ButterKnife.bind(this, view);
        // Under HomeActivity the filter control is the activity's view, and
        // setOnClickListener(this) still routes its clicks to this fragment.
        if(getActivity() instanceof HomeActivity){
            mLLayoutFilter = ((HomeActivity) getActivity()).getMyZoneFilterLayout();
        } else {
            mLLayoutFilter = getViewById(view, R.id.llayout_com_include_filter);
        }
        mLLayoutFilter.setOnClickListener(this);
        // Both lookups search inside whichever filter layout was chosen, so either layout must
        // contain these ids.
        mTvFilterName = getViewById(mLLayoutFilter, R.id.tv_my_zone_filter_name);
        mIvFilterArrow = getViewById(mLLayoutFilter, R.id.iv_my_zone_filter_arrow);

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {
        // Both builders get false, keeping the reversed type order and the reversed icon order
        // aligned.
        genDeviceTypes(false);
        genDeviceTypeImages(false);

        if (mIsCurrentMyZone) {
            mRoomInfos = RoomTool.getMyZoneRoomInfos();
            // When my-zone is selected but empty, the code falls back to all rooms and switches
            // the label and flag to match what is shown.
            if(mRoomInfos.size() == 0){
                setFilterSelectedUI(false);
                mRoomInfos = RoomTool.getRoomInfos(false);
            }
        } else {
            mRoomInfos = RoomTool.getRoomInfos(false);
        }
        // Runs after the room choice so mRoomImages gets exactly one entry per shown room.
        genRoomImages(mRoomInfos);

        mDeviceLists = DataTool.getDevices(-2);

        mZoneView.setData(mRoomInfos, mRoomImages, mDeviceTypes, mDeviceTypeImages, mDeviceLists);
    }


    private void showFilterPWindow() {
        // The two popup items route their clicks back to this fragment's onClick.
        if (mFilterPWindow == null) {
            mFilterPWindow = new CommonPopupWindow(getContext(), R.layout.view_my_zone_filter) {
                @Override
                public void initUI(View contentView) {
                    MyZoneFragment.this.getViewById(contentView, R.id.tv_my_zone_filter_item_main).setOnClickListener(MyZoneFragment.this);
                    MyZoneFragment.this.getViewById(contentView, R.id.tv_my_zone_filter_item_all).setOnClickListener(MyZoneFragment.this);
                }
            };

            // Clears the arrow on any dismissal, including outside touches, undoing the
            // setSelected(true) in onClick.
            mFilterPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvFilterArrow.setSelected(false);
                }
            });
            mFilterPWindow.setOutsideAlpha(1f);
        }

        mFilterPWindow.showAsDropDown(mLLayoutFilter);
    }

    /**
     * Every room gets the same drawable; only the count must match, e.g. 4 rooms give 4 entries.
     */
    private void genRoomImages(List<RoomInfo> roomInfos) {
        mRoomImages.clear();
        int size = roomInfos.size();
        for (int i = 0; i < size; i++) {
            mRoomImages.add(R.drawable.fast_ctrl_img_1);
        }
    }

    /**
     * Fills eleven types, each a label with a numeric code; true starts with code 1 and ends with
     * 11, and false is the exact reverse.
     */
    private void genDeviceTypes(boolean normalSort) {
        mDeviceTypes.clear();

        if (normalSort) {
            mDeviceTypes.add(new DeviceType("灯", 1));

            mDeviceTypes.add(new DeviceType("空调", 4));

            mDeviceTypes.add(new DeviceType("窗帘", 3));

            mDeviceTypes.add(new DeviceType("窗户", 2));

            mDeviceTypes.add(new DeviceType("插座", 15));

            mDeviceTypes.add(new DeviceType("新风", 5));

            mDeviceTypes.add(new DeviceType("地暖", 13));

            mDeviceTypes.add(new DeviceType("加湿", 6));

            mDeviceTypes.add(new DeviceType("扫地机", 9));

            mDeviceTypes.add(new DeviceType("净化器", 7));

            mDeviceTypes.add(new DeviceType("播放器", 11));

        } else {
            mDeviceTypes.add(new DeviceType("播放器", 11));

            mDeviceTypes.add(new DeviceType("净化器", 7));

            mDeviceTypes.add(new DeviceType("扫地机", 9));

            mDeviceTypes.add(new DeviceType("加湿", 6));

            mDeviceTypes.add(new DeviceType("地暖", 13));

            mDeviceTypes.add(new DeviceType("新风", 5));

            mDeviceTypes.add(new DeviceType("插座", 15));

            mDeviceTypes.add(new DeviceType("窗户", 2));

            mDeviceTypes.add(new DeviceType("窗帘", 3));

            mDeviceTypes.add(new DeviceType("空调", 4));

            mDeviceTypes.add(new DeviceType("灯", 1));

        }

    }

    /**
     * Adds icons in the same order as genDeviceTypes for the same flag; with false, index 0 is the
     * music icon and index 0 of mDeviceTypes has code 11.
     */
    private void genDeviceTypeImages(boolean normalSort) {
        mDeviceTypeImages.clear();

        if (normalSort) {
            mDeviceTypeImages.add(R.drawable.my_zone_device_lamp);
            mDeviceTypeImages.add(R.drawable.my_zone_device_air);
            mDeviceTypeImages.add(R.drawable.my_zone_device_curtain);
            mDeviceTypeImages.add(R.drawable.my_zone_device_window);
            mDeviceTypeImages.add(R.drawable.my_zone_device_socket);
            mDeviceTypeImages.add(R.drawable.my_zone_device_new_wind);
            mDeviceTypeImages.add(R.drawable.my_zone_device_floor_h);
            mDeviceTypeImages.add(R.drawable.my_zone_device_humidifier);
            mDeviceTypeImages.add(R.drawable.my_zone_device_robot_cleaner);
            mDeviceTypeImages.add(R.drawable.my_zone_device_air_purifier);
            mDeviceTypeImages.add(R.drawable.my_zone_device_music);
        } else {
            mDeviceTypeImages.add(R.drawable.my_zone_device_music);
            mDeviceTypeImages.add(R.drawable.my_zone_device_air_purifier);
            mDeviceTypeImages.add(R.drawable.my_zone_device_robot_cleaner);
            mDeviceTypeImages.add(R.drawable.my_zone_device_humidifier);
            mDeviceTypeImages.add(R.drawable.my_zone_device_floor_h);
            mDeviceTypeImages.add(R.drawable.my_zone_device_new_wind);
            mDeviceTypeImages.add(R.drawable.my_zone_device_socket);
            mDeviceTypeImages.add(R.drawable.my_zone_device_window);
            mDeviceTypeImages.add(R.drawable.my_zone_device_curtain);
            mDeviceTypeImages.add(R.drawable.my_zone_device_air);
            mDeviceTypeImages.add(R.drawable.my_zone_device_lamp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Either filter layout id opens the popup; the arrow is then marked selected until the
            // dismiss listener clears it.
            case R.id.llayout_my_zone_filter:
            case R.id.llayout_com_include_filter:
                showFilterPWindow();
                mIvFilterArrow.setSelected(true);
                break;

            case R.id.tv_my_zone_filter_item_main:

                // Choosing the filter already active does nothing. An empty my-zone is refused
                // with a toast, so an explicit choice never silently falls back in initData.
                if (!mIsCurrentMyZone) {
                    List<RoomInfo> myZoneRoomInfos = RoomTool.getMyZoneRoomInfos();

                    if (myZoneRoomInfos.size() == 0) {
                        showToast("我的地盘为空，请先前往设置界面进行配置~");
                    } else {
                        setFilterSelectedUI(true);
                        initData();
                    }
                }

                break;
            case R.id.tv_my_zone_filter_item_all:

                // Switching to all rooms needs no check because initData loads that list
                // unconditionally.
                if (mIsCurrentMyZone) {
                    setFilterSelectedUI(false);
                    initData();
                }
                break;
        }

    }

    /**
     * Updates the label and flag together, clears the arrow and closes an open popup; callers then
     * run initData, which reads the new flag.
     */
    private void setFilterSelectedUI(boolean isMyZone) {
        if (isMyZone) {
            mTvFilterName.setText("我的地盘");
            mIsCurrentMyZone = true;
        } else {
            mTvFilterName.setText("所有房间");
            mIsCurrentMyZone = false;
        }
        mIvFilterArrow.setSelected(false);
        if (mFilterPWindow != null && mFilterPWindow.isShowing()) {
            mFilterPWindow.dismiss();
        }
    }


    @Override
    public void onDataArrived(int type, Object data) {
        super.onDataArrived(type, data);
        // Type 1 with act 37 refreshes a room only if it is among the shown mRoomInfos, since
        // getPosInRoomInfoList returns -1 otherwise. Type 5 refreshes the device list for the
        // reported device id. Other types and acts only reach super.
        switch (type) {
            case 1:
                User user = (User) data;
                switch (user.getAct()) {
                    case 37:

                        int pos = CommonUtils.getPosInRoomInfoList(user.getRoomId(), mRoomInfos);
                        if(pos != -1){
                            mZoneView.update(mRoomInfos.get(pos));
                        }

                        break;
                }
                break;
            case 5:
                SmartDeviceInfo smartDeviceInfo = (SmartDeviceInfo) data;
                DeviceList deviceList = DataTool.getDeviceList(smartDeviceInfo.getId());
                mZoneView.update(deviceList);
                break;
        }
    }

    @OnClick(R.id.iv_simple_device_power_on)
    public void clickOn(){
        // An empty selection shows a toast and sends nothing; otherwise each command is logged,
        // then sent with true.
        List<SiteCommand> siteCommands = getSiteCommands();

        if(siteCommands.size() == 0){
            showToast("未选中一个执行");
        } else {
            for (SiteCommand ssss : siteCommands) {
                Log.e(TAG, ssss.toString());
            }

            CommandUtils.sendMyZoneControl(true, siteCommands);
        }
    }

    @OnClick(R.id.iv_simple_device_power_off)
    public void clickOff(){
        // Same as clickOn but sends false.
        List<SiteCommand> siteCommands = getSiteCommands();

        if(siteCommands.size() == 0){
            showToast("未选中一个执行");
        } else {
            for (SiteCommand ssss : siteCommands) {
                Log.e(TAG, ssss.toString());
            }
            CommandUtils.sendMyZoneControl(false, siteCommands);

        }
    }

    /**
     * Groups selected cells by room id, mapping the second number through DeviceTool.getDeviceType
     * into a set so duplicates collapse. "3,1","3,4","5,1" give room 3 with two types and room 5
     * with one. A string without a comma throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    private List<SiteCommand> getSiteCommands(){
        List<String> selectedBoxs = mZoneView.getSelectedBoxs();

        Map<Integer, Set<String>> map = new HashMap<>();

        for (String s : selectedBoxs) {
            String[] arr = s.split(",");
            Integer roomId = Integer.parseInt(arr[0]);
            Set<String> dTypeSet = map.get(roomId);
            if(dTypeSet == null){
                dTypeSet = new HashSet<>();
            }
            dTypeSet.add(DeviceTool.getDeviceType(Integer.parseInt(arr[1])));
            // Stores the set back whether it was new or already present.
            map.put(roomId, dTypeSet);
        }

        Set<Integer> integers = map.keySet();
        // Commands follow HashMap key order, not selection order.
        Iterator<Integer> iterator = integers.iterator();
        List<SiteCommand> list = new ArrayList<>();

        while (iterator.hasNext()) {
            SiteCommand siteCommand = new SiteCommand();
            Integer roomId = iterator.next();
            siteCommand.setRoomId(roomId);
            siteCommand.setDevTypes(new ArrayList<>(map.get(roomId)));
            list.add(siteCommand);
        }

        // Clears the list returned by getSelectedBoxs on every call, including when nothing was
        // selected.
        mZoneView.getSelectedBoxs().clear();
        return list;
    }


}
