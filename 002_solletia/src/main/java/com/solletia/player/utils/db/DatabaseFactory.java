/*
 * Keeps one DatabaseOperator per ISQLiteHelperFactory class and builds it lazily. On the first
 * request for a class, the factory is instantiated and asked for a helper using the given context,
 * and the helper is wrapped in a DatabaseOperator and cached. getDatabase, getOperator,
 * getInstance and create all forward to getDBUtil. release calls release on every cached operator
 * and then empties the cache.
 */
package com.solletia.player.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.solletia.player.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * DatabaseOperator.java创建工程类
 */
public class DatabaseFactory {

    private static final String TAG = "DatabaseFactory";

    /**
     * 一个子类创建一个DBUtil实例，为防止重复创建DBUtil实例类造成资源泄露 保存所有创建的DBUtil实例类
     */
    private static HashMap<Class<? extends ISQLiteHelperFactory>, DatabaseOperator> mMaps =
            new HashMap<Class<? extends ISQLiteHelperFactory>, DatabaseOperator>();

    /**
     * The context is only used when the entry is first built, and later calls for the same class
     * get the cached operator. If building fails, null is returned and nothing is cached, so the
     * next call tries again.
     */
    public static synchronized <T> DatabaseOperator getDBUtil(Context context, Class<? extends ISQLiteHelperFactory> helperFactoryCls) {
        DatabaseOperator dbUtil = mMaps.get(helperFactoryCls);
        if (dbUtil == null) {
            // The second lookup inside the lock stops two threads requesting the same class from
            // each building its own DatabaseOperator.
            synchronized (helperFactoryCls) {
                dbUtil = mMaps.get(helperFactoryCls);
                if (dbUtil == null) {
                    try {
                        // Reflective creation needs an accessible no-argument constructor on the
                        // factory class.
                        ISQLiteHelperFactory factory = helperFactoryCls.newInstance();
                        SQLiteOpenHelper dbHelper = factory.createSQLiteHelper(context);
                        dbUtil = new DatabaseOperator(dbHelper, context);
                        mMaps.put(helperFactoryCls, dbUtil);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "getDBUtil: " + e.toString());
                    }
                }
            }
        }

        Log.d(TAG, "getDBUtil: " + dbUtil + " cls: " + helperFactoryCls);
        return dbUtil;
    }

    /** 取得该 ISQLiteHelperFactory 对应的数据库操作对象（同 getDBUtil） */
    public static DatabaseOperator getDatabase(Context context, Class<? extends ISQLiteHelperFactory> helperFactoryCls) {
        return getDBUtil(context, helperFactoryCls);
    }

    public static DatabaseOperator getOperator(Context context, Class<? extends ISQLiteHelperFactory> helperFactoryCls) {
        return getDBUtil(context, helperFactoryCls);
    }

    public static DatabaseOperator getInstance(Context context, Class<? extends ISQLiteHelperFactory> helperFactoryCls) {
        return getDBUtil(context, helperFactoryCls);
    }

    public static DatabaseOperator create(Context context, Class<? extends ISQLiteHelperFactory> helperFactoryCls) {
        return getDBUtil(context, helperFactoryCls);
    }

    /**
     * 释放所有资源
     */
    public static synchronized void release() {
        // Runs under the same class lock as getDBUtil, so no operator can be added while the cache
        // is being released.
        for (Map.Entry<Class<? extends ISQLiteHelperFactory>, DatabaseOperator> entry : mMaps.entrySet()) {
            DatabaseOperator dbUtil = entry.getValue();
            dbUtil.release();
        }
        
        // After clearing, the next getDBUtil builds a new DatabaseOperator and helper.
        mMaps.clear();
    }

}
