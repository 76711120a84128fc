package com.fenleren.data.sql.sqlbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import batprotobuf.Modstage;
import batprotobuf.User;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class UserFriendsInfoBean implements Parcelable, MultiItemEntity {
    private static final String TAG = "UserFriendsInfoBean";


    private String fp;//现在好友唯一性判定
    private Integer fid;//用户好友id
    private int mUid;//当前用户的uid，用此字段区分多用户
    private String bat_id;//用户好友bat_id
    private String nickname;//好友昵称
    private boolean is_online;//用户是否在线
    private String pubkey;//好友pubkey
    private String avatar;//好友头像
    private Integer status;//好友关系状态
    private String remark;//备注
    private String email;//邮箱 预留字段
    private String phone;//手机号  预留字段
    private boolean only_add;//是否禁止通过bat号添加  预留字段
    private boolean isOpenCipher;//是否开启设置阅后即焚功能  仅存储用户是否已开启密码
    private String CipherContent;//阅后即焚密码 预留字段
    private Boolean isBurn;//是否是阅后即焚好友
    private Boolean isInvisble;//是否设置隐身
    private Long pubkeyChangeTime;//接口更新时间
    private String secret;//用于秘聊，阅后即焚
    private Long time;//最后上线时间
    private Integer login_state;//登录端 0离线 1 手机 2 电脑 3 平板(1和3接口是一样的)
    private Boolean selected;//是否选上
    private Boolean isBestNum;//是否BAT靓号
    private Integer plus;//VIP等级 0普通 1-4plus会员
    private String plusCircle;//VIP头像边框
    private String age;//年龄
    private String regain;//老区好友，需要重新添加
    private int gender = 0;//性别 男 0 女 1
    private int level;//用户等级
    public UserFriendsInfoBean() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public UserFriendsInfoBean(Modstage.mod mod) {
        LogUtil.d(TAG, "UserFriendsInfoBean mod:" + mod);
        int uid = mod.getUid();
        setFid(uid);
        setBat_id("");
        setNickname(mod.getName());
        String avatar1 = mod.getAvatar();
        if (TextUtils.isEmpty(avatar1)) {
            avatar1 = "1";
        }
        setAvatar(avatar1);
        setRemark(mod.getName());
        setStatus(mod.getStatus());
        setPlus(mod.getVipGrade());
        setMUid(SPUserUtils.getInstance().getUid());
        setLevel(mod.getRating());
        setPlusCircle(mod.getAvatarFrame());
    }

    public UserFriendsInfoBean(User.Im_user_summary_pubkey user, String l_pubkey, long time) {
        int uid = user.getUid();
        LogUtil.d(TAG, "server data::uid is: " + uid + " and status is: " + user.getFriendStatus() + " isBest:" + user.getIsBestNum());
        setFid(uid);
        setBat_id(String.valueOf(user.getBatId()));
        setNickname(user.getNickName());
        String avatar = user.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatar = "1";
        }
        setAvatar(avatar);
        setRemark(user.getRemarkToMe());
        long l_time = user.getPbkeyChangeTime();
        // keep the local pubkey unless the server one changed more recently
        if (TextUtils.isEmpty(l_pubkey) || time == -1) {
            setPubkey(user.getPubkey());
        } else {
            if (l_time > time) {
                setPubkey(user.getPubkey());
            } else {
                setPubkey(l_pubkey);
            }
        }
        if (uid == 2) {
            setStatus(7);
        } else {
            setStatus(user.getFriendStatus());
        }
        setIsInvisble(user.getBeSetStealth());
        setPubkeyChangeTime(user.getPbkeyChangeTime());
        setSecret(user.getSecret());
        setTime(user.getLastTime());
        setLogin_state(user.getLoginState());
        setIsBestNum(user.getIsBestNum() == 1);
        setPlus(user.getVipGrade());
        setPlusCircle(user.getAvatarFrame());
        setMUid(SPUserUtils.getInstance().getUid());
        LogUtil.d(TAG, "UserFriendsInfoBean::create info last online time is: " + user.getLastTime() + " and login state is: " + user.getLoginState());
    }

    public UserFriendsInfoBean(ChatMessageBean localData) {
        LogUtil.d(TAG, "local data::uid is: " + localData.getUid());
        setFid(localData.getUid());
        setAvatar(localData.getUrlPath());
        setNickname(localData.getNickname());
        setRemark(localData.getRemark());
        int uid = localData.getUid();
        if (uid == 1) {
            setStatus(9);
        } else if (uid == 2) {
            setStatus(7);
        } else {
            setStatus(1);
        }
    }

    @Generated(hash = 1486576239)
    public UserFriendsInfoBean(String fp, Integer fid, int mUid, String bat_id,
                               String nickname, boolean is_online, String pubkey, String avatar,
                               Integer status, String remark, String email, String phone,
                               boolean only_add, boolean isOpenCipher, String CipherContent,
                               Boolean isBurn, Boolean isInvisble, Long pubkeyChangeTime,
                               String secret, Long time, Integer login_state, Boolean selected,
                               Boolean isBestNum, Integer plus, String plusCircle, int level) {
        this.gender = 0;
        this.fp = fp;
        this.fid = fid;
        this.mUid = mUid;
        this.bat_id = bat_id;
        this.nickname = nickname;
        this.is_online = is_online;
        this.pubkey = pubkey;
        this.avatar = avatar;
        this.status = status;
        this.remark = remark;
        this.email = email;
        this.phone = phone;
        this.only_add = only_add;
        this.isOpenCipher = isOpenCipher;
        this.CipherContent = CipherContent;
        this.isBurn = isBurn;
        this.isInvisble = isInvisble;
        this.pubkeyChangeTime = pubkeyChangeTime;
        this.secret = secret;
        this.time = time;
        this.login_state = login_state;
        this.selected = selected;
        this.isBestNum = isBestNum;
        this.plus = plus;
        this.plusCircle = plusCircle;
        this.level = level;
    }

    protected UserFriendsInfoBean(Parcel in) {
        fp = in.readString();
        fid = (Integer) in.readValue(Integer.class.getClassLoader());
        mUid = in.readInt();
        bat_id = in.readString();
        nickname = in.readString();
        is_online = in.readByte() != 0;
        pubkey = in.readString();
        avatar = in.readString();
        status = in.readInt();
        remark = in.readString();
        email = in.readString();
        phone = in.readString();
        only_add = in.readByte() != 0;
        isOpenCipher = in.readByte() != 0;
        CipherContent = in.readString();
        isBurn = in.readByte() != 0;
        isInvisble = in.readByte() != 0;
        sortLetter = in.readString();
        itemType = in.readInt();
        chatType = in.readInt();
        isCheck = in.readByte() != 0;
        isGroupMenber = in.readByte() != 0;
        pubkeyChangeTime = in.readLong();
        time = in.readLong();
        login_state = in.readInt();
        selected = in.readByte() != 0;
        isBestNum = in.readByte() != 0;
        plus = in.readInt();
        plusCircle = in.readString();
        gender = in.readInt();
        regain = in.readString();
        age = in.readString();
        level = in.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fp);
        dest.writeValue(fid == null ? 0 : fid);
        dest.writeInt(mUid);
        dest.writeString(bat_id);
        dest.writeString(nickname);
        dest.writeByte((byte) (is_online ? 1 : 0));
        dest.writeString(pubkey);
        dest.writeString(avatar);
        dest.writeInt(status == null ? 0 : status);
        dest.writeString(remark);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeByte((byte) (only_add ? 1 : 0));
        dest.writeByte((byte) (isOpenCipher ? 1 : 0));
        dest.writeString(CipherContent);
        dest.writeByte((byte) ((isBurn == null || !isBurn) ? 0 : 1));
        dest.writeByte((byte) ((isInvisble == null || !isInvisble) ? 0 : 1));
        dest.writeString(sortLetter);
        dest.writeInt(itemType);
        dest.writeInt(chatType);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (isGroupMenber ? 1 : 0));
        dest.writeLong(pubkeyChangeTime == null ? 0 : pubkeyChangeTime);
        dest.writeLong(time == null ? 0 : time);
        dest.writeInt(login_state == null ? 0 : login_state);
        dest.writeByte((byte) ((selected == null || !selected) ? 0 : 1));
        dest.writeByte((byte) ((isBestNum == null || !isBestNum) ? 0 : 1));
        dest.writeInt(plus == null ? 0 : plus);
        dest.writeString(plusCircle);
        dest.writeInt(gender);
        dest.writeString(regain);
        dest.writeString(age);
        dest.writeInt(level);
    }

    public static final Creator<UserFriendsInfoBean> CREATOR = new Creator<UserFriendsInfoBean>() {
        @Override
        public UserFriendsInfoBean createFromParcel(Parcel in) {
            return new UserFriendsInfoBean(in);
        }

        @Override
        public UserFriendsInfoBean[] newArray(int size) {
            return new UserFriendsInfoBean[size];
        }
    };
    public String getFp() {
        return fp;
    }
    public void setFp(String fp) {
        this.fp = fp;
    }
    public int getFid() {
        if (fid == null) return 0;
        return fid;
    }
    public void setFid(Integer fid) {
        this.fid = fid;
    }
    public int getMUid() {
        return this.mUid;
    }
    public void setMUid(int mUid) {
        this.mUid = mUid;
    }
    public String getBat_id() {
        return bat_id;
    }
    public void setBat_id(String bat_id) {
        this.bat_id = bat_id;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public boolean getIs_online() {
        return is_online;
    }
    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }
    public String getPubkey() {
        return pubkey;
    }
    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public int getStatus() {
        if (status == null) return 0;
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public boolean getOnly_add() {
        return only_add;
    }
    public void setOnly_add(boolean only_add) {
        this.only_add = only_add;
    }
    public boolean getIsOpenCipher() {
        return this.isOpenCipher;
    }
    public void setIsOpenCipher(boolean isOpenCipher) {
        this.isOpenCipher = isOpenCipher;
    }
    public String getCipherContent() {
        return CipherContent;
    }
    public void setCipherContent(String CipherContent) {
        this.CipherContent = CipherContent;
    }
    public boolean getIsBurn() {
        if (this.isBurn == null) {
            return false;
        }
        return this.isBurn;
    }
    public void setIsBurn(boolean isBurn) {
        this.isBurn = isBurn;
    }
    public boolean getIsInvisble() {
        if (this.isInvisble == null) {
            return false;
        }
        return this.isInvisble;
    }
    public void setIsInvisble(boolean isInvisble) {
        this.isInvisble = isInvisble;
    }
    public long getPubkeyChangeTime() {
        if (this.pubkeyChangeTime == null) return 0;
        return this.pubkeyChangeTime;
    }
    public void setPubkeyChangeTime(long pubkeyChangeTime) {
        this.pubkeyChangeTime = pubkeyChangeTime;
    }
    public String getSecret() {
        return this.secret;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public String getSortLetter() {
        return sortLetter;
    }
    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
    public int getChatType() {
        return this.chatType;
    }
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
    public boolean isCheck() {
        return this.isCheck;
    }
    public void setCheck(boolean check) {
        this.isCheck = check;
    }
    public boolean isGroupMenber() {
        return this.isGroupMenber;
    }
    public void setGroupMenber(boolean groupMenber) {
        this.isGroupMenber = groupMenber;
    }
    public void setPubkeyChangeTime(Long pubkeyChangeTime) {
        this.pubkeyChangeTime = pubkeyChangeTime;
    }
    public void setIsBurn(Boolean isBurn) {
        this.isBurn = isBurn;
    }
    public long getTime() {
        if (time == null) return 0l;
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public void setIsInvisble(Boolean isInvisble) {
        this.isInvisble = isInvisble;
    }
    public void setTime(Long time) {
        this.time = time;
    }
    public int getLogin_state() {
        if (this.login_state == null) return 0;
        return this.login_state;
    }
    public void setLogin_state(int login_state) {
        this.login_state = login_state;
    }
    public void setLogin_state(Integer login_state) {
        this.login_state = login_state;
    }

    public Boolean getSelected() {
        if (this.selected == null) {
            return false;
        }
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getIsBestNum() {
        if (isBestNum == null) return false;
        return isBestNum;
    }

    public void setIsBestNum(Boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    public Integer getPlus() {
        if (plus == null) return 0;
        return plus;
    }

    public void setPlus(Integer plus) {
        this.plus = plus;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRegain() {
        return regain;
    }

    public void setRegain(String regain) {
        this.regain = regain;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "UserFriendsInfoBean{" +
                "fp='" + fp + '\'' +
                ", fid=" + fid +
                ", mUid=" + mUid +
                ", bat_id='" + bat_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", is_online=" + is_online +
                ", pubkey='" + pubkey + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", only_add=" + only_add +
                ", isOpenCipher=" + isOpenCipher +
                ", CipherContent='" + CipherContent + '\'' +
                ", isBurn=" + isBurn +
                ", isInvisble=" + isInvisble +
                ", pubkeyChangeTime=" + pubkeyChangeTime +
                ", secret='" + secret + '\'' +
                ", time=" + time +
                ", login_state=" + login_state +
                ", sortLetter='" + sortLetter + '\'' +
                ", itemType=" + itemType +
                ", chatType=" + chatType +
                ", isCheck=" + isCheck +
                ", isGroupMenber=" + isGroupMenber +
                ", isBestNum=" + isBestNum +
                ", plus=" + plus +
                ", plusCircle=" + plusCircle +
                ", age=" + age +
                ", regain=" + regain +
                ", gender=" + gender +

                '}';
    }





    @Transient
    private String sortLetter;
    @Transient
    private int itemType;
    @Override
    public int getItemType() {
        return itemType;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    private int chatType;
    private boolean isCheck;//创建群是否选中
    private boolean isGroupMenber;//是否已在群
}
