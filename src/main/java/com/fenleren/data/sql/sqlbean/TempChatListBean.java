/*
 * Holds one row of the chat list: the peer or group id, unread count, latest message text and
 * time, draft, display name, avatar and several state flags. Rows are built with the full
 * constructor, or with the empty constructor and setters. Most wrapper-typed getters return 0 or
 * FALSE when the field is null, so callers never get null from them. getId and the String getters
 * return whatever was stored, null included.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 聊天列表
 */

public class TempChatListBean {
    private Long id;
    private int mUid;
    private int queryId;
    private Integer unreadMsgCount;
    private long oldMessageTime;
    private String oldMessage;
    private Integer sourceType;//0:基友-单聊,1:基友-群聊,2:匿名群聊
    private Integer status;  //群是否销毁 0:未销毁 1:已经销毁
    private Integer sendState;//消息是否在上传（1——客户端有问题请ui无需考虑）
    private Integer plusStep;//是否加密0（为未加密），1（为加密中），2（为已加密）
    private String nickName;//昵称
    private String userAvatar;//头像

    //草稿
    private String draftStr;
    //广告
    private boolean isAdv;
    private Boolean isBestNum;

    /**
     * Both call flags are boxed Booleans whose getters turn null into FALSE, so callers cannot
     * tell an unset flag from an explicit false.
     */
    private Boolean is_call;
    private Boolean is_update_call_unread;

    /**
     * Arguments are not in field order: status comes before sourceType, and both are Integers, so
     * swapping them still compiles. isAdv has no parameter, so it starts false with either
     * constructor and changes only through setAdv.
     */
    public TempChatListBean(Long id, int mUid, int queryId, Integer unreadMsgCount, long oldMessageTime, String oldMessage, Integer status, Integer sourceType, Boolean is_call, Boolean is_update_call_unread, String draftStr, String nickName, Boolean isBestNum, Integer plusStep, Integer sendState, String userAvatar) {
        this.id = id;
        this.mUid = mUid;
        this.queryId = queryId;
        this.unreadMsgCount = unreadMsgCount;
        this.oldMessageTime = oldMessageTime;
        this.oldMessage = oldMessage;
        this.sourceType = sourceType;
        this.status = status;
        this.is_call = is_call;
        this.is_update_call_unread = is_update_call_unread;
        this.draftStr = draftStr;
        this.nickName = nickName;
        this.isBestNum = isBestNum;
        this.plusStep = plusStep;
        this.sendState = sendState;
        this.userAvatar = userAvatar;
    }

    /**
     * Leaves every reference field null and mUid, queryId and oldMessageTime at 0; the defaulting
     * getters then report 0 or FALSE.
     */
    public TempChatListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMUid() {
        return this.mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public int getQueryId() {
        return this.queryId;
    }

    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public Integer getUnreadMsgCount() {
        // Example: a row built with the empty constructor reports 0 unread instead of null, so
        // callers can add to it without a null check. Setting null later also reads back as 0.
        return (null == unreadMsgCount) ? Integer.valueOf(0) : unreadMsgCount;
    }

    public void setUnreadMsgCount(Integer unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public long getOldMessageTime() {
        return this.oldMessageTime;
    }

    public void setOldMessageTime(long oldMessageTime) {
        this.oldMessageTime = oldMessageTime;
    }

    public Integer getSourceType() {
        // A null sourceType reads as 0, which the field comment lists as the one-to-one chat type,
        // so an unset row looks like a single chat.
        return (null == sourceType) ? Integer.valueOf(0) : sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Boolean getIs_call() {
        return (null == is_call) ? Boolean.FALSE : is_call;
    }

    public void setIs_call(Boolean is_call) {
        this.is_call = is_call;
    }

    public Boolean getIs_update_call_unread() {
        return (null == is_update_call_unread) ? Boolean.FALSE : is_update_call_unread;
    }

    public void setIs_update_call_unread(Boolean is_update_call_unread) {
        this.is_update_call_unread = is_update_call_unread;
    }

    public String getDraftStr() {
        return this.draftStr;
    }

    public void setDraftStr(String draftStr) {
        this.draftStr = draftStr;
    }

    public boolean isAdv() {
        return this.isAdv;
    }

    public void setAdv(boolean adv) {
        isAdv = adv;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Boolean getIsBestNum() {
        return (null == isBestNum) ? Boolean.FALSE : isBestNum;
    }

    public void setIsBestNum(Boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    public Integer getPlusStep() {
        // Null reads as 0, the not-encrypted value in the field comment.
        return (null == plusStep) ? Integer.valueOf(0) : plusStep;
    }

    public void setPlusStep(Integer plusStep) {
        this.plusStep = plusStep;
    }

    public Integer getSendState() {
        return (null == sendState) ? Integer.valueOf(0) : sendState;
    }

    public void setSendState(Integer sendState) {
        this.sendState = sendState;
    }

    public String getUserAvatar() {
        // Unlike the numeric getters, this returns null when no avatar was set.
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getOldMessage() {
        return this.oldMessage;
    }

    public void setOldMessage(String oldMessage) {
        this.oldMessage = oldMessage;
    }

    public Integer getStatus() {
        return (null == status) ? Integer.valueOf(0) : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
