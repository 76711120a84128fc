/*
 * Maps UserGroupFriendMembersBean objects to rows of USER_GROUP_FRIEND_MEMBERS_BEAN for greenDAO's
 * AbstractDao, which calls bindValues when writing and readKey or readEntity when reading cursors.
 * Every column has a fixed position taken from the Properties indices: property n is statement
 * parameter n+1 and cursor column offset+n. Because of this, createTable, both bindValues methods
 * and both readEntity methods must list the columns in the same order. The text column FP is the
 * primary key, and a unique index covers FID, GID and UID. The "deep" methods build a SELECT that
 * left-joins USER_FRIENDS_INFO_BEAN on FRIEND_ID and read both entities from one cursor row, so
 * they need the DaoSession passed to the two-argument constructor.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "USER_GROUP_FRIEND_MEMBERS_BEAN".
*/
public class UserGroupFriendMembersBeanDao extends AbstractDao<UserGroupFriendMembersBean, String> {

    /**
     * Only a constant; the SQL in createTable, dropTable and getSelectDeep spells this name out
     * again, so renaming the table means editing those strings too.
     */
    public static final String TABLENAME = "USER_GROUP_FRIEND_MEMBERS_BEAN";

    /**
     * Properties of entity UserGroupFriendMembersBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: bindValues binds this property at ordinal+1
         * and readEntity reads it at offset+ordinal. Fp is the only property flagged as primary
         * key, which is why the DAO's key type is String.
         */
        public final static Property Fp = new Property(0, String.class, "fp", true, "FP");
        /**
         * Boxed types such as Integer mark nullable columns, while primitive int, as on Uid, marks
         * a NOT NULL column that is always bound and read without a null check.
         */
        public final static Property Gid = new Property(1, Integer.class, "gid", false, "GID");
        public final static Property Fid = new Property(2, Integer.class, "fid", false, "FID");
        public final static Property Uid = new Property(3, int.class, "uid", false, "UID");
        public final static Property FriendType = new Property(4, int.class, "friendType", false, "FRIEND_TYPE");
        public final static Property Add_switch = new Property(5, int.class, "add_switch", false, "ADD_SWITCH");
        public final static Property Identify = new Property(6, int.class, "identify", false, "IDENTIFY");
        /**
         * Booleans are stored as INTEGER 0 or 1.
         */
        public final static Property Is_friend = new Property(7, boolean.class, "is_friend", false, "IS_FRIEND");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        public final static Property Bat_id = new Property(10, String.class, "bat_id", false, "BAT_ID");
        public final static Property IsAnonymous = new Property(11, boolean.class, "isAnonymous", false, "IS_ANONYMOUS");
        public final static Property AnonymousAvatar = new Property(12, String.class, "anonymousAvatar", false, "ANONYMOUS_AVATAR");
        public final static Property AnonymousName = new Property(13, String.class, "anonymousName", false, "ANONYMOUS_NAME");
        /**
         * Boxed Boolean gives three states: null is stored as SQL NULL, which is kept apart from
         * false (0).
         */
        public final static Property Isdelete = new Property(14, Boolean.class, "isdelete", false, "ISDELETE");
        public final static Property FriendID = new Property(15, String.class, "friendID", false, "FRIEND_ID");
        public final static Property At_name_in_group = new Property(16, String.class, "at_name_in_group", false, "AT_NAME_IN_GROUP");
        public final static Property Last_update_time = new Property(17, Long.class, "last_update_time", false, "LAST_UPDATE_TIME");
        public final static Property IsBestNum = new Property(18, Boolean.class, "isBestNum", false, "IS_BEST_NUM");
        public final static Property PlusStep = new Property(19, Integer.class, "plusStep", false, "PLUS_STEP");
    }

    /**
     * Holds the join SELECT text, built on first use by getSelectDeep and reused after that.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used, and every deep method dereferences it,
     * so they need the two-argument constructor.
     */
    private DaoSession daoSession;


    public UserGroupFriendMembersBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupFriendMembersBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the unique index, so with ifNotExists true neither the
        // table nor the index creation fails if it already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns declared NOT NULL are exactly the primitive fields. The unique index created
        // after this means two rows with equal FID, GID and UID values are rejected on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_FRIEND_MEMBERS_BEAN\" (" + //
                "\"FP\" TEXT PRIMARY KEY NOT NULL ," + // 0: fp
                "\"GID\" INTEGER," + // 1: gid
                "\"FID\" INTEGER," + // 2: fid
                "\"UID\" INTEGER NOT NULL ," + // 3: uid
                "\"FRIEND_TYPE\" INTEGER NOT NULL ," + // 4: friendType
                "\"ADD_SWITCH\" INTEGER NOT NULL ," + // 5: add_switch
                "\"IDENTIFY\" INTEGER NOT NULL ," + // 6: identify
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 7: is_friend
                "\"REMARK\" TEXT," + // 8: remark
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"BAT_ID\" TEXT," + // 10: bat_id
                "\"IS_ANONYMOUS\" INTEGER NOT NULL ," + // 11: isAnonymous
                "\"ANONYMOUS_AVATAR\" TEXT," + // 12: anonymousAvatar
                "\"ANONYMOUS_NAME\" TEXT," + // 13: anonymousName
                "\"ISDELETE\" INTEGER," + // 14: isdelete
                "\"FRIEND_ID\" TEXT," + // 15: friendID
                "\"AT_NAME_IN_GROUP\" TEXT," + // 16: at_name_in_group
                "\"LAST_UPDATE_TIME\" INTEGER," + // 17: last_update_time
                "\"IS_BEST_NUM\" INTEGER," + // 18: isBestNum
                "\"PLUS_STEP\" INTEGER);"); // 19: plusStep
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_GROUP_FRIEND_MEMBERS_BEAN_FID_DESC_GID_DESC_UID_DESC " +
                "ON \"USER_GROUP_FRIEND_MEMBERS_BEAN\"" +
                " (\"FID\" DESC,\"GID\" DESC,\"UID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_FRIEND_MEMBERS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroupFriendMembersBean entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a value left over from the previous entity would be written in
        // place of NULL.
        stmt.clearBindings();
 
        String fp = entity.getFp();
        // A null fp leaves parameter 1 as NULL, and FP is NOT NULL, so the insert is rejected by
        // the database.
        if (fp != null) {
            stmt.bindString(1, fp);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // The int is widened to long, because SQLite binds every integer as a 64-bit value.
            stmt.bindLong(2, gid);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(3, fid);
        }
        // Primitive fields are bound unconditionally; these five columns are NOT NULL, so they
        // always receive a value.
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getFriendType());
        stmt.bindLong(6, entity.getAdd_switch());
        stmt.bindLong(7, entity.getIdentify());
        // true becomes 1 and false becomes 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getIs_friend() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String bat_id = entity.getBat_id();
        if (bat_id != null) {
            stmt.bindString(11, bat_id);
        }
        stmt.bindLong(12, entity.getIsAnonymous() ? 1L: 0L);
 
        String anonymousAvatar = entity.getAnonymousAvatar();
        if (anonymousAvatar != null) {
            stmt.bindString(13, anonymousAvatar);
        }
 
        String anonymousName = entity.getAnonymousName();
        if (anonymousName != null) {
            stmt.bindString(14, anonymousName);
        }
 
        Boolean isdelete = entity.getIsdelete();
        if (isdelete != null) {
            // Bound only when non-null, so a null isdelete stays NULL in the row instead of being
            // stored as 0.
            stmt.bindLong(15, isdelete ? 1L: 0L);
        }
 
        String friendID = entity.getFriendID();
        if (friendID != null) {
            stmt.bindString(16, friendID);
        }
 
        String at_name_in_group = entity.getAt_name_in_group();
        if (at_name_in_group != null) {
            stmt.bindString(17, at_name_in_group);
        }
 
        Long last_update_time = entity.getLast_update_time();
        if (last_update_time != null) {
            // The Long is bound as is, so the full 64-bit range round-trips through getLong in
            // readEntity.
            stmt.bindLong(18, last_update_time);
        }
 
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(19, isBestNum ? 1L: 0L);
        }
 
        Integer plusStep = entity.getPlusStep();
        if (plusStep != null) {
            stmt.bindLong(20, plusStep);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroupFriendMembersBean entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must stay identical in column order and null handling.
        stmt.clearBindings();
 
        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(1, fp);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(2, gid);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(3, fid);
        }
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getFriendType());
        stmt.bindLong(6, entity.getAdd_switch());
        stmt.bindLong(7, entity.getIdentify());
        stmt.bindLong(8, entity.getIs_friend() ? 1L: 0L);
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String bat_id = entity.getBat_id();
        if (bat_id != null) {
            stmt.bindString(11, bat_id);
        }
        stmt.bindLong(12, entity.getIsAnonymous() ? 1L: 0L);
 
        String anonymousAvatar = entity.getAnonymousAvatar();
        if (anonymousAvatar != null) {
            stmt.bindString(13, anonymousAvatar);
        }
 
        String anonymousName = entity.getAnonymousName();
        if (anonymousName != null) {
            stmt.bindString(14, anonymousName);
        }
 
        Boolean isdelete = entity.getIsdelete();
        if (isdelete != null) {
            stmt.bindLong(15, isdelete ? 1L: 0L);
        }
 
        String friendID = entity.getFriendID();
        if (friendID != null) {
            stmt.bindString(16, friendID);
        }
 
        String at_name_in_group = entity.getAt_name_in_group();
        if (at_name_in_group != null) {
            stmt.bindString(17, at_name_in_group);
        }
 
        Long last_update_time = entity.getLast_update_time();
        if (last_update_time != null) {
            stmt.bindLong(18, last_update_time);
        }
 
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(19, isBestNum ? 1L: 0L);
        }
 
        Integer plusStep = entity.getPlusStep();
        if (plusStep != null) {
            stmt.bindLong(20, plusStep);
        }
    }

    @Override
    protected final void attachEntity(UserGroupFriendMembersBean entity) {
        // After the base class registers the entity, it is handed the session this DAO holds,
        // which is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 (FP) relative to offset, which is non-zero when this entity's
        // columns come after others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserGroupFriendMembersBean readEntity(Cursor cursor, int offset) {
        // Arguments are read in column order and must match the constructor's parameter order.
        // Nullable columns are checked with isNull first, so SQL NULL becomes a Java null rather
        // than 0 or an empty value.
        UserGroupFriendMembersBean entity = new UserGroupFriendMembersBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fp
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // fid
            cursor.getInt(offset + 3), // uid
            cursor.getInt(offset + 4), // friendType
            cursor.getInt(offset + 5), // add_switch
            cursor.getInt(offset + 6), // identify
            cursor.getShort(offset + 7) != 0, // is_friend
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bat_id
            cursor.getShort(offset + 11) != 0, // isAnonymous
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // anonymousAvatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // anonymousName
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isdelete
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // friendID
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // at_name_in_group
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // last_update_time
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isBestNum
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // plusStep
        );
        // Always a new object; identity-scope caching is left to the AbstractDao code that calls
        // this.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserGroupFriendMembersBean entity, int offset) {
        // Refills an existing entity in place, in the same column order and with the same null
        // rules as the constructor-based overload.
        entity.setFp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUid(cursor.getInt(offset + 3));
        entity.setFriendType(cursor.getInt(offset + 4));
        entity.setAdd_switch(cursor.getInt(offset + 5));
        entity.setIdentify(cursor.getInt(offset + 6));
        // Any non-zero stored value, for example 2, reads back as true.
        entity.setIs_friend(cursor.getShort(offset + 7) != 0);
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBat_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsAnonymous(cursor.getShort(offset + 11) != 0);
        entity.setAnonymousAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAnonymousName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A NULL isdelete yields a null Boolean, keeping the three states written by bindValues.
        entity.setIsdelete(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setFriendID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAt_name_in_group(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLast_update_time(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setIsBestNum(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setPlusStep(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UserGroupFriendMembersBean entity, long rowId) {
        // The key is the entity's own fp string. The SQLite rowId is ignored because the table is
        // keyed by text, not by an integer row id.
        return entity.getFp();
    }
    
    @Override
    public String getKey(UserGroupFriendMembersBean entity) {
        // Returns null rather than failing when given a null entity.
        if(entity != null) {
            return entity.getFp();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserGroupFriendMembersBean entity) {
        // An entity counts as keyed as soon as fp is non-null, whether or not it has been stored
        // yet.
        return entity.getFp() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets AbstractDao run update operations for this entity.
        return true;
    }
    
    /** Builds and caches the SELECT that joins the friend info table. */
    protected String getSelectDeep() {
        // Built once and cached; the text depends only on the column lists of both DAOs.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This entity's columns come first under alias T, followed by the friend info columns
            // under T0. loadCurrentDeep depends on this order to find where the T0 columns start.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserFriendsInfoBeanDao().getAllColumns());
            builder.append(" FROM USER_GROUP_FRIEND_MEMBERS_BEAN T");
            // A LEFT JOIN keeps members whose FRIEND_ID has no matching friend info row; for those
            // rows every T0 column is NULL.
            builder.append(" LEFT JOIN USER_FRIENDS_INFO_BEAN T0 ON T.\"FRIEND_ID\"=T0.\"FP\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected UserGroupFriendMembersBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this entity from the T columns starting at index 0; lock tells the identity scope
        // whether this call must lock it itself.
        UserGroupFriendMembersBean entity = loadCurrent(cursor, 0, lock);
        // The joined columns start right after this entity's 20 columns, so T0's first column is
        // cursor index 20.
        int offset = getAllColumns().length;

        // Reads the friend info entity through its own DAO from the T0 columns and attaches it to
        // the member.
        entity.setUserFriendsInfoBean(loadCurrentOther(daoSession.getUserFriendsInfoBeanDao(), cursor, offset));

        return entity;    
    }

    public UserGroupFriendMembersBean loadDeep(Long key) {
        // Fails unless the entity has exactly one primary key column, which is required by the
        // single-value WHERE built below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary key comparison with a ? placeholder, giving a clause such as
        // T."FP"=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its decimal text, for example 42 becomes "42", and is bound to the
        // placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. If more than one row comes back, an exception is
            // raised before anything is loaded.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held at this point.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    

    /** Reads all available rows from the given cursor and returns a list of new entities. */
    public List<UserGroupFriendMembersBean> loadAllDeepFromCursor(Cursor cursor) {
        // The row count is used to presize the list and to reserve room in the identity scope
        // ahead of the loop.
        int count = cursor.getCount();
        List<UserGroupFriendMembersBean> list = new ArrayList<UserGroupFriendMembersBean>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why each row is loaded with
            // lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so a failure while reading a row does not leave the identity
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // A cursor with no rows gives an empty list, never null.
        return list;
    }
    
    /**
     * Closes the cursor even if reading fails; loadAllDeepFromCursor itself leaves the cursor
     * open.
     */
    protected List<UserGroupFriendMembersBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserGroupFriendMembersBean> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the join SELECT, so it must begin with a keyword such
        // as "WHERE" and may refer to the T and T0 aliases. For example, "WHERE T.\"GID\"=?" with
        // the argument "5" returns the members of group 5 together with their friend info.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
