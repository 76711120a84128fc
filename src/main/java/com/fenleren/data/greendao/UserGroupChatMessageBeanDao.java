/*
 * Maps group chat message records to and from the USER_GROUP_CHAT_MESSAGE_BEAN table through
 * greenDAO's AbstractDao. Properties, createTable, both bindValues methods and both readEntity
 * methods all use one column order, so a value with ordinal n is bound at parameter n+1 and read
 * at cursor offset+n. Plain loads go through readEntity; the deep methods build a LEFT JOIN
 * against the group member table and fill the message's linked member in the same pass. The deep
 * methods dereference the session, so they need the two-argument constructor.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * The primary key is the text column FP, held as a String, so no SQLite row id is used as the
 * entity key.
 */
public class UserGroupChatMessageBeanDao extends AbstractDao<UserGroupChatMessageBean, String> {

    /**
     * createTable, dropTable and the deep SELECT spell this table name out literally, so renaming
     * the table means changing every one of those strings.
     */
    public static final String TABLENAME = "USER_GROUP_CHAT_MESSAGE_BEAN";

    /**
     * Properties of entity UserGroupChatMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the column's position in
         * createTable, its bind index minus one and its cursor offset. Only Fp passes true and is
         * marked as the primary key.
         */
        public final static Property Fp = new Property(0, String.class, "fp", true, "FP");
        public final static Property MUid = new Property(1, int.class, "mUid", false, "M_UID");
        public final static Property Gid = new Property(2, int.class, "gid", false, "GID");
        public final static Property Fid = new Property(3, int.class, "fid", false, "FID");
        public final static Property SourceType = new Property(4, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property LoaclPath = new Property(6, String.class, "loaclPath", false, "LOACL_PATH");
        public final static Property IsAnonymous = new Property(7, boolean.class, "isAnonymous", false, "IS_ANONYMOUS");
        public final static Property AnonymousAvatar = new Property(8, String.class, "anonymousAvatar", false, "ANONYMOUS_AVATAR");
        public final static Property AnonymousName = new Property(9, String.class, "anonymousName", false, "ANONYMOUS_NAME");
        /**
         * Boolean.class rather than boolean.class marks a nullable column. Its CREATE TABLE entry
         * has no NOT NULL, and null round-trips as SQL NULL instead of being stored as 0.
         */
        public final static Property IsBestNum = new Property(10, Boolean.class, "isBestNum", false, "IS_BEST_NUM");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        /**
         * Stored as a REAL column and bound with bindDouble, so fractional values survive a round
         * trip.
         */
        public final static Property Progress = new Property(13, double.class, "progress", false, "PROGRESS");
        public final static Property IsRead = new Property(14, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsShowTime = new Property(15, boolean.class, "isShowTime", false, "IS_SHOW_TIME");
        public final static Property ActualTime = new Property(16, long.class, "ActualTime", false, "ACTUAL_TIME");
        public final static Property Chat_type = new Property(17, int.class, "chat_type", false, "CHAT_TYPE");
        public final static Property Is_welcom_msg = new Property(18, boolean.class, "is_welcom_msg", false, "IS_WELCOM_MSG");
        /**
         * getSelectDeep joins on this column, matching it against the member table's FP key.
         */
        public final static Property GroupMenberID = new Property(19, String.class, "groupMenberID", false, "GROUP_MENBER_ID");
        public final static Property Is_offline = new Property(20, boolean.class, "is_offline", false, "IS_OFFLINE");
        public final static Property Is_chatlist_offline_show = new Property(21, boolean.class, "is_chatlist_offline_show", false, "IS_CHATLIST_OFFLINE_SHOW");
        public final static Property Need_revoke = new Property(22, Boolean.class, "need_revoke", false, "NEED_REVOKE");
        public final static Property At = new Property(23, Integer.class, "at", false, "AT");
        public final static Property At_names = new Property(24, String.class, "at_names", false, "AT_NAMES");
        public final static Property Hava_reply_msg = new Property(25, Boolean.class, "hava_reply_msg", false, "HAVA_REPLY_MSG");
        public final static Property Seed = new Property(26, String.class, "seed", false, "SEED");
        public final static Property Reply = new Property(27, String.class, "reply", false, "REPLY");
        public final static Property Is_forward = new Property(28, Boolean.class, "is_forward", false, "IS_FORWARD");
        public final static Property Group_avatar = new Property(29, String.class, "group_avatar", false, "GROUP_AVATAR");
        public final static Property Group_name = new Property(30, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Unread_offline_msg_num = new Property(31, Integer.class, "unread_offline_msg_num", false, "UNREAD_OFFLINE_MSG_NUM");
        public final static Property Voice_download_status = new Property(32, Integer.class, "voice_download_status", false, "VOICE_DOWNLOAD_STATUS");
    }


    /**
     * Stays null when the one-argument constructor is used. attachEntity then hands null to each
     * entity, and getSelectDeep and loadCurrentDeep throw NullPointerException.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session. Plain reads and writes work, but the deep queries need the
     * session.
     */
    public UserGroupChatMessageBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session so it can reach the member DAO for joins and pass the
     * session to loaded entities.
     */
    public UserGroupChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns, while String, Boolean and Integer fields get
        // nullable ones. Booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_CHAT_MESSAGE_BEAN\" (" + //
                "\"FP\" TEXT PRIMARY KEY NOT NULL ," + // 0: fp
                "\"M_UID\" INTEGER NOT NULL ," + // 1: mUid
                "\"GID\" INTEGER NOT NULL ," + // 2: gid
                "\"FID\" INTEGER NOT NULL ," + // 3: fid
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 4: sourceType
                "\"CONTENT\" TEXT," + // 5: content
                "\"LOACL_PATH\" TEXT," + // 6: loaclPath
                "\"IS_ANONYMOUS\" INTEGER NOT NULL ," + // 7: isAnonymous
                "\"ANONYMOUS_AVATAR\" TEXT," + // 8: anonymousAvatar
                "\"ANONYMOUS_NAME\" TEXT," + // 9: anonymousName
                "\"IS_BEST_NUM\" INTEGER," + // 10: isBestNum
                "\"STATE\" INTEGER NOT NULL ," + // 11: state
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"PROGRESS\" REAL NOT NULL ," + // 13: progress
                "\"IS_READ\" INTEGER NOT NULL ," + // 14: isRead
                "\"IS_SHOW_TIME\" INTEGER NOT NULL ," + // 15: isShowTime
                "\"ACTUAL_TIME\" INTEGER NOT NULL ," + // 16: ActualTime
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 17: chat_type
                "\"IS_WELCOM_MSG\" INTEGER NOT NULL ," + // 18: is_welcom_msg
                "\"GROUP_MENBER_ID\" TEXT," + // 19: groupMenberID
                "\"IS_OFFLINE\" INTEGER NOT NULL ," + // 20: is_offline
                "\"IS_CHATLIST_OFFLINE_SHOW\" INTEGER NOT NULL ," + // 21: is_chatlist_offline_show
                "\"NEED_REVOKE\" INTEGER," + // 22: need_revoke
                "\"AT\" INTEGER," + // 23: at
                "\"AT_NAMES\" TEXT," + // 24: at_names
                "\"HAVA_REPLY_MSG\" INTEGER," + // 25: hava_reply_msg
                "\"SEED\" TEXT," + // 26: seed
                "\"REPLY\" TEXT," + // 27: reply
                "\"IS_FORWARD\" INTEGER," + // 28: is_forward
                "\"GROUP_AVATAR\" TEXT," + // 29: group_avatar
                "\"GROUP_NAME\" TEXT," + // 30: group_name
                "\"UNREAD_OFFLINE_MSG_NUM\" INTEGER," + // 31: unread_offline_msg_num
                "\"VOICE_DOWNLOAD_STATUS\" INTEGER);"); // 32: voice_download_status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_CHAT_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into an insert or update statement using the 1-based parameter indexes,
     * where index = property ordinal + 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroupChatMessageBean entity) {
        // Statements may be reused. Without this call, a nullable field skipped below would keep
        // the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        String fp = entity.getFp();
        if (fp != null) {
            // A null fp leaves parameter 1 unbound, so FP would receive NULL, which its NOT NULL
            // constraint rejects.
            stmt.bindString(1, fp);
        }
        // The int getters widen to long for bindLong, so no range is lost.
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getGid());
        stmt.bindLong(4, entity.getFid());
        stmt.bindLong(5, entity.getSourceType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String loaclPath = entity.getLoaclPath();
        if (loaclPath != null) {
            stmt.bindString(7, loaclPath);
        }
        // Booleans become 1 or 0. readEntity treats any nonzero value as true.
        stmt.bindLong(8, entity.getIsAnonymous() ? 1L : 0L);

        String anonymousAvatar = entity.getAnonymousAvatar();
        if (anonymousAvatar != null) {
            stmt.bindString(9, anonymousAvatar);
        }

        String anonymousName = entity.getAnonymousName();
        if (anonymousName != null) {
            stmt.bindString(10, anonymousName);
        }

        // Wrapper-typed fields are bound only when non-null. The earlier clearBindings leaves a
        // null field as SQL NULL.
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(11, isBestNum ? 1L : 0L);
        }
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindDouble(14, entity.getProgress());
        stmt.bindLong(15, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsShowTime() ? 1L : 0L);
        stmt.bindLong(17, entity.getActualTime());
        stmt.bindLong(18, entity.getChat_type());
        stmt.bindLong(19, entity.getIs_welcom_msg() ? 1L : 0L);

        String groupMenberID = entity.getGroupMenberID();
        if (groupMenberID != null) {
            stmt.bindString(20, groupMenberID);
        }
        stmt.bindLong(21, entity.getIs_offline() ? 1L : 0L);
        stmt.bindLong(22, entity.getIs_chatlist_offline_show() ? 1L : 0L);

        Boolean need_revoke = entity.getNeed_revoke();
        if (need_revoke != null) {
            stmt.bindLong(23, need_revoke ? 1L : 0L);
        }

        Integer at = entity.getAt();
        if (at != null) {
            // The Integer is unboxed only after the null check, so a null at never reaches
            // bindLong.
            stmt.bindLong(24, at);
        }

        String at_names = entity.getAt_names();
        if (at_names != null) {
            stmt.bindString(25, at_names);
        }

        Boolean hava_reply_msg = entity.getHava_reply_msg();
        if (hava_reply_msg != null) {
            stmt.bindLong(26, hava_reply_msg ? 1L : 0L);
        }

        String seed = entity.getSeed();
        if (seed != null) {
            stmt.bindString(27, seed);
        }

        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(28, reply);
        }

        Boolean is_forward = entity.getIs_forward();
        if (is_forward != null) {
            stmt.bindLong(29, is_forward ? 1L : 0L);
        }

        String group_avatar = entity.getGroup_avatar();
        if (group_avatar != null) {
            stmt.bindString(30, group_avatar);
        }

        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(31, group_name);
        }

        Integer unread_offline_msg_num = entity.getUnread_offline_msg_num();
        if (unread_offline_msg_num != null) {
            stmt.bindLong(32, unread_offline_msg_num);
        }

        Integer voice_download_status = entity.getVoice_download_status();
        if (voice_download_status != null) {
            stmt.bindLong(33, voice_download_status);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version, but on the platform SQLiteStatement.
     * Both must change together, or the two write paths would store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroupChatMessageBean entity) {
        stmt.clearBindings();

        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(1, fp);
        }
        stmt.bindLong(2, entity.getMUid());
        stmt.bindLong(3, entity.getGid());
        stmt.bindLong(4, entity.getFid());
        stmt.bindLong(5, entity.getSourceType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String loaclPath = entity.getLoaclPath();
        if (loaclPath != null) {
            stmt.bindString(7, loaclPath);
        }
        stmt.bindLong(8, entity.getIsAnonymous() ? 1L : 0L);

        String anonymousAvatar = entity.getAnonymousAvatar();
        if (anonymousAvatar != null) {
            stmt.bindString(9, anonymousAvatar);
        }

        String anonymousName = entity.getAnonymousName();
        if (anonymousName != null) {
            stmt.bindString(10, anonymousName);
        }

        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(11, isBestNum ? 1L : 0L);
        }
        stmt.bindLong(12, entity.getState());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindDouble(14, entity.getProgress());
        stmt.bindLong(15, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsShowTime() ? 1L : 0L);
        stmt.bindLong(17, entity.getActualTime());
        stmt.bindLong(18, entity.getChat_type());
        stmt.bindLong(19, entity.getIs_welcom_msg() ? 1L : 0L);

        String groupMenberID = entity.getGroupMenberID();
        if (groupMenberID != null) {
            stmt.bindString(20, groupMenberID);
        }
        stmt.bindLong(21, entity.getIs_offline() ? 1L : 0L);
        stmt.bindLong(22, entity.getIs_chatlist_offline_show() ? 1L : 0L);

        Boolean need_revoke = entity.getNeed_revoke();
        if (need_revoke != null) {
            stmt.bindLong(23, need_revoke ? 1L : 0L);
        }

        Integer at = entity.getAt();
        if (at != null) {
            stmt.bindLong(24, at);
        }

        String at_names = entity.getAt_names();
        if (at_names != null) {
            stmt.bindString(25, at_names);
        }

        Boolean hava_reply_msg = entity.getHava_reply_msg();
        if (hava_reply_msg != null) {
            stmt.bindLong(26, hava_reply_msg ? 1L : 0L);
        }

        String seed = entity.getSeed();
        if (seed != null) {
            stmt.bindString(27, seed);
        }

        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(28, reply);
        }

        Boolean is_forward = entity.getIs_forward();
        if (is_forward != null) {
            stmt.bindLong(29, is_forward ? 1L : 0L);
        }

        String group_avatar = entity.getGroup_avatar();
        if (group_avatar != null) {
            stmt.bindString(30, group_avatar);
        }

        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(31, group_name);
        }

        Integer unread_offline_msg_num = entity.getUnread_offline_msg_num();
        if (unread_offline_msg_num != null) {
            stmt.bindLong(32, unread_offline_msg_num);
        }

        Integer voice_download_status = entity.getVoice_download_status();
        if (voice_download_status != null) {
            stmt.bindLong(33, voice_download_status);
        }
    }

    /**
     * After the base class registers the entity, this hands it the session. With the one-argument
     * constructor the session passed is null.
     */
    @Override
    protected final void attachEntity(UserGroupChatMessageBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the FP key, at the given offset, without building an entity. A NULL FP gives a
     * null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity from one cursor row, starting at offset, which is 0 for plain queries
     * and non-zero when the row's columns follow other tables' columns.
     */
    @Override
    public UserGroupChatMessageBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the ordinals.
        // Nullable columns test isNull first, so SQL NULL becomes a Java null instead of 0 or
        // false.
        UserGroupChatMessageBean entity = new UserGroupChatMessageBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fp
                cursor.getInt(offset + 1), // mUid
                cursor.getInt(offset + 2), // gid
                cursor.getInt(offset + 3), // fid
                cursor.getInt(offset + 4), // sourceType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loaclPath
                cursor.getShort(offset + 7) != 0, // isAnonymous
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // anonymousAvatar
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // anonymousName
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isBestNum
                cursor.getInt(offset + 11), // state
                cursor.getInt(offset + 12), // status
                cursor.getDouble(offset + 13), // progress
                cursor.getShort(offset + 14) != 0, // isRead
                cursor.getShort(offset + 15) != 0, // isShowTime
                cursor.getLong(offset + 16), // ActualTime
                cursor.getInt(offset + 17), // chat_type
                cursor.getShort(offset + 18) != 0, // is_welcom_msg
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // groupMenberID
                cursor.getShort(offset + 20) != 0, // is_offline
                cursor.getShort(offset + 21) != 0, // is_chatlist_offline_show
                cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // need_revoke
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // at
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // at_names
                cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // hava_reply_msg
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // seed
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // reply
                cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // is_forward
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // group_avatar
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // group_name
                cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // unread_offline_msg_num
                cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32) // voice_download_status
        );
        return entity;
    }

    /**
     * Refills an existing entity in place, for example when refreshing it. It must read the same
     * offsets as the constructor-based version above.
     */
    @Override
    public void readEntity(Cursor cursor, UserGroupChatMessageBean entity, int offset) {
        entity.setFp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMUid(cursor.getInt(offset + 1));
        entity.setGid(cursor.getInt(offset + 2));
        entity.setFid(cursor.getInt(offset + 3));
        entity.setSourceType(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoaclPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A stored 1 gives true and 0 gives false. Any other nonzero value also reads as true.
        entity.setIsAnonymous(cursor.getShort(offset + 7) != 0);
        entity.setAnonymousAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAnonymousName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Three outcomes: NULL gives null, 0 gives Boolean.FALSE, and nonzero gives Boolean.TRUE.
        entity.setIsBestNum(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setState(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setProgress(cursor.getDouble(offset + 13));
        entity.setIsRead(cursor.getShort(offset + 14) != 0);
        entity.setIsShowTime(cursor.getShort(offset + 15) != 0);
        entity.setActualTime(cursor.getLong(offset + 16));
        entity.setChat_type(cursor.getInt(offset + 17));
        entity.setIs_welcom_msg(cursor.getShort(offset + 18) != 0);
        entity.setGroupMenberID(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIs_offline(cursor.getShort(offset + 20) != 0);
        entity.setIs_chatlist_offline_show(cursor.getShort(offset + 21) != 0);
        entity.setNeed_revoke(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setAt(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setAt_names(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHava_reply_msg(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setSeed(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setReply(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIs_forward(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setGroup_avatar(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setGroup_name(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUnread_offline_msg_num(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setVoice_download_status(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
    }

    /**
     * The key is the caller-supplied fp text, so the new rowId is ignored and the key is returned
     * unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(UserGroupChatMessageBean entity, long rowId) {
        return entity.getFp();
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public String getKey(UserGroupChatMessageBean entity) {
        if (entity != null) {
            return entity.getFp();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads fp without a null check on the entity.
     */
    @Override
    public boolean hasKey(UserGroupChatMessageBean entity) {
        return entity.getFp() != null;
    }

    /**
     * Returning true lets update and refresh calls run for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


    /**
     * Caches the built join SQL after first use. Each DAO instance builds it at most once.
     */
    private String selectDeep;

    /**
     * Produces SELECT with every column of this table under alias T, followed by every
     * member-table column under alias T0, LEFT JOINed on GROUP_MENBER_ID = T0.FP. The trailing
     * space lets a WHERE clause be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The member columns come after all 33 message columns. loadCurrentDeep relies on this
            // order to find them at offset 33.
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserGroupFriendMembersBeanDao().getAllColumns());
            builder.append(" FROM USER_GROUP_CHAT_MESSAGE_BEAN T");
            // LEFT JOIN keeps messages that have no matching member row. In that case the T0
            // columns come back NULL.
            builder.append(" LEFT JOIN USER_GROUP_FRIEND_MEMBERS_BEAN T0 ON T.\"GROUP_MENBER_ID\"=T0.\"FP\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * Reads one joined row. The message comes from offset 0, and the linked member comes from the
     * columns just after it.
     */
    protected UserGroupChatMessageBean loadCurrentDeep(Cursor cursor, boolean lock) {
        UserGroupChatMessageBean entity = loadCurrent(cursor, 0, lock);
        // getAllColumns has 33 entries, so the member columns start at offset 33, matching the
        // SELECT built in getSelectDeep.
        int offset = getAllColumns().length;

        entity.setUserGroupFriendMembersBean(loadCurrentOther(daoSession.getUserGroupFriendMembersBeanDao(), cursor, offset));

        return entity;
    }

    /**
     * Loads one message by key together with its member. The key is turned into a string and
     * matched against T.FP.
     */
    public UserGroupChatMessageBean loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null at once and runs no query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."FP"=? for the single primary key column, which is filled from keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. Because FP is the primary key, a second row is unexpected and
            // fails with IllegalStateException reporting the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }


    /**
     * Reads all available rows from the given cursor and returns a list of new UserGroupChatMessageBean objects.
     */
    public List<UserGroupChatMessageBean> loadAllDeepFromCursor(Cursor cursor) {
        // Does not close the cursor. The caller owns it, unlike loadDeepAllAndCloseCursor.
        int count = cursor.getCount();
        // The list is presized to the cursor's row count. An empty cursor returns this empty list
        // and never takes the lock.
        List<UserGroupChatMessageBean> list = new ArrayList<UserGroupChatMessageBean>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entries,
            // which is why each row below passes lock=false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even if reading a row throws, so a failed load does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor after reading, even when reading throws.
     */
    protected List<UserGroupChatMessageBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<UserGroupChatMessageBean> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the join SELECT, so it must start with WHERE,
        // or be empty to load every row. Column names need a T or T0 prefix, because both tables
        // have FP. For example, queryDeep("WHERE T.\"GID\"=?", "5") loads the messages with gid 5.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
