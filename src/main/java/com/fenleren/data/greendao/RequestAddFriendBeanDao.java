/*
 * Maps RequestAddFriendBean objects to and from rows of the REQUEST_ADD_FRIEND_BEAN SQLite table
 * for the greenDAO framework. Properties fixes each field's column ordinal from 0 to 23, and
 * createTable lays the columns out in that same order. Both bindValues overloads write an entity
 * into statement slots 1 to 24, and both readEntity overloads read cursor columns starting at a
 * caller-supplied offset. After an insert, the generated row id is written back into the entity.
 * Property ordinals, the column order in createTable, the bind slots and the cursor indexes must
 * all stay aligned, because a shift in any one of them silently puts values in the wrong columns.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.RequestAddFriendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REQUEST_ADD_FRIEND_BEAN".
 */
public class RequestAddFriendBeanDao extends AbstractDao<RequestAddFriendBean, Long> {

    /**
     * The createTable and dropTable SQL strings repeat this name as a literal, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "REQUEST_ADD_FRIEND_BEAN";

    /**
     * Properties of entity RequestAddFriendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in the "_id" column. It is a boxed Long so
         * that a new entity can carry null and let SQLite assign the id when the row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, Integer.class, "userid", false, "USERID");
        public final static Property MUID = new Property(2, String.class, "mUID", false, "M_UID");
        public final static Property MReqID = new Property(3, String.class, "mReqID", false, "M_REQ_ID");
        /**
         * Fields typed as primitives (int.class, boolean.class) map to NOT NULL columns and are
         * always bound and read without null checks. Boxed types such as Integer.class map to
         * nullable columns.
         */
        public final static Property MStatus = new Property(4, int.class, "mStatus", false, "M_STATUS");
        public final static Property MNickname = new Property(5, String.class, "mNickname", false, "M_NICKNAME");
        public final static Property MTime = new Property(6, String.class, "mTime", false, "M_TIME");
        public final static Property MMessage = new Property(7, String.class, "mMessage", false, "M_MESSAGE");
        public final static Property MAvatar = new Property(8, String.class, "mAvatar", false, "M_AVATAR");
        /**
         * mFP is a String but its column is NOT NULL, so unlike the other text fields it is bound
         * and read with no null handling.
         */
        public final static Property MFP = new Property(9, String.class, "mFP", false, "M_FP");
        public final static Property MType = new Property(10, int.class, "mType", false, "M_TYPE");
        public final static Property MGid = new Property(11, String.class, "mGid", false, "M_GID");
        public final static Property MInvitedUID = new Property(12, String.class, "mInvitedUID", false, "M_INVITED_UID");
        public final static Property MInviterUID = new Property(13, String.class, "mInviterUID", false, "M_INVITER_UID");
        public final static Property MInviterName = new Property(14, String.class, "mInviterName", false, "M_INVITER_NAME");
        public final static Property MGroupAvatar = new Property(15, String.class, "mGroupAvatar", false, "M_GROUP_AVATAR");
        public final static Property MGroupName = new Property(16, String.class, "mGroupName", false, "M_GROUP_NAME");
        public final static Property MUserAvatar = new Property(17, String.class, "mUserAvatar", false, "M_USER_AVATAR");
        public final static Property User_type = new Property(18, int.class, "user_type", false, "USER_TYPE");
        /**
         * Booleans are stored as INTEGER 1 or 0. They are converted in bindValues and readEntity,
         * not by SQLite.
         */
        public final static Property IsRead = new Property(19, boolean.class, "isRead", false, "IS_READ");
        public final static Property Gender = new Property(20, Integer.class, "gender", false, "GENDER");
        public final static Property GreetingID = new Property(21, String.class, "greetingID", false, "GREETING_ID");
        public final static Property IsBestNum = new Property(22, boolean.class, "isBestNum", false, "IS_BEST_NUM");
        public final static Property PlusStep = new Property(23, Integer.class, "plusStep", false, "PLUS_STEP");
    }


    /**
     * Builds the DAO from its configuration alone, without a session.
     */
    public RequestAddFriendBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also links the DAO to a DaoSession, which the greenDAO base class uses for
     * session-level features.
     */
    public RequestAddFriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the call can run on every database open without failing when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each trailing comment gives the Property ordinal of that column. Columns are NOT NULL
        // exactly where the Java field is a primitive, or where it is mFP. AUTOINCREMENT keeps
        // SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_ADD_FRIEND_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" INTEGER," + // 1: userid
                "\"M_UID\" TEXT," + // 2: mUID
                "\"M_REQ_ID\" TEXT," + // 3: mReqID
                "\"M_STATUS\" INTEGER NOT NULL ," + // 4: mStatus
                "\"M_NICKNAME\" TEXT," + // 5: mNickname
                "\"M_TIME\" TEXT," + // 6: mTime
                "\"M_MESSAGE\" TEXT," + // 7: mMessage
                "\"M_AVATAR\" TEXT," + // 8: mAvatar
                "\"M_FP\" TEXT NOT NULL ," + // 9: mFP
                "\"M_TYPE\" INTEGER NOT NULL ," + // 10: mType
                "\"M_GID\" TEXT," + // 11: mGid
                "\"M_INVITED_UID\" TEXT," + // 12: mInvitedUID
                "\"M_INVITER_UID\" TEXT," + // 13: mInviterUID
                "\"M_INVITER_NAME\" TEXT," + // 14: mInviterName
                "\"M_GROUP_AVATAR\" TEXT," + // 15: mGroupAvatar
                "\"M_GROUP_NAME\" TEXT," + // 16: mGroupName
                "\"M_USER_AVATAR\" TEXT," + // 17: mUserAvatar
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 18: user_type
                "\"IS_READ\" INTEGER NOT NULL ," + // 19: isRead
                "\"GENDER\" INTEGER," + // 20: gender
                "\"GREETING_ID\" TEXT," + // 21: greetingID
                "\"IS_BEST_NUM\" INTEGER NOT NULL ," + // 22: isBestNum
                "\"PLUS_STEP\" INTEGER);"); // 23: plusStep
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, the drop does nothing rather than fail when the table is missing, for
        // example during a schema reset.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_ADD_FRIEND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RequestAddFriendBean entity) {
        // Clearing first matters because null fields are skipped rather than bound. Without the
        // clear, a reused statement would keep the previous entity's value in those slots instead
        // of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so each slot is the Property ordinal plus one. For
            // example, Id has ordinal 0 and goes in slot 1, and PlusStep has ordinal 23 and goes
            // in slot 24.
            stmt.bindLong(1, id);
        }
 
        Integer userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(2, userid);
        }
 
        String mUID = entity.getMUID();
        if (mUID != null) {
            stmt.bindString(3, mUID);
        }
 
        String mReqID = entity.getMReqID();
        if (mReqID != null) {
            stmt.bindString(4, mReqID);
        }
        // Primitive fields are bound unconditionally, which satisfies the NOT NULL constraint on
        // their columns.
        stmt.bindLong(5, entity.getMStatus());
 
        String mNickname = entity.getMNickname();
        if (mNickname != null) {
            stmt.bindString(6, mNickname);
        }
 
        String mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindString(7, mTime);
        }
 
        String mMessage = entity.getMMessage();
        if (mMessage != null) {
            stmt.bindString(8, mMessage);
        }
 
        String mAvatar = entity.getMAvatar();
        if (mAvatar != null) {
            stmt.bindString(9, mAvatar);
        }
        // There is no null check here, so callers must set mFP before the entity is inserted or
        // updated.
        stmt.bindString(10, entity.getMFP());
        stmt.bindLong(11, entity.getMType());
 
        String mGid = entity.getMGid();
        if (mGid != null) {
            stmt.bindString(12, mGid);
        }
 
        String mInvitedUID = entity.getMInvitedUID();
        if (mInvitedUID != null) {
            stmt.bindString(13, mInvitedUID);
        }
 
        String mInviterUID = entity.getMInviterUID();
        if (mInviterUID != null) {
            stmt.bindString(14, mInviterUID);
        }
 
        String mInviterName = entity.getMInviterName();
        if (mInviterName != null) {
            stmt.bindString(15, mInviterName);
        }
 
        String mGroupAvatar = entity.getMGroupAvatar();
        if (mGroupAvatar != null) {
            stmt.bindString(16, mGroupAvatar);
        }
 
        String mGroupName = entity.getMGroupName();
        if (mGroupName != null) {
            stmt.bindString(17, mGroupName);
        }
 
        String mUserAvatar = entity.getMUserAvatar();
        if (mUserAvatar != null) {
            stmt.bindString(18, mUserAvatar);
        }
        stmt.bindLong(19, entity.getUser_type());
        // isRead is stored as 1L when true and 0L when false. readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(20, entity.getIsRead() ? 1L: 0L);
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(21, gender);
        }
 
        String greetingID = entity.getGreetingID();
        if (greetingID != null) {
            stmt.bindString(22, greetingID);
        }
        stmt.bindLong(23, entity.getIsBestNum() ? 1L: 0L);
 
        Integer plusStep = entity.getPlusStep();
        if (plusStep != null) {
            stmt.bindLong(24, plusStep);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's native SQLiteStatement.
     * The two overloads must be kept identical slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RequestAddFriendBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer userid = entity.getUserid();
        if (userid != null) {
            stmt.bindLong(2, userid);
        }
 
        String mUID = entity.getMUID();
        if (mUID != null) {
            stmt.bindString(3, mUID);
        }
 
        String mReqID = entity.getMReqID();
        if (mReqID != null) {
            stmt.bindString(4, mReqID);
        }
        stmt.bindLong(5, entity.getMStatus());
 
        String mNickname = entity.getMNickname();
        if (mNickname != null) {
            stmt.bindString(6, mNickname);
        }
 
        String mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindString(7, mTime);
        }
 
        String mMessage = entity.getMMessage();
        if (mMessage != null) {
            stmt.bindString(8, mMessage);
        }
 
        String mAvatar = entity.getMAvatar();
        if (mAvatar != null) {
            stmt.bindString(9, mAvatar);
        }
        stmt.bindString(10, entity.getMFP());
        stmt.bindLong(11, entity.getMType());
 
        String mGid = entity.getMGid();
        if (mGid != null) {
            stmt.bindString(12, mGid);
        }
 
        String mInvitedUID = entity.getMInvitedUID();
        if (mInvitedUID != null) {
            stmt.bindString(13, mInvitedUID);
        }
 
        String mInviterUID = entity.getMInviterUID();
        if (mInviterUID != null) {
            stmt.bindString(14, mInviterUID);
        }
 
        String mInviterName = entity.getMInviterName();
        if (mInviterName != null) {
            stmt.bindString(15, mInviterName);
        }
 
        String mGroupAvatar = entity.getMGroupAvatar();
        if (mGroupAvatar != null) {
            stmt.bindString(16, mGroupAvatar);
        }
 
        String mGroupName = entity.getMGroupName();
        if (mGroupName != null) {
            stmt.bindString(17, mGroupName);
        }
 
        String mUserAvatar = entity.getMUserAvatar();
        if (mUserAvatar != null) {
            stmt.bindString(18, mUserAvatar);
        }
        stmt.bindLong(19, entity.getUser_type());
        stmt.bindLong(20, entity.getIsRead() ? 1L: 0L);
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(21, gender);
        }
 
        String greetingID = entity.getGreetingID();
        if (greetingID != null) {
            stmt.bindString(22, greetingID);
        }
        stmt.bindLong(23, entity.getIsBestNum() ? 1L: 0L);
 
        Integer plusStep = entity.getPlusStep();
        if (plusStep != null) {
            stmt.bindLong(24, plusStep);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, matching Id's ordinal. The offset lets this entity's
        // columns start partway along a wider cursor row, such as one from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RequestAddFriendBean readEntity(Cursor cursor, int offset) {
        // The constructor takes all fields in ordinal order. For each nullable column, isNull is
        // checked first so that SQL NULL becomes Java null instead of being read as 0 or an empty
        // value.
        RequestAddFriendBean entity = new RequestAddFriendBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mReqID
            cursor.getInt(offset + 4), // mStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mNickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mMessage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mAvatar
            cursor.getString(offset + 9), // mFP
            cursor.getInt(offset + 10), // mType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mGid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mInvitedUID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mInviterUID
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mInviterName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mGroupAvatar
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mGroupName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mUserAvatar
            cursor.getInt(offset + 18), // user_type
            cursor.getShort(offset + 19) != 0, // isRead
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // gender
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // greetingID
            cursor.getShort(offset + 22) != 0, // isBestNum
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // plusStep
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RequestAddFriendBean entity, int offset) {
        // Overwrites every field of an existing instance from the current cursor row, for example
        // when refreshing an entity. The column indexes match the constructor-based readEntity
        // exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMReqID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMStatus(cursor.getInt(offset + 4));
        entity.setMNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The column is NOT NULL, so this value is read directly with no null branch.
        entity.setMFP(cursor.getString(offset + 9));
        entity.setMType(cursor.getInt(offset + 10));
        entity.setMGid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMInvitedUID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMInviterUID(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMInviterName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMGroupAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMGroupName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMUserAvatar(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUser_type(cursor.getInt(offset + 18));
        entity.setIsRead(cursor.getShort(offset + 19) != 0);
        entity.setGender(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setGreetingID(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsBestNum(cursor.getShort(offset + 22) != 0);
        entity.setPlusStep(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RequestAddFriendBean entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's row id is the key itself. For example,
        // an insert that returns rowId 42 leaves the entity with id 42, and later updates and
        // deletes use that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RequestAddFriendBean entity) {
        // A null entity yields a null key instead of a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RequestAddFriendBean entity) {
        // A null id means the entity has not been inserted yet, or was created without a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on these rows, which are matched by their _id key.
        return true;
    }
    
}
