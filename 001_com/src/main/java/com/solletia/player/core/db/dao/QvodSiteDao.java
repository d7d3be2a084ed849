/*
 * Keeps site strings in TABLE_SITES, each encrypted with CipherUtils2 under
 * AppConfig.siteCipherKey and stored with an is_sens flag. writeSites encrypts the list and
 * inserts it in batches inside one transaction. querySites encrypts the search key, matches stored
 * values that start with it and decrypts what it finds. Unlike PlaySiteHistoryDao and
 * PreLoadingTaskDao, it opens its database through DatabaseHelperFactory. release sets a flag that
 * stops a running writeSites loop.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.CipherUtils2;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QvodSiteDao implements IDatabaseDao {

    private DatabaseOperator dbHelper;
    /**
     * Set by release and never cleared here, so once it is true writeSites inserts nothing more.
     * If it is set mid-write, the batch being built is dropped. For example, a release after item
     * 60 commits rows 0 to 49, and rows 50 to 60 are never run.
     */
    private AtomicBoolean released = new AtomicBoolean(false);

    public QvodSiteDao() {

    }

    public QvodSiteDao(Context context) {
        dbHelper = DatabaseFactory.getDatabase(context, DatabaseHelperFactory.class);
        Logger.info("DBUtil", "QvodSiteDao mDBUtil: " + dbHelper);
    }

    /**
     * Drops TABLE_SITES along with every stored site, then builds it again empty.
     */
    private void recreateTable(SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        sql.append("drop table ").append("TABLE_SITES");
        database.execSQL(sql.toString());
        createTable(database);
    }

    private void upgradeTable(SQLiteDatabase database, int oldVersion,
            int newVersion) {
        // Runs only when the target version is exactly 3, whatever the old version was.
        if (newVersion == 3) {
            recreateTable(database);
        }
    }

    /**
     * key is pasted without doubling quotes; querySites passes the encrypted key. For example, key
     * ab, max 10 and fullQuery false give select distinct site from TABLE_SITES where is_sens = 0
     * and site like 'ab%' order by site asc limit 0,10.
     */
    private String buildSiteQuery(String key, int max, boolean fullQuery) {
        String colName = "site";
        StringBuilder builder = new StringBuilder("select distinct ");
        builder.append(colName).append(" from ").append("TABLE_SITES");
        builder.append(" where ");
        if (!fullQuery) {
            builder.append("is_sens").append(" = 0 and ");
        }
        builder.append(colName).append(" like '").append(key).append("%'");
        builder.append(" order by ").append(colName).append(" asc");
        builder.append(" limit 0,").append(max);
        return builder.toString();
    }

    private void createTable(SQLiteDatabase database) {
        ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn("site",
                DataColumn.DataType.TEXT, null, false));
        columns.add(new DataColumn("is_sens",
                DataColumn.DataType.INTEGER, 0, false));
        TableHelper.createTable(database, "TABLE_SITES", columns);
    }
    
    /**
     * 删除全部站点记录，返回删除的行数。
     */
    public int countSites() {
        return dbHelper.delete("TABLE_SITES", null, null);
    }

    public List<String> querySites(String key, int max, boolean fullQuery) {
        // A null key or a max of 0 returns null rather than an empty list; past this check the
        // list may still come back empty.
        if (key == null || max == 0) {
            return null;
        }
        String encodeKey = CipherUtils2.encrypt(key, AppConfig.siteCipherKey);
        Logger.info("QvodSiteDao", "queryQvodSite encodeKey: " + encodeKey
                + "fullMatch: ");
        String sql = buildSiteQuery(encodeKey, max, fullQuery);
        Logger.info("QvodSiteDao", "queryQvodSite begain: " + sql);
        Cursor cursor = dbHelper.rawQuery(sql, null);
        Logger.info("QvodSiteDao", "queryQvodSite end");
        List<String> results = new ArrayList<String>();
        if (cursor != null && cursor.moveToFirst()) {
            Logger.info("QvodSiteDao", "Cursor: " + cursor.getCount());
            int siteIdx = cursor.getColumnIndex("site");
            do {
                results.add(CipherUtils2.decrypt(cursor.getString(siteIdx),
                        AppConfig.siteCipherKey));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.info("QvodSiteDao", "result size:" + results.size());
        return results;
    }

    /**
     * 将list记录到数据中
     * 
     * @param list 待插入数据库。
     * @param isSens 0，not sensitive ,others
     */
    public void writeSites(List<String> list, int isSens) {
        if (list == null || list.size() < 1) {
            // 先初步判断参数是否合法
            return;
        }
        // Each group of 50 names shares one insert built as select ... union all select ..., which
        // runs at the 50th name of a batch or at the last name. For example, 120 names run three
        // statements at i = 49, 99 and 119, holding 50, 50 and 20 rows.
        final int TRANSLATE_LEN = 50;
        final int totalSize = list.size();
        Logger.info("QvodSiteDao", "writeQvodSites begain: " + list.size());

        dbHelper.beginTransaction();
        try {

        StringBuilder insertValues = null;
        for (int i = 0; i < totalSize && !released.get(); i++) {
            // 每隔TRANSLATE_LEN值插入一次记录
            String encodeKey = CipherUtils2.encrypt(list.get(i),
                    AppConfig.siteCipherKey);
            int localIndex = i % TRANSLATE_LEN;
            if (localIndex == 0) {
                // 分配内存
                insertValues = new StringBuilder();
                insertValues.append("insert into ").append("TABLE_SITES").
                        append("(").append("site").append(",").
                        append("is_sens").
                        append(")").append(" select ");
                insertValues.append("'").append(encodeKey).append("',")
                        .append(isSens);
            } else {
                // 用union all批量插入记录，多个select的列数必须相同。
                insertValues.append(" union all select ");
                insertValues.append("'").append(encodeKey).append("',")
                        .append(isSens);
            }

            if (localIndex == (TRANSLATE_LEN - 1) || i == (totalSize - 1)) {
                dbHelper.execSQL(insertValues.toString());
            }
        }
        // If any statement throws, this line is skipped and endTransaction in finally ends the
        // transaction without success, so no batch from this call is kept.
        dbHelper.setTransactionSuccessful();
        } finally {
            dbHelper.endTransaction();
        }
        Logger.info("QvodSiteDao", "writeQvodSites end");
    }

    /**
     * 判断有无数据
     */
    public boolean isEmpty() {
        // Returns true when the cursor is null or holds no rows; every row is selected only to
        // read the count.
        String sql = "select * from " + "TABLE_SITES";
        Logger.info("QvodSiteDao", "queryQvodSite begain: " + sql);
        Cursor cursor = dbHelper.rawQuery(sql, null);
        boolean isExistData = false;
        if (cursor != null && cursor.getCount() > 0) {
            isExistData = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.info("QvodSiteDao", "isExistData:" + isExistData);
        return !isExistData;
    }

    /**
     * 释放资源
     */
    public void release() {
        Logger.info("QvodSiteDao", "release");
        released.set(true);
    }

    @Override
    public void createDao(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void upgradeDao(SQLiteDatabase database, int oldVersion,
            int newVersion) {
        upgradeTable(database, oldVersion, newVersion);
    }

}
