/*
 * Persists TempChatListBean objects in the TEMP_CHAT_LIST_BEAN SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, the two bindValues overloads copy an
 * entity's sixteen fields into a prepared insert or update statement, and readKey and the two
 * readEntity methods turn a cursor row into a new object or refresh an existing one. Every method
 * relies on one column sequence, from id at position 0 to userAvatar at 15, shared by the
 * Properties ordinals, the createTable list, the 1-based bind indexes and the cursor offsets. Only
 * mUid, queryId and oldMessageTime are primitive NOT NULL columns; every other field besides the
 * key may be null and round-trips as null.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.TempChatListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_CHAT_LIST_BEAN".
*/
@SuppressWarnings("unused")
public class TempChatListBeanDao extends AbstractDao<TempChatListBean, Long> {

    public static final String TABLENAME = "TEMP_CHAT_LIST_BEAN";

    /**
     * Properties of entity TempChatListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Apart from the Long key, wrapper types such as Integer and Boolean mark fields whose
         * columns accept NULL, while int and long match NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MUid = new Property(1, int.class, "mUid", false, "M_UID");
        public final static Property QueryId = new Property(2, int.class, "queryId", false, "QUERY_ID");
        public final static Property UnreadMsgCount = new Property(3, Integer.class, "unreadMsgCount", false, "UNREAD_MSG_COUNT");
        /**
         * OldMessageTime is a primitive long, so its NOT NULL column is always bound and read
         * without a null check.
         */
        public final static Property OldMessageTime = new Property(4, long.class, "oldMessageTime", false, "OLD_MESSAGE_TIME");
        public final static Property OldMessage = new Property(5, String.class, "oldMessage", false, "OLD_MESSAGE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property SourceType = new Property(7, Integer.class, "sourceType", false, "SOURCE_TYPE");
        /**
         * Is_call keeps the field's underscore in its constant name; its column IS_CALL holds 1, 0
         * or NULL.
         */
        public final static Property Is_call = new Property(8, Boolean.class, "is_call", false, "IS_CALL");
        public final static Property Is_update_call_unread = new Property(9, Boolean.class, "is_update_call_unread", false, "IS_UPDATE_CALL_UNREAD");
        public final static Property DraftStr = new Property(10, String.class, "draftStr", false, "DRAFT_STR");
        public final static Property NickName = new Property(11, String.class, "nickName", false, "NICK_NAME");
        public final static Property IsBestNum = new Property(12, Boolean.class, "isBestNum", false, "IS_BEST_NUM");
        public final static Property PlusStep = new Property(13, Integer.class, "plusStep", false, "PLUS_STEP");
        public final static Property SendState = new Property(14, Integer.class, "sendState", false, "SEND_STATE");
        /**
         * UserAvatar at ordinal 15 is the last column, so its bind index 16 is the highest used.
         */
        public final static Property UserAvatar = new Property(15, String.class, "userAvatar", false, "USER_AVATAR");
    }


    public TempChatListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TempChatListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true produces CREATE TABLE IF NOT EXISTS "TEMP_CHAT_LIST_BEAN" (...),
        // letting the call run against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_CHAT_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_UID\" INTEGER NOT NULL ," + // 1: mUid
                "\"QUERY_ID\" INTEGER NOT NULL ," + // 2: queryId
                "\"UNREAD_MSG_COUNT\" INTEGER," + // 3: unreadMsgCount
                "\"OLD_MESSAGE_TIME\" INTEGER NOT NULL ," + // 4: oldMessageTime
                "\"OLD_MESSAGE\" TEXT," + // 5: oldMessage
                "\"STATUS\" INTEGER," + // 6: status
                "\"SOURCE_TYPE\" INTEGER," + // 7: sourceType
                "\"IS_CALL\" INTEGER," + // 8: is_call
                "\"IS_UPDATE_CALL_UNREAD\" INTEGER," + // 9: is_update_call_unread
                "\"DRAFT_STR\" TEXT," + // 10: draftStr
                "\"NICK_NAME\" TEXT," + // 11: nickName
                "\"IS_BEST_NUM\" INTEGER," + // 12: isBestNum
                "\"PLUS_STEP\" INTEGER," + // 13: plusStep
                "\"SEND_STATE\" INTEGER," + // 14: sendState
                "\"USER_AVATAR\" TEXT);"); // 15: userAvatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is missing, so pass true unless a
        // missing table should be an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_CHAT_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempChatListBean entity) {
        // Bindings are cleared because a statement can be reused for many rows. Each nullable
        // field below that is null is then skipped and lands as NULL instead of the previous row's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite's AUTOINCREMENT assign the key, which
        // updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getQueryId());
 
        // Unboxing happens only after the null check; passing a null Integer to bindLong would
        // throw a NullPointerException.
        Integer unreadMsgCount = entity.getUnreadMsgCount();
        if (unreadMsgCount != null) {
            stmt.bindLong(4, unreadMsgCount);
        }
        stmt.bindLong(5, entity.getOldMessageTime());
 
        String oldMessage = entity.getOldMessage();
        if (oldMessage != null) {
            stmt.bindString(6, oldMessage);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(8, sourceType);
        }
 
        // A Boolean has three states here: true binds 1, false binds 0, and null leaves the column
        // NULL.
        Boolean is_call = entity.getIs_call();
        if (is_call != null) {
            stmt.bindLong(9, is_call ? 1L: 0L);
        }
 
        Boolean is_update_call_unread = entity.getIs_update_call_unread();
        if (is_update_call_unread != null) {
            stmt.bindLong(10, is_update_call_unread ? 1L: 0L);
        }
 
        String draftStr = entity.getDraftStr();
        if (draftStr != null) {
            stmt.bindString(11, draftStr);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(12, nickName);
        }
 
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(13, isBestNum ? 1L: 0L);
        }
 
        Integer plusStep = entity.getPlusStep();
        if (plusStep != null) {
            stmt.bindLong(14, plusStep);
        }
 
        Integer sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindLong(15, sendState);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(16, userAvatar);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempChatListBean entity) {
        // Same steps and indexes as the DatabaseStatement overload, for the Android
        // SQLiteStatement path; any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getQueryId());
 
        Integer unreadMsgCount = entity.getUnreadMsgCount();
        if (unreadMsgCount != null) {
            stmt.bindLong(4, unreadMsgCount);
        }
        stmt.bindLong(5, entity.getOldMessageTime());
 
        String oldMessage = entity.getOldMessage();
        if (oldMessage != null) {
            stmt.bindString(6, oldMessage);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(8, sourceType);
        }
 
        Boolean is_call = entity.getIs_call();
        if (is_call != null) {
            stmt.bindLong(9, is_call ? 1L: 0L);
        }
 
        Boolean is_update_call_unread = entity.getIs_update_call_unread();
        if (is_update_call_unread != null) {
            stmt.bindLong(10, is_update_call_unread ? 1L: 0L);
        }
 
        String draftStr = entity.getDraftStr();
        if (draftStr != null) {
            stmt.bindString(11, draftStr);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(12, nickName);
        }
 
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(13, isBestNum ? 1L: 0L);
        }
 
        Integer plusStep = entity.getPlusStep();
        if (plusStep != null) {
            stmt.bindLong(14, plusStep);
        }
 
        Integer sendState = entity.getSendState();
        if (sendState != null) {
            stmt.bindLong(15, sendState);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(16, userAvatar);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL there returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempChatListBean readEntity(Cursor cursor, int offset) {
        // The offset shifts every index so the entity can be read from a wider cursor row, as in a
        // join; with offset 4, nickName would come from column 15. Each nullable column is checked
        // with isNull first, so NULL becomes null rather than 0 or false. Boolean fields are read
        // as a nonzero test on the stored integer, mirroring the 1/0/NULL binding.
        TempChatListBean entity = new TempChatListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // mUid
            cursor.getInt(offset + 2), // queryId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // unreadMsgCount
            cursor.getLong(offset + 4), // oldMessageTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oldMessage
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sourceType
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // is_call
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // is_update_call_unread
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // draftStr
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nickName
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isBestNum
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // plusStep
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sendState
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // userAvatar
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempChatListBean entity, int offset) {
        // Refreshes an existing object in place, overwriting all sixteen fields with the row's
        // values, including nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMUid(cursor.getInt(offset + 1));
        entity.setQueryId(cursor.getInt(offset + 2));
        entity.setUnreadMsgCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOldMessageTime(cursor.getLong(offset + 4));
        entity.setOldMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSourceType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIs_call(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIs_update_call_unread(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDraftStr(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNickName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsBestNum(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setPlusStep(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSendState(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setUserAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TempChatListBean entity, long rowId) {
        // Stores the row id SQLite assigned, for example 42, in the entity so later updates and
        // deletes can target _id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempChatListBean entity) {
        // A null entity and an entity not yet inserted both yield null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempChatListBean entity) {
        // True once the entity has an id, which after an insert comes from updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
