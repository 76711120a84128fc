/*
 * Stores and updates one-to-one chat messages for the signed-in user in a greenDAO table, keeping
 * message content encrypted at rest and fanning every change out to the chat-list helper and to
 * one registered screen listener. Incoming or outgoing messages are built into
 * UserSingleChatMessageBean rows by insertData, which also resolves or creates the matching friend
 * record through updatedFriend and its in-memory cache. Later methods look rows up by their fp key
 * and change state, progress, call state, burn/read status or recall content. Every notification
 * to the listener is gated on QueryId matching the row's fid. Mutating methods lock either the
 * helper instance or the DAO object, and insertData holds both.
 */
package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.fenleren.batlibrary.app.LibApp;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Process-wide helper reached through getSingleton. Its mutable state is the single listener with
 * its QueryId and the fid-keyed friend cache; callers on different threads share all of it.
 */
public class UserSingleChatMessageHelper {
    private static final String TAG = "UserSingleChatMessageHelper";
    /**
     * Lazily created shared instance; getSingleton is the only place that assigns it.
     */
    private static UserSingleChatMessageHelper userSingleChatMessageHelper;
    /**
     * At most one listener at a time; registering a new one replaces the previous one rather than
     * adding to it.
     */
    private GreendaoDataListener greendaoDataListener;
    /**
     * Used to parse image content JSON in modifyMessageState and to serialise the encrypted reply
     * copy in insertData.
     */
    private Gson gson;
    /**
     * Friend records keyed by fid, filled by updatedFriend on a database hit and emptied only by
     * clearCache; entries found here skip the friend-table query.
     */
    private SparseArray<UserFriendsInfoBean> friendInfoMaps = new SparseArray<>();
    /**
     * Fid of the conversation whose listener is registered; -1 when none is registered. Each
     * callback fires only when this equals the affected row's fid.
     */
    private int QueryId = -1;
    /**
     * Stays null if GreenDaoHelper had no open session when the singleton was built; the two check
     * methods at the end test for that and return early.
     */
    private UserSingleChatMessageBeanDao userSingleChatMessageBeanDao = null;

    /**
     * Callbacks to the one open chat screen. They are invoked directly on whichever thread ran the
     * helper method, and several are invoked while the DAO lock is held.
     */
    public interface GreendaoDataListener {
        /**
         * Fired by modifyCallState after the row's status, call state and, for call state 4, call
         * time were written.
         */
        void CallSateChange(UserSingleChatMessageBean userSingleChatMessageBean);

        /**
         * Fired by insertData after a new row is stored, and by insertBuildedData when its
         * showInChat argument is true.
         */
        void DataChange(UserSingleChatMessageBean userSingleChatMessageBean);

        /**
         * Fired by modifyMessageProgress with the row already holding the new progress and a state
         * of 3 or 2.
         */
        void DataProgress(UserSingleChatMessageBean userSingleChatMessageBean);

        /**
         * modifyMessageRead passes false and null after bulk-marking rows; modifyBurnMessageRead
         * passes true and the fp of the single message it handled.
         */
        void ReadChange(boolean needUpdateBurnState, String fp);

        /**
         * Fired by modifyMessageRecallAll after it deleted the conversation's rows up to the
         * recall time.
         */
        void RevokeAllChange();

        /**
         * Receives the row rebuilt with status 108 and the recall content string taken from the
         * incoming message.
         */
        void RevokeChange(UserSingleChatMessageBean userSingleChatMessageBean, String content);

        /**
         * Fired by modifyMessageState after the new state was saved; not fired when the stored
         * state was already 5.
         */
        void StateChange(UserSingleChatMessageBean userSingleChatMessageBean);

        /**
         * Fired only by upDataToChangeUI, after the row was written through the session DAO.
         */
        void UpdateData(UserSingleChatMessageBean userSingleChatMessageBean);
    }

    /**
     * Creates the instance on first use while holding the class monitor, so concurrent first
     * callers get the same object.
     */
    public static UserSingleChatMessageHelper getSingleton() {
        synchronized (UserSingleChatMessageHelper.class) {
            synchronized (UserSingleChatMessageHelper.class) {
                if (userSingleChatMessageHelper == null) {
                    userSingleChatMessageHelper = new UserSingleChatMessageHelper();
                }
            }
        }
        return userSingleChatMessageHelper;
    }

    /**
     * Takes the DAO from the shared session once; later calls reuse this reference, except upData
     * and upDataToChangeUI, which fetch it again from the session.
     */
    public UserSingleChatMessageHelper() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session != null) {
            this.userSingleChatMessageBeanDao = session.getUserSingleChatMessageBeanDao();
        }
        this.gson = new Gson();
    }

    /**
     * Called by a chat screen for the conversation with fid queryId; afterwards insert, state,
     * progress and recall methods notify it about rows of that fid only.
     */
    public void setGreendaoDataListener(int queryId, GreendaoDataListener greendaoDataListener) {
        this.greendaoDataListener = greendaoDataListener;
        this.QueryId = queryId;
    }

    /**
     * Resetting QueryId to -1 as well as dropping the listener keeps the fid comparisons from
     * matching a closed screen.
     */
    public void removeGreendaoDataListener() {
        this.greendaoDataListener = null;
        this.QueryId = -1;
    }

    /**
     * Writes the whole batch in one greenDAO transaction, replacing rows whose key already exists.
     * Holds both the instance lock and the DAO lock. On any exception nothing is rethrown; each
     * message's decrypted content is logged so the failing batch can be inspected.
     */
    public synchronized void insertList(List<UserSingleChatMessageBean> list) {
        try {
            synchronized (this.userSingleChatMessageBeanDao) {
                this.userSingleChatMessageBeanDao.insertOrReplaceInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Content in the incoming beans is expected to be encrypted already, hence decry
            // before logging.
            for (UserSingleChatMessageBean userSingleChatMessageBean : list) {
                LogUtil.e(TAG, "insertList::repeat msg is: " + SqlEncryAndDecryUtils.getInstence().decry(userSingleChatMessageBean.getContent()));
            }
        }
    }

    /**
     * Empties the friend cache so the next updatedFriend call for any fid reads the friend table
     * again and sees changes made elsewhere.
     */
    public void clearCache() {
        SparseArray<UserFriendsInfoBean> sparseArray = this.friendInfoMaps;
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }

    /**
     * Records a call event: AssemblyCommonParameters builds a fresh message with the current time
     * and the side chosen by isSelf, the call-specific fields are applied, and insertData stores
     * it. chatMessageBean is only a fallback source of identity and of the unread offline count.
     * Returns null when a row with the same fp already exists.
     */
    public synchronized UserSingleChatMessageBean insertCallData(boolean isSelf, boolean isOffline, boolean remainOffline, String fp, int fid, int status, int callState, boolean showInChatList, String content, ChatMessageBean chatMessageBean) {
        ChatMessageHelperBean chatMessageHelperBean;
        LogUtil.d(TAG, "insertCallData::offline is: " + isOffline + " and status is: " + status + " and fid is: " + fid + " and remain_offline is: " + remainOffline);
        chatMessageHelperBean = AssemblyCommonParameters(isSelf, fid, fp, chatMessageBean);
        chatMessageHelperBean.getChatMessageBean().setStatus(status);
        chatMessageHelperBean.getChatMessageBean().setShow_in_chatlist(showInChatList);
        chatMessageHelperBean.setCall_state(callState);
        chatMessageHelperBean.setIs_remain_offline(remainOffline);
        chatMessageHelperBean.getChatMessageBean().setContent(content);
        // With remainOffline true, insertData returns the built row without writing it or
        // notifying anyone.
        return insertData(isOffline, chatMessageHelperBean);
    }

    /**
     * Blank fp or no matching row leaves the table untouched. greenDAO's unique throws if more
     * than one row shares the fp.
     */
    public void changeTimeMsgReadStatus(String fp, boolean isTimeMsgRead) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        if (!TextUtils.isEmpty(fp) && (userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), new WhereCondition[0]).build().forCurrentThread().unique()) != null) {
            userSingleChatMessageBean.setIsTimeMsgRead(isTimeMsgRead);
            this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
        }
    }

    /**
     * Converts a message into a stored row. Order: reject duplicates by fp, pick the peer fid from
     * the direction, resolve the friend record, choose the burn flag, copy fields and encrypt
     * content, then persist and notify. Returns null for a duplicate fp; returns the unsaved row
     * when remain_offline is set; otherwise the saved row with encrypted content.
     */
    public synchronized UserSingleChatMessageBean insertData(boolean isOffline, ChatMessageHelperBean chatMessageHelperBean) {
        LogUtil.d(TAG, "insertData start insert data!");
        UserSingleChatMessageBean userSingleChatMessageBean = new UserSingleChatMessageBean();
        // Every row is stamped with the signed-in uid, and most queries here filter on MUid, so
        // rows of other accounts on the device stay hidden.
        int uid = SPUserUtils.getInstance().getUid();
        userSingleChatMessageBean.setMUid(uid);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        userSingleChatMessageBean.setDeleteTime(chatMessageBean.getDeletTime());
        int sourceType = chatMessageHelperBean.getSourceType();
        String fp = chatMessageBean.getFp();
        int chat_type = chatMessageBean.getChat_type();
        // Duplicate check must run before anything is written so a re-delivered message neither
        // creates a second row nor triggers a second chat-list update.
        UserSingleChatMessageBean oneMessage = getOneMessage(fp);
        if (oneMessage != null) {
            LogUtil.d(TAG, "UserSingleChatMessageBean::repeat msg and msg content is: " + SqlEncryAndDecryUtils.getInstence().decry(oneMessage.getContent()));
            return null;
        }
        int fid;
        // Sender-side rows (sourceType 1, the side AssemblyCommonParameters builds for isSelf)
        // take the recipient as fid; others take the sender. For uid 7 sending to 9, fid is 9
        // either way the message arrives.
        if (sourceType == 1) {
            fid = chatMessageBean.getToUid();
        } else {
            fid = chatMessageBean.getUid();
        }
        boolean isShowTime = chatMessageHelperBean.isShowTime();
        UserFriendsInfoBean updatedFriend = updatedFriend(sourceType, fid, chatMessageBean);
        // No friend found: for messages not sent by this user a minimal friend record is created
        // from the message and its returned fp becomes FriendID; own messages keep FriendID unset.
        if (updatedFriend == null) {
            LogUtil.d(TAG, "can not query data from database and do not show msg");
            if (chatMessageBean.getUid() != SPUserUtils.getInstance().getUid()) {
                userSingleChatMessageBean.setFriendID(UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(chatMessageBean)));
            }
        } else {
            LogUtil.d(TAG, "insertData::find friend from database and fid is: " + fid + " and info is: " + updatedFriend.toString());
            userSingleChatMessageBean.setFriendID(updatedFriend.getFp());
            // For sender-side rows the burn flag normally comes from the friend's setting; only
            // when the web status flag is on and the helper bean is marked received is the
            // message's own flag kept.
            if (sourceType == 1) {
                if (SPUserUtils.getInstance().getWebStatus()) {
                    if (chatMessageHelperBean.isReceived()) {
                        userSingleChatMessageBean.setIs_burn(chatMessageBean.isIs_burn());
                        LogUtil.d(TAG, "insertData::web login and from web");
                    } else {
                        LogUtil.d(TAG, "insertData::web login and from client");
                        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        if (userFriendsInfoBean != null) {
                            boolean isBurn = userFriendsInfoBean.getIsBurn();
                            LogUtil.d(TAG, "insertData::get burn from friend info is: " + isBurn);
                            userSingleChatMessageBean.setIs_burn(isBurn);
                        } else {
                            LogUtil.d(TAG, "insertData::get burn from friend info error of info is null");
                        }
                    }
                } else {
                    UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                    if (userFriendsInfoBean != null) {
                        boolean isBurn = userFriendsInfoBean.getIsBurn();
                        LogUtil.d(TAG, "insertData::get burn from friend info is: " + isBurn);
                        userSingleChatMessageBean.setIs_burn(isBurn);
                    } else {
                        LogUtil.d(TAG, "insertData::get burn from friend info error of info is null");
                    }
                }
            }
        }
        // Received rows always take the burn flag from the message, overriding anything chosen
        // above; sender-side rows with no friend record keep the entity default.
        if (sourceType == 2) {
            userSingleChatMessageBean.setIs_burn(chatMessageBean.isIs_burn());
        }
        LogUtil.d(TAG, "insertData::fid is " + fid + " and isoffline is: " + isOffline + " and sourceType is: " + sourceType + " and burn is: " + userSingleChatMessageBean.getIs_burn() + " and fp is: " + fp + " and chat type is: " + chat_type + " and show time is: " + isShowTime);
        userSingleChatMessageBean.setChat_type(chat_type);
        userSingleChatMessageBean.setFid(fid);
        userSingleChatMessageBean.setFp(fp);
        userSingleChatMessageBean.setStatus(chatMessageBean.getStatus());
        userSingleChatMessageBean.setActualTime(chatMessageBean.getTime());
        userSingleChatMessageBean.setIsShowTime(isShowTime);
        userSingleChatMessageBean.setCall_state(chatMessageHelperBean.getCall_state());
        userSingleChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
        userSingleChatMessageBean.setIs_offline(isOffline);
        userSingleChatMessageBean.setDecryError(chatMessageBean.isDecryError());
        String content = chatMessageBean.getContent();
        LogUtil.d(TAG, "insertData::before encry content is: " + content);
        // Stored content is the encrypted form; if encryption yields an empty result the plain
        // text is stored instead, so readers such as getLastMessage only replace content when
        // decryption returns something.
        String encry = SqlEncryAndDecryUtils.getInstence().encry(content);
        if (!TextUtils.isEmpty(encry)) {
            userSingleChatMessageBean.setContent(encry);
        } else {
            userSingleChatMessageBean.setContent(content);
        }
        ChatReplyBean reply = chatMessageBean.getReply();
        LogUtil.d(TAG, "insertData::save reply_msg is: " + reply);
        // The reply is copied into a new bean holding encrypted content and saved as JSON text;
        // when encryption of the reply content yields empty, no reply is stored for this row.
        if (reply != null) {
            String encry2 = SqlEncryAndDecryUtils.getInstence().encry(reply.getContent());
            if (!TextUtils.isEmpty(encry2)) {
                ChatReplyBean chatReplyBean = new ChatReplyBean();
                chatReplyBean.setContent(encry2);
                chatReplyBean.setFp(reply.getFp());
                chatReplyBean.setName(reply.getName());
                chatReplyBean.setStatus(reply.getStatus());
                chatReplyBean.setUid(reply.getUid());
                chatReplyBean.setTime(reply.getTime());
                userSingleChatMessageBean.setReply(this.gson.toJson(chatReplyBean));
            }
        }
        userSingleChatMessageBean.setSourceType(sourceType);
        // Local path and send state are copied only for sender-side rows; received rows keep the
        // entity defaults for both.
        if (sourceType == 1) {
            userSingleChatMessageBean.setLocalpath(chatMessageHelperBean.getLocalpath());
            userSingleChatMessageBean.setState(chatMessageHelperBean.getState());
            LogUtil.d(TAG, "insertData::send state is： " + chatMessageHelperBean.getState());
        }
        userSingleChatMessageBean.setIs_forward(chatMessageBean.getIs_forward() == 1);
        // Remain-offline messages are returned to the caller fully built but never persisted and
        // never announced.
        if (chatMessageHelperBean.isIs_remain_offline()) {
            LogUtil.d(TAG, "===insertData::handle remain offline===");
            return userSingleChatMessageBean;
        }
        // Holding the DAO lock keeps the write and both notifications together with other
        // DAO-locked updates such as modifyMessageState.
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "insertData::msg insert to database index is " + this.userSingleChatMessageBeanDao.insertOrReplace(userSingleChatMessageBean));
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            // Screen update happens before the chat-list update, and only for the conversation
            // currently open.
            if (greendaoDataListener != null && this.QueryId == fid) {
                greendaoDataListener.DataChange(userSingleChatMessageBean);
            }
            // Offline messages reach the chat list only when the message asks for it; live
            // messages always do. The second argument tells the chat list whether that
            // conversation is open.
            if (!isOffline || chatMessageBean.isShow_in_chatlist()) {
                LogUtil.d(TAG, "insertData::show msg to chat list");
                UserChatListHelper.getSingleton().InsertSingleData(sourceType, this.greendaoDataListener != null && this.QueryId == fid, userSingleChatMessageBean);
            } else {
                LogUtil.d(TAG, "insertData::do not show to chat list");
            }
        }
        return userSingleChatMessageBean;
    }

    /**
     * Returns true when a row with this fp was found. Rows with fid 0 are kept with content
     * cleared instead of removed; all other rows are deleted together with the split-file records
     * for the same fp.
     */
    public boolean deletOneMessage(String fp) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        if (!TextUtils.isEmpty(fp) && (userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), new WhereCondition[0]).build().forCurrentThread().unique()) != null) {
            if (userSingleChatMessageBean.getFid() == 0) {
                userSingleChatMessageBean.setContent(null);
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            } else {
                this.userSingleChatMessageBeanDao.deleteInTx(userSingleChatMessageBean);
                UserSplitFileHelper.getInstence().deleteDataByFp(fp);
            }
            return true;
        }
        return false;
    }

    /**
     * Applies a new state to the row with this fp under the DAO lock. For image rows with a
     * positive deleteTime whose MUid differs from the signed-in uid, the image files are removed
     * first. A stored state of 5 is final: files may be deleted but state, listener and chat list
     * are left untouched.
     */
    public void modifyMessageState(String fp, int state) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "modifyMessageState  fp:" + fp + "   state:" + state);
            userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), new WhereCondition[0]).build().forCurrentThread().unique();
            if (userSingleChatMessageBean != null) {
                int deleteTime = userSingleChatMessageBean.getDeleteTime();
                int mUid = userSingleChatMessageBean.getMUid();
                int uid = SPUserUtils.getInstance().getUid();
                LogUtil.d(TAG, "deleteTime:" + deleteTime);
                if (deleteTime > 0 && mUid != uid) {
                    int status = userSingleChatMessageBean.getStatus();
                    LogUtil.d(TAG, "status:" + status);
                    String content = userSingleChatMessageBean.getContent();
                    String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
                    // Status 1 rows hold decrypted JSON describing an image; the local file and
                    // its thumbnail are removed if present.
                    if (status == 1) {
                        ChatImageBean chatImageBean = this.gson.fromJson(decry, ChatImageBean.class);
                        String localPath = chatImageBean.getLocalPath();
                        File file = new File(localPath);
                        if (file.exists()) {
                            LogUtil.d(TAG, "delete timeMsg localPath result:" + file.delete());
                        }
                        String localThumbnail = chatImageBean.getLocalThumbnail();
                        File file2 = new File(localThumbnail);
                        if (file2.exists()) {
                            LogUtil.d(TAG, "delete timeMsg localThumbnailPath result:" + file2.delete());
                        }
                        String imageUrlHash = chatImageBean.getImageUrlHash();
                        // The cached download is named after the part of imageUrlHash before the
                        // first underscore: for "abc_x1" the method tries cacheDir/abc.png, and
                        // only if that is not removed tries cacheDir/abc.jpg.
                        if (!TextUtils.isEmpty(imageUrlHash)) {
                            int separatorIndex = imageUrlHash.indexOf("_");
                            if (separatorIndex != -1) {
                                String fileName = imageUrlHash.substring(0, separatorIndex);
                                String cachePath = LibApp.getInstance().getApp().getExternalCacheDir().getPath();
                                String pngPath = cachePath + "/" + fileName + ".png";
                                File file3 = new File(pngPath);
                                // isInsideDir guards each delete so a name that resolves outside
                                // the external cache directory, for example one containing "..",
                                // is skipped.
                                if (isInsideDir(file3, cachePath) && file3.exists()) {
                                    LogUtil.d(TAG, "delete timeMsg imageUrlPath result:" + file3.delete());
                                } else {
                                    String jpgPath =LibApp.getInstance().getApp().getExternalCacheDir().getPath() + "/" + fileName + ".jpg";
                                    File file4 = new File(jpgPath);
                                    if (isInsideDir(file4, cachePath) && file4.exists()) {
                                        LogUtil.d(TAG, "delete timeMsg imageUrlPath result:" + file4.delete());
                                    }
                                }
                            }
                        }
                        LogUtil.d(TAG, "picture result:" + userSingleChatMessageBean.getLocalpath() + "\ncontent:" + decry);
                    }
                }
                // Returning here means a later state, such as a delivery update arriving after the
                // read mark, cannot move the row back from 5.
                if (userSingleChatMessageBean.getState() == 5) {
                    LogUtil.d(TAG, "=============modifyMessageState=========state is suc and read not need modify");
                    return;
                }
                LogUtil.d(TAG, "modifyMessageState::do modify");
                userSingleChatMessageBean.setState(state);
                // State 1 also pins progress to 1.0, so a row set to 1 mid-transfer shows as
                // complete.
                if (state == 1) {
                    userSingleChatMessageBean.setProgress(1.0d);
                }
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
                int fid = userSingleChatMessageBean.getFid();
                if (this.greendaoDataListener != null && this.QueryId == fid) {
                    this.greendaoDataListener.StateChange(userSingleChatMessageBean);
                }
                // The chat list receives the same state for this fid, with 1 as the first argument
                // as in the other chat-list calls here.
                UserChatListHelper.getSingleton().setReadStatus(1, fid, state);
                return;
            }
            LogUtil.d(TAG, "modifyMessageState::can not find the msg from database");
        }
    }

    /**
     * Compares canonical paths so "." and ".." segments and symbolic links are resolved before the
     * prefix test. Appending the separator stops a sibling such as "/cache2/a" from matching base
     * "/cache". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File file, String dirPath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Updates status and call state of the row with this fp. Call state 4 also records callTime
     * and decrements the conversation's unread count once: with count 3 and the flag false it
     * becomes 2 and the flag is set, so a repeated call with state 4 leaves it at 2. Unknown fp
     * does nothing.
     */
    public void modifyCallState(String fp, int status, int callState, String callTime) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "modifyCallState fp:" + fp + " state:" + callState + " and call_time is: " + callTime);
            userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), new WhereCondition[0]).build().forCurrentThread().unique();
            boolean isUpdateCallUnread = false;
            if (userSingleChatMessageBean != null) {
                userSingleChatMessageBean.setStatus(status);
                userSingleChatMessageBean.setCall_state(callState);
                if (callState == 4) {
                    userSingleChatMessageBean.setCall_time(callTime);
                    UserChatListBean userChatListBean = UserChatListHelper.getSingleton().getUserChatListBean(1, userSingleChatMessageBean.getFid());
                    if (userChatListBean != null) {
                        long unreadMsgCount = userChatListBean.getUnreadMsgCount();
                        isUpdateCallUnread = userChatListBean.getIs_update_call_unread();
                        LogUtil.d(TAG, "modifyCallState::modify database unread count and old count is: " + unreadMsgCount);
                        // The is_update_call_unread flag on the chat-list row is what prevents a
                        // second decrement for the same conversation; a count of 0 is never
                        // decremented.
                        if (unreadMsgCount > 0 && !isUpdateCallUnread) {
                            userChatListBean.setIs_update_call_unread(true);
                            userChatListBean.setUnreadMsgCount(unreadMsgCount - 1);
                            UserChatListHelper.getSingleton().updateData(userChatListBean);
                        }
                    } else {
                        LogUtil.d(TAG, "modifyCallState::modify database unread count error of data is null");
                    }
                }
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
                int fid = userSingleChatMessageBean.getFid();
                GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
                if (greendaoDataListener != null && this.QueryId == fid) {
                    LogUtil.d(TAG, "modifyCallState::modify chat page");
                    greendaoDataListener.CallSateChange(userSingleChatMessageBean);
                }
                // isUpdateCallUnread carries the flag's value read before this call, so it is
                // false when this invocation performed the decrement and true when an earlier one
                // had.
                UserChatListHelper.getSingleton().setCallReadStatus(1, fid, callState, isUpdateCallUnread);
            }
        }
    }

    /**
     * Marks every non-burn state-1 row of this fid owned by the signed-in user as state 5 in one
     * transaction, then tells the open chat and the chat list. Independently of whether any row
     * changed, the newest row is pushed to the chat list with the given offline flag and count
     * when showInChatList is true.
     */
    public void modifyMessageRead(int fid, boolean isOffline, boolean showInChatList, int offlineUnread) {
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "===modifyMessageRead=== fid is: " + fid + " and show_in_chatlist is: " + showInChatList + " and is_offline is: " + isOffline + " and offline_unread is: " + offlineUnread);
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(fid)), UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Is_burn.eq(false), UserSingleChatMessageBeanDao.Properties.State.eq(1)).build().forCurrentThread().list();
            // An empty result skips both notifications but still falls through to the chat-list
            // refresh below.
            if (list == null || list.size() <= 0) {
                LogUtil.d(TAG, "===modifyMessageRead=== list size is null");
            } else {
                LogUtil.d(TAG, "===modifyMessageRead=== list size is: " + list.size());
                for (int j = 0; j < list.size(); j++) {
                    if (!list.get(j).getIs_burn()) {
                        LogUtil.d(TAG, "===modifyMessageRead===handle normal read");
                        list.get(j).setState(5);
                    } else {
                        LogUtil.d(TAG, "===modifyMessageRead===not handle read of burn msg");
                    }
                }
                // One transaction for the whole list instead of one update per row.
                this.userSingleChatMessageBeanDao.updateInTx(list);
                if (this.greendaoDataListener != null && this.QueryId == fid) {
                    LogUtil.d(TAG, "===modifyMessageRead===show to chat");
                    this.greendaoDataListener.ReadChange(false, null);
                }
                UserChatListHelper.getSingleton().setReadStatus(1, fid, 5);
            }
            // getLastMessage returns the row with content decrypted in memory; the offline fields
            // set next are only on this object and are not saved to the message table here.
            UserSingleChatMessageBean lastMessage = getSingleton().getLastMessage(fid);
            if (lastMessage != null && showInChatList) {
                lastMessage.setIs_offline(isOffline);
                lastMessage.setUnread_offline_msg_num(offlineUnread);
                // Passed as a received-side entry (2) regardless of which side wrote the last
                // message.
                UserChatListHelper.getSingleton().InsertSingleData(2, this.greendaoDataListener != null && this.QueryId == fid, lastMessage);
            }
        }
    }

    /**
     * Handles the read mark for one burn message: the state-1 row with this fp is deleted when its
     * deleteTime is zero or less, otherwise kept with state 5. The screen and the chat list are
     * notified even when no row matched.
     */
    public void modifyBurnMessageRead(int fid, String fp) {
        LogUtil.d(TAG, "===modifyBurnMessageRead===");
        UserSingleChatMessageBean userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.State.eq(1)).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            LogUtil.d(TAG, "===modifyBurnMessageRead===in");
            int deleteTime = userSingleChatMessageBean.getDeleteTime();
            LogUtil.d(TAG, "===modifyBurnMessageRead===deleteTime is: " + deleteTime);
            if (deleteTime <= 0) {
                this.userSingleChatMessageBeanDao.delete(userSingleChatMessageBean);
            } else {
                userSingleChatMessageBean.setState(5);
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            }
        } else {
            LogUtil.d(TAG, "===modifyMessageRead=== list size is null");
        }
        GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
        if (greendaoDataListener != null && this.QueryId == fid) {
            greendaoDataListener.ReadChange(true, fp);
        }
        UserChatListHelper.getSingleton().setReadStatus(1, fid, 5);
        // Refreshes the chat-list entry of this fid with false as its last argument, unlike
        // modifyMessageRecallAll, which passes true.
        UserChatListHelper.getSingleton().RefreshJM(fid, 1, false);
    }

    /**
     * Progress from 0 inclusive to 1 exclusive puts the row in state 3; anything else, including
     * 1.0 or a negative value, puts it in state 2 and also sets the chat-list state to 5. Example:
     * 0.4 gives state 3, 1.0 gives state 2. Rows not found are ignored.
     */
    public void modifyMessageProgress(String fp, double progress) {
        LogUtil.d("modifyMessageProgress", "fp :" + fp + "  progress" + progress);
        UserSingleChatMessageBean userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), new WhereCondition[0]).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            int fid = userSingleChatMessageBean.getFid();
            if (progress < 1.0d && progress >= 0.0d) {
                userSingleChatMessageBean.setState(3);
            } else {
                userSingleChatMessageBean.setState(2);
                UserChatListHelper.getSingleton().setReadStatus(1, fid, 5);
            }
            userSingleChatMessageBean.setProgress(progress);
            this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener != null && this.QueryId == fid) {
                greendaoDataListener.DataProgress(userSingleChatMessageBean);
            }
        }
    }

    /**
     * Persists a row the caller already built, encrypting its content in place on the caller's
     * object, then notifies unless remainOffline. Nothing is stored when the friend for the row's
     * fid is unknown. Both callers in this file pass false for showInChat, so DataChange never
     * fires from them.
     */
    public void insertBuildedData(UserSingleChatMessageBean userSingleChatMessageBean, boolean showInChat, boolean remainOffline) {
        LogUtil.d(TAG, "insertBuildedData::show_in_chat is: " + showInChat + " and remain_offline is: " + remainOffline);
        int sourceType = userSingleChatMessageBean.getSourceType();
        int fid = userSingleChatMessageBean.getFid();
        // Without a friend record the chat list could not show this peer, so the row is dropped
        // rather than stored orphaned.
        if (UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid) == null) {
            LogUtil.d(TAG, "insertBuildedData::userinfo is null");
            return;
        }
        String content = userSingleChatMessageBean.getContent();
        // Same encrypt-or-keep-plain rule as insertData; content must therefore be plain text on
        // entry or it is encrypted twice.
        String encry = SqlEncryAndDecryUtils.getInstence().encry(content);
        if (!TextUtils.isEmpty(encry)) {
            LogUtil.d(TAG, "insertBuildedData::insert one msg encrycontent success");
            userSingleChatMessageBean.setContent(encry);
        } else {
            LogUtil.d(TAG, "insertBuildedData::insert one msg encrycontent error");
            userSingleChatMessageBean.setContent(content);
        }
        this.userSingleChatMessageBeanDao.insertOrReplace(userSingleChatMessageBean);
        // The chat list is updated even when the screen is skipped; the isInChat flag tells it
        // whether the conversation is open.
        if (!remainOffline) {
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener != null && this.QueryId == fid && showInChat) {
                greendaoDataListener.DataChange(userSingleChatMessageBean);
            }
            UserChatListHelper singleton = UserChatListHelper.getSingleton();
            GreendaoDataListener greendaoDataListener2 = this.greendaoDataListener;
            boolean isInChat = false;
            if (greendaoDataListener2 != null && this.QueryId == fid) {
                isInChat = true;
            }
            singleton.InsertSingleData(sourceType, isInChat, userSingleChatMessageBean);
        }
    }

    /**
     * Replaces a message with its recall notice. An existing row with the same fp is rewritten to
     * status 108 and state 0 with the recall content; otherwise a new row is built from the
     * incoming message, with fid and side taken from who sent it. The row is then stored through
     * insertBuildedData, and the object returned holds encrypted content.
     */
    public UserSingleChatMessageBean modifyMessageRecall(ChatMessageBean chatMessageBean, boolean remainOffline) {
        int uid = chatMessageBean.getUid();
        int toUid = chatMessageBean.getToUid();
        LogUtil.d(TAG, "modifyMessageRecall::modifyMessageRecall and query id is: " + this.QueryId + " and uid is: " + uid + " and to uid is: " + toUid + " and remain_offline is: " + remainOffline);
        String content = chatMessageBean.getContent();
        UserSingleChatMessageBean userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(chatMessageBean.getFp()), new WhereCondition[0]).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            LogUtil.d(TAG, "modifyMessageRecall::===query old msg=== and fid is: " + userSingleChatMessageBean.getFid());
            userSingleChatMessageBean.setStatus(108);
            // A recalled received message still in state 1 was counted as unread, so the
            // conversation's count drops by one, never below 0: 4 becomes 3, 0 stays 0.
            if (userSingleChatMessageBean.getSourceType() == 2 && userSingleChatMessageBean.getState() == 1) {
                UserChatListBean userChatListBean = UserChatListHelper.getSingleton().getUserChatListBean(1, userSingleChatMessageBean.getFid());
                if (userChatListBean != null) {
                    UserChatListHelper.getSingleton().SetUnreadtoCount(1, userSingleChatMessageBean.getFid(), userChatListBean.getUnreadMsgCount() > 0 ? (int) (userChatListBean.getUnreadMsgCount() - 1) : 0);
                }
            }
            userSingleChatMessageBean.setContent(content);
            userSingleChatMessageBean.setState(0);
            // The recall notice itself is never a burn message, whatever the original was.
            userSingleChatMessageBean.setIs_burn(false);
            userSingleChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
            userSingleChatMessageBean.setIs_offline(chatMessageBean.isIs_off_line());
            userSingleChatMessageBean.setActualTime(userSingleChatMessageBean.getActualTime());
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener == null || this.QueryId != userSingleChatMessageBean.getFid()) {
                LogUtil.d(TAG, "modifyMessageRecall::===greendaoDataListener is nul===");
            } else {
                greendaoDataListener.RevokeChange(userSingleChatMessageBean, content);
            }
        } else {
            LogUtil.d(TAG, "modifyMessageRecall::===can not query old msg===");
            UserSingleChatMessageBean userSingleChatMessageBean2 = new UserSingleChatMessageBean();
            userSingleChatMessageBean2.setStatus(108);
            userSingleChatMessageBean2.setContent(content);
            userSingleChatMessageBean2.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
            userSingleChatMessageBean2.setIs_offline(chatMessageBean.isIs_off_line());
            userSingleChatMessageBean2.setActualTime(chatMessageBean.getTime());
            // A recall sent by the peer makes a received-side row for the sender's uid; one sent
            // by this user makes a sender-side row for the recipient.
            if (uid != SPUserUtils.getInstance().getUid()) {
                userSingleChatMessageBean2.setFid(uid);
                userSingleChatMessageBean2.setSourceType(2);
                UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
                if (userFriendsInfoBean != null) {
                    LogUtil.d(TAG, "modifyMessageRecall::set friend id");
                    userSingleChatMessageBean2.setFriendID(userFriendsInfoBean.getFp());
                }
            } else {
                userSingleChatMessageBean2.setFid(toUid);
                userSingleChatMessageBean2.setSourceType(1);
            }
            userSingleChatMessageBean2.setFp(chatMessageBean.getFp());
            userSingleChatMessageBean2.setMUid(SPUserUtils.getInstance().getUid());
            userSingleChatMessageBean2.setState(0);
            GreendaoDataListener greendaoDataListener2 = this.greendaoDataListener;
            if (greendaoDataListener2 == null || this.QueryId != userSingleChatMessageBean2.getFid()) {
                LogUtil.d(TAG, "modifyMessageRecall::===query null and greendaoDataListener is nul===");
            } else {
                greendaoDataListener2.RevokeChange(userSingleChatMessageBean2, content);
            }
            userSingleChatMessageBean = userSingleChatMessageBean2;
        }
        // The listener was notified above before the row is written, and insertBuildedData may
        // still drop the row if the friend record is missing.
        insertBuildedData(userSingleChatMessageBean, false, remainOffline);
        return userSingleChatMessageBean;
    }

    /**
     * Recalls a whole conversation up to the incoming message time: deletes every row of the
     * signed-in user for that peer with ActualTime at or before the time, and the matching
     * split-file records. When the peer initiated it, a status-13 notice row is added. Returns the
     * notice, or an empty bean when this user initiated it.
     */
    public UserSingleChatMessageBean modifyMessageRecallAll(ChatMessageBean chatMessageBean, boolean remainOffline) {
        LogUtil.d(TAG, "modifyMessageRecallAll");
        UserSingleChatMessageBean userSingleChatMessageBean = new UserSingleChatMessageBean();
        int uid = chatMessageBean.getUid();
        int toUid = chatMessageBean.getToUid();
        boolean isFromMe = uid == SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "modifyMessageRecallAll::from is: " + uid + " and to_uid is: " + toUid + " and me state is: " + isFromMe + " and remain_offline is: " + remainOffline);
        // From here uid always means the peer, so the query, the chat-list calls and the listener
        // check all use the peer's id.
        if (isFromMe) {
            uid = toUid;
        }
        synchronized (this.userSingleChatMessageBeanDao) {
            // The le bound keeps messages newer than the recall time; a row stamped exactly at the
            // recall time is deleted.
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.ActualTime.le(chatMessageBean.getTime()), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(uid))).build().forCurrentThread().list();
            this.userSingleChatMessageBeanDao.deleteInTx(list);
            for (UserSingleChatMessageBean userSingleChatMessageBean2 : list) {
                UserSplitFileHelper.getInstence().deleteDataByFp(userSingleChatMessageBean2.getFp());
            }
            // The chat-list entry is refreshed before the notice is inserted, so the entry is
            // rebuilt again when insertBuildedData adds the notice.
            UserChatListHelper.getSingleton().RefreshJM(uid, 1, true);
            LogUtil.d(TAG, "modifyMessageRecallAll::delete all data");
        }
        if (!isFromMe) {
            UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
            String fp;
            // A missing peer gets a temporary friend record built from the message, because
            // insertBuildedData otherwise refuses the notice.
            if (userFriendsInfoBean == null) {
                LogUtil.d(TAG, "modifyMessageRecallAll::user info is null and build a temp");
                fp = UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(chatMessageBean));
            } else {
                fp = userFriendsInfoBean.getFp();
            }
            // The recalled messages no longer exist, so the conversation's unread count is reset
            // to 0 before the notice is added.
            UserChatListHelper.getSingleton().SetUnreadtoCount(1, uid, 0);
            userSingleChatMessageBean.setFriendID(fp);
            userSingleChatMessageBean.setContent(chatMessageBean.getContent());
            userSingleChatMessageBean.setMUid(SPUserUtils.getInstance().getUid());
            userSingleChatMessageBean.setState(5);
            userSingleChatMessageBean.setActualTime(chatMessageBean.getTime());
            userSingleChatMessageBean.setSourceType(2);
            userSingleChatMessageBean.setStatus(13);
            userSingleChatMessageBean.setFp(chatMessageBean.getFp());
            userSingleChatMessageBean.setFid(uid);
            userSingleChatMessageBean.setIsShowTime(true);
            userSingleChatMessageBean.setIs_offline(chatMessageBean.isIs_off_line());
            userSingleChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
            LogUtil.d(TAG, "modifyMessageRecallAll add one data isOffLine:" + chatMessageBean.isIs_off_line() + " offLine unread num:" + chatMessageBean.getUnread_offline_msg_num());
            insertBuildedData(userSingleChatMessageBean, false, remainOffline);
        }
        GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
        if (greendaoDataListener != null && this.QueryId == uid) {
            greendaoDataListener.RevokeAllChange();
        }
        return userSingleChatMessageBean;
    }

    /**
     * Newest row for this fid by ActualTime, or null. Content is decrypted on the returned object
     * only when both the stored and decrypted values are non-empty; the table keeps the encrypted
     * value.
     */
    public UserSingleChatMessageBean getLastMessage(int fid) {
        UserSingleChatMessageBean userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(fid))).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).limit(1).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            String content = userSingleChatMessageBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(TAG, "get last msg before decry is: " + content);
                String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
                if (!TextUtils.isEmpty(decry)) {
                    userSingleChatMessageBean.setContent(decry);
                }
            }
        }
        return userSingleChatMessageBean;
    }

    /**
     * Like getLastMessage but considers only rows with SourceType other than 1 and Chat_type other
     * than 4. Returns null when no row qualifies; the empty-string default keeps the decryption
     * branch from touching a null row.
     */
    public UserSingleChatMessageBean getLastMessageWithOutBroadCast(int fid) {
        UserSingleChatMessageBean userSingleChatMessageBean = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(fid)), UserSingleChatMessageBeanDao.Properties.SourceType.notEq(1), UserSingleChatMessageBeanDao.Properties.Chat_type.notEq(4)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).limit(1).build().forCurrentThread().unique();
        String content = userSingleChatMessageBean != null ? userSingleChatMessageBean.getContent() : "";
        if (!TextUtils.isEmpty(content)) {
            LogUtil.d(TAG, "get last msg before decry is: " + content);
            String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (!TextUtils.isEmpty(decry)) {
                userSingleChatMessageBean.setContent(decry);
            }
        }
        return userSingleChatMessageBean;
    }

    /**
     * Blank fp returns null without querying; insertData relies on this, so messages with a blank
     * fp skip the duplicate check.
     */
    public UserSingleChatMessageBean getOneMessage(String fp) {
        if (TextUtils.isEmpty(fp)) {
            return null;
        }
        return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp), new WhereCondition[0]).build().forCurrentThread().unique();
    }

    /**
     * Status-0 rows across every conversation of the signed-in user, newest first; offset and
     * limit page through them, e.g. offset 20 with limit 20 gives rows 21 to 40.
     */
    public List<UserSingleChatMessageBean> getMessage(int offset, int limit) {
        return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Status.eq(0)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).offset(offset).limit(limit).build().forCurrentThread().list();
    }

    /**
     * One page of a conversation, newest first; the offset is pageNumber times pageSize, so page 2
     * of size 20 covers rows 41 to 60. A non-numeric fid or any query error is reported to
     * Crashlytics and yields null, so callers must handle null as well as an empty list.
     */
    public List<UserSingleChatMessageBean> getData(String fid, int pageNumber, int pageSize) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(Integer.parseInt(fid)))).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).offset(pageNumber * pageSize).limit(pageSize).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Entire conversation newest first without paging; same null-on-error behaviour as getData,
     * including for a non-numeric fid.
     */
    public List<UserSingleChatMessageBean> getAllData(String fid) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(Integer.parseInt(fid)))).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Plain write of a caller-modified row; no listener or chat-list notification, and content is
     * written as given, so it must already be in its stored form.
     */
    public void upData(UserSingleChatMessageBean userSingleChatMessageBean) {
        GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao().update(userSingleChatMessageBean);
    }

    /**
     * Same write as upData followed by UpdateData when this row's conversation is open.
     */
    public void upDataToChangeUI(UserSingleChatMessageBean userSingleChatMessageBean) {
        int fid = userSingleChatMessageBean.getFid();
        GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao().update(userSingleChatMessageBean);
        GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
        if (greendaoDataListener != null && this.QueryId == fid) {
            greendaoDataListener.UpdateData(userSingleChatMessageBean);
        }
    }

    /**
     * Like getData but limited to status-0 rows, with the same paging arithmetic and null-on-error
     * result.
     */
    public List<UserSingleChatMessageBean> getWordData(String fid, int pageNumber, int pageSize) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(Integer.parseInt(fid))), UserSingleChatMessageBeanDao.Properties.Status.eq(0)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).offset(pageNumber * pageSize).limit(pageSize).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Finds the friend record for a message's peer. Fid 0 or a message with isKf set goes straight
     * to the friend table and gets a placeholder (random UUID fp, status 3) when absent. Other
     * fids use the cache, then the table, caching table hits. For received messages the stored
     * nickname and avatar are overwritten with the message's values when they differ. Returns null
     * only when the table has no record.
     */
    private UserFriendsInfoBean updatedFriend(int sourceType, int fid, ChatMessageBean chatMessageBean) {
        String urlPath = chatMessageBean.getUrlPath();
        String nickname = chatMessageBean.getNickname();
        boolean isKf = chatMessageBean.isKf();
        LogUtil.d(TAG, "updatedFriend::isKf is: " + isKf + " and fid is: " + fid);
        String str = "";
        // Empty or null incoming values become "" so the equals comparisons below never see null.
        if (TextUtils.isEmpty(urlPath)) {
            urlPath = str;
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = str;
        }
        // These fids bypass the cache and the nickname/avatar refresh; the placeholder is written
        // straight through the session's friend DAO.
        if (fid == 0 || isKf) {
            UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
            if (userFriendsInfoBean == null) {
                LogUtil.d(TAG, "updatedFriend::1===user info is null and create it");
                userFriendsInfoBean = new UserFriendsInfoBean();
                userFriendsInfoBean.setFp(UUIDGenerator.getUUID());
                LogUtil.d(TAG, "updatedFriend::1===user info is null and create it new fp is: " + userFriendsInfoBean.getFp());
                if (fid != 0) {
                    userFriendsInfoBean.setFid(fid);
                } else {
                    userFriendsInfoBean.setFid(0);
                }
                userFriendsInfoBean.setNickname(nickname);
                userFriendsInfoBean.setAvatar(urlPath);
                userFriendsInfoBean.setMUid(SPUserUtils.getInstance().getUid());
                userFriendsInfoBean.setStatus(3);
                GreenDaoHelper.getSingleTon().getmDaoSession().getUserFriendsInfoBeanDao().insertOrReplace(userFriendsInfoBean);
            } else {
                LogUtil.d(TAG, "updatedFriend::1===user info not null and fp is: " + userFriendsInfoBean.getFp());
            }
            return userFriendsInfoBean;
        }
        UserFriendsInfoBean cachedFriend = this.friendInfoMaps.get(fid);
        if (cachedFriend != null) {
            LogUtil.d(TAG, "updatedFriend::2===find user info in cache map and fid is: " + fid + " and fp is: " + cachedFriend.getFp());
            // Sender-side messages carry this user's own profile, so they must not overwrite the
            // peer's stored nickname and avatar.
            if (sourceType == 1) {
                LogUtil.d(TAG, "updatedFriend::2===it is sender and");
                return cachedFriend;
            }
            String avatar = cachedFriend.getAvatar();
            String nickname2 = cachedFriend.getNickname();
            if (TextUtils.isEmpty(avatar)) {
                avatar = str;
            }
            // str switches from its "" default to the stored nickname here; a null stored nickname
            // therefore compares as "". Example: incoming "Ann" against stored null compares "Ann"
            // with "" and triggers an update.
            if (!TextUtils.isEmpty(nickname2)) {
                str = nickname2;
            }
            // The cached object is mutated in place before being saved, so the cache and the table
            // agree afterwards.
            if (!urlPath.equals(avatar) || !nickname.equals(str)) {
                cachedFriend.setNickname(nickname);
                cachedFriend.setAvatar(urlPath);
                UserFriendsHelper.getSingleton().insertOrUpdateContactList(cachedFriend);
            }
            LogUtil.d(TAG, "updatedFriend::2==>newNickName:" + nickname + "==>old nickName:" + str + "==>newAvatar:" + urlPath + "==>oldAvatar:" + avatar);
            LogUtil.d(TAG, "updatedFriend::2===find user info in cache map and update info and fp is：" + cachedFriend.getFp());
            return cachedFriend;
        }
        LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and put it fid is: " + fid);
        UserFriendsInfoBean storedFriend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
        if (storedFriend != null) {
            // Cached before the side check, so sender-side messages also fill the cache.
            this.friendInfoMaps.put(fid, storedFriend);
            LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and put it complete fp is: " + storedFriend.getFp());
            if (sourceType == 1) {
                LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and it is sender");
                return storedFriend;
            }
            String avatar2 = storedFriend.getAvatar();
            String nickname3 = storedFriend.getNickname();
            if (TextUtils.isEmpty(avatar2)) {
                avatar2 = str;
            }
            if (!TextUtils.isEmpty(nickname3)) {
                str = nickname3;
            }
            if (!urlPath.equals(avatar2) || !nickname.equals(str)) {
                storedFriend.setNickname(nickname);
                storedFriend.setAvatar(urlPath);
                UserFriendsHelper.getSingleton().insertOrUpdateContactList(storedFriend);
            }
            LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and update info and fp is: " + storedFriend.getFp());
            return storedFriend;
        }
        LogUtil.d(TAG, "updatedFriend::3===user info is null");
        return storedFriend;
    }

    /**
     * Builds the helper bean for a call record around a new ChatMessageBean stamped with fp and
     * the current time. isSelf makes this user the sender with profile data from SPUserUtils and
     * sourceType 1. Otherwise the peer is the sender with sourceType 2, its identity taken from
     * the friend table, else from chatMessageBean, else just fid. Show-time is off, state 5 and
     * chat type 1.
     */
    private ChatMessageHelperBean AssemblyCommonParameters(boolean isSelf, int fid, String fp, ChatMessageBean chatMessageBean) {
        int uid = SPUserUtils.getInstance().getUid();
        ChatMessageHelperBean chatMessageHelperBean = new ChatMessageHelperBean();
        ChatMessageBean callBean = new ChatMessageBean();
        if (isSelf) {
            callBean.setUid(uid);
            callBean.setToUid(fid);
            callBean.setNickname(SPUserUtils.getInstance().getNickName());
            callBean.setUrlPath(SPUserUtils.getInstance().getAvatar());
            callBean.setBestNum(SPUserUtils.getInstance().isBestNum());
            chatMessageHelperBean.setSourceType(1);
        } else {
            UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
            if (userFriendsInfoBean != null) {
                String nickname = userFriendsInfoBean.getNickname();
                String remark = userFriendsInfoBean.getRemark();
                callBean.setUid(fid);
                callBean.setToUid(uid);
                callBean.setNickname(nickname);
                callBean.setBestNum(userFriendsInfoBean.getIsBestNum());
                callBean.setRemark(remark);
                callBean.setUrlPath(userFriendsInfoBean.getAvatar());
            } else {
                LogUtil.d(TAG, "AssemblyCommonParameters::user info is null and use offline data");
                // When neither a friend record nor chatMessageBean is available, only the uid is
                // known; nickname, avatar and remark stay unset.
                if (chatMessageBean != null) {
                    callBean.setUid(chatMessageBean.getUid());
                    callBean.setNickname(chatMessageBean.getNickname());
                    callBean.setBestNum(chatMessageBean.isBestNum());
                    callBean.setRemark(chatMessageBean.getRemark());
                    callBean.setUrlPath(chatMessageBean.getUrlPath());
                } else {
                    LogUtil.d(TAG, "AssemblyCommonParameters::user info is null and offline data is null");
                    callBean.setUid(fid);
                }
                callBean.setToUid(uid);
            }
            chatMessageHelperBean.setSourceType(2);
        }
        callBean.setFp(fp);
        callBean.setTime(TimeUtils.getCurrentTime());
        // The unread offline count is the one field copied from chatMessageBean in both
        // directions.
        if (chatMessageBean != null) {
            int unread_offline_msg_num = chatMessageBean.getUnread_offline_msg_num();
            LogUtil.d(TAG, "AssemblyCommonParameters::set offline unread is: " + unread_offline_msg_num);
            callBean.setUnread_offline_msg_num(unread_offline_msg_num);
        }
        chatMessageHelperBean.setShowTime(false);
        chatMessageHelperBean.setState(5);
        chatMessageHelperBean.setChatType(1);
        chatMessageHelperBean.setChatMessageBean(callBean);
        return chatMessageHelperBean;
    }

    /**
     * Received rows of one status with deleteTime 0 for the signed-in user, newest first; errors
     * are reported to Crashlytics and yield null.
     */
    public List<UserSingleChatMessageBean> getFileList(int status) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Status.eq(Integer.valueOf(status)), UserSingleChatMessageBeanDao.Properties.DeleteTime.eq(0), UserSingleChatMessageBeanDao.Properties.SourceType.eq(2)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Moves every sender-side row still in state 3 to state 2 in one transaction; the same pair of
     * values modifyMessageProgress uses for unfinished and finished progress. Exceptions are
     * printed and swallowed.
     */
    public void checkSendFailMsgState() {
        LogUtil.d(TAG, "=====checkSendFailMsgState=====");
        try {
            if (this.userSingleChatMessageBeanDao == null) {
                return;
            }
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.SourceType.eq(1), UserSingleChatMessageBeanDao.Properties.State.eq(3)).build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                for (UserSingleChatMessageBean userSingleChatMessageBean : list) {
                    userSingleChatMessageBean.setState(2);
                }
                this.userSingleChatMessageBeanDao.updateInTx(list);
                LogUtil.d(TAG, "checkSendFailMsgState::update all send fail msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets TimeMsg_download_status from 1 to 0 on all received rows of the signed-in user in one
     * transaction; nothing happens when the DAO is null or no row matches, and exceptions are
     * printed and swallowed.
     */
    public void checkDonwloadTimeMsgFailState() {
        LogUtil.d(TAG, "=====checkDonwloadTimeMsgFailState=====");
        try {
            if (this.userSingleChatMessageBeanDao == null) {
                return;
            }
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.SourceType.eq(2), UserSingleChatMessageBeanDao.Properties.TimeMsg_download_status.eq(1)).build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                for (UserSingleChatMessageBean userSingleChatMessageBean : list) {
                    userSingleChatMessageBean.setTimeMsg_download_status(0);
                }
                this.userSingleChatMessageBeanDao.updateInTx(list);
                LogUtil.d(TAG, "checkDonwloadTimeMsgFailState::update all send fail msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
