package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;

import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.TempChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;

import java.util.List;

/**
 * 临时会话消息
 * Stores the messages of temporary (stranger) chats. Content is kept encrypted with
 * SqlEncryAndDecryUtils, as for the single chat; the listener of the open chat screen gets the
 * plain text. Each stored message also updates the chat's row in TempChatListHelper.
 */
public class TempChatMessageHelper {
    private static final String TAG = "TempChatMessageHelper";
    private static TempChatMessageHelper tempChatMessageHelper;
    private GreenDaoDataListener greenDaoDataListener;
    private int QueryId = -1;
    private TempChatMessageBeanDao tempChatMessageBeanDao = null;

    /**
     * Implemented by the temporary chat screen. Every callback carries the message with its
     * content in plain text, and may come from any thread.
     */
    public interface GreenDaoDataListener {
        void DataChange(TempChatMessageBean tempChatMessageBean);

        void StateChange(TempChatMessageBean tempChatMessageBean);

        void CallSateChange(TempChatMessageBean tempChatMessageBean);

        void DataProgress(TempChatMessageBean tempChatMessageBean);
    }

    public static TempChatMessageHelper getSingleton() {
        synchronized (TempChatMessageHelper.class) {
            if (tempChatMessageHelper == null) {
                tempChatMessageHelper = new TempChatMessageHelper();
            }
        }
        return tempChatMessageHelper;
    }

    public TempChatMessageHelper() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session != null) {
            this.tempChatMessageBeanDao = session.getTempChatMessageBeanDao();
        }
    }

    /**
     * queryId is the uid of the stranger whose chat is on screen; only that chat's changes are
     * passed to the listener.
     */
    public void setGreenDaoDataListener(int queryId, GreenDaoDataListener listener) {
        this.greenDaoDataListener = listener;
        this.QueryId = queryId;
    }

    public void removeGreenDaoDataListener() {
        this.greenDaoDataListener = null;
        this.QueryId = -1;
    }

    private boolean isShowing(int fid) {
        return this.greenDaoDataListener != null && this.QueryId == fid;
    }

    /**
     * Stores messages as they are (content already encrypted), replacing rows with the same fp.
     * Used for the remaining offline messages, which do not touch the chat list.
     */
    public synchronized void insertList(List<TempChatMessageBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            synchronized (this.tempChatMessageBeanDao) {
                this.tempChatMessageBeanDao.insertOrReplaceInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "insertList::insert error, size is: " + list.size());
        }
    }

    /**
     * Builds and stores a call record. isSelf tells whether the current user started the call
     * (then fid is the callee), isOffline and remainOffline are as for insertData, status is the
     * message status, callState the call state, showInChatList whether an offline record shows
     * in the chat list, content the record's text and chatMessageBean the received message the
     * record comes from (may be null), which gives the peer's name and avatar and the offline
     * unread count.
     */
    public synchronized TempChatMessageBean insertCallData(boolean isSelf, boolean isOffline, boolean remainOffline, String fp, int fid, int status, int callState, boolean showInChatList, String content, ChatMessageBean chatMessageBean) {
        LogUtil.d(TAG, "insertCallData::offline is: " + isOffline + " and status is: " + status + " and fid is: " + fid + " and remain_offline is: " + remainOffline);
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
            callBean.setUid(fid);
            callBean.setToUid(uid);
            TempChatListBean tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(fid);
            if (chatMessageBean != null && !TextUtils.isEmpty(chatMessageBean.getNickname())) {
                callBean.setNickname(chatMessageBean.getNickname());
                callBean.setUrlPath(chatMessageBean.getUrlPath());
                callBean.setBestNum(chatMessageBean.isBestNum());
            } else if (tempChatListBean != null) {
                callBean.setNickname(tempChatListBean.getNickName());
                callBean.setUrlPath(tempChatListBean.getUserAvatar());
                callBean.setBestNum(tempChatListBean.getIsBestNum());
            }
            chatMessageHelperBean.setSourceType(2);
        }
        if (chatMessageBean != null) {
            callBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
        }
        callBean.setFp(fp);
        callBean.setTime(TimeUtils.getCurrentTime());
        callBean.setStatus(status);
        callBean.setShow_in_chatlist(showInChatList);
        callBean.setContent(content);
        chatMessageHelperBean.setShowTime(false);
        chatMessageHelperBean.setState(5);
        chatMessageHelperBean.setChatType(1);
        chatMessageHelperBean.setCall_state(callState);
        chatMessageHelperBean.setIs_remain_offline(remainOffline);
        chatMessageHelperBean.setChatMessageBean(callBean);
        return insertData(isOffline, chatMessageHelperBean);
    }

    /**
     * Stores one message of a temporary chat. A message whose fp is already stored is skipped and
     * null is returned. With is_remain_offline set the message is only built (content encrypted)
     * and returned, for a later insertList. Otherwise it is stored, shown on the open chat screen
     * and put on the temporary chat list unless it is an offline message not meant for the list.
     */
    public synchronized TempChatMessageBean insertData(boolean isOffline, ChatMessageHelperBean chatMessageHelperBean) {
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        String fp = chatMessageBean.getFp();
        if (getOneMessage(fp) != null) {
            LogUtil.d(TAG, "insertData::repeat msg and fp is: " + fp);
            return null;
        }
        int sourceType = chatMessageHelperBean.getSourceType();
        int fid = sourceType == 1 ? chatMessageBean.getToUid() : chatMessageBean.getUid();
        TempChatMessageBean tempChatMessageBean = new TempChatMessageBean();
        tempChatMessageBean.setFp(fp);
        tempChatMessageBean.setMUid(SPUserUtils.getInstance().getUid());
        tempChatMessageBean.setFid(fid);
        tempChatMessageBean.setSourceType(sourceType);
        tempChatMessageBean.setStatus(chatMessageBean.getStatus());
        tempChatMessageBean.setActualTime(chatMessageBean.getTime());
        tempChatMessageBean.setIsShowTime(chatMessageHelperBean.isShowTime());
        tempChatMessageBean.setCall_state(chatMessageHelperBean.getCall_state());
        tempChatMessageBean.setIs_offline(isOffline);
        tempChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
        tempChatMessageBean.setNickName(chatMessageBean.getNickname());
        tempChatMessageBean.setAvatar(chatMessageBean.getUrlPath());
        tempChatMessageBean.setDownload_status(0);
        tempChatMessageBean.setVoice_download_status(0);
        // A received message keeps the bean's default state 1 (not yet read).
        if (sourceType == 1) {
            tempChatMessageBean.setLocalPath(chatMessageHelperBean.getLocalpath());
            tempChatMessageBean.setState(chatMessageHelperBean.getState());
        }
        String content = chatMessageBean.getContent();
        tempChatMessageBean.setContent(encry(content));
        LogUtil.d(TAG, "insertData::fid is: " + fid + " and offline is: " + isOffline + " and sourceType is: " + sourceType + " and fp is: " + fp);
        if (chatMessageHelperBean.isIs_remain_offline()) {
            LogUtil.d(TAG, "insertData::handle remain offline");
            return tempChatMessageBean;
        }
        synchronized (this.tempChatMessageBeanDao) {
            this.tempChatMessageBeanDao.insertOrReplace(tempChatMessageBean);
        }
        if (!isOffline || chatMessageBean.isShow_in_chatlist()) {
            TempChatListHelper.getSingleton().insertData(plain(tempChatMessageBean), isShowing(fid));
        }
        if (isShowing(fid)) {
            this.greenDaoDataListener.DataChange(plain(tempChatMessageBean));
        }
        return tempChatMessageBean;
    }

    /**
     * Stores a message built by the caller (content in plain text; it is encrypted here) and
     * replaces a row with the same fp. Unless remainOffline is set, the chat list is updated and,
     * when showInChat is set, the open chat screen gets the message.
     */
    public void insertBuildData(TempChatMessageBean tempChatMessageBean, boolean showInChat, boolean remainOffline) {
        LogUtil.d(TAG, "insertBuildData::show_in_chat is: " + showInChat + " and remain_offline is: " + remainOffline);
        String content = tempChatMessageBean.getContent();
        tempChatMessageBean.setContent(encry(content));
        synchronized (this.tempChatMessageBeanDao) {
            this.tempChatMessageBeanDao.insertOrReplace(tempChatMessageBean);
        }
        if (!remainOffline) {
            int fid = tempChatMessageBean.getFid();
            TempChatListHelper.getSingleton().insertData(plain(tempChatMessageBean), isShowing(fid));
            if (showInChat && isShowing(fid)) {
                this.greenDaoDataListener.DataChange(plain(tempChatMessageBean));
            }
        }
    }

    /**
     * Sets the send state of a message (1 sent, 2 failed, 3 sending, 5 read); a read message
     * keeps its state. State 1 also completes its progress.
     */
    public void modifyMessageState(String fp, int state) {
        TempChatMessageBean tempChatMessageBean;
        synchronized (this.tempChatMessageBeanDao) {
            LogUtil.d(TAG, "modifyMessageState fp:" + fp + " state:" + state);
            tempChatMessageBean = getOneMessage(fp);
            if (tempChatMessageBean == null) {
                LogUtil.d(TAG, "modifyMessageState::can not find the msg from database");
                return;
            }
            if (tempChatMessageBean.getState() == 5) {
                LogUtil.d(TAG, "modifyMessageState::read state needs no change");
                return;
            }
            tempChatMessageBean.setState(state);
            if (state == 1) {
                tempChatMessageBean.setProgress(1.0d);
            }
            this.tempChatMessageBeanDao.update(tempChatMessageBean);
        }
        TempChatListHelper.getSingleton().setSendState(tempChatMessageBean);
        GreenDaoDataListener listener = this.greenDaoDataListener;
        if (listener != null && this.QueryId == tempChatMessageBean.getFid()) {
            listener.StateChange(plain(tempChatMessageBean));
        }
    }

    /**
     * The stored message with this fp (content as stored, encrypted), or null.
     */
    public TempChatMessageBean getOneMessage(String fp) {
        if (TextUtils.isEmpty(fp)) {
            return null;
        }
        return this.tempChatMessageBeanDao.queryBuilder().where(
                TempChatMessageBeanDao.Properties.Fp.eq(fp),
                TempChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()))
                .build().forCurrentThread().unique();
    }

    /**
     * Deletes the message with this fp and the file chunks kept for it. Returns whether it
     * existed.
     */
    public boolean deletOneMessage(String fp) {
        TempChatMessageBean tempChatMessageBean = getOneMessage(fp);
        if (tempChatMessageBean == null) {
            return false;
        }
        this.tempChatMessageBeanDao.delete(tempChatMessageBean);
        UserSplitFileHelper.getInstence().deleteDataByFp(fp);
        return true;
    }

    /**
     * Writes the message back as it is; the caller must pass the content as stored.
     */
    public void upData(TempChatMessageBean tempChatMessageBean) {
        if (tempChatMessageBean == null) {
            return;
        }
        this.tempChatMessageBeanDao.update(tempChatMessageBean);
    }

    /**
     * One page of the chat with fid strictly older than time, newest first: the offset is
     * pageNumber * pageSize rows. Content as stored (encrypted).
     */
    public List<TempChatMessageBean> getData(int fid, long time, int pageNumber, int pageSize) {
        try {
            return this.tempChatMessageBeanDao.queryBuilder().where(
                    TempChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    TempChatMessageBeanDao.Properties.Fid.eq(fid),
                    TempChatMessageBeanDao.Properties.ActualTime.lt(time))
                    .orderDesc(TempChatMessageBeanDao.Properties.ActualTime)
                    .offset(pageNumber * pageSize)
                    .limit(pageSize)
                    .build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every message of the chat with fid at or after time (a history position), newest first.
     */
    public List<TempChatMessageBean> getData(int fid, long time) {
        try {
            return this.tempChatMessageBeanDao.queryBuilder().where(
                    TempChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    TempChatMessageBeanDao.Properties.Fid.eq(fid),
                    TempChatMessageBeanDao.Properties.ActualTime.ge(time))
                    .orderDesc(TempChatMessageBeanDao.Properties.ActualTime)
                    .build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String encry(String content) {
        String encry = SqlEncryAndDecryUtils.getInstence().encry(content);
        return TextUtils.isEmpty(encry) ? content : encry;
    }

    /**
     * A copy of a stored message with its content decrypted, for the screen.
     */
    private static TempChatMessageBean plain(TempChatMessageBean bean) {
        String content = bean.getContent();
        String decry = TextUtils.isEmpty(content) ? content : SqlEncryAndDecryUtils.getInstence().decry(content);
        if (TextUtils.isEmpty(decry)) {
            decry = content;
        }
        return new TempChatMessageBean(bean.getFp(), bean.getMUid(), bean.getFid(), bean.getSourceType(), decry,
                bean.getLocalPath(), bean.getStatus(), bean.getState(), bean.getProgress(), bean.getIsShowTime(),
                bean.getActualTime(), bean.getCall_state(), bean.getCall_time(), bean.getIs_offline(),
                bean.getUnread_offline_msg_num(), bean.getDownload_status(), bean.getNickName(), bean.getAvatar(),
                bean.getVoice_download_status());
    }
}
