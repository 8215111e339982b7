package com.welriren.yiqi.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Input filters for EditTexts (nick names): no spaces, no special characters.
 */
public class EditUtils {

    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]");

    /** 禁止输入空格（追加到已有的过滤器） */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return remove(source, start, end, null);
            }
        });
    }

    /** 禁止输入特殊字符（追加到已有的过滤器） */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return remove(source, start, end, SPECIAL);
            }
        });
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Drops whitespace (pattern null) or the characters matching pattern from source[start, end);
     * null keeps the input unchanged.
     */
    private static CharSequence remove(CharSequence source, int start, int end, Pattern pattern) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean drop = pattern == null ? Character.isWhitespace(c) : pattern.matcher(String.valueOf(c)).matches();
            if (drop) {
                changed = true;
            } else {
                kept.append(c);
            }
        }
        return changed ? kept.toString() : null;
    }
}
