/*
 * Maps bracketed text codes such as "[Smiling]" to mipmap resource ids for static emoticons. The
 * map is filled once, in a static initializer, when the class is first used. LinkedHashMap keeps
 * insertion order, so iterating the map yields the emoticons in the order they are listed. The
 * field is public, static and not final, and any caller can add, remove or replace entries.
 */
package com.fenleren.batmessage.utils;

import com.fenleren.batmessage.R;

import java.util.LinkedHashMap;

/**
 * 功能描述：静态表情数据
 */
public class EmotionUtils {

    /**
     * Lookups need the exact key, brackets and case included; "[Thumbsdown]" will not match
     * "[ThumbsDown]". An unknown key returns null from get, and unboxing that null into an int
     * throws.
     */
    public static LinkedHashMap<String, Integer> EMOTION_STATIC_MAP = new LinkedHashMap<String, Integer>();

    static {
        // Put order sets iteration order. A repeated key would replace the value but keep its
        // first position; as listed, each key appears once. The image used is the resource on the
        // right, whatever the key's wording.
        EMOTION_STATIC_MAP.put("[Smiling]", R.mipmap.emotion_smile);
        EMOTION_STATIC_MAP.put("[HeartEyes]", R.mipmap.emotion_se);
        EMOTION_STATIC_MAP.put("[Crying]", R.mipmap.emotion_liulei);
        EMOTION_STATIC_MAP.put("[Kissing]", R.mipmap.emotion_memeda);
        EMOTION_STATIC_MAP.put("[Angry]", R.mipmap.emotion_jingya);
        EMOTION_STATIC_MAP.put("[Howling]", R.mipmap.emotion_daku);
        EMOTION_STATIC_MAP.put("[Astonished]", R.mipmap.emotion_xia);
        EMOTION_STATIC_MAP.put("[MoneyEye]", R.mipmap.emotion_qianyan);
        EMOTION_STATIC_MAP.put("[Shy]", R.mipmap.emotion_haixiu);
        EMOTION_STATIC_MAP.put("[ShutUp]", R.mipmap.emotion_bizhui);
        EMOTION_STATIC_MAP.put("[Grinning]", R.mipmap.emotion_zhiya);
        EMOTION_STATIC_MAP.put("[Cool]", R.mipmap.emotion_cool);
        EMOTION_STATIC_MAP.put("[Unhappy]", R.mipmap.emotion_kelian);
        EMOTION_STATIC_MAP.put("[Sleepy]", R.mipmap.emotion_shuijiao);
        EMOTION_STATIC_MAP.put("[Naughty]", R.mipmap.emotion_tiaopi);
        EMOTION_STATIC_MAP.put("[Dizzy]", R.mipmap.emotion_yun);
        EMOTION_STATIC_MAP.put("[Hush]", R.mipmap.emotion_hush);
        EMOTION_STATIC_MAP.put("[Sigh]", R.mipmap.emotion_chahan);
        EMOTION_STATIC_MAP.put("[Confused]", R.mipmap.emotion_yiwen);
        EMOTION_STATIC_MAP.put("[CheerUp]", R.mipmap.emotion_cheerup);
        EMOTION_STATIC_MAP.put("[Tittering]", R.mipmap.emotion_touxiao);
        EMOTION_STATIC_MAP.put("[Bye]", R.mipmap.emotion_bye);
        EMOTION_STATIC_MAP.put("[ThumbsUp]", R.mipmap.emotion_qiang);
        EMOTION_STATIC_MAP.put("[Thumbsdown]", R.mipmap.emotion_bishi);
        EMOTION_STATIC_MAP.put("[Victory]", R.mipmap.emotion_victory);
        EMOTION_STATIC_MAP.put("[Smart]", R.mipmap.emotion_jizhi);
        EMOTION_STATIC_MAP.put("[Hungry]", R.mipmap.emotion_embarrassed);
        EMOTION_STATIC_MAP.put("[Regret]", R.mipmap.emotion_kuaikule);
        EMOTION_STATIC_MAP.put("[Snickering]", R.mipmap.emotion_jixiao);
        EMOTION_STATIC_MAP.put("[Fighting]", R.mipmap.emotion_fendou);
        EMOTION_STATIC_MAP.put("[Sly]", R.mipmap.emotion_huaixiao);
        EMOTION_STATIC_MAP.put("[RollingEyes]", R.mipmap.emotion_baiyan);
        EMOTION_STATIC_MAP.put("[Disappointed]", R.mipmap.emotion_biezhui);
        EMOTION_STATIC_MAP.put("[Smirking]", R.mipmap.emotion_sniker);
        EMOTION_STATIC_MAP.put("[Fury]", R.mipmap.emotion_lu);
        EMOTION_STATIC_MAP.put("[Peeping]", R.mipmap.emotion_toukan);
        EMOTION_STATIC_MAP.put("[Boring]", R.mipmap.emotion_koubi);
        EMOTION_STATIC_MAP.put("[Thinking]", R.mipmap.emotion_think);
        EMOTION_STATIC_MAP.put("[Romantic]", R.mipmap.emotion_shiai);
        EMOTION_STATIC_MAP.put("[Shrugging]", R.mipmap.emotion_wunai);
        EMOTION_STATIC_MAP.put("[Basketball]", R.mipmap.emotion_basketball);
        EMOTION_STATIC_MAP.put("[Uncertain]", R.mipmap.emotion_qiudale);
        EMOTION_STATIC_MAP.put("[Up]", R.mipmap.emotion_up);
        EMOTION_STATIC_MAP.put("[Down]", R.mipmap.emotion_down);
        EMOTION_STATIC_MAP.put("[Left]", R.mipmap.emotion_left);
        EMOTION_STATIC_MAP.put("[Right]", R.mipmap.emotion_right);
        EMOTION_STATIC_MAP.put("[Orange]", R.mipmap.emotion_orange);
        EMOTION_STATIC_MAP.put("[Heart]", R.mipmap.emotion_aixin);
        EMOTION_STATIC_MAP.put("[BrokenHeart]", R.mipmap.emotion_xinsui);
    }
}
