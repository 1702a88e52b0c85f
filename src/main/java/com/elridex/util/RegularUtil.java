/*
 * Checks input text against three fixed patterns: mainland mobile numbers and two decimal forms.
 * Null input always fails.
 */
package com.elridex.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegularUtil {
    /** 大陆手机号：1开头，第二位3~9，共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 带小数点的数，如 12.5、-0.5 */
    private static final Pattern NUMBER_DECIMAL = Pattern.compile("^-?\\d+\\.\\d+$");
    /** 以小数点开头的数，如 .5 */
    private static final Pattern NUMBER_DECIMAL_START_WITH_POINT = Pattern.compile("^\\.\\d+$");

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isNumberDecimal(String text) {
        // A plain integer such as "12" fails, because at least one digit must follow a point, as
        // in "12.5" or "-0.5".
        return text != null && NUMBER_DECIMAL.matcher(text).matches();
    }

    public static boolean isNumberDecimalStartWithPoint(String text) {
        // ".5" passes, while "-.5" and "0.5" do not.
        return text != null && NUMBER_DECIMAL_START_WITH_POINT.matcher(text).matches();
    }
}
