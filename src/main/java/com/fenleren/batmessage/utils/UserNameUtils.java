/*
 * Formats user-facing text and avatars through one lazily created shared instance from
 * getInstance. The name helpers derive a display initial and check a password string against a
 * length and character-class pattern. Most colour helpers estimate the text width as text size
 * times character count. They then install a horizontal LinearGradient on the TextView's paint, so
 * the shader rather than the text colour decides how glyphs are painted, and some reset the
 * typeface first. showAvatar loads a circular image with Glide only while the activity is usable.
 */
package com.fenleren.batmessage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserNameUtils {

    private static final String TAG = "UserNameUtils";
    /**
     * Single shared instance, created on the first call to getInstance; the class keeps no other
     * state, so every caller gets the same behaviour.
     */
    private static UserNameUtils userNameUtils;

    /**
     * Checks for null, then checks again inside a lock on the class, so two threads racing on the
     * first call end up sharing one instance.
     */
    public static UserNameUtils getInstance() {
        if (userNameUtils == null) {
            synchronized (UserNameUtils.class) {
                if (userNameUtils == null) {
                    userNameUtils = new UserNameUtils();
                }
            }
        }
        return userNameUtils;
    }


    /**
     * 取名称第一个字符字符串
     */
    public String TakeFirstOfString(String name) {
        // Stays empty when name is null or empty, so callers get an empty string rather than an
        // exception.
        String firstStr = "";
        if (!TextUtils.isEmpty(name)) {
            // Takes the first UTF-16 char, and only a single ASCII letter is upper-cased: "bob"
            // gives "B", "李四" gives "李" and "1a" gives "1".
            firstStr = name.substring(0, 1);
            Pattern p = Pattern.compile("[a-zA-Z]");
            Matcher m = p.matcher(firstStr);
            if (m.matches()) {
                firstStr = firstStr.toUpperCase();
            }
        }
        return firstStr;
    }


    /**
     * 字符串校验 8-16位的字母数字特殊字符
     *
     * @param password 字符串
     * @return true  校验通过
     * false  不通过
     */
    public boolean AuthenticationCipher(String password) {
        // Null or empty input fails at once, without compiling the pattern.
        if (!TextUtils.isEmpty(password)) {
            // The three negative lookaheads reject strings made wholly of digits, wholly of ASCII
            // letters, or wholly of the listed symbols, so at least two of those groups must
            // appear. The final character class allows 8 to 16 characters drawn from digits,
            // letters and the same symbols. For example, "abcd1234" passes, "abcdefgh" fails on
            // letters only, and "1234567" fails on length.
            Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)(?![\ufe49\u20ac_`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\-]+$)[0-9A-Za-z\ufe49\u20ac_`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\-]{8,16}$");
            Matcher m = p.matcher(password);
            return m.matches();
        } else {
            return false;
        }
    }


    /**
     * 设置文字颜色
     * 暗黑主题 A6A6A6
     * 原始颜色 000000
     */
    public void setNormalText(TextView textView, Context context) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = new TypedValue();
        // Resolves the attribute with reference resolution and then uses its resourceId as a
        // colour resource, so the theme must map the attribute to a colour resource for getColor
        // to succeed.
        context.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue, true);
        int color = typedValue.resourceId;
        // Sets only the text colour, so a shader left on the paint by the gradient methods below
        // still decides how the text is drawn.
        textView.setTextColor(context.getResources().getColor(color));
    }

    /**
     * 设置文字颜色
     * 暗黑主题 A6A6A6
     * 原始颜色 000000
     */
    public void setTextColorBlack(TextView textView, Context context) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue, true);
        int color = typedValue.resourceId;
        // Approximates the text width as text size times character count, e.g. 14px × 10 chars =
        // 140px. With equal start and end colours the gradient paints one solid colour, and CLAMP
        // keeps that colour beyond the estimated width.
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, context.getResources().getColor(color), context.getResources().getColor(color), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        // Redraws the view so the new shader is used, since changing the paint directly does not
        // by itself trigger a redraw.
        textView.invalidate();
    }

    /**
     * 设置文字颜色
     * 暗黑主题 A6A6A6
     * 原始颜色 FFFFFF
     */
    public void setTextColorBlacks(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        LinearGradient linearGradient;
        // Reads the night flag from SPCommonUtils instead of the context theme: #A6A6A6 at night,
        // #FFFFFF otherwise.
        if (SPCommonUtils.getInstance().getThemeNight()) {
            float strLength = textView.getPaint().getTextSize() * textView.getText().length();
            linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#A6A6A6"), Color.parseColor("#A6A6A6"), Shader.TileMode.CLAMP);
        } else {
            float strLength = textView.getPaint().getTextSize() * textView.getText().length();
            linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP);
        }
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * 设置文字颜色
     * 暗黑主题 A6A6A6
     * 原始颜色 000000
     */
    public void setTextColorBlackBold(TextView textView, Context context) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.textColor000000_A6A6A6, typedValue, true);
        int color = typedValue.resourceId;
        // Uses the same themed colour and width estimate as setTextColorBlack, with a normal
        // typeface.
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, context.getResources().getColor(color), context.getResources().getColor(color), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }


    /**
     * 设置文字颜色
     */
    public void setTextColorGray(TextView textView) {
        // Fixed grey that does not follow the theme.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#808080"), Color.parseColor("#808080"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * 设置白色文字
     */
    public void setTextColorWithe(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }


    /**
     * 设置正常样式
     */
    public void setTextColorNormal(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#2F8AFA"), Color.parseColor("#2F8AFA"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * 设置新颜色
     */
    public void setTextGoldColor(TextView textView) {
        // Leaves the typeface unchanged, unlike the grey, white and blue variants. The gradient
        // runs from #CC8F1C at the left to #EFC450 at the estimated end, e.g. across 200px for 10
        // chars at 20px.
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#CC8F1C"), Color.parseColor("#EFC450"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }


    /**
     * 设置颜色
     */
    public void setTextColor(TextView textView) {
        // Uses the same two stops as setTextColorGold and setTextColorStyles; of these three, only
        // setTextColorStyles also switches to bold.
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#B18D5A"), Color.parseColor("#E3D2A4"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }


    /**
     * 设置颜色
     */
    public void setTextColorStyles(TextView textView) {
        // Bold is set before measuring, but the estimate uses only text size and length, so the
        // style does not change the gradient width.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#B18D5A"), Color.parseColor("#E3D2A4"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * 橙色渐变色
     */
    public void setTextColorOrange(TextView textView) {
        // The gradient width grows with the text length, so each character gets roughly the same
        // slice of the orange range.
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#FF9B00"), Color.parseColor("#FF6500"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * 金色渐变色
     */
    public void setTextColorGold(TextView textView) {
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#B18D5A"), Color.parseColor("#E3D2A4"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * 设置颜色
     */
    public void setTextColorStylesPlus(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float strLength = textView.getPaint().getTextSize() * textView.getText().length();
        // Eight-digit colours are parsed as ARGB, so the leading FF makes both stops fully opaque.
        LinearGradient linearGradient = new LinearGradient(0, 0, strLength, 0, Color.parseColor("#FF7B4F14"), Color.parseColor("#FF8F6733"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }


    public void showAvatar(ImageView iv, String avatar, String nickname, Activity activity) {
        LogUtil.d(TAG, "---avatar---" + avatar);
        // Skips the load when Utils reports the activity as destroyed, because Glide.with on a
        // destroyed activity throws.
        if (!Utils.getInstance().isDestroy(activity)) {
            // Shows a half-size thumbnail first, crops to a circle, falls back to the logo
            // resource on error, and caches both the source and the transformed image on disk.
            Glide.with(activity)
                    .load(avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))//圆形
                    .thumbnail(0.5f)
                    .error(R.mipmap.logo1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        }
    }

}
