package com.fenleren.batlibrary.FontView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.fenleren.batlibrary.utils.FontUtils;

/**
 * Button in the app's light font (TypoPRO Muli Light), the font the app sets on its buttons.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
