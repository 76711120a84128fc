/*
 * Turns group-notification actions from the server into local database changes and chat-list
 * notice rows. Each public handler parses the action bytes of a Msg_service into one protobuf
 * action type, such as a name or avatar change, anonymity switch, revoke, invitation, creation,
 * member exit, dissolution or owner transfer. It then looks up server group data by gid in
 * group_infos, updates the local helpers and fills a GroupChatMessageBean, mostly through
 * GroupReceiverManagement. Most handlers end in handleGroupNotifyToShow, which stores the notice
 * through UserGroupChatMessageHelper and returns the stored row. The map argument carries the
 * offline flags that handleOfflineHZAndUnreadCount reads. Any exception in a public handler is
 * printed and turned into a null return.
 */
package com.fenleren.batmessage.utils.msgutils;

import android.content.Context;
import android.text.TextUtils;

import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.User;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageHelperBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ReceiveInvitationActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.GroupReceiverManagement;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.notifyutils.GroupNotifyUtils;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserAnonymousStatusHelper;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupSubjectHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton. All handlers are instance methods, and they share only the application
 * context.
 */
public class GroupNotifyMsgHandlerUtil {
    private static final String TAG = "GroupNotifyMsgHandlerUtil";
    /**
     * Set once in the constructor from the application instance. It is used for notification
     * creation and string resources.
     */
    private Context mContext;
    private static GroupNotifyMsgHandlerUtil mInstence;

    private GroupNotifyMsgHandlerUtil() {
        mContext = Iapplication.getInstance();
    }

    /**
     * Creates the single instance on the first call while holding the class monitor. Both blocks
     * lock the same monitor and Java monitors are reentrant, so this acts as one lock, and every
     * later call returns the same object.
     */
    public static GroupNotifyMsgHandlerUtil getmInstence() {
        synchronized (GroupNotifyMsgHandlerUtil.class) {
            synchronized (GroupNotifyMsgHandlerUtil.class) {
                if (mInstence == null) {
                    mInstence = new GroupNotifyMsgHandlerUtil();
                }
            }
            return mInstence;
        }
    }

    /**
     * Handles a group avatar or name change. It writes the new value to the local group record
     * first, then builds a notice whose content is a "="-led key and stores it, and finally
     * refreshes the chat-list entry. It returns the stored row, or null if parsing or any step
     * throws.
     */
    public UserGroupChatMessageBean handleChangeGroupNameAndAvatar(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, HashMap<String, Object> map) {
        LogUtil.d(TAG, "=====handleChangeGroupNameAndAvatar====");
        try {
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            int status = msg_service.getAction().getActionType();
            int gid;
            String action;
            LogUtil.d(TAG, "handleChangeGroupNameAndAvatar::status is: " + status);
            // 17: group avatar changed, otherwise group name changed
            if (status == 17) {
                Group.act_update_group_avatar act_update_group_avatar = Group.act_update_group_avatar.parseFrom(msg_service.getAction().getActionInfo());
                gid = act_update_group_avatar.getGid();
                String avatar = act_update_group_avatar.getAvatar();
                // The trailing 2 is the chat type used for ordinary groups throughout this class.
                // It is the same value getChatType yields for a non-temporary group of type 0.
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastAvatar(gid, avatar, 2);
                action = "=notify_modify_groupavatar";
                LogUtil.d(TAG, "handleChangeGroupNameAndAvatar::update group avatar gid is: " + gid + " and new avatar is: " + avatar);
            } else {
                Group.act_update_group_name act_update_group_name = Group.act_update_group_name.parseFrom(msg_service.getAction().getActionInfo());
                gid = act_update_group_name.getGid();
                String group_name = act_update_group_name.getGroupName();
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastName(gid, group_name, 2);
                action = "=notify_modify_groupname";
                LogUtil.d(TAG, "handleChangeGroupNameAndAvatar::update group name gid is: " + gid + " and new name is: " + group_name);
            }
            // The map must hold "is_offline" as a Boolean. If the key is missing, the unboxing
            // cast throws NullPointerException, and the catch below turns that into a null return.
            boolean is_offline = (boolean) map.get("is_offline");
            Group.Im_group im_group = null;
            boolean notDisturb = false;
            // Here group_infos may be null. With no server data for gid, im_group stays null and
            // notDisturb stays false, and both are passed on to buildGroupLogic unchanged.
            if (group_infos != null) {
                if (group_infos.get(gid) != null) {
                    im_group = group_infos.get(gid).getGroup();
                    notDisturb = group_infos.get(gid).getNotDisturb();
                }
            }
            // Runs before the bean is filled. For an offline message this can set show_in_chatlist
            // and the unread count on the bean. For an online message it sends the read
            // acknowledgement unless remain_offline is set.
            boolean offline_remainder = handleOfflineHZAndUnreadCount(gid, is_offline, msg_service, map, groupChatMessageBean);
            GroupReceiverManagement.getInstance().buildGroupLogic(groupChatMessageBean, gid, im_group, notDisturb);
            // Content is just the action key with no name prefix, because this notice names no
            // member.
            groupChatMessageBean.setContent(action);
            long time = msg_service.getSendTime();
            groupChatMessageBean.setTime(time);
            UserGroupChatMessageBean userGroupChatMessageBean = handleGroupNotifyToShow(groupChatMessageBean, is_offline, offline_remainder);
            // Refreshes the chat-list entry of this group, with chat type 2, after the notice row
            // has been stored.
            UserChatListHelper.getSingleton().RefreshJM(gid, 2, false);
            return userGroupChatMessageBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies the server's switch of the group's anonymous mode. It updates the current user's
     * member row, the local group record, and the anonymity timestamp, then stores a notice.
     * group_infos and user_infos must not be null: a null map throws on the first get, and the
     * handler then returns null.
     */
    public UserGroupChatMessageBean handleSwitchGroupAnonyLogic(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> map) {
        LogUtil.d(TAG, "=====handleSwitchGroupAnonyLogic====");
        try {
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            Group.act_switch_group_anony act_switch_group_anony = Group.act_switch_group_anony.parseFrom(msg_service.getAction().getActionInfo());
            int gid = act_switch_group_anony.getGid();
            Group.Im_group im_group = null;
            Group.Im_group_info im_group_info = group_infos.get(gid);
            if (im_group_info != null) {
                im_group = im_group_info.getGroup();
            }
            boolean notDisturb = im_group_info != null && im_group_info.getNotDisturb();
            // Server summary of the current user, looked up by the own uid. It supplies the
            // anonymous avatar and nickname copied below, and it may be absent.
            User.Im_user_summary im_user_summary = user_infos.get(SPUserUtils.getInstance().getUid());
            boolean anonyOnoff = act_switch_group_anony.getSwitchOn();
            String action;
            // Unlike the name change handler, this one builds the group fields before the offline
            // handling runs.
            GroupReceiverManagement.getInstance().buildGroupLogic(groupChatMessageBean, gid, im_group, notDisturb);
            //处理离线和未读消息
            boolean isOffline = (boolean) map.get("is_offline");
            boolean offline_remainder = handleOfflineHZAndUnreadCount(gid, isOffline, msg_service, map, groupChatMessageBean);
            // Local member row of the current user in this group, queried with chat type 2. If
            // there is no row, the member update is skipped in both branches.
            UserGroupFriendMembersBean userGroupFriendMembersBean = UserGroupFriendMembersHelper.getInstence().queryBean(gid, SPUserUtils.getInstance().getUid(), 2);
            // Switching on copies the server's anonymous avatar and nickname onto the own member
            // row, when they are present, and sets the anonymous flag. Switching off only clears
            // the flag and leaves the stored anonymous avatar and name as they were.
            if (anonyOnoff) {
                action = "=open_anonymous_group";
                if (userGroupFriendMembersBean != null) {
                    if (im_user_summary != null) {
                        LogUtil.d(TAG, "handleSwitchGroupAnonyLogic::groupAnonyAvatar is: " + im_user_summary.getGroupAnonyAvatar() + " and anonyNick is: " + im_user_summary.getAnonyNick());
                        userGroupFriendMembersBean.setAnonymousAvatar(im_user_summary.getGroupAnonyAvatar());
                        userGroupFriendMembersBean.setAnonymousName(im_user_summary.getAnonyNick());
                    } else {
                        LogUtil.d(TAG, "handleSwitchGroupAnonyLogic::server no user info");
                    }
                    userGroupFriendMembersBean.setIsAnonymous(true);
                    UserGroupFriendMembersHelper.getInstence().updateGroupMenberAvatarOrNickName(userGroupFriendMembersBean);
                } else {
                    LogUtil.d(TAG, "handleSwitchGroupAnonyLogic::local user info is null");
                }
            } else {
                action = "=close_anonymous_group";
                if (userGroupFriendMembersBean != null) {
                    userGroupFriendMembersBean.setIsAnonymous(false);
                    UserGroupFriendMembersHelper.getInstence().updateGroupMenberAvatarOrNickName(userGroupFriendMembersBean);
                }
            }
            groupChatMessageBean.setContent(action);
            UserAnonymousStatusHelper.getInstence().updateOpenOrCloseAnonymousTime(gid, 2, msg_service.getSendTime(), true);
            UserGroupInfoBean userGroupInfoBean;
            // With server group data, a new UserGroupInfoBean built from it replaces the local
            // one. Otherwise the local row, if any, is patched: is_anonymous becomes 1 or 0, and
            // the own anonymous avatar and name are set when the user summary exists.
            if (im_group != null) {
                userGroupInfoBean = new UserGroupInfoBean(im_group, im_user_summary, 2, notDisturb);
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(userGroupInfoBean);
            } else {
                LogUtil.d(TAG, "handleSwitchGroupAnonyLogic::get group info from server is null");
                userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false);
                if (userGroupInfoBean != null) {
                    userGroupInfoBean.setIs_anonymous(anonyOnoff ? 1 : 0);
                    if (im_user_summary != null) {
                        userGroupInfoBean.setSelf_anonymous_avatar(im_user_summary.getGroupAnonyAvatar());
                        userGroupInfoBean.setSelf_anonymous_name(im_user_summary.getAnonyNick());
                    }
                    UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(userGroupInfoBean);
                } else {
                    LogUtil.d(TAG, "handleSwitchGroupAnonyLogic::get group info from local is null");
                }
            }
            // Carries gid as the string message and the new switch state as the data. The same
            // bean is given to the updateAnonymous method of both helpers.
            BaseBean<Boolean> baseBean = new BaseBean<>();
            baseBean.setMsg(String.valueOf(gid));
            baseBean.setData(anonyOnoff);
            UserGroupInfoBeanHelper.getInstence().updateAnonymous(baseBean);
            UserGroupSubjectHelper.getInstence().updateAnonymous(baseBean);
            LogUtil.d(TAG, "handleSwitchGroupAnonyLogic::group avatar is: " + groupChatMessageBean.getGroup_avatar());
            long time = msg_service.getSendTime();
            groupChatMessageBean.setTime(time);
            return handleGroupNotifyToShow(groupChatMessageBean, isOffline, offline_remainder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a message revoke. If cancelAll is set, every message from the sender is wiped
     * through sendRetractMsgToUI. Otherwise the single message named by the first fingerprint is
     * marked recalled through modifyMessageRecall. Both paths return the row those helpers give
     * back, or null if anything throws.
     */
    public UserGroupChatMessageBean handleRevokMsgLogic(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, HashMap<String, Object> map) {
        LogUtil.d(TAG, "=====handleRevokMsgLogic====");
        try {
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            Message.act_cancel_group_msgs act_cancel_group_msgs = Message.act_cancel_group_msgs.parseFrom(msg_service.getAction().getActionInfo());
            int uid = act_cancel_group_msgs.getUid();
            int gid = act_cancel_group_msgs.getGid();
            LogUtil.d(TAG, "handleRevokMsgLogic::gid is: " + gid);
            // Sets gid directly so the bean carries it even when server group info is missing and
            // buildGroupLogic is skipped.
            groupChatMessageBean.setGid(gid);
            Group.Im_group_info im_group_info = group_infos.get(gid);
            if (im_group_info != null) {
                Group.Im_group im_group = im_group_info.getGroup();
                GroupReceiverManagement.getInstance().buildGroupLogic(groupChatMessageBean, gid, im_group, group_infos.get(gid).getNotDisturb());
            } else {
                LogUtil.d(TAG, "handleRevokMsgLogic::get group info from server is null");
            }
            // Fills the sender fields of the bean from the user summary inside the revoke action.
            GroupReceiverManagement.getInstance().buildChaterLogic(groupChatMessageBean, act_cancel_group_msgs.getUserinfo());
            User.Im_user_summary userinfo = act_cancel_group_msgs.getUserinfo();
            String msgFp = msg_service.getMsgFp();
            //处理离线消息
            boolean is_offline = (boolean) map.get("is_offline");
            boolean offline_remainder = handleOfflineHZAndUnreadCount(gid, is_offline, msg_service, map, groupChatMessageBean);
            // Set here because neither revoke path goes through handleGroupNotifyToShow, which
            // normally sets this flag.
            groupChatMessageBean.setIsOfflienMsg(is_offline);
            long time = msg_service.getSendTime();
            groupChatMessageBean.setTime(time);
            boolean cancelAll = act_cancel_group_msgs.getCancelAll();
            boolean isOwner = act_cancel_group_msgs.getIsOwner();
            int msgCount = act_cancel_group_msgs.getMsgFpList().size();
            LogUtil.d(TAG, "handleRevokMsgLogic::revoke msg gid is: " + gid + " and cancelAll is: " + cancelAll + " and is owner is: " + isOwner);
            //确认状态
            if (cancelAll) {
                // Identify 0 means the revoke comes from the group owner and 1 means it does not.
                // sendRetractMsgToUI picks the notice text from this value, and status 13 marks a
                // revoke-all.
                if (isOwner) {
                    groupChatMessageBean.setIdentify(0);
                } else {
                    groupChatMessageBean.setIdentify(1);
                }
                groupChatMessageBean.setStatus(13);
                groupChatMessageBean.setFp(msgFp);
                LogUtil.d(TAG, "handleRevokMsgLogic::TCP_WITHDRAW_ALL_MSG IN");
                // The second argument is true when the user who revoked is the current user.
                return sendRetractMsgToUI(groupChatMessageBean, uid == SPUserUtils.getInstance().getUid(), is_offline, offline_remainder, msgCount);
            } else {
                // Only the first fingerprint is used. An empty list throws
                // IndexOutOfBoundsException here, and the handler then returns null.
                String fp = act_cancel_group_msgs.getMsgFpList().asByteStringList().get(0).toStringUtf8();
                LogUtil.d(TAG, "handleRevokMsgLogic::single revoke pf is: " + fp);
                groupChatMessageBean.setStatus(108);
                groupChatMessageBean.setFp(fp);
                LogUtil.d(TAG, "handleRevokMsgLogic::TCP_SINGLE_CHAT_RECALL_MSG IN");
                // The prefix is the localized word for "you" when the revoker is the current user,
                // and the revoker's group display name otherwise. For example, another member's
                // revoke yields that member's name followed by "=revoke_mgs".
                String content = (uid == SPUserUtils.getInstance().getUid() ? Iapplication.getInstance().getmActivity().getString(R.string.you) : GroupDataEncapsulationUtil.getInstance().getGroupUsername(userinfo)) + "=revoke_mgs";
                LogUtil.d(TAG, "handleRevokMsgLogic::recall msg content is: " + content);
                groupChatMessageBean.setContent(content);
                return UserGroupChatMessageHelper.getSingleton().modifyMessageRecall(groupChatMessageBean, content, offline_remainder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a request to approve someone joining a group. No chat row is stored. Instead the
     * friend-notify flag is set, and a system notification with id 504 is posted that opens
     * ReceiveInvitationActivity.
     */
    public void handleInviteToGroupRequest(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> maps) {
        try {
            LogUtil.d(TAG, "=====handleInviteToGroupRequest====");
            Group.Act_invitation_to_group act_invitation_to_group = Group.Act_invitation_to_group.parseFrom(msg_service.getAction().getActionInfo());
            int gid = act_invitation_to_group.getGid();
            LogUtil.d(TAG, "handleInviteToGroupRequest::gid is: " + gid);
            Group.Im_group_info im_group_info = group_infos.get(gid);
            String group_name;
            if (im_group_info != null) {
                group_name = im_group_info.getGroup().getGroupName();
            } else {
                // Fallback notification title, used when the server sent no data for this group.
                group_name = "group_request";
            }
            boolean offline = (boolean) maps.get("is_offline");
            // This handler does not use handleOfflineHZAndUnreadCount. It acknowledges online
            // messages directly, whatever the value of remain_offline.
            if (!offline) {
                TcpRequestHelper.getInstance().resServerReadGroupMsg(gid, msg_service.getMsgFp(), msg_service.getMsgIncreasId(), msg_service.getMsgCount());
            }
            int invitor_uid = act_invitation_to_group.getInvitorUid();
            int invited_uid = act_invitation_to_group.getInviteeUid();
            User.Im_user_summary im_user_summary = user_infos.get(invitor_uid);
            User.Im_user_summary im_user_summary2 = user_infos.get(invited_uid);
            String username = GroupDataEncapsulationUtil.getInstance().getGroupUsername(im_user_summary);
            String username2 = GroupDataEncapsulationUtil.getInstance().getGroupUsername(im_user_summary2);
            // When inviter and invitee are the same user, the text holds one name. Otherwise it is
            // the inviter name, a resource string, the invitee name, another resource string, and
            // the group name.
            if (invited_uid == invitor_uid) {
                handleFriendAction(true, 1, 504, group_name,
                        username + Iapplication.getInstance().getmActivity().getResources().getString(R.string.some_one_invited_3) + group_name, ReceiveInvitationActivity.class, true);
            } else {
                handleFriendAction(true, 1, 504, group_name,
                        username + Iapplication.getInstance().getmActivity().getResources().getString(R.string.some_one_invited_1) + username2 + mContext.getResources().getString(R.string.some_one_invited_2) + group_name, ReceiveInvitationActivity.class, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a member joining by invitation. If the invitee is the current user, the group is set
     * up locally as a first entry. Otherwise the join is shown as a new-member notice through
     * handleNewMenberInGroup. The invitee must be in user_infos, or the builder chain below throws
     * and null is returned.
     */
    public UserGroupChatMessageBean handleInvatedToGroup(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> map) {
        try {
            LogUtil.d(TAG, "=====handleInvatedToGroup====");
            Group.Act_invitation_to_group act_invitation_to_group = Group.Act_invitation_to_group.parseFrom(msg_service.getAction().getActionInfo());
            int gid = act_invitation_to_group.getGid();
            int uid = act_invitation_to_group.getInvitorUid();
            int invited_uid = act_invitation_to_group.getInviteeUid();
            String anony_nick = act_invitation_to_group.getAnonyNick();
            String anony_avatar = act_invitation_to_group.getAnonyAvatar();
            LogUtil.d(TAG, "handleInvatedToGroup::gid is: " + gid);
            Group.Im_group_info im_group_info = group_infos.get(gid);
            Group.Im_group im_group = null;
            boolean notDisturb = false;
            if (im_group_info != null) {
                im_group = im_group_info.getGroup();
                notDisturb = group_infos.get(gid).getNotDisturb();
            }
            boolean offline = (boolean) map.get("is_offline");
            int invited_uid2 = act_invitation_to_group.getInviteeUid();
            User.Im_user_summary tmp_user = user_infos.get(invited_uid2);
            //先改造用户信息
            User.Im_user_summary.Builder tmp = User.Im_user_summary.newBuilder();
            // Copies the invitee summary field by field but takes the anonymous nickname and
            // avatar from the invitation. Later code therefore sees the identity the invitee has
            // in this group.
            User.Im_user_summary tmp_user2 = tmp.setUid(tmp_user.getUid())
                    .setBatId(tmp_user.getBatId())
                    .setNickName(tmp_user.getNickName())
                    .setAvatar(tmp_user.getAvatar())
                    .setGroupAnonyAvatar(anony_avatar)
                    .setUserType(tmp_user.getUserType())
                    .setRemarkByMe(tmp_user.getRemarkByMe())
                    .setRemarkInGroup(tmp_user.getRemarkInGroup())
                    .setAnonyNick(anony_nick)
                    .setDcId(tmp_user.getDcId())
                    .setFriendStatus(tmp_user.getFriendStatus())
                    .setAddRestricted(tmp_user.getAddRestricted())
                    .setGroupRemarkByMe(tmp_user.getGroupRemarkByMe())
                    .setPubKey(tmp_user.getPubKey())
                    .setPbkeyChangeTime(tmp_user.getPbkeyChangeTime())
                    .build();
            // Maps the server group type to the local chat type: null gives 2, a temporary group
            // 7, and type 1 gives 4.
            int chat_type = getChatType(im_group);
            LogUtil.d(TAG, "handleInvatedToGroup::invited_uid is: " + invited_uid2 + " and self uid is: " + SPUserUtils.getInstance().getUid() + "chat_type is: " + chat_type);
            if (invited_uid2 == SPUserUtils.getInstance().getUid()) {
                LogUtil.d(TAG, "handleInvatedToGroup::self into group");
                GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
                boolean offline_remainder = handleOfflineHZAndUnreadCount(gid, offline, msg_service, map, groupChatMessageBean);
                UserGroupInfoBean userGroupInfoBean = new UserGroupInfoBean(im_group, tmp_user2, chat_type, notDisturb);
                // If the server sent no group and the network is up, the group info is requested.
                // The local bean is still built from the null group and passed on without waiting.
                if (im_group == null && NetworkUtils.isConnected()) {
                    LogUtil.d(TAG, "handleInvatedToGroup::no group from server and request it");
                    TcpRequestHelper.getInstance().getGroupInfo(gid, 2);
                }
                LogUtil.d(TAG, "handleInvatedToGroup::get group bean is: "
                        + userGroupInfoBean.toString() + " and remain_offline is: " + offline_remainder);
                // Passes the offline flags and the show_in_chatlist value that the offline
                // handling set on the otherwise empty message bean.
                return UserGroupInfoBeanHelper.getInstence().handleFirstIntoGroupOrBroadCast(userGroupInfoBean, mContext, offline, offline_remainder, groupChatMessageBean.isShow_in_chatlist());
            } else {
                LogUtil.d(TAG, "handleInvatedToGroup::other into group");
                // Handing the send time over through the map is required, because
                // handleNewMenberInGroup reads "time" from there. The value is boxed as a Long to
                // match its cast.
                map.put("time", msg_service.getSendTime());
                return handleNewMenberInGroup(msg_service, invited_uid, im_group, tmp_user2, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a group-created action. If the current user is the creator, it returns null with no
     * row stored. Otherwise it builds a group record from the server group and the current user's
     * summary and passes it to handleFirstIntoGroupOrBroadCast.
     */
    public UserGroupChatMessageBean handleCreateGroup(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> map) {
        try {
            LogUtil.d(TAG, "=====handleCreateGroup====");
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            Group.act_created_group act_created_group = Group.act_created_group.parseFrom(msg_service.getAction().getActionInfo());
            int gid = act_created_group.getGid();
            LogUtil.d(TAG, "handleCreateGroup::gid is: " + gid + " and uid is： " + act_created_group.getUid());
            Group.Im_group_info im_group_info = group_infos.get(gid);
            Group.Im_group im_group = null;
            boolean notDisturb = false;
            if (im_group_info != null) {
                im_group = im_group_info.getGroup();
                notDisturb = group_infos.get(gid).getNotDisturb();
            }
            boolean offline = (boolean) map.get("is_offline");
            // Runs before the owner check, so the read acknowledgement is sent even for the user's
            // own creation.
            boolean offline_remainder = handleOfflineHZAndUnreadCount(gid, offline, msg_service, map, groupChatMessageBean);
            int owner_id = act_created_group.getUid();
            User.Im_user_summary im_user_summary = user_infos.get(SPUserUtils.getInstance().getUid());
            LogUtil.d(TAG, "handleCreateGroup::ownerid is: " + owner_id + " and self uid is: " + SPUserUtils.getInstance().getUid());
            if (owner_id == SPUserUtils.getInstance().getUid()) {
                LogUtil.d(TAG, "handleCreateGroup::group owner in");
                return null;
            } else {
                UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().buildGroupInfo(im_group, im_user_summary, 2, notDisturb);
                // This branch only logs and requests nothing. A null record is still passed to
                // handleFirstIntoGroupOrBroadCast.
                if (userGroupInfoBean == null && NetworkUtils.isConnected()) {
                    LogUtil.d(TAG, "handleCreateGroup::no group from server and request it");
                }
                return UserGroupInfoBeanHelper.getInstence().handleFirstIntoGroupOrBroadCast(userGroupInfoBean, mContext, offline, offline_remainder, groupChatMessageBean.isShow_in_chatlist());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a member quitting or being kicked. It lowers the local member count, notifies both
     * helpers, updates the member status, and stores a notice whose text depends on who left and
     * how. A kick of the current user also removes the group locally.
     */
    public UserGroupChatMessageBean handleGroupMenberOut(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> map) {
        try {
            LogUtil.d(TAG, "=====handleGroupMenberOut=====");
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            Group.act_quit_group act_quit_group = Group.act_quit_group.parseFrom(msg_service.getAction().getActionInfo());
            User.Im_user_summary user = act_quit_group.getUser();
            int gid = act_quit_group.getGid();
            Group.Im_group_info im_group_info = group_infos.get(gid);
            Group.Im_group im_group = null;
            // Stays 0 when the server sent no group info. It is later written as the notice uid.
            int owner_id = 0;
            boolean notDisturb = false;
            boolean out_group = false;
            if (im_group_info != null) {
                im_group = im_group_info.getGroup();
                owner_id = im_group.getOwnerUidId();
                notDisturb = im_group_info.getNotDisturb();
            } else {
                // Missing server data for gid is treated as a message about a group already left
                // and received while offline.
                out_group = true;
                LogUtil.d(TAG, "handleGroupMenberOut::offline out group");
            }
            LogUtil.d(TAG, "handleGroupMenberOut::gid is: " + gid);
            boolean offline_remainder = false;
            boolean offline = (boolean) map.get("is_offline");
            if (!out_group) {
                offline_remainder = handleOfflineHZAndUnreadCount(gid, offline, msg_service, map, groupChatMessageBean);
                //时间
                long time = msg_service.getSendTime();
                groupChatMessageBean.setTime(time);
                //msgID
                groupChatMessageBean.setFp(msg_service.getMsgFp());
            } else {
                // In the already-left case, the normal acknowledgement is replaced: the notice is
                // forced into the chat list with the current time, and this message fingerprint is
                // reported through requestGroupOfflineTikOrDissReadMsg.
                offline_remainder = map.get("remain_offline") != null ? (boolean) map.get("remain_offline") : false;
                groupChatMessageBean.setTime(TimeUtils.getCurrentTime());
                groupChatMessageBean.setShow_in_chatlist(true);
                List<String> storyFp = new ArrayList<>();
                storyFp.add(msg_service.getMsgFp());
                TcpRequestHelper.getInstance().requestGroupOfflineTikOrDissReadMsg(storyFp);
            }
            int quit_uid = act_quit_group.getQuitUid();
            UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false);
            if (userGroupInfoBean != null) {
                // Lowers the stored member count by one, for example 12 becomes 11.
                userGroupInfoBean.setNow_num(userGroupInfoBean.getNow_num() - 1);
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(userGroupInfoBean);
            } else {
                // With no local row, the already-left case stops here with null. If server data
                // exists, processing goes on without the count update.
                if (out_group) {
                    LogUtil.d(TAG, "handleGroupMenberOut::offline out group error of local group is null");
                    return null;
                }
            }
            // Code 111 with gid as the message and the leaving uid as the data. Both helpers'
            // excuteNewMneberOut receive the same bean.
            BaseBean<Integer> baseBean = new BaseBean<>();
            baseBean.setCode(111);
            baseBean.setMsg(String.valueOf(gid));
            baseBean.setData(quit_uid);
            UserGroupInfoBeanHelper.getInstence().excuteNewMneberOut(baseBean);
            UserGroupSubjectHelper.getInstence().excuteNewMneberOut(baseBean);
            // Passes true as isTik for both kicks and voluntary quits, with chat type 2.
            updateGroupInfoByGroupMenberChange(im_group, user, 2, true, gid);
            GroupReceiverManagement.getInstance().buildChaterLogic(groupChatMessageBean, user);
            GroupReceiverManagement.getInstance().buildGroupLogic(groupChatMessageBean, gid, im_group, notDisturb);
            // Set after both builders so that the owner id, or 0, replaces any uid they stored.
            groupChatMessageBean.setUid(owner_id);
            boolean tik = act_quit_group.getKick();
            // The remark filled by the builders from the leaving user is used as the name prefix
            // of the notice for other members.
            String group_remark = groupChatMessageBean.getRemark();
            LogUtil.d(TAG, "handleGroupMenberOut::remark is: " + group_remark + " and kick is: " + tik);
            String action;
            if (tik) {
                if (quit_uid == SPUserUtils.getInstance().getUid()) {
                    LogUtil.d(TAG, "self tiked");
                    action = "=head_delete_text";
                    // A kick of the current user builds a group record from the server group and
                    // the leaving user's summary. It then calls handleDissGroupOrSelfdiss with
                    // flags false, true, the reverse of what dissolution passes.
                    UserGroupInfoBean userGroupInfoBean1 = UserGroupInfoBeanHelper.getInstence().buildGroupInfo(im_group, user, 2, notDisturb);
                    UserGroupInfoBeanHelper.getInstence().handleDissGroupOrSelfdiss(userGroupInfoBean1, gid, false, true, 2);
                } else {
                    LogUtil.d(TAG, "other tiked");
                    action = group_remark + "=delete_text";
                }
            } else {
                if (quit_uid == SPUserUtils.getInstance().getUid()) {
                    LogUtil.d(TAG, "self out");
                    action = "=head_out_text";
                } else {
                    LogUtil.d(TAG, "other out");
                    action = group_remark + "=out_text";
                }
            }
            groupChatMessageBean.setContent(action);
            return handleGroupNotifyToShow(groupChatMessageBean, offline, offline_remainder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a group being dissolved. It notifies both helpers with code 112, removes the group
     * through handleDissGroupOrSelfdiss, and stores a "=group_diss" notice under the group's local
     * chat type. If the group was already gone locally while offline, it returns null.
     */
    public UserGroupChatMessageBean handleDissGroup(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> maps) {
        try {
            LogUtil.d(TAG, "=====handleDissGroup=====");
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            Group.act_group_dissmiss act_group_dissmiss = Group.act_group_dissmiss.parseFrom(msg_service.getAction().getActionInfo());
            int gid = act_group_dissmiss.getGid();
            Group.Im_group_info im_group_info = group_infos.get(gid);
            Group.Im_group im_group = null;
            boolean out_group = false;
            if (im_group_info != null) {
                im_group = im_group_info.getGroup();
            } else {
                out_group = true;
                LogUtil.d(TAG, "handleGroupMenberOut::offline out group");
            }
            // Looks up the current user's local record of this group. greenDAO's unique() returns
            // null when no row matches and throws DaoException when more than one does, which here
            // ends in a null return.
            UserGroupInfoBean userGroupInfoBean1 = GreenDaoHelper.getSingleTon().getmDaoSession()
                    .getUserGroupInfoBeanDao()
                    .queryBuilder()
                    .where(UserGroupInfoBeanDao.Properties.Gid.eq(gid), UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()))
                    .build()
                    .forCurrentThread()
                    .unique();
            int chat_type;
            // The local record's chat type is preferred. The server group type is used only when
            // there is no local record.
            if (userGroupInfoBean1 != null) {
                chat_type = userGroupInfoBean1.getChat_type();
            } else {
                chat_type = getChatType(im_group);
            }
            LogUtil.d(TAG, "handleDissGroup::gid is: " + gid + " and group type is: " + chat_type);
            //处理离线消息
            boolean offline_remainder = false;
            boolean offline = (boolean) maps.get("is_offline");
            if (!out_group) {
                offline_remainder = handleOfflineHZAndUnreadCount(gid, offline, msg_service, maps, groupChatMessageBean);
                //时间
                long time = msg_service.getSendTime();
                groupChatMessageBean.setTime(time);
                // The server group is known to exist here, because out_group is false only when
                // group info was found.
                groupChatMessageBean.setUid(im_group.getOwnerUidId());
                groupChatMessageBean.setGroup_avatar(im_group.getGroupAvatar());
                groupChatMessageBean.setGroup_name(im_group.getGroupName());
            } else {
                // In the already-left case, the same offline flags, current-time and report steps
                // as in handleGroupMenberOut are applied.
                offline_remainder = maps.get("remain_offline") != null ? (boolean) maps.get("remain_offline") : false;
                groupChatMessageBean.setTime(TimeUtils.getCurrentTime());
                groupChatMessageBean.setShow_in_chatlist(true);
                List<String> storyFp = new ArrayList<>();
                storyFp.add(msg_service.getMsgFp());
                TcpRequestHelper.getInstance().requestGroupOfflineTikOrDissReadMsg(storyFp);
            }
            LogUtil.d(TAG, "handleDissGroup::offline is: " + offline);
            BaseBean<Integer> baseBean = new BaseBean<>();
            baseBean.setCode(112);
            baseBean.setMsg(String.valueOf(gid));
            UserGroupInfoBeanHelper.getInstence().excuteDissGroup(baseBean);
            UserGroupSubjectHelper.getInstence().excuteDissGroup(baseBean);
            // In the already-left case im_group is null here. A null result then ends processing
            // just below.
            UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().handleDissGroupOrSelfdiss(im_group, gid, true, false, chat_type);
            if (out_group && userGroupInfoBean == null) {
                LogUtil.d(TAG, "handleDissGroup::offline out state");
                return null;
            }

            groupChatMessageBean.setGid(gid);
            groupChatMessageBean.setStatus(10);
            groupChatMessageBean.setContent("=group_diss");
            // The notice gets a new UUID as its fingerprint, not the server message fingerprint.
            groupChatMessageBean.setFp(UUIDGenerator.getUUID());
            groupChatMessageBean.setChat_type(chat_type);
            return handleGroupNotifyToShow(groupChatMessageBean, offline, offline_remainder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a transfer of group ownership. Only a transfer to the current user produces a notice
     * and sets the local owner id to the own uid. Any other transfer returns null after the
     * offline handling.
     */
    public UserGroupChatMessageBean handleUpdateGroupOwner(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> group_infos, Map<Integer, User.Im_user_summary> user_infos, HashMap<String, Object> map) {
        try {
            LogUtil.d(TAG, "=====handleUpdateGroupOwner=====");
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            Group.act_update_group_owner act_update_group_owner = Group.act_update_group_owner.parseFrom(msg_service.getAction().getActionInfo());
            int gid = act_update_group_owner.getGid();
            int uid = act_update_group_owner.getUid();
            Group.Im_group_info im_group_info = group_infos.get(gid);
            Group.Im_group im_group = null;
            if (im_group_info != null) {
                im_group = im_group_info.getGroup();
            }
            int chat_type = getChatType(im_group);
            LogUtil.d(TAG, "handleDissGroup::gid is: " + gid + " and group type is: " + chat_type);
            //处理离线消息
            boolean offline_remainder = false;
            boolean offline = (boolean) map.get("is_offline");
            // Runs before the uid check, so the acknowledgement or unread handling happens for
            // every transfer message, including those about other members.
            offline_remainder = handleOfflineHZAndUnreadCount(gid, offline, msg_service, map, groupChatMessageBean);
            int self_uid = SPUserUtils.getInstance().getUid();
            LogUtil.d(TAG, "handleDissGroup::offline is: " + offline + " to uid is: " + uid + " and self id is: " + self_uid);
            if (uid != self_uid) {
                LogUtil.d(TAG, "handleDissGroup::do not handle transfer group owner of you not the owner");
                return null;
            }
            GroupReceiverManagement.getInstance().buildGroupLogic(groupChatMessageBean, gid, im_group, im_group_info != null && im_group_info.getNotDisturb());
            groupChatMessageBean.setContent("=who_are_group_god");
            //时间
            long time = msg_service.getSendTime();
            groupChatMessageBean.setTime(time);
            groupChatMessageBean.setFp(msg_service.getMsgFp());
            UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false);
            if (userGroupInfoBean != null) {
                userGroupInfoBean.setOwner_id(SPUserUtils.getInstance().getUid());
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(userGroupInfoBean);
            }
            return handleGroupNotifyToShow(groupChatMessageBean, offline, offline_remainder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds and stores the join notice for another member. It returns null when im_group is null,
     * before any offline handling. The maps argument must hold "time" as a Long and "is_offline"
     * as a Boolean.
     */
    private UserGroupChatMessageBean handleNewMenberInGroup(Message.Msg_service msg_service, int uid, Group.Im_group im_group, User.Im_user_summary im_user_summary, HashMap<String, Object> maps) {
        LogUtil.d(TAG, "=====handleNewMenberInGroup=====");
        if (im_group == null) {
            LogUtil.d(TAG, "handleNewMenberInGroup im_group is null");
            return null;
        }
        GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
        long sendTime = (long) maps.get("time");
        String group_avatar = im_group.getGroupAvatar();
        boolean isTemp = im_group.getIsTemp();
        String action;
        int chat_type;
        int gid = im_group.getGroupId();
        //处理离线和未读消息
        boolean offline = (boolean) maps.get("is_offline");
        boolean offline_remainder = handleOfflineHZAndUnreadCount(gid, offline, msg_service, maps, groupChatMessageBean);
        // A temporary group gives the temp join key and chat type 7. Any other group gives the
        // plain join key and chat type 2.
        if (isTemp) {
            action = "=join_temp_text";
            chat_type = 7;
        } else {
            action = "=join_text";
            chat_type = 2;
        }
        // The local lookup uses the chat type chosen above, while the member status update below
        // always uses 2.
        UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, chat_type, false);
        if (userGroupInfoBean != null) {
            // Raises the stored member count by one, for example 11 becomes 12.
            userGroupInfoBean.setNow_num(userGroupInfoBean.getNow_num() + 1);
            UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(userGroupInfoBean);
        }
        updateGroupInfoByGroupMenberChange(im_group, im_user_summary, 2, false, gid);
        groupChatMessageBean.setChat_type(chat_type);
        groupChatMessageBean.setTime(sendTime);
        groupChatMessageBean.setFp(UUIDGenerator.getUUID());
        groupChatMessageBean.setGid(gid);
        groupChatMessageBean.setGroup_name(im_group.getGroupName());
        groupChatMessageBean.setGroup_avatar(group_avatar);
        groupChatMessageBean.setUid(uid);
        //匿名
        String user_avatar;
        String handl_name;
        // 1 when the summary carries a non-empty anonymous nickname, else 0.
        int is_anonymous_num = TextUtils.isEmpty(im_user_summary.getAnonyNick()) ? 0 : 1;
        // A joiner invited while the group was anonymous (the invitation carries its anonymous
        // nickname) is shown with its anonymous avatar and nickname; otherwise with its group
        // display name and normal avatar. The same name is kept as the remark.
        if (is_anonymous_num == 1) {
            user_avatar = im_user_summary.getGroupAnonyAvatar();
            handl_name = im_user_summary.getAnonyNick();
        } else {
            handl_name = GroupDataEncapsulationUtil.getInstance().getGroupUsername(im_user_summary);
            user_avatar = im_user_summary.getAvatar();
        }
        // For a display name N in a non-temporary group the content becomes N=join_text, and N
        // alone is kept as the remark.
        String group_remark = handl_name + action;
        groupChatMessageBean.setRemark(handl_name);
        groupChatMessageBean.setContent(group_remark);
        groupChatMessageBean.setIs_anonymous(is_anonymous_num);
        groupChatMessageBean.setAvatar(user_avatar);
        BaseBean<GroupChatMessageBean> baseBean = new BaseBean<>();
        // Code 110 with gid as the message and the finished notice bean as the data. Both helpers'
        // excuteNewMneberIn receive it.
        baseBean.setCode(110);
        baseBean.setMsg(String.valueOf(gid));
        baseBean.setData(groupChatMessageBean);
        UserGroupInfoBeanHelper.getInstence().excuteNewMneberIn(baseBean);
        UserGroupSubjectHelper.getInstence().excuteNewMneberIn(baseBean);
        return handleGroupNotifyToShow(groupChatMessageBean, offline, offline_remainder);
    }

    /**
     * Stores a revoke-all through modifyMessageRecallAll. For identify 1 the text is the sender
     * remark followed by "=group_god_clean_content", with false for the flag before
     * show_in_chatlist. For identify 0 the fixed key "=head_group_god_clean_content" is used with
     * true. The owner_tik argument is the caller's flag for whether the revoker is the current
     * user.
     */
    private UserGroupChatMessageBean sendRetractMsgToUI(GroupChatMessageBean groupChatMessageBean, boolean owner_tik, boolean offline, boolean offline_remainder, int msgCount) {
        boolean show_in_chatlist = groupChatMessageBean.isShow_in_chatlist();

        LogUtil.d(TAG, "sendRetractMsgToUI::offline is: " + offline + " and get new menber info is: " + groupChatMessageBean.toString() + " and need show is: " + show_in_chatlist);
        if (groupChatMessageBean.getIdentify() == 1) {
            String group_remark = groupChatMessageBean.getRemark() + "=group_god_clean_content";
            return UserGroupChatMessageHelper.getSingleton().modifyMessageRecallAll(groupChatMessageBean.getFp(),
                    offline, owner_tik, groupChatMessageBean.getTime(), groupChatMessageBean.getGid(), groupChatMessageBean.getUid(),
                    group_remark, false, show_in_chatlist, offline_remainder);
        } else {
            return UserGroupChatMessageHelper.getSingleton().modifyMessageRecallAll(groupChatMessageBean.getFp(),
                    offline, owner_tik, groupChatMessageBean.getTime(), groupChatMessageBean.getGid(), groupChatMessageBean.getUid(),
                    "=head_group_god_clean_content", true, show_in_chatlist, offline_remainder);
        }
    }

    /**
     * Common last step for stored notices. It wraps the bean with state 1 and source type 3,
     * decides whether a time header is shown, and inserts the row. The caller must already have
     * set gid, chat type and time, because ShowTimeUtils reads them. It returns the inserted row,
     * or null if the insert throws.
     */
    private UserGroupChatMessageBean handleGroupNotifyToShow(GroupChatMessageBean groupChatMessageBean, boolean is_offline, boolean offline_remainder) {
        //创建包装Bean
        GroupChatMessageHelperBean groupChatMessageHelperBean = new GroupChatMessageHelperBean();
        groupChatMessageHelperBean.setState(1);
        groupChatMessageHelperBean.setSourceType(3);
        groupChatMessageBean.setIsOfflienMsg(is_offline);
        // Fills in a UUID only when the caller left the fingerprint empty. Handlers that set the
        // server fingerprint keep it.
        if (TextUtils.isEmpty(groupChatMessageBean.getFp())) {
            groupChatMessageBean.setFp(UUIDGenerator.getUUID());
        }
        try {
            //时间设置
            boolean isShowTime = ShowTimeUtils.isShowTime(groupChatMessageBean.getGid(), groupChatMessageBean.getChat_type(), groupChatMessageBean.getTime());
            if (isShowTime) {
                groupChatMessageHelperBean.setShowTime(true);
            } else {
                groupChatMessageHelperBean.setShowTime(false);
            }
            // Overrides any status set earlier, so every notice stored here has status 10 and an
            // at value of 0.
            groupChatMessageBean.setStatus(10);
            groupChatMessageBean.setAt(0);
            groupChatMessageHelperBean.setGroupChatMessageBean(groupChatMessageBean);
            groupChatMessageHelperBean.setIs_remain_offline(offline_remainder);
            // The offline flag is passed to InsertData along with the wrapper, and the wrapper
            // holds the remain_offline flag.
            return UserGroupChatMessageHelper.getSingleton().InsertData(is_offline, groupChatMessageHelperBean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the friend-notify flag when isFriend is true. Then it either posts a notification with
     * the given title, text, id and target class, or clears the notification with that id. The
     * only call in this class posts a notification with id 504.
     */
    private void handleFriendAction(boolean isFriend, int msgType, int code, String name, String remark, Class c, boolean isStartNoti) throws Exception {
        if (isFriend) {
            UserFriendsHelper.getSingleton().modifyFriendNotify(isFriend, msgType);
        }
        if (isStartNoti) {
            GroupNotifyUtils.getInstance().createNotification(mContext, name, remark, code, c, null);
        } else {
            GroupNotifyUtils.getInstance().clearNotification(code);
        }
    }

    /**
     * With server group data, updates the member's in-group status from the group object and
     * refreshes the stored group avatar. Without it, falls back to gid and the member's uid, which
     * is 0 when the summary is also null.
     */
    private void updateGroupInfoByGroupMenberChange(Group.Im_group im_group, User.Im_user_summary im_user_summary, int status, boolean isTik, int gid) {
        if (im_group != null) {
            LogUtil.d(TAG, "updateGroupInfoByGroupMenberChange::new group is: " + im_group.getGroupAvatar());
            UserGroupFriendMembersHelper.getInstence().updateGroupMenberInGroupStatus(im_group, im_user_summary, status, isTik);
            UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastAvatar(im_group.getGroupId(), im_group.getGroupAvatar(), status);
        } else {
            LogUtil.d(TAG, "updateGroupInfoByGroupMenberChange::im_group is null");
            int fid = 0;
            if (im_user_summary != null) {
                fid = im_user_summary.getUid();
            }
            LogUtil.d(TAG, "updateGroupInfoByGroupMenberChange::im_group is null and fid is: " + fid);
            UserGroupFriendMembersHelper.getInstence().updateGroupMenberInGroupStatus(gid, fid, status, isTik);
        }
    }

    /**
     * Maps the server group type to the local chat type: null gives 2, type 0 gives 2 or 7 when
     * temporary, type 1 gives 4. Other values pass through unchanged, so a type 3 stays 3.
     */
    private int getChatType(Group.Im_group im_group) {
        if (im_group == null) {
            return 2;
        }
        int chat_type = im_group.getGroupType();
        LogUtil.d(TAG, "getChatType::original group type is: " + chat_type);
        if (chat_type == 0) {
            chat_type = 2;
            if (im_group.getIsTemp()) {
                chat_type = 7;
            }
        } else if (chat_type == 1) {
            chat_type = 4;
        }
        LogUtil.d(TAG, "getChatType::local group type is: " + chat_type);
        return chat_type;
    }

    //根据map中携带的信息，处理离线的未读数重新设置真实的未读数
    private boolean handleOfflineHZAndUnreadCount(int gid, boolean is_offline, Message.Msg_service message, HashMap<String, Object> maps, GroupChatMessageBean groupChatMessageBean) {
        //离线消息-必须携带的Key
        boolean offline_remainder;
        long offline_msg_id = 0L;
        long msg_id = message.getMsgIncreasId();
        String msg_fp = message.getMsgFp();
        int unread = 0;
        // "remain_offline" is optional, and a missing key counts as false.
        if (maps.get("remain_offline") != null) {
            offline_remainder = (boolean) maps.get("remain_offline");
        } else {
            offline_remainder = false;
        }
        // For an offline message, "offline_msg_id" (Long) and "unread" (Integer) must be in the
        // map or the casts throw. Only the message whose increasing id equals offline_msg_id is
        // shown in the chat list with that unread count. For example, with offline_msg_id 120 and
        // unread 7, message 120 gets 7 and message 119 is left untouched.
        if (is_offline) {
            offline_msg_id = (long) maps.get("offline_msg_id");
            unread = (int) maps.get("unread");
            if (offline_msg_id == msg_id && groupChatMessageBean != null) {
                groupChatMessageBean.setShow_in_chatlist(true);
                groupChatMessageBean.setmUnreadOfflineMsgNum(unread);
            }
        } else {
            if (!is_offline) {
                // An online message is acknowledged to the server as read unless remain_offline is
                // set.
                if (!offline_remainder) {
                    TcpRequestHelper.getInstance().resServerReadGroupMsg(gid, msg_fp, msg_id, message.getMsgCount());
                }
            }
        }
        LogUtil.d(TAG, "handleOfflineHZAndUnreadCount::is_offline is: " + is_offline + " and offline_msg_id is: " + offline_msg_id
                + " and msg_id is: : " + msg_id + " and unread is: " + unread + " and remain_offline is: " + offline_remainder + " and msg count is: " + message.getMsgCount());
        // Returns the remain_offline flag, which callers pass on to the insert or recall helpers.
        return offline_remainder;
    }
}
