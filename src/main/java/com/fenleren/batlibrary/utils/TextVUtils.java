/*
 * Static helpers that style TextViews and read the current language and layout direction. Each
 * view helper accepts a plain View and does nothing when it is null or not a TextView. Letter
 * spacing and compound drawables take paths that depend on the API level or the input. The
 * language checks drive showNickName's choice between the English and Chinese halves of a name,
 * and addLayoutListenerOnce delays a check until after the next layout pass.
 */
package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * TextVUtils 是TextView工具类
 */
public class TextVUtils {
    private static final String TAG="TextVUtils";
    public static void setLetterSpace(View view, float spacing) {
        if(view == null) {
            return;
        }
        if(!(view instanceof TextView)) {
            return;
        }
        final TextView tv_char = (TextView) view;
        // From API 21, spacing is applied natively in em units. Below that, the spacing value is
        // ignored and a non-breaking space is inserted between each pair of characters, so "abc"
        // becomes a, nbsp, b, nbsp, c.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv_char.setLetterSpacing(spacing);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String stringChar = tv_char.getText().toString();
            if(TextUtils.isEmpty(stringChar)) {
                return;
            }
            for (int i = 0; i < stringChar.length(); i++) {
                if(i == stringChar.length() - 1) {
                    stringBuilder.append(stringChar.charAt(i));
                } else {
                    stringBuilder.append(stringChar.charAt(i));
                    stringBuilder.append("\u00A0"); // &nbsp;
                }
            }
            // The text is replaced by a plain String, so any spans are lost, and calling this
            // again on the same view inserts more spaces.
            tv_char.setText(stringBuilder.toString());
        }
    }

    public static void setLetterSpace(final float spacing, final View... views) {
        // Null or empty varargs are a no-op, and null entries are skipped by the single-view
        // overload.
        if(views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            setLetterSpace(view, spacing);
        }
    }

    public static boolean isLanguage(Context context, String language) {
        Configuration configuration=context.getResources().getConfiguration();
        Locale locale;
        // From API 24 the first entry of the locale list is used; older versions use the
        // configuration's single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        // On API 24 and later the match is exact on language-COUNTRY, e.g. "zh-CN". Older versions
        // only test whether the argument starts with the language code, so "zh-CN" also matches a
        // zh-TW device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return language.equals(locale.getLanguage() + "-" +locale.getCountry());
        } else {
            return language.startsWith(locale.getLanguage());
        }
    }


    public static boolean isLanguage(String language) {
        // Reads the system-wide configuration rather than an app context, so app-level locale
        // overrides are not seen; otherwise it matches the Context overload.
        Configuration configuration=Resources.getSystem().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return language.equals(locale.getLanguage() + "-" +locale.getCountry());
        } else {
            return language.startsWith(locale.getLanguage());
        }
    }

    /**
     * 通过 assets 下的字体ttf文件 创建一个 Typeface
     * @param context 上下文
     * @param fontFileName ttf 文件名 带后缀
     */
    public static Typeface createTypeface(Context context, String fontFileName) {
        // Loads the font from assets on every call without caching; a missing file makes
        // createFromAsset throw.
        return Typeface.createFromAsset(context.getAssets(), fontFileName);//通过字体文件得到Typeface
    }

    /**
     * 设置字体
     * 示例<br>
     * {@link TextVUtils#setTypeface(View, String)}
     * @param view TextView
     * @param fontName font/work_hunansb.ttf
     */
    public static void setTypeface(View view, String fontName) {
        if(TextUtils.isEmpty(fontName)) {
            return;
        }
        if (view == null) {
            return;
        }
        if(!(view instanceof TextView)) {
            return;
        }
        final TextView textView = (TextView) view;
        // The view's current bold or italic style is carried over to the new typeface, and NORMAL
        // is used when no typeface is set.
        int style = Typeface.NORMAL;
        //保持字体样式
        if (textView.getTypeface() != null) {
            style = textView.getTypeface().getStyle();
        }
        textView.setTypeface(createTypeface(textView.getContext(), fontName), style);
    }

    /**
     * 对应drawableLeft(top,right,bottom)
     */
    public enum Direction {
        LEFT_TYPE, TOP_TYPE, RIGHT_TYPE, BOTTOM_TYPE,
    }

    /**
     * 设置drawableLeft(top,right,bottom)
     * @param context 上下文
     * @param view TextView
     * @param drawableId R.drawable.id
     * @param direction drawable 方向 具体查看 {@link Direction}
     * @param verticalOffset 垂直方向的偏移量
     * @param compoundDrawablePadding 小于0时为0
     */
    public static void setDrawable(Context context, View view, @DrawableRes int drawableId,
                                   Direction direction, int verticalOffset, int compoundDrawablePadding) {
        if(view == null || context == null) {
            return;
        }
        if(!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        // A non-positive id or a null direction clears all four compound drawables rather than
        // leaving the old ones in place.
        if(drawableId <= 0 || direction == null) {
            tv.setCompoundDrawablesRelative(null, null, null, null);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if(drawable == null) {
            return;
        }

        // Relative compound drawables need explicit bounds. The top edge is moved down by
        // verticalOffset plus 5 and the bottom by verticalOffset, so the drawn height is the
        // intrinsic height minus 5. For example, offset 2 and height 20 give top 7 and bottom 22.
        if(verticalOffset < 0) {
            drawable.setBounds(0, verticalOffset + 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + verticalOffset);
        } else {
            drawable.setBounds(0, verticalOffset + 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + verticalOffset);
        }

        tv.setCompoundDrawablePadding(compoundDrawablePadding < 0 ? 0 : compoundDrawablePadding);
        // The relative setters map LEFT to start and RIGHT to end, so these sides swap in RTL
        // layouts. Each call sets all four slots, leaving only the chosen one filled.
        switch (direction) {
            case LEFT_TYPE:
                tv.setCompoundDrawablesRelative(drawable, null, null, null);
                break;
            case TOP_TYPE:
                tv.setCompoundDrawablesRelative(null, drawable, null, null);
                break;
            case RIGHT_TYPE:
                tv.setCompoundDrawablesRelative(null, null, drawable, null);
                break;
            case BOTTOM_TYPE:
                tv.setCompoundDrawablesRelative(null, null, null, drawable);
                break;
            default:
                break;
        }
    }

    /**
     * 设置drawableLeft(top,right,bottom)
     * @param context 上下文
     * @param view TextView
     * @param drawableId R.drawable.id
     * @param direction drawable 方向 具体查看 {@link Direction}
     * @param compoundDrawablePadding compoundDrawablePadding
     */
    public static void setDrawable(Context context, View view, @DrawableRes int drawableId,
                                   Direction direction, int compoundDrawablePadding) {
        if(view == null || context == null) {
            return;
        }
        if(!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        if(drawableId <= 0 || direction == null) {
            tv.setCompoundDrawablesRelative(null, null, null, null);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if(drawable == null) {
            return;
        }

        // Bounds are the drawable's intrinsic size at the origin, with no offset.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        tv.setCompoundDrawablePadding(compoundDrawablePadding < 0 ? 0 : compoundDrawablePadding);
        switch (direction) {
            case LEFT_TYPE:
                tv.setCompoundDrawablesRelative(drawable, null, null, null);
                break;
            case TOP_TYPE:
                tv.setCompoundDrawablesRelative(null, drawable, null, null);
                break;
            case RIGHT_TYPE:
                tv.setCompoundDrawablesRelative(null, null, drawable, null);
                break;
            case BOTTOM_TYPE:
                tv.setCompoundDrawablesRelative(null, null, null, drawable);
                break;
            default:
                break;
        }
    }

    public static String showNickName(Context mContext, String name,int role) {
        try {
            // A null or empty name is returned unchanged.
            if (TextUtils.isEmpty(name))return name;
            LogUtil.d(TAG,"showNickName::name is: "+name+" and status is: "+role);
            //管理或者群主的多语言显示
            if (name.contains(",") && (role==7||role==9)){
                boolean isCn = TextVUtils.isLanguage(mContext, "zh-CN");

                int index=name.indexOf(",");
                String en=name.substring(0,index);
                String zh=name.substring(index+1);

                name=isCn?zh:en;
            }
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null context reaching isLanguage, yields the fixed fallback
            // "bat".
            return "bat";
        }
    }


    /**
     * 根据语言管判断是否是 RTL 布局
     */
    public static boolean getRtl() {
       // Uses the process default locale, which TimeUtils.initServerTime sets to US, so after that
       // call this follows US unless the default is changed again.
       return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * 根据配置信息种的语言判断是否是 RTL 布局
     */
    public static boolean getRtl(Context mContext) {
        // Uses the layout direction of the resources' configuration, which follows the app's
        // configured locale rather than the default locale.
        return mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Runs the check after the next layout pass only: the listener removes itself, so rebinding a
     * recycled row does not pile listeners up.
     */
    public static void addLayoutListenerOnce(TextView view, Runnable check) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before running means a layout triggered by check does not
                // call this listener again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                check.run();
            }
        });
    }
}
