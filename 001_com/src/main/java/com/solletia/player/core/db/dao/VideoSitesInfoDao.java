/*
 * Keeps a table of video sites (domain, icon, title) that replaceAll rewrites from a list and
 * queryIconUrl searches for a page's icon. The lookup takes the domain from the URL with
 * StringUtils.getDomain and matches any stored domain that appears inside it. The data methods
 * need the operator set by the Context constructor. createDao builds the table, and upgradeDao
 * builds it for databases at version 20 or lower.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.api.mapping.result.VideoSite;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

public class VideoSitesInfoDao implements IDatabaseDao
{
    
    private DatabaseOperator dbUtil;
    
    public VideoSitesInfoDao()
    {
    }

    public VideoSitesInfoDao(Context context)
    {
        dbUtil = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
    }

    private void insertSite(VideoSite site)
    {
        // Null entries in the list are skipped silently.
        if (site != null)
        {
            ContentValues values = new ContentValues();
            values.put("domain", site.domain);
            values.put("icon", site.icon);
            values.put("title", site.title);
            dbUtil.insert("TABLE_VIDEO_SITES_INFO", null, values);
        }
    }

    // Matches the rows whose stored domain is contained in the given domain
    private String buildIconQuery(String domain)
    {
        // For a page domain m.site.tv, this yields where 'm.site.tv' like '%'||domain||'%', so a
        // stored site.tv matches. Quotes in the page domain are doubled. A % or _ inside a stored
        // domain acts as a wildcard.
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append("icon");
        sql.append(" from ");
        sql.append("TABLE_VIDEO_SITES_INFO");
        sql.append(" where ");
        sql.append("\'");
        sql.append(domain.replace("'", "''"));
        sql.append("\'");
        sql.append(" like ");
        sql.append("\'%\'||");
        sql.append("domain");
        sql.append("||\'%\'");
        return sql.toString();
    }

    /**
     * Returns null when getDomain yields null or no row matches. With several matches, the first
     * row the cursor gives wins, since the query sets no order.
     */
    public String queryIconUrl(String url)
    {
        String iconUrl = null;
        String domain = StringUtils.getDomain(url);
        if (domain != null)
        {
            String sql = buildIconQuery(domain);
            Logger.debug("VideoSitesInfoDao", "queryIconUrl sql: " + sql);
            Cursor cursor = dbUtil.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst())
            {
                iconUrl = cursor.getString(0);
                Logger.debug("VideoSitesInfoDao", "queryIconUrl result: " + iconUrl);
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return iconUrl;
    }

    /**
     * Every existing row is removed first. A null or empty list therefore leaves the table empty.
     */
    public void replaceAll(List<VideoSite> videoSites)
    {
        // 删除所有数据
        dbUtil.delete("TABLE_VIDEO_SITES_INFO", null, null);
        // 插入现有数据
        if (videoSites != null && videoSites.size() > 0)
        {
            // All inserts share one transaction, which commits because setTransactionSuccessful is
            // called before endTransaction.
            dbUtil.beginTransaction();
            VideoSite site = null;
            for (int i = 0, size = videoSites.size(); i < size; i++)
            {
                site = videoSites.get(i);
                insertSite(site);
            }
            dbUtil.setTransactionSuccessful();
            dbUtil.endTransaction();
        }
    }

    @Override
    public void createDao(SQLiteDatabase db)
    {
        Logger.debug("VideoSitesInfoDao", "createTable");
        List<DataColumn> columnList = new ArrayList<DataColumn>();
        columnList.add(new DataColumn("domain", DataColumn.DataType.TEXT, null, false));
        columnList.add(new DataColumn("icon", DataColumn.DataType.TEXT, null, false));
        columnList.add(new DataColumn("title", DataColumn.DataType.TEXT, null, true));
        /*
         * 创建表
         */
        TableHelper.createTable(db, "TABLE_VIDEO_SITES_INFO", columnList);
    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Databases at version 20 or lower gain the table; later versions are left alone.
        if (oldVersion <= 20)
        {
            createDao(db);
        }
    }

}
