/*
 * Base for the app's dialog fragments. A subclass names its layout and fills in the UI, setup and
 * data hooks, and onCreateView calls them in that order after dropping the title bar. onStart
 * sizes the window from screen ratios, and onDestroy tells DialogFactory to stop tracking the
 * dialog. DialogFactory sets mCode, the arguments and the listener before showing. Bean carries
 * list entries through Parcel arguments.
 */
package com.elridex.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elridex.util.JYApplication;

/**
 * 对话框基类：子类给出布局和回调接口，宽高按屏幕比例设置
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** 回传给监听者的对话框代码，-1与Dialog.BUTTON_POSITIVE相同 */
    protected int mCode = -1;
    /** 宽高占屏幕的比例，0为自适应 */
    protected float mWidthRatio = 0.8f;
    protected float mHeightRatio = 0;
    protected BaseDialogListener mListener;

    protected abstract int initContentView();

    protected abstract void initUI(View view);

    protected abstract void init();

    protected abstract void initData();

    public abstract void setListener(BaseDialogListener listener);

    protected BaseDialogListener getListener() {
        return mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content is inflated and attached, so this
        // call comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(initContentView(), container, false);
        initUI(view);
        init();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With both ratios at 0 the window keeps the size the dialog gave it. Otherwise each
        // dimension is either a share of the screen or wraps its content. For example, 0.8 on a
        // screen 1080 pixels wide gives a width of 864 pixels, with the height wrapping.
        if (dialog != null && dialog.getWindow() != null && (mWidthRatio > 0 || mHeightRatio > 0)) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(
                    mWidthRatio > 0 ? (int) (dm.widthPixels * mWidthRatio) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    mHeightRatio > 0 ? (int) (dm.heightPixels * mHeightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This keeps DialogFactory's list of showing dialogs limited to live ones, even when a
        // dialog closes by some other route than removeShowingDialog.
        DialogFactory.getInstance().removeDialog(this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    protected String getResString(int resId) {
        return JYApplication.getResString(resId);
    }

    /**
     * 对话框回调接口的父接口
     */
    public interface BaseDialogListener {
    }

    /**
     * 列表对话框的一项：整数值和显示的名称
     */
    public static class Bean implements Parcelable {
        private Integer intValue;
        private String name;

        public Bean(Integer intValue, String name) {
            this.intValue = intValue;
            this.name = name;
        }

        protected Bean(Parcel in) {
            // Reads must follow the order used in writeToParcel. readValue and writeValue keep a
            // null intValue as null.
            intValue = (Integer) in.readValue(Integer.class.getClassLoader());
            name = in.readString();
        }

        public Integer getIntValue() {
            return intValue;
        }

        public String getName() {
            return name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(intValue);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel in) {
                return new Bean(in);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };
    }
}
