/*
 * Maps UserSplitFileBean objects to rows of USER_SPLIT_FILE_BEAN for greenDAO, keyed by the text
 * column M_PER_HASH rather than by a row id. Besides the key, each row holds a uid, a second hash
 * mLoadHash, an index and total, a binary DATA payload, request and chat type codes, fp, a file
 * extension and an encry flag, all nullable. bindValues copies the eleven fields into statement
 * slots 1 to 11 and skips nulls. readEntity reads them back from cursor columns offset to
 * offset+10 and turns NULL into null. Because the key comes from the entity, updateKeyAfterInsert
 * ignores the row id, and mPerHash must be set before inserting.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserSplitFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SPLIT_FILE_BEAN".
*/
@SuppressWarnings("unused")
public class UserSplitFileBeanDao extends AbstractDao<UserSplitFileBean, String> {

    public static final String TABLENAME = "USER_SPLIT_FILE_BEAN";

    /**
     * Properties of entity UserSplitFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * MPerHash is the only property with the primary-key flag set, which is why the DAO's key
         * type is String.
         */
        public final static Property MPerHash = new Property(0, String.class, "mPerHash", true, "M_PER_HASH");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property MLoadHash = new Property(2, String.class, "mLoadHash", false, "M_LOAD_HASH");
        /**
         * INDEX is an SQL keyword. createTable quotes it along with every other column name, so
         * any hand-written SQL naming this column needs the quotes too.
         */
        public final static Property Index = new Property(3, Integer.class, "index", false, "INDEX");
        /**
         * Data is a raw byte array kept in a BLOB column.
         */
        public final static Property Data = new Property(4, byte[].class, "data", false, "DATA");
        public final static Property RequestType = new Property(5, Integer.class, "requestType", false, "REQUEST_TYPE");
        public final static Property Fp = new Property(6, String.class, "fp", false, "FP");
        public final static Property ChatType = new Property(7, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property Fileextension = new Property(8, String.class, "fileextension", false, "FILEEXTENSION");
        public final static Property Total = new Property(9, Integer.class, "total", false, "TOTAL");
        /**
         * Encry is a nullable Boolean stored as 1, 0 or NULL in an INTEGER column.
         */
        public final static Property Encry = new Property(10, Boolean.class, "encry", false, "ENCRY");
    }


    public UserSplitFileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserSplitFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // M_PER_HASH is declared PRIMARY KEY NOT NULL. SQLite therefore rejects a second row with
        // the same hash, and it rejects a row with no hash.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SPLIT_FILE_BEAN\" (" + //
                "\"M_PER_HASH\" TEXT PRIMARY KEY NOT NULL ," + // 0: mPerHash
                "\"UID\" INTEGER," + // 1: uid
                "\"M_LOAD_HASH\" TEXT," + // 2: mLoadHash
                "\"INDEX\" INTEGER," + // 3: index
                "\"DATA\" BLOB," + // 4: data
                "\"REQUEST_TYPE\" INTEGER," + // 5: requestType
                "\"FP\" TEXT," + // 6: fp
                "\"CHAT_TYPE\" INTEGER," + // 7: chatType
                "\"FILEEXTENSION\" TEXT," + // 8: fileextension
                "\"TOTAL\" INTEGER," + // 9: total
                "\"ENCRY\" INTEGER);"); // 10: encry
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SPLIT_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSplitFileBean entity) {
        // Clearing first means every field skipped as null ends up NULL instead of keeping the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        String mPerHash = entity.getMPerHash();
        if (mPerHash != null) {
            // If mPerHash is null this slot stays NULL, and the insert fails on the NOT NULL key
            // column.
            stmt.bindString(1, mPerHash);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        String mLoadHash = entity.getMLoadHash();
        if (mLoadHash != null) {
            stmt.bindString(3, mLoadHash);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(4, index);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            // The bytes are bound as a blob, and readEntity returns them through getBlob; a null
            // array leaves DATA as NULL.
            stmt.bindBlob(5, data);
        }
 
        Integer requestType = entity.getRequestType();
        if (requestType != null) {
            stmt.bindLong(6, requestType);
        }
 
        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(7, fp);
        }
 
        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(8, chatType);
        }
 
        String fileextension = entity.getFileextension();
        if (fileextension != null) {
            stmt.bindString(9, fileextension);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(10, total);
        }
 
        Boolean encry = entity.getEncry();
        if (encry != null) {
            // true binds 1, false binds 0 and null leaves the slot NULL, so all three states
            // survive storage.
            stmt.bindLong(11, encry ? 1L: 0L);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, so the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSplitFileBean entity) {
        stmt.clearBindings();
 
        String mPerHash = entity.getMPerHash();
        if (mPerHash != null) {
            stmt.bindString(1, mPerHash);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        String mLoadHash = entity.getMLoadHash();
        if (mLoadHash != null) {
            stmt.bindString(3, mLoadHash);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(4, index);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(5, data);
        }
 
        Integer requestType = entity.getRequestType();
        if (requestType != null) {
            stmt.bindLong(6, requestType);
        }
 
        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(7, fp);
        }
 
        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(8, chatType);
        }
 
        String fileextension = entity.getFileextension();
        if (fileextension != null) {
            stmt.bindString(9, fileextension);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(10, total);
        }
 
        Boolean encry = entity.getEncry();
        if (encry != null) {
            stmt.bindLong(11, encry ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of the entity's block, at position offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserSplitFileBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. With offset 3, for example, mPerHash
        // comes from cursor column 3, data from column 7 and encry from column 13.
        UserSplitFileBean entity = new UserSplitFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mPerHash
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mLoadHash
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // index
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4), // data
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // requestType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // chatType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileextension
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // total
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // encry
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSplitFileBean entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructing
        // readEntity.
        entity.setMPerHash(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMLoadHash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
        entity.setRequestType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChatType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFileextension(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTotal(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setEncry(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(UserSplitFileBean entity, long rowId) {
        // The SQLite row id is not the key here. The key is the hash the entity already carried
        // when it was inserted.
        return entity.getMPerHash();
    }
    
    @Override
    public String getKey(UserSplitFileBean entity) {
        if(entity != null) {
            return entity.getMPerHash();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSplitFileBean entity) {
        // Dereferences entity without a null check, so it must not be null. Any non-null hash
        // counts as a key.
        return entity.getMPerHash() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
