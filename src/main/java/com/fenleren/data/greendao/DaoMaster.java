/*
 * Builds and manages the greenDAO schema for the app's local SQLite database. A DaoMaster wraps a
 * Database, registers one DAO class per entity table with the base class, and hands out DaoSession
 * objects built from that registration map. The nested OpenHelper creates every table on first
 * open, while DevOpenHelper answers any version change by dropping and recreating all tables. The
 * constructor, createAllTables and dropAllTables walk the same DAO list in the same order, so a
 * new entity must be added to all three lists.
 */
package com.fenleren.data.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public  class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the base master and the open helpers. When the stored database version
     * differs from this value, the helper calls onUpgrade, which in DevOpenHelper wipes all data,
     * so raising it has that cost.
     */
    public static final int SCHEMA_VERSION = 107;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase adapter so both
        // constructors share one setup path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO in the inherited daoConfigMap.
        // DaoSession looks each class up in that map, so a DAO left out here makes session
        // construction fail on a null config.
        registerDaoClass(LastChatTimeDao.class);
        registerDaoClass(PhonebookDao.class);
        registerDaoClass(ProxyBeanDao.class);
        registerDaoClass(RequestAddFriendBeanDao.class);
        registerDaoClass(TempChatListBeanDao.class);
        registerDaoClass(TempChatMessageBeanDao.class);
        registerDaoClass(TempChatRemainOfflineDao.class);
        registerDaoClass(UpdateVersionDao.class);
        registerDaoClass(UserAddFrieandBeanDao.class);
        registerDaoClass(UserAnonymousStatusDao.class);
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(UserChatListBeanDao.class);
        registerDaoClass(UserFriendsInfoBeanDao.class);
        registerDaoClass(UserGroupChatMessageBeanDao.class);
        registerDaoClass(UserGroupFriendMembersBeanDao.class);
        registerDaoClass(UserGroupInfoBeanDao.class);
        registerDaoClass(UserGroupRemainOfllineDao.class);
        registerDaoClass(UserPostFeedBeanDao.class);
        registerDaoClass(UserRequestAddBeanDao.class);
        registerDaoClass(UserSettingsBeanDao.class);
        registerDaoClass(UserSingleChatMessageBeanDao.class);
        registerDaoClass(UserSingleRemainOfllineDao.class);
        registerDaoClass(UserSplitFileBeanDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope caches entities loaded through this session by key, so
        // loading the same row twice returns the same object until the session is cleared.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers pick another identity scope, for example None to skip entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false emits plain CREATE TABLE statements, which fits a fresh database and
            // would fail if a table already existed.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Uses ifExists true so tables missing from the older schema do not abort the drop;
            // onCreate then recreates every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * The ifNotExists flag is handed to each DAO, letting callers create only absent tables on an
     * existing database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LastChatTimeDao.createTable(db, ifNotExists);
        PhonebookDao.createTable(db, ifNotExists);
        ProxyBeanDao.createTable(db, ifNotExists);
        RequestAddFriendBeanDao.createTable(db, ifNotExists);
        TempChatListBeanDao.createTable(db, ifNotExists);
        TempChatMessageBeanDao.createTable(db, ifNotExists);
        TempChatRemainOfflineDao.createTable(db, ifNotExists);
        UpdateVersionDao.createTable(db, ifNotExists);
        UserAddFrieandBeanDao.createTable(db, ifNotExists);
        UserAnonymousStatusDao.createTable(db, ifNotExists);
        UserBeanDao.createTable(db, ifNotExists);
        UserChatListBeanDao.createTable(db, ifNotExists);
        UserFriendsInfoBeanDao.createTable(db, ifNotExists);
        UserGroupChatMessageBeanDao.createTable(db, ifNotExists);
        UserGroupFriendMembersBeanDao.createTable(db, ifNotExists);
        UserGroupInfoBeanDao.createTable(db, ifNotExists);
        UserGroupRemainOfllineDao.createTable(db, ifNotExists);
        UserPostFeedBeanDao.createTable(db, ifNotExists);
        UserRequestAddBeanDao.createTable(db, ifNotExists);
        UserSettingsBeanDao.createTable(db, ifNotExists);
        UserSingleChatMessageBeanDao.createTable(db, ifNotExists);
        UserSingleRemainOfllineDao.createTable(db, ifNotExists);
        UserSplitFileBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LastChatTimeDao.dropTable(db, ifExists);
        PhonebookDao.dropTable(db, ifExists);
        ProxyBeanDao.dropTable(db, ifExists);
        RequestAddFriendBeanDao.dropTable(db, ifExists);
        TempChatListBeanDao.dropTable(db, ifExists);
        TempChatMessageBeanDao.dropTable(db, ifExists);
        TempChatRemainOfflineDao.dropTable(db, ifExists);
        UpdateVersionDao.dropTable(db, ifExists);
        UserAddFrieandBeanDao.dropTable(db, ifExists);
        UserAnonymousStatusDao.dropTable(db, ifExists);
        UserBeanDao.dropTable(db, ifExists);
        UserChatListBeanDao.dropTable(db, ifExists);
        UserFriendsInfoBeanDao.dropTable(db, ifExists);
        UserGroupChatMessageBeanDao.dropTable(db, ifExists);
        UserGroupFriendMembersBeanDao.dropTable(db, ifExists);
        UserGroupInfoBeanDao.dropTable(db, ifExists);
        UserGroupRemainOfllineDao.dropTable(db, ifExists);
        UserPostFeedBeanDao.dropTable(db, ifExists);
        UserRequestAddBeanDao.dropTable(db, ifExists);
        UserSettingsBeanDao.dropTable(db, ifExists);
        UserSingleChatMessageBeanDao.dropTable(db, ifExists);
        UserSingleRemainOfllineDao.dropTable(db, ifExists);
        UserSplitFileBeanDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so opening a database with a different
        // stored version erases its tables. The helper is not kept, and each call builds a fresh
        // master and session.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
