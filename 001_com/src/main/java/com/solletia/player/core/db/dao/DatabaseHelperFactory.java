/*
 * Builds a HugeDatabaseHelper for the huge.db database and registers four DAO classes on it before
 * returning it to the caller.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.utils.db.ISQLiteHelperFactory;
import com.solletia.player.utils.db.SQLiteHelper;

/**
 * 超大数据库管理工厂
 * 
 */
public class DatabaseHelperFactory implements ISQLiteHelperFactory
{
    @Override
    public SQLiteHelper createSQLiteHelper(Context context)
    {
        SQLiteHelper helper = new HugeDatabaseHelper(context);
        helper.addDao(SensitiveKeyDao.class);
        helper.addDao(PoliticalKeyDao.class);
        helper.addDao(QvodSiteDao.class);
        helper.addDao(SendHashDao.class);
        return helper;
    }

}
