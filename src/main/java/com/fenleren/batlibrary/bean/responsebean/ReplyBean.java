/*
 * Holds one reply as plain mutable data: each of the eleven fields has a getter and a setter that
 * store and return it unchanged with no checks, so an unset text reads as null and an unset number
 * or flag as 0 or false.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** A comment on a post. */
public class ReplyBean {
    private String replyId;  // id of this comment
    /**
     * The author's uid is an int, like replyFid, while the reply's own id above is text, so the
     * two kinds of id cannot be compared directly.
     */
    private int uid;
    private String nickname;
    private String avatar;
    private String content;
    private int replyFid;  // uid of the user answered
    private String replyName;
    /**
     * Text here, whereas SearchUserInfoBean keeps its time as a long, so values copied between the
     * two need converting.
     */
    private String time;  // as shown
    /**
     * A primitive int, so it reads 0 until set; SearchUserInfoBean's setter turns a null Integer
     * into 0 instead.
     */
    private int plusStep;
    private String plusCircle;
    /**
     * Primitive, and setBestNum takes a primitive boolean, so passing a null Boolean throws on
     * unboxing, unlike SearchUserInfoBean.setBestNum, which maps null to false.
     */
    private boolean bestNum;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyFid() {
        return replyFid;
    }

    public void setReplyFid(int replyFid) {
        this.replyFid = replyFid;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPlusStep() {
        return plusStep;
    }

    public void setPlusStep(int plusStep) {
        this.plusStep = plusStep;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

}
