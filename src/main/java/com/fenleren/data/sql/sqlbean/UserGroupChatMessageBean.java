package com.fenleren.data.sql.sqlbean;

import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserGroupFriendMembersBeanDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class UserGroupChatMessageBean {
    @Id
    private String fp;  //消息ID
    private int mUid;   //接收者的UID
    private int sourceType; //普通或加密消息
    private int gid;    //聊天组ID
    private int fid;    //发送者的ID
    private String groupMenberID;   //群成员的KEY
    private String content;     //消息内容
    private boolean isAnonymous; //用户隐藏身份标识
    private String anonymousAvatar;  //用户临时头像
    private String anonymousName;   //用户临时名稱
    private String loaclPath;   //媒体資源本地路徑
    private Boolean isBestNum;
    //状态 0 初始化    1 正在发送    2 发送成功     3发送失败   4开始上传文件  5文件已上传  6开始下载文件  7 文件已下载  8接收时间 9 已读
    private int state;
    private int status; //0 不可用    1 可用
    private double progress;    //文件上传或下载进度  10 上传失败  11 下载失败
    private boolean isRead;  //是否已读
    private boolean isShowTime;  //是否显示时间
    private long ActualTime;     //消息真实时间
    private int chat_type;
    private boolean is_welcom_msg; //是否是欢迎消息
    private boolean is_offline; //是否是离线消息
    private boolean is_chatlist_offline_show; //是否在离线消息框中展示
    private Boolean need_revoke; //是否可以撤回
    private Integer at;   //是否有人提到我
    private String at_names;  //被提到的名字
    private Boolean hava_reply_msg; //有人回复了我
    private String seed;    //用户密码种子---用于解密
    private String reply; //回复了xxx的xxx消息
    private Boolean is_forward; //是否是转发的消息
    private String group_avatar;  //转发LOGO
    private String group_name;  //群组名称  转发有
    private Integer unread_offline_msg_num;  //未读离线消息
    private Integer voice_download_status;    //语音下载状态  0 未下载  1 下载中  2 下载完成

    @ToOne(joinProperty = "groupMenberID")
    private UserGroupFriendMembersBean userGroupFriendMembersBean;
    private transient String userGroupFriendMembersBean__resolvedKey;

    public UserGroupChatMessageBean(String fp, int mUid, int gid, int fid, int sourceType, String content,
                                    String loaclPath, boolean isAnonymous, String anonymousAvatar, String anonymousName,
                                    Boolean isBestNum, int state, int status, double progress, boolean isRead,
                                    boolean isShowTime, long actualTime, int chat_type, boolean is_welcom_msg,
                                    String groupMenberID, boolean is_offline, boolean is_chatlist_offline_show,
                                    Boolean need_revoke, Integer at, String at_names, Boolean hava_reply_msg,
                                    String seed, String reply, Boolean is_forward, String group_avatar,
                                    String group_name, Integer unread_offline_msg_num, Integer voice_download_status) {
        this.fp = fp;
        this.mUid = mUid;
        this.gid = gid;
        this.fid = fid;
        this.sourceType = sourceType;
        this.content = content;
        this.loaclPath = loaclPath;
        this.isAnonymous = isAnonymous;
        this.anonymousAvatar = anonymousAvatar;
        this.anonymousName = anonymousName;
        this.isBestNum = isBestNum;
        this.state = state;
        this.status = status;
        this.progress = progress;
        this.isRead = isRead;
        this.isShowTime = isShowTime;
        this.ActualTime = actualTime;
        this.chat_type = chat_type;
        this.is_welcom_msg = is_welcom_msg;
        this.groupMenberID = groupMenberID;
        this.is_offline = is_offline;
        this.is_chatlist_offline_show = is_chatlist_offline_show;
        this.need_revoke = need_revoke;
        this.at = at;
        this.at_names = at_names;
        this.hava_reply_msg = hava_reply_msg;
        this.seed = seed;
        this.reply = reply;
        this.is_forward = is_forward;
        this.group_avatar = group_avatar;
        this.group_name = group_name;
        this.unread_offline_msg_num = unread_offline_msg_num;
        this.voice_download_status = voice_download_status;
    }
    @Generated(hash = 941457761)
    public UserGroupChatMessageBean() {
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
    public int getGid() {
        return this.gid;
    }
    public void setGid(int gid) {
        this.gid = gid;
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
    public boolean getIsAnonymous() {
        return this.isAnonymous;
    }
    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
    public String getAnonymousAvatar() {
        return this.anonymousAvatar;
    }
    public void setAnonymousAvatar(String anonymousAvatar) {
        this.anonymousAvatar = anonymousAvatar;
    }
    public String getAnonymousName() {
        return this.anonymousName;
    }
    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }
    public int getState() {
        return this.state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getStatus() {
        return this.status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public double getProgress() {
        return this.progress;
    }
    public void setProgress(double progress) {
        this.progress = progress;
    }
    public boolean getIsRead() {
        return this.isRead;
    }
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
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
    public int getChat_type() {
        return this.chat_type;
    }
    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }
    public boolean getIs_welcom_msg() {
        return this.is_welcom_msg;
    }
    public void setIs_welcom_msg(boolean is_welcom_msg) {
        this.is_welcom_msg = is_welcom_msg;
    }
    public String getGroupMenberID() {
        return this.groupMenberID;
    }
    public void setGroupMenberID(String groupMenberID) {
        this.groupMenberID = groupMenberID;
    }
    public boolean getIs_offline() {
        return this.is_offline;
    }
    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }
    public boolean isAnonymous() {
        return this.isAnonymous;
    }
    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
    public boolean isRead() {
        return this.isRead;
    }
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
    public boolean isShowTime() {
        return this.isShowTime;
    }
    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }
    public boolean isIs_welcom_msg() {
        return this.is_welcom_msg;
    }
    public boolean isIs_offline() {
        return this.is_offline;
    }
    public String getGroup_avatar() {
        return this.group_avatar;
    }
    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }
    public String getGroup_name() {
        return this.group_name;
    }
    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
    public Integer getUnread_offline_msg_num() {
        if (null == unread_offline_msg_num) { return 0;}
        return this.unread_offline_msg_num;
    }
    @Generated(hash = 1589412633)
    private transient UserGroupChatMessageBeanDao myDao;
    @Generated(hash = 1935913258)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    @Generated(hash = 128553479)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    @Generated(hash = 609501485)
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    @Generated(hash = 859324758)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserGroupChatMessageBeanDao() : null;
    }
    public boolean getIs_chatlist_offline_show() {
        return this.is_chatlist_offline_show;
    }
    public void setIs_chatlist_offline_show(boolean is_chatlist_offline_show) {
        this.is_chatlist_offline_show = is_chatlist_offline_show;
    }
    public boolean getNeed_revoke() {
        if (null == need_revoke) { return false;}
        return this.need_revoke;
    }
    public void setNeed_revoke(Boolean need_revoke) {
        this.need_revoke = need_revoke;
    }
    public Integer getAt() {
        if (null == at) { return 0;}
        return this.at;
    }
    public void setAt(Integer at) {
        this.at = at;
    }
    public String getReply() {
        return this.reply;
    }
    public void setReply(String reply) {
        this.reply = reply;
    }
    public Boolean getHava_reply_msg() {
        if (null == hava_reply_msg) { return false;}
        return this.hava_reply_msg;
    }
    public void setHava_reply_msg(Boolean hava_reply_msg) {
        this.hava_reply_msg = hava_reply_msg;
    }
    public String getAt_names() {
        return this.at_names;
    }
    public void setAt_names(String at_names) {
        this.at_names = at_names;
    }
    public Boolean getIs_forward() {
        if (null == is_forward) { return false;}
        return this.is_forward;
    }
    public void setIs_forward(Boolean is_forward) {
        this.is_forward = is_forward;
    }
    @Override
    public String toString() {
        return "UserGroupChatMessageBean{" +
                "fp='" + fp + '\'' +
                ", mUid=" + mUid +
                ", gid=" + gid +
                ", fid=" + fid +
                ", sourceType=" + sourceType +
                ", content='" + content + '\'' +
                ", loaclPath='" + loaclPath + '\'' +
                ", isAnonymous=" + isAnonymous +
                ", anonymousAvatar='" + anonymousAvatar + '\'' +
                ", anonymousName='" + anonymousName + '\'' +
                ", state=" + state +
                ", status=" + status +
                ", progress=" + progress +
                ", isRead=" + isRead +
                ", isShowTime=" + isShowTime +
                ", ActualTime=" + ActualTime +
                ", chat_type=" + chat_type +
                ", is_welcom_msg=" + is_welcom_msg +
                ", groupMenberID='" + groupMenberID + '\'' +
                ", is_offline=" + is_offline +
                ", is_chatlist_offline_show=" + is_chatlist_offline_show +
                ", need_revoke=" + need_revoke +
                ", at=" + at +
                ", at_names='" + at_names + '\'' +
                ", hava_reply_msg=" + hava_reply_msg +
                ", seed='" + seed + '\'' +
                ", reply='" + reply + '\'' +
                ", is_forward=" + is_forward +
                ", userGroupFriendMembersBean=" + userGroupFriendMembersBean +
                ", group_avatar='" + group_avatar + '\'' +
                ", group_name='" + group_name + '\'' +
                ", unread_offline_msg_num=" + unread_offline_msg_num +
                ", voice_download_status=" + voice_download_status +
                '}';
    }
    public String getSeed() {
        return this.seed;
    }
    public void setSeed(String seed) {
        this.seed = seed;
    }
    public void setUnread_offline_msg_num(Integer unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }
    /** To-one relationship, resolved on first access. */
    @Generated(hash = 2087282509)
    public UserGroupFriendMembersBean getUserGroupFriendMembersBean() {
        String __key = this.groupMenberID;
        if (userGroupFriendMembersBean__resolvedKey == null
                || userGroupFriendMembersBean__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserGroupFriendMembersBeanDao targetDao = daoSession.getUserGroupFriendMembersBeanDao();
            UserGroupFriendMembersBean userGroupFriendMembersBeanNew = targetDao
                    .load(__key);
            synchronized (this) {
                userGroupFriendMembersBean = userGroupFriendMembersBeanNew;
                userGroupFriendMembersBean__resolvedKey = __key;
            }
        }
        return userGroupFriendMembersBean;
    }
    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 456149011)
    public void setUserGroupFriendMembersBean(
            UserGroupFriendMembersBean userGroupFriendMembersBean) {
        synchronized (this) {
            this.userGroupFriendMembersBean = userGroupFriendMembersBean;
            groupMenberID = userGroupFriendMembersBean == null ? null
                    : userGroupFriendMembersBean.getFp();
            userGroupFriendMembersBean__resolvedKey = groupMenberID;
        }
    }
    public String getLoaclPath() {
        return this.loaclPath;
    }
    public void setLoaclPath(String loaclPath) {
        this.loaclPath = loaclPath;
    }
    public Integer getVoice_download_status() {
        if (null == voice_download_status) { return 0;}
        return this.voice_download_status;
    }
    public void setVoice_download_status(Integer voice_download_status) {
        this.voice_download_status = voice_download_status;
    }
    public Boolean getIsBestNum() {
        return isBestNum == null ? false:isBestNum;
    }
    public void setIsBestNum(Boolean bestNum) {
        isBestNum = bestNum;
    }
}
