package com.fenleren.batlibrary.bean.chatbean.search;

/** A friend found by a search. */
public class SearchFriendBean {
    private int fid;
    private String id;  // the user's public id
    private String nickname;
    private String remark;
    private String avater;
    private int index;  // where the key was found
    private String eqStr;  // the key searched for
    private StringAddr stringAddr;  // the matching part of the shown text
    private int plusStep;
    private boolean bestNum;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getEqStr() {
        return eqStr;
    }

    public void setEqStr(String eqStr) {
        this.eqStr = eqStr;
    }

    public StringAddr getStringAddr() {
        return stringAddr;
    }

    public void setStringAddr(StringAddr stringAddr) {
        this.stringAddr = stringAddr;
    }

    public int getPlusStep() {
        return plusStep;
    }

    /** null (not stored) counts as 0. */
    public void setPlusStep(Integer plusStep) {
        this.plusStep = plusStep == null ? 0 : plusStep;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    /** null (not stored) counts as false. */
    public void setBestNum(Boolean bestNum) {
        this.bestNum = bestNum != null && bestNum;
    }

}
