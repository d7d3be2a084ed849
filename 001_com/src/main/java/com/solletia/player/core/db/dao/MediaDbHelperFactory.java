/*
 * Builds the helper for the p2p database, registering the TaskInfoDao class on it before returning
 * it, so each call yields a newly configured helper.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.utils.db.ISQLiteHelperFactory;
import com.solletia.player.utils.db.SQLiteHelper;

public class MediaDbHelperFactory implements ISQLiteHelperFactory {

    @Override
    public SQLiteHelper createSQLiteHelper(Context context) {
        P2pSQLiteHelper sqLiteHelper = new P2pSQLiteHelper(context);
        sqLiteHelper.registerDao(TaskInfoDao.class);
        return sqLiteHelper;
    }

}
