/*
 * Holds one set of greenDAO data-access objects bound to a single Database. The constructor copies
 * each DAO's config from the master's shared map, gives the copy its own identity scope, builds
 * the DAO on that copy with a reference to this session, and registers it under its entity class.
 * Callers reach a DAO through its getter or through the inherited generic entity methods, which
 * route through those registrations. Config fields, DAO fields, constructor steps, clear calls and
 * getters all follow one matching table order.
 */
package com.fenleren.data.greendao;

import com.fenleren.data.sql.sqlbean.LastChatTime;
import com.fenleren.data.sql.sqlbean.Phonebook;
import com.fenleren.data.sql.sqlbean.ProxyBean;
import com.fenleren.data.sql.sqlbean.RequestAddFriendBean;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlbean.TempChatRemainOffline;
import com.fenleren.data.sql.sqlbean.UpdateVersion;
import com.fenleren.data.sql.sqlbean.UserAddFrieandBean;
import com.fenleren.data.sql.sqlbean.UserAnonymousStatus;
import com.fenleren.data.sql.sqlbean.UserBean;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupRemainOflline;
import com.fenleren.data.sql.sqlbean.UserPostFeedBean;
import com.fenleren.data.sql.sqlbean.UserRequestAddBean;
import com.fenleren.data.sql.sqlbean.UserSettingsBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSingleRemainOflline;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Built by DaoMaster.newSession, one instance per call; all of its DAOs share the Database and the
 * identity scope type given to the constructor.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one owns the identity scope (entity cache)
     * for its table, which clear empties.
     */
    private final DaoConfig lastChatTimeDaoConfig;
    private final DaoConfig phonebookDaoConfig;
    private final DaoConfig proxyBeanDaoConfig;
    private final DaoConfig requestAddFriendBeanDaoConfig;
    private final DaoConfig tempChatListBeanDaoConfig;
    private final DaoConfig tempChatMessageBeanDaoConfig;
    private final DaoConfig tempChatRemainOfflineDaoConfig;
    private final DaoConfig updateVersionDaoConfig;
    private final DaoConfig userAddFrieandBeanDaoConfig;
    private final DaoConfig userAnonymousStatusDaoConfig;
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig userChatListBeanDaoConfig;
    private final DaoConfig userFriendsInfoBeanDaoConfig;
    private final DaoConfig userGroupChatMessageBeanDaoConfig;
    private final DaoConfig userGroupFriendMembersBeanDaoConfig;
    private final DaoConfig userGroupInfoBeanDaoConfig;
    private final DaoConfig userGroupRemainOfllineDaoConfig;
    private final DaoConfig userPostFeedBeanDaoConfig;
    private final DaoConfig userRequestAddBeanDaoConfig;
    private final DaoConfig userSettingsBeanDaoConfig;
    private final DaoConfig userSingleChatMessageBeanDaoConfig;
    private final DaoConfig userSingleRemainOfllineDaoConfig;
    private final DaoConfig userSplitFileBeanDaoConfig;

    /**
     * Created once in the constructor and never replaced, so every getter returns the same DAO for
     * the life of the session.
     */
    private final LastChatTimeDao lastChatTimeDao;
    private final PhonebookDao phonebookDao;
    private final ProxyBeanDao proxyBeanDao;
    private final RequestAddFriendBeanDao requestAddFriendBeanDao;
    private final TempChatListBeanDao tempChatListBeanDao;
    private final TempChatMessageBeanDao tempChatMessageBeanDao;
    private final TempChatRemainOfflineDao tempChatRemainOfflineDao;
    private final UpdateVersionDao updateVersionDao;
    private final UserAddFrieandBeanDao userAddFrieandBeanDao;
    private final UserAnonymousStatusDao userAnonymousStatusDao;
    private final UserBeanDao userBeanDao;
    private final UserChatListBeanDao userChatListBeanDao;
    private final UserFriendsInfoBeanDao userFriendsInfoBeanDao;
    private final UserGroupChatMessageBeanDao userGroupChatMessageBeanDao;
    private final UserGroupFriendMembersBeanDao userGroupFriendMembersBeanDao;
    private final UserGroupInfoBeanDao userGroupInfoBeanDao;
    private final UserGroupRemainOfllineDao userGroupRemainOfllineDao;
    private final UserPostFeedBeanDao userPostFeedBeanDao;
    private final UserRequestAddBeanDao userRequestAddBeanDao;
    private final UserSettingsBeanDao userSettingsBeanDao;
    private final UserSingleChatMessageBeanDao userSingleChatMessageBeanDao;
    private final UserSingleRemainOfllineDao userSingleRemainOfllineDao;
    private final UserSplitFileBeanDao userSplitFileBeanDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every DAO class used below, as DaoMaster's
     * constructor registers them. A missing entry returns null, and the following clone call then
     * throws a NullPointerException. The type parameter is applied to every table alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gives this session a private config while the master's map stays a template.
        // If sessions A and B are created from one DaoMaster, each gets its own cache, so a row
        // loaded in A is not the same object that B returns for that key.
        lastChatTimeDaoConfig = daoConfigMap.get(LastChatTimeDao.class).clone();
        // Must run after the clone and before the DAO is built, because the DAO takes its identity
        // scope from this config. With IdentityScopeType.None no cache is set up, and each load
        // builds a new object.
        lastChatTimeDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for each table below, so every config ends up
        // with the same scope type.
        phonebookDaoConfig = daoConfigMap.get(PhonebookDao.class).clone();
        phonebookDaoConfig.initIdentityScope(type);

        proxyBeanDaoConfig = daoConfigMap.get(ProxyBeanDao.class).clone();
        proxyBeanDaoConfig.initIdentityScope(type);

        requestAddFriendBeanDaoConfig = daoConfigMap.get(RequestAddFriendBeanDao.class).clone();
        requestAddFriendBeanDaoConfig.initIdentityScope(type);

        tempChatListBeanDaoConfig = daoConfigMap.get(TempChatListBeanDao.class).clone();
        tempChatListBeanDaoConfig.initIdentityScope(type);

        tempChatMessageBeanDaoConfig = daoConfigMap.get(TempChatMessageBeanDao.class).clone();
        tempChatMessageBeanDaoConfig.initIdentityScope(type);

        tempChatRemainOfflineDaoConfig = daoConfigMap.get(TempChatRemainOfflineDao.class).clone();
        tempChatRemainOfflineDaoConfig.initIdentityScope(type);

        updateVersionDaoConfig = daoConfigMap.get(UpdateVersionDao.class).clone();
        updateVersionDaoConfig.initIdentityScope(type);

        userAddFrieandBeanDaoConfig = daoConfigMap.get(UserAddFrieandBeanDao.class).clone();
        userAddFrieandBeanDaoConfig.initIdentityScope(type);

        userAnonymousStatusDaoConfig = daoConfigMap.get(UserAnonymousStatusDao.class).clone();
        userAnonymousStatusDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        userChatListBeanDaoConfig = daoConfigMap.get(UserChatListBeanDao.class).clone();
        userChatListBeanDaoConfig.initIdentityScope(type);

        userFriendsInfoBeanDaoConfig = daoConfigMap.get(UserFriendsInfoBeanDao.class).clone();
        userFriendsInfoBeanDaoConfig.initIdentityScope(type);

        userGroupChatMessageBeanDaoConfig = daoConfigMap.get(UserGroupChatMessageBeanDao.class).clone();
        userGroupChatMessageBeanDaoConfig.initIdentityScope(type);

        userGroupFriendMembersBeanDaoConfig = daoConfigMap.get(UserGroupFriendMembersBeanDao.class).clone();
        userGroupFriendMembersBeanDaoConfig.initIdentityScope(type);

        userGroupInfoBeanDaoConfig = daoConfigMap.get(UserGroupInfoBeanDao.class).clone();
        userGroupInfoBeanDaoConfig.initIdentityScope(type);

        userGroupRemainOfllineDaoConfig = daoConfigMap.get(UserGroupRemainOfllineDao.class).clone();
        userGroupRemainOfllineDaoConfig.initIdentityScope(type);

        userPostFeedBeanDaoConfig = daoConfigMap.get(UserPostFeedBeanDao.class).clone();
        userPostFeedBeanDaoConfig.initIdentityScope(type);

        userRequestAddBeanDaoConfig = daoConfigMap.get(UserRequestAddBeanDao.class).clone();
        userRequestAddBeanDaoConfig.initIdentityScope(type);

        userSettingsBeanDaoConfig = daoConfigMap.get(UserSettingsBeanDao.class).clone();
        userSettingsBeanDaoConfig.initIdentityScope(type);

        userSingleChatMessageBeanDaoConfig = daoConfigMap.get(UserSingleChatMessageBeanDao.class).clone();
        userSingleChatMessageBeanDaoConfig.initIdentityScope(type);

        userSingleRemainOfllineDaoConfig = daoConfigMap.get(UserSingleRemainOfllineDao.class).clone();
        userSingleRemainOfllineDaoConfig.initIdentityScope(type);

        userSplitFileBeanDaoConfig = daoConfigMap.get(UserSplitFileBeanDao.class).clone();
        userSplitFileBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are prepared; each receives its cloned config and
        // this session, which ties its cache to this session alone.
        lastChatTimeDao = new LastChatTimeDao(lastChatTimeDaoConfig, this);
        phonebookDao = new PhonebookDao(phonebookDaoConfig, this);
        proxyBeanDao = new ProxyBeanDao(proxyBeanDaoConfig, this);
        requestAddFriendBeanDao = new RequestAddFriendBeanDao(requestAddFriendBeanDaoConfig, this);
        tempChatListBeanDao = new TempChatListBeanDao(tempChatListBeanDaoConfig, this);
        tempChatMessageBeanDao = new TempChatMessageBeanDao(tempChatMessageBeanDaoConfig, this);
        tempChatRemainOfflineDao = new TempChatRemainOfflineDao(tempChatRemainOfflineDaoConfig, this);
        updateVersionDao = new UpdateVersionDao(updateVersionDaoConfig, this);
        userAddFrieandBeanDao = new UserAddFrieandBeanDao(userAddFrieandBeanDaoConfig, this);
        userAnonymousStatusDao = new UserAnonymousStatusDao(userAnonymousStatusDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        userChatListBeanDao = new UserChatListBeanDao(userChatListBeanDaoConfig, this);
        userFriendsInfoBeanDao = new UserFriendsInfoBeanDao(userFriendsInfoBeanDaoConfig, this);
        userGroupChatMessageBeanDao = new UserGroupChatMessageBeanDao(userGroupChatMessageBeanDaoConfig, this);
        userGroupFriendMembersBeanDao = new UserGroupFriendMembersBeanDao(userGroupFriendMembersBeanDaoConfig, this);
        userGroupInfoBeanDao = new UserGroupInfoBeanDao(userGroupInfoBeanDaoConfig, this);
        userGroupRemainOfllineDao = new UserGroupRemainOfllineDao(userGroupRemainOfllineDaoConfig, this);
        userPostFeedBeanDao = new UserPostFeedBeanDao(userPostFeedBeanDaoConfig, this);
        userRequestAddBeanDao = new UserRequestAddBeanDao(userRequestAddBeanDaoConfig, this);
        userSettingsBeanDao = new UserSettingsBeanDao(userSettingsBeanDaoConfig, this);
        userSingleChatMessageBeanDao = new UserSingleChatMessageBeanDao(userSingleChatMessageBeanDaoConfig, this);
        userSingleRemainOfllineDao = new UserSingleRemainOfllineDao(userSingleRemainOfllineDaoConfig, this);
        userSplitFileBeanDao = new UserSplitFileBeanDao(userSplitFileBeanDaoConfig, this);

        // Maps each entity class to its DAO so the inherited generic calls, such as inserting an
        // entity object, can find the right DAO from the object's class. Those calls fail for an
        // entity whose class is not registered here.
        registerDao(LastChatTime.class, lastChatTimeDao);
        registerDao(Phonebook.class, phonebookDao);
        registerDao(ProxyBean.class, proxyBeanDao);
        registerDao(RequestAddFriendBean.class, requestAddFriendBeanDao);
        registerDao(TempChatListBean.class, tempChatListBeanDao);
        registerDao(TempChatMessageBean.class, tempChatMessageBeanDao);
        registerDao(TempChatRemainOffline.class, tempChatRemainOfflineDao);
        registerDao(UpdateVersion.class, updateVersionDao);
        registerDao(UserAddFrieandBean.class, userAddFrieandBeanDao);
        registerDao(UserAnonymousStatus.class, userAnonymousStatusDao);
        registerDao(UserBean.class, userBeanDao);
        registerDao(UserChatListBean.class, userChatListBeanDao);
        registerDao(UserFriendsInfoBean.class, userFriendsInfoBeanDao);
        registerDao(UserGroupChatMessageBean.class, userGroupChatMessageBeanDao);
        registerDao(UserGroupFriendMembersBean.class, userGroupFriendMembersBeanDao);
        registerDao(UserGroupInfoBean.class, userGroupInfoBeanDao);
        registerDao(UserGroupRemainOflline.class, userGroupRemainOfllineDao);
        registerDao(UserPostFeedBean.class, userPostFeedBeanDao);
        registerDao(UserRequestAddBean.class, userRequestAddBeanDao);
        registerDao(UserSettingsBean.class, userSettingsBeanDao);
        registerDao(UserSingleChatMessageBean.class, userSingleChatMessageBeanDao);
        registerDao(UserSingleRemainOflline.class, userSingleRemainOfllineDao);
        registerDao(UserSplitFileBean.class, userSplitFileBeanDao);
    }
    
    /**
     * Empties every DAO's entity cache in this session and leaves rows in the database untouched.
     * After clear, loading a key that was loaded before builds a new object, so instances held
     * from earlier loads are no longer the ones this session hands out.
     */
    public void clear() {
        lastChatTimeDaoConfig.clearIdentityScope();
        phonebookDaoConfig.clearIdentityScope();
        proxyBeanDaoConfig.clearIdentityScope();
        requestAddFriendBeanDaoConfig.clearIdentityScope();
        tempChatListBeanDaoConfig.clearIdentityScope();
        tempChatMessageBeanDaoConfig.clearIdentityScope();
        tempChatRemainOfflineDaoConfig.clearIdentityScope();
        updateVersionDaoConfig.clearIdentityScope();
        userAddFrieandBeanDaoConfig.clearIdentityScope();
        userAnonymousStatusDaoConfig.clearIdentityScope();
        userBeanDaoConfig.clearIdentityScope();
        userChatListBeanDaoConfig.clearIdentityScope();
        userFriendsInfoBeanDaoConfig.clearIdentityScope();
        userGroupChatMessageBeanDaoConfig.clearIdentityScope();
        userGroupFriendMembersBeanDaoConfig.clearIdentityScope();
        userGroupInfoBeanDaoConfig.clearIdentityScope();
        userGroupRemainOfllineDaoConfig.clearIdentityScope();
        userPostFeedBeanDaoConfig.clearIdentityScope();
        userRequestAddBeanDaoConfig.clearIdentityScope();
        userSettingsBeanDaoConfig.clearIdentityScope();
        userSingleChatMessageBeanDaoConfig.clearIdentityScope();
        userSingleRemainOfllineDaoConfig.clearIdentityScope();
        // Any new config field needs a matching call here, or its cached objects survive clear.
        userSplitFileBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter hands back the DAO field set in the constructor and creates nothing. DAOs from
     * different sessions on the same table keep separate caches.
     */
    public LastChatTimeDao getLastChatTimeDao() {
        return lastChatTimeDao;
    }

    public PhonebookDao getPhonebookDao() {
        return phonebookDao;
    }

    public ProxyBeanDao getProxyBeanDao() {
        return proxyBeanDao;
    }

    public RequestAddFriendBeanDao getRequestAddFriendBeanDao() {
        return requestAddFriendBeanDao;
    }

    public TempChatListBeanDao getTempChatListBeanDao() {
        return tempChatListBeanDao;
    }

    public TempChatMessageBeanDao getTempChatMessageBeanDao() {
        return tempChatMessageBeanDao;
    }

    public TempChatRemainOfflineDao getTempChatRemainOfflineDao() {
        return tempChatRemainOfflineDao;
    }

    public UpdateVersionDao getUpdateVersionDao() {
        return updateVersionDao;
    }

    public UserAddFrieandBeanDao getUserAddFrieandBeanDao() {
        return userAddFrieandBeanDao;
    }

    public UserAnonymousStatusDao getUserAnonymousStatusDao() {
        return userAnonymousStatusDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public UserChatListBeanDao getUserChatListBeanDao() {
        return userChatListBeanDao;
    }

    public UserFriendsInfoBeanDao getUserFriendsInfoBeanDao() {
        return userFriendsInfoBeanDao;
    }

    public UserGroupChatMessageBeanDao getUserGroupChatMessageBeanDao() {
        return userGroupChatMessageBeanDao;
    }

    public UserGroupFriendMembersBeanDao getUserGroupFriendMembersBeanDao() {
        return userGroupFriendMembersBeanDao;
    }

    public UserGroupInfoBeanDao getUserGroupInfoBeanDao() {
        return userGroupInfoBeanDao;
    }

    public UserGroupRemainOfllineDao getUserGroupRemainOfllineDao() {
        return userGroupRemainOfllineDao;
    }

    public UserPostFeedBeanDao getUserPostFeedBeanDao() {
        return userPostFeedBeanDao;
    }

    public UserRequestAddBeanDao getUserRequestAddBeanDao() {
        return userRequestAddBeanDao;
    }

    public UserSettingsBeanDao getUserSettingsBeanDao() {
        return userSettingsBeanDao;
    }

    public UserSingleChatMessageBeanDao getUserSingleChatMessageBeanDao() {
        return userSingleChatMessageBeanDao;
    }

    public UserSingleRemainOfllineDao getUserSingleRemainOfllineDao() {
        return userSingleRemainOfllineDao;
    }

    /**
     * Adding an entity takes its config and DAO fields, the clone, initIdentityScope, construction
     * and registerDao steps, a clearIdentityScope call and a getter here, plus registerDaoClass,
     * createTable and dropTable lines in DaoMaster.
     */
    public UserSplitFileBeanDao getUserSplitFileBeanDao() {
        return userSplitFileBeanDao;
    }

}
