package com.fenleren.batlibrary.bean.chatbean.search;

/** The title row above each group of search results. */
public class SearchTitleBean {
    private String title;
    private boolean show;  // whether the title row is shown

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

}
