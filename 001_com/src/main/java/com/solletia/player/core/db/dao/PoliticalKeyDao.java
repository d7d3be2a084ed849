/*
 * Gives the shared sensitive-key DAO base the table name TABLE_SEN_POLIT_KEY, and creates that
 * table through the inherited createTable on any upgrade from a version below 5.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.log.Logger;

public class PoliticalKeyDao extends BaseSensitiveKeyDao {
    
    public PoliticalKeyDao() {
        
    }
    
    public PoliticalKeyDao(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "TABLE_SEN_POLIT_KEY";
    }

    @Override
    public void upgradeDao(SQLiteDatabase database, int oldVersion, 
            int newVersion) {
        Logger.debug("PoliticalKeyDao", "upgradeDao oldVersion: " + oldVersion + " newVersion: " + newVersion);
        if (oldVersion < 5) {
            createTable(database);
        }
    }
}
