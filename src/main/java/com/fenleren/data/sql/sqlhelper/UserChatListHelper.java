package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;

import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserChatListBeanDao;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.MChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;

import java.util.ArrayList;
import java.util.List;


/**
 * 会话列表
 * One UserChatListBean row per conversation of the logged-in user (mUid): type 1 is a single
 * chat with queryId = the friend's uid; the group types (2 group, 4 broadcast, 7) have queryId =
 * the gid. The row holds the pin state, the unread count, the time of the last message, the
 * mention / reply / call flags and the draft. Message helpers put every stored message on the
 * list through InsertSingleData and InsertGroupData; the chat list screen registers a
 * ChatListDataListener and gets each changed row as an MChatListBean.
 */
public class UserChatListHelper {
    private static final String TAG = "UserChatListHelper";
    private static UserChatListHelper userChatListHelper;
    private static ProxyStateChangeListener proxyStateChangeListener;
    private ChatListDataListener chatListDataListener;
    private UserChatListBeanDao userChatListBeanDao = null;

    /**
     * Told when the proxy connection in use is dropped or changed (see notifyProxyChange).
     */
    public interface ProxyStateChangeListener {
        void proxyChange();
    }

    /**
     * Implemented by the chat list screen. Calls may come from any thread.
     */
    public interface ChatListDataListener {
        /**
         * A conversation's row was added or changed; the bean carries the row and what is shown
         * for it (see DBtoMChat).
         */
        void ChatListChange(MChatListBean mChatListBean);

        /**
         * The conversation's row was removed.
         */
        void ChatListDelete(int type, int queryId);

        /**
         * All rows were removed.
         */
        void ChatListRefresh();
    }

    public static UserChatListHelper getSingleton() {
        synchronized (UserChatListHelper.class) {
            if (userChatListHelper == null) {
                userChatListHelper = new UserChatListHelper();
            }
        }
        return userChatListHelper;
    }

    public UserChatListHelper() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session != null) {
            this.userChatListBeanDao = session.getUserChatListBeanDao();
        }
    }

    public static void setProxyStateChangeListener(ProxyStateChangeListener listener) {
        proxyStateChangeListener = listener;
    }

    public static void removeProxyStateChangeListener() {
        proxyStateChangeListener = null;
    }

    /**
     * To be called by the connection code when the proxy in use is dropped or changed.
     */
    public static void notifyProxyChange() {
        ProxyStateChangeListener listener = proxyStateChangeListener;
        if (listener != null) {
            listener.proxyChange();
        }
    }

    public void setChatListDataListener(ChatListDataListener listener) {
        this.chatListDataListener = listener;
    }

    public void removeChatListDataListener() {
        this.chatListDataListener = null;
    }

    // ------------------------------------------------------------------ queries

    /**
     * The current user's row for this conversation, or null.
     */
    public UserChatListBean getUserChatListBean(int type, int queryId) {
        try {
            List<UserChatListBean> list = this.userChatListBeanDao.queryBuilder().where(
                    UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserChatListBeanDao.Properties.Type.eq(type),
                    UserChatListBeanDao.Properties.QueryId.eq(queryId))
                    .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                    .build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean checkChatExistInChatList(int type, int queryId) {
        return getUserChatListBean(type, queryId) != null;
    }

    /**
     * Every conversation of the current user, newest message first.
     */
    public List<UserChatListBean> getAll() {
        try {
            return this.userChatListBeanDao.queryBuilder().where(
                    UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()))
                    .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                    .build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every conversation of the current user (used to add up the unread counts).
     */
    public List<UserChatListBean> getAllUserChatListBean() {
        return getAll();
    }

    /**
     * The conversations in the order the chat list shows them: pinned ones by pin time, then the
     * others by last message time, newest first. Never null.
     */
    public List<UserChatListBean> getWebNeedUserChatListBean() {
        List<UserChatListBean> result = new ArrayList<>();
        try {
            int uid = SPUserUtils.getInstance().getUid();
            List<UserChatListBean> up = this.userChatListBeanDao.queryBuilder().where(
                    UserChatListBeanDao.Properties.MUid.eq(uid),
                    UserChatListBeanDao.Properties.IsUP.eq(true))
                    .orderDesc(UserChatListBeanDao.Properties.UpTime)
                    .build().forCurrentThread().list();
            List<UserChatListBean> normal = this.userChatListBeanDao.queryBuilder().where(
                    UserChatListBeanDao.Properties.MUid.eq(uid),
                    UserChatListBeanDao.Properties.IsUP.eq(false))
                    .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                    .build().forCurrentThread().list();
            if (up != null) {
                result.addAll(up);
            }
            if (normal != null) {
                result.addAll(normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // ------------------------------------------------------------------ updates

    /**
     * Writes a row changed by the caller and shows it on the chat list.
     */
    public void updateData(UserChatListBean userChatListBean) {
        if (userChatListBean == null) {
            return;
        }
        synchronized (this.userChatListBeanDao) {
            this.userChatListBeanDao.update(userChatListBean);
        }
        notifyChange(userChatListBean);
    }

    /**
     * Saves the text the input box left in ServerMessageUtils as the conversation's draft, then
     * clears it there so the next conversation opened does not get it. An empty text clears the
     * stored draft. A conversation without a row gets one only when there is a draft to keep.
     */
    public void updateDraft(int type, int queryId) {
        String draftStr = takeDraft();
        LogUtil.d(TAG, "updateDraft::type is: " + type + " and queryId is: " + queryId + " and draft length is: " + draftStr.length());
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, queryId);
            if (userChatListBean == null) {
                if (TextUtils.isEmpty(draftStr)) {
                    return;
                }
                userChatListBean = newRow(type, queryId);
                userChatListBean.setOldMessageTime(System.currentTimeMillis());
                userChatListBean.setDraftStr(draftStr);
                this.userChatListBeanDao.insert(userChatListBean);
            } else {
                String old = userChatListBean.getDraftStr();
                if (draftStr.equals(old == null ? "" : old)) {
                    return;
                }
                userChatListBean.setDraftStr(draftStr);
                this.userChatListBeanDao.update(userChatListBean);
            }
        }
        notifyChange(userChatListBean);
    }

    /**
     * Sets the unread count of a conversation (negative counts become 0).
     */
    public void SetUnreadtoCount(int type, int queryId, int count) {
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, queryId);
            if (userChatListBean == null) {
                LogUtil.d(TAG, "SetUnreadtoCount::no row for type " + type + " and queryId " + queryId);
                return;
            }
            long newCount = Math.max(count, 0);
            if (userChatListBean.getUnreadMsgCount() == newCount) {
                return;
            }
            userChatListBean.setUnreadMsgCount(newCount);
            this.userChatListBeanDao.update(userChatListBean);
        }
        notifyChange(userChatListBean);
    }

    /**
     * The send state of the conversation's last own message changed to state (1 sent, 2 failed,
     * 3 sending, 5 read). The row itself keeps no state; the chat list gets the row again with
     * the new state.
     */
    public void setReadStatus(int type, int queryId, int state) {
        UserChatListBean userChatListBean = getUserChatListBean(type, queryId);
        if (userChatListBean == null) {
            return;
        }
        ChatListDataListener listener = this.chatListDataListener;
        if (listener != null) {
            MChatListBean mChatListBean = toMChat(userChatListBean);
            mChatListBean.setRead_state(state);
            listener.ChatListChange(mChatListBean);
        }
    }

    /**
     * A call record of the conversation changed to callState. The row is marked as showing a
     * call; callCounted tells that the missed call was already taken off the unread count (so
     * it is not taken off twice).
     */
    public void setCallReadStatus(int type, int queryId, int callState, boolean callCounted) {
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, queryId);
            if (userChatListBean == null) {
                return;
            }
            userChatListBean.setIs_call(true);
            if (callState == 4 || callCounted) {
                userChatListBean.setIs_update_call_unread(true);
            }
            this.userChatListBeanDao.update(userChatListBean);
        }
        notifyChange(userChatListBean);
    }

    /**
     * Sets the mention value of a group conversation (0 = no mention). When at is 0 the name and
     * fp of the mentioning message are cleared too. notify tells whether the chat list is told.
     */
    public void setAtStatus(int type, int queryId, int at, boolean notify) {
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, queryId);
            if (userChatListBean == null) {
                return;
            }
            userChatListBean.setAt(at);
            if (at == 0) {
                userChatListBean.setAt_menber_name(null);
                userChatListBean.setAt_fp(null);
            }
            this.userChatListBeanDao.update(userChatListBean);
        }
        if (notify) {
            notifyChange(userChatListBean);
        }
    }

    /**
     * Sets whether someone replied to the user in this group conversation. notify tells whether
     * the chat list is told.
     */
    public void setReplyStatus(int type, int queryId, boolean replied, boolean notify) {
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, queryId);
            if (userChatListBean == null) {
                return;
            }
            userChatListBean.setHava_reply_msg(replied);
            this.userChatListBeanDao.update(userChatListBean);
        }
        if (notify) {
            notifyChange(userChatListBean);
        }
    }

    /**
     * Shows the conversation again on the chat list, e.g. after its messages or the group's name
     * changed. When messagesRemoved is set, the row's time is moved to the newest message still
     * stored, so the list order follows what is left (the time is kept when nothing is left).
     */
    public void RefreshJM(int queryId, int type, boolean messagesRemoved) {
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, queryId);
            if (userChatListBean == null) {
                LogUtil.d(TAG, "RefreshJM::no row for type " + type + " and queryId " + queryId);
                return;
            }
            if (messagesRemoved) {
                long last = -1;
                if (type == 1) {
                    UserSingleChatMessageBean lastMessage = UserSingleChatMessageHelper.getSingleton().getLastMessage(queryId);
                    if (lastMessage != null) {
                        last = lastMessage.getActualTime();
                    }
                } else {
                    UserGroupChatMessageBean lastMessage = getLastGroupMessage(queryId, type);
                    if (lastMessage != null) {
                        last = lastMessage.getActualTime();
                    }
                }
                if (last > 0 && last != userChatListBean.getOldMessageTime()) {
                    userChatListBean.setOldMessageTime(last);
                    this.userChatListBeanDao.update(userChatListBean);
                }
            }
        }
        notifyChange(userChatListBean);
    }

    /**
     * Removes the conversation's row (its messages stay).
     */
    public void delete(int type, int queryId) {
        synchronized (this.userChatListBeanDao) {
            List<UserChatListBean> list = this.userChatListBeanDao.queryBuilder().where(
                    UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserChatListBeanDao.Properties.Type.eq(type),
                    UserChatListBeanDao.Properties.QueryId.eq(queryId))
                    .build().forCurrentThread().list();
            if (list == null || list.isEmpty()) {
                return;
            }
            this.userChatListBeanDao.deleteInTx(list);
        }
        LogUtil.d(TAG, "delete::type is: " + type + " and queryId is: " + queryId);
        ChatListDataListener listener = this.chatListDataListener;
        if (listener != null) {
            listener.ChatListDelete(type, queryId);
        }
    }

    /**
     * Clears the current user's chats: every chat list row and every stored single and group
     * message of the user.
     */
    public void deleteAll() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        int uid = SPUserUtils.getInstance().getUid();
        synchronized (this.userChatListBeanDao) {
            this.userChatListBeanDao.queryBuilder()
                    .where(UserChatListBeanDao.Properties.MUid.eq(uid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            if (session != null) {
                session.getUserSingleChatMessageBeanDao().queryBuilder()
                        .where(UserSingleChatMessageBeanDao.Properties.MUid.eq(uid))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                session.getUserGroupChatMessageBeanDao().queryBuilder()
                        .where(UserGroupChatMessageBeanDao.Properties.MUid.eq(uid))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                session.clear();
            }
        }
        UserSingleChatMessageHelper.getSingleton().clearCache();
        LogUtil.d(TAG, "deleteAll::all chats of uid " + uid + " removed");
        ChatListDataListener listener = this.chatListDataListener;
        if (listener != null) {
            listener.ChatListRefresh();
        }
    }

    // ------------------------------------------------------------------ messages to the list

    /**
     * Puts a stored single-chat message on the chat list. sourceType is 1 for a message the user
     * sent and 2 for a received one; isInChat tells that the chat screen shows the conversation.
     * A received message (sourceType 2 here and in the message) while the conversation is not on
     * screen raises the unread count by one, or, when it is an
     * offline message carrying the server's unread count, sets the count to that number. A
     * missing row is created.
     */
    public void InsertSingleData(int sourceType, boolean isInChat, UserSingleChatMessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        int fid = messageBean.getFid();
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(1, fid);
            boolean isNew = userChatListBean == null;
            if (isNew) {
                userChatListBean = newRow(1, fid);
                UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                userChatListBean.setIsKefu(fid == 2 || (friend != null && friend.getStatus() == 7));
            }
            if (messageBean.getActualTime() >= userChatListBean.getOldMessageTime()) {
                userChatListBean.setOldMessageTime(messageBean.getActualTime());
            }
            boolean isCall = messageBean.getCall_state() > 0;
            userChatListBean.setIs_call(isCall);
            if (isCall) {
                userChatListBean.setIs_update_call_unread(false);
            }
            // Only a received message counts; re-showing an own message (e.g. after a read
            // receipt) leaves the count alone.
            if (sourceType == 2 && messageBean.getSourceType() == 2 && !isInChat) {
                userChatListBean.setUnreadMsgCount(nextUnread(userChatListBean.getUnreadMsgCount(),
                        messageBean.getIs_offline(), messageBean.getUnread_offline_msg_num()));
            }
            LogUtil.d(TAG, "InsertSingleData::fid is: " + fid + " and new row is: " + isNew + " and unread is: " + userChatListBean.getUnreadMsgCount());
            if (isNew) {
                this.userChatListBeanDao.insert(userChatListBean);
            } else {
                this.userChatListBeanDao.update(userChatListBean);
            }
        }
        notifyChange(userChatListBean);
    }

    /**
     * Puts a stored group message on the chat list (row type = the message's chat_type, queryId
     * = its gid). A message from another member (sourceType 2) that is not being read raises the
     * unread count (or sets it to the offline unread count it carries), and records a mention of
     * the user (at &gt; 0, with the sender's name and the message fp) and a reply to the user.
     * A missing row is created.
     */
    public void InsertGroupData(boolean isInChat, UserGroupChatMessageBean messageBean, String senderName) {
        if (messageBean == null) {
            return;
        }
        int type = messageBean.getChat_type();
        int gid = messageBean.getGid();
        UserChatListBean userChatListBean;
        synchronized (this.userChatListBeanDao) {
            userChatListBean = getUserChatListBean(type, gid);
            boolean isNew = userChatListBean == null;
            if (isNew) {
                userChatListBean = newRow(type, gid);
            }
            if (messageBean.getActualTime() >= userChatListBean.getOldMessageTime()) {
                userChatListBean.setOldMessageTime(messageBean.getActualTime());
            }
            if (messageBean.getSourceType() == 2 && !isInChat) {
                userChatListBean.setUnreadMsgCount(nextUnread(userChatListBean.getUnreadMsgCount(),
                        messageBean.getIs_offline(), messageBean.getUnread_offline_msg_num()));
                Integer at = messageBean.getAt();
                if (at != null && at > 0) {
                    userChatListBean.setAt(at);
                    userChatListBean.setAt_menber_name(senderName);
                    userChatListBean.setAt_fp(messageBean.getFp());
                }
                Boolean reply = messageBean.getHava_reply_msg();
                if (reply != null && reply) {
                    userChatListBean.setHava_reply_msg(true);
                }
            }
            LogUtil.d(TAG, "InsertGroupData::gid is: " + gid + " and type is: " + type + " and new row is: " + isNew + " and unread is: " + userChatListBean.getUnreadMsgCount());
            if (isNew) {
                this.userChatListBeanDao.insert(userChatListBean);
            } else {
                this.userChatListBeanDao.update(userChatListBean);
            }
        }
        notifyChange(userChatListBean);
    }

    // ------------------------------------------------------------------ display beans

    /**
     * Turns rows into what the chat list shows. For a single chat: the friend's remark (or
     * nickname), avatar, special-number and VIP marks and friend state, and the last message
     * (decrypted text, status, send state of an own message, burn flag, delete time). For a group
     * conversation: the group's name and avatar, whether it was dissolved or left (delete), the
     * last message with its sender's name, and the mention and reply flags. When target is not
     * null the beans are added to it and it is returned; otherwise a new list is returned. A null
     * rows list gives an empty list.
     */
    public List<MChatListBean> DBtoMChat(List<UserChatListBean> rows, List<MChatListBean> target) {
        List<MChatListBean> result = target != null ? target : new ArrayList<MChatListBean>();
        if (rows == null) {
            return result;
        }
        for (UserChatListBean row : rows) {
            try {
                result.add(toMChat(row));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "DBtoMChat::can not build row of queryId " + row.getQueryId());
            }
        }
        return result;
    }

    /** The current user's temporary chats (TempChatListHelper rows) as chat list rows, marked isTempIn. */
    public List<MChatListBean> tempChats() {
        List<MChatListBean> result = new ArrayList<>();
        List<TempChatListBean> temps = TempChatListHelper.getSingleton().getAllTempChatList();
        for (int i = 0; temps != null && i < temps.size(); i++) {
            result.add(toMChat(temps.get(i)));
        }
        return result;
    }

    private MChatListBean toMChat(TempChatListBean temp) {
        UserChatListBean row = newRow(1, temp.getQueryId());
        row.setOldMessageTime(temp.getOldMessageTime());
        row.setUnreadMsgCount(temp.getUnreadMsgCount());
        row.setDraftStr(temp.getDraftStr());
        MChatListBean bean = new MChatListBean();
        bean.setUserChatListBean(row);
        bean.setTempIn(true);
        bean.setName(temp.getNickName());
        bean.setAvater(temp.getUserAvatar());
        bean.setOldMessage(temp.getOldMessage());
        List<TempChatMessageBean> last = TempChatMessageHelper.getSingleton().getData(temp.getQueryId(), Long.MAX_VALUE, 0, 1);
        if (last != null && !last.isEmpty()) {
            bean.setStatus(last.get(0).getStatus()); // the last message's kind, which the list names
        }
        return bean;
    }

    /** Shows a changed temporary chat on the chat list. (Called by TempChatListHelper.) */
    void notifyChange(TempChatListBean temp) {
        ChatListDataListener listener = this.chatListDataListener;
        if (listener != null) {
            listener.ChatListChange(toMChat(temp));
        }
    }

    private MChatListBean toMChat(UserChatListBean row) {
        MChatListBean bean = new MChatListBean();
        bean.setUserChatListBean(row);
        Integer at = row.getAt();
        bean.setAt(at == null ? 0 : at);
        bean.setAt_name(row.getAt_menber_name());
        Boolean reply = row.getHava_reply_msg();
        bean.setHava_reply_msg(reply != null && reply);
        int queryId = row.getQueryId();
        if (row.getType() == 1) {
            UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(queryId);
            if (friend != null) {
                String remark = friend.getRemark();
                bean.setName(TextUtils.isEmpty(remark) ? friend.getNickname() : remark);
                bean.setAvater(friend.getAvatar());
                Boolean bestNum = friend.getIsBestNum();
                bean.setBestNum(bestNum != null && bestNum);
                Integer plus = friend.getPlus();
                bean.setPlusStep(plus == null ? 0 : plus);
                Integer status = friend.getStatus();
                bean.setFriendState(status == null ? -1 : status);
            }
            UserSingleChatMessageBean last = UserSingleChatMessageHelper.getSingleton().getLastMessage(queryId);
            if (last != null) {
                bean.setOldMessage(last.getContent());
                bean.setStatus(last.getStatus());
                bean.setRead_state(last.getState());
                bean.setReadBurn(last.getIs_burn());
                Integer deleteTime = last.getDeleteTime();
                bean.setDeleteTime(deleteTime == null ? 0 : deleteTime);
            }
        } else {
            UserGroupInfoBean group = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(queryId, row.getType(), false);
            if (group != null) {
                bean.setName(group.getGroup_name());
                bean.setAvater(group.getAvatar());
                bean.setDelete(group.getMGroupDiss() || group.getMIsSelfDiss());
            }
            UserGroupChatMessageBean last = getLastGroupMessage(queryId, row.getType());
            if (last != null) {
                bean.setOldMessage(decry(last.getContent()));
                bean.setStatus(last.getStatus());
                bean.setRead_state(last.getState());
                if (last.getSourceType() == 2) {
                    bean.setGroup_sender_name(senderName(last));
                }
            }
        }
        return bean;
    }

    /**
     * The newest message of a group conversation of the current user, or null. Welcome messages
     * are left out.
     */
    private UserGroupChatMessageBean getLastGroupMessage(int gid, int chatType) {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session == null) {
            return null;
        }
        List<UserGroupChatMessageBean> list = session.getUserGroupChatMessageBeanDao().queryBuilder().where(
                UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                UserGroupChatMessageBeanDao.Properties.Gid.eq(gid),
                UserGroupChatMessageBeanDao.Properties.Chat_type.eq(chatType),
                UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(false))
                .orderDesc(UserGroupChatMessageBeanDao.Properties.ActualTime)
                .limit(1).build().forCurrentThread().list();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The name a group message's sender shows under: the anonymous name for an anonymous
     * message, otherwise the member's name in the group, remark or nickname.
     */
    static String senderName(UserGroupChatMessageBean message) {
        if (message.getIsAnonymous() && !TextUtils.isEmpty(message.getAnonymousName())) {
            return message.getAnonymousName();
        }
        UserGroupFriendMembersBean member = null;
        try {
            member = message.getUserGroupFriendMembersBean();
        } catch (Exception e) {
            LogUtil.d(TAG, "senderName::message is not attached to a session");
        }
        if (member == null) {
            return null;
        }
        if (!TextUtils.isEmpty(member.getAt_name_in_group())) {
            return member.getAt_name_in_group();
        }
        if (!TextUtils.isEmpty(member.getRemark())) {
            return member.getRemark();
        }
        UserFriendsInfoBean friend = member.getUserFriendsInfoBean();
        return friend == null ? null : friend.getNickname();
    }

    private static String decry(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
        return TextUtils.isEmpty(decry) ? content : decry;
    }

    /**
     * The unread count after one more received message: the server's offline unread count when an
     * offline message carries one, else one more than before. (Shared with TempChatListHelper.)
     */
    static long nextUnread(long unread, boolean offline, Integer offlineUnread) {
        if (offline && offlineUnread != null && offlineUnread > 0) {
            return offlineUnread;
        }
        return unread + 1;
    }

    /**
     * The text the input box left in ServerMessageUtils ("" when none), cleared there so the next
     * chat opened does not get it. (Shared with TempChatListHelper.)
     */
    static String takeDraft() {
        String draftStr = ServerMessageUtils.getDraftStr();
        ServerMessageUtils.setDraftStr("");
        return draftStr == null ? "" : draftStr;
    }

    private UserChatListBean newRow(int type, int queryId) {
        UserChatListBean userChatListBean = new UserChatListBean();
        userChatListBean.setMUid(SPUserUtils.getInstance().getUid());
        userChatListBean.setType(type);
        userChatListBean.setQueryId(queryId);
        userChatListBean.setIsUP(false);
        userChatListBean.setUpTime(0);
        userChatListBean.setUnreadMsgCount(0);
        userChatListBean.setAt(0);
        userChatListBean.setHava_reply_msg(false);
        userChatListBean.setIs_call(false);
        userChatListBean.setIsKefu(false);
        userChatListBean.setIs_update_call_unread(false);
        userChatListBean.setDraftStr("");
        return userChatListBean;
    }

    private void notifyChange(UserChatListBean userChatListBean) {
        ChatListDataListener listener = this.chatListDataListener;
        if (listener == null || userChatListBean == null) {
            return;
        }
        try {
            listener.ChatListChange(toMChat(userChatListBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
