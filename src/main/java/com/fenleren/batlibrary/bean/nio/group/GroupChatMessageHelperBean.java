/*
 * Holds a group message together with the local facts about it that the message itself does not
 * carry: whether it was sent or received, its send state, whether a time label is shown, three
 * flags, a seed string and a local file path. Every member is a plain field with a getter and
 * setter, so nothing checks the values or keeps them consistent, and callers may set them in any
 * order.
 */
package com.fenleren.batlibrary.bean.nio.group;

/** A group message with how it is to be stored: who sent it, its state and where it came from. */
public class GroupChatMessageHelperBean {
    /**
     * The wrapped message, null until set; the getter returns this same reference, so changes made
     * through it show in this helper.
     */
    private GroupChatMessageBean groupChatMessageBean;
    /**
     * Defaults to 0 when never set, which is neither of the two values named in the trailing
     * comment.
     */
    private int sourceType;  // 1 sent by the user, 2 received
    private int state;  // send state
    private boolean showTime;
    /**
     * The boolean flags below all start as false until a setter is called.
     */
    private boolean is_remain_offline;
    private boolean is_welcom_msg;
    private boolean hava_reply_msg;
    private String seed;
    private String loaclPath;

    public GroupChatMessageBean getGroupChatMessageBean() {
        return groupChatMessageBean;
    }

    public void setGroupChatMessageBean(GroupChatMessageBean groupChatMessageBean) {
        this.groupChatMessageBean = groupChatMessageBean;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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

    public boolean isIs_remain_offline() {
        return is_remain_offline;
    }

    public void setIs_remain_offline(boolean is_remain_offline) {
        this.is_remain_offline = is_remain_offline;
    }

    public boolean isIs_welcom_msg() {
        return is_welcom_msg;
    }

    public void setIs_welcom_msg(boolean is_welcom_msg) {
        this.is_welcom_msg = is_welcom_msg;
    }

    public boolean isHava_reply_msg() {
        return hava_reply_msg;
    }

    public void setHava_reply_msg(boolean hava_reply_msg) {
        this.hava_reply_msg = hava_reply_msg;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getLoaclPath() {
        return loaclPath;
    }

    public void setLoaclPath(String loaclPath) {
        this.loaclPath = loaclPath;
    }

}
