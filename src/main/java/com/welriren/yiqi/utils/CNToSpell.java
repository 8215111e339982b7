package com.welriren.yiqi.utils;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text, for sorting names and the A–Z side index.
 */
public class CNToSpell {

    /** GB2312 first-level characters are in pinyin order; each letter starts at these codes. */
    private static final int[] BOUNDARIES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };

    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /**
     * ASCII letters and digits are kept; each Chinese character gives its upper-case pinyin
     * initial ("李明" -> "LM"); anything else gives "#". Never empty ("#" for null or "").
     */
    public static String getPinYin(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "#";
        }
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                pinyin.append(c);
            } else {
                pinyin.append(firstLetter(c));
            }
        }
        return pinyin.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return '#';
        }
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return LETTERS[i];
            }
        }
        // Second-level characters (from 0xD8A1) are ordered by radical, not pinyin.
        return '#';
    }
}
