package com.fenleren.batlibrary.bean.requestbean;

/** How many fans a user has and how many users they follow. */
public class SummaryBean {
    private int fansNum;
    private int followingNum;

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public void setFollowingNum(int followingNum) {
        this.followingNum = followingNum;
    }

}
