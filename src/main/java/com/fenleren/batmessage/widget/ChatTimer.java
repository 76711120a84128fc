package com.fenleren.batmessage.widget;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One choice of the self-destruct timer of a chat message: the seconds a message lives after it
 * is read, the text the picker wheel shows and the icon shown once it is chosen.
 */
public class ChatTimer implements IPickerViewData {
    private String title;
    private int time;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Seconds. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }
}
