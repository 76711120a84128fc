/*
 * Routes group events to a single registered listener, passing an event on only when its BaseBean
 * msg, read as an integer, equals the query id given at registration. Registering replaces both
 * listener and id, and removing resets the id to -1. No database is used. Example: after
 * registering with id 12, an event whose msg is "12" reaches the listener and one with "13" is
 * dropped.
 */
package com.fenleren.data.sql.sqlhelper;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;

public class UserGroupSubjectHelper {
    private static UserGroupSubjectHelper userGroupInfoBeanHelper = null;
    private static final String TAG = "UserGroupSubjectHelper";
    /**
     * The one listener slot, always paired with QueryId below.
     */
    public GouprInfoHelperListener groGouprInfoHelperListener;
    public int QueryId;

    private UserGroupSubjectHelper() {

    }


    public static synchronized UserGroupSubjectHelper getInstence() {
        synchronized (UserGroupSubjectHelper.class) {
            if (userGroupInfoBeanHelper == null) {
                synchronized (UserGroupSubjectHelper.class) {
                    userGroupInfoBeanHelper = new UserGroupSubjectHelper();
                }
            }
        }
        return userGroupInfoBeanHelper;
    }
    /**
     * Replaces any earlier listener together with its id.
     */
    public void setGouprSubjectHelperListener(int queryid, GouprInfoHelperListener linstener) {
        this.groGouprInfoHelperListener = linstener;
        QueryId = queryid;
    }


    /**
     * Resetting the id to -1 means later events are dropped by the null check before any id is
     * compared.
     */
    public void removeGouprSubjectHelperListener() {
        this.groGouprInfoHelperListener = null;
        QueryId = -1;
    }

    /**
     * msg must hold a decimal integer or Integer.valueOf throws; the null check runs first, so
     * nothing is parsed while no listener is set. The methods below follow the same pattern.
     */
    public void updateAnonymous(BaseBean baseBean) {
        if (null != groGouprInfoHelperListener && QueryId == Integer.valueOf(baseBean.getMsg())) {
            groGouprInfoHelperListener.updateAnonymous(baseBean);
        }
    }

    public void excuteNewMneberIn(BaseBean baseBean) {

        if (null != groGouprInfoHelperListener && QueryId == Integer.valueOf(baseBean.getMsg())) {
            groGouprInfoHelperListener.newMenberIn(baseBean);
        }

    }

    public void excuteNewMneberOut(BaseBean baseBean) {

        if (null != groGouprInfoHelperListener && QueryId == Integer.valueOf(baseBean.getMsg())) {
            groGouprInfoHelperListener.menberOut(baseBean);
        }

    }

    public void excuteDissGroup(BaseBean baseBean) {
        if (null != groGouprInfoHelperListener && QueryId == Integer.valueOf(baseBean.getMsg())) {
            groGouprInfoHelperListener.dissGroup(baseBean);
        }
    }

    public interface GouprInfoHelperListener {

        void newMenberIn(BaseBean groupSubjectBean);

        void menberOut(BaseBean groupSubjectBean);

        void updateAvatar(BaseBean groupSubjectBean);

        void updateAnonymous(BaseBean groupSubjectBean);

        void dissGroup(BaseBean groupSubjectBean);

        void reconnectGroupServerSuccess(BaseBean groupBaseBean);
    }

}
