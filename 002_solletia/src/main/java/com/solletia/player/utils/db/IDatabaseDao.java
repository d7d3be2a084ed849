/*
 * Callbacks that BasicSQLiteHelper calls on a fresh instance of each registered class during
 * database creation or upgrade.
 */
package com.solletia.player.utils.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用户监听BasicSQLiteHelper中的onCreate和onUpgrade
 * 
 */
public interface IDatabaseDao {
    
    void createDao(SQLiteDatabase sqLiteDatabase);

    void upgradeDao(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion);
    
}
