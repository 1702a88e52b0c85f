/*
 * Converts between dp and pixels using the display density, rounding by adding 0.5 before
 * truncating.
 */
package com.elridex.util;

import android.content.Context;

/**
 * dp与px换算
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        // At density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which truncates to 21 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
