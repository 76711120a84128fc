/*
 * Maps LastChatTime objects to the LAST_CHAT_TIME SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's fields into a prepared insert or
 * update statement, and readKey and the readEntity methods build or refresh objects from a cursor
 * row. Column order is the shared contract: the Properties ordinals, the createTable column list,
 * the 1-based bind indexes and the cursor offsets all follow the same sequence id, mLastTime,
 * mGid, mChatType, mUid. After an insert, greenDAO passes the new row id to updateKeyAfterInsert,
 * so the object carries its key for later updates and deletes.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.LastChatTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LAST_CHAT_TIME".
*/
@SuppressWarnings("unused")
public class LastChatTimeDao extends AbstractDao<LastChatTime, Long> {

    public static final String TABLENAME = "LAST_CHAT_TIME";

    /**
     * Properties of entity LastChatTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position, so Id at 0 is read at offset + 0 and bound at
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MLastTime = new Property(1, long.class, "mLastTime", false, "M_LAST_TIME");
        public final static Property MGid = new Property(2, int.class, "mGid", false, "M_GID");
        public final static Property MChatType = new Property(3, int.class, "mChatType", false, "M_CHAT_TYPE");
        public final static Property MUid = new Property(4, int.class, "mUid", false, "M_UID");
    }


    public LastChatTimeDao(DaoConfig config) {
        super(config);
    }
    
    public LastChatTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "LAST_CHAT_TIME"
        // (...), so calling it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_CHAT_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_LAST_TIME\" INTEGER NOT NULL ," + // 1: mLastTime
                "\"M_GID\" INTEGER NOT NULL ," + // 2: mGid
                "\"M_CHAT_TYPE\" INTEGER NOT NULL ," + // 3: mChatType
                "\"M_UID\" INTEGER NOT NULL );"); // 4: mUid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_CHAT_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastChatTime entity) {
        // Clearing first matters because a statement can be reused across rows. A null id then
        // stays unbound (NULL) instead of keeping the previous row's value, and SQLite assigns a
        // new AUTOINCREMENT key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The four remaining fields are primitives, so they are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getMLastTime());
        stmt.bindLong(3, entity.getMGid());
        stmt.bindLong(4, entity.getMChatType());
        stmt.bindLong(5, entity.getMUid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastChatTime entity) {
        // Same binding as the DatabaseStatement overload but for a raw Android statement; the two
        // must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMLastTime());
        stmt.bindLong(3, entity.getMGid());
        stmt.bindLong(4, entity.getMChatType());
        stmt.bindLong(5, entity.getMUid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LastChatTime readEntity(Cursor cursor, int offset) {
        LastChatTime entity = new LastChatTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // mLastTime
            cursor.getInt(offset + 2), // mGid
            cursor.getInt(offset + 3), // mChatType
            cursor.getInt(offset + 4) // mUid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LastChatTime entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMLastTime(cursor.getLong(offset + 1));
        entity.setMGid(cursor.getInt(offset + 2));
        entity.setMChatType(cursor.getInt(offset + 3));
        entity.setMUid(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LastChatTime entity, long rowId) {
        // Stores the database row id in the entity; for example, a row inserted as id 12 lets a
        // later update target _id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LastChatTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LastChatTime entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
