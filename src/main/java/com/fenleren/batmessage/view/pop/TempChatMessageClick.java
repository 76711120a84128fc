package com.fenleren.batmessage.view.pop;

import android.app.Activity;
import android.view.View;

import com.fenleren.batmessage.R;

/**
 * Action bubble over a message of a temporary chat: Copy (for text messages) and Delete.
 */
public class TempChatMessageClick extends BubbleMenuPop {

    public interface ChatMessagePopListener {
        void delete();

        void copy();
    }

    public TempChatMessageClick(Activity context) {
        super(context);
    }

    /**
     * Shows the bubble over the message view.
     *
     * @param copyBo     whether Copy is offered
     * @param forceBelow true to always put the bubble under the message
     */
    public void setChatMessagePopListener(View view, boolean copyBo, boolean forceBelow, ChatMessagePopListener listener) {
        clearActions();
        if (copyBo) {
            addAction(getContext().getString(R.string.view_copy), () -> {
                if (listener != null) listener.copy();
            });
        }
        addAction(getContext().getString(R.string.view_delete), () -> {
            if (listener != null) listener.delete();
        });
        setForceBelow(forceBelow);
        showAt(view);
    }
}
