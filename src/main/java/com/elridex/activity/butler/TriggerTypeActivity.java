/*
 * Lets the user choose whether a new condition is based on a scene, a device or a time, then opens
 * the matching editor with the caller's own Intent. The Basis extra sets the mode. Action type 0
 * keeps the trigger wording; any other value relabels the screen for limit conditions and forces
 * request code 7. An editor result with RESULT_OK goes straight back to this screen's caller and
 * the screen closes.
 */
package com.elridex.activity.butler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.bean.butler.Basis;
import com.elridex.smarthome.R;

public class TriggerTypeActivity extends BaseActivity {

  /**
   * Read from the launching Intent and reused for every child editor, so the result arrives under
   * that code; -1 when the extra is absent.
   */
  private int mReqCode = -1;
  private Basis mBasis;

  @BindView(R.id.tv_trigger_type_scene_desc) TextView mTvSceneDesc;
  @BindView(R.id.tv_trigger_type_device_desc) TextView mTvDeviceDesc;
  @BindView(R.id.tv_trigger_type_time_desc) TextView mTvTimeDesc;
  @BindView(R.id.tv_trigger_type_time) TextView mTvTime;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trigger_type);
    initUI();
    init();
  }

  @Override protected void initUI() {
    ButterKnife.bind(this);
    TextView tv = getViewById(R.id.tv_com_include_head_title);
    tv.setText("选择触发条件类型");
  }

  @Override protected void init() {
    mReqCode = getIntent().getIntExtra("KEY_REQ_CODE", -1);
    mBasis = getIntent().getParcelableExtra("KEY_BEAN");
    // A non-zero action type means a limit condition: the texts switch and the request code
    // becomes 7 whatever the caller passed.
    if (mBasis.getActionType() != 0) {
      TextView tv = getViewById(R.id.tv_com_include_head_title);
      tv.setText("选择限制条件类型");
      mTvSceneDesc.setText("选择并设置一个房间的场景状态为激活或未激活，作为场景限制条件");
      mTvDeviceDesc.setText("选择并设置一个传感的参数或设备的开关，作为设备限制条件");
      mTvTime.setText("某段时间");
      mTvTimeDesc.setText("设置循环周期和时段，作为时间限制条件");
      mReqCode = 7;
    }
  }

  @Override protected void initData() {

  }

  @OnClick(R.id.llayout_trigger_type_scene) void clickSceneType() {
    // The original Intent is handed on whole instead of rebuilding its extras.
    ButlerSceneDetailActivity.actionStartForResult(this, mReqCode, getIntent());
  }

  @OnClick(R.id.llayout_trigger_type_device) void clickDeviceType() {
    ButlerSelectDeviceActivity.actionStartForResult(this, mReqCode, getIntent());
  }

  @OnClick(R.id.llayout_trigger_type_time) void clickTimeType() {
    // Action type 0 opens the trigger-time editor; any other value opens the limit-time editor.
    if (mBasis.getActionType() == 0) {
      TriggerTimeDetailActivity.actionStartForResult(this, mReqCode, getIntent());
    } else {
      LimitTimeDetailActivity.actionStartForResult(this, mReqCode, getIntent());
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only success is relayed; a cancelled editor leaves the user here to pick another type.
    if (resultCode == RESULT_OK) {
      setResult(resultCode, data);
      finish();
    }
  }

  /**
   * rqCode is both stored as KEY_REQ_CODE and used as the request code, so init and the caller's
   * onActivityResult see the same value.
   */
  public static void actionStartForResult(Activity activity, int rqCode, Basis basis) {
    Intent intent = new Intent(activity, TriggerTypeActivity.class);
    intent.putExtra("KEY_REQ_CODE", rqCode);
    intent.putExtra("KEY_BEAN", basis);
    activity.startActivityForResult(intent, rqCode);
  }
}
