/*
 * Shows the account's camera devices in a pull-to-refresh list and opens live view, playback or
 * settings screens when parts of a row are tapped. refreshCameraList fetches devices from the
 * EZOpenSDK on an IO thread. On the main thread it then replaces the shared mList, clears the
 * cached per-NVR adapters and notifies MainAdapter. MainAdapter draws a device with one camera as
 * a single tile, and any other device as a nested two-column grid driven by an NvrAdapter cached
 * by device serial. Both adapters send child clicks to onItemChildClick, while live-view results
 * and user events redraw one tile through updateItem.
 */
package com.elridex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elridex.activity.video.CameraSettingActivity;
import com.elridex.activity.video.PlayBackActivity;
import com.elridex.activity.video.RealPlayActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.NvrBean;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.DividerGridItemDecoration;
import com.elridex.tool.GlideApp;
import com.elridex.tool.VideoTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommonUtils;
import com.elridex.util.FileUtil;
import com.elridex.util.ScreenUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.easyRefreshLayout)
    EasyRefreshLayout mEasyRefreshLayout;
    /**
     * The same list instance is handed to MainAdapter in init, so it is changed in place (clear,
     * addAll, remove) rather than reassigned; reassigning it would leave the adapter showing the
     * old list.
     */
    private MainAdapter mAdapter;
    private List<EZDeviceInfo> mList;

    /**
     * Pull-to-refresh calls refreshCameraList, while load more fetches nothing new and only
     * redraws the current rows after a two-second delay.
     */
    private EasyRefreshLayout.EasyEvent mEasyEvent = new EasyRefreshLayout.EasyEvent() {
        @Override
        public void onLoadMore() {
            showToast("加载更多");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    showToast("加载完成");
                    mEasyRefreshLayout.loadMoreComplete();
                }
            }, 2000);
        }

        @Override
        public void onRefreshing() {
            refreshCameraList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView and returned again when the view is recreated, so
        // binding and init run only on the first inflation; running them twice would build a
        // second adapter and add a second refresh listener.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_video_list, container, false);
            initUI(mView);
            init();
        }

        return mView;
    }

    @Override
    protected void initUI(View view) {
        // Binding has to come before init, which reads mRecyclerView and mEasyRefreshLayout.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void init() {
        mList = new ArrayList<>();

        mAdapter = new MainAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        mEasyRefreshLayout.addEasyEvent(mEasyEvent);
        mEasyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        // The spinner is shown before the first fetch, and both callbacks of refreshCameraList end
        // with refreshComplete to hide it.
        mEasyRefreshLayout.setRefreshing(true);
        refreshCameraList();
    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        mEasyRefreshLayout.autoRefresh();

        // Each fetch clears mList and the NVR adapters before adding, so repeated calls replace
        // rows instead of duplicating them.
        refreshCameraList();
    }

    @Override
    protected void initData() {
        // Fills the list from VideoTool's device store without calling the SDK. Unlike
        // refreshCameraList, it leaves the cached NVR adapters in place.
        mList.clear();
        mList.addAll(VideoTool.getDevices());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Requests page 0 with a page size of 10 from the SDK off the main thread, so devices beyond
     * the first ten are not fetched. The list is rebuilt on the main thread, and the spinner is
     * stopped on both success and error.
     */
    public void refreshCameraList() {

        Observable.create(new Observable.OnSubscribe<List<EZDeviceInfo>>() {
            @Override
            public void call(Subscriber<? super List<EZDeviceInfo>> subscriber) {
                List<EZDeviceInfo> ezDeviceInfo = null;
                try {
                    // A BaseException is reported as an error, so the list below is left as it was.
                    ezDeviceInfo = EZOpenSDK.getInstance().getDeviceList(0, 10);
                } catch (BaseException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(ezDeviceInfo);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EZDeviceInfo>>() {
            @Override
            public void call(List<EZDeviceInfo> ezDeviceInfos) {
                mList.clear();
                // Cached NVR adapters are dropped so MainAdapter.convert builds new ones from the
                // fresh camera lists instead of reusing old channels stored under the same serial.
                mAdapter.getNvrAdapters().clear();

                // A null or empty result leaves the list empty but still updates the device map
                // and redraws, so devices no longer returned disappear from the screen.
                if (ezDeviceInfos != null && ezDeviceInfos.size() > 0) {
                    mList.addAll(VideoTool.getSorted(ezDeviceInfos));
                }

                // VideoTool's device map is rebuilt from the sorted mList, and this also happens
                // when mList is empty.
                VideoTool.updateDeviceMap(mList);

                mAdapter.notifyDataSetChanged();
                mEasyRefreshLayout.refreshComplete();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast("获取设备列表失败");
                mEasyRefreshLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // When isOperationLimited(false) is true, taps from both the top-level list and every
        // nested grid are ignored.
        if (isOperationLimited(false)) {
            return;
        }

        // Clicks from MainAdapter are indexed into mList. Clicks from an NvrAdapter come from a
        // nested grid, so the position is read from that adapter's own NvrBean data.
        if (adapter == mAdapter) {
            EZDeviceInfo deviceInfo = mList.get(position);

            switch (view.getId()) {
                case R.id.iv_item_video_list_bg:
                    // Status 1 is the only value that opens a player; any other status shows a
                    // toast and starts a refresh, so the row can catch up with the device's state.
                    if (deviceInfo.getStatus() != 1) {
                        showToast("该摄像头离线了...");
                        mEasyEvent.onRefreshing();
                        return;
                    }
                    if (VideoTool.isNvr(deviceInfo)) {
                        RealPlayActivity.actionStart(getActivity(), deviceInfo, deviceInfo.getCameraInfoList().get(2).getCameraNo());
                    } else {
                        // Single-camera live view is started for a result, which onActivityResult
                        // uses to redraw that tile's cover; the NVR branch is started without a
                        // result.
                        RealPlayActivity.actionStartForResult(VideoListFragment.this, AppConstant.RQ_CODE_MONITOR_LIST_FRAG_CAPTURE, deviceInfo, null);
                    }
                    break;
                case R.id.iv_item_video_list_playback:
                    if (deviceInfo.getStatus() != 1) {
                        showToast("该摄像头离线了...");
                        mEasyEvent.onRefreshing();
                        return;
                    }
                    if (VideoTool.isNvr(deviceInfo)) {
                        // NVR playback starts at a time parsed from a constant string, while
                        // single cameras pass null for both channel and start time.
                        long startTime = TimeUtils.string2Millis("2017-09-14 10:00:00");
                        PlayBackActivity.actionStart(getActivity(), deviceInfo, deviceInfo.getCameraInfoList().get(2).getCameraNo(), startTime);
                    } else {
                        PlayBackActivity.actionStart(getActivity(), deviceInfo, null, null);
                    }

                    break;
                // Settings open without a status check, so they stay reachable for offline
                // devices; tapping the NVR header name opens them in NVR mode instead.
                case R.id.iv_item_video_list_setting:
                    CameraSettingActivity.actionStart(getActivity(), deviceInfo, CameraSettingActivity.ACTION_TYPE_CAMERA);
                    break;
                case R.id.tv_view_nvr_monitor_name:
                    CameraSettingActivity.actionStart(getActivity(), deviceInfo, CameraSettingActivity.ACTION_TYPE_NVR);
                    break;
            }
        } else {
            // Besides mAdapter, only adapters built by createNvrAdapter report to this listener,
            // so the items here are NvrBean.
            NvrBean nvrBean = (NvrBean) adapter.getData().get(position);
            // The parent device's status is checked once for every click in the grid, before the
            // view id is looked at.
            if (nvrBean.getDeviceInfo().getStatus() != 1) {
                showToast("该摄像头离线了...");
                mEasyEvent.onRefreshing();
                return;
            }
            switch (view.getId()) {
                case R.id.iv_item_video_list_bg:
                    RealPlayActivity.actionStartForResult(VideoListFragment.this, AppConstant.RQ_CODE_MONITOR_LIST_FRAG_CAPTURE, nvrBean.getDeviceInfo(), nvrBean.getChannelNo());
                    break;
                case R.id.iv_item_video_list_playback:
                    PlayBackActivity.actionStart(getActivity(), nvrBean.getDeviceInfo(), nvrBean.getChannelNo(), null);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for the capture request code is handled, and the returned
        // intent is read for the cover id under KEY_ID.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConstant.RQ_CODE_MONITOR_LIST_FRAG_CAPTURE) {
                final String monitorCoverId = data.getStringExtra("KEY_ID");
                // updateItem runs 1500 ms after the result arrives, posted through a new Handler
                // on the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateItem(monitorCoverId);
                    }
                }, 1500);
            }
        }
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        // Act 50 removes the matching device row with notifyItemRemoved, and act 80 redraws the
        // matching tile through updateItem. Other acts get only the base handling.
        switch (user.getAct()) {
            case 50: {
                int pos = CommonUtils.getPosInEZDeviceInfoList(user.getDevId(), mList);
                if (pos != -1) {
                    mList.remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                }
                break;
            }
            case 80:
                updateItem(user.getDevId());
                break;
        }
    }

    /**
     * Looks up the id among top-level devices first and redraws that row. If it is not there, the
     * method searches each cached NvrAdapter's channels and redraws the first match only. A redraw
     * re-runs convert, which reloads the cover, and an id with no match changes nothing.
     */
    private void updateItem(String channelId) {
        int pos = CommonUtils.getPosInEZDeviceInfoList(channelId, mList);
        if (pos != -1) {
            mAdapter.notifyItemChanged(pos);
        } else {
            Map<String, NvrAdapter> nvrAdapters = mAdapter.getNvrAdapters();
            if (nvrAdapters.size() > 0) {
                List<NvrAdapter> nvrAdapterList = new ArrayList<>(nvrAdapters.values());
                for (NvrAdapter nvrAdapter : nvrAdapterList) {
                    pos = CommonUtils.getPosInNvrBeanList(channelId, nvrAdapter.getData());
                    if (pos != -1) {
                        nvrAdapter.notifyItemChanged(pos);
                        Log.e(TAG, "updateItem: 更新nvr行：" + pos);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds one NvrBean per camera, in the SDK's list order, each holding its parent device so a
     * click can check that device's status. The adapter sends clicks back to this fragment, as
     * MainAdapter does.
     */
    private NvrAdapter createNvrAdapter(EZDeviceInfo ezDeviceInfo) {
        List<NvrBean> list = new ArrayList<>(ezDeviceInfo.getCameraInfoList().size());
        for (int i = 0; i < ezDeviceInfo.getCameraInfoList().size(); i++) {
            EZCameraInfo cameraInfo = ezDeviceInfo.getCameraInfoList().get(i);
            NvrBean nvrBean = new NvrBean();
            nvrBean.setChannelNo(cameraInfo.getCameraNo());
            nvrBean.setName(cameraInfo.getCameraName());
            nvrBean.setDeviceInfo(ezDeviceInfo);
            nvrBean.setCameraInfo(cameraInfo);
            list.add(nvrBean);
        }
        NvrAdapter nvrAdapter = new NvrAdapter(list);
        nvrAdapter.setOnItemChildClickListener(VideoListFragment.this);
        return nvrAdapter;
    }

    /**
     * Draws each NVR channel as a grid tile with the single-camera item layout, hiding the name
     * and settings icon and putting the channel name in the state text.
     */
    private class NvrAdapter extends BaseQuickAdapter<NvrBean, BaseViewHolder> {

        private RelativeLayout mRLayoutItemContainer;
        /**
         * Starting height guess for a half-screen-wide 16:9 tile: a 1080-pixel screen gives
         * 1080*9/16 = 607, then /2 = 303 pixels.
         */
        private int mItemHeight = ScreenUtils.getScreenWidth(getContext()) * 9 / 16 / 2;
        private boolean mIsObtainItemHeight;

        public NvrAdapter(@Nullable List<NvrBean> data) {
            super(R.layout.item_video_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NvrBean item) {
            // Once a container reports a measured width, that width replaces the guess and is
            // kept; a 540-pixel tile gives 540*9/16 = 303. While the width reads 0, every bind
            // keeps using the guess.
            if (!mIsObtainItemHeight) {
                mRLayoutItemContainer = helper.getView(R.id.rlayout_item_video_list_container);
                int width = mRLayoutItemContainer.getMeasuredWidth();
                if (width != 0) {
                    mItemHeight = mRLayoutItemContainer.getMeasuredWidth() * 9 / 16;
                    Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>convert: 高度确定，重新布局");
                    mIsObtainItemHeight = true;
                }
            }
            // The container is fetched again here because the block above stops running once the
            // height is known.
            mRLayoutItemContainer = helper.getView(R.id.rlayout_item_video_list_container);
            ViewGroup.LayoutParams layoutParams = mRLayoutItemContainer.getLayoutParams();
            layoutParams.height = mItemHeight;
            mRLayoutItemContainer.setLayoutParams(layoutParams);

            helper.setVisible(R.id.tv_item_video_list_name, false);
            helper.setVisible(R.id.iv_item_video_list_setting, false);


            helper.setText(R.id.tv_item_video_list_state, VideoTool.getChannelName(item.getDeviceInfo().getDeviceSerial(), item.getChannelNo(), item.getName()));

            // When DataCenter holds a tag for the cover id, the image is loaded from FileUtil's
            // cover path with the tag as its Glide signature, so a new tag gives a new cache key
            // and the file is read again. Without a tag, the camera's SDK cover is loaded.
            String monitorCoverId = VideoTool.getMonitorCoverId(item.getDeviceInfo(), item.getChannelNo());
            String tag = DataCenter.getInstance().getMonitorCovers().get(monitorCoverId);
            if (tag != null) {
                GlideApp.with(VideoListFragment.this).load(Uri.fromFile(new File(FileUtil.getMonitorCoverFilePath(monitorCoverId)))).signature(new ObjectKey(tag)).centerCrop().into((ImageView) helper.getView(R.id.iv_item_video_list_bg));
            } else {
                GlideApp.with(VideoListFragment.this).load(item.getCameraInfo().getCameraCover()).centerCrop().into((ImageView) helper.getView(R.id.iv_item_video_list_bg));
            }

            helper.addOnClickListener(R.id.iv_item_video_list_bg)
                    .addOnClickListener(R.id.iv_item_video_list_playback)
                    .addOnClickListener(R.id.iv_item_video_list_setting);
        }
    }

    /**
     * Renders the top-level device list with two row layouts chosen per device, and owns the
     * NvrAdapter cache used by the nested grids.
     */
    private class MainAdapter extends BaseQuickAdapter<EZDeviceInfo, BaseViewHolder> {

        private final int TYPE_MONITOR = 0;
        private final int TYPE_NVR = 1;
        private RelativeLayout mRLayoutItemContainer;
        /**
         * Full-width 16:9 tile height: a 1080-pixel screen gives 1080*9/16 = 607 pixels.
         */
        private final int mItemHeight = ScreenUtils.getScreenWidth(getContext()) * 9 / 16;
        /**
         * Keyed by device serial, this cache outlives binds, so a scrolled-back NVR row reuses the
         * same adapter and data; refreshCameraList clears it.
         */
        private Map<String, NvrAdapter> nvrAdapters = new HashMap<>();
        private DividerGridItemDecoration mGridItemDecoration = new DividerGridItemDecoration(getContext());

        public MainAdapter(@Nullable List<EZDeviceInfo> data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<EZDeviceInfo>() {
                @Override
                protected int getItemType(EZDeviceInfo ezDeviceInfo) {
                    // Exactly one camera means a single tile; zero or several cameras use the NVR
                    // layout.
                    return ezDeviceInfo.getCameraInfoList().size() == 1 ? TYPE_MONITOR : TYPE_NVR;
                }
            });
            getMultiTypeDelegate().registerItemType(TYPE_MONITOR, R.layout.item_video_list)
                    .registerItemType(TYPE_NVR, R.layout.view_nvr_monitor_list);
        }


        @Override
        protected void convert(BaseViewHolder helper, EZDeviceInfo item) {
            if (helper.getItemViewType() == TYPE_MONITOR) {
                mRLayoutItemContainer = helper.getView(R.id.rlayout_item_video_list_container);
                ViewGroup.LayoutParams layoutParams = mRLayoutItemContainer.getLayoutParams();
                layoutParams.height = mItemHeight;
                mRLayoutItemContainer.setLayoutParams(layoutParams);

                helper.setText(R.id.tv_item_video_list_name, VideoTool.getChannelName(item.getDeviceSerial(), null, item.getDeviceName()));

                String monitorCoverId = VideoTool.getMonitorCoverId(item, null);
                String tag = DataCenter.getInstance().getMonitorCovers().get(monitorCoverId);
                if (tag != null) {
                    GlideApp.with(VideoListFragment.this).load(Uri.fromFile(new File(FileUtil.getMonitorCoverFilePath(monitorCoverId)))).signature(new ObjectKey(tag)).centerCrop().into((ImageView) helper.getView(R.id.iv_item_video_list_bg));
                } else {
                    GlideApp.with(VideoListFragment.this).load(item.getDeviceCover()).centerCrop().into((ImageView) helper.getView(R.id.iv_item_video_list_bg));
                }

                if (item.getStatus() == 1) {
                    helper.setText(R.id.tv_item_video_list_state, "在线");
                } else {
                    helper.setText(R.id.tv_item_video_list_state, "离线");
                }

                helper.addOnClickListener(R.id.iv_item_video_list_bg)
                        .addOnClickListener(R.id.iv_item_video_list_playback)
                        .addOnClickListener(R.id.iv_item_video_list_setting);

            } else {
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                // A recycled NVR row already has an adapter, so the layout manager and divider are
                // added only on first use; adding them on every bind would stack decorations.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    recyclerView.addItemDecoration(mGridItemDecoration);
                }
                if (nvrAdapters.get(item.getDeviceSerial()) == null) {
                    NvrAdapter nvrAdapter = createNvrAdapter(item);
                    nvrAdapters.put(item.getDeviceSerial(), nvrAdapter);
                }
                // The adapter is set on every bind because a recycled row may still hold another
                // device's grid.
                recyclerView.setAdapter(nvrAdapters.get(item.getDeviceSerial()));
                helper.setText(R.id.tv_view_nvr_monitor_name, VideoTool.getChannelName(item.getDeviceSerial(), null, item.getDeviceName()));
                helper.addOnClickListener(R.id.tv_view_nvr_monitor_name);
            }
        }

        /**
         * Returns the live map, not a copy: refreshCameraList clears it and updateItem iterates
         * its values.
         */
        public Map<String, NvrAdapter> getNvrAdapters() {
            return nvrAdapters;
        }
    }
}
