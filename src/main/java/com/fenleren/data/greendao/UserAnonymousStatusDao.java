/*
 * Maps UserAnonymousStatus objects to rows of the USER_ANONYMOUS_STATUS SQLite table through
 * greenDAO's AbstractDao, using the Long "_id" column as the key. Writes go through the two
 * bindValues overloads, which fill statement parameters 1 to 7 in column order; reads go through
 * readKey and the two readEntity overloads, which take the same columns from offset+0 to offset+6.
 * Every column is nullable, so every field is read and written with a null check, and a null field
 * stays SQL NULL. After an insert, updateKeyAfterInsert puts the new row id into the entity, and
 * getKey and hasKey then report it.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserAnonymousStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ANONYMOUS_STATUS".
*/
@SuppressWarnings("unused")
public class UserAnonymousStatusDao extends AbstractDao<UserAnonymousStatus, Long> {

    /**
     * Table name for queries; createTable and dropTable spell the same name inline, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "USER_ANONYMOUS_STATUS";

    /**
     * Properties of entity UserAnonymousStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position: ordinal 0 is cursor offset+0 and bind parameter 1,
         * and ordinal 6 is offset+6 and parameter 7. The true flag marks the primary key, and
         * "_id" is the real column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Opentime = new Property(1, Long.class, "opentime", false, "OPENTIME");
        public final static Property Closetime = new Property(2, Long.class, "closetime", false, "CLOSETIME");
        public final static Property Gid = new Property(3, Integer.class, "gid", false, "GID");
        public final static Property Chat_type = new Property(4, Integer.class, "chat_type", false, "CHAT_TYPE");
        public final static Property Uid = new Property(5, Integer.class, "uid", false, "UID");
        /**
         * SQLite has no boolean type, so this Boolean is stored as INTEGER 1 or 0, or NULL when
         * the field is null.
         */
        public final static Property Is_anonymous = new Property(6, Boolean.class, "is_anonymous", false, "IS_ANONYMOUS");
    }


    /**
     * Builds the DAO from the table settings in config only, with no session attached.
     */
    public UserAnonymousStatusDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also links the DAO to the given session.
     */
    public UserAnonymousStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement fixes the positions that the bind indexes and cursor
        // offsets below depend on, so a new column must be added in the same place in all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ANONYMOUS_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPENTIME\" INTEGER," + // 1: opentime
                "\"CLOSETIME\" INTEGER," + // 2: closetime
                "\"GID\" INTEGER," + // 3: gid
                "\"CHAT_TYPE\" INTEGER," + // 4: chat_type
                "\"UID\" INTEGER," + // 5: uid
                "\"IS_ANONYMOUS\" INTEGER);"); // 6: is_anonymous
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ANONYMOUS_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAnonymousStatus entity) {
        // A statement is reused across entities, and the null checks below skip binding, so
        // clearing first resets every parameter to NULL and stops values from the previous entity
        // leaking into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A non-null id is written explicitly. A null id leaves the parameter NULL, so
            // SQLite's AUTOINCREMENT picks the next key.
            stmt.bindLong(1, id);
        }
 
        Long opentime = entity.getOpentime();
        if (opentime != null) {
            stmt.bindLong(2, opentime);
        }
 
        Long closetime = entity.getClosetime();
        if (closetime != null) {
            stmt.bindLong(3, closetime);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(4, gid);
        }
 
        Integer chat_type = entity.getChat_type();
        if (chat_type != null) {
            stmt.bindLong(5, chat_type);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(6, uid);
        }
 
        Boolean is_anonymous = entity.getIs_anonymous();
        if (is_anonymous != null) {
            // Written as 1 for true and 0 for false; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(7, is_anonymous ? 1L: 0L);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type. It must keep exactly the same indexes as
     * the overload above, or the two write paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAnonymousStatus entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long opentime = entity.getOpentime();
        if (opentime != null) {
            stmt.bindLong(2, opentime);
        }
 
        Long closetime = entity.getClosetime();
        if (closetime != null) {
            stmt.bindLong(3, closetime);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(4, gid);
        }
 
        Integer chat_type = entity.getChat_type();
        if (chat_type != null) {
            stmt.bindLong(5, chat_type);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(6, uid);
        }
 
        Boolean is_anonymous = entity.getIs_anonymous();
        if (is_anonymous != null) {
            stmt.bindLong(7, is_anonymous ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at
        // offset+0. A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserAnonymousStatus readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first, because Cursor.getLong or getInt on a NULL would give
        // 0 and hide the missing value. For is_anonymous, a stored 1 becomes true, 0 becomes
        // false, and NULL becomes null.
        UserAnonymousStatus entity = new UserAnonymousStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // opentime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // closetime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // chat_type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // uid
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // is_anonymous
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserAnonymousStatus entity, int offset) {
        // Overwrites every field of an existing entity, including the id. A NULL column sets the
        // field to null, so values left over from an earlier read do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOpentime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setClosetime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setChat_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUid(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIs_anonymous(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserAnonymousStatus entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Because "_id" is INTEGER PRIMARY
        // KEY, it is the same value as the column, so the entity now holds its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserAnonymousStatus entity) {
        // A null entity gives a null key rather than a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAnonymousStatus entity) {
        // Not null-guarded like getKey, so the caller must pass a non-null entity. True only once
        // an id has been set, for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that this entity can be changed in place by update and refresh calls.
        return true;
    }
    
}
