/*
 * Fills the CardPop's card with a title, an explanation, a greeting field capped at MAX_LENGTH and
 * equal-width Cancel and Send buttons. fillCard runs while the superclass builds the popup view,
 * so input exists before the constructor body. showPop stores the listener, clears the field and
 * shows the box, so a reused box starts empty. Send reads and trims the text before dismissing,
 * then passes it to the listener.
 */
package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.batmessage.R;

/**
 * Friend request box shown in a chat with someone who is not a contact yet: a short explanation,
 * a field for the greeting, and Cancel / Send. Send hands the greeting (trimmed, maybe empty) to
 * the listener and closes the box.
 */
public class VerificationPop extends CardPop {

    public interface VerificationListener {
        void send(String msg);
    }

    /** Longest greeting accepted. */
    private static final int MAX_LENGTH = 50;

    /**
     * No initializer, so the value that fillCard sets during super() is not reset afterwards.
     */
    private EditText input;
    private VerificationListener listener;

    public VerificationPop(Activity context) {
        super(context);
    }

    @Override
    protected int cardMarginDp() {
        return 36;
    }

    @Override
    protected void fillCard() {
        int pad = PopViews.dp(getContext(), 16);
        TextView title = new TextView(getContext());
        title.setText(R.string.view_verification_title);
        title.setTextColor(0xFF222222);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, 0);
        card.addView(title);

        TextView message = new TextView(getContext());
        message.setText(R.string.view_verification_message);
        message.setTextColor(0xFF666666);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(pad, pad / 2, pad, pad / 2);
        card.addView(message);

        input = new EditText(getContext());
        input.setHint(R.string.view_verification_hint);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // LengthFilter cuts typed and pasted text alike at 50 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.leftMargin = pad;
        inputParams.rightMargin = pad;
        card.addView(input, inputParams);

        card.addView(PopViews.divider(getContext(), 0xFFE5E5E5));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = PopViews.row(getContext(), getContext().getString(R.string.view_cancel), 0xFF666666, v -> dismiss());
        TextView send = PopViews.row(getContext(), getContext().getString(R.string.view_send), 0xFF3E7BFA, v -> {
            // Trimming turns "  hi  " into "hi" and an all-blank field into "", which is still
            // sent.
            String text = input.getText() == null ? "" : input.getText().toString().trim();
            dismiss();
            // The null check covers a Send tap made before showPop has stored a listener.
            if (listener != null) listener.send(text);
        });
        // Zero width with weight 1 for each button splits the row into equal halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        card.addView(buttons);
    }

    /** Shows the box; Send gives the greeting to the listener. */
    public void showPop(VerificationListener listener) {
        this.listener = listener;
        // Clears any greeting left over from an earlier showing.
        input.setText("");
        setDismissWhenTouchOutside(true);
        showPopupWindow();
    }
}
