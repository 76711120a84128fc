package com.fenleren.batlibrary.bean.chatbean.search;

/** A chat (group) found by a search, with where the key matched. */
public class SearchChatBean {
    private int queryId;  // the chat (friend uid or group id)
    private int chatType;
    private String nickname;
    private String avater;
    private int index;  // where the key was found in the name
    private String membernickname;  // the group member whose name matched
    private String memberremark;

    public int getQueryId() {
        return queryId;
    }

    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getMembernickname() {
        return membernickname;
    }

    public void setMembernickname(String membernickname) {
        this.membernickname = membernickname;
    }

    public String getMemberremark() {
        return memberremark;
    }

    public void setMemberremark(String memberremark) {
        this.memberremark = memberremark;
    }

}
