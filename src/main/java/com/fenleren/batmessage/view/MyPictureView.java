package com.fenleren.batmessage.view;

import android.content.Context;

import com.fenleren.batmessage.R;

/**
 * Guide bubble; its button reports flag 1 to the listener, which hides the guide.
 */
public class MyPictureView extends GuideBubbleView {

    public interface MyClickListener {
        void onClick(int flag);
    }

    /** Flag reported by the bubble's button. */
    public static final int FLAG_BUTTON = 1;

    private MyClickListener listener;

    public MyPictureView(Context context) {
        super(context, context.getString(R.string.view_guide_picture), context.getString(R.string.view_guide_next));
        tvButton.setOnClickListener(v -> {
            if (listener != null) listener.onClick(FLAG_BUTTON);
        });
    }

    public void setListener(MyClickListener listener) {
        this.listener = listener;
    }
}
