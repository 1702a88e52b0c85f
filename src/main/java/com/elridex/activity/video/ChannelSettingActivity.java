/*
 * Shows each camera channel of one device in a list and lets the user rename a channel. The device
 * arrives as the "device_serial" extra that actionStart puts. init takes the device's camera list,
 * and the activity and MainAdapter then share that one list instance. A row tap stores its
 * position and opens a name dialog, and onEditNameDone checks the name and sends the change for
 * that row's cover id. handleUser redraws a row when it gets act 80 for one of these cameras, and
 * each redraw reloads the name and the cover image.
 */
package com.elridex.activity.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.base.BaseActivity;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.GlideApp;
import com.elridex.tool.VideoTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.FileUtil;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChannelSettingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private List<EZCameraInfo> mList;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MainAdapter mAdapter;

    /**
     * Position of the row tapped last; it is -1 until onItemClick runs. onEditNameDone reads it,
     * so the dialog must only be opened from a row tap.
     */
    private int mCurOperationPos = -1;

    private EZDeviceInfo mEZDeviceInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_setting);

        // initUI must run first because it binds mRecyclerView, which init uses.
        this.initUI();
        this.init();
    }

    @Override
    protected void initUI() {

        ButterKnife.bind(this);

        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        tvTitle.setText("通道号设置");

    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        EZDeviceInfo deviceInfo = getIntent().getParcelableExtra("device_serial");
        mEZDeviceInfo = deviceInfo;

        // A device with no camera list gets an empty list, so the adapter and the index lookups in
        // onItemClick and handleUser always have a list to work on.
        if (deviceInfo.getCameraInfoList() != null) {
            mList = deviceInfo.getCameraInfoList();
        } else {
            mList = new ArrayList<>(0);
        }
        mAdapter = new MainAdapter(mList);
        // convert builds each cover id from the device, so the adapter must have it before any row
        // is bound; this is why the call comes before setAdapter.
        mAdapter.setDeviceInfo(deviceInfo);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mCurOperationPos = position;
        EZCameraInfo ezCameraInfo = mList.get(position);
        String name = VideoTool.getChannelName(ezCameraInfo.getDeviceSerial(), ezCameraInfo.getCameraNo(), ezCameraInfo.getCameraName());
        showEditNameDialog(this, "修改通道号名称", null, name, false);
    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        // Returns true, which closes the dialog, only after the command is sent. An empty or
        // already used name shows a toast and keeps the dialog open for another try.
        boolean dismiss = false;
        if (TextUtils.isEmpty(newName)) {
            showToast("通道号名称不能为空");
        } else {
            if (VideoTool.isChannelNameExist(newName)) {
                showToast("通道号名称已存在");
            } else {
                EZCameraInfo ezCameraInfo = mList.get(mCurOperationPos);
                // The command is keyed by the cover id, which comes from the device and the camera
                // number, not by the list position.
                String coverId = VideoTool.getMonitorCoverId(mEZDeviceInfo, ezCameraInfo.getCameraNo());
                CommandUtils.sendVideoDeviceChangeInfo(coverId, newName, false);
                dismiss = true;
            }
        }
        return dismiss;
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        switch (user.getAct()) {
            case 80:
                // A result of -1 means the device id is not in this list, so no row is redrawn.
                int pos = CommonUtils.getPosInCameraInfoList(user.getDevId(), mList);
                if (pos != -1) {
                    mAdapter.notifyItemChanged(pos);
                }
                break;
            default:
                break;
        }
    }

    public static void actionStart(Context context, EZDeviceInfo deviceInfo) {
        Intent intent = new Intent(context, ChannelSettingActivity.class);
        intent.putExtra("device_serial", deviceInfo);
        context.startActivity(intent);
    }

    private class MainAdapter extends BaseQuickAdapter<EZCameraInfo, BaseViewHolder> {

        private EZDeviceInfo mDeviceInfo;

        public MainAdapter(@Nullable List<EZCameraInfo> data) {
            super(R.layout.item_channel_setting, data);
        }

        public void setDeviceInfo(EZDeviceInfo deviceInfo) {
            this.mDeviceInfo = deviceInfo;
        }

        @Override
        protected void convert(BaseViewHolder helper, EZCameraInfo item) {
            helper.setText(R.id.tv_item_channel_setting_name, VideoTool.getChannelName(item.getDeviceSerial(),
                    item.getCameraNo(), item.getCameraName()));

            // If DataCenter holds a mark for this cover id, the saved cover file is shown with the
            // mark as Glide's signature. A new mark then makes Glide reload the file instead of
            // reusing the cached image for the same path. Otherwise the camera's own cover is
            // loaded.
            String coverId = VideoTool.getMonitorCoverId(mDeviceInfo, item.getCameraNo());
            String updateMark = DataCenter.getInstance().getMonitorCovers().get(coverId);

            if (updateMark != null) {
                GlideApp.with(ChannelSettingActivity.this)
                        .load(Uri.fromFile(new File(FileUtil.getMonitorCoverFilePath(coverId))))
                        .signature(new ObjectKey(updateMark))
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_item_channel_setting_icon));
            } else {
                GlideApp.with(ChannelSettingActivity.this)
                        .load(item.getCameraCover())
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_item_channel_setting_icon));
            }

        }
    }

}
