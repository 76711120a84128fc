package com.fenleren.data.sql.sqlbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserFriendsInfoBeanDao;
import com.fenleren.data.greendao.UserGroupFriendMembersBeanDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 *   群成员表
 * */
@Entity
public class UserGroupFriendMembersBean implements Parcelable {
    @Id
    private String fp;// 组ID + 聊天ID
    private Integer gid;//聊天组ID
    private Integer fid;//群成员ID
    private String friendID;// 组ID + 聊天ID
    private int uid;//账户UID
    private int friendType;//好友状态
    private int add_switch;//允许搜索
    private int identify;//用户权限
    private boolean is_friend; //是否是好友
    private String remark;//备注名
    private String avatar;
    private String bat_id;//聊天背景
    private boolean isAnonymous; //用户隐藏身份标识
    private String anonymousAvatar;  //用户临时头像
    private String anonymousName;   //用户临时名稱
    private Boolean isdelete;
    private String at_name_in_group;   //隐身用户在群里的昵称， 被@展示的名字
    private Long last_update_time;
    private Boolean isBestNum;
    private long lastTime;
    private int login_state;

    private Integer plusStep;

    @ToOne(joinProperty = "friendID")
    private UserFriendsInfoBean userFriendsInfoBean;
    private transient String userFriendsInfoBean__resolvedKey;
    @Generated(hash = 877766351)
    public UserGroupFriendMembersBean(String fp, Integer gid, Integer fid, int uid,
                                      int friendType, int add_switch, int identify, boolean is_friend,
                                      String remark, String avatar, String bat_id, boolean isAnonymous,
                                      String anonymousAvatar, String anonymousName, Boolean isdelete,
                                      String friendID, String at_name_in_group, Long last_update_time,
                                      Boolean isBestNum, Integer plusStep) {
        this.fp = fp;
        this.gid = gid;
        this.fid = fid;
        this.uid = uid;
        this.friendType = friendType;
        this.add_switch = add_switch;
        this.identify = identify;
        this.is_friend = is_friend;
        this.remark = remark;
        this.avatar = avatar;
        this.bat_id = bat_id;
        this.isAnonymous = isAnonymous;
        this.anonymousAvatar = anonymousAvatar;
        this.anonymousName = anonymousName;
        this.isdelete = isdelete;
        this.friendID = friendID;
        this.at_name_in_group = at_name_in_group;
        this.last_update_time = last_update_time;
        this.isBestNum = isBestNum;
        this.plusStep = plusStep;
    }

    public UserGroupFriendMembersBean() {
    }

    protected UserGroupFriendMembersBean(Parcel in) {
        fp = in.readString();
        gid = (Integer) in.readValue(Integer.class.getClassLoader());
        fid = in.readInt();
        uid = in.readInt();
        friendType = in.readInt();
        add_switch = in.readInt();
        identify = in.readInt();
        is_friend = in.readByte() != 0;
        remark = in.readString();
        avatar = in.readString();
        bat_id = in.readString();
        isAnonymous = in.readByte() != 0;
        anonymousAvatar = in.readString();
        anonymousName = in.readString();
        isdelete = in.readByte() != 0;
        at_name_in_group = in.readString();
        friendID = in.readString();
        last_update_time = in.readLong();
        isBestNum = in.readByte() != 0;
        plusStep = in.readInt();
    }

    public String getFp(){return this.fp;}
    public void setFp(String fp){this.fp = fp;}
    public Integer getGid(){
        return gid;
    }
    public Integer getFid(){
        if (null == fid) { return -1;}
        return fid;
    }
    public int getUid(){return this.uid;}
    public int getFriendType(){return this.friendType;}
    public void setGid(Integer gid) {
        this.gid = gid;
    }
    public void setFid(Integer fid) {
        this.fid = fid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }
    public int getAdd_switch() {
        return this.add_switch;
    }
    public void setAdd_switch(int add_switch) {
        this.add_switch = add_switch;
    }
    public int getIdentify() {
        return this.identify;
    }
    public void setIdentify(int identify) {
        this.identify = identify;
    }
    public boolean getIs_friend() {
        return this.is_friend;
    }
    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }
    public String getRemark() {
        return this.remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getBat_id() {
        return this.bat_id;
    }
    public void setBat_id(String bat_id) {
        this.bat_id = bat_id;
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
    public boolean getIsdelete() {
        if (null == isdelete) { return false;}
        return this.isdelete;
    }
    public void setIsdelete(boolean isdelete) {
        this.isdelete = isdelete;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fp);
        dest.writeValue(gid);
        dest.writeInt(getFid());
        dest.writeInt(uid);
        dest.writeInt(friendType);
        dest.writeInt(add_switch);
        dest.writeInt(identify);
        dest.writeByte((byte) (is_friend ? 1 : 0));
        dest.writeString(remark);
        dest.writeString(avatar);
        dest.writeString(bat_id);
        dest.writeByte((byte) (isAnonymous ? 1 : 0));
        dest.writeString(anonymousAvatar);
        dest.writeString(anonymousName);
        // nullable columns are written with their getter defaults
        dest.writeByte((byte) (getIsdelete() ? 1 : 0));
        dest.writeString(at_name_in_group);
        dest.writeString(friendID);
        dest.writeLong(getLast_update_time());
        dest.writeByte((byte) (getIsBestNum() ? 1 : 0));
        dest.writeInt(getPlusStep());
    }
    public static final Creator<UserGroupFriendMembersBean> CREATOR = new Creator<UserGroupFriendMembersBean>() {
        @Override
        public UserGroupFriendMembersBean createFromParcel(Parcel in) {
            return new UserGroupFriendMembersBean(in);
        }
        @Override
        public UserGroupFriendMembersBean[] newArray(int size) {
            return new UserGroupFriendMembersBean[size];
        }
    };
    @Override
    public String toString() {
        return "UserGroupFriendMembersBean{" +
                "fp='" + fp + '\'' +
                ", gid=" + gid +
                ", fid=" + fid +
                ", uid=" + uid +
                ", friendType=" + friendType +
                ", add_switch=" + add_switch +
                ", identify=" + identify +
                ", is_friend=" + is_friend +
                ", remark='" + remark + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bat_id='" + bat_id + '\'' +
                ", isAnonymous=" + isAnonymous +
                ", anonymousAvatar='" + anonymousAvatar + '\'' +
                ", anonymousName='" + anonymousName + '\'' +
                ", isdelete=" + isdelete +
                ", friendID='" + friendID + '\'' +
                ", at_name_in_group='" + at_name_in_group + '\'' +
                ", last_update_time=" + last_update_time +
                ", userFriendsInfoBean=" + userFriendsInfoBean +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", userFriendsInfoBean__resolvedKey='" + userFriendsInfoBean__resolvedKey + '\'' +
                ", isBestNum=" + isBestNum +
                ", plusStep=" + plusStep +
                '}';
    }
    @Generated(hash = 2072331174)
    private transient UserGroupFriendMembersBeanDao myDao;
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
    @Generated(hash = 1815165088)
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    @Generated(hash = 1643399886)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserGroupFriendMembersBeanDao() : null;
    }
    /** To-one relationship, resolved on first access. */
    @Generated(hash = 72675319)
    public UserFriendsInfoBean getUserFriendsInfoBean() {
        String __key = this.friendID;
        if (userFriendsInfoBean__resolvedKey == null
                || userFriendsInfoBean__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserFriendsInfoBeanDao targetDao = daoSession.getUserFriendsInfoBeanDao();
            UserFriendsInfoBean userFriendsInfoBeanNew = targetDao.load(__key);
            synchronized (this) {
                userFriendsInfoBean = userFriendsInfoBeanNew;
                userFriendsInfoBean__resolvedKey = __key;
            }
        }
        return userFriendsInfoBean;
    }
    public String getFriendID() {
        return this.friendID;
    }
    public void setFriendID(String friendID) {
        this.friendID = friendID;
    }
    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 2140986522)
    public void setUserFriendsInfoBean(UserFriendsInfoBean userFriendsInfoBean) {
        synchronized (this) {
            this.userFriendsInfoBean = userFriendsInfoBean;
            friendID = userFriendsInfoBean == null ? null : userFriendsInfoBean.getFp();
            userFriendsInfoBean__resolvedKey = friendID;
        }
    }
    public String getAt_name_in_group() {
        return this.at_name_in_group;
    }
    public void setAt_name_in_group(String at_name_in_group) {
        this.at_name_in_group = at_name_in_group;
    }
    public long getLast_update_time() {
        return last_update_time == null ? 0:last_update_time;
    }
    public void setIsdelete(Boolean isdelete) {
        this.isdelete = isdelete;
    }
    public long getLastTime() {
        return lastTime;
    }
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
    public int getLogin_state() {
        return login_state;
    }
    public void setLogin_state(int login_state) {
        this.login_state = login_state;
    }
    public void setLast_update_time(Long last_update_time) {
        this.last_update_time = last_update_time;
    }
    public Boolean getIsBestNum() {
        return isBestNum == null ? false:isBestNum;
    }
    public void setIsBestNum(Boolean bestNum) {
        isBestNum = bestNum;
    }
    public Integer getPlusStep() {
        if (null == plusStep) { return 0;}
        return this.plusStep;
    }
    public void setPlusStep(Integer plusStep) {
        this.plusStep = plusStep;
    }
}
