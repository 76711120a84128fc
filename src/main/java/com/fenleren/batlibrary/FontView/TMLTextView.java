/*
 * Text view that sets FontUtils.FONT_LIGHT on itself in every constructor through one shared init
 * step. It otherwise behaves as a plain AppCompatTextView.
 */
package com.fenleren.batlibrary.FontView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenleren.batlibrary.utils.FontUtils;

/**
 * TextView in the app's light font (TypoPRO Muli Light).
 */
public class TMLTextView extends AppCompatTextView {

    public TMLTextView(Context context) {
        super(context);
        // init runs after super, so the font it sets is applied after the XML attributes and
        // style.
        init(context);
    }

    public TMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TMLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor preview, font loading is skipped and the default typeface shows.
        if (isInEditMode()) {
            return;
        }
        FontUtils.getInstance().setFont(context, this, FontUtils.FONT_LIGHT);
    }
}
