/*
 * Persists ProxyBean objects in the PROXY_BEAN SQLite table through greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into a prepared insert or update
 * statement, and readEntity and readKey rebuild or refresh objects from cursor rows. One column
 * sequence (id, ip, port, username, password, lastConneced, proxyid) is shared by the Properties
 * ordinals, the createTable list, the 1-based bind indexes and the cursor offsets. The port is
 * kept as TEXT and the boolean flag as an INTEGER 0 or 1, and greenDAO stores the new row id
 * through updateKeyAfterInsert after each insert.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.ProxyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROXY_BEAN".
*/
@SuppressWarnings("unused")
public class ProxyBeanDao extends AbstractDao<ProxyBean, Long> {

    public static final String TABLENAME = "PROXY_BEAN";

    /**
     * Properties of entity ProxyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the table and in a cursor read at offset 0;
         * Proxyid at ordinal 6 is bound at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ip = new Property(1, String.class, "ip", false, "IP");
        public final static Property Port = new Property(2, String.class, "port", false, "PORT");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        /**
         * The column name keeps the field's spelling, so a raw query against this property must
         * use LAST_CONNECED exactly.
         */
        public final static Property LastConneced = new Property(5, boolean.class, "lastConneced", false, "LAST_CONNECED");
        public final static Property Proxyid = new Property(6, long.class, "proxyid", false, "PROXYID");
    }


    public ProxyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ProxyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // A true ifNotExists adds IF NOT EXISTS, so the call is harmless when PROXY_BEAN already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROXY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IP\" TEXT," + // 1: ip
                "\"PORT\" TEXT," + // 2: port
                "\"USERNAME\" TEXT," + // 3: username
                "\"PASSWORD\" TEXT," + // 4: password
                "\"LAST_CONNECED\" INTEGER NOT NULL ," + // 5: lastConneced
                "\"PROXYID\" INTEGER NOT NULL );"); // 6: proxyid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROXY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProxyBean entity) {
        // Clearing prevents a reused statement from keeping an earlier entity's values. When ip,
        // port, username or password is null, its index is skipped and the column receives NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String port = entity.getPort();
        if (port != null) {
            stmt.bindString(3, port);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
        // SQLite has no boolean type, so the flag is written as 1 or 0 into the NOT NULL INTEGER
        // column.
        stmt.bindLong(6, entity.getLastConneced() ? 1L: 0L);
        stmt.bindLong(7, entity.getProxyid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProxyBean entity) {
        // Same binding order as the DatabaseStatement overload, for the Android SQLiteStatement
        // path; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
 
        String port = entity.getPort();
        if (port != null) {
            stmt.bindString(3, port);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
        stmt.bindLong(6, entity.getLastConneced() ? 1L: 0L);
        stmt.bindLong(7, entity.getProxyid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProxyBean readEntity(Cursor cursor, int offset) {
        // Column 5 is read as a nonzero test, so a stored 1 gives true and 0 gives false, with no
        // null check because the column is NOT NULL. Strings are checked with isNull so NULL comes
        // back as Java null. The offset lets the entity be read from a row whose columns start
        // later, as in a joined query.
        ProxyBean entity = new ProxyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ip
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // port
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
            cursor.getShort(offset + 5) != 0, // lastConneced
            cursor.getLong(offset + 6) // proxyid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProxyBean entity, int offset) {
        // Refreshes an existing object in place from the row; every field is overwritten,
        // including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPort(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastConneced(cursor.getShort(offset + 5) != 0);
        entity.setProxyid(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ProxyBean entity, long rowId) {
        // Copies the row id SQLite assigned, for example 5, into the entity so later updates use
        // _id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProxyBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProxyBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
