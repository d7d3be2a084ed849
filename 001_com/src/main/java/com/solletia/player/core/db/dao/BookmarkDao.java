/*
 * Keeps a bookmark table in SQLite and maps its rows to TaskInfo objects, telling apart local,
 * server, unsubscribed recommended and auto-added bookmarks by an integer property code. Most
 * reads and writes build SQL text, quote string values through escape, and run through the shared
 * DatabaseOperator from the Context constructor. Row-returning queries all go through
 * queryBookmarks, which gives null rather than an empty list when nothing matches. Server sync
 * works in steps: insertSynBookmarks upserts server rows by server id, clearSynBookmarks prunes
 * rows the server no longer has, querySynAddBookmarks and queryUnsyncedBookmarks pick rows to
 * push, and updateBookmarkInfo writes the server's answer back. createDao builds the schema and
 * upgradeDao adds later columns.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.api.mapping.result.RecommendBookmark;
import com.solletia.player.core.api.mapping.result.SynBookmarkData;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.PlayRecord;
import com.solletia.player.core.db.model.TaskInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkDao implements IDatabaseDao{
	/**
	 * Shared database handle used by every method except createDao, upgradeDao, the two methods
	 * that take a SQLiteDatabase, and the static queryWebBookmarks; it stays null after the
	 * no-argument constructor.
	 */
	private DatabaseOperator database;
	
	/**
	 * Leaves database null, so only the methods that take a SQLiteDatabase argument can be used on
	 * this instance.
	 */
	public BookmarkDao(){
		
	}
	
	public BookmarkDao(Context context){
		database = DatabaseFactory.getInstance(context, MainSQLiteHelperFactory.class);
	}
	/**
	 * Called with the database being created; builds the bookmark table through createTable.
	 */
	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * 释放数据库资源
	 */
	public void release(){
		database.release();
	}
	
	/**
	 * Closes and reopens the shared handle in that order, so later calls run on a fresh
	 * connection.
	 */
	public void refreshDatabase(){
		database.closeDatabase();
		database.openDatabase();
	}
	
	
	/**
	 * Called with the open database when the stored version is older than the current one; the
	 * work is done in upgradeTables.
	 */
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		upgradeTables(db, oldVersion, newVersion);
	}
	
	/**
	 * update tables
	 */
	private void upgradeTables(SQLiteDatabase db, int oldVersion,
			int newVersion){
		// Databases below version 15 lack the four columns that createTable now defines, so they
		// are added here; newer databases already have them from createTable.
		if(oldVersion < 15){
			alterTableAddColumns(db);
		}
	}
	
	// 转义 SQL 字符串字面量中的单引号
	private static String escape(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Inserts one recommended bookmark as a local row (property 0) with index_num 0 and
	 * is_uploaded 1; a null bookmark is skipped. create_time is not set here, so the column
	 * default applies.
	 */
	private void insertRecommendBookmark(RecommendBookmark bookmark){
		if(bookmark != null){
			ContentValues values = new ContentValues();
			values.put(COLUMN_BOOKMARK_NAME, bookmark.getSiteName());
			values.put(COLUMN_BOOKMARK_ICON_URL, bookmark.getIconUrl());
			values.put(COLUMN_BOOKMARK_URL, bookmark.getSiteUrl());
			values.put(COLUMN_BOOKMARK_PROPERTY, PROPERTY_LOCAL);
			values.put(COLUMN_BOOKMARK_NUM, 0);
			values.put(COLUMN_BOOKMARK_UPLOADED, 1);

			long result = database.insert("TABLE_BOOKMARK", null,
					values);
			Logger.info("BookmarkDao", "result: " + result);
		}
	}

	/**
	 * Upserts one server bookmark keyed by its server id. The _id subquery returns the existing
	 * row's _id when a row with the same s_id is present, so insert or replace overwrites that row
	 * instead of adding a second one. index_num keeps the stored value through ifnull and uses
	 * indexNum only for a new server id. Example: a server id already stored with index_num 3
	 * keeps 3 even when indexNum is 7. A bookmark without site_url is skipped. The row is stored
	 * as property 1 with is_uploaded and is_syned set to 1.
	 */
	private void insertSynBookmark(String owner, SynBookmarkData bookmark,
			int indexNum) {
		if (bookmark != null && bookmark.site_url != null) {
			String siteUrl = bookmark.site_url;
			String iconUrl = bookmark.icon_url;
			String name = bookmark.site_name;
			String realName = bookmark.real_name;
			long serverId = bookmark.bookmark_id;
			StringBuilder sql = new StringBuilder();
			sql.append("insert or replace into ").append("TABLE_BOOKMARK")
					.append(" (").append("_id").append(",")
					.append(COLUMN_BOOKMARK_SID).append(",")
					.append(COLUMN_BOOKMARK_NAME).append(",")
					.append(COLUMN_BOOKMARK_REAL_NAME).append(",")
					.append(COLUMN_BOOKMARK_URL).append(",")
					.append(COLUMN_BOOKMARK_ICON_URL).append(",")
					.append(COLUMN_BOOKMARK_OWNER).append(",")
					.append(COLUMN_BOOKMARK_PROPERTY).append(",")
					.append(COLUMN_BOOKMARK_UPLOADED).append(",")
					.append(COLUMN_BOOKMARK_SYNED).append(",")
					.append(COLUMN_BOOKMARK_NUM).append(")").append(" values ")
					.append("(").append("(select ").append("_id")
					.append(" from ").append("TABLE_BOOKMARK").append(" where ")
					.append(COLUMN_BOOKMARK_SID).append("=").append(serverId)
					.append("),").append(serverId).append(",").append("'")
					.append(escape(name)).append("'").append(",").append("'")
					.append(escape(realName)).append("'").append(",").append("'")
					.append(escape(siteUrl)).append("'").append(",").append("'")
					.append(escape(iconUrl)).append("'").append(",").append("'")
					.append(escape(owner)).append("'").append(",").append(PROPERTY_SERVER)
					.append(",").append(1).append(",").append(1).append(",")
					.append("ifnull").append("(").append("(").append("select ")
					.append(COLUMN_BOOKMARK_NUM).append(" from ")
					.append("TABLE_BOOKMARK").append(" where ")
					.append(COLUMN_BOOKMARK_SID).append("=").append(serverId)
					.append(")").append(",").append(indexNum).append(")")
					.append(")");
			String insertSql = sql.toString();
			Logger.info("BookmarkDao", "addSynBookmark sql: " + insertSql);
			database.execSql(insertSql);
		}
	}
	
	 
	/**
	 * Builds a URL search that matches quote anywhere in the url column and returns at most limit
	 * rows from offset 0. Only quotes are escaped, so % or _ inside quote still act as LIKE
	 * wildcards.
	 */
	private String buildQvodSiteSql(String quote, int limit){
	    	StringBuilder sql = new StringBuilder();
	    	sql.append("select ").append(COLUMN_BOOKMARK_URL).append(" from ")
	    	.append("TABLE_BOOKMARK").append(" where ")
	    	.append(COLUMN_BOOKMARK_URL).append(" like '%")
	    	.append(escape(quote)).append("%'").append(" limit ").append(0)
	    	.append(",").append(limit);
	    	return sql.toString();
	 }
	    
	/**
	 * Adds play_count, status and is_syned with default 0, and is_sensitive with no default, so
	 * existing rows read 0, 0, 0 and null. The four statements run one after another on the given
	 * database.
	 */
	private static void alterTableAddColumns(SQLiteDatabase db){
		StringBuilder playCount = new StringBuilder();
		playCount.append("alter table ").append("TABLE_BOOKMARK");
		playCount.append(" add column ").append(COLUMN_BOOKMARK_PLAY_COUNT);
		playCount.append(" integer default(0);");
		
		StringBuilder status = new StringBuilder();
		status.append("alter table ").append("TABLE_BOOKMARK");
		status.append(" add column ").append(COLUMN_BOOKMARK_STATUS);
		status.append(" integer default(0);");
		
		StringBuilder sensitive = new StringBuilder();
		sensitive.append("alter table ").append("TABLE_BOOKMARK");
		sensitive.append(" add column ").append(COLUMN_BOOKMARK_IS_SENSITIVE);
		sensitive.append(" integer;");
		
		StringBuilder synEd = new StringBuilder();
		synEd.append("alter table ").append("TABLE_BOOKMARK");
		synEd.append(" add column ").append(COLUMN_BOOKMARK_SYNED);
		synEd.append(" integer default(0);");
		
		db.execSQL(playCount.toString());// add column
		db.execSQL(status.toString());// add column
		db.execSQL(sensitive.toString());// add column
		db.execSQL(synEd.toString());// add column
	}
	
	/**
	 * Defines every column for a new table, including the four that alterTableAddColumns adds to
	 * older databases; a column added here has to be added there as well for upgraded installs.
	 * play_count, status and is_syned default to 0 and create_time to the current timestamp.
	 */
	private void createTable(SQLiteDatabase db){
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		DataColumn dataSid = new DataColumn(COLUMN_BOOKMARK_SID, DataType.INTEGER,
				null, true);
		columns.add(dataSid);
		DataColumn dataProperty = new DataColumn(COLUMN_BOOKMARK_PROPERTY,
				DataType.INTEGER, null, false);
		columns.add(dataProperty);
		
		DataColumn dataOwner = new DataColumn(COLUMN_BOOKMARK_OWNER, DataType.TEXT,
				null, true);
		columns.add(dataOwner);
		
		DataColumn dataName = new DataColumn(COLUMN_BOOKMARK_NAME, DataType.TEXT,
				null, false);
		columns.add(dataName);
		
		DataColumn dataRealName = new DataColumn(COLUMN_BOOKMARK_REAL_NAME, DataType.TEXT,
				null, true);
		columns.add(dataRealName);
		
		DataColumn dataUrl = new DataColumn(COLUMN_BOOKMARK_URL, DataType.TEXT,
				null, false);
		columns.add(dataUrl);
		
		DataColumn dataIconUrl = new DataColumn(COLUMN_BOOKMARK_ICON_URL,
				DataType.TEXT, null, true);
		columns.add(dataIconUrl);
		
		DataColumn dataNum = new DataColumn(COLUMN_BOOKMARK_NUM, DataType.INTEGER,
				null, false);
		columns.add(dataNum);
		
		DataColumn dataUploaded = new DataColumn(COLUMN_BOOKMARK_UPLOADED,
				DataType.INTEGER, null, true);
		columns.add(dataUploaded);
		
		DataColumn dataNamed = new DataColumn(COLUMN_BOOKMARK_NAMED,
				DataType.INTEGER, null, true);
		columns.add(dataNamed);

		DataColumn dataPlayCount = new DataColumn(COLUMN_BOOKMARK_PLAY_COUNT,
				DataType.INTEGER, 0, true);
		columns.add(dataPlayCount);
		
		DataColumn dataStatus = new DataColumn(COLUMN_BOOKMARK_STATUS,
				DataType.INTEGER, 0, true);
		columns.add(dataStatus);
		
		DataColumn dataSensitive = new DataColumn(COLUMN_BOOKMARK_IS_SENSITIVE,
				DataType.INTEGER, null, true);
		columns.add(dataSensitive);
		
		DataColumn dataSyned = new DataColumn(COLUMN_BOOKMARK_SYNED,
				DataType.INTEGER, 0, true);
		columns.add(dataSyned);
		
		DataColumn dataCreateTime = new DataColumn(COLUMN_BOOKMARK_CREATE_TIME,
				DataType.TIMESTAMP,
				DataType.CURRENT_TIMESTAMP, true);
		columns.add(dataCreateTime);
		
		TableHelper.createTable(db, "TABLE_BOOKMARK", columns);
	}
	
	/**
	 * Builds the bookmark-list query. Without an owner it returns local rows, unsubscribed
	 * recommended rows and auto-added rows that are not hidden. With an owner it also returns that
	 * owner's server rows. Both branches sort by index_num, then property, then create_time,
	 * ascending.
	 */
	private String buildLoadBookmarksSql(String owner){
		StringBuilder sql = new StringBuilder();
		if (owner == null) {
			sql.append("SELECT * FROM ").append("TABLE_BOOKMARK")
					.append(" WHERE ").append(COLUMN_BOOKMARK_PROPERTY)
					.append(" IN (").append(PROPERTY_LOCAL).append(",")
					.append(PROPERTY_RECOMMEND_NO).append(")").append(" OR ")
					.append("(").append(COLUMN_BOOKMARK_PROPERTY).append("=")
					.append(PROPERTY_AUTO_ADD).append(" AND ")
					.append(COLUMN_BOOKMARK_STATUS).append("<>")
					.append(BOOKMARK_STATUS_HIDDEN)
					.append(")")
					.append(" ORDER BY ")
					.append(COLUMN_BOOKMARK_NUM)
					.append(" ASC,")
					.append(COLUMN_BOOKMARK_PROPERTY)
					.append(" ASC,")
					.append(COLUMN_BOOKMARK_CREATE_TIME).append(" ASC;");
		} else {
			sql.append("SELECT * FROM ").append("TABLE_BOOKMARK")
					.append(" WHERE ").append(COLUMN_BOOKMARK_PROPERTY)
					.append(" IN (").append(PROPERTY_LOCAL).append(",")
					.append(PROPERTY_RECOMMEND_NO).append(")").append(" OR ")
					.append("(").append(COLUMN_BOOKMARK_PROPERTY).append("=")
					.append(PROPERTY_AUTO_ADD).append(" AND ")
					.append(COLUMN_BOOKMARK_STATUS).append("<>")
					.append(BOOKMARK_STATUS_HIDDEN)
					.append(")")
					.append(" OR ")
					.append("(").append(COLUMN_BOOKMARK_PROPERTY)
					.append("=").append(PROPERTY_SERVER).append(" AND ")
					.append(COLUMN_BOOKMARK_OWNER).append("=")
					.append("'").append(escape(owner)).append("'")
					.append(")")
					.append(" ORDER BY ")
					.append(COLUMN_BOOKMARK_NUM)
					.append(" ASC,")
					.append(COLUMN_BOOKMARK_PROPERTY)
					.append(" ASC,")
					.append(COLUMN_BOOKMARK_CREATE_TIME).append(" ASC;");
		}
		return sql.toString();
	}
	
    /**
     * Runs sql and turns each row into a TaskInfo. Column indexes are looked up once before the
     * loop. Flag columns become true only when they hold 1, so 0 or null give false. Returns null
     * when the cursor is null or has no rows, and closes the cursor in both cases.
     */
    private List<TaskInfo> queryBookmarks(String sql){
    	Cursor cursor = database.rawQuery(sql, null);
    	List<TaskInfo> result = null;
    	if(cursor != null && cursor.moveToFirst()){
    		Logger.debug("BookmarkDao", "queryBookmarks sql: " + sql + " count: " + cursor.getCount());
    		int indexId = cursor.getColumnIndex("_id");
    		int indexRealName = cursor.getColumnIndex(COLUMN_BOOKMARK_REAL_NAME);
    		int indexURL = cursor.getColumnIndex(COLUMN_BOOKMARK_URL);
    		int indexSid = cursor.getColumnIndex(COLUMN_BOOKMARK_SID);
    		int indexNum = cursor.getColumnIndex(COLUMN_BOOKMARK_NUM);
    		int indexUploaded = cursor.getColumnIndex(COLUMN_BOOKMARK_UPLOADED);
    		int indexName =  cursor.getColumnIndex(COLUMN_BOOKMARK_NAME);
    		int indexOwner =  cursor.getColumnIndex(COLUMN_BOOKMARK_OWNER);
    		int indexProperty =  cursor.getColumnIndex(COLUMN_BOOKMARK_PROPERTY);
    		int indexIconUrl = cursor.getColumnIndex(COLUMN_BOOKMARK_ICON_URL);
    		int indexNamed = cursor.getColumnIndex(COLUMN_BOOKMARK_NAMED);
    		int indexPlayCount = cursor.getColumnIndex(COLUMN_BOOKMARK_PLAY_COUNT);
    		int indexStatus = cursor.getColumnIndex(COLUMN_BOOKMARK_STATUS);
    		int indexSensitive = cursor.getColumnIndex(COLUMN_BOOKMARK_IS_SENSITIVE);
    		int indexSyned = cursor.getColumnIndex(COLUMN_BOOKMARK_SYNED);
    		
    		Logger.debug("BookmarkDao", "get index end: ");
    		result = new ArrayList<TaskInfo>();
    		do{
    			TaskInfo reco = new TaskInfo();
    			reco.id = cursor.getLong(indexId);
    			reco.serverId = cursor.getInt(indexSid);
    			reco.indexNum = cursor.getInt(indexNum);
    			reco.uploaded = cursor.getInt(indexUploaded) == 1 ? true
    					: false;
    			reco.named = cursor.getInt(indexNamed) == 1 ? true : false;
    			reco.name = cursor.getString(indexName);
    			reco.owner = cursor.getString(indexOwner);
    			reco.property = cursor.getInt(indexProperty);
    			reco.realName = cursor.getString(indexRealName);
    			reco.url = cursor.getString(indexURL);
    			reco.iconUrl = cursor.getString(indexIconUrl);
    			reco.playCount = cursor.getInt(indexPlayCount);
    			reco.status = cursor.getInt(indexStatus);
    			reco.sensitive = cursor.getInt(indexSensitive) == 1 ? true : false;
    			reco.synced = cursor.getInt(indexSyned) == 1 ? true : false;
    			
    			result.add(reco);
    		}while(cursor.moveToNext());
    	}
    	
    	if(cursor != null){
    		cursor.close();
    	}
    	return result;
    }
    
    /**
     * Returns the first row in the query's own order, or null when nothing matches.
     */
    private TaskInfo queryFirstBookmark(String sql){
    	List<TaskInfo> result = queryBookmarks(sql);
    	TaskInfo first = null;
    	
    	if(result != null && result.size() > 0){
    		first = result.get(0);
    	}
		return first;
    }
    
    /**
     * 清除同步书签
     * 
     * @param owner
     * 所有者的用户名，为空时不删除任何书签
     * @param synBookmarks
     * 服务器书签列表，如果为null或为空，则删除所有的同步书签，否则删除与列表不重合的书签
     * @return 被删除的数量
     */
    public int clearSynBookmarks(String owner, List<SynBookmarkData> synBookmarks) {
		// An empty owner means nothing is deleted and 0 is returned.
		int result = 0;
		if (!StringUtils.isEmpty(owner)) {
			StringBuilder whereClause = new StringBuilder();

			// With a list of server bookmarks, two kinds of rows are deleted: rows that are not
			// this owner's server rows but share a url with a listed bookmark, and this owner's
			// server rows whose s_id is not in the list. Example: owner u with list ids 10 and 11
			// and urls a and b gives ((property<>1 or owner<>'u') and url in ('a','b')) or
			// (property=1 and owner='u' and s_id not in (10,11)).
			if (synBookmarks != null && synBookmarks.size() > 0) {
				StringBuilder appendClause = new StringBuilder();
				whereClause.append("((").append(COLUMN_BOOKMARK_PROPERTY)
						.append("<>").append(PROPERTY_SERVER).append(" or ")
						.append(COLUMN_BOOKMARK_OWNER).append("<>")
						.append("'").append(escape(owner)).append("'").append(")");
				whereClause.append(" and ").append(COLUMN_BOOKMARK_URL)
						.append(" in (");

				appendClause.append(" or (").append(COLUMN_BOOKMARK_PROPERTY)
						.append("=").append(PROPERTY_SERVER).append(" and ")
						.append(COLUMN_BOOKMARK_OWNER).append("=").append("'")
						.append(escape(owner)).append("'").append(" and ")
						.append(COLUMN_BOOKMARK_SID).append(" not in (");

				for (SynBookmarkData sb : synBookmarks) {
					whereClause.append("'").append(escape(sb.site_url)).append("',");
					appendClause.append(sb.bookmark_id).append(",");
				}

				// Turns the trailing comma into the closing bracket of the url list, then closes
				// the outer group opened with ((.
				whereClause.replace(whereClause.length() - 1,
						whereClause.length(), ")").append(")");

				// Closes the s_id list and the or-group in the same way, then the group is
				// appended to the url part.
				appendClause.replace(appendClause.length() - 1,
						appendClause.length(), ")").append(")");

				whereClause.append(appendClause);

			} else {
				// With no list, every server row of this owner is deleted.
				whereClause.append(COLUMN_BOOKMARK_PROPERTY).append("=")
						.append(PROPERTY_SERVER).append(" and ")
						.append(COLUMN_BOOKMARK_OWNER).append("=").append("'")
						.append(escape(owner)).append("'");
			}

			String where = whereClause.toString();
			Logger.info("BookmarkDao", "clearSynBookmarks where: " + where);
			result = database.delete("TABLE_BOOKMARK", where,
					null);
			Logger.info("BookmarkDao", "clearSynBookmarks resutl: " + result);
		}

		return result;
	}
    
    /**
     * 根据网址批量更新书签
     * @param uniqColumn 不能为null
     * @param valueList 网址列表
     * @param values
     * @return
     */
    public int updateBookmarksByUrls(String uniqColumn, List<String> valueList, ContentValues values){
    	// Returns -1 when values, uniqColumn or the list is null or the list is empty; otherwise
    	// returns the count from update for rows whose url is in the list.
    	int row = -1;
    	
    	if(values != null && uniqColumn != null && 
    			valueList != null && valueList.size() > 0){
    		StringBuilder sql = new StringBuilder();
    		sql.append(COLUMN_BOOKMARK_URL).append(" in (");
    		
    		for(String v : valueList){
    			sql.append("'").append(escape(v)).append("',");
    		}
    		
    		// Replaces the trailing comma with the closing bracket; this relies on the list being
    		// non-empty, which the check above ensures.
    		sql.replace(sql.length() - 1, sql.length(), ")");
    		
    		row = database.update("TABLE_BOOKMARK",
    				values, sql.toString(), null);
    	}
    	
    	return row;
    }
    
    /**
     * Inserts through the given database instead of the shared handle, so insertBookmarks can run
     * it inside its own transaction. Returns the insert result, or -1 for a null item.
     */
    public long insertBookmark(SQLiteDatabase db, TaskInfo item){
    	long result = -1;
    	if(item != null){
    		ContentValues values = toContentValues(item);
    		result = db.insert("TABLE_BOOKMARK", null, values);
    		Logger.info("BookmarkDao", "result: " + result);
    	}
    	
    	return result;
    	
    }
    
    /**
     * Inserts through the shared handle and returns its insert result, or -1 for a null item.
     */
    public long insertBookmark(TaskInfo item){
    	long result = -1;
    	if(item != null){
    		ContentValues values = toContentValues(item);
    		result = database.insert("TABLE_BOOKMARK", null,
    				values);
    		Logger.info("BookmarkDao", "result: " + result);
    	}
    	
    	return result;
    }
    
    /**
     * 查询需要同步到服务器上的书签
     * @param owner
     * @return
     */
    public List<TaskInfo> querySynAddBookmarks(String owner){
    	// Picks this owner's server rows whose s_id is 0, which have not yet been given a server
    	// id. A null owner returns null without a query.
    	List<TaskInfo> result = null;
    	if(owner != null){
    		StringBuilder sql = new StringBuilder();
    		sql.append("select * from ").append("TABLE_BOOKMARK")
    		.append(" where ").append(COLUMN_BOOKMARK_OWNER)
    		.append("=\'").append(escape(owner)).append("\'")
    		.append(" and ").append(COLUMN_BOOKMARK_PROPERTY)
    		.append("=").append(PROPERTY_SERVER).append(" and ")
    		.append(COLUMN_BOOKMARK_SID).append("=").append(0);
    		
    		String sqlStr = sql.toString();
    		Logger.info("BookmarkDao", "querySynAddBookmarks sql: " + sqlStr);
    		result = queryBookmarks(sqlStr);
    	}
    	return result;
    }
    
    /**
     * 根据用户输入查询网址
     * @param quote 网址的一部分
     * @param limit 最大结果限制
     * @return
     */
    public List<String> querySiteUrls(String quote, int limit){
		// Null or empty input returns null without a query; a query with no match also returns
		// null.
		List<String> result = null;
		if (quote != null && quote.length() >= 1) {
			String sql = buildQvodSiteSql(quote, limit);
			Logger.debug("BookmarkDao", "queryQvodSite begain: " + sql);
			Cursor cursor = database.rawQuery(sql, null);
			Logger.debug("BookmarkDao", "queryQvodSite end");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = new ArrayList<String>();
					do {
						result.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			}

			if (cursor != null) {
				cursor.close();
			}
			if (result != null) {
				Logger.info("BookmarkDao", "result size:" + result.size());
			}
		}

		return result;
	}
    
   /**
    * 删除本地书签
    */
		public void deleteLocalBookmarks(){
			// Deletes every row with property 0, which includes the recommended bookmarks added by
			// insertRecommendBookmark.
			StringBuilder builder = new StringBuilder();
			builder.append(COLUMN_BOOKMARK_PROPERTY).append("=").append(PROPERTY_LOCAL);
			int rows = database.delete("TABLE_BOOKMARK", builder.toString(),
					null);
			Logger.info("BookmarkDao", "delete rows: " + rows);
   }
    
	/**
	 * 将一个书签列表插入到数据库中
	 * @param db
	 * @param bookmarks
	 */
    public void insertBookmarks(SQLiteDatabase db, List<TaskInfo> bookmarks){
    	// Runs all inserts in one transaction on db, so they are committed together; a null or
    	// empty list does nothing.
    	if(bookmarks != null && bookmarks.size() >= 1){
    		db.beginTransaction();
    		
    		for(TaskInfo reco : bookmarks){
    			insertBookmark(db, reco);
    		}
    		
    		db.setTransactionSuccessful();
    		db.endTransaction();
    	}
    }
    
    public void updateBookmarkInfo(String url, 
    		long serverId, 
    		String iconUrl, 
    		String realName){
    	// Rows are matched by url, and a null url does nothing. The name is replaced by realName
    	// only while is_named is not 1, and SQLite evaluates the case against the row's old
    	// values. Example: a row with is_named 0 takes realName as its name and is_named becomes
    	// 1, so a later call keeps that name. real_name, icon_url and s_id are overwritten, and
    	// is_uploaded is set to 1.
    	if(url != null){
    		StringBuilder sql = new StringBuilder();
    		sql.append("update ").append("TABLE_BOOKMARK").append(" set ")
    		.append(COLUMN_BOOKMARK_NAME).append("= (case when(")
    		.append(COLUMN_BOOKMARK_NAMED).append("=").append(1).append(")")
    		.append(" then ").append(COLUMN_BOOKMARK_NAME)
    		.append(" else ").append("'").append(escape(realName)).append("'")
    		.append(" end), ")
    		.append(COLUMN_BOOKMARK_NAMED).append("=").append(1)
    		.append(",").append(COLUMN_BOOKMARK_REAL_NAME)
    		.append("=").append("'").append(escape(realName)).append("',")
    		.append(COLUMN_BOOKMARK_ICON_URL).append("=")
    		.append("'").append(escape(iconUrl)).append("',")
    		.append(COLUMN_BOOKMARK_SID).append("=").append(serverId)
    		.append(",").append(COLUMN_BOOKMARK_UPLOADED)
    		.append("=").append(1)
    		.append(" where ").append(COLUMN_BOOKMARK_URL)
    		.append("=").append("'").append(escape(url)).append("'")
    		.append(";");
    		
    		String sqlText = sql.toString();
    		Logger.info("BookmarkDao", "updateBookmarkInfo: " + sqlText);
    		database.execSql(sqlText);
    	}
    }
    
    
    /**
     * Renames only rows with the given url and property 3, the auto-added code; both arguments
     * must be non-null.
     */
    public void updateBookmarkName(String url, String name){
    	if(url != null && name != null){
    		StringBuilder whereClause = new StringBuilder(); //where语句中的条件
    		whereClause.append(COLUMN_BOOKMARK_URL).append("=").append("'").append(escape(url)).append("'");
    		whereClause.append(" and ").append(COLUMN_BOOKMARK_PROPERTY)
    		.append("=").append("3");//更新自动化添加的名称
    		ContentValues values = new ContentValues();
    		values.put(COLUMN_BOOKMARK_NAME, name);
    		int result = database.update("TABLE_BOOKMARK", values, whereClause.toString(),
    				null);
    		Logger.info("BookmarkDao", "updateBookmark result: " + result);
    	}
    }
    
    /**
     * 根据指定的列更新书签
     * @param column 更新的列
     * @param value 更新的列值
     * @param values 表示要更新的其它内容
     */
    public void updateBookmarkByColumn(String column,String value,ContentValues values){
    	// value is passed as a bound argument, while column is placed into the where text as
    	// given. Null values does nothing.
    	if(values != null){
    		String whereClause = column +"=?";
    		int result = database.update("TABLE_BOOKMARK", values, whereClause,
    				new String[]{value}); 
    		Logger.info("BookmarkDao", "updateBookmark result: " + result);
    	}
    }
    
    /**
     * Gives each bookmark index i plus startIndes, so the list order becomes index_num order for
     * new server ids. Example: startIndes 5 gives 5, 6, 7.
     */
    public void insertSynBookmarks(String owner, List<SynBookmarkData> bookmarks, int startIndes){
    	if(owner != null && bookmarks != null){
    		for(int i = 0; i < bookmarks.size(); i++){
    			insertSynBookmark(owner, bookmarks.get(i), i+startIndes);
    		}
    	}
    }
    
    public void insertRecommendBookmarks(List<RecommendBookmark> recos){
    	if(recos != null && recos.size() >= 1){
    		for(RecommendBookmark reco : recos){
    			insertRecommendBookmark(reco);
    		}
    	}
    }
    
    /**
     * True only when deleteBookmarks reports at least one deleted row.
     */
    public boolean deleteBookmark(long id){
    	boolean result = false;
    	long[] ids = new long[1];
    	ids[0] = id;
    	if(deleteBookmarks(ids)){
    		result = true;
    	}
    	
    	return result;
    }
    
    /**
     * 当前的书签是否可以设置为书签
     * @param url
     * @param id
     * @return true 可以设置为书签
     * 		false 不可以设置为书签
     */
	public boolean canEditBookmark(String url, long id) {
		// True only when url is non-null, id is positive, and no row with a different _id has the
		// same url. queryBookmarks returns null on no match, which is the case tested below.
		boolean result = false;

		if (url != null && id > 0) {
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ").append("TABLE_BOOKMARK")
					.append(" where ").append(COLUMN_BOOKMARK_URL).append("=")
					.append("'").append(escape(url)).append("'").append(" and ")
					.append("_id").append(" <> ").append(id);
			String sqlText = sql.toString();
			Logger.info("BookmarkDao", "canEdit sql: " + sqlText);
			List<TaskInfo> reco = queryBookmarks(sqlText);

			if (reco == null) {
				result = true;
			}
		}

		return result;
	}
    
    public boolean deleteBookmarks(long[] ids){
    	boolean result = false;
    	// Builds _id IN (...) from the ids and replaces the final comma with the bracket. Returns
    	// true when any row was deleted; a null array returns false.
    	if(ids != null){
    		StringBuilder whereClause = new StringBuilder("_id");
    		whereClause.append(" IN (");
    		
    		for(long id : ids){
    			whereClause.append(id).append(",");
    		}
    		
    		whereClause.replace(whereClause.length() - 1, whereClause.length(), ")");
    		int rows = database.delete("TABLE_BOOKMARK", whereClause.toString(),
    				null);
    		Logger.debug("BookmarkDao", "delete rows: " + rows);
    		if(rows > 0){
    			result = true;
    		}
    	}
    	
    	return result;
    	
    }
    
    /**
     * Copies every column except _id. Booleans are stored as 1 or 0, and create_time is stamped
     * with the current time in FORMAT_DATE_TIME, so the item carries no creation time of its own.
     */
    public ContentValues toContentValues(TaskInfo bookmark){
		ContentValues values = new ContentValues();
		values.put(COLUMN_BOOKMARK_NAME, bookmark.name);
		values.put(COLUMN_BOOKMARK_REAL_NAME, bookmark.realName);
		values.put(COLUMN_BOOKMARK_URL, bookmark.url);
		values.put(COLUMN_BOOKMARK_ICON_URL, bookmark.iconUrl);
		values.put(COLUMN_BOOKMARK_SID, bookmark.serverId);
		values.put(COLUMN_BOOKMARK_NUM, bookmark.indexNum);
		values.put(COLUMN_BOOKMARK_UPLOADED, bookmark.uploaded ? 1
				: 0);
		values.put(COLUMN_BOOKMARK_NAMED, bookmark.named ? 1
				: 0);
		values.put(COLUMN_BOOKMARK_OWNER, bookmark.owner);
		values.put(COLUMN_BOOKMARK_PROPERTY, bookmark.property);
		values.put(COLUMN_BOOKMARK_CREATE_TIME, StringUtils.formatDate(
				new Date(),
				FORMAT_DATE_TIME));

		values.put(COLUMN_BOOKMARK_STATUS, bookmark.status);
		values.put(COLUMN_BOOKMARK_PLAY_COUNT, bookmark.playCount);
		values.put(COLUMN_BOOKMARK_IS_SENSITIVE, bookmark.sensitive ? 1
				: 0);
		values.put(COLUMN_BOOKMARK_SYNED, bookmark.synced ? 1
				: 0);
		return values;
	}
    
    
    /**
     * 查询离线书签
     * @return 离线书签列表
     * 		null 未查询到
     */
    public List<TaskInfo> queryOfflineBookmarks(){
    	// Selects unsubscribed recommended rows (property 2) that have not been uploaded.
    	StringBuilder sql = new StringBuilder();
    	sql.append("SELECT * FROM ").append("TABLE_BOOKMARK").append(" WHERE ")
    	.append(COLUMN_BOOKMARK_UPLOADED).append("=").append(0)
    	.append(" and ").append(COLUMN_BOOKMARK_PROPERTY).append("=")
    	.append(PROPERTY_RECOMMEND_NO).append(";");
   
    	String sqlStr = sql.toString();
    	Logger.info("BookmarkDao", "queryOfflineBookmark sql:" + sqlStr);
    	return queryBookmarks(sqlStr);
    }
    
  
    
    /**
     * 查询尚未同步到服务器上的书签
     * @param owner
     * @return
     */
    public List<TaskInfo> queryUnsyncedBookmarks(String owner){
    	// Picks this owner's server rows that already have a server id (s_id above 0) but still
    	// have is_syned 0; this differs from querySynAddBookmarks, which picks s_id 0.
    	List<TaskInfo> result = null;
    	if(owner != null){
    		StringBuilder sql = new StringBuilder();
    		sql.append("select * from ").append("TABLE_BOOKMARK")
    		.append(" where ").append(COLUMN_BOOKMARK_OWNER)
    		.append("=\'").append(escape(owner)).append("\'")
    		.append(" and ").append(COLUMN_BOOKMARK_SID)
    		.append(">").append(0)
    		.append(" and ")
    		.append(COLUMN_BOOKMARK_PROPERTY)
    		.append("=").append(PROPERTY_SERVER).append(" and ")
    		.append(COLUMN_BOOKMARK_SYNED).append("=").append(0);
    		
    		String sqlStr = sql.toString();
    		Logger.info("BookmarkDao", "querySynAddBookmarks sql: " + sqlStr);
    		result = queryBookmarks(sqlStr);
    	}
    	
    	return result;
    }

    
    /**
     * 根据链接查询书签
     * 
     * @param url
     *            书签的链接地址
     * @return 书签记录，如果未查询到，则返回null
     */
    public TaskInfo queryBookmarkByUrl(String url) {
    	TaskInfo result = null;
    	
		// A null or empty url returns null without a query; with several matching rows only the
		// first is returned.
		if (url != null && !url.equals("")) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append("TABLE_BOOKMARK")
					.append(" WHERE ").append(COLUMN_BOOKMARK_URL).append("=")
					.append("'").append(escape(url)).append("'").append(";");
			String sqlStr = sql.toString();
			Logger.info("BookmarkDao", "queryBookmarkByUrl: " + sqlStr);
			result = queryFirstBookmark(sqlStr);
		}

		return result;
	}
    
    
    
    /**
     * 查询自动化书签
     * @return
     */
    public List<TaskInfo> queryAutoAddBookmarks(){
    	// Returns all auto-added rows, hidden ones included, with the least played first.
    	StringBuilder sql = new StringBuilder();
    	sql.append("SELECT * FROM ").append("TABLE_BOOKMARK").append(" WHERE ")
    	.append(COLUMN_BOOKMARK_PROPERTY).append("=")
    	.append(PROPERTY_AUTO_ADD).append(" ORDER BY ")
    	.append(COLUMN_BOOKMARK_PLAY_COUNT).append(" ASC;");
    	
    	String sqlStr = sql.toString();
    	Logger.info("BookmarkDao", "queryAutoAddBookmarks sql: " + sqlStr);
    	return queryBookmarks(sqlStr);
    }
    
    /**
     * 查询隐藏的敏感书签链接列表
     * @return
     */
	public List<String> queryHideSensBookmarkUrls() {
		// Selects only the url column of rows that are both hidden and sensitive; returns null
		// when there are none.
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(COLUMN_BOOKMARK_URL).append(" from ")
				.append("TABLE_BOOKMARK").append(" where ")
				.append(COLUMN_BOOKMARK_STATUS).append("=")
				.append(BOOKMARK_STATUS_HIDDEN).append(" and ")
				.append(COLUMN_BOOKMARK_IS_SENSITIVE).append("=")
				.append(BOOKMARK_IS_SENSITIVE);
		String sqlStr = sql.toString();
		Logger.info("BookmarkDao", "queryHideSensBookmark sql: " + sqlStr);
		Cursor cursor = database.rawQuery(sqlStr, null);
		List<String> result = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new ArrayList<String>();
				do {
					result.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}
    /**
     * 加载书签
     * @param owner 服务端书签的所有者
     * @return 书签列表
     * 			null 未查询到
     */
	public List<TaskInfo> loadBookmarks(String owner){
		// A null owner leaves out server rows entirely; see buildLoadBookmarksSql for the filter
		// and order.
		String sql = buildLoadBookmarksSql(owner);
		Logger.info("BookmarkDao", "loadBookmark sql:" + sql);
		return queryBookmarks(sql);
	}
	
	/**
	 * 查询隐藏的书签数量
	 * @return
	 */
	public int queryHideBookmarksCount(){
		// Stays 0 when the cursor is null or empty.
		int result = 0;
		
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ").append("TABLE_BOOKMARK")
		.append(" where ").append(COLUMN_BOOKMARK_STATUS)
		.append("=").append(BOOKMARK_STATUS_HIDDEN);
		String sqlText = sql.toString();
		Logger.info("BookmarkDao", "queryHideBookmarksCount sql: " + sqlText);
		Cursor cursor = database.rawQuery(sqlText, null);
		
		if(cursor != null && cursor.moveToFirst()){
			result = cursor.getInt(0);
		}
		
		if(cursor != null){
			cursor.close();
		}
		
		Logger.info("BookmarkDao", "queryHideBookmarksCount count: " + result);
		
		return result;
	}
	
	/**
	 * 根据网址删除隐藏的自动化添加的书签
	 * @param url
	 * @return 
	 * 		删除的数量
	 */
	public int deleteHiddenByUrl(String url){
		// Deletes only rows that are auto-added, hidden and have this url; an empty url returns 0
		// without touching the table.
		int result = 0;
		
		if(!StringUtils.isEmpty(url)){
			StringBuilder filter = new StringBuilder();
			filter.append(COLUMN_BOOKMARK_PROPERTY).append("=")
			.append(PROPERTY_AUTO_ADD).append(" and ")
			.append(COLUMN_BOOKMARK_STATUS).append("=")
			.append(BOOKMARK_STATUS_HIDDEN).append(" and ")
			.append(COLUMN_BOOKMARK_URL).append("=")
			.append("'").append(escape(url)).append("'");
			
			result = database.delete("TABLE_BOOKMARK", filter.toString(), 
					null);
		}
		
		return result;
	}
	

	// -------------------------
	private final static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS";
	/**
	 * Values of the property column; queries compare against these codes, and updateBookmarkName
	 * writes 3 directly.
	 */
	private static final int PROPERTY_LOCAL = 0;// 本地
	private static final int PROPERTY_SERVER = 1;// 服务端
	private static final int PROPERTY_RECOMMEND_NO = 2;// 未订阅的推荐书签
	private static final int PROPERTY_AUTO_ADD = 3;// 自动化添加的书签

	/**
	 * Server id; 0 marks a server row that has not yet been uploaded, and insertSynBookmark uses
	 * it as the key that finds an existing row.
	 */
	private static final String COLUMN_BOOKMARK_SID = "s_id";// 服务端ID
	private static final String COLUMN_BOOKMARK_PROPERTY = "property";// 属性
	private static final String COLUMN_BOOKMARK_OWNER = "owner";// 所有者
	private static final String COLUMN_BOOKMARK_NAME = "name";// 书签名称
	private static final String COLUMN_BOOKMARK_URL = "url";// 网址
	private static final String COLUMN_BOOKMARK_NUM = "index_num";// 序号
	private static final String COLUMN_BOOKMARK_REAL_NAME = "real_name";// 原始名称
	private static final String COLUMN_BOOKMARK_ICON_URL = "icon_url";// 图标
	private static final String COLUMN_BOOKMARK_UPLOADED = "is_uploaded";// 是否提交至服务器
	private static final String COLUMN_BOOKMARK_NAMED = "is_named";// 是否已命名
	private static final String COLUMN_BOOKMARK_PLAY_COUNT = "play_count";// 播放次数
	private static final String COLUMN_BOOKMARK_STATUS = "status";// 状态
	private static final String COLUMN_BOOKMARK_IS_SENSITIVE = "is_sensitive";// 自动化添加的书签是否为敏感书签
	private static final String COLUMN_BOOKMARK_SYNED = "is_syned";// 是否已经同步到服务器

	/**
	 * Written by toContentValues in FORMAT_DATE_TIME and used as the last sort key in
	 * loadBookmarks.
	 */
	private static final String COLUMN_BOOKMARK_CREATE_TIME = "create_time";// 创建时间，格式yyyy-MM-dd
																			// HH:mm:ss.SSS
	private static final int BOOKMARK_STATUS_HIDDEN = 1;// 隐藏
	/**
	 * Value of is_sensitive that queryHideSensBookmarkUrls looks for, together with
	 * BOOKMARK_STATUS_HIDDEN in status.
	 */
	private static final int BOOKMARK_IS_SENSITIVE = 1;// 是敏感书签
	/**
	 * 读取旧表 T_WEB_BOOKMARK 中的全部书签
	 * @return 书签列表，未查询到时为空列表
	 */
	public static List<PlayRecord> queryWebBookmarks(SQLiteDatabase db) {
		// Reads the older T_WEB_BOOKMARK table through the given database. Its fields go into
		// PlayRecord: bookmarkName into hash, bookmarkSite into savePath, bookmarkPlayCount into
		// state and createTime into createDate. A column missing from the table is skipped, not
		// treated as an error. The returned list is never null.
		List<PlayRecord> result = new ArrayList<PlayRecord>();
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ").append("T_WEB_BOOKMARK");
		
		Cursor cursor = db.rawQuery(sql.toString(), null);
		
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()){
					do{
						PlayRecord item = new PlayRecord();
						int columnIndex = cursor.getColumnIndex("_id");
						if (columnIndex != -1) {
							item.setId(cursor.getLong(columnIndex));
						}
						
						columnIndex = cursor.getColumnIndex("bookmarkName");
						if (columnIndex != -1) {
							item.setHash(cursor.getString(columnIndex));
						}
						
						columnIndex = cursor.getColumnIndex("bookmarkSite");
						if (columnIndex != -1) {
							item.setSavePath(cursor.getString(columnIndex));
						}
						
						columnIndex = cursor.getColumnIndex("bookmarkPlayCount");
						if (columnIndex != -1) {
							item.setState(cursor.getInt(columnIndex));
						}
						
						columnIndex = cursor.getColumnIndex("createTime");
						if (columnIndex != -1) {
							item.setCreateDate(StringUtils.parseDate(cursor
									.getString(columnIndex),
									FORMAT_DATE_TIME));
						}
						result.add(item);
						
					}while(cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null)
					cursor.close();
			}
		}
		return result;
	}
	
}
