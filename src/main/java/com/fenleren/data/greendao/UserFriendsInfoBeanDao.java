/*
 * Maps UserFriendsInfoBean objects to rows of a SQLite table keyed by the text column FP, for use
 * through greenDAO's AbstractDao. Properties fixes each field's ordinal and column name, and
 * createTable lays out the columns in that same order. The two bindValues methods write a bean
 * into statement parameters numbered ordinal plus one. The readEntity methods read cursor columns
 * at offset plus ordinal. All of these share one column order, so a column added or moved in one
 * place must be changed the same way in every other; booleans are kept as INTEGER 0 or 1, and
 * nullable wrapper fields map to NULL.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_FRIENDS_INFO_BEAN".
*/
@SuppressWarnings("unused")
public class UserFriendsInfoBeanDao extends AbstractDao<UserFriendsInfoBean, String> {

    /**
     * Table name for this entity; createTable and dropTable repeat it as a quoted literal rather
     * than reading this constant, so all three must stay equal.
     */
    public static final String TABLENAME = "USER_FRIENDS_INFO_BEAN";

    /**
     * Properties of entity UserFriendsInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; this
         * is the only property with the primary-key flag set, and its text value is the key
         * returned by readKey, getKey and updateKeyAfterInsert.
         */
        public final static Property Fp = new Property(0, String.class, "fp", true, "FP");
        public final static Property Fid = new Property(1, Integer.class, "fid", false, "FID");
        /**
         * Primitive types such as int and boolean match the NOT NULL columns in createTable and
         * are always bound, while wrapper types such as Integer on Fid may be null and are then
         * stored as NULL.
         */
        public final static Property MUid = new Property(2, int.class, "mUid", false, "M_UID");
        public final static Property Bat_id = new Property(3, String.class, "bat_id", false, "BAT_ID");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Is_online = new Property(5, boolean.class, "is_online", false, "IS_ONLINE");
        public final static Property Pubkey = new Property(6, String.class, "pubkey", false, "PUBKEY");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(11, String.class, "phone", false, "PHONE");
        public final static Property Only_add = new Property(12, boolean.class, "only_add", false, "ONLY_ADD");
        public final static Property IsOpenCipher = new Property(13, boolean.class, "isOpenCipher", false, "IS_OPEN_CIPHER");
        public final static Property CipherContent = new Property(14, String.class, "CipherContent", false, "CIPHER_CONTENT");
        /**
         * A Boolean wrapper, unlike the primitive boolean flags above, so it has three states:
         * true, false, or null kept as a NULL column.
         */
        public final static Property IsBurn = new Property(15, Boolean.class, "isBurn", false, "IS_BURN");
        public final static Property IsInvisble = new Property(16, Boolean.class, "isInvisble", false, "IS_INVISBLE");
        public final static Property PubkeyChangeTime = new Property(17, Long.class, "pubkeyChangeTime", false, "PUBKEY_CHANGE_TIME");
        public final static Property Secret = new Property(18, String.class, "secret", false, "SECRET");
        public final static Property Time = new Property(19, Long.class, "time", false, "TIME");
        public final static Property Login_state = new Property(20, Integer.class, "login_state", false, "LOGIN_STATE");
        public final static Property Selected = new Property(21, Boolean.class, "selected", false, "SELECTED");
        public final static Property IsBestNum = new Property(22, Boolean.class, "isBestNum", false, "IS_BEST_NUM");
        public final static Property Plus = new Property(23, Integer.class, "plus", false, "PLUS");
        public final static Property PlusCircle = new Property(24, String.class, "plusCircle", false, "PLUS_CIRCLE");
        /**
         * The last ordinal is 25, giving 26 columns in all; this matches bind parameters 1 to 26
         * and cursor offsets 0 to 25 below.
         */
        public final static Property Level = new Property(25, int.class, "level", false, "LEVEL");
    }


    /**
     * Builds the DAO without a DaoSession; the second constructor also passes a session to
     * AbstractDao.
     */
    public UserFriendsInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserFriendsInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals. FP is TEXT PRIMARY KEY NOT NULL,
        // so each row needs a distinct non-null fp. The NOT NULL columns are exactly those backed
        // by primitive bean fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_FRIENDS_INFO_BEAN\" (" + //
                "\"FP\" TEXT PRIMARY KEY NOT NULL ," + // 0: fp
                "\"FID\" INTEGER," + // 1: fid
                "\"M_UID\" INTEGER NOT NULL ," + // 2: mUid
                "\"BAT_ID\" TEXT," + // 3: bat_id
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"IS_ONLINE\" INTEGER NOT NULL ," + // 5: is_online
                "\"PUBKEY\" TEXT," + // 6: pubkey
                "\"AVATAR\" TEXT," + // 7: avatar
                "\"STATUS\" INTEGER," + // 8: status
                "\"REMARK\" TEXT," + // 9: remark
                "\"EMAIL\" TEXT," + // 10: email
                "\"PHONE\" TEXT," + // 11: phone
                "\"ONLY_ADD\" INTEGER NOT NULL ," + // 12: only_add
                "\"IS_OPEN_CIPHER\" INTEGER NOT NULL ," + // 13: isOpenCipher
                "\"CIPHER_CONTENT\" TEXT," + // 14: CipherContent
                "\"IS_BURN\" INTEGER," + // 15: isBurn
                "\"IS_INVISBLE\" INTEGER," + // 16: isInvisble
                "\"PUBKEY_CHANGE_TIME\" INTEGER," + // 17: pubkeyChangeTime
                "\"SECRET\" TEXT," + // 18: secret
                "\"TIME\" INTEGER," + // 19: time
                "\"LOGIN_STATE\" INTEGER," + // 20: login_state
                "\"SELECTED\" INTEGER," + // 21: selected
                "\"IS_BEST_NUM\" INTEGER," + // 22: isBestNum
                "\"PLUS\" INTEGER," + // 23: plus
                "\"PLUS_CIRCLE\" TEXT," + // 24: plusCircle
                "\"LEVEL\" INTEGER NOT NULL );"); // 25: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is absent; with true a missing table is
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_FRIENDS_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserFriendsInfoBean entity) {
        // Clears parameters left from the previous entity, because a prepared statement may be
        // reused across entities; any nullable field skipped below therefore goes in as NULL
        // instead of keeping an old value.
        stmt.clearBindings();
 
        String fp = entity.getFp();
        // When fp is null, parameter 1 stays unbound and is written as NULL, which the NOT NULL
        // primary key on FP rejects, so an entity needs its fp set before it is inserted.
        if (fp != null) {
            stmt.bindString(1, fp);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            // The parameter index is the Properties ordinal plus one, here ordinal 1 for FID;
            // bindLong widens the Integer to a long.
            stmt.bindLong(2, fid);
        }
        // mUid is a primitive int and is bound with no null check; for example mUid 42 goes to
        // parameter 3 and is read back by getInt at offset plus 2.
        stmt.bindLong(3, entity.getMUid());
 
        String bat_id = entity.getBat_id();
        if (bat_id != null) {
            stmt.bindString(4, bat_id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        // Booleans are stored as 1 or 0, and readEntity turns them back into booleans by testing
        // whether getShort is nonzero.
        stmt.bindLong(6, entity.getIs_online() ? 1L: 0L);
 
        String pubkey = entity.getPubkey();
        if (pubkey != null) {
            stmt.bindString(7, pubkey);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
        stmt.bindLong(13, entity.getOnly_add() ? 1L: 0L);
        // isOpenCipher is a primitive boolean and is always written, so IS_OPEN_CIPHER is never
        // NULL; the nullable CipherContent that follows may be left unbound.
        stmt.bindLong(14, entity.getIsOpenCipher() ? 1L: 0L);
 
        String CipherContent = entity.getCipherContent();
        if (CipherContent != null) {
            stmt.bindString(15, CipherContent);
        }
 
        // A null isBurn skips the bind, so IS_BURN is NULL and readEntity later returns null
        // rather than false; Boolean.TRUE is stored as 1L and Boolean.FALSE as 0L.
        Boolean isBurn = entity.getIsBurn();
        if (isBurn != null) {
            stmt.bindLong(16, isBurn ? 1L: 0L);
        }
 
        Boolean isInvisble = entity.getIsInvisble();
        if (isInvisble != null) {
            stmt.bindLong(17, isInvisble ? 1L: 0L);
        }
 
        Long pubkeyChangeTime = entity.getPubkeyChangeTime();
        if (pubkeyChangeTime != null) {
            stmt.bindLong(18, pubkeyChangeTime);
        }
 
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(19, secret);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(20, time);
        }
 
        Integer login_state = entity.getLogin_state();
        if (login_state != null) {
            stmt.bindLong(21, login_state);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(22, selected ? 1L: 0L);
        }
 
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(23, isBestNum ? 1L: 0L);
        }
 
        Integer plus = entity.getPlus();
        if (plus != null) {
            stmt.bindLong(24, plus);
        }
 
        String plusCircle = entity.getPlusCircle();
        if (plusCircle != null) {
            stmt.bindString(25, plusCircle);
        }
        // level is a primitive int bound at 26, the last parameter, to match the NOT NULL LEVEL
        // column.
        stmt.bindLong(26, entity.getLevel());
    }

    /**
     * This overload binds exactly as the DatabaseStatement overload does, but against Android's
     * SQLiteStatement. Both overloads must keep the same indexes and the same null handling, or
     * stored rows would depend on which statement type is in use.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserFriendsInfoBean entity) {
        stmt.clearBindings();
 
        String fp = entity.getFp();
        if (fp != null) {
            stmt.bindString(1, fp);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(2, fid);
        }
        stmt.bindLong(3, entity.getMUid());
 
        String bat_id = entity.getBat_id();
        if (bat_id != null) {
            stmt.bindString(4, bat_id);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        stmt.bindLong(6, entity.getIs_online() ? 1L: 0L);
 
        String pubkey = entity.getPubkey();
        if (pubkey != null) {
            stmt.bindString(7, pubkey);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
        stmt.bindLong(13, entity.getOnly_add() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsOpenCipher() ? 1L: 0L);
 
        String CipherContent = entity.getCipherContent();
        if (CipherContent != null) {
            stmt.bindString(15, CipherContent);
        }
 
        Boolean isBurn = entity.getIsBurn();
        if (isBurn != null) {
            stmt.bindLong(16, isBurn ? 1L: 0L);
        }
 
        Boolean isInvisble = entity.getIsInvisble();
        if (isInvisble != null) {
            stmt.bindLong(17, isInvisble ? 1L: 0L);
        }
 
        Long pubkeyChangeTime = entity.getPubkeyChangeTime();
        if (pubkeyChangeTime != null) {
            stmt.bindLong(18, pubkeyChangeTime);
        }
 
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(19, secret);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(20, time);
        }
 
        Integer login_state = entity.getLogin_state();
        if (login_state != null) {
            stmt.bindLong(21, login_state);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(22, selected ? 1L: 0L);
        }
 
        Boolean isBestNum = entity.getIsBestNum();
        if (isBestNum != null) {
            stmt.bindLong(23, isBestNum ? 1L: 0L);
        }
 
        Integer plus = entity.getPlus();
        if (plus != null) {
            stmt.bindLong(24, plus);
        }
 
        String plusCircle = entity.getPlusCircle();
        if (plusCircle != null) {
            stmt.bindString(25, plusCircle);
        }
        stmt.bindLong(26, entity.getLevel());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null for a NULL FP; offset lets this
        // entity's columns start partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserFriendsInfoBean readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset plus its ordinal, in constructor order; with offset 0,
        // nickname comes from column 4 and level from column 25, and with offset 10 the same
        // fields come from 14 and 35. Nullable columns are tested with isNull first so NULL
        // becomes null, while NOT NULL columns are read directly.
        UserFriendsInfoBean entity = new UserFriendsInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fp
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fid
            cursor.getInt(offset + 2), // mUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bat_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.getShort(offset + 5) != 0, // is_online
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pubkey
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatar
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // phone
            cursor.getShort(offset + 12) != 0, // only_add
            cursor.getShort(offset + 13) != 0, // isOpenCipher
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // CipherContent
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isBurn
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isInvisble
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // pubkeyChangeTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // secret
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // time
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // login_state
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // selected
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isBestNum
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // plus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // plusCircle
            cursor.getInt(offset + 25) // level
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserFriendsInfoBean entity, int offset) {
        // Refills an existing bean in place with the same column mapping as the constructor-based
        // readEntity; every setter runs, so fields whose columns are NULL are overwritten with
        // null.
        entity.setFp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMUid(cursor.getInt(offset + 2));
        entity.setBat_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_online(cursor.getShort(offset + 5) != 0);
        entity.setPubkey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOnly_add(cursor.getShort(offset + 12) != 0);
        entity.setIsOpenCipher(cursor.getShort(offset + 13) != 0);
        entity.setCipherContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsBurn(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsInvisble(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setPubkeyChangeTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setSecret(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setLogin_state(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setSelected(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setIsBestNum(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setPlus(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setPlusCircle(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // LEVEL is NOT NULL, so it is read without an isNull test.
        entity.setLevel(cursor.getInt(offset + 25));
     }
    
    @Override
    protected final String updateKeyAfterInsert(UserFriendsInfoBean entity, long rowId) {
        // The key is the fp that the caller supplied, so the SQLite rowId is ignored and the bean
        // is left unchanged after an insert.
        return entity.getFp();
    }
    
    @Override
    public String getKey(UserFriendsInfoBean entity) {
        // Returns null for a null entity; otherwise returns the fp, which can itself be null.
        if(entity != null) {
            return entity.getFp();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserFriendsInfoBean entity) {
        // A bean counts as having a key only when its fp is non-null.
        return entity.getFp() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that existing bean instances of this type may be changed in place.
        return true;
    }
    
}
