package com.fenleren.batmessage.bean;

/** A titled row of a list. */
public class Category {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
