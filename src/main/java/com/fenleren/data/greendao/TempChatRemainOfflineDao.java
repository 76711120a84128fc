/*
 * Maps TempChatRemainOffline objects to rows of TEMP_CHAT_REMAIN_OFFLINE through greenDAO's
 * AbstractDao, keyed by an auto-increment _id. The base class uses bindValues to write an entity's
 * seven fields into a statement, and readKey or readEntity to rebuild it from a cursor. Properties
 * ordinals, column order, cursor offsets and 1-based bind indexes line up one to one. When an
 * entity is inserted without an id, SQLite picks the row id and updateKeyAfterInsert stores it
 * back on the entity.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.TempChatRemainOffline;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_CHAT_REMAIN_OFFLINE".
*/
@SuppressWarnings("unused")
public class TempChatRemainOfflineDao extends AbstractDao<TempChatRemainOffline, Long> {

    public static final String TABLENAME = "TEMP_CHAT_REMAIN_OFFLINE";

    /**
     * Properties of entity TempChatRemainOffline.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Declared INTEGER PRIMARY KEY, the _id column is an alias of the SQLite rowid; it is the
         * only key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Fid = new Property(2, int.class, "fid", false, "FID");
        public final static Property CurrentTime = new Property(3, long.class, "currentTime", false, "CURRENT_TIME");
        public final static Property RemainOfflineNum = new Property(4, int.class, "remainOfflineNum", false, "REMAIN_OFFLINE_NUM");
        public final static Property IsExecute = new Property(5, boolean.class, "isExecute", false, "IS_EXECUTE");
        public final static Property TotalOfflineUnreadNum = new Property(6, Integer.class, "totalOfflineUnreadNum", false, "TOTAL_OFFLINE_UNREAD_NUM");
    }


    public TempChatRemainOfflineDao(DaoConfig config) {
        super(config);
    }
    
    public TempChatRemainOfflineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite assign ids that are not reused
        // after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_CHAT_REMAIN_OFFLINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"CURRENT_TIME\" INTEGER NOT NULL ," + // 3: currentTime
                "\"REMAIN_OFFLINE_NUM\" INTEGER NOT NULL ," + // 4: remainOfflineNum
                "\"IS_EXECUTE\" INTEGER NOT NULL ," + // 5: isExecute
                "\"TOTAL_OFFLINE_UNREAD_NUM\" INTEGER);"); // 6: totalOfflineUnreadNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_CHAT_REMAIN_OFFLINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempChatRemainOffline entity) {
        // Clearing makes a null id reach SQLite as NULL, which the INTEGER PRIMARY KEY column
        // replaces with a new rowid on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getCurrentTime());
        stmt.bindLong(5, entity.getRemainOfflineNum());
        // Stored as 1 for true and 0 for false.
        stmt.bindLong(6, entity.getIsExecute() ? 1L: 0L);
 
        // totalOfflineUnreadNum is the only nullable column besides the key, so it is the only
        // other field bound conditionally.
        Integer totalOfflineUnreadNum = entity.getTotalOfflineUnreadNum();
        if (totalOfflineUnreadNum != null) {
            stmt.bindLong(7, totalOfflineUnreadNum);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a native SQLiteStatement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TempChatRemainOffline entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getCurrentTime());
        stmt.bindLong(5, entity.getRemainOfflineNum());
        stmt.bindLong(6, entity.getIsExecute() ? 1L: 0L);
 
        Integer totalOfflineUnreadNum = entity.getTotalOfflineUnreadNum();
        if (totalOfflineUnreadNum != null) {
            stmt.bindLong(7, totalOfflineUnreadNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Columns are read from offset upward; e.g. with offset 0, isExecute comes from column 5, and
     * a stored 2 would still read as true.
     */
    @Override
    public TempChatRemainOffline readEntity(Cursor cursor, int offset) {
        TempChatRemainOffline entity = new TempChatRemainOffline( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getInt(offset + 2), // fid
            cursor.getLong(offset + 3), // currentTime
            cursor.getInt(offset + 4), // remainOfflineNum
            cursor.getShort(offset + 5) != 0, // isExecute
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // totalOfflineUnreadNum
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place, using the same column mapping as the
     * constructor-based overload.
     */
    @Override
    public void readEntity(Cursor cursor, TempChatRemainOffline entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setFid(cursor.getInt(offset + 2));
        entity.setCurrentTime(cursor.getLong(offset + 3));
        entity.setRemainOfflineNum(cursor.getInt(offset + 4));
        entity.setIsExecute(cursor.getShort(offset + 5) != 0);
        entity.setTotalOfflineUnreadNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /**
     * Example: inserting an entity with id null that SQLite stores as rowid 7 sets the entity's id
     * to 7 and returns 7 as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TempChatRemainOffline entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempChatRemainOffline entity) {
        // A null entity gives null, and so does an entity that has not yet been saved.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempChatRemainOffline entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
