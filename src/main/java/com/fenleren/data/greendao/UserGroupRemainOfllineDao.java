/*
 * Maps UserGroupRemainOflline objects to rows of the USER_GROUP_REMAIN_OFLLINE table for greenDAO,
 * keyed by a SQLite autoincrement _id. Property ordinals, createTable column order, 1-based bind
 * parameters and offset-based cursor reads all follow the same seven-column order, so column k is
 * parameter k+1. An entity inserted without an id gets the database-generated rowId written back
 * through updateKeyAfterInsert, after which getKey and hasKey see it.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserGroupRemainOflline;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_GROUP_REMAIN_OFLLINE".
*/
@SuppressWarnings("unused")
public class UserGroupRemainOfllineDao extends AbstractDao<UserGroupRemainOflline, Long> {

    public static final String TABLENAME = "USER_GROUP_REMAIN_OFLLINE";

    /**
     * Properties of entity UserGroupRemainOflline.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the primary key mapped to the column _id and is the only nullable property; the
         * other six are primitives in NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Gid = new Property(2, int.class, "gid", false, "GID");
        public final static Property Chat_type = new Property(3, int.class, "chat_type", false, "CHAT_TYPE");
        public final static Property Current_offline_id = new Property(4, long.class, "current_offline_id", false, "CURRENT_OFFLINE_ID");
        public final static Property Remain_offline_num = new Property(5, int.class, "remain_offline_num", false, "REMAIN_OFFLINE_NUM");
        /**
         * Is_excute is stored as INTEGER 1 or 0.
         */
        public final static Property Is_excute = new Property(6, boolean.class, "is_excute", false, "IS_EXCUTE");
    }


    public UserGroupRemainOfllineDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupRemainOfllineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is the SQLite rowid; AUTOINCREMENT keeps a new row
        // from reusing the id of a deleted one.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_REMAIN_OFLLINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"GID\" INTEGER NOT NULL ," + // 2: gid
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 3: chat_type
                "\"CURRENT_OFFLINE_ID\" INTEGER NOT NULL ," + // 4: current_offline_id
                "\"REMAIN_OFFLINE_NUM\" INTEGER NOT NULL ," + // 5: remain_offline_num
                "\"IS_EXCUTE\" INTEGER NOT NULL );"); // 6: is_excute
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_REMAIN_OFLLINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroupRemainOflline entity) {
        // The reset leaves parameter 1 NULL when id is null, so SQLite assigns a new _id instead
        // of reusing the id bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getGid());
        stmt.bindLong(4, entity.getChat_type());
        // current_offline_id is already a long and is bound as is; the int fields widen to long.
        stmt.bindLong(5, entity.getCurrent_offline_id());
        stmt.bindLong(6, entity.getRemain_offline_num());
        // true becomes 1L and false 0L, read back by the getShort != 0 test in readEntity.
        stmt.bindLong(7, entity.getIs_excute() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload on Android's SQLiteStatement; both bodies must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroupRemainOflline entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getGid());
        stmt.bindLong(4, entity.getChat_type());
        stmt.bindLong(5, entity.getCurrent_offline_id());
        stmt.bindLong(6, entity.getRemain_offline_num());
        stmt.bindLong(7, entity.getIs_excute() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroupRemainOflline readEntity(Cursor cursor, int offset) {
        // Constructs a new entity from columns offset+0 to offset+6; with offset 0, for example,
        // remain_offline_num comes from column 5.
        UserGroupRemainOflline entity = new UserGroupRemainOflline( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getInt(offset + 2), // gid
            cursor.getInt(offset + 3), // chat_type
            cursor.getLong(offset + 4), // current_offline_id
            cursor.getInt(offset + 5), // remain_offline_num
            cursor.getShort(offset + 6) != 0 // is_excute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroupRemainOflline entity, int offset) {
        // Overwrites every field of an existing entity from the same columns as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setGid(cursor.getInt(offset + 2));
        entity.setChat_type(cursor.getInt(offset + 3));
        entity.setCurrent_offline_id(cursor.getLong(offset + 4));
        entity.setRemain_offline_num(cursor.getInt(offset + 5));
        entity.setIs_excute(cursor.getShort(offset + 6) != 0);
     }
    
    /**
     * After an insert, rowId is the value SQLite assigned to _id, for example 42; it is stored in
     * the entity and returned as the key so later updates and deletes can find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserGroupRemainOflline entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserGroupRemainOflline entity) {
        // Returns null for a null entity, otherwise the id, which stays null until one is set or
        // assigned on insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports true only once an id is set, either by the caller or by updateKeyAfterInsert; a null
     * entity argument is not handled.
     */
    @Override
    public boolean hasKey(UserGroupRemainOflline entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
