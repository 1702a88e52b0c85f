/*
 * Shows a titled list of parcelable items passed in the arguments and reports the row the user
 * taps to a listener. onCreate reads the list, the request code and a width ratio from the
 * arguments. initUI binds the title and the cancel button. init then gives a vertical RecyclerView
 * with dividers an adapter over that list. A tap dismisses the dialog and passes the code, the row
 * position and the item to the listener, which is stored in the base field and cast each time it
 * is used.
 */
package com.elridex.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.base.BaseDialogFragment;
import com.elridex.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleListDialogFragment extends BaseDialogFragment
        implements BaseQuickAdapter.OnItemClickListener {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;

    private MainAdapter mAdapter;
    private List<Bean> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The half-width ratio is set here in onCreate, well before onStart.
        mWidthRatio = 0.5f;
        // Requires an arguments bundle. If "ARG_DATA_LIST" is missing, the list becomes an empty
        // one rather than null, so the adapter and onItemClick always have a list to work with.
        List<Bean> tempList = getArguments().getParcelableArrayList("ARG_DATA_LIST");
        if (tempList != null) {
            mList = tempList;
        } else {
            mList = new ArrayList<>(0);
        }
        mCode = getArguments().getInt("ARG_CODE");
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_simple_list_dialog;
    }

    @Override
    protected void initUI(View view) {
        mTvTitle = getViewById(view, R.id.tv_simple_list_dialog_title);
        mTvTitle.setText(getArguments().getString("ARG_TITLE"));
        mRecyclerView = getViewById(view, R.id.rv_simple_list_dialog);
        getViewById(view, R.id.bt_simple_list_dialog_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // mList is the data handed to the adapter, and onItemClick indexes the same list by
        // adapter position.
        mAdapter = new MainAdapter(mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dismissal comes before the callback, so the dialog is already closing when the listener
        // runs.
        dismiss();
        getListener().onSimpleListDialogResult(mCode, position, mList.get(position));
    }

    @Override
    public void setListener(BaseDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected OnSimpleListDialogListener getListener() {
        // Cast on every call, so a listener of the wrong type fails with ClassCastException at
        // click time, not when it is set.
        return (OnSimpleListDialogListener) mListener;
    }

    private static class MainAdapter extends BaseQuickAdapter<Bean, BaseViewHolder> {

        public MainAdapter(@Nullable List<Bean> data) {
            // Each row uses the simple_list_item_1 layout and shows only the item's name.
            super(R.layout.simple_list_item_1, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bean item) {
            helper.setText(R.id.tv_simple_list_item_1, item.getName());
        }
    }

    public interface OnSimpleListDialogListener extends BaseDialogFragment.BaseDialogListener {
        void onSimpleListDialogResult(int code, int position, Bean selected);
    }
}
