/*
 * Maps TempChatMessageBean objects to rows of the TEMP_CHAT_MESSAGE_BEAN SQLite table through
 * greenDAO's AbstractDao, keyed by the text column FP. The static createTable and dropTable build
 * or remove the table. On writes the base class calls one of the two bindValues overloads to copy
 * an entity's 19 fields into a prepared statement. On reads it calls readKey or a readEntity
 * overload to turn a cursor row back into an entity. Column order is the shared contract:
 * Properties ordinal n is column n in the CREATE statement, cursor position offset+n and statement
 * parameter n+1, so all of these must change together.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.TempChatMessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_CHAT_MESSAGE_BEAN".
*/
@SuppressWarnings("unused")
public class TempChatMessageBeanDao extends AbstractDao<TempChatMessageBean, String> {

    /**
     * Same name as the quoted table in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "TEMP_CHAT_MESSAGE_BEAN";

    /**
     * Properties of entity TempChatMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true argument marks fp as the primary key, and it is the only property so marked,
         * which is why readKey, getKey and hasKey work on this one column.
         */
        public final static Property Fp = new Property(0, String.class, "fp", true, "FP");
        /**
         * Properties with primitive types map to NOT NULL columns in createTable, while String and
         * wrapper types map to nullable columns.
         */
        public final static Property MUid = new Property(1, int.class, "mUid", false, "M_UID");
        public final static Property Fid = new Property(2, int.class, "fid", false, "FID");
        public final static Property SourceType = new Property(3, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Progress = new Property(8, double.class, "progress", false, "PROGRESS");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property IsShowTime = new Property(9, boolean.class, "isShowTime", false, "IS_SHOW_TIME");
        public final static Property ActualTime = new Property(10, long.class, "ActualTime", false, "ACTUAL_TIME");
        public final static Property Call_state = new Property(11, Integer.class, "call_state", false, "CALL_STATE");
        public final static Property Call_time = new Property(12, String.class, "call_time", false, "CALL_TIME");
        public final static Property Is_offline = new Property(13, Boolean.class, "is_offline", false, "IS_OFFLINE");
        public final static Property Unread_offline_msg_num = new Property(14, Integer.class, "unread_offline_msg_num", false, "UNREAD_OFFLINE_MSG_NUM");
        public final static Property Download_status = new Property(15, Integer.class, "download_status", false, "DOWNLOAD_STATUS");
        public final static Property NickName = new Property(16, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(17, String.class, "avatar", false, "AVATAR");
        public final static Property Voice_download_status = new Property(18, Integer.class, "voice_download_status", false, "VOICE_DOWNLOAD_STATUS");
    }


    public TempChatMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TempChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The number in each trailing line comment is the column index, which equals the
        // Properties ordinal and the readEntity cursor offset.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_CHAT_MESSAGE_BEAN\" (" + //
                "\"FP\" TEXT PRIMARY KEY NOT NULL ," + // 0: fp
                "\"M_UID\" INTEGER NOT NULL ," + // 1: mUid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 3: sourceType
                "\"CONTENT\" TEXT," + // 4: content
                "\"LOCAL_PATH\" TEXT," + // 5: localPath
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"STATE\" INTEGER NOT NULL ," + // 7: state
                "\"PROGRESS\" REAL NOT NULL ," + // 8: progress
                "\"IS_SHOW_TIME\" INTEGER NOT NULL ," + // 9: isShowTime
                "\"ACTUAL_TIME\" INTEGER NOT NULL ," + // 10: ActualTime
                "\"CALL_STATE\" INTEGER," + // 11: call_state
                "\"CALL_TIME\" TEXT," + // 12: call_time
                "\"IS_OFFLINE\" INTEGER," + // 13: is_offline
                "\"UNREAD_OFFLINE_MSG_NUM\" INTEGER," + // 14: unread_offline_msg_num
                "\"DOWNLOAD_STATUS\" INTEGER," + // 15: download_status
                "\"NICK_NAME\" TEXT," + // 16: nickName
                "\"AVATAR\" TEXT," + // 17: avatar
                "\"VOICE_DOWNLOAD_STATUS\" INTEGER);"); // 18: voice_download_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table succeeds silently; with false, SQLite
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_CHAT_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into an insert or update statement; each parameter index is the Properties
     * ordinal plus one because SQLite parameters are 1-based, e.g. content, ordinal 4, goes to
     * parameter 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TempChatMessageBean entity) {
        // Prepared statements are reused across entities, and an unbound parameter keeps its last
        // value; clearing first makes every null field skipped below reach SQLite as NULL instead
        // of the previous entity's value.
        stmt.clearBindings();
 
        String fp = entity.getFp();
        // With fp null the key parameter stays NULL, and the NOT NULL primary key makes SQLite
        // reject the insert, so fp must be set before saving.
        if (fp != null) {
            stmt.bindString(1, fp);
        }
        // Primitive getters are bound unconditionally; the int values widen to long for bindLong.
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getSourceType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getState());
        stmt.bindDouble(9, entity.getProgress());
        // true binds 1 and false binds 0.
        stmt.bindLong(10, entity.getIsShowTime() ? 1L: 0L);
        stmt.bindLong(11, entity.getActualTime());
 
        // A null wrapper value is skipped rather than bound, leaving the column NULL because of
        // the clearBindings call above.
        Integer call_state = entity.getCall_state();
        if (call_state != null) {
            stmt.bindLong(12, call_state);
        }
 
        String call_time = entity.getCall_time();
        if (call_time != null) {
            stmt.bindString(13, call_time);
        }
 
        Boolean is_offline = entity.getIs_offline();
        if (is_offline != null) {
            stmt.bindLong(14, is_offline ? 1L: 0L);
        }
 
        Integer unread_offline_msg_num = entity.getUnread_offline_msg_num();
        if (unread_offline_msg_num != null) {
            stmt.bindLong(15, unread_offline_msg_num);
        }
 
        Integer download_status = entity.getDownload_status();
        if (download_status != null) {
            stmt.bindLong(16, download_status);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(17, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(18, avatar);
        }
 
        Integer voice_download_status = entity.getVoice_download_status();
        if (voice_download_status != null) {
            stmt.bindLong(19, voice_download_status);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but for a native Android SQLiteStatement,
     * which the base class uses when the statement wraps one; the two overloads must be edited
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TempChatMessageBean entity) {
        stmt.clearBindings();
 
        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(1, fp);
        }
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getSourceType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getState());
        stmt.bindDouble(9, entity.getProgress());
        stmt.bindLong(10, entity.getIsShowTime() ? 1L: 0L);
        stmt.bindLong(11, entity.getActualTime());
 
        Integer call_state = entity.getCall_state();
        if (call_state != null) {
            stmt.bindLong(12, call_state);
        }
 
        String call_time = entity.getCall_time();
        if (call_time != null) {
            stmt.bindString(13, call_time);
        }
 
        Boolean is_offline = entity.getIs_offline();
        if (is_offline != null) {
            stmt.bindLong(14, is_offline ? 1L: 0L);
        }
 
        Integer unread_offline_msg_num = entity.getUnread_offline_msg_num();
        if (unread_offline_msg_num != null) {
            stmt.bindLong(15, unread_offline_msg_num);
        }
 
        Integer download_status = entity.getDownload_status();
        if (download_status != null) {
            stmt.bindLong(16, download_status);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(17, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(18, avatar);
        }
 
        Integer voice_download_status = entity.getVoice_download_status();
        if (voice_download_status != null) {
            stmt.bindLong(19, voice_download_status);
        }
    }

    /**
     * Reads only the primary key from column offset, the position where this entity's columns
     * begin in the cursor; a NULL yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from the row whose columns start at offset; offset is nonzero when the
     * cursor holds other columns first, so with offset 3 fp comes from cursor column 3 and avatar
     * from column 20.
     */
    @Override
    public TempChatMessageBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match column order; NOT
        // NULL columns are read directly, while nullable ones are checked with isNull first so
        // NULL becomes null rather than 0 or false.
        TempChatMessageBean entity = new TempChatMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fp
            cursor.getInt(offset + 1), // mUid
            cursor.getInt(offset + 2), // fid
            cursor.getInt(offset + 3), // sourceType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localPath
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // state
            cursor.getDouble(offset + 8), // progress
            cursor.getShort(offset + 9) != 0, // isShowTime
            cursor.getLong(offset + 10), // ActualTime
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // call_state
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // call_time
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // is_offline
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // unread_offline_msg_num
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // download_status
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nickName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // avatar
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // voice_download_status
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, so one object can be refreshed in
     * place without allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, TempChatMessageBean entity, int offset) {
        entity.setFp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMUid(cursor.getInt(offset + 1));
        entity.setFid(cursor.getInt(offset + 2));
        entity.setSourceType(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setProgress(cursor.getDouble(offset + 8));
        // Any nonzero stored value reads as true.
        entity.setIsShowTime(cursor.getShort(offset + 9) != 0);
        entity.setActualTime(cursor.getLong(offset + 10));
        entity.setCall_state(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCall_time(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Three outcomes: NULL gives null, 0 gives false, any other value gives true.
        entity.setIs_offline(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setUnread_offline_msg_num(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setDownload_status(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setNickName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAvatar(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVoice_download_status(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /**
     * The key is the entity's own fp rather than the SQLite rowid, so rowId is ignored and the
     * entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(TempChatMessageBean entity, long rowId) {
        return entity.getFp();
    }
    
    @Override
    public String getKey(TempChatMessageBean entity) {
        // A null entity gives null; otherwise fp is returned, and it may itself be null.
        if(entity != null) {
            return entity.getFp();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempChatMessageBean entity) {
        // An entity whose fp is null counts as having no key.
        return entity.getFp() != null;
    }

    /**
     * Returns true, telling the base class that the entity's fields can be set after construction,
     * as the setter-based readEntity overload does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
