/*
 * Configures every popup built on this class in the constructor: the size wraps the content view,
 * the popup takes focus, and it gets a transparent background drawable.
 */
package com.elridex.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗基类：内容自适应大小、可获得焦点，透明背景使返回键和外部点击能关闭弹窗
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
