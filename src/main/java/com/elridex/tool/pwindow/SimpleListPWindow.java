/*
 * Shows a popup with a vertical list of Bean names separated by dividers. Tapping a row closes the
 * popup and passes the code, row index and Bean to the listener. One ArrayList is created in
 * initUI and shared by the adapter and the click lookup, so it is only ever cleared and refilled.
 */
package com.elridex.tool.pwindow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表弹出窗口
 */
public class SimpleListPWindow extends CommonPopupWindow implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;

    private MainAdapter mAdapter;

    /**
     * The adapter renders this exact list, so an adapter position is also an index into it.
     */
    private List<CommonPopupWindow.Bean> mData;

    private static class MainAdapter extends BaseQuickAdapter<CommonPopupWindow.Bean, BaseViewHolder> {

        public MainAdapter(@Nullable List<CommonPopupWindow.Bean> data) {
            super(R.layout.simple_list_item_1, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommonPopupWindow.Bean item) {
            // Each row shows only the Bean's name.
            helper.setText(R.id.tv_simple_list_item_1, item.getName());
        }
    }

    public SimpleListPWindow(Context context, List<CommonPopupWindow.Bean> items, OnSimpleListSelectedListener listener) {
        super(context, R.layout.view_simple_list_pwindow);
        mListener = listener;
        if (items != null) {
            // mData is only created in initUI, so this line needs initUI to have run already.
            // Because the field has no initializer, a list assigned during super is not reset
            // afterwards.
            mData.addAll(items);
        }
    }

    @Override
    public void initUI(View contentView) {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_simple_list_pwindow);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mData = new ArrayList<>();
        // The adapter keeps this list instance, which is why setNewData mutates it rather than
        // assigning a new one.
        mAdapter = new MainAdapter(mData);
        mAdapter.setOnItemClickListener(this);
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    /**
     * 更新数据
     */
    public SimpleListPWindow setNewData(List<CommonPopupWindow.Bean> data) {
        // data must not be null: ArrayList.addAll(null) throws after the clear, which would leave
        // the list empty.
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
        // Returns this so that calls can be chained.
        return this;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The popup is dismissed before the listener runs, and the row index is valid because the
        // adapter is backed by mData.
        dismiss();
        getListener().onSimpleListSelected(mCode, position, mData.get(position));
    }

    private SimpleListPWindow.OnSimpleListSelectedListener getListener() {
        // The cast holds because the constructor only stores an OnSimpleListSelectedListener here.
        return (OnSimpleListSelectedListener) mListener;
    }

    public interface OnSimpleListSelectedListener extends CommonPopupWindow.OnBasePWindowListener {
        /**
         * 回调方法，用来回调点击的值
         *
         * @param code 消息code
         * @param position 位置
         * @param item 数据
         */
        void onSimpleListSelected(int code, int position, CommonPopupWindow.Bean item);
    }

}
