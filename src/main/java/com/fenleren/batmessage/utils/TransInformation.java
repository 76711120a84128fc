/*
 * Maps each char of LOWER to the char at the same index in UPPER, e.g. 'c' at index 2 shows as
 * 'C', so both arrays must keep the same length.
 */
package com.fenleren.batmessage.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中的小写字母显示为大写 (国家代码), the text itself keeps what was typed.
 */
public class TransInformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
