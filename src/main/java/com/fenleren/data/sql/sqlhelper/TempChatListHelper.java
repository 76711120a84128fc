package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.TempChatListBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;

import java.util.List;

/**
 * 临时会话列表
 * One TempChatListBean row per stranger (queryId = the other user's uid) and logged-in user
 * (mUid). The row keeps the peer's nickname and avatar, the last message time and text, the send
 * state of the last own message, the unread count and the draft.
 */
public class TempChatListHelper {
    private static final String TAG = "TempChatListHelper";
    private static TempChatListHelper tempChatListHelper;
    private TempChatListBeanDao tempChatListBeanDao = null;

    public static TempChatListHelper getSingleton() {
        synchronized (TempChatListHelper.class) {
            if (tempChatListHelper == null) {
                tempChatListHelper = new TempChatListHelper();
            }
        }
        return tempChatListHelper;
    }

    public TempChatListHelper() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session != null) {
            this.tempChatListBeanDao = session.getTempChatListBeanDao();
        }
    }

    /**
     * The row of the current user's temporary chat with queryId, or null when there is none.
     */
    public TempChatListBean getTempChatListBean(int queryId) {
        try {
            List<TempChatListBean> list = this.tempChatListBeanDao.queryBuilder().where(
                    TempChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    TempChatListBeanDao.Properties.QueryId.eq(queryId))
                    .orderDesc(TempChatListBeanDao.Properties.OldMessageTime)
                    .build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every temporary chat of the current user, newest message first.
     */
    public List<TempChatListBean> getAllTempChatList() {
        try {
            return this.tempChatListBeanDao.queryBuilder().where(
                    TempChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()))
                    .orderDesc(TempChatListBeanDao.Properties.OldMessageTime)
                    .build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the text the input box left in ServerMessageUtils as the draft of this chat, then
     * clears it there so it is not saved again for the next chat opened. An empty text clears
     * the stored draft. A chat without a row gets one only when there is a draft to keep.
     */
    public void updateDraft(int queryId) {
        String draftStr = UserChatListHelper.takeDraft();
        LogUtil.d(TAG, "updateDraft::queryId is: " + queryId + " and draft length is: " + draftStr.length());
        try {
            synchronized (this.tempChatListBeanDao) {
                TempChatListBean tempChatListBean = getTempChatListBean(queryId);
                if (tempChatListBean == null) {
                    if (TextUtils.isEmpty(draftStr)) {
                        return;
                    }
                    tempChatListBean = newRow(queryId);
                    tempChatListBean.setDraftStr(draftStr);
                    this.tempChatListBeanDao.insert(tempChatListBean);
                } else {
                    tempChatListBean.setDraftStr(draftStr);
                    this.tempChatListBeanDao.update(tempChatListBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the unread count of this chat. Nothing happens when the chat has no row.
     */
    public void SetUnreadToCount(int queryId, int count) {
        try {
            synchronized (this.tempChatListBeanDao) {
                TempChatListBean tempChatListBean = getTempChatListBean(queryId);
                if (tempChatListBean == null) {
                    LogUtil.d(TAG, "SetUnreadToCount::no chat of queryId " + queryId);
                    return;
                }
                tempChatListBean.setUnreadMsgCount(Math.max(count, 0));
                this.tempChatListBeanDao.update(tempChatListBean);
                UserChatListHelper.getSingleton().notifyChange(tempChatListBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a stored temporary message (its content in plain text) on the list: creates the chat's row when needed and moves
     * its last message, time and send state to this message. A message from the peer (sourceType
     * 2) also refreshes the peer's nickname and avatar and, unless the chat screen is showing it
     * (isInChat), raises the unread count by one; an offline message that carries the server's
     * unread count sets the count to that number instead.
     */
    public void insertData(TempChatMessageBean messageBean, boolean isInChat) {
        if (messageBean == null) {
            return;
        }
        int fid = messageBean.getFid();
        try {
            synchronized (this.tempChatListBeanDao) {
                TempChatListBean tempChatListBean = getTempChatListBean(fid);
                boolean isNew = tempChatListBean == null;
                if (isNew) {
                    tempChatListBean = newRow(fid);
                }
                tempChatListBean.setOldMessageTime(messageBean.getActualTime());
                tempChatListBean.setOldMessage(messageBean.getContent());
                tempChatListBean.setSendState(messageBean.getState());
                Integer call_state = messageBean.getCall_state();
                boolean isCall = call_state != null && call_state > 0;
                tempChatListBean.setIs_call(isCall);
                if (isCall) {
                    tempChatListBean.setIs_update_call_unread(false);
                }
                if (messageBean.getSourceType() == 2) {
                    if (!TextUtils.isEmpty(messageBean.getNickName())) {
                        tempChatListBean.setNickName(messageBean.getNickName());
                    }
                    if (!TextUtils.isEmpty(messageBean.getAvatar())) {
                        tempChatListBean.setUserAvatar(messageBean.getAvatar());
                    }
                    if (!isInChat) {
                        tempChatListBean.setUnreadMsgCount((int) UserChatListHelper.nextUnread(tempChatListBean.getUnreadMsgCount(),
                                messageBean.getIs_offline(), messageBean.getUnread_offline_msg_num()));
                    }
                }
                LogUtil.d(TAG, "insertData::fid is: " + fid + " and new row is: " + isNew + " and unread is: " + tempChatListBean.getUnreadMsgCount());
                if (isNew) {
                    this.tempChatListBeanDao.insert(tempChatListBean);
                } else {
                    this.tempChatListBeanDao.update(tempChatListBean);
                }
                UserChatListHelper.getSingleton().notifyChange(tempChatListBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the send state shown for the chat's last message, when fp is that last message.
     */
    public void setSendState(TempChatMessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        try {
            synchronized (this.tempChatListBeanDao) {
                TempChatListBean tempChatListBean = getTempChatListBean(messageBean.getFid());
                if (tempChatListBean != null && tempChatListBean.getOldMessageTime() <= messageBean.getActualTime()) {
                    tempChatListBean.setSendState(messageBean.getState());
                    this.tempChatListBeanDao.update(tempChatListBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TempChatListBean newRow(int queryId) {
        TempChatListBean tempChatListBean = new TempChatListBean();
        tempChatListBean.setMUid(SPUserUtils.getInstance().getUid());
        tempChatListBean.setQueryId(queryId);
        tempChatListBean.setUnreadMsgCount(0);
        tempChatListBean.setSourceType(0);
        tempChatListBean.setStatus(0);
        tempChatListBean.setIs_call(false);
        tempChatListBean.setIs_update_call_unread(false);
        tempChatListBean.setDraftStr("");
        return tempChatListBean;
    }
}
