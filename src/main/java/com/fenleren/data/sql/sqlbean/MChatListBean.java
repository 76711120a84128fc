/*
 * Holds one row of a chat list: a stored UserChatListBean plus display data such as avatar, name,
 * last message, sender and mention names, and screen state such as selection, check, delete and
 * clear flags. The class does no database work; each member is a plain field with a getter and
 * setter, and toString prints all of them for logging.
 */
package com.fenleren.data.sql.sqlbean;

public class MChatListBean {


    /**
     * The wrapped stored record; it is null until setUserChatListBean is called, and toString
     * prints it through its own toString.
     */
    private UserChatListBean userChatListBean;
    /**
     * isAdv and isTempIn start false and tempUnreadNum starts at 0, so a row made with the
     * no-argument constructor is an ordinary entry with no temporary unread count.
     */
    private boolean isAdv =false;
    private boolean isTempIn =false;
    private int tempUnreadNum =0;
    private String avater;
    private String name;
    private boolean isBestNum;
    private int plusStep;

    /**
     * status and read_state are bare ints that read 0 until set; this class checks no range on
     * them.
     */
    private int status;
    private String oldMessage;
    private boolean isShowClear;
    private boolean isChecked;
    private String group_sender_name;
    private String at_name;
    private int at;

    private boolean hava_reply_msg;
    private boolean isDelete ;
    private int read_state;
    private boolean isReadBurn;
    /**
     * Starts at -1 rather than 0, so a row whose friend state was never set can be told apart from
     * one set to 0.
     */
    private int friendState =-1;
    private int deleteTime;
    private boolean isSelected;
    /**
     * position and isSelected are only stored here; nothing in this class keeps them in step with
     * the row's place in a list.
     */
    private int position;

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    /**
     * Boolean fields named isX have getters named isX and setters that drop the prefix, as with
     * isDelete and setDelete.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isShowClear() {
        return isShowClear;
    }

    public void setShowClear(boolean showClear) {
        isShowClear = showClear;
    }

    public UserChatListBean getUserChatListBean() {
        return userChatListBean;
    }

    public void setUserChatListBean(UserChatListBean userChatListBean) {
        this.userChatListBean = userChatListBean;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldMessage() {
        return oldMessage;
    }

    public void setOldMessage(String oldMessage) {
        this.oldMessage = oldMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroup_sender_name() {
        return group_sender_name;
    }

    public void setGroup_sender_name(String group_sender_name) {
        this.group_sender_name = group_sender_name;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getAt_name() {
        return at_name;
    }

    public void setAt_name(String at_name) {
        this.at_name = at_name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isHava_reply_msg() {
        return hava_reply_msg;
    }

    public void setHava_reply_msg(boolean hava_reply_msg) {
        this.hava_reply_msg = hava_reply_msg;
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public boolean isReadBurn() {
        return isReadBurn;
    }

    public void setReadBurn(boolean readBurn) {
        isReadBurn = readBurn;
    }

    public int getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(int deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isBestNum() {
        return isBestNum;
    }

    public void setBestNum(boolean bestNum) {
        isBestNum = bestNum;
    }

    public boolean isAdv() {
        return isAdv;
    }

    public void setAdv(boolean adv) {
        isAdv = adv;
    }

    public int getPlusStep() {
        return plusStep;
    }

    public void setPlusStep(int plusStep) {
        this.plusStep = plusStep;
    }

    public boolean isTempIn() {
        return isTempIn;
    }

    public void setTempIn(boolean tempIn) {
        isTempIn = tempIn;
    }

    public int getTempUnreadNum() {
        return tempUnreadNum;
    }

    public void setTempUnreadNum(int tempUnreadNum) {
        this.tempUnreadNum = tempUnreadNum;
    }

    /**
     * Builds the text by concatenation with String fields wrapped in single quotes; a null String
     * field prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "MChatListBean{" +
                "userChatListBean=" + userChatListBean +
                ", isAdv=" + isAdv +
                ", isTempIn=" + isTempIn +
                ", tempUnreadNum=" + tempUnreadNum +
                ", avater='" + avater + '\'' +
                ", name='" + name + '\'' +
                ", isBestNum=" + isBestNum +
                ", plusStep=" + plusStep +
                ", status=" + status +
                ", oldMessage='" + oldMessage + '\'' +
                ", isShowClear=" + isShowClear +
                ", isChecked=" + isChecked +
                ", group_sender_name='" + group_sender_name + '\'' +
                ", at_name='" + at_name + '\'' +
                ", at=" + at +
                ", hava_reply_msg=" + hava_reply_msg +
                ", isDelete=" + isDelete +
                ", read_state=" + read_state +
                ", isReadBurn=" + isReadBurn +
                ", friendState=" + friendState +
                ", deleteTime=" + deleteTime +
                ", isSelected=" + isSelected +
                ", position=" + position +
                '}';
    }
}
