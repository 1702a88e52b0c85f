/*
 * Lists the Program entries of one room in a RecyclerView whose rows can be swiped open to a
 * delete button, switched, or opened for editing. The rows come from ButlerTool when initData
 * runs, and later results from handleRetList and handleRetButler keep them in step. Deleting takes
 * two steps. A delete tap stores the item in mCurOperateButler and opens a confirm dialog tagged
 * -1, and onSelectDone then either sends the delete command or closes the swipe menu. A row leaves
 * the list only when a result with act 32 arrives.
 */
package com.elridex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.elridex.activity.butler.ButlerDetailActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.butler.Program;
import com.elridex.bean.request.ArrayBean;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ButlerListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Handed to the adapter at creation, so it is changed in place (clear, addAll, add, remove)
     * and each change is followed by a notify call.
     */
    private List<Program> mList = new ArrayList<>();
    private MainAdapter mAdapter;
    /**
     * Program whose delete confirmation is pending; set on the delete tap and read when the dialog
     * answers.
     */
    private Program mCurOperateButler;
    private int mRoomId;

    /**
     * Stores roomId under "room_id", the key onCreate reads back, so the fragment needs this
     * argument before onCreate.
     */
    public static ButlerListFragment newInstance(int roomId) {
        ButlerListFragment fragment = new ButlerListFragment();
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoomId = getArguments().getInt("room_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates, binds and initialises only once, so a recreated view reuses the same adapter
        // and touch helper instead of attaching them again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_fast_ctrl, null);
            initUI(mView);
            init();
        }
        return mView;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initUI(View view) {
        ButterKnife.bind(this, view);
        getViewById(view, R.id.llayout_fast_ctrl_add).setVisibility(View.GONE);
    }


    @Override
    protected void init() {
        mAdapter = new MainAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);

        // Swipe support comes from an ItemTouchHelper driven by the adapter's drag-and-swipe
        // callback.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mAdapter.enableSwipeItem();

        // With no change animation, notifyItemChanged redraws a row at once without a cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Binding the adapter to the RecyclerView lets getViewByPosition in onSelectDone find a
        // row's views.
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        initListData();
    }

    /**
     * Reloads every program of mRoomId and redraws the whole list.
     */
    private void initListData() {
        mList.clear();
        mList.addAll(ButlerTool.getButlers(mRoomId));
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_add)
    void clickAdd() {
        ButlerDetailActivity.actionStart(getActivity(), ButlerDetailActivity.ACTION_TYPE_ADD, mRoomId, null);
    }

    private class MainAdapter extends BaseItemDraggableAdapter<Program, BaseViewHolder> {
        public MainAdapter(@Nullable List<Program> data) {
            super(R.layout.item_butler_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Program item) {
            helper.setText(R.id.tv_item_butler_name, item.getProgramName());
            // The switch and the row image both follow getState, so they change their selected
            // look together.
            helper.getView(R.id.iv_item_switch).setSelected(item.getState());
            helper.getView(R.id.iv_item_butler_image).setSelected(item.getState());

            // Clicks on these children go to onItemChildClick; content is the row body.
            helper.addOnClickListener(R.id.iv_item_switch)
                    .addOnClickListener(R.id.tv_item_delete)
                    .addOnClickListener(R.id.content);
        }

        @Override
        public void onItemSwiped(final RecyclerView.ViewHolder viewHolder) {
            // Only rebinds the swiped row, so mList keeps the item until a confirmed delete is
            // reported.
            notifyItemChanged(viewHolder.getLayoutPosition());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Program itemBean = mList.get(position);
        switch (view.getId()) {
            case R.id.tv_item_delete:
                mCurOperateButler = itemBean;
                // -1 tags this dialog; onSelectDone acts only on that code.
                showConfirmDialog(this, -1, TextTool.getTitle(-1),
                        "确认要删除管家：" + itemBean.getProgramName());

                break;
            case R.id.iv_item_switch:
                // Only sends the command; the row is redrawn when an act 16 or 17 result arrives.
                CommandUtils.sendButlerSwitchState(itemBean);
                break;
            case R.id.content:
                // Edit mode passes the program id and no room.
                ButlerDetailActivity.actionStart(getActivity(), ButlerDetailActivity.ACTION_TYPE_EDIT, null, itemBean.getProgramID());
                break;
        }
    }

    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);
        if (code == -1) {
            if (ok) {
                // Only sends the request; the row is removed later by the act 32 result.
                CommandUtils.sendButlerDelete(mCurOperateButler);
                mCurOperateButler = null;
            } else {
                // Looks the row up by program id, because its position may have changed while the
                // dialog was open; -1 means it is no longer listed.
                int pos = CommonUtils.getPosInProgramList(mCurOperateButler.getProgramID(), mList);
                if (pos != -1) {
                    EasySwipeMenuLayout easySwipeMenuLayout = ((EasySwipeMenuLayout)
                            mAdapter.getViewByPosition(pos, R.id.easySwipeMenuLayout));
                    // Closes the swipe menu so the delete button is hidden again.
                    easySwipeMenuLayout.resetStatus();
                }
            }
        }
    }

    @Override
    protected void handleRetList(ArrayBean arrayBean) {
        super.handleRetList(arrayBean);
        // Only act 5 leads to a full reload from ButlerTool.
        if (arrayBean.getAct() == 5) {
            initListData();
        }
    }

    @Override
    protected void handleRetButler(Program program) {
        super.handleRetButler(program);
        // Act 1 appends, 16 and 17 rebind an existing row, 32 removes one, and any other act is
        // ignored.
        switch (program.getAct()) {
            case 1:
                mList.add(program);
                mAdapter.notifyItemInserted(mList.size() - 1);
                break;
            case 16:
            case 17:
                // The row is rebound from the object already in mList; the received program does
                // not replace it.
                int pos = CommonUtils.getPosInProgramList(program.getProgramID(), mList);
                if (pos != -1) {
                    mAdapter.notifyItemChanged(pos);
                }
                break;
            case 32:
                pos = CommonUtils.getPosInProgramList(program.getProgramID(), mList);
                if (pos != -1) {
                    // Removing from mList before notifyItemRemoved keeps the adapter's count in
                    // step with the notice.
                    mList.remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                }
                break;
        }
    }
}
