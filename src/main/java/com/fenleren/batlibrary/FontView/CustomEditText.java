package com.fenleren.batlibrary.FontView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenleren.batlibrary.utils.FontUtils;

/**
 * EditText in the app's light font (TypoPRO Muli Light), the font the app sets on its inputs.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        FontUtils.getInstance().setFont(context, this, FontUtils.FONT_LIGHT);
    }
}
