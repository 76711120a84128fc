package com.fenleren.batlibrary.bean.requestbean;

/** The outcome of uploading one picture of a report or feedback. */
public class ReportImageInfoBean {
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    private int type;  // SUCCESS or ERROR
    private int count;  // how many pictures this result is about
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
