package com.fenleren.batlibrary.bean.chatbean.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One row of a chat list (single, group or temp chat). The subclasses carry the content of each
 * message kind; this class holds what every row shows: sender, time, send state and flags.
 * <p>
 * type is the view type of the row (for example 1 text received, 8 text sent, 2/9 image, 3/16
 * voice, 6/19 video, 25 notice), status the message kind of the protocol (0 text, 1 image, 2 voice,
 * 3 video, 4 location, 5 card, 6 file, 8 gift, 91/92 call, 108 revoke). sendingMode is 1 for own
 * messages and 2 for received ones. The subclasses are stored as JSON in the message content
 * (Gson, field names as keys), so the fields of this class are part of that JSON as well.
 */
public class ChatBaseBean implements MultiItemEntity, Serializable {

    private int type;
    private int status;
    private String fp;
    private long time;
    private int uid;
    private String nickName;
    private String header;
    private String remark;
    private boolean bestNum;
    private int sendState;
    private int sendingMode;
    private boolean showTime;
    private boolean showTimeByRefresh;
    private boolean readBurn;
    private boolean clickReadBurn;
    private int deleteTime;
    private boolean timeMsgRead;
    private boolean decryError;
    private boolean is_forward;
    private int chat_type;
    private int mediamsg_download_status;
    private int call_state;
    private String call_time;
    private int is_anonymous;
    private boolean check;
    private boolean welcomeMsg;
    /** What went wrong when sending or loading the message; shown by the adapters, never stored. */
    private transient Object mErrorInfo;

    /** The adapters pick the layout of the row by this value. */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    /** The stored beans keep this flag as a Boolean that old rows leave null: null counts as false. */
    public void setBestNum(Boolean bestNum) {
        this.bestNum = bestNum != null && bestNum;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getSendingMode() {
        return sendingMode;
    }

    public void setSendingMode(int sendingMode) {
        this.sendingMode = sendingMode;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowTimeByRefresh() {
        return showTimeByRefresh;
    }

    public void setShowTimeByRefresh(boolean showTimeByRefresh) {
        this.showTimeByRefresh = showTimeByRefresh;
    }

    public boolean isReadBurn() {
        return readBurn;
    }

    public void setReadBurn(boolean readBurn) {
        this.readBurn = readBurn;
    }

    public boolean isClickReadBurn() {
        return clickReadBurn;
    }

    public void setClickReadBurn(boolean clickReadBurn) {
        this.clickReadBurn = clickReadBurn;
    }

    public int getDeleteTime() {
        return deleteTime;
    }

    /** Seconds until a timed message is deleted; null (old rows) means no timer. */
    public void setDeleteTime(Integer deleteTime) {
        this.deleteTime = deleteTime == null ? 0 : deleteTime;
    }

    public boolean isTimeMsgRead() {
        return timeMsgRead;
    }

    public void setTimeMsgRead(Boolean timeMsgRead) {
        this.timeMsgRead = timeMsgRead != null && timeMsgRead;
    }

    public boolean isDecryError() {
        return decryError;
    }

    public void setDecryError(Boolean decryError) {
        this.decryError = decryError != null && decryError;
    }

    public boolean isIs_forward() {
        return is_forward;
    }

    public void setIs_forward(Boolean is_forward) {
        this.is_forward = is_forward != null && is_forward;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getMediamsg_download_status() {
        return mediamsg_download_status;
    }

    public void setMediamsg_download_status(int mediamsg_download_status) {
        this.mediamsg_download_status = mediamsg_download_status;
    }

    public int getCall_state() {
        return call_state;
    }

    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isWelcomeMsg() {
        return welcomeMsg;
    }

    public void setWelcomeMsg(boolean welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }

    public Object getmErrorInfo() {
        return mErrorInfo;
    }

    public void setmErrorInfo(Object mErrorInfo) {
        this.mErrorInfo = mErrorInfo;
    }
}
