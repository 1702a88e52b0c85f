/*
 * Drives a journal screen that shows one day of log entries in one of two lists: alarm entries in
 * mList through MainAdapter, or program entries in mButlerLogList through ButlerLogAdapter, chosen
 * by mIsCurrentShowSafetyLog. Every change of day, whether from the picker or the previous and
 * next buttons, goes through selectedDate, which calls initDataOnlyOnce to clear the active list
 * and request that day. Pull-to-refresh also calls initDataOnlyOnce, while load-more asks for the
 * page after the last shown entry. Replies reach onDataArrived, which appends them and ends the
 * refresh or load-more state, or shows the empty tip when the server reports no more data.
 */
package com.elridex.presenter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.base.BasePresenter;
import com.elridex.bean.log.AlarmLogInfo;
import com.elridex.bean.log.ProgramLogInfo;
import com.elridex.bean.request.ArrayBean;
import com.elridex.smarthome.R;
import com.elridex.tool.SensorTool;
import com.elridex.tool.VideoTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.Log;
import com.elridex.util.TimeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JournalPresenter extends BasePresenter {

    public List<AlarmLogInfo> mList = new ArrayList<>();
    public EasyRefreshLayout mEasyRefreshLayout;
    public MainAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public LinearLayout mLLayoutContentEmptyTip;
    /**
     * Entry whose monitor action is in progress; MainAdapter shows a progress bar instead of the
     * monitor icon on every row whose time equals this entry's time.
     */
    public AlarmLogInfo mCurrentClickMonitorItem;
    /**
     * Passed unchanged with every alarm log request, both the first page and each load-more page.
     */
    public String mMonitorBindSensorId;
    /**
     * End of the current day's query window in seconds, kept so each load-more request reuses the
     * same end while its start moves forward.
     */
    public long mQueryEndTime = 0;
    private final int PAGE_SIZE = 20;           //   日志更多加载刷新大小
    /**
     * Day being shown; it starts as now and is replaced only by selectedDate, after its validity
     * and same-day checks.
     */
    public Date mCurrentPlayBackDate = new Date();
    public TextView mTvJournalDate;
    //--------------------管家 日志---------------------
    public List<ProgramLogInfo> mButlerLogList = new ArrayList<>();
    public ButlerLogAdapter mButlerLogAdapter;
    /**
     * Selects which list, adapter and request command initDataOnlyOnce, loadMore and the
     * no-more-data handling act on.
     */
    public boolean mIsCurrentShowSafetyLog = true;      //  当前选择的是 安防日志

    /**
     * Pull-to-refresh reloads the current day from its start; load-more requests the page after
     * the last shown entry.
     */
    private EasyRefreshLayout.EasyEvent mEasyEvent = new EasyRefreshLayout.EasyEvent() {
        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public void onRefreshing() {
            initDataOnlyOnce();
        }
    };

    public JournalPresenter(OnJournalView callBack) {
        mListener = callBack;
    }

    @Override
    public void init() {
        super.init();
        // mEasyRefreshLayout, mRecyclerView and mTvJournalDate are used here directly, so they
        // must be assigned before init runs.
        mEasyRefreshLayout.addEasyEvent(mEasyEvent);
        mAdapter = new MainAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Only the alarm adapter is set on mRecyclerView here; the program adapter is just created
        // over mButlerLogList.
        mButlerLogAdapter = new ButlerLogAdapter(mButlerLogList);
        mTvJournalDate.setText(TimeUtils.millis2String(mCurrentPlayBackDate.getTime(), TimeUtil.DEFAULT_DATE_FORMAT));
    }

    @Override
    public void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        // Both bounds come from the current day through TimeUtil and are divided by 1000, turning
        // milliseconds into the seconds the requests use, e.g. 1,700,000,000,000 ms becomes
        // 1,700,000,000.
        long firstTime = TimeUtil.getDateBeginOrEnd(mCurrentPlayBackDate, 1).getTime() / 1000;
        mQueryEndTime = TimeUtil.getDateBeginOrEnd(mCurrentPlayBackDate, 0).getTime() / 1000;
        if (mIsCurrentShowSafetyLog) {
            // Clearing first matters: onDataArrived treats a reply as the first page only while
            // the list is empty, so a leftover list would make the new day's first page count as a
            // load-more page.
            mList.clear();
            mAdapter.notifyDataSetChanged();
            CommandUtils.sendSafetyLogReqCmd(firstTime, mQueryEndTime, mMonitorBindSensorId);
        } else {
            mButlerLogList.clear();
            mButlerLogAdapter.notifyDataSetChanged();
            CommandUtils.sendButlerLogReqCmd(firstTime, mQueryEndTime);
        }
    }

    public void showDatePicker(final Context activity) {
        final Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(mCurrentPlayBackDate);
        // No date-set listener is passed; the positive button below replaces the default one and
        // reads the picked date itself.
        DatePickerDialog dpd = new DatePickerDialog(activity, null, nowCalendar.get(Calendar.YEAR),
                nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
        dpd.setCancelable(true);
        dpd.setTitle("选择日期");
        dpd.setCanceledOnTouchOutside(true);
        dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DatePickerDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the dialog's picker is only reachable through its private field
                DatePicker dp = null;
                // getDeclaredFields searches only the fields declared on the dialog's runtime
                // class, not inherited ones.
                Field[] fields = dialog.getClass().getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);

                    if (field.getName().equals("mDatePicker")) {
                        try {
                            dp = (DatePicker) field.get(dialog);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                dp.clearFocus();
                // Only year, month and day are set, so the time of day stays that of the click;
                // Calendar and DatePicker both count months from zero, so getMonth passes straight
                // through.
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.set(Calendar.YEAR, dp.getYear());
                selectCalendar.set(Calendar.MONTH, dp.getMonth());
                selectCalendar.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
                selectedDate(selectCalendar.getTime());
            }
        });
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DatePickerDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dpd.show();
    }

    public void selectedDate(Date date) {
        // An invalid date only shows a toast and a same-day date only logs, so in both cases the
        // list and the query window stay as they are.
        if (!TimeUtil.isSelectedDateValid(date)) {
            getBaseView().onToast("选择日期无效");
        } else if (TimeUtil.isDateEqual(date, mCurrentPlayBackDate)) {
            Log.e(TAG, "selectedDate: 选择了相同的日期");
        } else {
            mCurrentPlayBackDate = date;
            initDataOnlyOnce();
            // The list is shown again and the empty tip hidden, undoing what a no-more-data reply
            // for the previous day may have done.
            mEasyRefreshLayout.setVisibility(View.VISIBLE);
            mLLayoutContentEmptyTip.setVisibility(View.GONE);
            mTvJournalDate.setText(TimeUtils.millis2String(date.getTime(), TimeUtil.DEFAULT_DATE_FORMAT));
            mEasyRefreshLayout.closeLoadView();
        }
    }

    public void clickLastDay() {
        // Steps one day through VideoTool and sends the result through selectedDate, so the same
        // validity and same-day checks apply; clickNextDay passes false instead of true.
        selectedDate(VideoTool.getLastOrNextDate(mCurrentPlayBackDate, true));
    }

    public void clickNextDay() {
        selectedDate(VideoTool.getLastOrNextDate(mCurrentPlayBackDate, false));
    }

    @Override
    public void onDataArrived(int cmd, Object data) {
        super.onDataArrived(cmd, data);
        switch (cmd) {
            case 6:
                // Command 6 carries an ArrayBean whose act value picks the branch: 1 carries
                // program entries, 2 alarm entries, and 10 only redraws the alarm list.
                ArrayBean arrayBean = (ArrayBean) data;
                switch (arrayBean.getAct()) {
                    case 1:
                        List<ProgramLogInfo> list = (List<ProgramLogInfo>) arrayBean.getList();
                        // An empty list means this is the first page after initDataOnlyOnce, so
                        // the refresh ends and load-more is set back to COMMON_MODEL in case an
                        // earlier no-more-data reply set it to NONE; otherwise the page ends a
                        // load-more.
                        if (mButlerLogList.size() == 0) {
                            mButlerLogAdapter.addData(list);
                            mEasyRefreshLayout.refreshComplete();
                            mEasyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        } else {
                            mButlerLogAdapter.addData(list);
                            mEasyRefreshLayout.loadMoreComplete();
                        }
                        break;
                    case 2:
                        List<AlarmLogInfo> list1 = (List<AlarmLogInfo>) arrayBean.getList();
                        if (mList.size() == 0) {
                            mAdapter.addData(list1);
                            mEasyRefreshLayout.refreshComplete();
                            mEasyRefreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                        } else {
                            mAdapter.addData(list1);
                            mEasyRefreshLayout.loadMoreComplete();
                        }
                        break;
                    case 10:
                        Log.d(TAG, "onDataArrived: 绑定关系更新");
                        // Redrawing makes MainAdapter call SensorTool.isBindMonitor again for each
                        // row's monitor icon.
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case 32:
                // Command 32 carries an int; only value 50 is handled, which ends load-more, turns
                // it off until the next first page, and shows a toast.
                int serverCode = (int) data;
                switch (serverCode) {
                    case 50:
                        mEasyRefreshLayout.loadMoreComplete();
                        mEasyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
                        showToast("没有更多数据了");
                        if (mIsCurrentShowSafetyLog) {
                            // If the active list is still empty, the day had no entries, so the
                            // refresh is ended and the empty tip replaces the list until
                            // selectedDate shows the list again.
                            if (mList.size() == 0) {
                                mEasyRefreshLayout.refreshComplete();
                                mEasyRefreshLayout.setVisibility(View.GONE);
                                mLLayoutContentEmptyTip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mButlerLogList.size() == 0) {
                                mEasyRefreshLayout.refreshComplete();
                                mEasyRefreshLayout.setVisibility(View.GONE);
                                mLLayoutContentEmptyTip.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Each page starts at the time of the last entry already shown and keeps mQueryEndTime as its
     * end, e.g. a last entry at 1,700,003,600 leads to a request from 1,700,003,600 to the stored
     * end; with an empty list nothing is sent.
     */
    public void loadMore() {
        if (mIsCurrentShowSafetyLog) {
            if (mList.size() != 0) {
                AlarmLogInfo alarmLogInfo = mList.get(mList.size() - 1);
                CommandUtils.sendSafetyLogReqCmd(alarmLogInfo.getTime(), mQueryEndTime, mMonitorBindSensorId);
            }
        } else {
            if (mButlerLogList.size() != 0) {
                ProgramLogInfo programLogInfo = mButlerLogList.get(mButlerLogList.size() - 1);
                CommandUtils.sendButlerLogReqCmd(programLogInfo.getTime(), mQueryEndTime);
            }
        }

    }

    /**
     * Shows program entries in the same row layout as the alarm list, using the second text line
     * and hiding the monitor icon.
     */
    public class ButlerLogAdapter extends BaseQuickAdapter<ProgramLogInfo, BaseViewHolder> {

        private final String BUTLER = "管家:";
        private final String NEXT_LINE = "\n";

        public ButlerLogAdapter(@Nullable List<ProgramLogInfo> data) {
            super(R.layout.item_journal_frag_security, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgramLogInfo item) {
            // Entry times are in seconds and are multiplied by 1000L so the formatter gets
            // milliseconds.
            helper.setText(R.id.tv_item_journal_security_time, TimeUtils.millis2String(item.getTime() * 1000L
                    , TimeUtil.DEFAULT_TIME_FORMAT));
            // The event text is the prefix, the entry name, a line break and the condition; the
            // action goes to the second text view.
            helper.setText(R.id.tv_item_journal_security_event,
                    BUTLER
                            + item.getName()
                            + NEXT_LINE + item.getCondition());
            helper.setText(R.id.tv_item_journal_security_event_2, item.getAction());
            helper.setVisible(R.id.tv_item_journal_security_event_2, true);
            helper.setVisible(R.id.iv_item_journal_security_monitor, false);
        }
    }

    /**
     * Shows alarm entries; each row's monitor icon is selected when SensorTool.isBindMonitor is
     * true for the entry's id.
     */
    public class MainAdapter extends BaseQuickAdapter<AlarmLogInfo, BaseViewHolder> {

        public MainAdapter(@Nullable List<AlarmLogInfo> data) {
            super(R.layout.item_journal_frag_security, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlarmLogInfo item) {
            helper.setText(R.id.tv_item_journal_security_time, TimeUtils.millis2String(item.getTime() * 1000L
                    , TimeUtil.DEFAULT_TIME_FORMAT));
            helper.setText(R.id.tv_item_journal_security_event, item.getInfo());

            // Rows are matched to mCurrentClickMonitorItem by time only, so every row with that
            // same time shows the progress bar.
            if (mCurrentClickMonitorItem != null && mCurrentClickMonitorItem.getTime() == item.getTime()) {
                helper.setVisible(R.id.pb_item_journal_security_monitor, true);
                helper.setVisible(R.id.iv_item_journal_security_monitor, false);
            } else {
                helper.setVisible(R.id.pb_item_journal_security_monitor, false);
                helper.setVisible(R.id.iv_item_journal_security_monitor, true);
                if (SensorTool.isBindMonitor(item.getId())) {
                    helper.getView(R.id.iv_item_journal_security_monitor).setSelected(true);
                } else {
                    helper.getView(R.id.iv_item_journal_security_monitor).setSelected(false);
                }
            }
            // Registers the icon as a child-click target, so clicks on it reach the adapter's
            // item-child click listener.
            helper.addOnClickListener(R.id.iv_item_journal_security_monitor);
        }
    }

    public interface OnJournalView extends OnBaseView {
    }

}
