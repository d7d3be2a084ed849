/*
 * Records visited sites, with an optional name and a timestamp, in TABLE_WEB_HISTORY. It returns
 * them either as the latest entries or through a substring search. Inserts use a parameter string
 * built in the no-arg constructor, which the Context constructor chains to before obtaining
 * dbUtil. Searches build raw SQL with quotes escaped. Deletion removes either one exact site or
 * all rows. createDao makes the table and its site index, and upgrades from version 12 or lower do
 * the same.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WebHistoryDao implements IDatabaseDao
{
    /**
     * 数据工具类
     */
    private DatabaseOperator dbUtil;

    /**
     * 插入语句
     */
    private String insertSql;

    public WebHistoryDao()
    {
        insertSql = buildInsertSql();
    }

    public WebHistoryDao(Context context)
    {
        this();
        dbUtil = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
        Logger.info("WebHistoryDao", "WebHistoryDao mDBUtil: " + dbUtil);
    }

    // Table Helper
    private void createTable(SQLiteDatabase db)
    {
        Logger.debug("WebHistoryDao", "createTable");
        List<DataColumn> columnList = new ArrayList<DataColumn>();
        columnList.add(new DataColumn("site", DataType.TEXT, null, false));
        columnList.add(new DataColumn("name", DataType.TEXT, null, true));
        // Has a CURRENT_TIMESTAMP default, though insertHistory always sets the value itself.
        columnList.add(new DataColumn("create_time",
                DataType.TIMESTAMP, DataType.CURRENT_TIMESTAMP, true));
        TableHelper.createTable(db, "TABLE_WEB_HISTORY", columnList);
        TableHelper.createIndex(db, "I_WEB_HISTORY",
                "TABLE_WEB_HISTORY", new String[]
                { "site" });
    }

    // Upgrade Table Helper
    private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Databases at version 12 or lower gain the table; later versions are left alone.
        if (oldVersion <= 12)
        {
            createTable(db);
        }
    }

    // InsertSql helper
    private String buildInsertSql()
    {
        StringBuilder sql = new StringBuilder();
        // The placeholder order is site, create_time, name, and insertHistory's argument array
        // must follow the same order.
        sql.append("INSERT OR REPLACE INTO ");
        sql.append("TABLE_WEB_HISTORY");
        sql.append("(");
        sql.append("site");
        sql.append(", ");
        sql.append("create_time");
        sql.append(", ");
        sql.append("name");
        sql.append(") VALUES(?, ?, ?)");
        return sql.toString();
    }

    // QuerySql Helper
    private String buildQuerySql(String key, int rowSize)
    {
        // With an empty key, returns the newest rowSize rows by time. Otherwise it matches the key
        // anywhere in site and sorts alphabetically by site rather than by time. For example, key
        // tv with rowSize 10 gives where site like '%tv%' order by site asc limit 0,10.
        StringBuilder sql = new StringBuilder();
        if (StringUtils.isEmpty(key))
        {
            sql.append("select * from ");
            sql.append("TABLE_WEB_HISTORY");
            sql.append(" order by ");
            sql.append("create_time");
            sql.append(" desc limit 0,");
            sql.append(rowSize);
        } else
        {
            sql.append("select * from ");
            sql.append("TABLE_WEB_HISTORY");
            sql.append(" where ");
            sql.append("site");
            sql.append(" like ");
            sql.append("'%");
            sql.append(String.valueOf(key).replace("'", "''"));
            sql.append("%' order by ");
            sql.append("site");
            sql.append(" asc limit 0,");
            sql.append(rowSize);
        }
        return sql.toString();
    }

    public int deleteAll()
    {
        // A null where clause removes every row; the returned value is the count from
        // dbUtil.delete.
        return dbUtil.delete("TABLE_WEB_HISTORY", null, null);
    }

    public int deleteBySite(String key)
    {
        // Stays -1 for a null or empty key, or when delete throws; otherwise it holds the
        // deleted-row count.
        int deleteRowCount = -1;
        if (key != null && key.length() >= 1)
        {
            StringBuilder builder = new StringBuilder("site");
            builder.append("=?");
            try {
                deleteRowCount = dbUtil.delete("TABLE_WEB_HISTORY", builder.toString(), new String[]
                { key });
            } catch (Exception e) {
                Logger.debug("WebHistoryDao", "del Exception: " + e.toString());
            }
            Logger.info("WebHistoryDao", "delete rows: " + deleteRowCount);
        }
        return deleteRowCount;
    }

    public int insertHistory(String text, String name)
    {
        // Returns -1 for empty text and 0 otherwise, without checking whether the statement
        // succeeded.
        int result = 0;
        if (StringUtils.isEmpty(text))
        {
            result = -1;
        } else
        {
            // The fixed-width format keeps text ordering on create_time in time order, which the
            // newest-first query depends on.
            String createTime = StringUtils.formatDate(new Date(),
                    "yyyy-MM-dd HH:mm:ss.SSS");
            dbUtil.execSQL(insertSql, new Object[]
            { text, createTime, name });
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when nothing matches or the cursor is null.
     */
    public List<String> querySites(String key, int rowSize)
    {
        List<String> result = null;
        Logger.info("WebHistoryDao", "queryQvodSite encodeKey: " + key);
        String sql = buildQuerySql(key, rowSize);
        Logger.info("WebHistoryDao", "queryQvodSite begain: " + sql);
        Cursor cursor = dbUtil.rawQuery(sql, null);
        Logger.info("WebHistoryDao", "queryQvodSite end");

        if (cursor != null && cursor.moveToFirst())
        {
            Logger.info("WebHistoryDao", "Cursor: " + cursor.getCount());
            result = new ArrayList<String>();
            // Looked up once before the loop, since every row has the same layout.
            int columnIndex = cursor.getColumnIndex("site");
            do
            {
                result.add(cursor.getString(columnIndex));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return result;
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
