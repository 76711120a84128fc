/*
 * Holds one user's view of one chat group as a plain data record: fields for the group itself,
 * plus the current user's remark, switches and anonymous identity in it. Besides the empty and
 * all-field constructors, two constructors convert server protobuf objects. One takes a group, an
 * optional user summary, a chat type and a disturb flag. The other takes a group and an untyped
 * per-user object, and works out the chat type from the group type and temp flag. Both take uid
 * from the locally stored user rather than the server data, and both log the result through
 * toString, which masks the seed.
 */
package com.fenleren.data.sql.sqlbean;

import android.text.TextUtils;

import batprotobuf.Group;
import batprotobuf.User;

import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;

public class UserGroupInfoBean {
    private static final String TAG = "UserGroupInfoBean";
    /**
     * Set only by the all-field constructor or setFp, so both converting constructors leave it
     * null.
     */
    private String fp;  //聚合键
    private Integer gid; //群ID
    private int uid;    //用户ID
    private String avatar; //群头像

    private long create_time; //创建时间
    private String group_info; //群详细信息
    private int group_max_user; //最大的群聊人数
    private String group_name; //群聊名称
    /**
     * Neither converting constructor sets this, so it stays null there and getGroup_num reports
     * "0".
     */
    private String group_num; //群号
    private int now_num; //群当前的已加的人
    private int owner_id; //群主

    private String self_remark; //群昵称 用户在该群备注
    private int is_anonymous; //是否匿名 0 不匿名 1匿名
    private String self_anonymous_name; //用户在该群的匿名账号名称
    private String self_anonymous_avatar; //用户在该群的匿名账号头像

    private String seed; //用户在该群的密钥-种子
    private int chat_type; //聊天类型

    private int add_switch; // 允许群员加好友 0允许，1不允许
    private int msg_switch; // 群消息免扰 0关闭，1开启
    private int others_invite; // 是否允许群员邀请他人 0不允许，1 允许
    private Integer approval_switch;  //是否开启群聊审批，1开启审批， 0不开启审批，为空时按0处理


    /**
     * Like mIsSelfDiss, this starts false and changes only through the all-field constructor or
     * its setter; no server conversion touches it.
     */
    private boolean mGroupDiss; //本地过滤，显示群解散图标
    private boolean mIsSelfDiss; //我是否解散了？

    public UserGroupInfoBean() {
    }

    /**
     * Rebuilds a stored record field by field. The argument order differs from the field order:
     * approval_switch comes before add_switch, msg_switch and others_invite, so check positions
     * when adding or moving a parameter.
     */
    public UserGroupInfoBean(String fp, Integer gid, int uid, String avatar,
            long create_time, String group_info, int group_max_user, String group_name,
            String group_num, int now_num, int owner_id, String self_remark, int is_anonymous,
            String self_anonymous_name, String self_anonymous_avatar, String seed, int chat_type,
            Integer approval_switch, int add_switch, int msg_switch, int others_invite,boolean mGroupDiss, boolean mIsSelfDiss) {
        this.fp = fp;
        this.gid = gid;
        this.uid = uid;
        this.avatar = avatar;
        this.create_time = create_time;
        this.group_info = group_info;
        this.group_max_user = group_max_user;
        this.group_name = group_name;
        this.group_num = group_num;
        this.now_num = now_num;
        this.owner_id = owner_id;
        this.self_remark = self_remark;
        this.is_anonymous = is_anonymous;
        this.self_anonymous_name = self_anonymous_name;
        this.self_anonymous_avatar = self_anonymous_avatar;
        this.seed = seed;
        this.chat_type = chat_type;
        this.approval_switch = approval_switch;
        this.add_switch = add_switch;
        this.msg_switch = msg_switch;
        this.others_invite = others_invite;
        this.mGroupDiss = mGroupDiss;
        this.mIsSelfDiss = mIsSelfDiss;
    }



    /**
     * Builds from a group notice. When groupInfo is null, nothing is set: every field keeps its
     * Java default and only a log line is written. group_num, fp, add_switch, others_invite and
     * approval_switch are never filled here, so approval_switch reads back as 0 through its
     * getter.
     */
    public UserGroupInfoBean(Group.Im_group groupInfo, User.Im_user_summary userInfo, int chatType, boolean msgSwitch) {

        if(groupInfo != null){
            //基本信息
            setGid(groupInfo.getGroupId());
            // uid comes from the locally stored user, so the record belongs to whoever is logged
            // in, not to anyone named in groupInfo.
            setUid(SPUserUtils.getInstance().getUid());
            setAvatar(groupInfo.getGroupAvatar());
            setChat_type(chatType);
            setGroup_name(groupInfo.getGroupName());
            setOwner_id(groupInfo.getOwnerUidId());

            setGroup_info(groupInfo.getGroupInfo());
            setCreate_time(groupInfo.getCreateTime());
            setSeed(groupInfo.getSeed());

            setNow_num(groupInfo.getGroupCurNum());
            setGroup_max_user(groupInfo.getGroupCap());
            //自己在该群的昵称
            if(userInfo == null){
                // Without a user summary, the user's own stored nickname stands in as the group
                // remark.
                setSelf_remark(SPUserUtils.getInstance().getNickName());
            }else {
                // With a summary, the remark is whatever getRemarkInGroup returns, empty or not.
                String selfRemark = userInfo.getRemarkInGroup();
                setSelf_remark(!TextUtils.isEmpty(selfRemark) ?
                        userInfo.getRemarkInGroup() :
                        selfRemark);
            }
            // A true msgSwitch becomes 1 (do-not-disturb on), and false becomes 0.
            setMsg_switch(msgSwitch ? 1 : 0);
            // is_anonymous follows the group flag even when userInfo is null. In that case the
            // anonymous name and avatar stay null and only an error is logged.
            if(groupInfo.getIsAnonymous()){
                //群里匿名用户
                if(userInfo != null){
                    setSelf_anonymous_avatar(userInfo.getGroupAnonyAvatar());
                    setSelf_anonymous_name(userInfo.getAnonyNick());
                    LogUtil.d(TAG,"UserGroupInfoBean::build bean and anony avatar is： " + userInfo.getGroupAnonyAvatar());
                }else {
                    LogUtil.e(TAG,"UserGroupInfoBean::build bean and anony avatar error of user info is null");
                }
                setIs_anonymous(1);
            }else {
                setIs_anonymous(0);
            }
            // toString prints the seed as "***" when it is set, so this debug line does not carry
            // the key seed.
            LogUtil.d(TAG,"buildGroupInfoFromNotifyMsg::group info is: " + toString());
        }else {
            LogUtil.d(TAG,"buildGroupInfoFromNotifyMsg::error of group info is null from server");
        }
    }

    /**
     * Builds the bean from a server group record plus optional per-user data. groupInfo must not
     * be null because its first line reads it. userData may be a User_setttings_group, a
     * GroupChatMessageBean or null, and any other type is treated like null. Only the settings
     * form supplies the remark and the add and disturb switches. Otherwise self_remark stays null
     * and both switches end as 0.
     */
    public UserGroupInfoBean(Group.Im_group groupInfo,Object userData) {
        // Worked out first because both userData branches need it to decide whether to copy an
        // anonymous name and avatar.
        int isAnony = groupInfo.getIsAnonymous() ? 1 : 0;
        String selfRemark = null;
        boolean notAllowedToAdd = false;
        boolean notDisturb = false;
        if(userData != null){
            if(userData instanceof Group.User_setttings_group){
                Group.User_setttings_group userSetting = (Group.User_setttings_group) userData;
                // Kept in a local and applied later, only if non-empty, so an empty server remark
                // leaves self_remark null.
                selfRemark = userSetting.getGroupRemark();
                //允许群员添加
                notAllowedToAdd = userSetting.getNotAllowedToAdd();
                //消息免打扰
                notDisturb = userSetting.getNotDisturb();
                if(isAnony != 0){
                    //群里匿名用户
                    setSelf_anonymous_avatar(userSetting.getGroupAnonyAvatar());
                    setSelf_anonymous_name(userSetting.getGroupAnonyNick());
                }
            }else if(userData instanceof GroupChatMessageBean){
                // A chat message supplies only the anonymous identity: its avatar and remark
                // become the anonymous avatar and name. The remark and both switches keep their
                // defaults.
                GroupChatMessageBean msgBean = (GroupChatMessageBean)userData;
                if(isAnony != 0){
                    setSelf_anonymous_avatar(msgBean.getAvatar());
                    setSelf_anonymous_name(msgBean.getRemark());
                }
            }
        }

        //成员与状态字段读取后未使用
        boolean isTemp = groupInfo.getIsTemp();
        groupInfo.getMember();
        int groupType = groupInfo.getGroupType();
        groupInfo.getStatus();

        // Everything below reads groupInfo directly and runs whatever userData was, including
        // null.
        setIs_anonymous(isAnony);
        if(!TextUtils.isEmpty(selfRemark)){
            setSelf_remark(selfRemark);
        }
        // As in the other converting constructor, uid is the local user's id, not one read from
        // the server record.
        setUid(SPUserUtils.getInstance().getUid());
        setGroup_name(groupInfo.getGroupName());
        setGid(groupInfo.getGroupId());
        setAvatar(groupInfo.getGroupAvatar());
        setCreate_time(groupInfo.getCreateTime());
        setOwner_id(groupInfo.getOwnerUidId());
        setSeed(groupInfo.getSeed());
        setGroup_info(groupInfo.getGroupInfo());
        // The joinable value from the server becomes others_invite, where 1 allows members to
        // invite others.
        setOthers_invite(groupInfo.getJoinable());


        setNow_num(groupInfo.getGroupCurNum());
        setGroup_max_user(groupInfo.getGroupCap());
        // Stored as a boxed Integer. getApproval_switch turns a null into 0.
        setApproval_switch(groupInfo.getIsReviewJoin());
        // Maps the server group type to the local chat type. Type 0 gives 2, or 7 when the group
        // is temporary; type 1 gives 4; any other type gives 0. For example, groupType 0 with
        // isTemp true yields 7.
        int currChatType;
        if (groupType == 0){
            //判断是否是临时群
            //0:顶层群
            //1:项目群
            if (!isTemp){
                //顶层
                currChatType = 2;
            }else {
                //临时群
                currChatType = 7;
            }
        }else if(groupType == 1){
            //项目群
            currChatType = 4;
        }else {
            currChatType = 0;
        }
        setChat_type(currChatType);

        //0为允许群员添加，notAllowedToAdd为true时设置为1不允许
        if(notAllowedToAdd){
            setAdd_switch(1);
        }else {
            setAdd_switch(0);
        }
        // notDisturb true gives msg_switch 1, which the field marks as do-not-disturb on.
        if(notDisturb){
            setMsg_switch(1);
        }else {
            setMsg_switch(0);
        }

        LogUtil.d(TAG,"buildGroupInfoFromServer::group info is: " + toString());
    }

    public String getFp() {
        return this.fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }


    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getGroup_info() {
        return this.group_info;
    }

    public void setGroup_info(String group_info) {
        this.group_info = group_info;
    }

    public int getGroup_max_user() {
        return this.group_max_user;
    }

    public void setGroup_max_user(int group_max_user) {
        this.group_max_user = group_max_user;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Never returns null: a missing group number reads as the string "0".
     */
    public String getGroup_num() {
        return this.group_num == null ? "0" : this.group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public int getNow_num() {
        return this.now_num;
    }

    public void setNow_num(int now_num) {
        this.now_num = now_num;
    }

    public int getOwner_id() {
        return this.owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getSelf_remark() {
        return this.self_remark;
    }

    public void setSelf_remark(String self_remark) {
        this.self_remark = self_remark;
    }

    public int getIs_anonymous() {
        return this.is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getSelf_anonymous_name() {
        return this.self_anonymous_name;
    }

    public void setSelf_anonymous_name(String self_anonymous_name) {
        this.self_anonymous_name = self_anonymous_name;
    }

    public String getSelf_anonymous_avatar() {
        return this.self_anonymous_avatar;
    }

    public void setSelf_anonymous_avatar(String self_anonymous_avatar) {
        this.self_anonymous_avatar = self_anonymous_avatar;
    }

    public String getSeed() {
        return this.seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public int getChat_type() {
        return this.chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getAdd_switch() {
        return this.add_switch;
    }

    public void setAdd_switch(int add_switch) {
        this.add_switch = add_switch;
    }

    public int getMsg_switch() {
        return this.msg_switch;
    }

    public void setMsg_switch(int msg_switch) {
        this.msg_switch = msg_switch;
    }

    public int getOthers_invite() {
        return this.others_invite;
    }

    public void setOthers_invite(int others_invite) {
        this.others_invite = others_invite;
    }


    public boolean getMGroupDiss() {
        return this.mGroupDiss;
    }


    public void setMGroupDiss(boolean mGroupDiss) {
        this.mGroupDiss = mGroupDiss;
    }


    public boolean getMIsSelfDiss() {
        return this.mIsSelfDiss;
    }


    public void setMIsSelfDiss(boolean mIsSelfDiss) {
        this.mIsSelfDiss = mIsSelfDiss;
    }


    /**
     * Both converting constructors log through this. The seed is shown only as "***" or null,
     * never as its value, and every other field is printed as stored.
     */
    @Override
    public String toString() {
        return "UserGroupInfoBean{" +
                "fp='" + fp + '\'' +
                ", gid=" + gid +
                ", uid=" + uid +
                ", avatar='" + avatar + '\'' +
                ", create_time=" + create_time +
                ", group_info='" + group_info + '\'' +
                ", group_max_user=" + group_max_user +
                ", group_name='" + group_name + '\'' +
                ", group_num='" + group_num + '\'' +
                ", now_num=" + now_num +
                ", owner_id=" + owner_id +
                ", self_remark='" + self_remark + '\'' +
                ", is_anonymous=" + is_anonymous +
                ", self_anonymous_name='" + self_anonymous_name + '\'' +
                ", self_anonymous_avatar='" + self_anonymous_avatar + '\'' +
                ", seed='" + (seed == null ? null : "***") + '\'' +
                ", chat_type=" + chat_type +
                ", add_switch=" + add_switch +
                ", msg_switch=" + msg_switch +
                ", others_invite=" + others_invite +
                ", mGroupDiss=" + mGroupDiss +
                ", mIsSelfDiss=" + mIsSelfDiss +
                '}';
    }

    /**
     * The field can be null, because both the all-field constructor and setApproval_switch accept
     * null. Mapping null to 0 keeps the int return from throwing on unboxing.
     */
    public int getApproval_switch() {
        return this.approval_switch == null ? 0:this.approval_switch;
    }

    public void setApproval_switch(Integer approval_switch) {
        this.approval_switch = approval_switch;
    }
}
