/*
 * Maps UserAddFrieandBean objects to USER_ADD_FRIEAND_BEAN through greenDAO's AbstractDao. The
 * table has only the auto-increment _id column, so each row holds nothing but its key. Binding
 * writes just that id, reading rebuilds an entity from it, and updateKeyAfterInsert copies the
 * rowid that SQLite picks back onto the entity.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserAddFrieandBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ADD_FRIEAND_BEAN".
*/
@SuppressWarnings("unused")
public class UserAddFrieandBeanDao extends AbstractDao<UserAddFrieandBean, Long> {

    public static final String TABLENAME = "USER_ADD_FRIEAND_BEAN";

    /**
     * Properties of entity UserAddFrieandBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The sole property, ordinal 0, which is both the key and the only column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public UserAddFrieandBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserAddFrieandBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no other columns, inserting an entity with id null still creates a row whose _id is
        // the new rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ADD_FRIEAND_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ADD_FRIEAND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAddFrieandBean entity) {
        // Leaves parameter 1 NULL when id is null, so SQLite assigns the id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a native SQLiteStatement; keep the two
     * in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAddFrieandBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserAddFrieandBean readEntity(Cursor cursor, int offset) {
        UserAddFrieandBean entity = new UserAddFrieandBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserAddFrieandBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /**
     * Example: a row stored as rowid 3 sets the entity's id to 3 and returns 3.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserAddFrieandBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserAddFrieandBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAddFrieandBean entity) {
        // False until an id is set, by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
