/*
 * Maps UserSingleRemainOflline objects to rows of USER_SINGLE_REMAIN_OFLLINE for greenDAO, with a
 * Long key stored in the autoincrement _id column. Each row pairs a uid and fid with a long
 * currentTime, a count remainOfflineNum, an is_excute flag and an optional
 * total_oflline_unread_num. Fields of primitive type are always bound and live in NOT NULL
 * columns. id and total_oflline_unread_num are boxed, so they are skipped on write when null and
 * read back as null. After insert, updateKeyAfterInsert copies the assigned row id into the
 * entity.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserSingleRemainOflline;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SINGLE_REMAIN_OFLLINE".
*/
@SuppressWarnings("unused")
public class UserSingleRemainOfllineDao extends AbstractDao<UserSingleRemainOflline, Long> {

    public static final String TABLENAME = "USER_SINGLE_REMAIN_OFLLINE";

    /**
     * Properties of entity UserSingleRemainOflline.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * The int, long and boolean types mark the NOT NULL columns, and Long and Integer mark the
         * nullable ones.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Fid = new Property(2, int.class, "fid", false, "FID");
        /**
         * currentTime is written with bindLong and read with getLong, so its full 64-bit value is
         * kept.
         */
        public final static Property CurrentTime = new Property(3, long.class, "currentTime", false, "CURRENT_TIME");
        public final static Property RemainOfflineNum = new Property(4, int.class, "remainOfflineNum", false, "REMAIN_OFFLINE_NUM");
        public final static Property Is_excute = new Property(5, boolean.class, "is_excute", false, "IS_EXCUTE");
        public final static Property Total_oflline_unread_num = new Property(6, Integer.class, "total_oflline_unread_num", false, "TOTAL_OFLLINE_UNREAD_NUM");
    }


    public UserSingleRemainOfllineDao(DaoConfig config) {
        super(config);
    }
    
    public UserSingleRemainOfllineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions shared by Properties, bindValues and
        // readEntity, so a new column must be added at the same position in all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SINGLE_REMAIN_OFLLINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"CURRENT_TIME\" INTEGER NOT NULL ," + // 3: currentTime
                "\"REMAIN_OFFLINE_NUM\" INTEGER NOT NULL ," + // 4: remainOfflineNum
                "\"IS_EXCUTE\" INTEGER NOT NULL ," + // 5: is_excute
                "\"TOTAL_OFLLINE_UNREAD_NUM\" INTEGER);"); // 6: total_oflline_unread_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SINGLE_REMAIN_OFLLINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSingleRemainOflline entity) {
        // Clearing first means a skipped null id or total leaves its slot NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays NULL and SQLite assigns the next autoincrement value.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getCurrentTime());
        stmt.bindLong(5, entity.getRemainOfflineNum());
        // true is stored as 1 and false as 0, and readEntity treats any nonzero value as true.
        stmt.bindLong(6, entity.getIs_excute() ? 1L: 0L);
 
        Integer total_oflline_unread_num = entity.getTotal_oflline_unread_num();
        if (total_oflline_unread_num != null) {
            // A null total is left unbound, so the column holds NULL, and readEntity keeps that
            // separate from 0.
            stmt.bindLong(7, total_oflline_unread_num);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload, so the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSingleRemainOflline entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getCurrentTime());
        stmt.bindLong(5, entity.getRemainOfflineNum());
        stmt.bindLong(6, entity.getIs_excute() ? 1L: 0L);
 
        Integer total_oflline_unread_num = entity.getTotal_oflline_unread_num();
        if (total_oflline_unread_num != null) {
            stmt.bindLong(7, total_oflline_unread_num);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserSingleRemainOflline readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. With offset 0, fid comes from column
        // 2 and currentTime from column 3. Only columns 0 and 6 are checked for NULL because the
        // others are NOT NULL.
        UserSingleRemainOflline entity = new UserSingleRemainOflline( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uid
            cursor.getInt(offset + 2), // fid
            cursor.getLong(offset + 3), // currentTime
            cursor.getInt(offset + 4), // remainOfflineNum
            cursor.getShort(offset + 5) != 0, // is_excute
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // total_oflline_unread_num
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSingleRemainOflline entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getInt(offset + 1));
        entity.setFid(cursor.getInt(offset + 2));
        entity.setCurrentTime(cursor.getLong(offset + 3));
        entity.setRemainOfflineNum(cursor.getInt(offset + 4));
        entity.setIs_excute(cursor.getShort(offset + 5) != 0);
        entity.setTotal_oflline_unread_num(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserSingleRemainOflline entity, long rowId) {
        // rowId is the _id SQLite just assigned. Storing it lets later getKey and hasKey calls see
        // the entity as keyed.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserSingleRemainOflline entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSingleRemainOflline entity) {
        // Dereferences entity without a null check, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
