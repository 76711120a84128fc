/*
 * Opens the greenDAO database and handles schema upgrades: when Android reports a higher schema
 * version, onUpgrade hands the database to MigrationHelper, whose listener drops and recreates all
 * tables through DaoMaster while the listed DAO classes have their rows carried across. The
 * constructor sets MigrationHelper's global DEBUG flag from the app log level, so migration
 * logging follows whichever helper was built last.
 */
package com.fenleren.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.data.greendao.DaoMaster;
import com.fenleren.data.greendao.LastChatTimeDao;
import com.fenleren.data.greendao.RequestAddFriendBeanDao;
import com.fenleren.data.greendao.UserAddFrieandBeanDao;
import com.fenleren.data.greendao.UserAnonymousStatusDao;
import com.fenleren.data.greendao.UserBeanDao;
import com.fenleren.data.greendao.UserChatListBeanDao;
import com.fenleren.data.greendao.UserFriendsInfoBeanDao;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserGroupFriendMembersBeanDao;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.greendao.UserGroupRemainOfllineDao;
import com.fenleren.data.greendao.UserPostFeedBeanDao;
import com.fenleren.data.greendao.UserRequestAddBeanDao;
import com.fenleren.data.greendao.UserSettingsBeanDao;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.greendao.UserSingleRemainOfllineDao;
import com.fenleren.data.greendao.UserSplitFileBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * @Description: 升级数据操作类
 */
public class SqlOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "SqlOpenHelper";

    /**
     * Versions from the latest onUpgrade call, kept only for logging; both stay 0 when no upgrade
     * has run.
     */
    private int oldV, newV;

    public SqlOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        // MigrationHelper.DEBUG is static, so this switches migration logging for the whole
        // process, on only at the highest log level.
        if (LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()) {
            MigrationHelper.DEBUG = true;
        } else {
            MigrationHelper.DEBUG = false;
        }
    }

    /**
     * Runs while getWritableDb opens a database whose stored version is lower than the schema
     * version DaoMaster declares.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //升级api：新版本版本号>老版本版本号 if(n>o) 进入条件
        oldV = oldVersion;
        newV = newVersion;
        LogUtil.d(TAG,"onUpgrade newV:" + newV + " oldV:" + oldV);
        // Only a strictly higher new version migrates; an equal or lower one leaves the tables as
        // they are.
        if (newV > oldV ) {
            // Each DAO class listed below keeps its rows: MigrationHelper copies its table aside,
            // lets the listener drop and recreate the schema, then copies matching columns back. A
            // table whose DAO is absent from this list is still dropped and recreated, so its data
            // is lost; a new entity DAO must be added here to survive upgrades.
            MigrationHelper.migrate(db,
                    new MigrationHelper.ReCreateAllTableListener() {
                        @Override
                        public void onCreateAllTables(Database db, boolean ifNotExists) {
                            LogUtil.d(TAG, "================onCreateAllTables================");
                            // ifNotExists comes from MigrationHelper, so recreation skips any
                            // table that already exists.
                            DaoMaster.createAllTables(db, ifNotExists);
                        }

                        @Override
                        public void onDropAllTables(Database db, boolean ifExists) {
                            LogUtil.d(TAG, "================onDropAllTables================");
                            DaoMaster.dropAllTables(db, ifExists);
                        }
                    }
                    , UserAddFrieandBeanDao.class
                    , UserBeanDao.class
                    , UserChatListBeanDao.class
                    , UserFriendsInfoBeanDao.class
                    , UserGroupChatMessageBeanDao.class
                    , UserGroupFriendMembersBeanDao.class
                    , UserGroupInfoBeanDao.class
                    , UserSettingsBeanDao.class
                    , UserSingleChatMessageBeanDao.class
                    , UserRequestAddBeanDao.class
                    , UserAnonymousStatusDao.class
                    , UserGroupRemainOfllineDao.class
                    , UserSingleRemainOfllineDao.class
                    , LastChatTimeDao.class
                    , RequestAddFriendBeanDao.class
                    , UserSplitFileBeanDao.class
                    , UserPostFeedBeanDao.class
            );
        }
    }
}
