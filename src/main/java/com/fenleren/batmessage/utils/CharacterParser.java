/*
 * Converts a name to toneless lowercase pinyin, for example for matching or sorting. Each CJK
 * ideograph in the basic range is replaced by its first pinyin reading from pinyin4j. Every other
 * character is copied unchanged. Null or empty input returns the literal "batError" instead of an
 * empty string.
 */
package com.fenleren.batmessage.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CharacterParser {

    public static String getPingYin(String mName) {
        String batError = "batError";
        if (TextUtils.isEmpty(mName)) {
            return batError;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // LOWERCASE：小写  (zhong)
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 声调类型
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // V类型
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Only leading and trailing whitespace is dropped, so inner spaces stay: " 张 三 " becomes
        // "zhang san".
        char[] chars = mName.trim().toCharArray();
        String tempPinyin = "";
        try {
            for (char c : chars) {
                // Each char is tested on its own as a one-character string against U+4E00–U+9FA5.
                // Surrogate halves and characters outside that range take the copy branch.
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // For characters with several readings only the first is used. A null array,
                    // meaning no reading, adds nothing to the result.
                    if (temp != null && null!=temp[0]) {
                        tempPinyin += temp[0];
                    }
                }else {
                    tempPinyin+=Character.toString(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination combination) {
            combination.printStackTrace();
        }
        return tempPinyin;
    }

}
