/*
 * Base class for popups that inflate a layout, hand it to subclasses through initUI, and dim the
 * host screen while shown. The constructor sets wrap-content size, focus, outside touch and a
 * transparent background, then calls initUI. The show overrides set the host window alpha to
 * mOutsideAlpha after showing, and dismiss puts it back to 1. Dimming only happens when the
 * context is an Activity. Bean is a name and int pair for list-style popups.
 */
package com.elridex.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹出窗口：构造时加载布局并调用 initUI，显示时按 mOutsideAlpha 调暗所在界面
 */
public abstract class CommonPopupWindow extends PopupWindow {

    private final Context mContext;

    /**
     * 回调对象与消息code，由子类按需设置和使用
     */
    protected OnBasePWindowListener mListener;
    protected int mCode;

    /**
     * 显示时背后界面的透明度，1 表示不变暗
     */
    private float mOutsideAlpha = 0.5f;

    public CommonPopupWindow(Context context, int layoutId) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 子类的控件在这里初始化，构造结束后即可使用
        initUI(contentView);
    }

    /**
     * 初始化弹窗内的控件
     */
    public abstract void initUI(View contentView);

    public Context getContext() {
        return mContext;
    }

    /**
     * 宽度设为屏幕宽度的 ratio 倍
     */
    public void setWidthOfScreenRatio(float ratio) {
        // On a 1080-pixel-wide screen, ratio 0.8 gives 864 pixels; the cast drops any fraction.
        setWidth((int) (mContext.getResources().getDisplayMetrics().widthPixels * ratio));
    }

    public void setOutsideAlpha(float alpha) {
        // The value is only read by the next show call, so changing it while the popup is showing
        // has no effect until then.
        mOutsideAlpha = alpha;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(mOutsideAlpha);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        setWindowAlpha(mOutsideAlpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This always restores full opacity rather than a saved earlier alpha.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // With a non-Activity context there is no window to dim, so the alpha is not applied.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * 弹窗回调的基接口，子类弹窗定义各自的回调方法
     */
    public interface OnBasePWindowListener {
    }

    /**
     * 弹窗列表的数据项：显示名称和对应的值
     */
    public static class Bean {
        private final int mIntValue;
        private final String mName;

        public Bean(int intValue, String name) {
            mIntValue = intValue;
            mName = name;
        }

        public int getIntValue() {
            return mIntValue;
        }

        public String getName() {
            return mName;
        }
    }
}
