/*
 * Shows one room's quick-control entries in a four-column grid and lets the user run, add, rename,
 * change the icon of, edit or delete them through two popup windows built on first use. A tap on a
 * grid item sends a start command. A long press stores the pressed entry in mCurOperationFastCtrl
 * and opens the operation popup, whose buttons all act on that stored entry. The add/rename popup
 * uses a twelve-icon picker whose selected position maps to an icon tag of position plus one.
 * Commands only go out through CommandUtils; the grid changes when replies arrive in
 * handleRetConvenience or handleRetList.
 */
package com.elridex.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.activity.fastCtrl.TaskActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.Convenient;
import com.elridex.bean.request.ArrayBean;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.smarthome.R;
import com.elridex.tool.FastCtrlTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FastCtrlFragment extends BaseFragment implements
		View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener,
		BaseQuickAdapter.OnItemClickListener {

	private RecyclerView mRv;
	private List<Convenient> mList;
	private int mRoomId;
	private CommonAdapter<Convenient> mAdapter;
	private CommonPopupWindow mOperationPWindow;
	/**
	 * The entry chosen by the last long press; the edit, rename, delete and delete-confirm paths
	 * read it, so they must follow a long press.
	 */
	private Convenient mCurOperationFastCtrl;
	private CommonPopupWindow mAddPWindow;
	private TextView mTvAddTitle;
	private EditText mEtAddFastCtrlName;
	private ImagesAdapter mImagesAdapter;
	/**
	 * True when the add/rename popup was opened to add a new entry, false for rename;
	 * clickAddFastCtrlOk branches on it.
	 */
	private boolean mIsAddFastCtrl;

	/**
	 * The room id travels in the arguments under "room_id", so onCreate can read it back when the
	 * fragment is recreated.
	 */
	public static FastCtrlFragment newInstance(int roomId) {
		FastCtrlFragment fragment = new FastCtrlFragment();
		Bundle args = new Bundle();
		args.putInt("room_id", roomId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRoomId = getArguments().getInt("room_id");
			Log.e(TAG, "接收到房间号：" + mRoomId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView, so inflation and adapter setup run only once per
		// instance; initUI must come first because init uses mRv.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_fast_ctrl, null);
			initUI(mView);
			init();
		}
		return mView;
	}

	@Override
	protected void init() {
		mList = new ArrayList<>();
		mRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		mAdapter = new CommonAdapter<Convenient>(getContext(),
				R.layout.item_fast_ctrl, mList) {

			@Override
			protected void convert(ViewHolder holder, Convenient convenient,
					int position) {
				holder.setText(R.id.tv_item_fast_ctrl_name,
						convenient.getName());
				// A null image tag is replaced by 1 on the model itself, so later reads of getImg
				// on this entry return 1.
				if (convenient.getImg() == null) {
					convenient.setImg(1);
				}
				holder.setImageResource(R.id.iv_item_fast_ctrl,
						FastCtrlTool.getFastCtrlImage(convenient.getImg()));
			}
		};
		mAdapter.setOnItemClickListener(this);
		mRv.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		// Replaces the whole list with FastCtrlTool's entries for mRoomId, the same reload
		// handleRetList does for act 4.
		mList.clear();
		mList.addAll(FastCtrlTool.getFastCtrls(mRoomId));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initUI(View view) {
		mRv = getViewById(view, R.id.recyclerView);
		getViewById(view, R.id.llayout_fast_ctrl_add).setOnClickListener(this);
		getViewById(view, R.id.tv_add).setVisibility(View.GONE);
	}

	@Override
	public void updateLanguage() {
		super.updateLanguage();
		if (!isResumed()) {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_fast_ctrl_add:
			// isOperationLimited(true) gates adding here, and also running and long-pressing
			// entries.
			if (!isOperationLimited(true)) {
				showAddPWindow(false, null, null);
			}
			break;
		case R.id.iv_view_fast_ctrl_edit_edit:
			mOperationPWindow.dismiss();
			TaskActivity.actionStart(getActivity(), mCurOperationFastCtrl.getId());
			break;
		case R.id.iv_view_fast_ctrl_edit_rename:
			mOperationPWindow.dismiss();
			showAddPWindow(true, mCurOperationFastCtrl.getName(), mCurOperationFastCtrl.getImg());
			break;
		case R.id.iv_view_fast_ctrl_edit_delete:
			mOperationPWindow.dismiss();
			String msg = String.format(getResString(R.string.convenient_isdel_fast), mCurOperationFastCtrl.getName());
			// Code -1 marks this confirmation as a delete; onSelectDone matches on it.
			showConfirmDialog(this, -1, getResString(R.string.com_tip), msg);
			break;
		case R.id.com_bt_dialog_ok:
			//添加或重命名确定
			clickAddFastCtrlOk();
			break;
		// Both popups share this cancel id, so the add popup is checked first; if it is not
		// showing, the click came from the operation popup.
		case R.id.com_bt_dialog_cancel:
			//添加或重命名取消
            if (mAddPWindow != null && mAddPWindow.isShowing()) {
				mAddPWindow.dismiss();
			} else {
				mOperationPWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void clickAddFastCtrlOk(){
		// -1 means no icon has been picked yet.
		int selPos = mImagesAdapter.getSelPos();
		if (selPos == -1) {
			showToast("请先选择一个图标");
			return;
		}
		String name = mEtAddFastCtrlName.getText().toString().trim();
		// Icon tags are 1-based, so grid position 0 becomes tag 1; an empty name falls back to the
		// default name for that tag.
		int imageTag = selPos + 1;
		if(TextUtils.isEmpty(name)){
			name = FastCtrlTool.getFastCtrlAddDefaultName(imageTag);
		}
		// When adding, a name that already exists is rejected before any command is sent.
		if(mIsAddFastCtrl){
			//添加快控
			if(FastCtrlTool.isNameExisted(name)){
				showToast("捷控名称重复");
				return;
			}
			CommandUtils.sendFastCtrlAdd(name, imageTag, mRoomId);
		} else {
			// With the name unchanged, a command is sent only if the icon changed; a null old
			// image always counts as changed. Example: old image 3, picked position 2, tag 3, so
			// nothing is sent and the popup still closes.
			if(name.equals(mCurOperationFastCtrl.getName())){
				//修改快控图片
				if(mCurOperationFastCtrl.getImg() != null && imageTag == mCurOperationFastCtrl.getImg()){
					//名称和图片都未修改
				} else {
					//修改图片，不做重复判断
					CommandUtils.sendFastCtrlChangeName(mCurOperationFastCtrl.getId(), name, imageTag);
				}
			} else {
				//重命名判断重复
				if(FastCtrlTool.isNameExisted(name)){
					showToast(getString(R.string.com_name_existed));
					return;
				}
				CommandUtils.sendFastCtrlChangeName(mCurOperationFastCtrl.getId(), name,  imageTag);
			}
		}
		// Validation failures return early above, which keeps the popup open with the input
		// intact.
		mAddPWindow.dismiss();
	}

	private void showAddPWindow(boolean edit, String oldName, Integer oldImg){
		mIsAddFastCtrl = !edit;
		// Built once; its initUI assigns mTvAddTitle, mEtAddFastCtrlName and mImagesAdapter, which
		// clickAddFastCtrlOk and the icon click handler depend on.
		if(mAddPWindow == null){
			mAddPWindow = new CommonPopupWindow(getContext(), R.layout.view_add_fast_ctrl) {

				@Override
				public void initUI(View contentView) {
					mTvAddTitle = (TextView) FastCtrlFragment.this.getViewById(contentView, R.id.tv_add_fast_ctrl_title);
					mEtAddFastCtrlName = (EditText) FastCtrlFragment.this.getViewById(contentView, R.id.et_add_fast_ctrl_name);
					RecyclerView recyclerView = (RecyclerView) FastCtrlFragment.this.getViewById(contentView, R.id.rv_fast_ctrl_images);
					recyclerView.setLayoutManager(new GridLayoutManager(FastCtrlFragment.this.getContext(), 4));
					mImagesAdapter = new ImagesAdapter();
					mImagesAdapter.setOnItemClickListener(FastCtrlFragment.this);
					mImagesAdapter.bindToRecyclerView(recyclerView);
					FastCtrlFragment.this.getViewById(contentView, R.id.com_bt_dialog_cancel).setOnClickListener(FastCtrlFragment.this);
					FastCtrlFragment.this.getViewById(contentView, R.id.com_bt_dialog_ok).setOnClickListener(FastCtrlFragment.this);
				}
			};
			mAddPWindow.setWidthOfScreenRatio(0.8f);
		}
		mAddPWindow.showAtLocation((View) getViewById(mView, R.id.rlayout_fast_ctrl_frag_container), Gravity.CENTER, 0, 0);
		if(edit){
			//重命名
			mTvAddTitle.setText("重命名捷控");
			mEtAddFastCtrlName.setText(oldName);
			// Puts the cursor after the old name; in edit mode oldName must not be null.
			mEtAddFastCtrlName.setSelection(oldName.length());
			Integer integer = oldImg;
			if (integer == null) {
				integer = 1;// 默认图片
			}
			// A missing old image defaults to tag 1, which is grid position 0.
			mImagesAdapter.setSelPos(integer - 1);
		} else {
			//添加
			mTvAddTitle.setText("添加捷控");
			mEtAddFastCtrlName.setText(null);
			// Clearing the selection to -1 forces the user to pick an icon before OK succeeds.
			mImagesAdapter.setSelPos(-1);
		}
	}

	private void showOperationPWindow() {
		if (mOperationPWindow == null) {
			mOperationPWindow = new CommonPopupWindow(getActivity(), R.layout.view_edit_fast_ctrl) {
				
				@Override
				public void initUI(View contentView) {
					
					FastCtrlFragment.this.getViewById(contentView, R.id.iv_view_fast_ctrl_edit_edit).setOnClickListener(FastCtrlFragment.this);
					FastCtrlFragment.this.getViewById(contentView, R.id.iv_view_fast_ctrl_edit_rename).setOnClickListener(FastCtrlFragment.this);
					FastCtrlFragment.this.getViewById(contentView, R.id.iv_view_fast_ctrl_edit_delete).setOnClickListener(FastCtrlFragment.this);
					FastCtrlFragment.this.getViewById(contentView, R.id.com_bt_dialog_cancel).setOnClickListener(FastCtrlFragment.this);
				}
			};
			mOperationPWindow.setWidthOfScreenRatio(0.8f);
		}
		mOperationPWindow.showAtLocation((View) getViewById(mView, R.id.rlayout_fast_ctrl_frag_container), Gravity.CENTER, 0, 0);
	}
	
	@Override
	protected void handleRetConvenience(Convenient convenient) {
		super.handleRetConvenience(convenient);
		// Act 0 appends a new entry, 17 redraws the row with a matching id, and 32 removes it;
		// other acts are ignored.
		switch (convenient.getAct()) {
		case 0:
			mList.add(convenient);
			// The new entry is always the last item, so only that index is inserted.
			mAdapter.notifyItemInserted(mList.size() - 1);
			break;
		case 17:
			int posInConvenienceList = CommonUtils.getPosInConvenienceList(convenient.getId(), mList);
			// -1 means the id is not in this room's list, so there is no row to update.
			if (posInConvenienceList != -1) {
				mAdapter.notifyItemChanged(posInConvenienceList);
			}
			break;
		case 32:
			int posInConvenienceList2 = CommonUtils.getPosInConvenienceList(convenient.getId(), mList);
			if (posInConvenienceList2 != -1) {
				mList.remove(posInConvenienceList2);
				mAdapter.notifyItemRemoved(posInConvenienceList2);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void handleRetList(ArrayBean arrayBean) {
		super.handleRetList(arrayBean);
		// Only act 4 reloads the grid from FastCtrlTool for this room.
		if (arrayBean.getAct() == 4) {
			mList.clear();
			mList.addAll(FastCtrlTool.getFastCtrls(mRoomId));
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void handleRetServerNotice(int code) {
		super.handleRetServerNotice(code);
		switch (code) {
		case 53:
			// When the fragment is not attached, the toast goes through the application context
			// instead.
			if(isAdded()){
				showToast(getString(R.string.fast_ctrl_tip_no_task));
			} else {
				CommonUtils.showToast(JYApplication.getContext(), JYApplication.getResString(R.string.fast_ctrl_tip_no_task));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectDone(int code, boolean ok) {
		super.onSelectDone(code, ok);
		if(ok){
			// Only a confirmed dialog with code -1, the delete prompt, sends a delete for the
			// stored entry.
			if(code == -1){
				//删除快控
				CommandUtils.sendFastCtrlDetele(mCurOperationFastCtrl);
			}
		}
	}

	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
		// The entry is read before the limit check, but a start command is sent only when
		// operations are allowed.
		Convenient convenient = mList.get(position);
		if(!isOperationLimited(true)){
			CommandUtils.sendFastCtrlStart(convenient.getId());
		}
	}

	@Override
	public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
		if(!isOperationLimited(true)){
			mCurOperationFastCtrl = mList.get(position);
			showOperationPWindow();
		}
		// Returns true even when blocked, so the long press is always consumed.
		return true;
	}

	/**
	 * Handles icon picks: tapping the already selected icon does nothing and keeps the typed name;
	 * a new pick replaces the name with the default for tag position plus one.
	 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		//点击选中图标
		if (mImagesAdapter.getSelPos() == position) {
			return;
		}
		mImagesAdapter.setSelPos(position);
		mEtAddFastCtrlName.setText(FastCtrlTool.getFastCtrlAddDefaultName(position + 1));
	}

	/**
	 * Each data item is a drawable resource id; only selPos tracks which icon is chosen.
	 */
	private static class ImagesAdapter extends BaseQuickAdapter<Integer ,BaseViewHolder>{

		private int selPos = -1;
		public ImagesAdapter(){
			super(R.layout.simple_item_gv_image);
			// Twelve icons with tags 1 to 12, so the valid selected positions are 0 to 11.
			List<Integer> data = new ArrayList<>(12);
			for (int i = 0; i < 12; i++) {
				data.add(FastCtrlTool.getFastCtrlImage(i + 1));
			}
			setNewData(data);
		}

		public void setSelPos(int selPos){
			// The grid is redrawn only when the selection actually changes.
			if(this.selPos != selPos){
				this.selPos = selPos;
				notifyDataSetChanged();
			}
		}

		public int getSelPos(){
			return this.selPos;
		}

		@Override
		protected void convert(BaseViewHolder helper, Integer item) {
			helper.setImageResource(R.id.iv_simple_item_gv, item);
			// Both branches are needed because recycled view holders may still carry the selected
			// state from an earlier row.
			if(helper.getLayoutPosition() == selPos){
				helper.getView(R.id.iv_simple_item_gv).setSelected(true);
			} else {
				helper.getView(R.id.iv_simple_item_gv).setSelected(false);
			}

		}
	}
}
