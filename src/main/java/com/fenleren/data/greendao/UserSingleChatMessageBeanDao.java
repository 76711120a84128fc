/*
 * Maps chat-message entities to and from the USER_SINGLE_CHAT_MESSAGE_BEAN SQLite table through
 * greenDAO, with the text column FP as primary key. Writes go through bindValues, which fills
 * statement parameters in column order, and reads go through readEntity, which pulls the same
 * columns from a cursor starting at a given offset. Deep loading extends this: getSelectDeep
 * builds a cached SELECT that left-joins the friends-info table on FRIEND_ID, and loadCurrentDeep
 * reads the message columns first and then the friend columns that follow them. The deep methods
 * use the DaoSession passed at construction, so they need the two-argument constructor.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "USER_SINGLE_CHAT_MESSAGE_BEAN".
*/
public class UserSingleChatMessageBeanDao extends AbstractDao<UserSingleChatMessageBean, String> {

    /**
     * Table name; it matches the name written directly into createTable, dropTable and the deep
     * SELECT text, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "USER_SINGLE_CHAT_MESSAGE_BEAN";

    /**
     * Properties of entity UserSingleChatMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the 0-based column index that readEntity adds to the cursor offset, and
         * bindValues uses ordinal plus one as the parameter index; for example IS_FORWARD has
         * ordinal 13, is read at offset + 13 and bound at parameter 14.
         */
        public final static Property Fp = new Property(0, String.class, "fp", true, "FP");
        /**
         * Primitive-typed properties such as this int become NOT NULL columns and are always
         * bound, while boxed types such as Boolean or Integer further down become nullable
         * columns.
         */
        public final static Property MUid = new Property(1, int.class, "mUid", false, "M_UID");
        public final static Property Fid = new Property(2, int.class, "fid", false, "FID");
        public final static Property SourceType = new Property(3, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Localpath = new Property(5, String.class, "Localpath", false, "LOCALPATH");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
        public final static Property Progress = new Property(8, double.class, "progress", false, "PROGRESS");
        public final static Property IsShowTime = new Property(9, boolean.class, "isShowTime", false, "IS_SHOW_TIME");
        public final static Property ActualTime = new Property(10, long.class, "ActualTime", false, "ACTUAL_TIME");
        public final static Property FriendID = new Property(11, String.class, "friendID", false, "FRIEND_ID");
        public final static Property Reply = new Property(12, String.class, "reply", false, "REPLY");
        /**
         * From here on every property is boxed, so a null field is stored as SQL NULL and read
         * back as null rather than as false or 0.
         */
        public final static Property Is_forward = new Property(13, Boolean.class, "is_forward", false, "IS_FORWARD");
        public final static Property Call_state = new Property(14, Integer.class, "call_state", false, "CALL_STATE");
        public final static Property Call_time = new Property(15, String.class, "call_time", false, "CALL_TIME");
        public final static Property Is_burn = new Property(16, Boolean.class, "is_burn", false, "IS_BURN");
        public final static Property DeleteTime = new Property(17, Integer.class, "deleteTime", false, "DELETE_TIME");
        public final static Property Is_offline = new Property(18, Boolean.class, "is_offline", false, "IS_OFFLINE");
        public final static Property Unread_offline_msg_num = new Property(19, Integer.class, "unread_offline_msg_num", false, "UNREAD_OFFLINE_MSG_NUM");
        public final static Property IsDecryError = new Property(20, Boolean.class, "isDecryError", false, "IS_DECRY_ERROR");
        public final static Property IsTimeMsgRead = new Property(21, Boolean.class, "isTimeMsgRead", false, "IS_TIME_MSG_READ");
        public final static Property Chat_type = new Property(22, Integer.class, "chat_type", false, "CHAT_TYPE");
        public final static Property TimeMsg_download_status = new Property(23, Integer.class, "timeMsg_download_status", false, "TIME_MSG_DOWNLOAD_STATUS");
        public final static Property Voice_download_status = new Property(24, Integer.class, "voice_download_status", false, "VOICE_DOWNLOAD_STATUS");
        public final static Property Download_status = new Property(25, Integer.class, "download_status", false, "DOWNLOAD_STATUS");
    }

    /**
     * Session given to attached entities and used to reach the friends-info DAO during deep loads;
     * it stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the joined SELECT, built on first use by getSelectDeep and reused after that.
     */
    private String selectDeep;

    public UserSingleChatMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Use this constructor when deep loading or session-aware entities are needed, since it is the
     * only one that stores the session.
     */
    public UserSingleChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes and the cursor
        // reads; reordering one without the others shifts every value into the wrong field.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SINGLE_CHAT_MESSAGE_BEAN\" (" + //
                "\"FP\" TEXT PRIMARY KEY NOT NULL ," + // 0: fp
                "\"M_UID\" INTEGER NOT NULL ," + // 1: mUid
                "\"FID\" INTEGER NOT NULL ," + // 2: fid
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 3: sourceType
                "\"CONTENT\" TEXT," + // 4: content
                "\"LOCALPATH\" TEXT," + // 5: Localpath
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"STATE\" INTEGER NOT NULL ," + // 7: state
                "\"PROGRESS\" REAL NOT NULL ," + // 8: progress
                "\"IS_SHOW_TIME\" INTEGER NOT NULL ," + // 9: isShowTime
                "\"ACTUAL_TIME\" INTEGER NOT NULL ," + // 10: ActualTime
                "\"FRIEND_ID\" TEXT," + // 11: friendID
                "\"REPLY\" TEXT," + // 12: reply
                "\"IS_FORWARD\" INTEGER," + // 13: is_forward
                "\"CALL_STATE\" INTEGER," + // 14: call_state
                "\"CALL_TIME\" TEXT," + // 15: call_time
                "\"IS_BURN\" INTEGER," + // 16: is_burn
                "\"DELETE_TIME\" INTEGER," + // 17: deleteTime
                "\"IS_OFFLINE\" INTEGER," + // 18: is_offline
                "\"UNREAD_OFFLINE_MSG_NUM\" INTEGER," + // 19: unread_offline_msg_num
                "\"IS_DECRY_ERROR\" INTEGER," + // 20: isDecryError
                "\"IS_TIME_MSG_READ\" INTEGER," + // 21: isTimeMsgRead
                "\"CHAT_TYPE\" INTEGER," + // 22: chat_type
                "\"TIME_MSG_DOWNLOAD_STATUS\" INTEGER," + // 23: timeMsg_download_status
                "\"VOICE_DOWNLOAD_STATUS\" INTEGER," + // 24: voice_download_status
                "\"DOWNLOAD_STATUS\" INTEGER);"); // 25: download_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SINGLE_CHAT_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSingleChatMessageBean entity) {
        // Clearing first means any parameter that is skipped below because its value is null is
        // left unbound, and SQLite treats an unbound parameter as NULL rather than reusing a value
        // from the previous entity.
        stmt.clearBindings();
 
        String fp = entity.getFp();
        // A null fp leaves parameter 1 as NULL, which the NOT NULL primary key column rejects on
        // insert.
        if (fp != null) {
            stmt.bindString(1, fp);
        }
        // Primitive fields are bound unconditionally; an int is widened to long for bindLong.
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getFid());
        stmt.bindLong(4, entity.getSourceType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String Localpath = entity.getLocalpath();
        if (Localpath != null) {
            stmt.bindString(6, Localpath);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getState());
        stmt.bindDouble(9, entity.getProgress());
        // Booleans are stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(10, entity.getIsShowTime() ? 1L: 0L);
        stmt.bindLong(11, entity.getActualTime());
 
        String friendID = entity.getFriendID();
        if (friendID != null) {
            stmt.bindString(12, friendID);
        }
 
        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(13, reply);
        }
 
        // Nullable Boolean: true binds 1, false binds 0, and null leaves the parameter unbound so
        // the column stays NULL.
        Boolean is_forward = entity.getIs_forward();
        if (is_forward != null) {
            stmt.bindLong(14, is_forward ? 1L: 0L);
        }
 
        Integer call_state = entity.getCall_state();
        if (call_state != null) {
            // The Integer is auto-unboxed here, which is safe only because of the null check just
            // above.
            stmt.bindLong(15, call_state);
        }
 
        String call_time = entity.getCall_time();
        if (call_time != null) {
            stmt.bindString(16, call_time);
        }
 
        Boolean is_burn = entity.getIs_burn();
        if (is_burn != null) {
            stmt.bindLong(17, is_burn ? 1L: 0L);
        }
 
        Integer deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(18, deleteTime);
        }
 
        Boolean is_offline = entity.getIs_offline();
        if (is_offline != null) {
            stmt.bindLong(19, is_offline ? 1L: 0L);
        }
 
        Integer unread_offline_msg_num = entity.getUnread_offline_msg_num();
        if (unread_offline_msg_num != null) {
            stmt.bindLong(20, unread_offline_msg_num);
        }
 
        Boolean isDecryError = entity.getIsDecryError();
        if (isDecryError != null) {
            stmt.bindLong(21, isDecryError ? 1L: 0L);
        }
 
        Boolean isTimeMsgRead = entity.getIsTimeMsgRead();
        if (isTimeMsgRead != null) {
            stmt.bindLong(22, isTimeMsgRead ? 1L: 0L);
        }
 
        Integer chat_type = entity.getChat_type();
        if (chat_type != null) {
            stmt.bindLong(23, chat_type);
        }
 
        Integer timeMsg_download_status = entity.getTimeMsg_download_status();
        if (timeMsg_download_status != null) {
            stmt.bindLong(24, timeMsg_download_status);
        }
 
        Integer voice_download_status = entity.getVoice_download_status();
        if (voice_download_status != null) {
            stmt.bindLong(25, voice_download_status);
        }
 
        Integer download_status = entity.getDownload_status();
        if (download_status != null) {
            // Parameter 26 is the last of the 26 columns, matching DOWNLOAD_STATUS at ordinal 25.
            stmt.bindLong(26, download_status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSingleChatMessageBean entity) {
        // Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; the two
        // overloads must stay identical or rows written through one path will differ from rows
        // written through the other.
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
 
        String Localpath = entity.getLocalpath();
        if (Localpath != null) {
            stmt.bindString(6, Localpath);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getState());
        stmt.bindDouble(9, entity.getProgress());
        // Same 1/0 encoding as the other overload, which readEntity turns back into a boolean by
        // testing for non-zero.
        stmt.bindLong(10, entity.getIsShowTime() ? 1L: 0L);
        stmt.bindLong(11, entity.getActualTime());
 
        String friendID = entity.getFriendID();
        if (friendID != null) {
            stmt.bindString(12, friendID);
        }
 
        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(13, reply);
        }
 
        Boolean is_forward = entity.getIs_forward();
        if (is_forward != null) {
            stmt.bindLong(14, is_forward ? 1L: 0L);
        }
 
        Integer call_state = entity.getCall_state();
        if (call_state != null) {
            stmt.bindLong(15, call_state);
        }
 
        String call_time = entity.getCall_time();
        if (call_time != null) {
            stmt.bindString(16, call_time);
        }
 
        Boolean is_burn = entity.getIs_burn();
        if (is_burn != null) {
            stmt.bindLong(17, is_burn ? 1L: 0L);
        }
 
        Integer deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(18, deleteTime);
        }
 
        Boolean is_offline = entity.getIs_offline();
        if (is_offline != null) {
            stmt.bindLong(19, is_offline ? 1L: 0L);
        }
 
        Integer unread_offline_msg_num = entity.getUnread_offline_msg_num();
        if (unread_offline_msg_num != null) {
            stmt.bindLong(20, unread_offline_msg_num);
        }
 
        Boolean isDecryError = entity.getIsDecryError();
        if (isDecryError != null) {
            stmt.bindLong(21, isDecryError ? 1L: 0L);
        }
 
        Boolean isTimeMsgRead = entity.getIsTimeMsgRead();
        if (isTimeMsgRead != null) {
            stmt.bindLong(22, isTimeMsgRead ? 1L: 0L);
        }
 
        Integer chat_type = entity.getChat_type();
        if (chat_type != null) {
            stmt.bindLong(23, chat_type);
        }
 
        Integer timeMsg_download_status = entity.getTimeMsg_download_status();
        if (timeMsg_download_status != null) {
            stmt.bindLong(24, timeMsg_download_status);
        }
 
        Integer voice_download_status = entity.getVoice_download_status();
        if (voice_download_status != null) {
            stmt.bindLong(25, voice_download_status);
        }
 
        Integer download_status = entity.getDownload_status();
        if (download_status != null) {
            // As in the other overload, parameter 26 closes the list; a new column needs a new
            // bind in both methods.
            stmt.bindLong(26, download_status);
        }
    }

    @Override
    protected final void attachEntity(UserSingleChatMessageBean entity) {
        // The base class handles its own attach work first, then the entity receives the session
        // so it can reach other DAOs later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the FP column at the start of the row block; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSingleChatMessageBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 26 columns starting at offset; in a deep load the offset is
        // 0 for the message and the friend columns begin right after.
        UserSingleChatMessageBean entity = new UserSingleChatMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fp
            cursor.getInt(offset + 1), // mUid
            cursor.getInt(offset + 2), // fid
            cursor.getInt(offset + 3), // sourceType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Localpath
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // state
            cursor.getDouble(offset + 8), // progress
            cursor.getShort(offset + 9) != 0, // isShowTime
            cursor.getLong(offset + 10), // ActualTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // friendID
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reply
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // is_forward
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // call_state
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // call_time
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // is_burn
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // deleteTime
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // is_offline
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // unread_offline_msg_num
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isDecryError
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isTimeMsgRead
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // chat_type
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // timeMsg_download_status
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // voice_download_status
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25) // download_status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSingleChatMessageBean entity, int offset) {
        // Refills an existing instance in place using the same column mapping as the
        // constructor-based readEntity; both must change together when columns change.
        entity.setFp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMUid(cursor.getInt(offset + 1));
        entity.setFid(cursor.getInt(offset + 2));
        entity.setSourceType(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalpath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
        entity.setProgress(cursor.getDouble(offset + 8));
        // isShowTime is a primitive boolean, so it is read without a NULL check; the NOT NULL
        // column guarantees a value.
        entity.setIsShowTime(cursor.getShort(offset + 9) != 0);
        entity.setActualTime(cursor.getLong(offset + 10));
        entity.setFriendID(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReply(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The ternary yields a Boolean that is null for SQL NULL and otherwise true for any
        // non-zero value.
        entity.setIs_forward(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCall_state(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setCall_time(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIs_burn(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setDeleteTime(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIs_offline(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setUnread_offline_msg_num(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setIsDecryError(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setIsTimeMsgRead(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setChat_type(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setTimeMsg_download_status(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setVoice_download_status(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setDownload_status(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserSingleChatMessageBean entity, long rowId) {
        // The key is the caller-supplied FP text, so the SQLite rowId produced by the insert is
        // not used as the key.
        return entity.getFp();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserSingleChatMessageBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getFp();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserSingleChatMessageBean entity) {
        // Unlike getKey, this dereferences the entity directly and so expects a non-null argument;
        // any non-null FP, including an empty string, counts as having a key.
        return entity.getFp() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill existing entity instances through the
        // three-argument readEntity rather than only building new ones.
        return true;
    }
    
    protected String getSelectDeep() {
        // The query text is built once and cached, so later deep calls reuse the same string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The message table is aliased T and its columns come first, followed by the
            // friends-info columns under alias T0; loadCurrentDeep relies on this order to find
            // where the friend columns start.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // This dereferences daoSession, so a DAO built with the one-argument constructor
            // cannot run deep queries.
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserFriendsInfoBeanDao().getAllColumns());
            builder.append(" FROM USER_SINGLE_CHAT_MESSAGE_BEAN T");
            // A LEFT JOIN keeps messages that have no matching friend row; for those, every T0
            // column comes back NULL.
            builder.append(" LEFT JOIN USER_FRIENDS_INFO_BEAN T0 ON T.\"FRIEND_ID\"=T0.\"FP\"");
            // The trailing space lets callers append a clause such as WHERE directly to the cached
            // text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected UserSingleChatMessageBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // The message is read from column 0 with its own lock flag; loadAllDeepFromCursor passes
        // false because it already holds the identity-scope lock, while loadDeep passes true.
        UserSingleChatMessageBean entity = loadCurrent(cursor, 0, lock);
        // The friend columns begin right after this DAO's own columns; with the 26 columns created
        // here, they start at cursor index 26.
        int offset = getAllColumns().length;

        // The friend is read from the same cursor row at that offset and attached to the message.
        entity.setUserFriendsInfoBean(loadCurrentOther(daoSession.getUserFriendsInfoBeanDao(), cursor, offset));

        return entity;    
    }

    public UserSingleChatMessageBean loadDeep(Long key) {
        // The base-class check runs before anything else, so a DAO without a single primary-key
        // column fails here before any SQL is built.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key equality on alias T with a ? placeholder, which the key's string
        // form fills below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row returns null; more than one matching row throws, and the message
            // includes the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in every case, including after the exception and the early null
            // return.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new UserSingleChatMessageBean objects. */
    public List<UserSingleChatMessageBean> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count, and the same count reserves room in the identity
        // scope before rows are loaded.
        int count = cursor.getCount();
        List<UserSingleChatMessageBean> list = new ArrayList<UserSingleChatMessageBean>(count);
        
        // An empty cursor skips locking entirely and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch, which is why each row is
                // then loaded with lock set to false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking sits in finally so a failure while reading a row does not leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor whether or not loading succeeds, so
     * callers must not use the cursor afterwards.
     */
    protected List<UserSingleChatMessageBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserSingleChatMessageBean> queryDeep(String where, String... selectionArg) {
        // The where text is appended as-is after the cached joined SELECT, so callers write the
        // WHERE keyword themselves, may use the T and T0 aliases, and pass values through ?
        // placeholders filled from selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // Every row becomes a message with its friend attached, and the cursor is closed before
        // the list is returned.
        return loadDeepAllAndCloseCursor(cursor);
    }

}
