package com.fenleren.batmessage.utils.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters for the search: the first letters of a text, and the whole
 * pinyin of one character (toneless, lower case).
 */
public class ChangeToPinYin {
    private static final String CHINESE = "[\\u4E00-\\u9FA5]";

    private final HanyuPinyinOutputFormat format = createFormat();

    private static HanyuPinyinOutputFormat createFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    /**
     * The text with each Chinese character replaced by the first letter of its pinyin, upper case;
     * other characters are kept as they are.
     */
    public static String getPinYinHeadChar(String text) {
        StringBuilder head = new StringBuilder();
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = createFormat();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = toPinyin(c, format);
            if (pinyin != null && !pinyin.isEmpty()) {
                head.append(Character.toUpperCase(pinyin.charAt(0)));
            } else {
                head.append(c);
            }
        }
        return head.toString();
    }

    /** The whole pinyin of c, or null when c is no Chinese character. */
    public String getCharPinYin(char c) {
        return toPinyin(c, format);
    }

    private static String toPinyin(char c, HanyuPinyinOutputFormat format) {
        if (!String.valueOf(c).matches(CHINESE)) {
            return null;
        }
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return pinyins != null && pinyins.length > 0 ? pinyins[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return null;
        }
    }
}
