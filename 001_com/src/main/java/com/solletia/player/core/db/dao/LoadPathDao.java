/*
 * Stores media folder paths in a single table, each with a media type, an import flag kept as an
 * inverted integer, and a scan-finished flag. Rows are written as one text-built insert statement
 * and read back into ChannelState objects: name holds the path, state the media type, active the
 * import flag and visible the scan flag. Instance methods go through a DatabaseOperator bound to
 * the main database. The static insertPaths works on a SQLiteDatabase passed in. createDao and
 * upgradeDao are the interface hooks that create the table through TableHelper.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>@Description: 刷新路径表</p>
 */
public class LoadPathDao implements IDatabaseDao {
	
	private static final String TAG = "LoadPathDao";
	
	private static final String TABEL_NAME = "T_REFRESH_PATH";
	
	private static final String LOAD_PATH = "loadPath";  //路径
	private static final String MEDIA_TYPE = "mediaType";  //媒体类型
	private static final String IS_IMPORT_PATH = "isImportPath";  //是否导入路径
	private static final String IS_SCAN_END = "isScanEnd";  //是否扫描结束
	
	/**数据库实例*/
	private DatabaseOperator db;
	
	/**
	 * Leaves db null, so an instance built this way can only use the static methods and the
	 * createDao and upgradeDao hooks, which receive their own SQLiteDatabase.
	 */
	public LoadPathDao() {
		
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public LoadPathDao(Context context) {
		// Queries, updates and deletes on an instance go through this operator, which
		// DatabaseFactory builds for the database described by MainSQLiteHelperFactory.
		db = DatabaseFactory.create(context, MainSQLiteHelperFactory.class);
	}
	/**
	 * boolean 强转 int (true-0, false-1)
	 */
	public static int boolToIntInverted(boolean isTrue) {
		// Used for the import-path column, so an active ChannelState is stored as 0 and an
		// inactive one as 1; intToBoolInverted reverses it when reading.
		return isTrue ? 0 : 1;
	}
	
	public boolean intToBoolInverted(int value){
		// Only 0 reads as true; 1, -1 or any other value reads as false.
		return value == 0 ? true : false ;
	}
	
	/**
	 * 转义SQL字符串中的引号
	 * @param value 原字符串
	 * @param quote 引号
	 * @return 转义后的字符串，value 为 null 时返回 null
	 */
	private static String escape(String value, String quote) {
		// Doubling the quote keeps a path such as O'Brien inside a quoted SQL literal as O''Brien.
		return value == null ? null : value.replace(quote, quote + quote);
	}
	
	/**
	 * 创建表
	 * @param db SQLiteDatabase实例
	 */

	private void createTable(SQLiteDatabase db) {
		ArrayList<DataColumn> columnList = new ArrayList<DataColumn>();
		
		columnList.add(new DataColumn(MEDIA_TYPE, 
				DataColumn.DataType.INTEGER, 
				null, false));
		
		columnList.add(new DataColumn(LOAD_PATH, 
				DataColumn.DataType.TEXT, 
				null, false));
		
		columnList.add(new DataColumn(IS_IMPORT_PATH, 
				DataColumn.DataType.INTEGER, 
				null, false));
		
		columnList.add(new DataColumn(IS_SCAN_END, 
				DataColumn.DataType.INTEGER, 
				null, true));
		
		TableHelper.createTable(db, TABEL_NAME, columnList);
	}

	/**
	 * 数据库升级(无需升级)
	 * @param db SQLiteDatabase实例
	 * @param oldVersion 之前的版本号
	 * @param newVersion 新版本号
	 */

	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Does the same work as savePaths on a database handed in by the caller, so it needs no
	 * DatabaseOperator; MainDatabaseHelper calls it while restoring data during an upgrade.
	 * Returns false for a null or empty list and when execSQL throws.
	 */
	public static boolean insertPaths(SQLiteDatabase db, List<ChannelState> pathInfo) {
		if(pathInfo == null || pathInfo.size() == 0) {
			return false;
		}
		
		boolean result = false;
		String sql = buildInsertSql(pathInfo);
		try {
			db.execSQL(sql);
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 创建插入sql
	 * @param pathInfo 要插入的路径信息对象列表
	 * @return sql语句
	 */
	private static String buildInsertSql(List<ChannelState> pathInfo) {
		StringBuilder sql = new StringBuilder();
		// Builds one statement of the form insert into T(loadPath,mediaType,isImportPath) select
		// ... union select ..., so every row goes in with a single execSQL call; the column order
		// here must match the value order written in the loop.
		sql.append("insert into ").append(TABEL_NAME).append("(")
		.append(LOAD_PATH).append(",")
		.append(MEDIA_TYPE).append(",")
		.append(IS_IMPORT_PATH).append(")");
		
		// Each entry maps its name to the path, its state to the media type and its isActive,
		// inverted, to the import column; the scan-end column is not written here.
		for(ChannelState info : pathInfo) {
			sql.append(" select ");
			sql.append("'").append(escape(info.getName(), "'")).append("',");
			sql.append(info.getState()).append(",");
			sql.append(boolToIntInverted(info.isActive())).append(" union");
		}

		// Each row ends with " union" (6 characters); cutting the last 5 removes the keyword and
		// leaves a space, e.g. "select 'a',1,0 union" becomes "select 'a',1,0 ". Because UNION
		// drops identical rows, identical entries in the list are inserted once.
		int len = sql.length();
		sql.replace(len - 5, len, "");
		
		String sqlText = sql.toString();
		Logger.debug(TAG, "save:" + sqlText);
		return sqlText;
	}

	/**
	 * 保存路径
	 * @param pathInfo 要插入的路径信息对象列表
	 * @return TRUE 保存成功，否则，FALSE
	 */
	public boolean savePaths(List<ChannelState> pathInfo) {
		// Requires the context constructor; returns true only when the statement ran without
		// throwing, and false for a null or empty list.
		if(pathInfo == null || pathInfo.size() == 0) {
			return false;
		}
		
		boolean result = false;
		String sql = buildInsertSql(pathInfo);
		try {
			db.execSQL(sql);
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public int boolToInt(boolean isTrue) {
		// Plain mapping used for the scan-end column, unlike the inverted convention of the import
		// column.
		return isTrue ? 1 : 0;
	}
	
	public boolean intToBool(int value){
		return value != 0 ? true : false ;
	}
	
	/**
	 * 删除路径
	 * @param loadPaths 需要删除的路径列表，如果为null，则表删除所有
	 */
	public boolean deletePaths(List<String> loadPaths) {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from ").append(TABEL_NAME);
		// A null list skips the where clause and deletes every row; an empty list still gets a
		// where clause.
		if(loadPaths != null) {
			sql.append(" where ").append(LOAD_PATH).append(" in ").append("(");
			for(String path : loadPaths) {
				sql.append("'").append(escape(path, "'")).append("'").append(",");
			}
			int len = sql.length();
			// The last character is a trailing comma, replaced by ")"; with no paths it is the
			// opening "(", replaced by "()", giving loadPath in () which matches nothing. Example:
			// [a, b] gives where loadPath in ('a','b').
			sql.replace(len - 1, len, loadPaths.isEmpty() ? "()" : ")");
		}
		String sqlStr = sql.toString();
		Logger.error(TAG, "SQL :" + sqlStr);
		boolean res = false;
		try {
			db.execSQL(sqlStr);
			res = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	public boolean deleteAll() {
		return deletePaths(null);
	}

	/**
	 * 查询所有路径
	 * @return 查询结果列表，此方法不会返回null
	 */
	public List<ChannelState> queryAll() {
		// -1 makes queryPaths skip every filter.
		return queryByMediaType(-1);
	}
	
	/**
	 * 查询指定类型的路径
	 * @param mediaType 媒体类型
	 * @return 查询结果列表，此方法不会返回null
	 */
	public List<ChannelState> queryByMediaType(int mediaType) {
		return queryPaths(mediaType, -1, null);
	}
	
	/**
	 * 查询路径
	 * @param mediaType 多媒体类型，-1，代表查询所有
	 * @param isImportPath 是否导入路径 (-1 代表不作为查询条件)
	 * @param path 路径 null-代表不查询特定路径
	 * @return 查询结果列表，此方法不会返回null
	 */
	public List<ChannelState> queryPaths(int mediaType, int isImportPath, String path) {
	
		List<ChannelState> result = new ArrayList<ChannelState>();

		String sql;
		// With mediaType -1 the path and isImportPath arguments are ignored and every row is
		// returned; otherwise each given filter is joined with and.
		if(mediaType != -1) { //查询指定类型多媒体信息
			
			StringBuilder sb = new StringBuilder();
			sb.append("select * from ").append(TABEL_NAME);
			sb.append(" where ").append(MEDIA_TYPE).append(" = ").append(mediaType);
			
			if(path != null) {
				sb.append(" and ").append(LOAD_PATH).append(" = '").append(escape(path, "'")).append("'");
			}
			
			// The argument is compared with the stored integer, which is inverted, so 0 selects
			// entries whose isActive was true.
			if(isImportPath != -1) {
				sb.append(" and ");
				sb.append(IS_IMPORT_PATH).append(" = ").append(isImportPath);	
			}
			
			sql = sb.toString();
		} else  { //查询所有
			sql = "select * from " + TABEL_NAME;
		}
		
		Logger.debug(TAG, "Query Path Sql:" + sql);

		Cursor cursor = null;
		try
		{
			cursor = db.query(sql, null);
			// moveToFirst is false on an empty result, leaving the list empty; an exception
			// mid-loop returns the rows collected before it.
			if(cursor != null && cursor.moveToFirst()) {

				int columnIndex = 0;
				do {
					ChannelState model = new ChannelState();
					
					// Each column is looked up by name and skipped when absent, so that field
					// keeps the model's default.
					columnIndex = cursor.getColumnIndex("_id");
					if(columnIndex != -1)
						model.setId(cursor.getLong(columnIndex));

					columnIndex = cursor.getColumnIndex(LOAD_PATH);
					if(columnIndex != -1)
						model.setName(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex(MEDIA_TYPE);
					if(columnIndex != -1)
						model.setState(cursor.getInt(columnIndex));
					
					columnIndex = cursor.getColumnIndex(IS_IMPORT_PATH);
					if(columnIndex != -1)
						model.setActive(intToBoolInverted(cursor.getInt(columnIndex)));
					
					columnIndex = cursor.getColumnIndex(IS_SCAN_END);
					if(columnIndex != -1)
						model.setVisible(intToBool(cursor.getInt(columnIndex)));
					
					result.add(model);  
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on both success and exception.
			if(cursor != null)
				cursor.close();
			
		}
		return result;
	}
	
	/**
	 * 更新扫描结束的信息
	 * @param loadPath 需要更新的路径
	 * @param mediaType 媒体类型
	 * @param isScanEnd 是否扫描结束
	 * @return true-更新成功
	 */
	public boolean updateScanEnd(String loadPath, int mediaType, boolean isScanEnd) {
		boolean result = false;
		
		int end = boolToInt(isScanEnd);
		
		ContentValues values = new ContentValues();
		values.put(IS_SCAN_END, end);
		
		StringBuilder sb = new StringBuilder();
		// A null loadPath leaves only the media type condition, so every row of that type is
		// updated.
		if(loadPath != null) {
			sb.append(LOAD_PATH).append("=\"")
				.append(escape(loadPath, "\"")).append("\"")
				.append(" and ");
		}
		
		sb.append(MEDIA_TYPE).append("=").append(mediaType);
		
		try {
			// True only when at least one row matched; zero matches or an exception give false.
			int n = db.update(TABEL_NAME, values, sb.toString(), null);
			if(n > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * Builds the table through TableHelper on the database passed in, without using the instance
	 * operator.
	 */
	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		// upgradeTable is empty, so a version change leaves this table as it is.
		upgradeTable(db, oldVersion, newVersion);
	}
}
