package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;

import com.fenleren.batmessage.R;

/**
 * "Delete" bubble over a picked picture of the feedback form; the listener removes the picture.
 */
public class DeleteImageClick extends BubbleMenuPop {

    public interface ChatMessagePopListener {
        void delete();
    }

    public DeleteImageClick(Activity context) {
        super(context);
    }

    /** Shows the bubble over {@code view}; choosing Delete calls the listener. */
    public void setChatMessagePopListener(View view, ChatMessagePopListener listener) {
        clearActions();
        addAction(getContext().getString(R.string.view_delete), () -> {
            if (listener != null) listener.delete();
        });
        showAt(view);
    }
}
