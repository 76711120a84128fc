/*
 * Stores Phonebook objects in the PHONEBOOK SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity into a prepared
 * statement, and readEntity and readKey turn a cursor row back into an object. The Properties
 * ordinals, the createTable column order, the 1-based bind indexes and the cursor offsets all
 * follow one sequence (id, phoneBookName, phone, fid, state, avatar), so a column added or moved
 * must be changed in every place. The three String fields are nullable on both write and read,
 * while fid and state are primitive NOT NULL integers.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.Phonebook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PHONEBOOK".
*/
@SuppressWarnings("unused")
public class PhonebookDao extends AbstractDao<Phonebook, Long> {

    public static final String TABLENAME = "PHONEBOOK";

    /**
     * Properties of entity Phonebook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * For example, Phone has ordinal 2, is read at offset + 2 and is bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneBookName = new Property(1, String.class, "phoneBookName", false, "PHONE_BOOK_NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Fid = new Property(3, int.class, "fid", false, "FID");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
    }


    public PhonebookDao(DaoConfig config) {
        super(config);
    }
    
    public PhonebookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "PHONEBOOK", so repeated calls on an
        // existing database don't fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PHONEBOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_BOOK_NAME\" TEXT," + // 1: phoneBookName
                "\"PHONE\" TEXT," + // 2: phone
                "\"FID\" INTEGER NOT NULL ," + // 3: fid
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"AVATAR\" TEXT);"); // 5: avatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONEBOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Phonebook entity) {
        // Bindings are cleared because a statement can be reused. Any null field below is then
        // simply skipped and goes in as NULL, rather than inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key unbound so SQLite's AUTOINCREMENT picks the next row id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneBookName = entity.getPhoneBookName();
        if (phoneBookName != null) {
            stmt.bindString(2, phoneBookName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        stmt.bindLong(4, entity.getFid());
        stmt.bindLong(5, entity.getState());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Phonebook entity) {
        // Mirror of the DatabaseStatement overload for the Android SQLiteStatement path; both must
        // bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneBookName = entity.getPhoneBookName();
        if (phoneBookName != null) {
            stmt.bindString(2, phoneBookName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        stmt.bindLong(4, entity.getFid());
        stmt.bindLong(5, entity.getState());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Phonebook readEntity(Cursor cursor, int offset) {
        // The offset lets this read an entity whose columns start partway through a wider cursor
        // row, such as a joined query. With offset 3, phone would come from column 5.
        Phonebook entity = new Phonebook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneBookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.getInt(offset + 3), // fid
            cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // avatar
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Phonebook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Text columns are checked with isNull, so a NULL column comes back as Java null instead
        // of being passed to getString.
        entity.setPhoneBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFid(cursor.getInt(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Phonebook entity, long rowId) {
        // Writes the generated row id into the entity so a following update or delete can find the
        // row by _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Phonebook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Phonebook entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
