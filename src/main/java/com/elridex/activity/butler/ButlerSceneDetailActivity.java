/*
 * Lets the user pick a room, one of three scenes and an active or inactive state for a butler
 * Basis bean, then returns the edited bean to the caller. The bean arrives in the intent under
 * KEY_BEAN, init reads its saved choices back into the selection state of the views, and clickOk
 * validates the selections and writes them back as an id string of the form room,scene plus a sort
 * flag. Choosing a room through RoomListActivity clears the scene and state selections, so they
 * must be picked again.
 */
package com.elridex.activity.butler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.RoomListActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.butler.Basis;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.CommonUtils;

/**
 * 场景选择detail页面
 */
public class ButlerSceneDetailActivity extends BaseActivity {
    private final int RQ_CODE_SEL_ROOM = 1;

    @BindView(R.id.iv_scene_at_home)
    ImageView mIvSceneAtHome;
    @BindView(R.id.iv_scene_out)
    ImageView mIvSceneOut;
    @BindView(R.id.iv_scene_sleep)
    ImageView mIvSceneSleep;
    @BindView(R.id.bt_butler_scene_detail_active)
    Button mBtActive;
    @BindView(R.id.bt_butler_scene_detail_inactive)
    Button mBtInactive;

    @BindView(R.id.tv_butler_scene_detail_room)
    TextView mTvRoom; //已选择的房间

    /************ 数据 */
    private Basis mBasis;                             //当前选中的bean
    /**
     * -1 marks that no room is chosen yet; clickOk refuses to finish while it stays -1.
     */
    private int mRoomId = -1;
    /************* 对外接口 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_butler_scene_detail);
        // initUI must run before init, since init writes to the views that ButterKnife binds
        // there.
        initUI();
        init();
    }
    /************* 初始化方法 */
    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("选择场景");
    }

    @Override
    protected void init() {
        mBasis = getIntent().getParcelableExtra("KEY_BEAN");
        // Every bean opened here is marked with type 1, whatever it held before.
        mBasis.setType(1);
        //初始化房间
        String ids = mBasis.getNowId();
        // The saved choice is read from nowId first and falls back to id; it must look like
        // room,scene with both parts integers, e.g. "5,1" gives room 5 with the at-home scene
        // selected.
        if(ids == null)        ids = mBasis.getId();
        if(!TextUtils.isEmpty(ids)){ //房间id不为空
            String[] idArr = ids.split(",");
            mRoomId = Integer.parseInt(idArr[0]);
            mTvRoom.setText(TextTool.getRoomName(mRoomId));
            // Scene codes are 0 out, 1 at home, 2 sleep; any other value leaves all three
            // unselected.
            switch (Integer.parseInt(idArr[1])){
                case 0:
                    mIvSceneOut.setSelected(true);break;
                case 1:
                    mIvSceneAtHome.setSelected(true);break;
                case 2:
                    mIvSceneSleep.setSelected(true);break;
            }
        }
        // A null sort leaves both state buttons unselected; 1 means active and any other value
        // inactive.
        if(mBasis.getSort() != null) {
            if(mBasis.getSort() == 1)
                mBtActive.setSelected(true);
            else
                mBtInactive.setSelected(true);
        }
    }

    @Override
    protected void initData() {

    }

    /************** 点击事件 */
    @OnClick(R.id.llayout_butler_scene_detail_sel_room)
    void clickSelectRoom() {
        RoomListActivity.actionStartForResult(this, RQ_CODE_SEL_ROOM, mRoomId, false);
    }
    @OnClick(R.id.iv_scene_at_home)
    void clickSceneAtHome() {
        CommonUtils.setViewsSingleSelected(mIvSceneAtHome, mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
    }
    @OnClick(R.id.iv_scene_out)
    void clickSceneOut() {
        CommonUtils.setViewsSingleSelected(mIvSceneOut, mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
    }
    @OnClick(R.id.iv_scene_sleep)
    void clickSceneSleep() {
        CommonUtils.setViewsSingleSelected(mIvSceneSleep, mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
    }

    @OnClick(R.id.bt_butler_scene_detail_active)
    void clickActive() {
        CommonUtils.setViewsSingleSelected(mBtActive, mBtActive, mBtInactive);
    }

    @OnClick(R.id.bt_butler_scene_detail_inactive)
    void clickInactive() {
        CommonUtils.setViewsSingleSelected(mBtInactive, mBtActive, mBtInactive);
    }

    @OnClick(R.id.bt_choice_device_aty_ok)
    void clickOk() {
        // Checks run in the order room, scene, state, and only the first missing one is reported.
        if(mRoomId == -1)                           showToast("未选择一个房间");
        else if(!mIvSceneAtHome.isSelected() &&
                !mIvSceneOut.isSelected()&&
                !mIvSceneSleep.isSelected())        showToast("未选择一个场景");
        else if(!mBtActive.isSelected() && !mBtInactive.isSelected())
                                                    showToast("未选择激活或关闭");
        else{
            // Builds the id with the same codes init reads, e.g. room 5 with sleep selected gives
            // "5,2".
            StringBuilder idSB = new StringBuilder();
            idSB.append(mRoomId).append(",");
            if(mIvSceneAtHome.isSelected())         idSB.append(1);
            else if(mIvSceneOut.isSelected())       idSB.append(0);
            else                                    idSB.append(2);
            mBasis.setId(idSB.toString());

            if(mBtActive.isSelected())
                mBasis.setSort(1);
            else
                mBasis.setSort(0);

            // The room is also stored on its own, alongside the combined id.
            mBasis.setRoomId(mRoomId);

            Intent intent = new Intent();
            intent.putExtra("KEY_BEAN", mBasis);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RQ_CODE_SEL_ROOM
                && resultCode == RESULT_OK){
            int roomId = data.getIntExtra("room_id", -1);
            // A returned -1 keeps the previous room and selections; any other returned room, even
            // the same one, replaces it and clears every scene and state selection.
            if(roomId != -1) {
                mRoomId = roomId;
                mTvRoom.setText(TextTool.getRoomName(mRoomId));
                CommonUtils.setViewUnselected(mIvSceneAtHome);
                CommonUtils.setViewUnselected(mIvSceneOut);
                CommonUtils.setViewUnselected(mIvSceneSleep);
                CommonUtils.setViewUnselected(mBtActive);
                CommonUtils.setViewUnselected(mBtInactive);
            }
        }
    }

    /**
     * This overload copies every extra of data, so data must already carry the bean under
     * KEY_BEAN.
     */
    public static void actionStartForResult(Activity activity, int rqCode, Intent data){
        Intent intent = new Intent(activity, ButlerSceneDetailActivity.class);
        intent.putExtras(data);
        activity.startActivityForResult(intent, rqCode);
    }

    public static void actionStartForResult(Activity activity, int rqCode, Basis basis){
        Intent intent = new Intent(activity, ButlerSceneDetailActivity.class);
        intent.putExtra("KEY_BEAN", basis);
        activity.startActivityForResult(intent,rqCode);
    }
}
