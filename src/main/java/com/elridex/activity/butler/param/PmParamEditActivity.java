/*
 * Lets the user set a lower and an upper PM2.5 value on the CO2 edit layout, with the units
 * relabelled. onCreate sets the layout, binds the views and fills the grade list. Tapping either
 * input selects its matching image. If that field is not focusable, the tap also opens a
 * four-grade list dialog, whose result returns through onSimpleListDialogResult tagged 0 for lower
 * and 1 for upper. Choosing the custom grade clears non-numeric text after a delay and passes the
 * field to AppUtils.enableEditText. Losing focus hides the keyboard.
 */
package com.elridex.activity.butler.param;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.base.BaseDialogFragment.Bean;
import com.elridex.dialogfragment.SimpleListDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PmParamEditActivity extends BaseActivity implements SimpleListDialogFragment.OnSimpleListDialogListener,
    View.OnFocusChangeListener {
  @BindView(R.id.et_co2_param_edit_lower) EditText mEtInputLower;
  @BindView(R.id.et_co2_param_edit_higher) EditText mEtInputHigher;
  @BindView(R.id.iv_co2_param_edit_rb_lower) ImageView mIvLower;
  @BindView(R.id.iv_co2_param_edit_rb_higher) ImageView mIvHigher;
  /**
   * Grade choices shown in both dialogs; each Bean's int value equals its list position, and value
   * 3 is the custom entry handled separately in onSimpleListDialogResult.
   */
  private List<Bean> mGrades;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_co2_param_edit);  //同一个界面
    // initUI must run before init, because init attaches focus listeners to the EditTexts that
    // ButterKnife.bind in initUI assigns.
    initUI();
    init();
  }

  @Override protected void initUI() {
    ButterKnife.bind(this);
    ((TextView)getViewById(R.id.tv_com_include_head_title)).setText("PM2.5浓度设置");
    // Lower starts selected; clickRbLower and clickRbH each set one image and clear the other, so
    // exactly one stays selected.
    mIvLower.setSelected(true);
    ((TextView)getViewById(R.id.tv_co2_param_edit_lower_unit)).setText("ug/m³");
    ((TextView)getViewById(R.id.tv_co2_param_edit_higher_unit)).setText("ug/m³");
    // The layout's own click targets and header OK are hidden and bt_choice_device_aty_ok is shown
    // instead, so clicks reach this class's handlers bound to the EditTexts, the images and this
    // button.
    getViewById(R.id.bt_choice_device_aty_ok).setVisibility(View.VISIBLE);
    for (int id : new int[]{R.id.tv_com_include_head_ok, R.id.llayout_co2_param_edit_lower_value, R.id.llayout_co2_param_edit_higher_value,
        R.id.llayout_co2_param_edit_lower, R.id.llayout_co2_param_edit_higher}) getViewById(id).setVisibility(View.GONE);
  }

  @Override protected void init() {
    // Capacity 4 matches the four grades added below; the dialog returns positions 0 to 3.
    mGrades = new ArrayList<>(4);
    mGrades.add(new Bean(0, "良"));
    mGrades.add(new Bean(1, "轻度污染"));
    mGrades.add(new Bean(2, "重度污染"));
    mGrades.add(new Bean(3, "自定义"));
    // Both fields share this activity as focus listener; onFocusChange tells them apart by view
    // id.
    mEtInputLower.setOnFocusChangeListener(this);
    mEtInputHigher.setOnFocusChangeListener(this);
  }

  @Override protected void initData() { }

  @OnClick(R.id.et_co2_param_edit_lower) void clickInputL() {
    clickRbLower();  //焦点在谁，谁被选中
    // The other field becomes unfocusable, so a later tap on it finds isFocusable false and opens
    // its grade list.
    mEtInputHigher.setFocusable(false);
    if (!mEtInputLower.isFocusable()) {
      // Request code 0 sends the chosen grade to the lower-field branch of
      // onSimpleListDialogResult.
      showSimpleListDialog(this, 0, "选择等级", mGrades);
    }
  }

  @OnClick(R.id.et_co2_param_edit_higher) void clickInputH() {
    clickRbH();
    mEtInputLower.setFocusable(false);
    if (!mEtInputHigher.isFocusable()) {
      // Code 1 sends the result to the upper branch, which also handles any code other than 0.
      showSimpleListDialog(this, 1, "选择等级", mGrades);
    }
  }

  @OnClick(R.id.iv_co2_param_edit_rb_lower) void clickRbLower() {
    mIvLower.setSelected(true);
    mIvHigher.setSelected(false);
  }

  @OnClick(R.id.iv_co2_param_edit_rb_higher) void clickRbH() {
    mIvLower.setSelected(false);
    mIvHigher.setSelected(true);
  }

  @OnClick(R.id.bt_choice_device_aty_ok) void clickOk() {
    showToast("ok");
  }

  @Override public void onSimpleListDialogResult(int code, int position, Bean item) {
    // position indexes mGrades directly and must be 0 to 3; for example, position 1 yields the
    // 轻度污染 Bean, whose name is written into the field.
    Bean bean = mGrades.get(position);
    if (code == 0) {
      if (bean.getIntValue() != 3) {
        mEtInputLower.setText(bean.getName());
      } else {   //自定义：清除非数字内容并允许手动输入
        // Runs 500 ms later on a Handler bound to the calling thread's looper; a preset name such
        // as 良 is not all digits and is cleared, while typed digits like 35 are kept.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            if (!TextUtils.isDigitsOnly(mEtInputLower.getText().toString().trim())) {
              mEtInputLower.setText(null);
            }
            AppUtils.enableEditText(PmParamEditActivity.this, mEtInputLower);
          }
        }, 500);
      }
    } else {
      if (bean.getIntValue() != 3) {
        mEtInputHigher.setText(bean.getName());
      } else {
        // Same delayed clean-up as the lower branch, applied to the upper field.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            if (!TextUtils.isDigitsOnly(mEtInputHigher.getText().toString().trim())) {
              mEtInputHigher.setText(null);
            }
            AppUtils.enableEditText(PmParamEditActivity.this, mEtInputHigher);
          }
        }, 500);
      }
    }
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    switch (v.getId()) {
      case R.id.et_co2_param_edit_lower:
        if (!hasFocus) {
          // The keyboard is hidden only when focus leaves the field; gaining focus does nothing
          // here.
          AppUtils.hideKeyBoard(this, mEtInputLower);
        }
        break;
      case R.id.et_co2_param_edit_higher:
        if (!hasFocus) {
          AppUtils.hideKeyBoard(this, mEtInputHigher);
        }
        break;
      default:
        break;
    }
  }
}
