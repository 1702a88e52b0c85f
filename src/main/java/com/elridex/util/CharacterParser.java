/*
 * Builds a sort key by passing each non-ASCII character through FirstLetterUtil.getLetter and
 * keeping any character it can't map; null gives an empty string.
 */
package com.elridex.util;

/**
 * 把名称转为排序用的字母串：一级汉字换成拼音首字母，其它字符不变。例："客厅2" → "KT2"
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // ASCII is kept as it is; 0 from getLetter means no letter was found.
            char letter = c < 128 ? 0 : FirstLetterUtil.getLetter(c);
            sb.append(letter == 0 ? c : letter);
        }
        return sb.toString();
    }
}
