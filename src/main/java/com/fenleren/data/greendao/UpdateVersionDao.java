/*
 * Maps UpdateVersion objects to the UPDATE_VERSION table through greenDAO's AbstractDao, keyed by
 * an auto-increment _id. createTable and dropTable manage the table. bindValues copies the ten
 * fields into a prepared statement for the base class's insert and update calls, and readKey and
 * readEntity turn cursor rows back into objects. Each field's Properties ordinal equals its column
 * position in the CREATE statement and its cursor offset, and its bind index is that number plus
 * one, so adding or moving a field means editing all of these together. After an insert without an
 * id, updateKeyAfterInsert copies the new rowid onto the entity.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UpdateVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPDATE_VERSION".
*/
@SuppressWarnings("unused")
public class UpdateVersionDao extends AbstractDao<UpdateVersion, Long> {

    public static final String TABLENAME = "UPDATE_VERSION";

    /**
     * Properties of entity UpdateVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary-key property; readKey, getKey and hasKey all use it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A String here, so the M_UID column is nullable TEXT.
         */
        public final static Property MUID = new Property(1, String.class, "mUID", false, "M_UID");
        public final static Property MUploadUrl = new Property(2, String.class, "mUploadUrl", false, "M_UPLOAD_URL");
        /**
         * mIsAndroid and mVersionCode are the only int properties, and they are the only columns
         * declared NOT NULL.
         */
        public final static Property MIsAndroid = new Property(3, int.class, "mIsAndroid", false, "M_IS_ANDROID");
        public final static Property MVersionName = new Property(4, String.class, "mVersionName", false, "M_VERSION_NAME");
        public final static Property MVersionCode = new Property(5, int.class, "mVersionCode", false, "M_VERSION_CODE");
        public final static Property MSize = new Property(6, String.class, "mSize", false, "M_SIZE");
        public final static Property MUpdateInfo = new Property(7, String.class, "mUpdateInfo", false, "M_UPDATE_INFO");
        public final static Property MWebLink = new Property(8, String.class, "mWebLink", false, "M_WEB_LINK");
        public final static Property MExtra = new Property(9, String.class, "mExtra", false, "M_EXTRA");
    }


    public UpdateVersionDao(DaoConfig config) {
        super(config);
    }
    
    public UpdateVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_UID\" TEXT," + // 1: mUID
                "\"M_UPLOAD_URL\" TEXT," + // 2: mUploadUrl
                "\"M_IS_ANDROID\" INTEGER NOT NULL ," + // 3: mIsAndroid
                "\"M_VERSION_NAME\" TEXT," + // 4: mVersionName
                "\"M_VERSION_CODE\" INTEGER NOT NULL ," + // 5: mVersionCode
                "\"M_SIZE\" TEXT," + // 6: mSize
                "\"M_UPDATE_INFO\" TEXT," + // 7: mUpdateInfo
                "\"M_WEB_LINK\" TEXT," + // 8: mWebLink
                "\"M_EXTRA\" TEXT);"); // 9: mExtra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes SQLite throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateVersion entity) {
        // Resets all parameters to NULL, so any string field skipped below is stored as NULL
        // rather than as the value from the entity bound before it.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mUID = entity.getMUID();
        if (mUID != null) {
            stmt.bindString(2, mUID);
        }
 
        String mUploadUrl = entity.getMUploadUrl();
        if (mUploadUrl != null) {
            stmt.bindString(3, mUploadUrl);
        }
        // Parameter 4 is ordinal 3 plus one; the two int fields are bound every time.
        stmt.bindLong(4, entity.getMIsAndroid());
 
        String mVersionName = entity.getMVersionName();
        if (mVersionName != null) {
            stmt.bindString(5, mVersionName);
        }
        stmt.bindLong(6, entity.getMVersionCode());
 
        String mSize = entity.getMSize();
        if (mSize != null) {
            stmt.bindString(7, mSize);
        }
 
        String mUpdateInfo = entity.getMUpdateInfo();
        if (mUpdateInfo != null) {
            stmt.bindString(8, mUpdateInfo);
        }
 
        String mWebLink = entity.getMWebLink();
        if (mWebLink != null) {
            stmt.bindString(9, mWebLink);
        }
 
        String mExtra = entity.getMExtra();
        if (mExtra != null) {
            stmt.bindString(10, mExtra);
        }
    }

    /**
     * Same binding for a native Android SQLiteStatement; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateVersion entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mUID = entity.getMUID();
        if (mUID != null) {
            stmt.bindString(2, mUID);
        }
 
        String mUploadUrl = entity.getMUploadUrl();
        if (mUploadUrl != null) {
            stmt.bindString(3, mUploadUrl);
        }
        stmt.bindLong(4, entity.getMIsAndroid());
 
        String mVersionName = entity.getMVersionName();
        if (mVersionName != null) {
            stmt.bindString(5, mVersionName);
        }
        stmt.bindLong(6, entity.getMVersionCode());
 
        String mSize = entity.getMSize();
        if (mSize != null) {
            stmt.bindString(7, mSize);
        }
 
        String mUpdateInfo = entity.getMUpdateInfo();
        if (mUpdateInfo != null) {
            stmt.bindString(8, mUpdateInfo);
        }
 
        String mWebLink = entity.getMWebLink();
        if (mWebLink != null) {
            stmt.bindString(9, mWebLink);
        }
 
        String mExtra = entity.getMExtra();
        if (mExtra != null) {
            stmt.bindString(10, mExtra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Nullable text columns are checked with isNull so NULL becomes null, and the int columns are
     * read directly; e.g. with offset 0, mVersionCode comes from column 5.
     */
    @Override
    public UpdateVersion readEntity(Cursor cursor, int offset) {
        UpdateVersion entity = new UpdateVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mUID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUploadUrl
            cursor.getInt(offset + 3), // mIsAndroid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mVersionName
            cursor.getInt(offset + 5), // mVersionCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mUpdateInfo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mWebLink
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // mExtra
        );
        return entity;
    }
     
    /**
     * Writes the row into an existing entity, replacing all ten fields including id.
     */
    @Override
    public void readEntity(Cursor cursor, UpdateVersion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUploadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMIsAndroid(cursor.getInt(offset + 3));
        entity.setMVersionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMVersionCode(cursor.getInt(offset + 5));
        entity.setMSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMUpdateInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMWebLink(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /**
     * Copies the rowid SQLite assigned onto the entity and returns it as the key, e.g. rowid 12
     * becomes id 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(UpdateVersion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UpdateVersion entity) {
        // Null for a null entity or for one that has not been saved.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpdateVersion entity) {
        // An entity without an id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that the entity's fields can be set after creation,
        // as readEntity with an existing entity does.
        return true;
    }
    
}
