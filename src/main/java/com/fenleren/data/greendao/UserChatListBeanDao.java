/*
 * Maps UserChatListBean objects to the 17-column USER_CHAT_LIST_BEAN SQLite table through
 * greenDAO's AbstractDao, using the Long "_id" column as the key. The two bindValues overloads
 * fill parameters 1 to 17, and the readKey and readEntity methods read offset+0 to offset+16 in
 * the same order. Seven primitive fields (mUid, type, queryId, isUP, upTime, UnreadMsgCount,
 * oldMessageTime) map to NOT NULL columns and are always bound; the id and the boxed Integer,
 * Boolean and String fields are nullable and bound only when non-null. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and getKey and hasKey then report
 * it.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserChatListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_CHAT_LIST_BEAN".
*/
@SuppressWarnings("unused")
public class UserChatListBeanDao extends AbstractDao<UserChatListBean, Long> {

    /**
     * Table name for queries; createTable and dropTable also spell it inline.
     */
    public static final String TABLENAME = "USER_CHAT_LIST_BEAN";

    /**
     * Properties of entity UserChatListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, and "_id" is the column name. Ordinal 0 is
         * cursor offset+0 and bind parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MUid = new Property(1, int.class, "mUid", false, "M_UID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property QueryId = new Property(3, int.class, "queryId", false, "QUERY_ID");
        /**
         * A primitive boolean in a NOT NULL INTEGER column, always written as 1 or 0. This differs
         * from the boxed Boolean properties below, which can also be NULL.
         */
        public final static Property IsUP = new Property(4, boolean.class, "isUP", false, "IS_UP");
        public final static Property UpTime = new Property(5, long.class, "upTime", false, "UP_TIME");
        /**
         * The property name starts with a capital letter, unlike the others, and it must stay that
         * way to match the entity's getUnreadMsgCount and setUnreadMsgCount accessors.
         */
        public final static Property UnreadMsgCount = new Property(6, long.class, "UnreadMsgCount", false, "UNREAD_MSG_COUNT");
        public final static Property OldMessageTime = new Property(7, long.class, "oldMessageTime", false, "OLD_MESSAGE_TIME");
        /**
         * Boxed Integer, so the AT column allows NULL and the field comes back as null when
         * nothing was stored.
         */
        public final static Property At = new Property(8, Integer.class, "at", false, "AT");
        /**
         * Boxed Boolean stored as 1, 0 or NULL, so the field has three states: true, false and
         * null.
         */
        public final static Property Hava_reply_msg = new Property(9, Boolean.class, "hava_reply_msg", false, "HAVA_REPLY_MSG");
        public final static Property At_menber_name = new Property(10, String.class, "at_menber_name", false, "AT_MENBER_NAME");
        public final static Property At_fp = new Property(11, String.class, "at_fp", false, "AT_FP");
        public final static Property SourceType = new Property(12, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property Is_call = new Property(13, Boolean.class, "is_call", false, "IS_CALL");
        public final static Property IsKefu = new Property(14, Boolean.class, "isKefu", false, "IS_KEFU");
        public final static Property Is_update_call_unread = new Property(15, Boolean.class, "is_update_call_unread", false, "IS_UPDATE_CALL_UNREAD");
        /**
         * The last column. Ordinal 16 maps to bind parameter 17 and cursor offset+16.
         */
        public final static Property DraftStr = new Property(16, String.class, "draftStr", false, "DRAFT_STR");
    }


    /**
     * Builds the DAO from the table settings in config only, with no session attached.
     */
    public UserChatListBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also links the DAO to the given session.
     */
    public UserChatListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns match the seven primitive fields; the remaining columns allow NULL
        // for the boxed and String fields. Changing a field between primitive and boxed means
        // changing its constraint, its bind and its read together.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CHAT_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_UID\" INTEGER NOT NULL ," + // 1: mUid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"QUERY_ID\" INTEGER NOT NULL ," + // 3: queryId
                "\"IS_UP\" INTEGER NOT NULL ," + // 4: isUP
                "\"UP_TIME\" INTEGER NOT NULL ," + // 5: upTime
                "\"UNREAD_MSG_COUNT\" INTEGER NOT NULL ," + // 6: UnreadMsgCount
                "\"OLD_MESSAGE_TIME\" INTEGER NOT NULL ," + // 7: oldMessageTime
                "\"AT\" INTEGER," + // 8: at
                "\"HAVA_REPLY_MSG\" INTEGER," + // 9: hava_reply_msg
                "\"AT_MENBER_NAME\" TEXT," + // 10: at_menber_name
                "\"AT_FP\" TEXT," + // 11: at_fp
                "\"SOURCE_TYPE\" INTEGER," + // 12: sourceType
                "\"IS_CALL\" INTEGER," + // 13: is_call
                "\"IS_KEFU\" INTEGER," + // 14: isKefu
                "\"IS_UPDATE_CALL_UNREAD\" INTEGER," + // 15: is_update_call_unread
                "\"DRAFT_STR\" TEXT);"); // 16: draftStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_CHAT_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserChatListBean entity) {
        // Clears all parameters to NULL first, because the statement is reused and null fields
        // below are skipped rather than bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the parameter NULL, so AUTOINCREMENT assigns the key. A non-null id
            // is written as given, which lets the same binding serve both inserts and replaces.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getQueryId());
        // isUP is converted to 1 for true and 0 for false. readEntity maps any nonzero value back
        // to true.
        stmt.bindLong(5, entity.getIsUP() ? 1L: 0L);
        stmt.bindLong(6, entity.getUpTime());
        stmt.bindLong(7, entity.getUnreadMsgCount());
        // Seven primitive values are bound with no null checks, at parameters 2 to 8, which keeps
        // every NOT NULL column filled.
        stmt.bindLong(8, entity.getOldMessageTime());
 
        Integer at = entity.getAt();
        if (at != null) {
            stmt.bindLong(9, at);
        }
 
        Boolean hava_reply_msg = entity.getHava_reply_msg();
        if (hava_reply_msg != null) {
            // Written as 1 or 0 when set; a null field leaves the parameter NULL, which is how the
            // three-state Boolean is kept.
            stmt.bindLong(10, hava_reply_msg ? 1L: 0L);
        }
 
        String at_menber_name = entity.getAt_menber_name();
        if (at_menber_name != null) {
            stmt.bindString(11, at_menber_name);
        }
 
        String at_fp = entity.getAt_fp();
        if (at_fp != null) {
            stmt.bindString(12, at_fp);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(13, sourceType);
        }
 
        Boolean is_call = entity.getIs_call();
        if (is_call != null) {
            stmt.bindLong(14, is_call ? 1L: 0L);
        }
 
        Boolean isKefu = entity.getIsKefu();
        if (isKefu != null) {
            stmt.bindLong(15, isKefu ? 1L: 0L);
        }
 
        Boolean is_update_call_unread = entity.getIs_update_call_unread();
        if (is_update_call_unread != null) {
            stmt.bindLong(16, is_update_call_unread ? 1L: 0L);
        }
 
        String draftStr = entity.getDraftStr();
        if (draftStr != null) {
            // Parameter 17 is the last one. A null draft is stored as NULL and an empty string as
            // empty TEXT, and readEntity returns each unchanged.
            stmt.bindString(17, draftStr);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type. Its indexes and conversions must stay
     * identical to the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserChatListBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getQueryId());
        stmt.bindLong(5, entity.getIsUP() ? 1L: 0L);
        stmt.bindLong(6, entity.getUpTime());
        stmt.bindLong(7, entity.getUnreadMsgCount());
        stmt.bindLong(8, entity.getOldMessageTime());
 
        Integer at = entity.getAt();
        if (at != null) {
            stmt.bindLong(9, at);
        }
 
        Boolean hava_reply_msg = entity.getHava_reply_msg();
        if (hava_reply_msg != null) {
            stmt.bindLong(10, hava_reply_msg ? 1L: 0L);
        }
 
        String at_menber_name = entity.getAt_menber_name();
        if (at_menber_name != null) {
            stmt.bindString(11, at_menber_name);
        }
 
        String at_fp = entity.getAt_fp();
        if (at_fp != null) {
            stmt.bindString(12, at_fp);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(13, sourceType);
        }
 
        Boolean is_call = entity.getIs_call();
        if (is_call != null) {
            stmt.bindLong(14, is_call ? 1L: 0L);
        }
 
        Boolean isKefu = entity.getIsKefu();
        if (isKefu != null) {
            stmt.bindLong(15, isKefu ? 1L: 0L);
        }
 
        Boolean is_update_call_unread = entity.getIs_update_call_unread();
        if (is_update_call_unread != null) {
            stmt.bindLong(16, is_update_call_unread ? 1L: 0L);
        }
 
        String draftStr = entity.getDraftStr();
        if (draftStr != null) {
            stmt.bindString(17, draftStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at
        // offset+0. A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserChatListBean readEntity(Cursor cursor, int offset) {
        // The primitive columns are read with no null check, relying on their NOT NULL constraint.
        // The nullable ones are checked first, so for example a NULL at offset+9 gives
        // hava_reply_msg null, while a stored 0 gives false.
        UserChatListBean entity = new UserChatListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mUid
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // queryId
            cursor.getShort(offset + 4) != 0, // isUP
            cursor.getLong(offset + 5), // upTime
            cursor.getLong(offset + 6), // UnreadMsgCount
            cursor.getLong(offset + 7), // oldMessageTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // at
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hava_reply_msg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // at_menber_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // at_fp
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sourceType
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // is_call
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isKefu
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // is_update_call_unread
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // draftStr
        );
        // Returns a new object holding every column of this row.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserChatListBean entity, int offset) {
        // Overwrites all 17 fields of the passed entity, setting nullable fields to null where the
        // column is NULL, so no stale values remain.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMUid(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setQueryId(cursor.getInt(offset + 3));
        // getShort reads the stored 0 or 1, and any nonzero value becomes true.
        entity.setIsUP(cursor.getShort(offset + 4) != 0);
        entity.setUpTime(cursor.getLong(offset + 5));
        entity.setUnreadMsgCount(cursor.getLong(offset + 6));
        entity.setOldMessageTime(cursor.getLong(offset + 7));
        entity.setAt(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHava_reply_msg(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setAt_menber_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAt_fp(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSourceType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setIs_call(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsKefu(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIs_update_call_unread(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setDraftStr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserChatListBean entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Because "_id" is INTEGER PRIMARY
        // KEY, it equals the column value, so the entity now holds its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserChatListBean entity) {
        // A null entity gives a null key rather than a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserChatListBean entity) {
        // Not null-guarded like getKey, so the caller must pass a non-null entity. It returns true
        // only once an id has been set, either explicitly or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that this entity can be changed in place by update and refresh calls.
        return true;
    }
    
}
