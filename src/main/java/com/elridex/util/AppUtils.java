/*
 * Reads the app's name and version from the package manager, and opens or hides the soft keyboard
 * for an EditText.
 */
package com.elridex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 应用信息和软键盘
 */
public class AppUtils {

    /**
     * @return {应用名, 版本名}，获取失败返回null
     */
    public static String[] getAppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // The label is loaded from the application info and turned into text; versionName can
            // be null if the package declares none.
            return new String[]{String.valueOf(info.applicationInfo.loadLabel(pm)), info.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 让输入框可编辑，光标移到末尾并弹出键盘 */
    public static void enableEditText(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Moves the cursor to the end of the current text; for example, a 5-character text puts it
        // at index 5.
        editText.setSelection(editText.getText().length());
        showKeyBoard(activity, editText);
    }

    public static void showKeyBoard(Activity activity, EditText editText) {
        // The field takes focus first because the keyboard is shown for the focused view. The
        // window mode also asks for the keyboard whenever the window gains focus.
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
