/*
 * ListView whose rows can be swiped left to show a menu. setAdapter wraps the given adapter in
 * MenuAdapter, which puts each row view inside a SwipeMenuLayout and builds its menu through the
 * SwipeMenuCreator. On ACTION_DOWN the touch handling records the row under the finger and closes
 * any other open row. Once the horizontal move passes the touch slop and beats the vertical one,
 * it takes over the gesture, moves that row's offset with the finger, and opens or closes the row
 * on release. mOpenedLayout remembers the row left open so the next press elsewhere closes it.
 */
package com.elridex.custom.ex_swipeLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 每行可向左滑出菜单的ListView：setAdapter 时把每行包进 SwipeMenuLayout，
 * 菜单由 SwipeMenuCreator 创建；同一时间只有一行是打开的
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final int mTouchSlop;
    /**
     * The press point and the touched row's offset are saved at ACTION_DOWN, so a drag continues
     * from a partly open row.
     */
    private float mDownX, mDownY, mStartOffset;
    private boolean mSwiping;
    /**
     * The row under the current gesture, or null when the press is not on a SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchedLayout;
    private SwipeMenuLayout mOpenedLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Subtracting the first visible position turns the adapter position into a child
                // index. A press outside any row gives an index with no child, and getChildAt then
                // returns null, leaving mTouchedLayout null.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchedLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // 按下别的行时关闭已打开的菜单
                if (mOpenedLayout != null && mOpenedLayout != mTouchedLayout) {
                    mOpenedLayout.smoothClose();
                    mOpenedLayout = null;
                }
                mStartOffset = mTouchedLayout == null ? 0 : mTouchedLayout.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the touched row once a
                // horizontal swipe is detected.
                if (isSwiping(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isSwiping(ev)) {
                    // Moving the finger left raises the offset. Starting closed, a 120 px left
                    // drag gives offset 120, which setOffset clamps to the menu width.
                    mTouchedLayout.setOffset(mStartOffset + mDownX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // 滑出超过一半则打开，否则收回
                    if (mTouchedLayout.getOffset() > mTouchedLayout.getMenuWidth() / 2f) {
                        mTouchedLayout.smoothOpen();
                        mOpenedLayout = mTouchedLayout;
                    } else {
                        mTouchedLayout.smoothClose();
                        mOpenedLayout = null;
                    }
                    // 结束列表自身的按下状态，不触发行点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 按下的行可侧滑且手指横向移动超过阈值时进入侧滑
     */
    private boolean isSwiping(MotionEvent ev) {
        // Once swiping starts, the result stays true until ACTION_UP or ACTION_CANCEL clears
        // mSwiping.
        if (!mSwiping && mTouchedLayout != null && mTouchedLayout.isSwipeEnable()) {
            float dx = ev.getX() - mDownX;
            // The horizontal distance must pass the slop and beat the vertical distance, so mostly
            // vertical drags still scroll the list.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                // Stops ancestors from intercepting the rest of the swipe.
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return mSwiping;
    }

    /**
     * 包装原适配器：每行外面套一层 SwipeMenuLayout，其余调用都转给原适配器
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled row keeps its menu and click listeners. It is closed, and only its
            // content is refreshed, with the old content offered to the wrapped adapter as
            // convertView.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.close();
                layout.setContentView(mAdapter.getView(position, layout.getChildAt(0), parent));
            } else {
                // getItemViewType is forwarded, so ListView only recycles a layout into rows of
                // the same type, and the menu built here for that type still fits.
                SwipeMenu menu = new SwipeMenu(getContext(), mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
                final SwipeMenuLayout menuLayout = layout;
                List<View> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    final int index = i;
                    items.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuLayout.smoothClose();
                            if (mOnMenuItemClickListener != null) {
                                // The position is read from the layout at click time, because
                                // setPosition updates it each time the row is reused.
                                mOnMenuItemClickListener.onMenuItemClick(menuLayout.getPosition(), menuLayout.getMenu(), index);
                            }
                        }
                    });
                }
            }
            layout.setPosition(position);
            // Rows are swipeable unless the wrapped adapter is a BaseSwipListAdapter that turns
            // them off by position.
            layout.setSwipeEnable(!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notifications refresh
            // this list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * 菜单项点击回调
     *
     * @param position 行位置
     * @param index    菜单项序号
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
