package com.fenleren.batmessage.widget;

import android.text.style.DynamicDrawableSpan;

/**
 * The picture of an "@name" mention in the group chat input. It remembers which member it names,
 * so the message can carry the mentioned user ids; the creator supplies the picture through
 * {@link #getDrawable()}. verticalAlignment is {@link DynamicDrawableSpan#ALIGN_BOTTOM} (0) or
 * {@link DynamicDrawableSpan#ALIGN_BASELINE} (1).
 */
public abstract class GroupAtMenberSpan extends DynamicDrawableSpan {

    private final int userId;
    private final String name;

    public GroupAtMenberSpan(int userId, String name, int verticalAlignment) {
        super(verticalAlignment);
        this.userId = userId;
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
