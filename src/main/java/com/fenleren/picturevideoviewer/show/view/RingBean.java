package com.fenleren.picturevideoviewer.show.view;

/**
 * What {@link RingHeadNetWork} needs to draw one avatar: the avatar value (a local picture
 * file, or a non-URL avatar key), the name whose first letter is drawn when there is no picture,
 * and the kind of chat the avatar belongs to (1 single chat, 2 group, other values other lists).
 */
public class RingBean {
    private String name;
    private String avater;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RingBean{name='" + name + "', avater='" + avater + "', type=" + type + '}';
    }
}
