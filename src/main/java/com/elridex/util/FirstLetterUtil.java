/*
 * Encodes a character to GB2312 and finds its two-byte code between CODES boundaries to get a
 * first letter. getFirstLetter adds the ASCII and fallback cases on top of getLetter.
 */
package com.elridex.util;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母。GB2312一级汉字(0xB0A1~0xD7F9)按拼音排列，由各字母起始区位码查出首字母；
 * 二级汉字不按拼音排列，查不出
 */
public class FirstLetterUtil {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** 各字母(无i、u、v)第一个汉字的GB2312编码，最后一项为一级汉字的结束 */
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /**
     * 字符串第一个字的首字母(大写)；英文字母转大写，数字原样返回，其它字符返回"#"，空串返回null
     */
    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) return null;
        char c = text.charAt(0);
        if (c < 128) {
            return Character.isLetterOrDigit(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        char letter = getLetter(c);
        return letter == 0 ? "#" : String.valueOf(letter);
    }

    /** 单个汉字的首字母(大写)，查不出返回0 */
    static char getLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters that don't encode to exactly two bytes give 0.
        if (bytes.length != 2) return 0;
        // Bytes are signed, so & 0xFF keeps each one in 0..255 before they are joined, high byte
        // first.
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            // CODES has one more entry than LETTERS, so CODES[i + 1] is always in range. The
            // ranges are half-open: a code equal to CODES[1] gives LETTERS[1], 'B', and a code at
            // or past the last entry gives 0.
            if (code >= CODES[i] && code < CODES[i + 1]) return LETTERS[i];
        }
        return 0;
    }
}
