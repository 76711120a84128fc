/*
 * Keeps one shared greenDAO setup for the process: initGreenDao opens the writable database
 * through SqlOpenHelper, builds a DaoMaster on it and a DaoSession that callers get from
 * getmDaoSession, then notifies a listener registered beforehand. getDb and getmDaoSession return
 * null until initGreenDao has run, and deleSQL works on the database that call opened.
 */
package com.fenleren.data.sql;

import android.content.Context;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.data.greendao.DaoMaster;
import com.fenleren.data.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * @Description: GreenDao 数据库处理
 */
public class GreenDaoHelper {

    private final static String TAG = "GreenDaoHelper";

    //数据库名
    private final static String DB_NAME = "fenleren_bat.db";

    //单例通过方便全局调用
    private static GreenDaoHelper greenDaoUtils;

    //openhelper
    private SqlOpenHelper mHelper;

    private DaoMaster mDaoMaster;

    private DaoSession mDaoSession;

    private Database db;

    //升级库操作监听
    private UpGrageListener mUpGrageListener;

    //数据库是否被初始化
    private boolean mInitState;

    //私有化构造方法，防止外部实例化
    private GreenDaoHelper() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static GreenDaoHelper getSingleTon() {
        if (greenDaoUtils == null) {
            synchronized (GreenDaoHelper.class) {
                if (greenDaoUtils == null) {
                    greenDaoUtils = new GreenDaoHelper();
                }
            }
        }
        return greenDaoUtils;
    }

    public void initGreenDao(Context context) {
        LogUtil.d(TAG, "initGreenDao is start!");
        mHelper = new SqlOpenHelper(context, DB_NAME, null);
        LogUtil.d(TAG,"===============================NORMAL DATABASE==========================");
        // Opening the database here is when SQLiteOpenHelper creates the file or runs
        // SqlOpenHelper.onUpgrade, so migration ends before any DAO is built.
        db = mHelper.getWritableDb();
        mDaoMaster = new DaoMaster(db);
        // IdentityScopeType.None turns off greenDAO's entity cache, so each query returns new
        // objects rather than shared instances.
        mDaoSession = mDaoMaster.newSession(IdentityScopeType.None);

        // With a listener set, only the listener is told and mInitState keeps its previous value;
        // the flag turns true only after an init with no listener.
        if (mUpGrageListener != null) {
            mUpGrageListener.daoComplete();
        } else {
            LogUtil.d(TAG,  "initGreenDao::listener is null");
            mInitState = true; //初始化完成
        }

        LogUtil.d(TAG, "initGreenDao is end!");
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    public Database getDb() {
        return db;
    }

    public void setUpGrageListener(UpGrageListener listener) {
        this.mUpGrageListener = listener;
    }

    public void removeListener() {
        this.mUpGrageListener = null;
    }

    public boolean getInitState() {
        return mInitState;
    }

    /**
     * Drops and then recreates every generated table, so all stored rows are gone and every table
     * is left empty.
     */
    public void deleSQL() {
        DaoMaster daoMaster = new DaoMaster(db);
        DaoMaster.dropAllTables(daoMaster.getDatabase(),true);
        DaoMaster.createAllTables(daoMaster.getDatabase(),true);
    }

    /**
     * 监听数据库处理结果的回调
     */
    public interface UpGrageListener {
        void daoComplete();
    }

}
