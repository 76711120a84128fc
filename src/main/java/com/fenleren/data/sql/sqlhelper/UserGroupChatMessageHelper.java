package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserGroupFriendMembersBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊消息
 * Stores the messages of groups and broadcasts (chat_type 2 group, 4 broadcast, 7). Content and
 * reply content are kept encrypted with SqlEncryAndDecryUtils; beans given to the listener and
 * returned by the queries carry the content as stored. sourceType is 1 for the user's own
 * messages, 2 for other members' and 3 for notices. Send states: 3 sending, 1 sent, 2 failed.
 * Each stored message also updates the conversation's row through UserChatListHelper.
 */
public class UserGroupChatMessageHelper {
    private static final String TAG = "UserGroupChatMessageHelper";
    private static UserGroupChatMessageHelper userGroupChatMessageHelper;
    private GreendaoDataListener greendaoDataListener;
    private Gson gson;
    /**
     * "gid_fid" to the key (fp) of that member's UserGroupFriendMembersBean row.
     */
    private final Map<String, String> memberKeys = new HashMap<>();
    private int QueryId = -1;
    private UserGroupChatMessageBeanDao userGroupChatMessageBeanDao = null;
    private UserGroupFriendMembersBeanDao userGroupFriendMembersBeanDao = null;

    /**
     * Implemented by the group chat screen; only changes of the group whose gid was registered
     * reach it. Calls may come from any thread.
     */
    public interface GreendaoDataListener {
        void DataChange(UserGroupChatMessageBean userGroupChatMessageBean);

        void StateChange(UserGroupChatMessageBean userGroupChatMessageBean);

        void ReadChange(UserGroupChatMessageBean userGroupChatMessageBean);

        void RevokeChange(UserGroupChatMessageBean userGroupChatMessageBean);

        /**
         * Messages were cleared. byMe tells that the current user cleared them, success that the
         * clearing was applied; the bean is the notice stored for it.
         */
        void RevokeAllChange(boolean byMe, boolean success, UserGroupChatMessageBean userGroupChatMessageBean);

        void DataProgress(UserGroupChatMessageBean userGroupChatMessageBean);
    }

    public static UserGroupChatMessageHelper getSingleton() {
        synchronized (UserGroupChatMessageHelper.class) {
            if (userGroupChatMessageHelper == null) {
                userGroupChatMessageHelper = new UserGroupChatMessageHelper();
            }
        }
        return userGroupChatMessageHelper;
    }

    public UserGroupChatMessageHelper() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session != null) {
            this.userGroupChatMessageBeanDao = session.getUserGroupChatMessageBeanDao();
            this.userGroupFriendMembersBeanDao = session.getUserGroupFriendMembersBeanDao();
        }
        this.gson = new Gson();
    }

    public void setGreendaoDataListener(int gid, GreendaoDataListener listener) {
        this.greendaoDataListener = listener;
        this.QueryId = gid;
    }

    public void removeGreendaoDataListener() {
        this.greendaoDataListener = null;
        this.QueryId = -1;
    }

    public void clearCache() {
        synchronized (this.memberKeys) {
            this.memberKeys.clear();
        }
    }

    private boolean isShowing(int gid) {
        return this.greendaoDataListener != null && this.QueryId == gid;
    }

    private GreendaoDataListener showingListener(int gid) {
        GreendaoDataListener listener = this.greendaoDataListener;
        return listener != null && this.QueryId == gid ? listener : null;
    }

    /**
     * Stores one group message built by the network code. A message whose fp is already stored
     * is skipped and null is returned. With is_remain_offline set the message is only built and
     * returned. Otherwise it is stored, given to the open group screen and put on the chat list
     * unless it is an offline message not meant for the list (show_in_chatlist false).
     */
    public synchronized UserGroupChatMessageBean InsertData(boolean isOffline, GroupChatMessageHelperBean groupChatMessageHelperBean) {
        GroupChatMessageBean groupChatMessageBean = groupChatMessageHelperBean.getGroupChatMessageBean();
        String fp = groupChatMessageBean.getFp();
        if (getOneMessage(fp) != null) {
            LogUtil.d(TAG, "InsertData::repeat msg and fp is: " + fp);
            return null;
        }
        int gid = groupChatMessageBean.getGid();
        int fid = groupChatMessageBean.getUid();
        int sourceType = groupChatMessageHelperBean.getSourceType();
        boolean isAnonymous = groupChatMessageBean.getIs_anonymous() == 1;

        UserGroupChatMessageBean bean = new UserGroupChatMessageBean();
        bean.setFp(fp);
        bean.setMUid(SPUserUtils.getInstance().getUid());
        bean.setGid(gid);
        bean.setFid(fid);
        bean.setSourceType(sourceType);
        bean.setContent(encry(groupChatMessageBean.getContent()));
        bean.setLoaclPath(groupChatMessageHelperBean.getLoaclPath());
        bean.setIsAnonymous(isAnonymous);
        if (isAnonymous) {
            bean.setAnonymousAvatar(groupChatMessageBean.getAvatar());
            bean.setAnonymousName(groupChatMessageBean.getRemark());
        }
        bean.setIsBestNum(groupChatMessageBean.isBestNum());
        bean.setState(groupChatMessageHelperBean.getState());
        bean.setStatus(groupChatMessageBean.getStatus());
        bean.setProgress(0);
        bean.setIsRead(sourceType != 2);
        bean.setIsShowTime(groupChatMessageHelperBean.isShowTime());
        bean.setActualTime(groupChatMessageBean.getTime());
        bean.setChat_type(groupChatMessageBean.getChat_type());
        bean.setIs_welcom_msg(groupChatMessageHelperBean.isIs_welcom_msg());
        bean.setGroupMenberID(memberKey(gid, fid));
        bean.setIs_offline(isOffline);
        bean.setIs_chatlist_offline_show(groupChatMessageBean.isShow_in_chatlist());
        bean.setNeed_revoke(false);
        bean.setAt(groupChatMessageBean.getAt());
        bean.setAt_names(groupChatMessageBean.getAt_names());
        bean.setHava_reply_msg(groupChatMessageHelperBean.isHava_reply_msg());
        bean.setSeed(groupChatMessageHelperBean.getSeed());
        bean.setReply(replyJson(groupChatMessageBean.getReply_msg()));
        bean.setIs_forward(groupChatMessageBean.getIs_forward() == 1);
        bean.setGroup_avatar(groupChatMessageBean.getGroup_avatar());
        bean.setGroup_name(groupChatMessageBean.getGroup_name());
        bean.setUnread_offline_msg_num(groupChatMessageBean.getmUnreadOfflineMsgNum());
        bean.setVoice_download_status(0);
        LogUtil.d(TAG, "InsertData::gid is: " + gid + " and fid is: " + fid + " and offline is: " + isOffline + " and sourceType is: " + sourceType + " and fp is: " + fp);
        if (groupChatMessageHelperBean.isIs_remain_offline()) {
            LogUtil.d(TAG, "InsertData::handle remain offline");
            return bean;
        }
        synchronized (this.userGroupChatMessageBeanDao) {
            this.userGroupChatMessageBeanDao.insertOrReplace(bean);
        }
        GreendaoDataListener listener = showingListener(gid);
        if (listener != null) {
            listener.DataChange(bean);
        }
        if (!isOffline || groupChatMessageBean.isShow_in_chatlist()) {
            String senderName = isAnonymous ? groupChatMessageBean.getRemark() : null;
            if (TextUtils.isEmpty(senderName)) {
                senderName = UserChatListHelper.senderName(bean);
            }
            if (TextUtils.isEmpty(senderName)) {
                senderName = groupChatMessageBean.getRemark();
            }
            UserChatListHelper.getSingleton().InsertGroupData(isShowing(gid), bean, senderName);
        }
        return bean;
    }

    /**
     * The stored message with this fp (content as stored), or null.
     */
    public UserGroupChatMessageBean getOneMessage(String fp) {
        if (TextUtils.isEmpty(fp)) {
            return null;
        }
        return this.userGroupChatMessageBeanDao.queryBuilder().where(
                UserGroupChatMessageBeanDao.Properties.Fp.eq(fp))
                .build().forCurrentThread().unique();
    }

    /**
     * Writes a stored message back; the content must be in its stored (encrypted) form.
     */
    public void update(UserGroupChatMessageBean userGroupChatMessageBean) {
        if (userGroupChatMessageBean == null) {
            return;
        }
        synchronized (this.userGroupChatMessageBeanDao) {
            this.userGroupChatMessageBeanDao.update(userGroupChatMessageBean);
        }
    }

    /**
     * Sets the send state of a message (1 sent, 2 failed, 3 sending). State 1 completes its
     * progress. Returns the changed message, or null when it is not stored.
     */
    public UserGroupChatMessageBean modifyMessageState(String fp, int state) {
        UserGroupChatMessageBean bean;
        synchronized (this.userGroupChatMessageBeanDao) {
            LogUtil.d(TAG, "modifyMessageState fp:" + fp + " state:" + state);
            bean = getOneMessage(fp);
            if (bean == null) {
                LogUtil.d(TAG, "modifyMessageState::can not find the msg from database");
                return null;
            }
            bean.setState(state);
            if (state == 1) {
                bean.setProgress(1.0d);
            }
            this.userGroupChatMessageBeanDao.update(bean);
        }
        GreendaoDataListener listener = showingListener(bean.getGid());
        if (listener != null) {
            listener.StateChange(bean);
        }
        UserChatListHelper.getSingleton().setReadStatus(bean.getChat_type(), bean.getGid(), state);
        return bean;
    }

    /**
     * Records the upload progress (0 to 1) of a media message; below 1 the message is in the
     * sending state.
     */
    public void modifyMessageProgress(String fp, double progress) {
        UserGroupChatMessageBean bean = getOneMessage(fp);
        if (bean == null) {
            return;
        }
        if (progress < 1.0d && progress >= 0.0d) {
            bean.setState(3);
        }
        bean.setProgress(progress);
        update(bean);
        GreendaoDataListener listener = showingListener(bean.getGid());
        if (listener != null) {
            listener.DataProgress(bean);
        }
    }

    /**
     * Deletes the message with this fp and the file chunks kept for it. Returns whether it
     * existed.
     */
    public boolean deletOneMessage(String fp) {
        UserGroupChatMessageBean bean = getOneMessage(fp);
        if (bean == null) {
            return false;
        }
        synchronized (this.userGroupChatMessageBeanDao) {
            this.userGroupChatMessageBeanDao.delete(bean);
        }
        UserSplitFileHelper.getInstence().deleteDataByFp(fp);
        return true;
    }

    /**
     * A member revoked one message (fp of groupChatMessageBean); content is the notice that
     * replaces it. The stored message becomes a revoke notice (status 108); when it is not stored
     * (yet), the notice is built from groupChatMessageBean. An unread revoked message is taken
     * off the unread count. With remainOffline set the notice is only returned, not stored.
     */
    public UserGroupChatMessageBean modifyMessageRecall(GroupChatMessageBean groupChatMessageBean, String content, boolean remainOffline) {
        String fp = groupChatMessageBean.getFp();
        int myUid = SPUserUtils.getInstance().getUid();
        boolean byMe = groupChatMessageBean.getUid() == myUid;
        UserGroupChatMessageBean bean = getOneMessage(fp);
        LogUtil.d(TAG, "modifyMessageRecall::fp is: " + fp + " and stored is: " + (bean != null) + " and remain_offline is: " + remainOffline);
        if (bean != null) {
            if (bean.getSourceType() == 2 && !bean.getIsRead()) {
                UserChatListBean row = UserChatListHelper.getSingleton().getUserChatListBean(bean.getChat_type(), bean.getGid());
                if (row != null && row.getUnreadMsgCount() > 0) {
                    UserChatListHelper.getSingleton().SetUnreadtoCount(bean.getChat_type(), bean.getGid(), (int) (row.getUnreadMsgCount() - 1));
                }
            }
        } else {
            bean = new UserGroupChatMessageBean();
            bean.setFp(fp);
            bean.setMUid(myUid);
            bean.setGid(groupChatMessageBean.getGid());
            bean.setFid(groupChatMessageBean.getUid());
            bean.setChat_type(groupChatMessageBean.getChat_type());
            bean.setActualTime(groupChatMessageBean.getTime());
            bean.setSourceType(byMe ? 1 : 2);
            bean.setGroupMenberID(memberKey(groupChatMessageBean.getGid(), groupChatMessageBean.getUid()));
        }
        bean.setStatus(108);
        bean.setState(0);
        bean.setIsRead(true);
        bean.setContent(encry(content));
        bean.setReply(null);
        bean.setAt(0);
        bean.setNeed_revoke(byMe);
        bean.setIs_offline(groupChatMessageBean.getIsOfflienMsg());
        if (remainOffline) {
            return bean;
        }
        synchronized (this.userGroupChatMessageBeanDao) {
            this.userGroupChatMessageBeanDao.insertOrReplace(bean);
        }
        GreendaoDataListener listener = showingListener(bean.getGid());
        if (listener != null) {
            listener.RevokeChange(bean);
        }
        UserChatListHelper.getSingleton().RefreshJM(bean.getGid(), bean.getChat_type(), false);
        return bean;
    }

    /**
     * Messages of group gid sent at or before time were cleared: all of them when allMembers is
     * set (the owner cleared the group), otherwise those of member uid. They are deleted with
     * their file chunks and a notice (status 13, text content, fp) is stored in their place.
     * byMe tells that the current user cleared them. An offline notice reaches the chat list only
     * with showInChatList; with remainOffline set the notice is only returned.
     */
    public UserGroupChatMessageBean modifyMessageRecallAll(String fp, boolean isOffline, boolean byMe, long time, int gid, int uid,
                                                          String content, boolean allMembers, boolean showInChatList, boolean remainOffline) {
        int myUid = SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "modifyMessageRecallAll::gid is: " + gid + " and uid is: " + uid + " and all members is: " + allMembers + " and by me is: " + byMe);
        int chatType = 2;
        UserGroupInfoBean groupInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false);
        if (groupInfo != null) {
            chatType = groupInfo.getChat_type();
        }
        synchronized (this.userGroupChatMessageBeanDao) {
            List<UserGroupChatMessageBean> list;
            if (allMembers) {
                list = this.userGroupChatMessageBeanDao.queryBuilder().where(
                        UserGroupChatMessageBeanDao.Properties.MUid.eq(myUid),
                        UserGroupChatMessageBeanDao.Properties.Gid.eq(gid),
                        UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(false),
                        UserGroupChatMessageBeanDao.Properties.ActualTime.le(time))
                        .build().forCurrentThread().list();
            } else {
                list = this.userGroupChatMessageBeanDao.queryBuilder().where(
                        UserGroupChatMessageBeanDao.Properties.MUid.eq(myUid),
                        UserGroupChatMessageBeanDao.Properties.Gid.eq(gid),
                        UserGroupChatMessageBeanDao.Properties.Fid.eq(uid),
                        UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(false),
                        UserGroupChatMessageBeanDao.Properties.ActualTime.le(time))
                        .build().forCurrentThread().list();
            }
            if (list != null && !list.isEmpty()) {
                this.userGroupChatMessageBeanDao.deleteInTx(list);
                for (UserGroupChatMessageBean deleted : list) {
                    UserSplitFileHelper.getInstence().deleteDataByFp(deleted.getFp());
                }
            }
        }
        UserGroupChatMessageBean notice = new UserGroupChatMessageBean();
        notice.setFp(fp);
        notice.setMUid(myUid);
        notice.setGid(gid);
        notice.setFid(uid);
        notice.setChat_type(chatType);
        notice.setSourceType(3);
        notice.setStatus(13);
        notice.setState(1);
        notice.setIsRead(true);
        notice.setIsShowTime(true);
        notice.setActualTime(time);
        notice.setContent(encry(content));
        notice.setIs_offline(isOffline);
        notice.setIs_chatlist_offline_show(showInChatList);
        notice.setNeed_revoke(byMe);
        notice.setAt(0);
        if (remainOffline) {
            return notice;
        }
        synchronized (this.userGroupChatMessageBeanDao) {
            this.userGroupChatMessageBeanDao.insertOrReplace(notice);
        }
        if (allMembers) {
            UserChatListHelper.getSingleton().SetUnreadtoCount(chatType, gid, 0);
            UserChatListHelper.getSingleton().setAtStatus(chatType, gid, 0, false);
            UserChatListHelper.getSingleton().setReplyStatus(chatType, gid, false, false);
        }
        if (!isOffline || showInChatList) {
            if (UserChatListHelper.getSingleton().checkChatExistInChatList(chatType, gid)) {
                UserChatListHelper.getSingleton().RefreshJM(gid, chatType, true);
            } else {
                UserChatListHelper.getSingleton().InsertGroupData(isShowing(gid), notice, null);
            }
        }
        GreendaoDataListener listener = showingListener(gid);
        if (listener != null) {
            listener.RevokeAllChange(byMe, true, notice);
        }
        return notice;
    }

    /**
     * The newest message of group gid with this chat type, or null. With decrypt set, the
     * returned bean (not the stored row) carries the content in plain text.
     */
    public UserGroupChatMessageBean getLastMessage(int gid, int chatType, boolean decrypt) {
        List<UserGroupChatMessageBean> list = this.userGroupChatMessageBeanDao.queryBuilder().where(
                UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                UserGroupChatMessageBeanDao.Properties.Gid.eq(gid),
                UserGroupChatMessageBeanDao.Properties.Chat_type.eq(chatType))
                .orderDesc(UserGroupChatMessageBeanDao.Properties.ActualTime)
                .limit(1).build().forCurrentThread().list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        UserGroupChatMessageBean bean = list.get(0);
        if (decrypt) {
            this.userGroupChatMessageBeanDao.detach(bean);
            bean.setContent(decry(bean.getContent()));
        }
        return bean;
    }

    /**
     * Whether the welcome message of group gid with this chat type is stored.
     */
    public boolean findWelcomeMsg(int gid, int chatType) {
        long count = this.userGroupChatMessageBeanDao.queryBuilder().where(
                UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                UserGroupChatMessageBeanDao.Properties.Gid.eq(gid),
                UserGroupChatMessageBeanDao.Properties.Chat_type.eq(chatType),
                UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(true))
                .buildCount().forCurrentThread().count();
        return count > 0;
    }

    /**
     * The current user's group messages of one status (1 image, 3 video, 6 file, ...), newest
     * first.
     */
    public List<UserGroupChatMessageBean> getFile(int status) {
        try {
            return this.userGroupChatMessageBeanDao.queryBuilder().where(
                    UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserGroupChatMessageBeanDao.Properties.Status.eq(status))
                    .orderDesc(UserGroupChatMessageBeanDao.Properties.ActualTime)
                    .build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One page of the text messages (status 0) of group gid with this chat type, newest first:
     * the offset is page * pageSize.
     */
    public List<UserGroupChatMessageBean> getGroupWordData(int gid, int page, int pageSize, int chatType) {
        try {
            return this.userGroupChatMessageBeanDao.queryBuilder().where(
                    UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserGroupChatMessageBeanDao.Properties.Gid.eq(gid),
                    UserGroupChatMessageBeanDao.Properties.Chat_type.eq(chatType),
                    UserGroupChatMessageBeanDao.Properties.Status.eq(0))
                    .orderDesc(UserGroupChatMessageBeanDao.Properties.ActualTime)
                    .offset(page * pageSize)
                    .limit(pageSize)
                    .build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Own messages left in the sending state (3), e.g. by a restart, are marked failed (2).
     */
    public void checkSendFailMsgState() {
        try {
            if (this.userGroupChatMessageBeanDao == null) {
                return;
            }
            List<UserGroupChatMessageBean> list = this.userGroupChatMessageBeanDao.queryBuilder().where(
                    UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserGroupChatMessageBeanDao.Properties.SourceType.eq(1),
                    UserGroupChatMessageBeanDao.Properties.State.eq(3))
                    .build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                for (UserGroupChatMessageBean bean : list) {
                    bean.setState(2);
                }
                this.userGroupChatMessageBeanDao.updateInTx(list);
                LogUtil.d(TAG, "checkSendFailMsgState::marked " + list.size() + " msg failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key of member fid's row in group gid (the join key of the message's member), or null
     * when the member is not stored.
     */
    private String memberKey(int gid, int fid) {
        String cacheKey = gid + "_" + fid;
        synchronized (this.memberKeys) {
            String key = this.memberKeys.get(cacheKey);
            if (key != null) {
                return key;
            }
        }
        if (this.userGroupFriendMembersBeanDao == null) {
            return null;
        }
        List<UserGroupFriendMembersBean> list = this.userGroupFriendMembersBeanDao.queryBuilder().where(
                UserGroupFriendMembersBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                UserGroupFriendMembersBeanDao.Properties.Gid.eq(gid),
                UserGroupFriendMembersBeanDao.Properties.Fid.eq(fid),
                UserGroupFriendMembersBeanDao.Properties.Isdelete.eq(false))
                .limit(1).build().forCurrentThread().list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        String key = list.get(0).getFp();
        synchronized (this.memberKeys) {
            this.memberKeys.put(cacheKey, key);
        }
        return key;
    }

    /**
     * The reply as JSON with its content encrypted, as the single chat stores it; null without a
     * reply.
     */
    private String replyJson(ChatReplyBean reply) {
        if (reply == null) {
            return null;
        }
        ChatReplyBean stored = new ChatReplyBean();
        stored.setContent(encry(reply.getContent()));
        stored.setFp(reply.getFp());
        stored.setName(reply.getName());
        stored.setStatus(reply.getStatus());
        stored.setUid(reply.getUid());
        stored.setTime(reply.getTime());
        return this.gson.toJson(stored);
    }

    private static String encry(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String encry = SqlEncryAndDecryUtils.getInstence().encry(content);
        return TextUtils.isEmpty(encry) ? content : encry;
    }

    private static String decry(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
        return TextUtils.isEmpty(decry) ? content : decry;
    }
}
