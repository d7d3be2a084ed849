/*
 * Records played page URLs in TABLE_PLAY_SITE_HISTORY, each with a name, a play count and a
 * bookmark flag. Writes use a hand-built insert-or-replace statement. Its subqueries read the row
 * already stored for the same url, so a replay keeps the bookmark flag and adds one to the count.
 * Reads build a select and map only its first row into a ListItem. createDao makes the table on a
 * new database, and upgradeDao makes it when coming from a version below 15. The public data
 * methods use dbHelper, which only the Context constructor sets, so an instance built with no
 * arguments serves only createDao and upgradeDao.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.ListItem;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;

/**
 * 优先结果 数据层， 现在保存播放过的视频的页面URL。
 */
public class PlaySiteHistoryDao implements IDatabaseDao {

    /**
     * Database access for every query, update and delete; it stays null when the no-argument
     * constructor is used.
     */
    private DatabaseOperator dbHelper;

    public PlaySiteHistoryDao() {
    }

    public PlaySiteHistoryDao(Context context) {
        dbHelper = DatabaseFactory.getDatabase(context, MainSQLiteHelperFactory.class);
    }

    private void createTable(SQLiteDatabase database) {
        Logger.debug("PlaySiteHistoryDao", "createTable");
        ArrayList columns = new ArrayList();
        // 播放路径
        columns.add(new DataColumn("url",
                DataColumn.DataType.TEXT, null, false));
        // 文件名
        columns.add(new DataColumn("name",
                DataColumn.DataType.TEXT, null, true));
        // 播放记数
        columns.add(new DataColumn("play_count",
                DataColumn.DataType.INTEGER, 0, true));
        // 是否是收藏
        columns.add(new DataColumn("is_bookmark", DataColumn.DataType.INTEGER, 0, true));
        TableHelper.createTable(database,
                "TABLE_PLAY_SITE_HISTORY",
                columns);

        // Indexes url, the column that every lookup, bookmark update and single delete here
        // filters by.
        TableHelper.createIndex(database,
                "I_PLAY_SITE_HISTORY",
                "TABLE_PLAY_SITE_HISTORY",
                new String[]{"url" });

    }

    private void upgradeTable(SQLiteDatabase database, int oldVersion,
            int newVersion) {
        // An upgrade from any version below 15 creates the table; upgrades that start at 15 or
        // later leave it as it is.
        if (oldVersion < 15) {
            createTable(database);
        }
    }

    /**
     * 构造插入REPLACE, INTO语句 demo replace into table_name(col_name, col2_name,...)
     * values(value1, value2,...)
     */
    private String buildInsertSql(String url, String name) {
        // Values are pasted between single quotes, so callers must already have doubled any quote,
        // as insertPlaySiteHistory does. Worked case: a url stored with play_count 3 and
        // is_bookmark 1 is written back with count 4 and flag 1. A new url gets null from both
        // subqueries, which ifnull turns into flag 0 and count 0 + 1 = 1.
        StringBuilder sql = new StringBuilder();
        sql.append("insert or replace into ");
        sql.append("TABLE_PLAY_SITE_HISTORY");
        sql.append("(");
        sql.append("url");
        sql.append(", ");
        sql.append("name");
        sql.append(", ");
        sql.append("is_bookmark");
        sql.append(", ");
        sql.append("play_count");
        sql.append(") ");
        sql.append("values('").append(url).append("'");
        sql.append(",'").append(name).append("'");
        sql.append(", ifnull((select ").append("is_bookmark");
        sql.append(" from ").append("TABLE_PLAY_SITE_HISTORY");
        sql.append(" where ").append("url").append(" ='")
                .append(url).append("'");
        sql.append("),0)");
        sql.append(", ifnull((select ").append("play_count");
        sql.append(" from ").append("TABLE_PLAY_SITE_HISTORY");
        sql.append(" where ").append("url").append(" ='")
                .append(url).append("'");
        sql.append("), 0) + 1)");
        return sql.toString();
    }

    /**
     * 构建 查询语句 demo select * from TABLE_PLAY_SITE_HISTORY where col_name ='value';
     */
    private String buildQuerySql(String url) {
        // Expects a url whose single quotes are already doubled; queryPlaySiteBySql runs the
        // result and keeps only the first row.
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append("TABLE_PLAY_SITE_HISTORY");
        query.append(" where ");
        query.append("url");
        query.append(" ='").append(url);
        query.append("';");
        return query.toString();
    }

    /**
     * 通过sql语句查询第一条记录。
     */
    private ListItem queryPlaySiteBySql(String sql) {
        Logger.debug("PlaySiteHistoryDao", "query sql: " + sql);
        // Returns null when the cursor is null or has no rows; otherwise only the first row is
        // mapped, even when more rows match.
        Cursor cursor = dbHelper.rawQuery(sql, null);
        ListItem item = null;
        if (cursor != null && cursor.moveToFirst()) {
            Logger.debug("PlaySiteHistoryDao", "query playsite size: " + cursor.getCount());
            int sourceIdx = cursor.getColumnIndex("url");
            int nameIdx = cursor.getColumnIndex("name");
            int isBookMarkIdx = cursor.getColumnIndex("is_bookmark");
            int playCountIdx = cursor.getColumnIndex("play_count");
            item = new ListItem();

            item.path = cursor.getString(sourceIdx);

            item.name = cursor.getString(nameIdx);
            int isBookMark = cursor.getInt(isBookMarkIdx);
            // selected mirrors the bookmark flag, and any non-zero stored value counts as
            // bookmarked.
            item.selected = isBookMark != 0;

            int playCount = cursor.getInt(playCountIdx);
            item.count = playCount;
        }
        if(cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * 插入新的播放页面URL的历史数据。 如果已经存在就更新
     */
    public int insertPlaySiteHistory(String source, String name) {
        // An empty or null source writes nothing and gives -1. Otherwise quotes are doubled before
        // pasting, so it's is stored as it''s, which SQLite reads back as it's. The 0 returned
        // only means execSQL came back without throwing.
        if (StringUtils.isEmpty(source)) {
            return -1;
        }
        if (null == name) {
        	// Without this, StringBuilder would write the four letters null between the quotes and
        	// store them as the name.
        	name = "";
        }
        // 单引号转义，避免拼接的SQL出错
        String sql = buildInsertSql(source.replace("'", "''"), name.replace("'", "''"));
        Logger.debug("PlaySiteHistoryDao", "insertPlaySiteHistory sql: " + sql);
        dbHelper.execSQL(sql);
        return 0;
    }

    /**
     * 获取播放最多的一个非收藏页面
     */
    public ListItem queryMostPlayed() {
        // Bookmarked rows are left out and the rest are sorted by play_count from high to low;
        // only the first row is kept. When rows tie on the top count, SQLite does not fix which
        // one comes back. If every row is a bookmark or the table is empty, the result is null.
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append("TABLE_PLAY_SITE_HISTORY");
        query.append(" where ");
        query.append("is_bookmark");
        query.append("=").append(0); // 不是收藏
        query.append(" order by ");
        query.append("play_count");
        query.append(" desc;");
        String sql = query.toString();	//query 一条
        return queryPlaySiteBySql(sql);
    }

    /**
     * 通过url查找 播放历史的数据，
     */
    public ListItem queryPlaySiteByUrl(String source) {
        if (StringUtils.isEmpty(source)) {
            return null;
        }
        // Quotes are doubled here because buildQuerySql pastes the url into the statement as it
        // is.
        String sql = buildQuerySql(source.replace("'", "''"));
        Logger.info("PlaySiteHistoryDao", "query begain: " + sql);
        return queryPlaySiteBySql(sql);
    }

    /**
     * Applies param to every row whose columnName equals value. value is bound as an argument,
     * while columnName is written into the where clause as text. A null param does nothing.
     */
    public void updateByColumn(String columnName, String value, ContentValues param){
        if(param != null){
            StringBuilder where = new StringBuilder();
            where.append(columnName).append("=?");
            String[] args = {value};
            int result = dbHelper.update("TABLE_PLAY_SITE_HISTORY", param, where.toString(), args);
            Logger.debug("PlaySiteHistoryDao", "updateBookmark result: " + result);
        }

    }

    /**
     * 更改播放页面的数据的书签。
     */
    public void setBookmark(String url, boolean isBookmark) {
        // Only changes a row that already exists for the url, so setting a bookmark on a url never
        // inserted adds nothing. An empty or null url is ignored.
        if (!StringUtils.isEmpty(url)) {
            StringBuilder where = new StringBuilder();
            where.append("url");
            where.append("='").append(url.replace("'", "''")).append("'");
            ContentValues values = new ContentValues();
            values.put("is_bookmark", isBookmark ? 1 : 0);
            int ret = dbHelper.update("TABLE_PLAY_SITE_HISTORY",
                    values, where.toString(), null);
            Logger.debug("PlaySiteHistoryDao", "synAddToBookmarks res: " + ret);
        }
    }

    /**
     * 删除所有非书签的播放页面数据。
     */
    public int deleteNonBookmarks() {
        StringBuilder nonBookMarks = new StringBuilder();
        nonBookMarks.append("is_bookmark").append(" = 0");

        // The result stays -1 when delete throws; the exception is logged and not passed on.
        int result = -1;
        try {
            result = dbHelper.delete("TABLE_PLAY_SITE_HISTORY",
                    nonBookMarks.toString(), null);
        } catch (Exception e) {
            Logger.debug("PlaySiteHistoryDao", "del Exception: " + e.toString());
        }
        Logger.debug("PlaySiteHistoryDao", "delete rows: " + result);
        return result;
    }

    /**
     * 通过url来删除指定的播放页面数据
     */
    public int deleteByUrl(String url) {
        // An empty url and a delete that throws both give -1.
        int result = -1;
        if (!StringUtils.isEmpty(url)) {
            StringBuilder where = new StringBuilder();
            where.append("url").append("='").append(url.replace("'", "''"))
                    .append("'");

            try {
                result = dbHelper.delete("TABLE_PLAY_SITE_HISTORY",
                        where.toString(), null);
            } catch (Exception e) {
                Logger.debug("PlaySiteHistoryDao", "del Exception: " + e.toString());
            }
            Logger.debug("PlaySiteHistoryDao", "delete rows: " + result);
        }
        return result;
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
