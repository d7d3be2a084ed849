/*
 * Adapts SQLiteOpenHelper so that table creation and upgrade are handed to DAO classes registered
 * with registerDao. When the helper opens the database and finds it new or at an older version,
 * onCreate or onUpgrade walks the registered set and, for each class, builds a fresh instance
 * through its no-argument constructor and calls createDao or upgradeDao with the same database.
 * Classes must be registered before the database is first opened, because those callbacks only run
 * at that point. A failing DAO is logged and the remaining classes still run.
 */
package com.solletia.player.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solletia.player.utils.Log;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 基类数据库实现
 * 
 */
public class BasicSQLiteHelper extends SQLiteOpenHelper {

	private static final String TAG = "BasicSQLiteHelper";
	
	/**
	 * 记录所有IDatabaseDao的Class
	 */
	private HashSet<Class<? extends IDatabaseDao>> mDaoClasssSet = new HashSet<Class<? extends IDatabaseDao>>();
	
    public BasicSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    /**
     * 注册一个IDatabaseDao，在onCreate或onUpgrade时回调每一个IDatabaseDao中的方法
     * @param cls
     */
    public void registerDao(Class<? extends IDatabaseDao> cls) {
    	mDaoClasssSet.add(cls);
    	Log.d(TAG, "registerDao cls: " + cls);
    }
    
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    	createDaos(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
    	upgradeDaos(sqLiteDatabase, oldversion, newversion);
    }
    
    /**
     * 对mDaoClasssSet中的每一个成员对象回调IDatabaseDao.createDao()方法
     * @param sqLiteDatabase
     */
    protected void createDaos(SQLiteDatabase sqLiteDatabase) {
    	// Visits every registered class; an empty set creates no tables.
    	Iterator<Class<? extends IDatabaseDao>> it = mDaoClasssSet.iterator();
    	while (it.hasNext()) {
    		Class<? extends IDatabaseDao> cls = it.next();
    		createDao(cls, sqLiteDatabase);
    	}
    }
    
    /**
     * 对mDaoClasssSet中的每一个成员对象回调IDatabaseDao.upgradeDao()方法
     * @param sqLiteDatabase
     * @param oldversion
     * @param newversion
     */
    protected void upgradeDaos(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
    	Iterator<Class<? extends IDatabaseDao>> it = mDaoClasssSet.iterator();
    	while (it.hasNext()) {
    		Class<? extends IDatabaseDao> cls = it.next();
    		upgradeDao(cls, sqLiteDatabase, oldversion, newversion);
    	}
    }
    
    private void createDao(Class<? extends IDatabaseDao> cls, SQLiteDatabase sqLiteDatabase) {
    	try {
    		// A new instance is made per callback, so nothing is kept between createDao and a
    		// later upgradeDao, and the class needs an accessible no-argument constructor.
    		IDatabaseDao dbDao = cls.newInstance();
    		dbDao.createDao(sqLiteDatabase);
    		
    		Log.d(TAG, "createDao: " + cls);
    	} catch (Exception e) {
    		// The exception is caught here, so createDaos moves on to the next class instead of
    		// stopping.
    		Log.e(TAG, "createDao: " + e.toString());
    	}
    }
    
    private void upgradeDao(Class<? extends IDatabaseDao> cls, SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
    	try {
    		// A separate instance is made per upgrade call, with oldversion and newversion passed
    		// through unchanged.
    		IDatabaseDao dbDao = cls.newInstance();
    		dbDao.upgradeDao(sqLiteDatabase, oldversion, newversion);
    		
    		Log.d(TAG, "upgradeDao: " + cls);
    	} catch (Exception e) {
    		Log.e(TAG, "createDao: " + e.toString());
    	}    	
    }
}
