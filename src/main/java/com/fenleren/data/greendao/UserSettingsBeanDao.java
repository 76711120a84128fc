/*
 * Maps UserSettingsBean objects to rows of USER_SETTINGS_BEAN for greenDAO; each object holds a
 * nullable UID plus eleven true/false settings. The table has no primary key column and the DAO's
 * key type is Void. readKey, getKey and updateKeyAfterInsert all return null and hasKey returns
 * false, so no entity carries a key. bindValues writes each flag as 1 or 0 into an INTEGER NOT
 * NULL column, and readEntity turns each nonzero value back into true, so every flag round-trips
 * unchanged. The schema places no uniqueness rule on UID.
 */
package com.fenleren.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenleren.data.sql.sqlbean.UserSettingsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SETTINGS_BEAN".
*/
@SuppressWarnings("unused")
public class UserSettingsBeanDao extends AbstractDao<UserSettingsBean, Void> {

    public static final String TABLENAME = "USER_SETTINGS_BEAN";

    /**
     * Properties of entity UserSettingsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Uid is a boxed Integer in a nullable column, while every later property is a primitive
         * boolean in a NOT NULL column.
         */
        public final static Property Uid = new Property(0, Integer.class, "Uid", false, "UID");
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal n is read from cursor column offset+n and bound at slot n+1, so add_by_bat uses
         * column offset+1 and slot 2.
         */
        public final static Property Add_by_bat = new Property(1, boolean.class, "add_by_bat", false, "ADD_BY_BAT");
        public final static Property Add_by_phone = new Property(2, boolean.class, "add_by_phone", false, "ADD_BY_PHONE");
        public final static Property Add_by_pin = new Property(3, boolean.class, "add_by_pin", false, "ADD_BY_PIN");
        public final static Property Only_me_can_add = new Property(4, boolean.class, "only_me_can_add", false, "ONLY_ME_CAN_ADD");
        public final static Property Phone_status = new Property(5, boolean.class, "phone_status", false, "PHONE_STATUS");
        public final static Property Private_show_edit_statue = new Property(6, boolean.class, "private_show_edit_statue", false, "PRIVATE_SHOW_EDIT_STATUE");
        public final static Property Private_show_read_statue = new Property(7, boolean.class, "private_show_read_statue", false, "PRIVATE_SHOW_READ_STATUE");
        public final static Property Show_exact_group_msg = new Property(8, boolean.class, "show_exact_group_msg", false, "SHOW_EXACT_GROUP_MSG");
        public final static Property Show_exact_msg = new Property(9, boolean.class, "show_exact_msg", false, "SHOW_EXACT_MSG");
        public final static Property Show_group_push_msg = new Property(10, boolean.class, "show_group_push_msg", false, "SHOW_GROUP_PUSH_MSG");
        public final static Property Show_push_msg = new Property(11, boolean.class, "show_push_msg", false, "SHOW_PUSH_MSG");
    }


    public UserSettingsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserSettingsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must stay in step with the Properties ordinals, both bindValues
        // overloads and both readEntity methods. Each NOT NULL here matches a primitive boolean
        // field that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SETTINGS_BEAN\" (" + //
                "\"UID\" INTEGER," + // 0: Uid
                "\"ADD_BY_BAT\" INTEGER NOT NULL ," + // 1: add_by_bat
                "\"ADD_BY_PHONE\" INTEGER NOT NULL ," + // 2: add_by_phone
                "\"ADD_BY_PIN\" INTEGER NOT NULL ," + // 3: add_by_pin
                "\"ONLY_ME_CAN_ADD\" INTEGER NOT NULL ," + // 4: only_me_can_add
                "\"PHONE_STATUS\" INTEGER NOT NULL ," + // 5: phone_status
                "\"PRIVATE_SHOW_EDIT_STATUE\" INTEGER NOT NULL ," + // 6: private_show_edit_statue
                "\"PRIVATE_SHOW_READ_STATUE\" INTEGER NOT NULL ," + // 7: private_show_read_statue
                "\"SHOW_EXACT_GROUP_MSG\" INTEGER NOT NULL ," + // 8: show_exact_group_msg
                "\"SHOW_EXACT_MSG\" INTEGER NOT NULL ," + // 9: show_exact_msg
                "\"SHOW_GROUP_PUSH_MSG\" INTEGER NOT NULL ," + // 10: show_group_push_msg
                "\"SHOW_PUSH_MSG\" INTEGER NOT NULL );"); // 11: show_push_msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SETTINGS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSettingsBean entity) {
        // Clearing first matters for Uid: when Uid is null its slot is skipped, and the cleared
        // slot is NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Integer Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindLong(1, Uid);
        }
        // The flags are primitive booleans and are always bound, so each NOT NULL column gets a
        // value. For example, add_by_bat true goes into slot 2 as 1 and false as 0.
        stmt.bindLong(2, entity.getAdd_by_bat() ? 1L: 0L);
        stmt.bindLong(3, entity.getAdd_by_phone() ? 1L: 0L);
        stmt.bindLong(4, entity.getAdd_by_pin() ? 1L: 0L);
        stmt.bindLong(5, entity.getOnly_me_can_add() ? 1L: 0L);
        stmt.bindLong(6, entity.getPhone_status() ? 1L: 0L);
        stmt.bindLong(7, entity.getPrivate_show_edit_statue() ? 1L: 0L);
        stmt.bindLong(8, entity.getPrivate_show_read_statue() ? 1L: 0L);
        stmt.bindLong(9, entity.getShow_exact_group_msg() ? 1L: 0L);
        stmt.bindLong(10, entity.getShow_exact_msg() ? 1L: 0L);
        stmt.bindLong(11, entity.getShow_group_push_msg() ? 1L: 0L);
        stmt.bindLong(12, entity.getShow_push_msg() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, so the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSettingsBean entity) {
        stmt.clearBindings();
 
        Integer Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindLong(1, Uid);
        }
        stmt.bindLong(2, entity.getAdd_by_bat() ? 1L: 0L);
        stmt.bindLong(3, entity.getAdd_by_phone() ? 1L: 0L);
        stmt.bindLong(4, entity.getAdd_by_pin() ? 1L: 0L);
        stmt.bindLong(5, entity.getOnly_me_can_add() ? 1L: 0L);
        stmt.bindLong(6, entity.getPhone_status() ? 1L: 0L);
        stmt.bindLong(7, entity.getPrivate_show_edit_statue() ? 1L: 0L);
        stmt.bindLong(8, entity.getPrivate_show_read_statue() ? 1L: 0L);
        stmt.bindLong(9, entity.getShow_exact_group_msg() ? 1L: 0L);
        stmt.bindLong(10, entity.getShow_exact_msg() ? 1L: 0L);
        stmt.bindLong(11, entity.getShow_group_push_msg() ? 1L: 0L);
        stmt.bindLong(12, entity.getShow_push_msg() ? 1L: 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so every row yields a null key.
        return null;
    }    

    @Override
    public UserSettingsBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. Only Uid is checked for NULL because
        // the flag columns are NOT NULL, and getShort(...) != 0 maps a stored 1 to true and 0 to
        // false.
        UserSettingsBean entity = new UserSettingsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // Uid
            cursor.getShort(offset + 1) != 0, // add_by_bat
            cursor.getShort(offset + 2) != 0, // add_by_phone
            cursor.getShort(offset + 3) != 0, // add_by_pin
            cursor.getShort(offset + 4) != 0, // only_me_can_add
            cursor.getShort(offset + 5) != 0, // phone_status
            cursor.getShort(offset + 6) != 0, // private_show_edit_statue
            cursor.getShort(offset + 7) != 0, // private_show_read_statue
            cursor.getShort(offset + 8) != 0, // show_exact_group_msg
            cursor.getShort(offset + 9) != 0, // show_exact_msg
            cursor.getShort(offset + 10) != 0, // show_group_push_msg
            cursor.getShort(offset + 11) != 0 // show_push_msg
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSettingsBean entity, int offset) {
        // Refills an existing entity in place, using the same column positions as the constructing
        // readEntity.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setAdd_by_bat(cursor.getShort(offset + 1) != 0);
        entity.setAdd_by_phone(cursor.getShort(offset + 2) != 0);
        entity.setAdd_by_pin(cursor.getShort(offset + 3) != 0);
        entity.setOnly_me_can_add(cursor.getShort(offset + 4) != 0);
        entity.setPhone_status(cursor.getShort(offset + 5) != 0);
        entity.setPrivate_show_edit_statue(cursor.getShort(offset + 6) != 0);
        entity.setPrivate_show_read_statue(cursor.getShort(offset + 7) != 0);
        entity.setShow_exact_group_msg(cursor.getShort(offset + 8) != 0);
        entity.setShow_exact_msg(cursor.getShort(offset + 9) != 0);
        entity.setShow_group_push_msg(cursor.getShort(offset + 10) != 0);
        entity.setShow_push_msg(cursor.getShort(offset + 11) != 0);
     }
    
    /**
     * The row id SQLite assigned is not stored, since the entity has no key field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(UserSettingsBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(UserSettingsBean entity) {
        // Returns null for every entity, including a null one.
        return null;
    }

    /**
     * Always false, in line with getKey, which never yields a key.
     */
    @Override
    public boolean hasKey(UserSettingsBean entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
