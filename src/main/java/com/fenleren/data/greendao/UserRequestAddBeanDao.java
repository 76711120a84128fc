/*
 * Maps UserRequestAddBean objects to rows of the USER_REQUEST_ADD_BEAN table for greenDAO, with a
 * Long key stored in the autoincrement _id column. createTable and dropTable manage the schema.
 * bindValues copies an entity's four fields into a statement's 1-based slots, readKey and
 * readEntity read them back from a cursor starting at a 0-based offset, and updateKeyAfterInsert
 * writes the new row id back into the entity. All four fields are nullable: a null field is left
 * unbound on write and comes back as null on read.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserRequestAddBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_REQUEST_ADD_BEAN".
*/
@SuppressWarnings("unused")
public class UserRequestAddBeanDao extends AbstractDao<UserRequestAddBean, Long> {

    public static final String TABLENAME = "USER_REQUEST_ADD_BEAN";

    /**
     * Properties of entity UserRequestAddBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal n is read from cursor column offset+n and bound at statement slot n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property Unread = new Property(2, Integer.class, "unread", false, "UNREAD");
        /**
         * SQLite has no boolean type, so newVersion is kept in an INTEGER column as 1, 0 or NULL.
         */
        public final static Property NewVersion = new Property(3, Boolean.class, "newVersion", false, "NEW_VERSION");
    }


    public UserRequestAddBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserRequestAddBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals and the positions used by
        // bindValues and readEntity, so a new column has to be added in all of them at once.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_REQUEST_ADD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER," + // 1: uid
                "\"UNREAD\" INTEGER," + // 2: unread
                "\"NEW_VERSION\" INTEGER);"); // 3: newVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_REQUEST_ADD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRequestAddBean entity) {
        // Clearing first stops a value bound for the previous entity from staying in a slot this
        // entity skips, because a cleared slot is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays NULL and SQLite assigns the next autoincrement value.
            // updateKeyAfterInsert then copies that value into the entity.
            stmt.bindLong(1, id);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        Integer unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(3, unread);
        }
 
        Boolean newVersion = entity.getNewVersion();
        if (newVersion != null) {
            // true binds 1 and false binds 0, and readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(4, newVersion ? 1L: 0L);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload, so the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRequestAddBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        Integer unread = entity.getUnread();
        if (unread != null) {
            stmt.bindLong(3, unread);
        }
 
        Boolean newVersion = entity.getNewVersion();
        if (newVersion != null) {
            stmt.bindLong(4, newVersion ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserRequestAddBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. With offset 2, for example, uid is
        // read from cursor column 3 and newVersion from column 5.
        UserRequestAddBean entity = new UserRequestAddBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // unread
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // newVersion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserRequestAddBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUnread(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNewVersion(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserRequestAddBean entity, long rowId) {
        // rowId is the _id SQLite just assigned. After insert the entity therefore carries the
        // same key as its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserRequestAddBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserRequestAddBean entity) {
        // Unlike getKey, this dereferences entity without a null check, so it needs a non-null
        // argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
