package com.fenleren.batlibrary.bean.requestbean;

/** Body of the follow request. */
public class FollowingBean {
    private int following;  // uid of the user to follow

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

}
