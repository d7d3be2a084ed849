package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.db.SQLiteHelper;

/**
 * Helper for the separate huge.db database file.
 */
public class HugeDatabaseHelper extends SQLiteHelper
{
    
    // 数据库名
    public static final String DATABASE_NAME = "huge.db";
    // 数据库版本
    private static final int VERSION = 6;
    
    public HugeDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.debug("HugeDatabaseHelper", "onUpgrade oldVersion: " + oldVersion + " newVersion :"
                + newVersion);
        // Calls the base class after logging so the base upgrade handling still runs.
        super.onUpgrade(db, oldVersion, newVersion);
    }
    
}
