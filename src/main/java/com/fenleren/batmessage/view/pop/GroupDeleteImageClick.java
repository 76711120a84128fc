package com.fenleren.batmessage.view.pop;

import android.app.Activity;

/**
 * "Delete" bubble over a picked picture of the group report form; the listener removes the
 * picture.
 */
public class GroupDeleteImageClick extends DeleteImageClick {

    public GroupDeleteImageClick(Activity context) {
        super(context);
    }
}
