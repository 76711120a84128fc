/*
 * Wraps a ChatMessageBean with the local state of a single-chat message: direction, chat type,
 * send state, time label, offline and received flags, a local file path and a call state. Values
 * are set field by field through setters with no checks. toString prints every field except the
 * wrapped message, which it reduces to its fingerprint, and it handles a null message.
 */
package com.fenleren.batlibrary.bean.nio.single;

/** A single-chat message with how it is to be stored: who sent it, its state and where it came from. */
public class ChatMessageHelperBean {
    /**
     * May be null; toString checks for that before reading the fingerprint, but the getter returns
     * it as it is.
     */
    private ChatMessageBean chatMessageBean;
    private int sourceType;  // 1 sent by the user, 2 received
    private int chatType;
    private int state;  // send state
    private boolean showTime;
    private boolean offline;
    private boolean is_remain_offline;
    private boolean received;
    private String localpath;
    /**
     * An int state for a call record, 0 until set.
     */
    private int call_state;

    public ChatMessageBean getChatMessageBean() {
        return chatMessageBean;
    }

    public void setChatMessageBean(ChatMessageBean chatMessageBean) {
        this.chatMessageBean = chatMessageBean;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isIs_remain_offline() {
        return is_remain_offline;
    }

    public void setIs_remain_offline(boolean is_remain_offline) {
        this.is_remain_offline = is_remain_offline;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public int getCall_state() {
        return call_state;
    }

    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }

    /**
     * Keeps the log line short by leaving out the whole message and printing only getFp, so a
     * helper printed before its message is set reads fp=null instead of throwing.
     */
    @Override
    public String toString() {
        return "ChatMessageHelperBean{sourceType=" + sourceType + ", chatType=" + chatType + ", state=" + state + ", showTime=" + showTime
                + ", offline=" + offline + ", is_remain_offline=" + is_remain_offline + ", received=" + received + ", localpath=" + localpath
                + ", call_state=" + call_state + ", fp=" + (chatMessageBean == null ? null : chatMessageBean.getFp()) + "}";
    }

}
