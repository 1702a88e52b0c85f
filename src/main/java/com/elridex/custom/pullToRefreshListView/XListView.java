/*
 * A ListView whose header row grows as the finger drags down to trigger a refresh, and whose
 * footer row triggers load-more when clicked or when the list is scrolled to the end. onTouchEvent
 * tracks raw Y between move events and changes the header's layout height by half the finger
 * distance. Releasing past mRefreshHeight enters the refreshing state and calls onRefresh; a
 * shorter pull collapses the header. mIsRefreshing and mIsLoading stay set until the caller calls
 * stopRefresh or stopLoadMore, and a load cannot start while either flag is set.
 */
package com.elridex.custom.pullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 支持下拉刷新、上拉加载更多的ListView。
 * 刷新头是第一个 header（列表位置 0），数据项从位置 1 开始
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * For example, a 100 px finger move adds 50 px to the header height.
     */
    private static final float PULL_RATIO = 0.5f;  // 手指移动与头部伸出的比例

    /**
     * The pull is shown through this view's layout height, not its position. A height of 0 hides
     * it, and getHeaderHeight and setHeaderHeight read and write that height directly.
     */
    private final LinearLayout mHeaderView;        // 高度随下拉变化的容器
    private final TextView mTvHeaderHint;
    private final TextView mTvHeaderTime;
    private final ProgressBar mPbHeader;
    private final TextView mFooterView;
    /**
     * This is the header height at which a release starts a refresh, and the height the header is
     * held at while refreshing. It is 60 dp, so 120 px at density 2.
     */
    private final int mRefreshHeight;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mEnableAutoLoad;
    private boolean mIsRefreshing;
    private boolean mIsLoading;
    private boolean mFooterAdded;
    /**
     * The value -1 means no gesture is being tracked. It is reset on up and cancel, so the next
     * event seeds it from its own raw Y.
     */
    private float mLastY = -1;

    private IXListViewListener mListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);
        int padding = (int) (8 * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mPbHeader = new ProgressBar(context);
        mPbHeader.setVisibility(View.GONE);
        mHeaderView.addView(mPbHeader, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding(padding, 0, padding, 0);
        mTvHeaderHint = new TextView(context);
        mTvHeaderTime = new TextView(context);
        mTvHeaderTime.setTextSize(12);
        texts.addView(mTvHeaderHint);
        texts.addView(mTvHeaderTime);
        mHeaderView.addView(texts);
        // Height 0 keeps the header collapsed until a pull. setHeaderHeight depends on these
        // layout params being set here.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added first and is not selectable, so it sits at list position 0. The
        // getFirstVisiblePosition() == 0 check in onTouchEvent relies on this.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding * 2, padding, padding * 2);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The view registers itself as the scroll listener so onScroll can trigger auto-load.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 开启时在列表底部加上"查看更多"
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // The mFooterAdded guard keeps repeated calls from adding the footer twice or removing one
        // that is not attached.
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    /**
     * 滚动到底部时自动加载更多
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * 设置头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mTvHeaderTime.setText(time);
    }

    public void stopRefresh() {
        // Extra calls do nothing. mIsRefreshing is cleared before setHeaderHeight(0), so the hint
        // text reverts to the pull prompt.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mPbHeader.setVisibility(View.GONE);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mIsLoading) {
            mIsLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights clamp to 0, so dragging up past the top just closes the header. The
        // hint is left alone while refreshing so the refreshing text stays. Example at density 2:
        // a height of 130 is at least 120, so it shows the release prompt.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        if (!mIsRefreshing) {
            mTvHeaderHint.setText(lp.height >= mRefreshHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // A load is refused during a refresh or while a load is running. Repeated onScroll calls
        // at the bottom therefore call onLoadMore only once until stopLoadMore.
        if (mEnablePullLoad && !mIsLoading && !mIsRefreshing) {
            mIsLoading = true;
            mFooterView.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A move that arrives without a preceding DOWN seeds mLastY here, so its delta is 0
        // instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉或头部已露出时，拉伸头部
                if (mEnablePullRefresh && !mIsRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Once the header shows, upward moves (negative delta) shrink it as well,
                    // because the header-height test still holds. For example, a delta of 40 px
                    // grows the header by 20 px.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY * PULL_RATIO));
                    // Keeps the list pinned to the top while the header grows.
                    setSelection(0);
                    // A cancel copy is sent to the ListView so its own scroll and press handling
                    // ends. Returning true keeps this move from scrolling the list.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // If the header is at zero height, release does nothing here. Otherwise a height
                // of at least mRefreshHeight starts a refresh, and anything shorter collapses the
                // header.
                if (!mIsRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= mRefreshHeight) {
                        mIsRefreshing = true;
                        // mIsRefreshing is already true, so setHeaderHeight does not touch the
                        // hint. At density 2 a 150 px pull settles to 120 px.
                        setHeaderHeight(mRefreshHeight);
                        mTvHeaderHint.setText("正在刷新...");
                        mPbHeader.setVisibility(View.VISIBLE);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the header and footer rows. The condition holds once the last row is
        // visible, for example first 5 + visible 10 >= total 15.
        if (mEnableAutoLoad && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * 下拉刷新和上拉加载的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
