// Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn.library.greendao.MigrationHelper), which Maven
// Central does not serve. Only the members the app calls, written from its call sites.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Upgrades greenDAO tables without losing rows: each listed DAO's table is copied to a temporary table, the
 * listener drops and recreates all tables (in the new schema), then the rows are copied back for the columns
 * both schemas have. A new NOT NULL column without a default gets 0 (or '' for a text column) in the rows
 * copied back. The temporary tables are dropped at the end.
 */
public final class MigrationHelper {

    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        migrate(new StandardDatabase(db), listener, daoClasses);
    }

    @SafeVarargs
    public static void migrate(Database database, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(database, daoClass));
        }
        log("generate temp tables");
        for (DaoConfig config : configs) {
            generateTempTable(database, config.tablename);
        }
        log("drop and create all tables");
        if (listener != null) {
            listener.onDropAllTables(database, true);
            listener.onCreateAllTables(database, false);
        } else {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                callStatic(daoClass, "dropTable", database, true);
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                callStatic(daoClass, "createTable", database, false);
            }
        }
        log("restore data");
        for (DaoConfig config : configs) {
            restoreData(database, config.tablename);
        }
        log("migration done");
    }

    private static void generateTempTable(Database db, String tableName) {
        if (!tableExists(db, false, tableName)) {
            log("no table " + tableName + ", nothing to keep");
            return;
        }
        String tempTableName = tableName + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS " + quote(tempTableName) + ";");
        db.execSQL("CREATE TEMPORARY TABLE " + quote(tempTableName) + " AS SELECT * FROM " + quote(tableName) + ";");
        log("copied " + tableName + " to " + tempTableName);
    }

    private static void restoreData(Database db, String tableName) {
        String tempTableName = tableName + TEMP_SUFFIX;
        if (!tableExists(db, true, tempTableName)) {
            return;
        }
        try {
            if (tableExists(db, false, tableName)) {
                List<String> oldColumns = new ArrayList<>(tableInfo(db, tempTableName).keySet());
                Map<String, ColumnInfo> newColumns = tableInfo(db, tableName);
                StringBuilder into = new StringBuilder();
                StringBuilder select = new StringBuilder();
                for (ColumnInfo column : newColumns.values()) {
                    String value;
                    if (oldColumns.contains(column.name)) {
                        value = quote(column.name);
                    } else if (column.notNull && column.defaultValue == null) {
                        value = column.type.toUpperCase().contains("TEXT") ? "''" : "0";
                    } else {
                        continue;
                    }
                    if (into.length() > 0) {
                        into.append(',');
                        select.append(',');
                    }
                    into.append(quote(column.name));
                    select.append(value);
                }
                if (into.length() > 0) {
                    db.execSQL("REPLACE INTO " + quote(tableName) + " (" + into + ") SELECT " + select
                            + " FROM " + quote(tempTableName) + ";");
                    log("restored " + tableName + " columns " + into);
                }
            }
        } finally {
            db.execSQL("DROP TABLE IF EXISTS " + quote(tempTableName) + ";");
        }
    }

    private static boolean tableExists(Database db, boolean temp, String tableName) {
        String master = temp ? "sqlite_temp_master" : "sqlite_master";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + master + " WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static final class ColumnInfo {
        String name;
        String type;
        boolean notNull;
        String defaultValue;
    }

    private static Map<String, ColumnInfo> tableInfo(Database db, String tableName) {
        Map<String, ColumnInfo> columns = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                ColumnInfo column = new ColumnInfo();
                column.name = cursor.getString(nameIndex);
                column.type = cursor.isNull(typeIndex) ? "" : cursor.getString(typeIndex);
                column.notNull = cursor.getInt(notNullIndex) == 1;
                column.defaultValue = cursor.isNull(defaultIndex) ? null : cursor.getString(defaultIndex);
                columns.put(column.name, column);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private static void callStatic(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            daoClass.getDeclaredMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getName() + "." + method + " failed", e);
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }
}
