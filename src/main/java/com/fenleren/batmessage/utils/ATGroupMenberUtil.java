/*
 * Turns the text of an EditText into a mention-tagged SpannableString: a trailing half-width or
 * full-width at sign is dropped, and then each member listed in names has its name covered by an
 * image span. The names string holds entries separated by "b<a<t", each entry shaped as a numeric
 * id, an underscore and a display name. For each entry, getNameBitmap draws the name in blue at
 * 16sp (sized through sp2px) into a bitmap, and a GroupAtMenberSpan carrying the id and name shows
 * that bitmap over the name's characters. The finished string replaces the field's text in one
 * step.
 */
package com.fenleren.batmessage.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.widget.GroupAtMenberSpan;

public class ATGroupMenberUtil {
    private final String TAG = "ATGroupMenberUtil";
    private static  ATGroupMenberUtil atGroupMenberUtil;

    /**
     * Double-checked lazy creation; the field is not volatile, so the instance is only published
     * through the synchronized block on the first call.
     */
    public static ATGroupMenberUtil getInstance() {
        if (atGroupMenberUtil == null) {
            synchronized (ATGroupMenberUtil.class) {
                if (atGroupMenberUtil == null) {
                    atGroupMenberUtil = new ATGroupMenberUtil();
                }
            }
        }
        return atGroupMenberUtil;
    }


    public void setAtImageSpan(String names, final EditText editText) {
        String text = String.valueOf(editText.getText());
        // Only one trailing sign is removed, so text ending in "@@" keeps one of them.
        if (text.endsWith("@") || text.endsWith("＠")) {  //半角后全角
            text = text.substring(0, text.length() - 1);
        }
        LogUtil.d(TAG,"tmp is: " + text);

        final String tmp = text;
        final SpannableString spannableString = new SpannableString(tmp);
        if (names != null) {
            String[] atList = names.split("b<a<t");
            LogUtil.d(TAG,"names is: " + names);
            if (atList != null && atList.length > 0) {
                for (String elem : atList) {
                    if (elem != null && elem.trim().length() > 0) {
                        // The limit of 2 splits only at the first underscore, so a name such as
                        // "7_a_b" keeps "a_b" whole. An entry with no underscore has no second
                        // element and throws here, and a non-numeric id throws on the next line;
                        // neither is caught.
                        String[] idAndName = elem.split("_", 2);
                        final int id = Integer.valueOf(idAndName[0]);
                        final String name = idAndName[1];
                        LogUtil.d(TAG,"id is: " + id + " and name is: " + name);
                        final Bitmap bmp = getNameBitmap(name, editText);
                        // A span is added only when drawing succeeded and the name occurs in the
                        // text. indexOf finds the first occurrence, so a name that appears twice
                        // is only spanned once, and two entries with the same name both cover that
                        // same range.
                        if (bmp != null && tmp.indexOf(name) >= 0
                                && tmp.indexOf(name) + name.length() <= tmp.length()) {
                            spannableString.setSpan(
                                    new GroupAtMenberSpan(id, name, DynamicDrawableSpan.ALIGN_BASELINE) {
                                        @Override
                                        public Drawable getDrawable() {
                                            // A new drawable is built on each call from the one
                                            // shared bitmap, with bounds set to the bitmap's pixel
                                            // size so the span takes exactly the drawn text's
                                            // width and height.
                                            BitmapDrawable drawable = new BitmapDrawable(
                                                    Iapplication.getInstance().getResources(),
                                                    bmp);
                                            drawable.setBounds(0, 0, bmp.getWidth(),
                                                    bmp.getHeight());
                                            return drawable;
                                        }
                                    },
                                    tmp.indexOf(name), tmp.indexOf(name) + name.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // Keeps the cursor and selection state while the spanned text replaces the old content.
        editText.setTextKeepState(spannableString);
    }

    public Bitmap getNameBitmap(String name, EditText editText) {
        Bitmap bitmap = null;
        try {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            String text = "" + name;
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(sp2px(16));
            textPaint.setColor(Iapplication.getInstance().getResources().getColor(R.color.blue));

            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            int width = (int) textPaint.measureText(text);
            // Width comes from the advance width and height from the glyph bounds. An empty name
            // gives zero width, createBitmap then throws, and the catch below makes the method
            // return null.
            bitmap = Bitmap.createBitmap(width, rect.height(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // Bounds are relative to the baseline, so top is negative and bottom is the descent.
            // With top -12 and bottom 3 the height is 15 and the baseline is drawn at 15 - 3 = 12,
            // which keeps the descenders inside the bitmap.
            canvas.drawText(text, rect.left, rect.height() - rect.bottom, textPaint);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel: 16sp at a scaled density of 2.75 gives 16 * 2.75 + 0.5 = 44.5,
     * cast down to 44.
     */
    public int sp2px(float value) {
        final float scale = Iapplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * scale + 0.5f);
    }
}
