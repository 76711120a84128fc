/*
 * Maps UserBean objects to the 21-column USER_BEAN SQLite table through greenDAO's AbstractDao.
 * The table has no primary key, so the key type is Void: readKey, getKey and updateKeyAfterInsert
 * all return null, and hasKey returns false. Data flows out through the two matching bindValues
 * overloads, which fill parameters 1 to 21, and back in through the two readEntity overloads,
 * which read offset+0 to offset+20. The six primitive int fields map to NOT NULL columns and are
 * always bound and read without null checks; the String fields are bound only when non-null and
 * come back as null from SQL NULL.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BEAN".
*/
@SuppressWarnings("unused")
public class UserBeanDao extends AbstractDao<UserBean, Void> {

    /**
     * Table name for queries; createTable and dropTable also spell it inline.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The false flag means this column is not a primary key. No property in this class sets
         * that flag, which is why the key type is Void.
         */
        public final static Property MUid = new Property(0, int.class, "mUid", false, "M_UID");
        /**
         * Like every String property here, this maps to a nullable TEXT column, written only when
         * non-null.
         */
        public final static Property MToken = new Property(1, String.class, "mToken", false, "M_TOKEN");
        public final static Property MAvatar = new Property(2, String.class, "mAvatar", false, "M_AVATAR");
        public final static Property MNickname = new Property(3, String.class, "mNickname", false, "M_NICKNAME");
        public final static Property MBatMsgNum = new Property(4, String.class, "mBatMsgNum", false, "M_BAT_MSG_NUM");
        public final static Property MsgServer = new Property(5, String.class, "msgServer", false, "MSG_SERVER");
        public final static Property MsgGroupServer = new Property(6, String.class, "msgGroupServer", false, "MSG_GROUP_SERVER");
        public final static Property Pubkey = new Property(7, String.class, "pubkey", false, "PUBKEY");
        /**
         * Stored as plain TEXT, like the other strings. The DAO does not transform the value on
         * write or read.
         */
        public final static Property Prikey = new Property(8, String.class, "prikey", false, "PRIKEY");
        public final static Property Mobile = new Property(9, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        /**
         * int.class marks a primitive field. Its column is declared INTEGER NOT NULL, and it is
         * always bound, with no null branch.
         */
        public final static Property IsOldUser = new Property(11, int.class, "isOldUser", false, "IS_OLD_USER");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        /**
         * Primitive int like isOldUser and status, so it has no null state; an unset field is
         * stored as 0.
         */
        public final static Property VersionCode = new Property(13, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionSize = new Property(14, String.class, "versionSize", false, "VERSION_SIZE");
        public final static Property VersionName = new Property(15, String.class, "versionName", false, "VERSION_NAME");
        public final static Property PassCode = new Property(16, String.class, "passCode", false, "PASS_CODE");
        public final static Property DestroyCode = new Property(17, String.class, "destroyCode", false, "DESTROY_CODE");
        /**
         * The ordinals skip no numbers, so ordinal n always matches cursor offset+n and bind
         * parameter n+1. Here that is offset+18 and parameter 19.
         */
        public final static Property DestroyOn = new Property(18, int.class, "destroyOn", false, "DESTROY_ON");
        public final static Property PassCodeOn = new Property(19, int.class, "passCodeOn", false, "PASS_CODE_ON");
        /**
         * Last column. Ordinal 20 maps to bind parameter 21, which is the highest index the
         * bindValues methods use.
         */
        public final static Property PassWord = new Property(20, String.class, "passWord", false, "PASS_WORD");
    }


    /**
     * Builds the DAO from the table settings in config only, with no session attached.
     */
    public UserBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also links the DAO to the given session.
     */
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so rows have only SQLite's hidden rowid, and this DAO
        // never reads or writes it. The NOT NULL columns match the primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"M_UID\" INTEGER NOT NULL ," + // 0: mUid
                "\"M_TOKEN\" TEXT," + // 1: mToken
                "\"M_AVATAR\" TEXT," + // 2: mAvatar
                "\"M_NICKNAME\" TEXT," + // 3: mNickname
                "\"M_BAT_MSG_NUM\" TEXT," + // 4: mBatMsgNum
                "\"MSG_SERVER\" TEXT," + // 5: msgServer
                "\"MSG_GROUP_SERVER\" TEXT," + // 6: msgGroupServer
                "\"PUBKEY\" TEXT," + // 7: pubkey
                "\"PRIKEY\" TEXT," + // 8: prikey
                "\"MOBILE\" TEXT," + // 9: mobile
                "\"EMAIL\" TEXT," + // 10: email
                "\"IS_OLD_USER\" INTEGER NOT NULL ," + // 11: isOldUser
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 13: versionCode
                "\"VERSION_SIZE\" TEXT," + // 14: versionSize
                "\"VERSION_NAME\" TEXT," + // 15: versionName
                "\"PASS_CODE\" TEXT," + // 16: passCode
                "\"DESTROY_CODE\" TEXT," + // 17: destroyCode
                "\"DESTROY_ON\" INTEGER NOT NULL ," + // 18: destroyOn
                "\"PASS_CODE_ON\" INTEGER NOT NULL ," + // 19: passCodeOn
                "\"PASS_WORD\" TEXT);"); // 20: passWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // The statement is reused, and null Strings are skipped below, so clearing first resets
        // every parameter to NULL and stops the previous entity's values reaching this row.
        stmt.clearBindings();
        // A primitive int cannot be null, so it is bound unconditionally and widened to long. This
        // keeps the NOT NULL constraint on M_UID satisfied.
        stmt.bindLong(1, entity.getMUid());
 
        // A null token skips the bind and leaves parameter 2 as NULL from clearBindings. An empty
        // string is different: it is bound and stored as empty TEXT.
        String mToken = entity.getMToken();
        if (mToken != null) {
            stmt.bindString(2, mToken);
        }
 
        String mAvatar = entity.getMAvatar();
        if (mAvatar != null) {
            stmt.bindString(3, mAvatar);
        }
 
        String mNickname = entity.getMNickname();
        if (mNickname != null) {
            stmt.bindString(4, mNickname);
        }
 
        String mBatMsgNum = entity.getMBatMsgNum();
        if (mBatMsgNum != null) {
            stmt.bindString(5, mBatMsgNum);
        }
 
        String msgServer = entity.getMsgServer();
        if (msgServer != null) {
            stmt.bindString(6, msgServer);
        }
 
        String msgGroupServer = entity.getMsgGroupServer();
        if (msgGroupServer != null) {
            stmt.bindString(7, msgGroupServer);
        }
 
        String pubkey = entity.getPubkey();
        if (pubkey != null) {
            stmt.bindString(8, pubkey);
        }
 
        String prikey = entity.getPrikey();
        if (prikey != null) {
            stmt.bindString(9, prikey);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(10, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
        // Three primitive ints, bound to parameters 12, 13 and 14 with no null checks, matching
        // their NOT NULL columns.
        stmt.bindLong(12, entity.getIsOldUser());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getVersionCode());
 
        String versionSize = entity.getVersionSize();
        if (versionSize != null) {
            stmt.bindString(15, versionSize);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(16, versionName);
        }
 
        String passCode = entity.getPassCode();
        if (passCode != null) {
            stmt.bindString(17, passCode);
        }
 
        String destroyCode = entity.getDestroyCode();
        if (destroyCode != null) {
            stmt.bindString(18, destroyCode);
        }
        // Both are primitive ints for NOT NULL columns, so they are always bound, at parameters 19
        // and 20.
        stmt.bindLong(19, entity.getDestroyOn());
        stmt.bindLong(20, entity.getPassCodeOn());
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            // Index 21 is the last parameter and matches ordinal 20, PASS_WORD.
            stmt.bindString(21, passWord);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type. Its indexes must stay identical to the
     * overload above, or the two write paths would store different column layouts.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        // The reason for clearing first is the same as in the other overload: skipped binds must
        // not keep the previous entity's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMUid());
 
        String mToken = entity.getMToken();
        if (mToken != null) {
            stmt.bindString(2, mToken);
        }
 
        String mAvatar = entity.getMAvatar();
        if (mAvatar != null) {
            stmt.bindString(3, mAvatar);
        }
 
        String mNickname = entity.getMNickname();
        if (mNickname != null) {
            stmt.bindString(4, mNickname);
        }
 
        String mBatMsgNum = entity.getMBatMsgNum();
        if (mBatMsgNum != null) {
            stmt.bindString(5, mBatMsgNum);
        }
 
        String msgServer = entity.getMsgServer();
        if (msgServer != null) {
            stmt.bindString(6, msgServer);
        }
 
        String msgGroupServer = entity.getMsgGroupServer();
        if (msgGroupServer != null) {
            stmt.bindString(7, msgGroupServer);
        }
 
        String pubkey = entity.getPubkey();
        if (pubkey != null) {
            stmt.bindString(8, pubkey);
        }
 
        String prikey = entity.getPrikey();
        if (prikey != null) {
            stmt.bindString(9, prikey);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(10, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
        stmt.bindLong(12, entity.getIsOldUser());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getVersionCode());
 
        String versionSize = entity.getVersionSize();
        if (versionSize != null) {
            stmt.bindString(15, versionSize);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(16, versionName);
        }
 
        String passCode = entity.getPassCode();
        if (passCode != null) {
            stmt.bindString(17, passCode);
        }
 
        String destroyCode = entity.getDestroyCode();
        if (destroyCode != null) {
            stmt.bindString(18, destroyCode);
        }
        stmt.bindLong(19, entity.getDestroyOn());
        stmt.bindLong(20, entity.getPassCodeOn());
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(21, passWord);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is no key to read and the result is always null,
        // whatever the cursor holds.
        return null;
    }    

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // The primitive columns are read with getInt and no null check, because their NOT NULL
        // constraint means they cannot hold SQL NULL. The TEXT columns are null-checked so SQL
        // NULL becomes null and not some other value.
        UserBean entity = new UserBean( //
            cursor.getInt(offset + 0), // mUid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mToken
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mAvatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mNickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mBatMsgNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgServer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgGroupServer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pubkey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // prikey
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobile
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
            cursor.getInt(offset + 11), // isOldUser
            cursor.getInt(offset + 12), // status
            cursor.getInt(offset + 13), // versionCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // versionSize
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // versionName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // passCode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // destroyCode
            cursor.getInt(offset + 18), // destroyOn
            cursor.getInt(offset + 19), // passCodeOn
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // passWord
        );
        // Returns a new object each time; nothing here caches entities by key, because there is no
        // key.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Overwrites all 21 fields of the passed entity. A NULL TEXT column sets its field to
        // null, so no stale value from an earlier load remains.
        entity.setMUid(cursor.getInt(offset + 0));
        entity.setMToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMBatMsgNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgServer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgGroupServer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPubkey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrikey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read directly with getInt, like the other NOT NULL int columns.
        entity.setIsOldUser(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setVersionCode(cursor.getInt(offset + 13));
        entity.setVersionSize(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVersionName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPassCode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDestroyCode(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDestroyOn(cursor.getInt(offset + 18));
        entity.setPassCodeOn(cursor.getInt(offset + 19));
        // The last column, at offset+20, matching bind parameter 21.
        entity.setPassWord(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /**
     * The rowId from the insert is ignored and the entity is left unchanged, because UserBean has
     * no field that holds a key.
     */
    @Override
    protected final Void updateKeyAfterInsert(UserBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UserBean entity) {
        // Returns null for every entity, including null. Operations that need a key get none from
        // this DAO.
        return null;
    }

    /**
     * Always false, even for rows that were loaded from the table.
     */
    @Override
    public boolean hasKey(UserBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that this entity can be changed in place, although the key methods
        // above give it no key to locate a row with.
        return true;
    }
    
}
