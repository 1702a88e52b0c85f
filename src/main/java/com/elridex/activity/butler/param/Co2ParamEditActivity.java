/*
 * Edits one sensor threshold condition held in the Basis the caller passes in. The user picks a
 * below or above side, enters a number (for PM2.5 a named grade is also allowed) and gets the
 * updated Basis back with RESULT_OK. The KEY_TYPE extra sets the sensor kind, which decides the
 * title suffix, unit label, keyboard type and the range check on OK. The sort field records the
 * side: 3 means below and 2 means above. For PM2.5 these codes flip when the stored text is a
 * grade name. init must follow initUI because it needs the bound views and mActionType.
 */
package com.elridex.activity.butler.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.base.BaseDialogFragment;
import com.elridex.bean.butler.Basis;
import com.elridex.dialogfragment.SimpleListDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.TextTool;
import com.elridex.util.AppUtils;
import com.elridex.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Co2ParamEditActivity extends BaseActivity
    implements View.OnFocusChangeListener, SimpleListDialogFragment.OnSimpleListDialogListener {

  /**
   * Sensor kinds passed as KEY_TYPE; the same values go to ButlerTool.getSensorParamValue and
   * checkInputInvalid.
   */
  public static final int ACTION_TYPE_CO2 = 0;
  public static final int ACTION_TYPE_PM = 1;
  public static final int ACTION_TYPE_LIGHT = 2;
  public static final int ACTION_TYPE_TEMPER = 3;
  public static final int ACTION_TYPE_TVOC = 4;
  public static final int ACTION_TYPE_WET = 5;

  private int mActionType = ACTION_TYPE_CO2;
  @BindView(R.id.et_co2_param_edit_lower) EditText mEtInputLower;
  @BindView(R.id.et_co2_param_edit_higher) EditText mEtInputHigher;
  @BindView(R.id.iv_co2_param_edit_rb_lower) ImageView mIvLower;
  @BindView(R.id.iv_co2_param_edit_rb_higher) ImageView mIvHigher;
  @BindView(R.id.tv_co2_param_edit_lower_unit) TextView mTvLowerUnit;
  @BindView(R.id.tv_co2_param_edit_higher_unit) TextView mTvHigherUnit;

  private Basis mBasis;
  /**
   * Grade choices for the PM2.5 picker; in both lists the Bean int value 3 is the custom entry
   * that switches back to typed numbers.
   */
  private List<BaseDialogFragment.Bean> mLowerGrades;//低分级
  private List<BaseDialogFragment.Bean> mHigherGrades;//高分级

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_co2_param_edit);
    initUI();
    init();
  }

  @Override protected void initUI() {
    ButterKnife.bind(this);
    // Read here because init branches on it right away; defaults to CO2 when the extra is missing.
    mActionType = getIntent().getIntExtra("KEY_TYPE", ACTION_TYPE_CO2);
  }

  @Override protected void init() {
    mLowerGrades = new ArrayList<>(4);
    mLowerGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(0), "优"));
    mLowerGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(1), "良"));
    mLowerGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(2), "轻度污染"));
    mLowerGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(3), "自定义"));
    mHigherGrades = new ArrayList<>(4);
    mHigherGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(0), "良"));
    mHigherGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(1), "轻度污染"));
    mHigherGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(2), "重度污染"));
    mHigherGrades.add(new BaseDialogFragment.Bean(Integer.valueOf(3), "自定义"));
    mEtInputLower.setOnFocusChangeListener(this);
    mEtInputHigher.setOnFocusChangeListener(this);
    mBasis = getIntent().getParcelableExtra("KEY_BEAN");
    // A Basis without a sort is a new condition, so the below side is preselected and both fields
    // start empty.
    if (mBasis.getSort() == null) {
      mIvLower.setSelected(true);
    } else {
      if (mActionType == ACTION_TYPE_PM) {
        // PM2.5 data is turned into display text, which is either digits or a grade name; the
        // digit test below picks the side and decides whether the unit shows.
        String paramValue =
            ButlerTool.getSensorParamLevel(mBasis.getSort(), mBasis.getId(), mBasis.getData(), false,
                false);
        boolean isDigits = TextUtils.isDigitsOnly(paramValue);
        if (isDigits) {
          // Numeric PM2.5 value: sort 3 shows it on the below side with its unit, and any other
          // sort shows it on the above side.
          if (mBasis.getSort().intValue() == 3) {
            CommonUtils.setViewsSingleSelected(mIvLower, mIvLower, mIvHigher);
            mEtInputLower.setText(paramValue);
            mTvLowerUnit.setVisibility(View.VISIBLE);
          } else {
            CommonUtils.setViewsSingleSelected(mIvHigher, mIvLower, mIvHigher);
            mEtInputHigher.setText(paramValue);
            mTvHigherUnit.setVisibility(View.VISIBLE);
          }
        } else {
          // Grade name: the sides swap, so sort 3 shows it above and other sorts below, and the
          // unit is hidden. This matches how clickOk writes the sort for non-numeric PM2.5 input.
          if (mBasis.getSort().intValue() == 3) {
            CommonUtils.setViewsSingleSelected(mIvHigher, mIvLower, mIvHigher);
            mEtInputHigher.setText(paramValue);
            mTvHigherUnit.setVisibility(View.GONE);
          } else {
            CommonUtils.setViewsSingleSelected(mIvLower, mIvLower, mIvHigher);
            mEtInputLower.setText(paramValue);
            mTvLowerUnit.setVisibility(View.GONE);
          }
        }
      } else {
        String paramValue = mBasis.getData();
        // Humidity data goes through ButlerTool before display; clickOk may have saved it with a
        // ",1" suffix.
        if (mActionType == ACTION_TYPE_WET) {
          paramValue = ButlerTool.getTemperWetSensorWetValue(paramValue);
        }
        if (mBasis.getSort().intValue() == 3) {
          CommonUtils.setViewsSingleSelected(mIvLower, mIvLower, mIvHigher);
          mEtInputLower.setText(paramValue);
          mTvLowerUnit.setVisibility(View.VISIBLE);
        } else {
          CommonUtils.setViewsSingleSelected(mIvHigher, mIvLower, mIvHigher);
          mEtInputHigher.setText(paramValue);
          mTvHigherUnit.setVisibility(View.VISIBLE);
        }
      }
    }

    TextView tv = getViewById(R.id.tv_com_include_head_title);
    String title = null;
    String name = null;
    switch (mActionType) {
      case ACTION_TYPE_CO2:
        title = "的CO2浓度设置";
        name = "PPM";
        break;
      case ACTION_TYPE_PM:
        title = "的PM2.5指数设置";
        name = "ug/m³";
        break;
      case ACTION_TYPE_LIGHT:
        title = "的光强强度设置";
        name = "LUX";
        break;
      case ACTION_TYPE_TEMPER:
        // Signed input allows negative temperatures, matching the -40 lower bound in
        // checkInputInvalid.
        mEtInputLower.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        mEtInputHigher.setInputType(
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        title = "的温度设置";
        name = "℃";
        break;
      case ACTION_TYPE_TVOC:
        // Decimal input is needed because the TVOC range is 0.22 to 9.99.
        mEtInputLower.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtInputHigher.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        title = "的浓度设置";
        name = "mg/m³";
        break;
      case ACTION_TYPE_WET:
        title = "的湿度设置";
        name = "%";
        break;
      default:
        break;
    }
    // The title is the device name for the Basis id followed by the kind-specific suffix; the same
    // unit goes to both sides.
    title = TextTool.getDeviceName(mBasis.getId()) + title;
    tv.setText(title);
    mTvLowerUnit.setText(name);
    mTvHigherUnit.setText(name);
  }

  @Override protected void initData() {
  }

  /**
   * Tapping the below value row also selects the below side and makes the above field unfocusable.
   * For PM2.5 the grade picker (dialog type 0) opens only while the lower field is not focusable.
   * Other kinds hand the field to AppUtils.enableEditText.
   */
  @OnClick(R.id.llayout_co2_param_edit_lower_value) void clickInputL() {
    clickRbLower();
    mEtInputHigher.setFocusable(false);
    if (mActionType == ACTION_TYPE_PM) {
      if (!mEtInputLower.isFocusable()) {
        showSimpleListDialog(this, 0, "选择等级", mLowerGrades);
      }
    } else {
      AppUtils.enableEditText(this, mEtInputLower);
    }
  }

  /**
   * Mirror of clickInputL for the above side, using dialog type 1 and the higher grade list.
   */
  @OnClick(R.id.llayout_co2_param_edit_higher_value) void clickInputH() {
    clickRbH();
    mEtInputLower.setFocusable(false);
    if (mActionType == ACTION_TYPE_PM) {
      if (!mEtInputHigher.isFocusable()) {
        showSimpleListDialog(this, 1, "选择等级", mHigherGrades);
      }
    } else {
      AppUtils.enableEditText(this, mEtInputHigher);
    }
  }

  /**
   * The two indicators behave as a radio pair; clickOk reads only the lower one's selected state
   * to decide the side.
   */
  @OnClick(R.id.llayout_co2_param_edit_lower) void clickRbLower() {
    mIvLower.setSelected(true);
    mIvHigher.setSelected(false);
  }

  @OnClick(R.id.llayout_co2_param_edit_higher) void clickRbH() {
    mIvLower.setSelected(false);
    mIvHigher.setSelected(true);
  }

  /**
   * Reads the selected side's field, checks its range, converts it through ButlerTool and writes
   * data and sort into mBasis before returning it. Example: CO2 with below selected and "600"
   * passes the 400–5000 check and gets sort 3 with the converted data.
   */
  @OnClick(R.id.tv_com_include_head_ok) void clickOk() {
    if (mIvLower.isSelected()) {
      String content = mEtInputLower.getText().toString().trim();
      if (TextUtils.isEmpty(content)) {
        showToast("低于值不能为空");
        return;
      } else {
        // 判断输入是否超出范围
        if (checkInputInvalid(mActionType, content)) return;
        String value = ButlerTool.getSensorParamValue(mActionType, true, content);
        // Data and sort are written only after a non-null conversion; a null result keeps the
        // screen open and leaves mBasis unchanged.
        if (value != null) {
          if (mActionType == ACTION_TYPE_PM) {
            mBasis.setData(value);
            // PM2.5 below: a typed number becomes sort 3 and a grade name sort 2.
            if (TextUtils.isDigitsOnly(content)) {
              mBasis.setSort(3);
            } else {
              mBasis.setSort(2);
            }
          } else {
            mBasis.setSort(3);
            // Humidity on a sensor that ButlerTool.isTemperWetSensor accepts is stored with a ",1"
            // suffix; every other case stores the bare value.
            if (ButlerTool.isTemperWetSensor(mBasis.getId()) && mActionType == ACTION_TYPE_WET) {
              mBasis.setData(value + ",1");
            } else {
              mBasis.setData(value);
            }
          }
        } else {
          showToast("lowerValueInt == null");
          return;
        }
      }
    } else {
      String content = mEtInputHigher.getText()
          .toString()
          .trim();
      if (TextUtils.isEmpty(content)) {
        showToast("高于值不能为空");
        return;
      } else {
        // 判断输入是否超出范围
        if (checkInputInvalid(mActionType, content)) return;
        String value = ButlerTool.getSensorParamValue(mActionType, false, content);
        if (value != null) {
          if (mActionType == ACTION_TYPE_PM) {
            mBasis.setData(value);
            // PM2.5 above reverses the rule: numbers become sort 2 and grade names sort 3, which
            // init reads back the same way.
            if (TextUtils.isDigitsOnly(content)) {
              mBasis.setSort(2);
            } else {
              mBasis.setSort(3);
            }
          } else {
            mBasis.setSort(2);
            if (ButlerTool.isTemperWetSensor(mBasis.getId()) && mActionType == ACTION_TYPE_WET) {
              mBasis.setData(value + ",1");
            } else {
              mBasis.setData(value);
            }
          }
        } else {
          showToast("highValueInt == null");
          return;
        }
      }
    }
    Intent intent = new Intent();
    intent.putExtra("KEY_BEAN", mBasis);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Returns true after showing a toast when the input is outside the kind's range; false lets
   * clickOk go on. Light has no check. Temperature and TVOC also reject text that does not parse.
   * Example: temperature "-41" parses but is below -40, so the result is true.
   */
  private boolean checkInputInvalid(int type, String inputStr) {
    switch (type) {
      case ACTION_TYPE_LIGHT:
        break;
      case ACTION_TYPE_WET:
        int wetValue = Integer.parseInt(inputStr);
        if (wetValue < 0 || wetValue > 100) {
          showToast("湿度必须在0~100范围内");
          return true;
        }
        break;
      case ACTION_TYPE_CO2:
        int CO2Value = Integer.parseInt(inputStr);
        if (CO2Value < 400 || CO2Value > 5000) {
          showToast("浓度必须在400~5000范围内");
          return true;
        }
        break;
      case ACTION_TYPE_TEMPER:
        int temperValue;
        try {
          temperValue = Integer.parseInt(inputStr);
        } catch (NumberFormatException e) {
          showToast("温度必须在-40~125范围内");
          return true;
        }
        if (temperValue < -40 || temperValue > 125) {
          showToast("温度必须在-40~125范围内");
          return true;
        }
        break;
      case ACTION_TYPE_TVOC:
        float tvocValue;
        try {
          tvocValue = Float.parseFloat(inputStr);
        } catch (NumberFormatException e) {
          showToast("浓度必须在0.22~9.99范围内");
          return true;
        }
        if (tvocValue < 0.22 || tvocValue > 9.99) {
          showToast("浓度必须在0.22~9.99范围内");
          return true;
        }
        break;
      case ACTION_TYPE_PM:
        // A PM2.5 grade name skips the range check; only digit strings are limited to 0–999.
        if (!TextUtils.isDigitsOnly(inputStr)) return false;
        int PMValue = Integer.parseInt(inputStr);
        if (PMValue < 0 || PMValue > 999) {
          showToast("浓度必须在0~999范围内");
          return true;
        }
    }
    return false;
  }

  /**
   * Handles a grade pick. Type 0 fills the below field and any other type the above field. A named
   * grade is written in with its unit hidden. The custom entry (int value 3) waits 500 ms, clears
   * the field if it still holds a grade name, shows the unit and enables typing.
   */
  @Override public void onSimpleListDialogResult(int type, int position, BaseDialogFragment.Bean b) {
    if (type == 0) {//低值 数字 或 4个等级
      // The grade is looked up by position in the local list; the Bean argument is not read.
      BaseDialogFragment.Bean bean = mLowerGrades.get(position);
      if (bean.getIntValue().intValue() != 3) {
        mEtInputLower.setText(bean.getName());
        mTvLowerUnit.setVisibility(View.GONE);
      } else {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
          @Override public void run() {
            String content = mEtInputLower.getText().toString().trim();
            // Digits already in the field are kept, so choosing custom again after typing a number
            // does not erase it.
            if (!TextUtils.isDigitsOnly(content)) {
              mEtInputLower.setText(null);
              mTvLowerUnit.setVisibility(View.VISIBLE);
            }
            AppUtils.enableEditText(Co2ParamEditActivity.this, mEtInputLower);
          }
        };
        handler.postDelayed(runnable, 500);
      }
    } else {//高值 数字 或 4个等级
      BaseDialogFragment.Bean bean = mHigherGrades.get(position);
      if (bean.getIntValue().intValue() != 3) {
        mEtInputHigher.setText(bean.getName());
        mTvHigherUnit.setVisibility(View.GONE);
      } else {
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
          @Override public void run() {
            String content = mEtInputHigher.getText().toString().trim();
            if (!TextUtils.isDigitsOnly(content)) {
              mEtInputHigher.setText(null);
              mTvHigherUnit.setVisibility(View.VISIBLE);
            }
            AppUtils.enableEditText(Co2ParamEditActivity.this, mEtInputHigher);
          }
        };
        handler.postDelayed(runnable, 500);
      }
    }
  }

  /**
   * Hides the keyboard whenever either input field loses focus.
   */
  @Override public void onFocusChange(View v, boolean hasFocus) {
    switch (v.getId()) {
      case R.id.et_co2_param_edit_lower:
        if (!hasFocus) AppUtils.hideKeyBoard(this, mEtInputLower);
        break;
      case R.id.et_co2_param_edit_higher:
        if (!hasFocus) AppUtils.hideKeyBoard(this, mEtInputHigher);
        break;
      default:
    }
  }

  @Deprecated public static void actionStart(Context context, int actionType) {
    Intent intent = new Intent(context, Co2ParamEditActivity.class);
    intent.putExtra("KEY_TYPE", actionType);
    context.startActivity(intent);
  }

  /**
   * The caller gets the edited Basis back under KEY_BEAN in onActivityResult, with its own rqCode.
   */
  public static void actionStartForResult(Activity activity, int actionType, int rqCode,
      Basis basis) {
    Intent intent = new Intent(activity, Co2ParamEditActivity.class);
    intent.putExtra("KEY_TYPE", actionType);
    intent.putExtra("KEY_BEAN", basis);
    activity.startActivityForResult(intent, rqCode);
  }
}
