/*
 * Holds one row of a one-to-one chat message: sequence number fp, owner and peer uids, content,
 * delivery status, call-record fields, burn-after-read flags and download states. Most optional
 * columns are boxed and read through getters that substitute a default (false, 0, 1 for chat_type,
 * "0s" for call_time) instead of null. After __setDaoSession attaches a session, the bean can
 * delete, refresh or update itself, and it lazily loads the UserFriendsInfoBean whose key equals
 * friendID. Without a session, those calls throw DaoException.
 */
package com.fenleren.data.sql.sqlbean;

import android.text.TextUtils;

import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserFriendsInfoBeanDao;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;

import org.greenrobot.greendao.DaoException;

/**
 * Description:  单聊信息类（互聊）
 */
public class UserSingleChatMessageBean {

    //消息序列号
    private String fp;
    //登陆用户uid
    private int mUid;
    //好友uid
    private int fid;
    /**
     * 来源(0:等于0,是本人发的;1:不等于1，是好友发的)
     */
    private int sourceType;
    //消息内容
    private String content;
    //本地路径
    private String Localpath;
    /**
     * 消息发送状态（0: 发送中，1: 发送成功(送达),2:服务器确认收到,3:发送失败）
     */
    private int status;

    /**
     * 会话状态 (0 会话审核中, 1:用户发的信息)
     */
    private int state = 1;

    /**
     * 发送多媒体文件时，使用到的进度条
     * 粘包和拆包多媒体文件时使用
     */
    private double progress;

    /**
     * 决定是否显示 消息时间 item
     */
    private boolean isShowTime;

    /**
     * 时间值,用来显示，收到文件且保存到数据库的时间戳
     */
    private long ActualTime;

    //好友ID
    private String friendID;

    private String reply;

    /*
    * 当前消息是不是转发的: 0-不是转发的，1-是转发的
    *
    * */
    private Boolean is_forward;

    /**
     * 通话状态：将通话记录这个消息也作为其中一条消息插入chatmessage表
     * 0：未接起的来电
     * 1: 去电
     * 2: 接起的来电
     * 插入是以对方的身份插入，这样未接的来电会作为消息角标插入到callrecoder表
     */
    private Integer call_state;
    /**
     * 通话行为的持续时间
     */
    private String call_time;
    //聊天消息是否是阅后即焚
    private Boolean is_burn;
    //聊天阅后即焚的时间
    private Integer deleteTime;

    //是否是离线消息
    private Boolean is_offline;

    //未读的离线消息数量
    private Integer unread_offline_msg_num;
    //解密出错
    private Boolean isDecryError;

    //当前的消息阅后即焚是否读取 true 读取,false 未读取
    private Boolean isTimeMsgRead;

    // 对应SingleChatEnum
    private Integer chat_type;

    //阅后即焚文件下载状态，0表示待下载，1表示待下载完成
    private Integer timeMsg_download_status;

    /**
     * Like download_status below, this has a getter that maps null to 0, so a row with no stored
     * value reads as 0.
     */
    private Integer voice_download_status;
    private Integer download_status;




    /**
     * Cached target of the to-one relation keyed by friendID. It is filled by
     * getUserFriendsInfoBean or setUserFriendsInfoBean, and neither constructor sets it.
     */
    private UserFriendsInfoBean userFriendsInfoBean;

    /**
     * Leaves every field at its Java default except state, whose initializer sets it to 1. The
     * relation cache and DAO session stay empty until __setDaoSession is called.
     */
    public UserSingleChatMessageBean() {
    }


    /**
     * Copies every stored column at once, and the state argument replaces the default of 1. The
     * relation cache and session are left unset, so the friend is loaded on the first
     * getUserFriendsInfoBean call after attachment.
     */
    public UserSingleChatMessageBean(String fp, int mUid, int fid, int sourceType, String content, String localpath, int status, int state, double progress, boolean isShowTime, long actualTime, String friendID, String reply, Boolean is_forward, Integer call_state, String call_time, Boolean is_burn, Integer deleteTime, Boolean is_offline, Integer unread_offline_msg_num, Boolean isDecryError, Boolean isTimeMsgRead, Integer chat_type, Integer timeMsg_download_status, Integer voice_download_status, Integer download_status) {
        this.fp = fp;
        this.mUid = mUid;
        this.fid = fid;
        this.sourceType = sourceType;
        this.content = content;
        Localpath = localpath;
        this.status = status;
        this.state = state;
        this.progress = progress;
        this.isShowTime = isShowTime;
        ActualTime = actualTime;
        this.friendID = friendID;
        this.reply = reply;
        this.is_forward = is_forward;
        this.call_state = call_state;
        this.call_time = call_time;
        this.is_burn = is_burn;
        this.deleteTime = deleteTime;
        this.is_offline = is_offline;
        this.unread_offline_msg_num = unread_offline_msg_num;
        this.isDecryError = isDecryError;
        this.isTimeMsgRead = isTimeMsgRead;
        this.chat_type = chat_type;
        this.timeMsg_download_status = timeMsg_download_status;
        this.voice_download_status = voice_download_status;
        this.download_status = download_status;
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

    public String getLocalpath() {
        return this.Localpath;
    }

    public void setLocalpath(String Localpath) {
        this.Localpath = Localpath;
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

    public String getFriendID() {
        return this.friendID;
    }

    public void setFriendID(String friendID) {
        this.friendID = friendID;
    }

    /**
     * Key for which userFriendsInfoBean was last loaded or set; null means nothing has been
     * resolved yet. It is transient, so it is not part of the serialized state.
     */
    private transient String userFriendsInfoBean__resolvedKey;

    /**
     * To-one relationship, resolved on first access.
     */
    public UserFriendsInfoBean getUserFriendsInfoBean() {
        // Takes friendID once so the check, the load and the cached key all use the same value.
        String __key = this.friendID;
        // Reloads when nothing has been resolved or when friendID is no longer the same key object
        // resolved last. Otherwise the cached bean is returned without a database query, even if
        // it is null.
        if (userFriendsInfoBean__resolvedKey == null
                || userFriendsInfoBean__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            // Without a session there is no DAO to load from, so the call fails with DaoException
            // instead of returning null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserFriendsInfoBeanDao targetDao = daoSession.getUserFriendsInfoBeanDao();
            // Loads by primary key outside the lock, so the query does not hold this object's
            // monitor.
            UserFriendsInfoBean userFriendsInfoBeanNew = targetDao.load(__key);
            // Bean and key are stored together under the lock, as in setUserFriendsInfoBean, so a
            // reader holding the lock sees a matching pair.
            synchronized (this) {
                userFriendsInfoBean = userFriendsInfoBeanNew;
                userFriendsInfoBean__resolvedKey = __key;
            }
        }
        return userFriendsInfoBean;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setUserFriendsInfoBean(UserFriendsInfoBean userFriendsInfoBean) {
        synchronized (this) {
            this.userFriendsInfoBean = userFriendsInfoBean;
            // Keeps the foreign key in step with the new target: friendID becomes the friend's fp,
            // or null when the target is cleared.
            friendID = userFriendsInfoBean == null ? null : userFriendsInfoBean.getFp();
            // Recording that key as resolved lets the next getUserFriendsInfoBean return this
            // object with no database load.
            userFriendsInfoBean__resolvedKey = friendID;
        }
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserSingleChatMessageBeanDao myDao;

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Delete, refresh and update all need an earlier __setDaoSession with a non-null session;
        // otherwise they throw here before touching the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Removes this entity's row by its key through the entity's own DAO.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the columns from the database into this object, overwriting field changes that
        // were not saved.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values to the row matching this entity's key.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Attaches or detaches the entity. A null session also clears myDao, so delete, refresh,
        // update and the lazy friend load throw afterwards.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserSingleChatMessageBeanDao() : null;
    }

    @Override
    public String toString() {
        // Prints the cached friend bean but does not trigger its lazy load, so it shows null until
        // the relation has been resolved or set.
        return "UserSingleChatMessageBean{" +
                "fp='" + fp + '\'' +
                ", mUid=" + mUid +
                ", fid=" + fid +
                ", sourceType=" + sourceType +
                ", content='" + content + '\'' +
                ", Localpath='" + Localpath + '\'' +
                ", status=" + status +
                ", state=" + state +
                ", progress=" + progress +
                ", isShowTime=" + isShowTime +
                ", ActualTime=" + ActualTime +
                ", friendID='" + friendID + '\'' +
                ", reply='" + reply + '\'' +
                ", is_forward=" + is_forward +
                ", call_state=" + call_state +
                ", call_time='" + call_time + '\'' +
                ", is_burn=" + is_burn +
                ", deleteTime=" + deleteTime +
                ", is_offline=" + is_offline +
                ", unread_offline_msg_num=" + unread_offline_msg_num +
                ", isDecryError=" + isDecryError +
                ", isTimeMsgRead=" + isTimeMsgRead +
                ", chat_type=" + chat_type +
                ", timeMsg_download_status=" + timeMsg_download_status +
                ", voice_download_status=" + voice_download_status +
                ", userFriendsInfoBean=" + userFriendsInfoBean +
                '}';
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Null, from a never-set field or a null column, reads as false.
     */
    public boolean getIs_forward() {
        return is_forward == null ? false : is_forward;
    }

    public void setIs_forward(Boolean is_forward) {
        this.is_forward = is_forward;
    }

    /**
     * Null reads as 0, the same value as call state 0, so an unset call state cannot be told apart
     * from it through this getter.
     */
    public int getCall_state() {
        return call_state == null ? 0 : call_state;
    }

    /**
     * Primitive overload; only the boxed setCall_state(Integer) further down can store null.
     */
    public void setCall_state(int call_state) {
        this.call_state = call_state;
    }

    /**
     * Null or empty text reads as the string 0s, so display code always gets a non-empty duration.
     */
    public String getCall_time() {
        return TextUtils.isEmpty(call_time) ? "0s" : call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    /**
     * Null reads as false, so only an explicit true marks a burn-after-read message.
     */
    public boolean getIs_burn() {
        return is_burn == null ? false : is_burn;
    }

    /**
     * Primitive overload of the boxed setIs_burn(Boolean) below; passing a null Boolean selects
     * the boxed one.
     */
    public void setIs_burn(boolean is_burn) {
        this.is_burn = is_burn;
    }

    /**
     * Null reads as false.
     */
    public boolean getIs_offline() {
        return is_offline == null ? false : is_offline;
    }

    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }

    /**
     * Null reads as 0.
     */
    public int getUnread_offline_msg_num() {
        return unread_offline_msg_num == null ? 0 : unread_offline_msg_num;
    }

    public void setUnread_offline_msg_num(int unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }

    public void setIs_burn(Boolean is_burn) {
        this.is_burn = is_burn;
    }

    public void setCall_state(Integer call_state) {
        this.call_state = call_state;
    }

    public void setIs_offline(Boolean is_offline) {
        this.is_offline = is_offline;
    }

    public void setUnread_offline_msg_num(Integer unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }

    /**
     * Unlike getIsDecryError, this maps null to false; both getters read the same field and both
     * setters write it.
     */
    public Boolean getDecryError() {
        return isDecryError != null ? isDecryError : false;
    }

    public void setDecryError(Boolean decryError) {
        isDecryError = decryError;
    }

    /**
     * Returns the raw field, including null.
     */
    public Boolean getIsDecryError() {
        return this.isDecryError;
    }

    public void setIsDecryError(Boolean isDecryError) {
        this.isDecryError = isDecryError;
    }

    /**
     * Null reads as 1, not 0, so an unset chat type is treated as type 1.
     */
    public Integer getChat_type() {
        return chat_type == null ? 1 : chat_type;
    }

    public void setChat_type(Integer chat_type) {
        this.chat_type = chat_type;
    }

    /**
     * Null reads as 0, so an unset delete time looks like a delete time of zero.
     */
    public Integer getDeleteTime() {
        return deleteTime == null ? 0 : deleteTime;
    }

    public void setDeleteTime(Integer deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * Null reads as false, so a message with no stored read flag counts as unread.
     */
    public Boolean getIsTimeMsgRead() {
        return this.isTimeMsgRead == null ? false : this.isTimeMsgRead;
    }

    public void setIsTimeMsgRead(Boolean isTimeMsgRead) {
        this.isTimeMsgRead = isTimeMsgRead;
    }

    /**
     * Null reads as 0.
     */
    public Integer getTimeMsg_download_status() {
        return timeMsg_download_status == null ? 0 : timeMsg_download_status;
    }

    public void setTimeMsg_download_status(Integer timeMsg_download_status) {
        this.timeMsg_download_status = timeMsg_download_status;
    }

    /**
     * Null reads as 0.
     */
    public Integer getVoice_download_status() {
        return voice_download_status == null ? 0 : voice_download_status;
    }

    public void setVoice_download_status(Integer voice_download_status) {
        this.voice_download_status = voice_download_status;
    }

    /**
     * Null reads as 0.
     */
    public Integer getDownload_status() {
        return download_status == null ? 0 : download_status;
    }

    public void setDownload_status(Integer download_status) {
        this.download_status = download_status;
    }

}
