/*
 * Maps UserGroupInfoBean objects to rows of the USER_GROUP_INFO_BEAN table for greenDAO, keyed by
 * the text column FP. Four things follow one column order: the Properties ordinals, the column
 * order in createTable, the 1-based statement parameters in bindValues and the 0-based cursor
 * columns in readEntity. So column k is bound as parameter k+1 and read at offset+k. greenDAO's
 * AbstractDao calls bindValues when writing, readEntity and readKey when loading rows, and getKey,
 * hasKey and updateKeyAfterInsert to track identity. The table must exist, through createTable,
 * before any of these run.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_GROUP_INFO_BEAN".
*/
@SuppressWarnings("unused")
public class UserGroupInfoBeanDao extends AbstractDao<UserGroupInfoBean, String> {

    /**
     * Table name that must agree with the quoted name written into createTable and dropTable.
     */
    public static final String TABLENAME = "USER_GROUP_INFO_BEAN";

    /**
     * Properties of entity UserGroupInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, the boolean marks the primary key
         * and the last string is the column name; FP is the only key column, held as a String
         * rather than a numeric rowid.
         */
        public final static Property Fp = new Property(0, String.class, "fp", true, "FP");
        /**
         * Typed Integer here, while the GID column is NOT NULL and readEntity reads it with getInt
         * without a null check, so loaded entities always get a number.
         */
        public final static Property Gid = new Property(1, Integer.class, "gid", false, "GID");
        public final static Property Uid = new Property(2, int.class, "uid", false, "UID");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Create_time = new Property(4, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Group_info = new Property(5, String.class, "group_info", false, "GROUP_INFO");
        public final static Property Group_max_user = new Property(6, int.class, "group_max_user", false, "GROUP_MAX_USER");
        public final static Property Group_name = new Property(7, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Group_num = new Property(8, String.class, "group_num", false, "GROUP_NUM");
        public final static Property Now_num = new Property(9, int.class, "now_num", false, "NOW_NUM");
        public final static Property Owner_id = new Property(10, int.class, "owner_id", false, "OWNER_ID");
        public final static Property Self_remark = new Property(11, String.class, "self_remark", false, "SELF_REMARK");
        public final static Property Is_anonymous = new Property(12, int.class, "is_anonymous", false, "IS_ANONYMOUS");
        public final static Property Self_anonymous_name = new Property(13, String.class, "self_anonymous_name", false, "SELF_ANONYMOUS_NAME");
        public final static Property Self_anonymous_avatar = new Property(14, String.class, "self_anonymous_avatar", false, "SELF_ANONYMOUS_AVATAR");
        public final static Property Seed = new Property(15, String.class, "seed", false, "SEED");
        public final static Property Chat_type = new Property(16, int.class, "chat_type", false, "CHAT_TYPE");
        /**
         * Approval_switch is the only numeric property whose column allows NULL; bindValues and
         * both readEntity methods carry a null through for it.
         */
        public final static Property Approval_switch = new Property(17, Integer.class, "approval_switch", false, "APPROVAL_SWITCH");
        public final static Property Add_switch = new Property(18, int.class, "add_switch", false, "ADD_SWITCH");
        public final static Property Msg_switch = new Property(19, int.class, "msg_switch", false, "MSG_SWITCH");
        public final static Property Others_invite = new Property(20, int.class, "others_invite", false, "OTHERS_INVITE");
        /**
         * Booleans are stored as INTEGER 1 or 0; the Java names keep their m prefix, which becomes
         * M_ in the column names M_GROUP_DISS and M_IS_SELF_DISS.
         */
        public final static Property MGroupDiss = new Property(21, boolean.class, "mGroupDiss", false, "M_GROUP_DISS");
        public final static Property MIsSelfDiss = new Property(22, boolean.class, "mIsSelfDiss", false, "M_IS_SELF_DISS");
    }


    public UserGroupInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Links the DAO to a DaoSession, while the constructor above takes only the config.
     */
    public UserGroupInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so columns added to the
        // statement below never reach a table created earlier.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FP is PRIMARY KEY, NOT NULL and UNIQUE, so a plain INSERT of a second row with the same
        // fp violates the constraint; the text columns without NOT NULL accept the NULLs that
        // bindValues leaves unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_INFO_BEAN\" (" + //
                "\"FP\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: fp
                "\"GID\" INTEGER NOT NULL ," + // 1: gid
                "\"UID\" INTEGER NOT NULL ," + // 2: uid
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: create_time
                "\"GROUP_INFO\" TEXT," + // 5: group_info
                "\"GROUP_MAX_USER\" INTEGER NOT NULL ," + // 6: group_max_user
                "\"GROUP_NAME\" TEXT," + // 7: group_name
                "\"GROUP_NUM\" TEXT," + // 8: group_num
                "\"NOW_NUM\" INTEGER NOT NULL ," + // 9: now_num
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 10: owner_id
                "\"SELF_REMARK\" TEXT," + // 11: self_remark
                "\"IS_ANONYMOUS\" INTEGER NOT NULL ," + // 12: is_anonymous
                "\"SELF_ANONYMOUS_NAME\" TEXT," + // 13: self_anonymous_name
                "\"SELF_ANONYMOUS_AVATAR\" TEXT," + // 14: self_anonymous_avatar
                "\"SEED\" TEXT," + // 15: seed
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 16: chat_type
                "\"APPROVAL_SWITCH\" INTEGER," + // 17: approval_switch
                "\"ADD_SWITCH\" INTEGER NOT NULL ," + // 18: add_switch
                "\"MSG_SWITCH\" INTEGER NOT NULL ," + // 19: msg_switch
                "\"OTHERS_INVITE\" INTEGER NOT NULL ," + // 20: others_invite
                "\"M_GROUP_DISS\" INTEGER NOT NULL ," + // 21: mGroupDiss
                "\"M_IS_SELF_DISS\" INTEGER NOT NULL );"); // 22: mIsSelfDiss
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds every field to a compiled statement in column order; parameters are 1-based, so fp,
     * column 0, goes to parameter 1 and mIsSelfDiss, column 22, to parameter 23.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroupInfoBean entity) {
        // The statement is reused across entities, and a null field skips its bind, so without
        // this reset the previous entity's value would stay bound instead of NULL.
        stmt.clearBindings();
 
        String fp = entity.getFp();
        if (fp != null) {
            // A null fp leaves parameter 1 NULL, which the NOT NULL key column rejects on insert.
            stmt.bindString(1, fp);
        }
        // Numeric fields go through bindLong with no null check; int values widen to long.
        stmt.bindLong(2, entity.getGid());
        stmt.bindLong(3, entity.getUid());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getCreate_time());
 
        String group_info = entity.getGroup_info();
        if (group_info != null) {
            stmt.bindString(6, group_info);
        }
        stmt.bindLong(7, entity.getGroup_max_user());
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(8, group_name);
        }
 
        String group_num = entity.getGroup_num();
        if (group_num != null) {
            stmt.bindString(9, group_num);
        }
        stmt.bindLong(10, entity.getNow_num());
        stmt.bindLong(11, entity.getOwner_id());
 
        String self_remark = entity.getSelf_remark();
        if (self_remark != null) {
            stmt.bindString(12, self_remark);
        }
        stmt.bindLong(13, entity.getIs_anonymous());
 
        String self_anonymous_name = entity.getSelf_anonymous_name();
        if (self_anonymous_name != null) {
            stmt.bindString(14, self_anonymous_name);
        }
 
        String self_anonymous_avatar = entity.getSelf_anonymous_avatar();
        if (self_anonymous_avatar != null) {
            stmt.bindString(15, self_anonymous_avatar);
        }
 
        String seed = entity.getSeed();
        if (seed != null) {
            stmt.bindString(16, seed);
        }
        stmt.bindLong(17, entity.getChat_type());
 
        // Among the numeric fields only approval_switch is null-checked, so a null stays NULL in
        // the nullable APPROVAL_SWITCH column.
        Integer approval_switch = entity.getApproval_switch();
        if (approval_switch != null) {
            stmt.bindLong(18, approval_switch);
        }
        stmt.bindLong(19, entity.getAdd_switch());
        stmt.bindLong(20, entity.getMsg_switch());
        stmt.bindLong(21, entity.getOthers_invite());
        // true becomes 1L and false 0L, matching the getShort != 0 test in readEntity.
        stmt.bindLong(22, entity.getMGroupDiss() ? 1L: 0L);
        stmt.bindLong(23, entity.getMIsSelfDiss() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload but on Android's SQLiteStatement; a change to
     * one body must be copied to the other, or the two write paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroupInfoBean entity) {
        stmt.clearBindings();
 
        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(1, fp);
        }
        stmt.bindLong(2, entity.getGid());
        stmt.bindLong(3, entity.getUid());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getCreate_time());
 
        String group_info = entity.getGroup_info();
        if (group_info != null) {
            stmt.bindString(6, group_info);
        }
        stmt.bindLong(7, entity.getGroup_max_user());
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(8, group_name);
        }
 
        String group_num = entity.getGroup_num();
        if (group_num != null) {
            stmt.bindString(9, group_num);
        }
        stmt.bindLong(10, entity.getNow_num());
        stmt.bindLong(11, entity.getOwner_id());
 
        String self_remark = entity.getSelf_remark();
        if (self_remark != null) {
            stmt.bindString(12, self_remark);
        }
        stmt.bindLong(13, entity.getIs_anonymous());
 
        String self_anonymous_name = entity.getSelf_anonymous_name();
        if (self_anonymous_name != null) {
            stmt.bindString(14, self_anonymous_name);
        }
 
        String self_anonymous_avatar = entity.getSelf_anonymous_avatar();
        if (self_anonymous_avatar != null) {
            stmt.bindString(15, self_anonymous_avatar);
        }
 
        String seed = entity.getSeed();
        if (seed != null) {
            stmt.bindString(16, seed);
        }
        stmt.bindLong(17, entity.getChat_type());
 
        Integer approval_switch = entity.getApproval_switch();
        if (approval_switch != null) {
            stmt.bindLong(18, approval_switch);
        }
        stmt.bindLong(19, entity.getAdd_switch());
        stmt.bindLong(20, entity.getMsg_switch());
        stmt.bindLong(21, entity.getOthers_invite());
        stmt.bindLong(22, entity.getMGroupDiss() ? 1L: 0L);
        stmt.bindLong(23, entity.getMIsSelfDiss() ? 1L: 0L);
    }

    /**
     * Reads the key from the first column of this entity's slice of the row; offset shifts every
     * index so the entity's columns can start later in a wider row.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroupInfoBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-fields constructor, whose argument order must
        // match the column order; with offset 0, for example, avatar comes from cursor column 3.
        // Nullable columns test isNull first so NULL becomes Java null rather than whatever
        // getString or getInt would return.
        UserGroupInfoBean entity = new UserGroupInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fp
            cursor.getInt(offset + 1), // gid
            cursor.getInt(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.getLong(offset + 4), // create_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_info
            cursor.getInt(offset + 6), // group_max_user
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // group_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // group_num
            cursor.getInt(offset + 9), // now_num
            cursor.getInt(offset + 10), // owner_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // self_remark
            cursor.getInt(offset + 12), // is_anonymous
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // self_anonymous_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // self_anonymous_avatar
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // seed
            cursor.getInt(offset + 16), // chat_type
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // approval_switch
            cursor.getInt(offset + 18), // add_switch
            cursor.getInt(offset + 19), // msg_switch
            cursor.getInt(offset + 20), // others_invite
            cursor.getShort(offset + 21) != 0, // mGroupDiss
            cursor.getShort(offset + 22) != 0 // mIsSelfDiss
        );
        // The returned entity is new on each call; the overload below refills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroupInfoBean entity, int offset) {
        // Refills an existing entity in place from the same columns as the constructor path, so
        // the two readEntity methods must change together.
        entity.setFp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGid(cursor.getInt(offset + 1));
        entity.setUid(cursor.getInt(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreate_time(cursor.getLong(offset + 4));
        entity.setGroup_info(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_max_user(cursor.getInt(offset + 6));
        entity.setGroup_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroup_num(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNow_num(cursor.getInt(offset + 9));
        entity.setOwner_id(cursor.getInt(offset + 10));
        entity.setSelf_remark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_anonymous(cursor.getInt(offset + 12));
        entity.setSelf_anonymous_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSelf_anonymous_avatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSeed(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setChat_type(cursor.getInt(offset + 16));
        entity.setApproval_switch(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setAdd_switch(cursor.getInt(offset + 18));
        entity.setMsg_switch(cursor.getInt(offset + 19));
        entity.setOthers_invite(cursor.getInt(offset + 20));
        // A stored 1 reads as true and 0 as false; any other nonzero value also reads as true.
        entity.setMGroupDiss(cursor.getShort(offset + 21) != 0);
        entity.setMIsSelfDiss(cursor.getShort(offset + 22) != 0);
     }
    
    /**
     * The key is the bean's own fp, so the rowId produced by the insert is ignored and the entity
     * is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(UserGroupInfoBean entity, long rowId) {
        return entity.getFp();
    }
    
    /**
     * Returns null for a null entity, otherwise fp, which may itself be null.
     */
    @Override
    public String getKey(UserGroupInfoBean entity) {
        if(entity != null) {
            return entity.getFp();
        } else {
            return null;
        }
    }

    /**
     * Reports a key only when fp is non-null; unlike getKey, a null entity argument is not
     * handled.
     */
    @Override
    public boolean hasKey(UserGroupInfoBean entity) {
        return entity.getFp() != null;
    }

    /**
     * Returning true lets greenDAO update rows of this table in place, matched through the fp key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
