/*
 * Records downloaded ad apps in table T_DOWNLOAD_ADS_APP of the database reached through
 * MainSQLiteHelperFactory. insertAd, isExists and deleteById all go through the DatabaseOperator
 * that only the Context constructor sets. queryAds turns cursor rows into DownloadedAdApp objects.
 * createDao and upgradeDao are the schema hooks, and they receive the database directly. An
 * upgrade from version 11 or lower drops and recreates the table, so the stored rows are lost.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.DownloadedAdApp;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

public class DownloadedAdAppDao implements IDatabaseDao
{
    /**
     * Stays null when the no-arg constructor is used, so the data methods need an instance built
     * with a Context.
     */
    private DatabaseOperator dbUtil;
    
    public DownloadedAdAppDao()
    {
        
    }
    
    public DownloadedAdAppDao(Context context)
    {
        dbUtil = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
    }
    
    /**
     * Reads every matching row into a new DownloadedAdApp. A field is filled only when its column
     * is in the result, so a narrower columns projection leaves the other fields at their
     * defaults. Returns an empty list when nothing matches or the cursor is null. If reading
     * throws, the exception is printed and the rows collected so far are returned.
     */
    private List<DownloadedAdApp> queryAds(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String order, String having,
            String limit)
    {
        List<DownloadedAdApp> ads = null;
        Cursor cursor = null;
        try
        {
            ads = new ArrayList<DownloadedAdApp>();
            cursor = dbUtil.query("T_DOWNLOAD_ADS_APP", columns,
                    selection, selectionArgs, groupBy, order, having, limit);
            // moveToFirst is false for an empty result, so the do-while never reads from an
            // unpositioned cursor.
            boolean hasData = cursor == null ? false : cursor.moveToFirst();
            if (hasData)
            {
                // getColumnIndex gives -1 for a column absent from the result, and each field is
                // guarded by that check.
                int index = -1;
                do
                {
                    DownloadedAdApp ad = new DownloadedAdApp();

                    index = cursor.getColumnIndex("_id");
                    if (index != -1)
                    {
                        ad.id = cursor.getLong(index);
                    }

                    index = cursor.getColumnIndex("ad_id");
                    if (index != -1)
                    {
                        ad.adId = cursor.getString(index);
                    }

                    index = cursor.getColumnIndex("app_package");
                    if (index != -1)
                    {
                        ad.appPackage = cursor.getString(index);
                    }

                    index = cursor.getColumnIndex("user_id");
                    if (index != -1)
                    {
                        ad.userId = cursor.getString(index);
                    }

                    // The column is spelled "app_exchagne_space" here, in createTable and in
                    // insertAd, and all three must stay identical.
                    index = cursor.getColumnIndex("app_exchagne_space");
                    if (index != -1)
                    {
                        ad.appExchangeSpace = cursor.getString(index);
                    }
                    ads.add(ad);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Closing in finally releases the cursor even when mapping a row throws.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ads;
    }
    
    /**
     * Declares four TEXT columns. Their names must stay in step with queryAds and insertAd.
     */
    private void createTable(SQLiteDatabase db)
    {
        Logger.debug("DownloadedAdAppDao", "createTable");
        List<DataColumn> columnList = new ArrayList<DataColumn>();
        columnList.add(new DataColumn("ad_id", DataColumn.DataType.TEXT, null, false, true));
        columnList.add(new DataColumn("app_package", DataColumn.DataType.TEXT, null, false));
        columnList.add(new DataColumn("user_id", DataColumn.DataType.TEXT, null, false));
        columnList.add(new DataColumn("app_exchagne_space", DataColumn.DataType.TEXT, null, false));
        TableHelper.createTable(db, "T_DOWNLOAD_ADS_APP", columnList);
    }
    
    private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.debug("DownloadedAdAppDao", "onUpgrade old:" + oldVersion + " new:" + newVersion);
        // Any database at version 11 or lower is rebuilt empty. For example, 11 to 12 rebuilds the
        // table, while 12 to 13 leaves it untouched.
        if (oldVersion <= 11)
        {
            db.execSQL("drop table if exists T_DOWNLOAD_ADS_APP");
            createTable(db);
        }
    }
    
    /**
     * Returns -1 for a null ad, otherwise whatever dbUtil.insert reports. The ad's id field is not
     * written; only the four text columns are.
     */
    public long insertAd(DownloadedAdApp ad)
    {
        long result = -1;
        if (ad != null)
        {
            ContentValues values = new ContentValues();
            values.put("ad_id", ad.adId);
            values.put("app_package", ad.appPackage);
            values.put("user_id", ad.userId);
            values.put("app_exchagne_space", ad.appExchangeSpace);
            result = dbUtil.insert("T_DOWNLOAD_ADS_APP", null, values);
            Logger.debug("DownloadedAdAppDao", "insert " + ad.adId + " " + ad.appPackage + " "
                    + ad.appExchangeSpace + " ret:" + result);
        }
        return result;
    }
    
    /**
     * Builds a literal condition with single quotes doubled, so O'Neil becomes ad_id='O''Neil'. A
     * null id turns into the text null through String.valueOf. Returns true when at least one row
     * matches. Because queryAds swallows errors, a failed query reads as false.
     */
    public boolean isExists(String id)
    {
        boolean result = false;
        StringBuilder select = new StringBuilder();
        select.append("ad_id");
        select.append("=");
        select.append("'");
        select.append(String.valueOf(id).replace("'", "''"));
        select.append("'");
        List<DownloadedAdApp> ads = queryAds(null, select.toString(), null,
                null, null, null, null);
        if (ads != null && ads.size() > 0)
        {
            result = true;
        }
        Logger.debug("DownloadedAdAppDao", "isExists:" + id + " " + result);
        return result;
    }
    
    public void deleteById(String id)
    {
        String[] whereArgs = new String[]
        { id };
        // The id is bound as an argument rather than placed in the SQL text. The deleted-row count
        // is only logged.
        int dleRet = dbUtil.delete("T_DOWNLOAD_ADS_APP", "ad_id"
                + "=?", whereArgs);
        Logger.debug("DownloadedAdAppDao", "deleteByID:" + id + " ret:" + dleRet);
    }
    
    @Override
    public void createDao(SQLiteDatabase db)
    {
        createTable(db);
    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        upgradeTable(db, oldVersion, newVersion);
    }
}
