/*
 * Loads the signed-in user's conversation list from the local greenDAO database and hands it to a
 * View callback as two lists, pinned rows (IsUP true) and normal rows (IsUP false). Each
 * requestAll overload gets the DAO from the GreenDaoHelper singleton and limits every query to the
 * uid stored in SPUserUtils. It converts rows with UserChatListHelper.DBtoMChat and reports
 * through dataSuccess. Any exception is sent to dataError and recorded with Firebase Crashlytics.
 * The three-argument overload pages by time cursors, reading at most 20 rows of each kind. The
 * boolean overloads read every matching row and can also filter by a chat record Type.
 */
package com.fenleren.data.presenter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.data.base.BasePresenter;
import com.fenleren.data.base.BaseView;
import com.fenleren.data.greendao.UserChatListBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.MChatListBean;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatListPresenter extends BasePresenter {
    private static final String TAG = "ChatListPresenter";
    /**
     * The presenter's only state. It is set once by the injected constructor, and every result or
     * error of every overload is delivered to it.
     */
    private View mView;

    @Inject
    public ChatListPresenter(View mView) {
        this.mView = mView;
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * upList carries the pinned conversations and normalList the normal ones, in that order for
     * every requestAll overload.
     */
    public interface View extends BaseView {
        void dataSuccess(boolean isRefresh, List<MChatListBean> upList, List<MChatListBean> normalList);

        /**
         * msg is the caught exception's getMessage(), which Java allows to be null.
         */
        void dataError(String msg);
    }

    /**
     * Pages through conversations using two separate cursors: topTime for the pinned list
     * (compared with UpTime) and normalTime for the normal list (compared with OldMessageTime). A
     * value of 0 means "start from now". type is used only in the log line.
     */
    public void requestAll(long topTime, long normalTime, String type) {
        try {
            UserChatListBeanDao mUserChatListBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserChatListBeanDao();
            LogUtil.d(TAG, "requestAll::do request from " + type + " and upChatTime is: " + topTime + " and normalChatTime is: " + normalTime);
            boolean isRefresh = false;
            // Only when both cursors are 0 is this treated as a refresh. For example, topTime 0
            // with normalTime 5000 gives isRefresh false, and only topTime is replaced by the
            // current time.
            if (topTime == 0 && normalTime == 0) {
                isRefresh = true;
            }
            if (topTime == 0) {
                topTime = TimeUtils.getCurrentTime();
            }
            if (normalTime == 0) {
                normalTime = TimeUtils.getCurrentTime();
            }
            QueryBuilder<UserChatListBean> builder = mUserChatListBeanDao.queryBuilder();
            // Strict lt means the row whose UpTime equals the cursor is not returned again. So a
            // caller paging forward passes the UpTime of the last pinned item it already shows.
            List<UserChatListBean> datas = builder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserChatListBeanDao.Properties.UpTime.lt(topTime),
                    UserChatListBeanDao.Properties.IsUP.eq(true))
                    .orderDesc(UserChatListBeanDao.Properties.UpTime)
                    .offset(0)
                    .limit(20)
                    .build()
                    .forCurrentThread()
                    .list();
            // size holds the slots left on a 20-row page after the pinned rows. For example, 15
            // pinned rows leave 5 and the normal query runs. 20 pinned rows leave 0, so it is
            // skipped and normalBeans stays null.
            int size = 20;
            if (datas != null) {
                size = size - datas.size();
                LogUtil.d(TAG, "requestAll::up list size is: " + datas.size());
            }
            List<UserChatListBean> normalBeans = null;
            //置顶会话未占满一页时才去查询普通会话
            if (size > 0) {
                // Still asks for up to 20 normal rows rather than size. The page can therefore
                // hold up to 40 rows in total, for example 15 pinned plus 20 normal.
                normalBeans = mUserChatListBeanDao.queryBuilder().where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserChatListBeanDao.Properties.OldMessageTime.lt(normalTime),
                        UserChatListBeanDao.Properties.IsUP.eq(false))
                        .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                        .offset(0)
                        .limit(20)
                        .build()
                        .forCurrentThread()
                        .list();
            }
            List<MChatListBean> chatListBeans = UserChatListHelper.getSingleton().DBtoMChat(datas, null);
            // When the pinned page was full, normalBeans is still null here and is passed to
            // DBtoMChat as is.
            List<MChatListBean> normals = UserChatListHelper.getSingleton().DBtoMChat(normalBeans, null);
            mView.dataSuccess(isRefresh, chatListBeans, normals);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.toString());
            mView.dataError(e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads every pinned and normal conversation with no limit and always reports isRefresh true.
     * With isQueryAllData true, both queries also drop rows whose QueryId is 1 and rows whose
     * IsKefu flag is true.
     */
    public void requestAll(boolean isQueryAllData) {
        try {
            UserChatListBeanDao mUserChatListBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserChatListBeanDao();
            // Two builders are needed because each where call adds its conditions to its builder.
            // Sharing one builder would AND IsUP true with IsUP false, and the second query would
            // match nothing.
            QueryBuilder<UserChatListBean> upBuilder = mUserChatListBeanDao.queryBuilder();
            QueryBuilder<UserChatListBean> normalBuilder = mUserChatListBeanDao.queryBuilder();
            List<UserChatListBean> upDatas, normalDatas;
            if (isQueryAllData) {
                upDatas = upBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserChatListBeanDao.Properties.QueryId.notEq(1),
                UserChatListBeanDao.Properties.IsKefu.eq(false),UserChatListBeanDao.Properties.IsUP.eq(true))
                .orderDesc(UserChatListBeanDao.Properties.UpTime)
                .build()
                .forCurrentThread()
                .list();
                normalDatas = normalBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserChatListBeanDao.Properties.QueryId.notEq(1),
                        UserChatListBeanDao.Properties.IsKefu.eq(false),UserChatListBeanDao.Properties.IsUP.eq(false))
                        .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                        .build()
                        .forCurrentThread()
                        .list();
            } else {
                upDatas = upBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserChatListBeanDao.Properties.IsUP.eq(true))
                        .orderDesc(UserChatListBeanDao.Properties.UpTime)
                        .build()
                        .forCurrentThread()
                        .list();
                normalDatas = normalBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()), UserChatListBeanDao.Properties.IsUP.eq(false))
                        .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                        .build()
                        .forCurrentThread()
                        .list();
            }

            List<MChatListBean> upChats = UserChatListHelper.getSingleton().DBtoMChat(upDatas, null);
            List<MChatListBean> normalChats = UserChatListHelper.getSingleton().DBtoMChat(normalDatas, null);
            // This branch only logs. A null normalChats is still passed on to dataSuccess below.
            if (normalChats != null) {
                LogUtil.d(TAG, "requestAll" + normalChats.size());
            } else {
                LogUtil.d(TAG, "listBeans1-------null");
            }
            mView.dataSuccess(true, upChats, normalChats);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.toString());
            mView.dataError(e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Works like requestAll(boolean), but every one of the four queries also requires Type to
     * equal chatRecordType. Only conversations of that record type come back, and isRefresh is
     * always true.
     */
    public void requestAll(boolean isQueryAllData,int chatRecordType) {
        try {
            UserChatListBeanDao mUserChatListBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserChatListBeanDao();
            QueryBuilder<UserChatListBean> upBuilder = mUserChatListBeanDao.queryBuilder();
            QueryBuilder<UserChatListBean> normalBuilder = mUserChatListBeanDao.queryBuilder();
            List<UserChatListBean> upDatas, normalDatas;
            if (isQueryAllData) {
                upDatas = upBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),UserChatListBeanDao.Properties.Type.eq(chatRecordType), UserChatListBeanDao.Properties.QueryId.notEq(1),
                        UserChatListBeanDao.Properties.IsKefu.eq(false),UserChatListBeanDao.Properties.IsUP.eq(true))
                        .orderDesc(UserChatListBeanDao.Properties.UpTime)
                        .build()
                        .forCurrentThread()
                        .list();
                normalDatas = normalBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),UserChatListBeanDao.Properties.Type.eq(chatRecordType), UserChatListBeanDao.Properties.QueryId.notEq(1),
                        UserChatListBeanDao.Properties.IsKefu.eq(false),UserChatListBeanDao.Properties.IsUP.eq(false))
                        .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                        .build()
                        .forCurrentThread()
                        .list();
            } else {
                upDatas = upBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),UserChatListBeanDao.Properties.Type.eq(chatRecordType), UserChatListBeanDao.Properties.IsUP.eq(true))
                        .orderDesc(UserChatListBeanDao.Properties.UpTime)
                        .build()
                        .forCurrentThread()
                        .list();
                normalDatas = normalBuilder.where(UserChatListBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().getUid()),UserChatListBeanDao.Properties.Type.eq(chatRecordType), UserChatListBeanDao.Properties.IsUP.eq(false))
                        .orderDesc(UserChatListBeanDao.Properties.OldMessageTime)
                        .build()
                        .forCurrentThread()
                        .list();
            }

            List<MChatListBean> upChats = UserChatListHelper.getSingleton().DBtoMChat(upDatas, null);
            List<MChatListBean> normalChats = UserChatListHelper.getSingleton().DBtoMChat(normalDatas, null);
            if (normalChats != null) {
                LogUtil.d(TAG, "requestAll" + normalChats.size());
            } else {
                LogUtil.d(TAG, "listBeans1-------null");
            }
            mView.dataSuccess(true, upChats, normalChats);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.toString());
            mView.dataError(e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
