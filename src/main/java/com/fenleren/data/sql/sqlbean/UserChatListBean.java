package com.fenleren.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class UserChatListBean {
    @Id(autoincrement = true)
    private Long id;
    private int mUid;//当前登录用户的uid
    private int type;//会话类型（暂时只有两种，单聊和群聊）2：群聊 1：单聊
    private int queryId;//会话id
    private boolean isUP;//用户是否置顶
    private long upTime;//置顶时间
    private long UnreadMsgCount;//未读消息
    private long oldMessageTime;//未读消息时间
    private Integer at;//@
    private Boolean hava_reply_msg;//别人回复消息
    private String at_menber_name;//别人回复消息 发送消息的昵称
    private String at_fp;

    public Integer getSourceType() {
        if (sourceType == null) return 2;
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    private Integer sourceType;//1 pc

    public Boolean getIs_call() {
        if (is_call == null) return false;
        return is_call;
    }

    public void setIs_call(Boolean is_call) {
        this.is_call = is_call;
    }

    private Boolean is_call;//是否通话
    private Boolean isKefu;//是否客服(机器人)
    private Boolean is_update_call_unread;//用户之前拨打的通话记录中 未接来电 已拨电话未阅
    private String draftStr;

    @Generated(hash = 1162579970)
    public UserChatListBean(Long id, int mUid, int type, int queryId, boolean isUP, long upTime, long UnreadMsgCount,
                            long oldMessageTime, Integer at, Boolean hava_reply_msg, String at_menber_name, String at_fp, Integer sourceType, Boolean is_call, Boolean isKefu, Boolean is_update_call_unread,
                            String draftStr) {
        this.id = id;
        this.mUid = mUid;
        this.type = type;
        this.queryId = queryId;
        this.isUP = isUP;
        this.upTime = upTime;
        this.UnreadMsgCount = UnreadMsgCount;
        this.oldMessageTime = oldMessageTime;
        this.at = at;
        this.hava_reply_msg = hava_reply_msg;
        this.at_menber_name = at_menber_name;
        this.at_fp = at_fp;
        this.sourceType = sourceType;
        this.is_call = is_call;
        this.isKefu = isKefu;
        this.is_update_call_unread = is_update_call_unread;
        this.draftStr = draftStr;
    }

    @Generated(hash = 2040916420)
    public UserChatListBean() {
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQueryId() {
        return this.queryId;
    }

    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public boolean getIsUP() {
        return this.isUP;
    }

    public void setIsUP(boolean isUP) {
        this.isUP = isUP;
    }

    public long getUpTime() {
        return this.upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public long getUnreadMsgCount() {
        return this.UnreadMsgCount;
    }

    public void setUnreadMsgCount(long UnreadMsgCount) {
        this.UnreadMsgCount = UnreadMsgCount;
    }

    public long getOldMessageTime() {
        return this.oldMessageTime;
    }

    public void setOldMessageTime(long oldMessageTime) {
        this.oldMessageTime = oldMessageTime;
    }

    public Integer getAt() {
        if (this.at == null) return 0;
        return at;
    }

    public void setAt(Integer at) {
        this.at = at;
    }

    public String getAt_menber_name() {
        return this.at_menber_name;
    }

    public void setAt_menber_name(String at_menber_name) {
        this.at_menber_name = at_menber_name;
    }

    public String getAt_fp() {
        return this.at_fp;
    }

    public void setAt_fp(String at_fp) {
        this.at_fp = at_fp;
    }

    public Boolean getHava_reply_msg() {
        if (this.hava_reply_msg == null) return false;
        return hava_reply_msg;
    }

    public void setHava_reply_msg(Boolean hava_reply_msg) {
        this.hava_reply_msg = hava_reply_msg;
    }

    public boolean getIsKefu() {
        if (this.isKefu == null) {
            return false;
        }
        return this.isKefu;
    }

    public void setIsKefu(Boolean isKefu) {
        this.isKefu = isKefu;
    }

    public Boolean getIs_update_call_unread() {
        if (is_update_call_unread == null) return false;
        return is_update_call_unread;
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



}
