/*
 * Holds one chat message as kept locally: its marker string, ids, content, local image path and
 * write state, progress, show-time flag, timestamp, call details, offline markers, download
 * states, and sender name and avatar. Values enter through the full constructor, or through the
 * empty constructor and setters. Three getters turn null wrapper fields into FALSE or 0.
 * call_state, download_status and the String fields come back as stored, so they can be null.
 * toString prints most of the fields directly, without going through those getters.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 聊天详情
 */

public class TempChatMessageBean {

    /**
     * call_state (0表示呼出，1表示呼入)
     * is_offline 是否离线消息
     * unread_offline_msg_num 离线消息的离线未读消息数
     */

    private String fp;//用于标记聊天信息的标识
    private int mUid;
    private int fid;
    private int sourceType;//0:基友-单聊,1:基友-群聊,2:匿名群
    private String content;
    private String localPath; // 图片 本地路径
    private int status;
    /**
     * The initializer sets 1 only when the empty constructor is used. The full constructor
     * overwrites it with its argument, so passing 0 there marks the local write as not done.
     */
    private int state = 1;  // 图片 本地路径写入是否成功 0:未写入  1:写入
    /**
     * Stored as given; nothing in this class limits it to a range.
     */
    private double progress;
    private boolean isShowTime;
    /**
     * The field name is capitalized, so the constructor assigns it without this: its parameter
     * actualTime differs in case and does not shadow the field.
     */
    private long ActualTime;
    /**
     * No default on read: getCall_state returns null for an unset message, and unboxing that into
     * an int throws NullPointerException.
     */
    private Integer call_state;
    private String call_time;

    private Boolean is_offline;
    private Integer unread_offline_msg_num;
    /**
     * Like call_state, it is returned as stored, so null is possible besides the three listed
     * codes.
     */
    private Integer download_status;  // 1 下载完成  0 正在下载  -1 下载失败 音频文件下载标识

    private String nickName;//昵称
    private String avatar;//头像
    //语音未读角标
    private Integer voice_download_status;

    /**
     * Parameters follow field declaration order, and every field is taken from the arguments,
     * state included, so the initializer of 1 does not apply here.
     */
    public TempChatMessageBean(String fp, int mUid, int fid, int sourceType, String content, String localPath, int status, int state, double progress, boolean isShowTime, long actualTime, Integer call_state, String call_time, Boolean is_offline, Integer unread_offline_msg_num, Integer download_status, String nickName, String avatar, Integer voice_download_status) {
        this.fp = fp;
        this.mUid = mUid;
        this.fid = fid;
        this.sourceType = sourceType;
        this.content = content;
        this.localPath = localPath;
        this.status = status;
        this.state = state;
        this.progress = progress;
        this.isShowTime = isShowTime;
        ActualTime = actualTime;
        this.call_state = call_state;
        this.call_time = call_time;
        this.is_offline = is_offline;
        this.unread_offline_msg_num = unread_offline_msg_num;
        this.download_status = download_status;
        this.nickName = nickName;
        this.avatar = avatar;
        this.voice_download_status = voice_download_status;
    }

    /**
     * Leaves reference fields null, numeric primitives 0 and isShowTime false; state is 1 from its
     * initializer.
     */
    public TempChatMessageBean() {
    }

    public String getFp() {
        return this.fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getMUid() {
        return this.mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public int getFid() {
        return this.fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getProgress() {
        return this.progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public boolean getIsShowTime() {
        return this.isShowTime;
    }

    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public long getActualTime() {
        return this.ActualTime;
    }

    public void setActualTime(long ActualTime) {
        this.ActualTime = ActualTime;
    }

    public Integer getCall_state() {
        return this.call_state;
    }

    public void setCall_state(Integer call_state) {
        this.call_state = call_state;
    }

    public String getCall_time() {
        return this.call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public Boolean getIs_offline() {
        // Null reads as FALSE, so a message that was never flagged counts as not offline.
        return (null == is_offline) ? Boolean.FALSE : is_offline;
    }

    public void setIs_offline(Boolean is_offline) {
        this.is_offline = is_offline;
    }

    public Integer getUnread_offline_msg_num() {
        // Null reads as 0, so callers can sum this count without a null check.
        return (null == unread_offline_msg_num) ? Integer.valueOf(0) : unread_offline_msg_num;
    }

    public void setUnread_offline_msg_num(Integer unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }

    public Integer getVoice_download_status() {
        return (null == voice_download_status) ? Integer.valueOf(0) : voice_download_status;
    }

    public void setVoice_download_status(Integer voice_download_status) {
        this.voice_download_status = voice_download_status;
    }

    @Override
    public String toString() {
        // Prints every field except download_status, nickName and avatar. It reads the fields
        // directly, so unset wrapper fields print as null even where their getters would report 0
        // or FALSE.
        return "TempChatMessageBean{" +
                "fp='" + fp + '\'' +
                ", mUid=" + mUid +
                ", fid=" + fid +
                ", sourceType=" + sourceType +
                ", content='" + content + '\'' +
                ", localPath='" + localPath + '\'' +
                ", status=" + status +
                ", state=" + state +
                ", progress=" + progress +
                ", isShowTime=" + isShowTime +
                ", ActualTime=" + ActualTime +
                ", call_state=" + call_state +
                ", call_time='" + call_time + '\'' +
                ", is_offline=" + is_offline +
                ", unread_offline_msg_num=" + unread_offline_msg_num +
                ", voice_download_status=" + voice_download_status +
                '}';
    }

    public Integer getDownload_status() {
        // Can return null, unlike getVoice_download_status.
        return download_status;
    }

    public void setDownload_status(Integer download_status) {
        this.download_status = download_status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
