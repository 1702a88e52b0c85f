/*
 * Shows one day's logs for two tabs, security alarm logs and butler program logs, in a
 * pull-to-refresh list whose views, adapters, lists and selected date live on JournalPresenter.
 * The fragment hands its views to the presenter, forwards lifecycle and date clicks to it, and on
 * a tab switch swaps the RecyclerView's adapter and refreshes only when needed. Tapping an alarm
 * row whose sensor has a bound camera fetches that camera through EZOpenSDK on an io thread and
 * opens PlayBackActivity slightly before the alarm time. The presenter's mCurrentClickMonitorItem
 * marks a lookup in progress: it is set before the lookup, cleared on each outcome, and blocks
 * other taps until then.
 */
package com.elridex.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ajguan.library.EasyRefreshLayout;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elridex.activity.video.PlayBackActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.log.AlarmLogInfo;
import com.elridex.bean.log.ProgramLogInfo;
import com.elridex.presenter.JournalPresenter;
import com.elridex.smarthome.R;
import com.elridex.tool.SensorTool;
import com.elridex.tool.VideoTool;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;
import com.elridex.util.TimeUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class JournalFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        JournalPresenter.OnJournalView {
    @BindView(R.id.tv_device_list_frag_tab_device)
    TextView mTvSecurity;
    @BindView(R.id.tv_device_list_frag_tab_sensor)
    TextView mTvButler;

    /**
     * Created with the fragment, so lists and the selected date last as long as this fragment
     * object does.
     */
    private JournalPresenter mPresenter = new JournalPresenter(this);

    /**
     * Holds the most recent camera lookup so onDestroy can cancel it.
     */
    private Disposable mDeviceInfoDisposable;

    public static JournalFragment newInstance(boolean isShowTab) {
        Bundle args = new Bundle();
        // Read back in initUI, where a missing key counts as true.
        args.putBoolean("KEY_BOOLEAN_1", isShowTab);
        JournalFragment fragment = new JournalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, view binding and presenter setup happen only
        // on the first call and later calls reuse the same view and state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_journal, container, false);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending lookup so its callbacks do not start playback or touch views after the
        // fragment is gone.
        if (mDeviceInfoDisposable != null) {
            mDeviceInfoDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initUI(View view) {
        // Must run first: the tab TextViews used just below are filled in by this binding.
        ButterKnife.bind(this, view);

        mTvSecurity.setSelected(true);
        mTvButler.setSelected(false);
        mTvSecurity.setText("安防");
        mTvButler.setText("管家");

        // onCreateView calls init() right after this method, so these presenter fields are already
        // set when mPresenter.init() runs.
        mPresenter.mEasyRefreshLayout = getViewById(view, R.id.easyRefreshLayout);
        mPresenter.mRecyclerView = getViewById(view, R.id.recyclerView);
        mPresenter.mTvJournalDate = getViewById(view, R.id.tv_journal_date);
        mPresenter.mLLayoutContentEmptyTip = getViewById(view, R.id.com_llayout_content_empty_tip);

        getViewById(view, R.id.tv_include_monitor_journal_title).setVisibility(View.GONE);

        if (getArguments() != null) {
            // The tab row is hidden only when the flag was explicitly false; with no arguments at
            // all it stays visible.
            boolean isShowTab = getArguments().getBoolean("KEY_BOOLEAN_1", true);
            if (!isShowTab) {
                getViewById(view, R.id.rlayout_device_list_tab).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void init() {
        mPresenter.init();
        // Only the security adapter gets this listener, so onItemChildClick always indexes into
        // mPresenter.mList.
        mPresenter.mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        mPresenter.initDataOnlyOnce();
    }


    @OnClick(R.id.tv_device_list_frag_tab_device)
    void clickSecurity() {
        // Tapping the tab that is already selected does nothing.
        if (!mTvSecurity.isSelected()) {
            CommonUtils.setViewsSingleSelected(mTvSecurity, mTvSecurity, mTvButler);
            mPresenter.mEasyRefreshLayout.setVisibility(View.VISIBLE);
            mPresenter.mLLayoutContentEmptyTip.setVisibility(View.GONE);
            mPresenter.mIsCurrentShowSafetyLog = true;
            mPresenter.mRecyclerView.setAdapter(mPresenter.mAdapter);
            //如果第一个日志的日期和当前选择的日期相同，不刷新
            if (mPresenter.mList.size() > 0) {
                AlarmLogInfo alarmLogInfo = mPresenter.mList.get(0);
                // Log times are in seconds and are scaled to milliseconds for Date, e.g. 120
                // becomes Date(120000); a matching day means the cached list already belongs to
                // the selected date.
                if (!TimeUtil.isDateEqual(mPresenter.mCurrentPlayBackDate, new Date(alarmLogInfo.getTime() * 1000L))) {
                    mPresenter.mEasyRefreshLayout.autoRefresh(0);
                } else {
                    Log.e(TAG, ">>>>>>>clickSecurity: 日期相同，不刷新");
                }
            } else {
                // With no cached logs there is nothing to compare, so it always refreshes.
                mPresenter.mEasyRefreshLayout.autoRefresh(0);
            }
        }
    }

    @OnClick(R.id.tv_device_list_frag_tab_sensor)
    void clickButler() {
        // Same steps as clickSecurity, applied to the butler list and adapter, with
        // mIsCurrentShowSafetyLog set to false.
        if (!mTvButler.isSelected()) {
            CommonUtils.setViewsSingleSelected(mTvButler, mTvSecurity, mTvButler);
            mPresenter.mEasyRefreshLayout.setVisibility(View.VISIBLE);
            mPresenter.mLLayoutContentEmptyTip.setVisibility(View.GONE);
            mPresenter.mIsCurrentShowSafetyLog = false;
            mPresenter.mRecyclerView.setAdapter(mPresenter.mButlerLogAdapter);
            //如果第一个日志的日期和当前选择的日期相同，不刷新
            if (mPresenter.mButlerLogList.size() > 0) {
                ProgramLogInfo programLogInfo = mPresenter.mButlerLogList.get(0);
                if (!TimeUtil.isDateEqual(mPresenter.mCurrentPlayBackDate, new Date(programLogInfo.getTime() * 1000L))) {
                    mPresenter.mEasyRefreshLayout.autoRefresh(0);
                } else {
                    Log.e(TAG, ">>>>>>>clickButler: 日期相同，不刷新");
                }
            } else {
                mPresenter.mEasyRefreshLayout.autoRefresh(0);
            }
        }
    }

    @OnClick(R.id.iv_journal_date_last)
    void clickPlayBackDateLast() {
        mPresenter.clickLastDay();
    }

    @OnClick(R.id.iv_journal_date_next)
    void clickPlayBackDateNext() {
        mPresenter.clickNextDay();
    }


    @OnClick(R.id.tv_journal_date)
    void clickSelectDate() {
        mPresenter.showDatePicker(getActivity());
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only one camera lookup can run at a time, so any tap during a lookup just shows a wait
        // message.
        if (mPresenter.mCurrentClickMonitorItem != null) {
            showToast("请稍等，正在查询相关摄像头");
        } else {
            AlarmLogInfo alarmLogInfo = mPresenter.mList.get(position);
            // Rows whose sensor has no bound camera are ignored without feedback.
            if (SensorTool.isBindMonitor(alarmLogInfo.getId())) {
                //操作太快时不处理
                if (!isOperationLimited(true)) {
                    //获取传感器id对应的摄像头序列号
                    Log.e(TAG, "onItemChildClick: 点击播放的传感触发时间：" +
                            TimeUtils.millis2String(alarmLogInfo.getTime() * 1000L));

                    // The pending item has to be set before the lookup starts, because both
                    // callbacks read it.
                    mPresenter.mCurrentClickMonitorItem = alarmLogInfo;
                    getDeviceInfo(SensorTool.getBindMonitorId(alarmLogInfo.getId()));

                    // Rebinds this row now that it is the pending item.
                    mPresenter.mAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    // 回放从触发时间之前多少秒开始
    private final int REDUCE_SECONDS = 30;

    private void getDeviceInfo(String serial) {
        Log.e(TAG, ">>>>>>>>>>>>>>getDeviceInfo: 查询视频设备信息：serial=" + serial);
        // A bound id with a comma is treated as a hard-disk recorder entry; only its serial part
        // is sent to the SDK, and the part after the comma is read later as the channel number.
        if (serial.contains(",")) {
            Log.e(TAG, "getDeviceInfo: nvr—>" + serial);
            serial = VideoTool.getNvrSerial(serial);
        }

        mDeviceInfoDisposable = Observable
                .just(serial)
                .map(new Function<String, EZDeviceInfo>() {
                    @Override
                    public EZDeviceInfo apply(@NonNull String s) throws Exception {
                        // A blocking SDK call, which is why subscribeOn moves it to the io
                        // scheduler; results come back on the main thread for the UI work.
                        return EZOpenSDK.getInstance().getDeviceInfo(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EZDeviceInfo>() {
                               @Override
                               public void accept(EZDeviceInfo ezDeviceInfo) throws Exception {
                                   // Copied to a local first because resetPlaybackWaitState on the
                                   // next line sets the presenter field to null.
                                   AlarmLogInfo alarmLogInfo = mPresenter.mCurrentClickMonitorItem;
                                   resetPlaybackWaitState();
                                   //非nvr，或nvr通道存在，启动回放页面
                                   String bindMonitorId = SensorTool.getBindMonitorId(alarmLogInfo.getId());
                                   if (bindMonitorId.contains(",")) {
                                       String[] split = bindMonitorId.split(",");
                                       Log.e(TAG, "accept: 检查nvr通道号是否存在：" + bindMonitorId);
                                       // For a recorder binding, split[1] is parsed as the
                                       // channel; if the device reports no camera on that channel,
                                       // the binding is removed and the list redrawn instead of
                                       // opening playback.
                                       if (VideoTool.getCameraInfo(ezDeviceInfo, Integer.valueOf(split[1])) == null) {
                                           //通道号无效，清除绑定
                                           showToast("硬盘录像机通道号无效");
                                           SensorTool.clearBindMonitor(alarmLogInfo.getId());
                                           mPresenter.mAdapter.notifyDataSetChanged();
                                           return;
                                       }
                                   }
                                   if (VideoTool.isNvr(ezDeviceInfo)) {
                                       // The start time is REDUCE_SECONDS before the alarm, in
                                       // milliseconds: an alarm at 1000 seconds gives (1000 - 30)
                                       // * 1000 = 970000.
                                       PlayBackActivity.actionStart(
                                               getActivity(),
                                               ezDeviceInfo,
                                               VideoTool.getNvrChannelNo(SensorTool.getBindMonitorId(alarmLogInfo.getId())),
                                               (alarmLogInfo.getTime() - REDUCE_SECONDS) * 1000L);
                                   } else {
                                       // A plain camera has no channel, so null is passed in place
                                       // of the channel number.
                                       PlayBackActivity.actionStart(
                                               getActivity(),
                                               ezDeviceInfo,
                                               null,
                                               (alarmLogInfo.getTime() - REDUCE_SECONDS) * 1000L);
                                   }
                               }
                           },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors that are not SDK exceptions carry no error code, so they
                                // get a generic failure message and an early reset.
                                if (!(throwable instanceof BaseException)) {
                                    Log.e(TAG, "!!!!!!!!!!!!!accept: 回放异常：" + throwable);
                                    showToast("回放失败");
                                    resetPlaybackWaitState();
                                    return;
                                }
                                BaseException baseE = (BaseException) throwable;
                                Log.e(TAG, "!!!!!!!!!!!!!accept: 回放异常：code=" + baseE.getErrorCode() + "msg=" + baseE.getMessage());

                                switch (baseE.getErrorCode()) {
                                    // For error code 120018 the code treats the bound camera as
                                    // missing: it shows a toast and removes the sensor's binding.
                                    case 120018:
                                        Log.e(TAG, "accept: 该摄像头不存在,清理传感器绑定的摄像头id，刷新列表");
                                        showToast("该摄像头不存在");
                                        // This still reads mCurrentClickMonitorItem, so
                                        // resetPlaybackWaitState must stay after the switch.
                                        SensorTool.clearBindMonitor(mPresenter.mCurrentClickMonitorItem.getId());
                                        mPresenter.mAdapter.notifyDataSetChanged();
                                        break;
                                    default:
                                        showToast("回放失败");
                                        break;
                                }

                                resetPlaybackWaitState();
                            }
                        });
    }

    /**
     * Clears the lookup-in-progress marker and redraws its row, so the list can take taps again.
     * The row is found by the pending item's time in mList; when that returns -1, only the marker
     * is cleared.
     */
    private void resetPlaybackWaitState() {
        if (mPresenter.mCurrentClickMonitorItem != null) {
            int pos = CommonUtils.getPosInAlarmLogInfoList(mPresenter.mCurrentClickMonitorItem.getTime(), mPresenter.mList);
            mPresenter.mCurrentClickMonitorItem = null;
            if (pos != -1) {
                mPresenter.mAdapter.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public void onToast(String content) {
        // Lets the presenter show its messages through the fragment's own toast.
        showToast(content);
    }

    @Override
    public void onHead(String text) {

    }

    @Override
    public void onLoading(boolean isLoading) {

    }
}
