/*
 * Reads chat messages for the signed-in user from the local greenDAO database and passes the raw
 * row list to a View. Messages are either one-to-one with a peer (Fid) or group messages filtered
 * by Gid and chat type. Each method gets its DAO from the GreenDaoHelper singleton, filters by the
 * uid in SPUserUtils, sorts newest ActualTime first and calls dataSuccess with isRefresh false.
 * Failures go to dataErorr with the exception itself and to Firebase Crashlytics. The paged
 * methods read messages older than a time using offset and limit. The other two return every
 * message at or after a time, with no limit.
 */
package com.fenleren.data.presenter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.base.BasePresenter;
import com.fenleren.data.base.BaseView;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;

import java.util.List;

import javax.inject.Inject;

public class ChatMsgPresenter extends BasePresenter {
    private static final String TAG = "ChatMsgPresenter";
    private ChatMsgPresenter.View mView;
    /**
     * Both DAO fields are reassigned at the start of the method that uses them, so no call depends
     * on an earlier one having set them.
     */
    private UserSingleChatMessageBeanDao userSingleChatMessageBeanDao;
    private UserGroupChatMessageBeanDao userGroupChatMessageBeanDao;

    @Inject
    public ChatMsgPresenter(ChatMsgPresenter.View mView) {
        this.mView = mView;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    public interface View extends BaseView {
        void dataSuccess(List msgData, boolean isRefresh);

        void dataErorr(Exception e);
    }

    /**
     * Combines a time cursor with offset paging: only messages strictly older than time count,
     * then PageNumber * IndexNumber of them are skipped. For example, PageNumber 2 and IndexNumber
     * 20 skip 40 rows and return up to 20.
     */
    public void getData(int uid, long time, int PageNumber, int IndexNumber) {
        try {
            LogUtil.d(TAG, "getData::uid is: " + uid + " and time is: " + time + " and PageNumber is: " + PageNumber + "IndexNumber is: " + IndexNumber);
            userSingleChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
            List userSingleChatMessageBeans = userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserSingleChatMessageBeanDao.Properties.ActualTime.lt(time),
                    UserSingleChatMessageBeanDao.Properties.Fid.eq(uid))
                    .orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime)
                    .offset(PageNumber * IndexNumber)
                    .limit(IndexNumber)
                    .list();
            mView.dataSuccess(userSingleChatMessageBeans, false);
        } catch (Exception e) {
            mView.dataErorr(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Returns every one-to-one message with peer uid whose ActualTime is at or after the msgid
     * argument, with no page limit. The newest message comes first.
     */
    public void getData(int uid, Long msgid) {
        try {
            userSingleChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
            List userSingleChatMessageBeans = userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),
                    UserSingleChatMessageBeanDao.Properties.Fid.eq(uid), UserSingleChatMessageBeanDao.Properties.ActualTime.ge(msgid))
                    .orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime)
                    .list();
            mView.dataSuccess(userSingleChatMessageBeans, false);
        } catch (Exception e) {
            mView.dataErorr(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Same paging as getData: offset PageNumber * IndexNumber and limit IndexNumber, applied after
     * the ActualTime < time filter. Rows with Is_welcom_msg true and rows of another chat_type are
     * left out.
     */
    public void getGroupData(int Gid, int PageNumber, int IndexNumber, long time, int chattype) {
        try {
            LogUtil.d(TAG, "getGroupData get group chat msg in");
            userGroupChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupChatMessageBeanDao();
            List userGroupChatMessageBeans = userGroupChatMessageBeanDao.queryBuilder().where(UserGroupChatMessageBeanDao.Properties.Gid.eq(Gid),
                    UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserGroupChatMessageBeanDao.Properties.Chat_type.eq(chattype),
                    UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(false), UserGroupChatMessageBeanDao.Properties.ActualTime.lt(time))
                    .orderDesc(UserGroupChatMessageBeanDao.Properties.ActualTime)
                    .offset(PageNumber * IndexNumber)
                    .limit(IndexNumber)
                    .list();
            mView.dataSuccess(userGroupChatMessageBeans, false);
        } catch (Exception e) {
            mView.dataErorr(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Returns every group message of this Gid and chat type at or after time, with no page limit
     * and welcome messages excluded. The newest message comes first.
     */
    public void getGroupData(int Gid, long time, int chattype) {
        try {
            LogUtil.d(TAG, "getGroupData get group chat msg and find the index in");
            userGroupChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupChatMessageBeanDao();
            List userGroupChatMessageBeans = userGroupChatMessageBeanDao.queryBuilder().where(UserGroupChatMessageBeanDao.Properties.Gid.eq(Gid),
                    UserGroupChatMessageBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),UserGroupChatMessageBeanDao.Properties.Chat_type.eq(chattype),
                    UserGroupChatMessageBeanDao.Properties.Is_welcom_msg.eq(false),UserGroupChatMessageBeanDao.Properties.ActualTime.ge(time))
                    .orderDesc(UserGroupChatMessageBeanDao.Properties.ActualTime)
                    .list();
            mView.dataSuccess(userGroupChatMessageBeans, false);
        } catch (Exception e) {
            mView.dataErorr(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
