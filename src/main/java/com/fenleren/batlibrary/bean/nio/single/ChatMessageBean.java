/*
 * Extends NioMessageBean with the fields a single chat needs: the receiver's uid, the sender's
 * nickname and a URL path, read-once and timed-delete options, offline, service-account and
 * decryption flags, an optional reply and an unread offline count. It only stores values through
 * getters and setters and holds no logic of its own. The getFp read by
 * ChatMessageHelperBean.toString is inherited from the superclass.
 */
package com.fenleren.batlibrary.bean.nio.single;

import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.NioMessageBean;

/**
 * A single-chat message on its way between the network and the store: built from a received record
 * or from what the user sends, then written as a UserSingleChatMessageBean.
 */
public class ChatMessageBean extends NioMessageBean {
    /**
     * The receiver's uid is an int here, while NioWebRtcBean keeps uids as Strings, so values
     * moving between the two need converting.
     */
    private int toUid;
    private String nickname;
    private String urlPath;
    private boolean is_burn;  // read-once message
    /**
     * Zero when unset; the value is stored as given, with no check that it is positive.
     */
    private int deletTime;  // seconds until a timed message is deleted
    private boolean is_off_line;
    private boolean kf;  // sent by the service account
    private boolean decryError;
    private boolean fileEncry;
    /**
     * Null when the message quotes nothing; the getter returns the same ChatReplyBean, so changes
     * to it show through this message.
     */
    private ChatReplyBean reply;
    /**
     * Count of offline messages not yet read, 0 until set.
     */
    private int unread_offline_msg_num;

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public boolean isIs_burn() {
        return is_burn;
    }

    public void setIs_burn(boolean is_burn) {
        this.is_burn = is_burn;
    }

    public int getDeletTime() {
        return deletTime;
    }

    public void setDeletTime(int deletTime) {
        this.deletTime = deletTime;
    }

    public boolean isIs_off_line() {
        return is_off_line;
    }

    public void setIs_off_line(boolean is_off_line) {
        this.is_off_line = is_off_line;
    }

    public boolean isKf() {
        return kf;
    }

    public void setKf(boolean kf) {
        this.kf = kf;
    }

    public boolean isDecryError() {
        return decryError;
    }

    public void setDecryError(boolean decryError) {
        this.decryError = decryError;
    }

    public boolean isFileEncry() {
        return fileEncry;
    }

    public void setFileEncry(boolean fileEncry) {
        this.fileEncry = fileEncry;
    }

    public ChatReplyBean getReply() {
        return reply;
    }

    public void setReply(ChatReplyBean reply) {
        this.reply = reply;
    }

    public int getUnread_offline_msg_num() {
        return unread_offline_msg_num;
    }

    public void setUnread_offline_msg_num(int unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }
}
