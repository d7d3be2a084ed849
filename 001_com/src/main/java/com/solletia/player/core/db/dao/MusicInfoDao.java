/*
 * Stores and reads music-file records in one SQLite table, keyed by row id and by file path. Each
 * row maps to a ThumbnailItem: width, height, thumbnail URL, poster URL and description carry
 * duration, sample rate, artist, title and album. createDao and upgradeDao receive the
 * SQLiteDatabase as a parameter, while every other method goes through the DatabaseOperator field.
 * queryMusic is the shared reader behind findByPath and queryByFoldersAndOwner. With file checking
 * on, it also deletes rows whose file is gone from disk.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.ThumbnailItem;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 类功能描述：音乐相关操作
 */
public class MusicInfoDao implements IDatabaseDao {

	/**
	 * Operator used by all reads and writes; it is set only by the Context constructor.
	 */
	private DatabaseOperator db;

	/**
	 * The operator comes from DatabaseFactory for MainSQLiteHelperFactory, so this DAO shares that
	 * helper's database.
	 */
	public MusicInfoDao(Context context) {
		db = DatabaseFactory.getDatabase(context, MainSQLiteHelperFactory.class);
	}

	/**
	 * Leaves db null, so an instance built this way can only use createDao and upgradeDao, which
	 * take the database as an argument.
	 */
	public MusicInfoDao() {

	}

	/** 音乐信息表标识符 **/
	public static final String MUSIC_TABLE = "T_MEDIA_MUSIC_INFO";

	/** 音乐信息表ID标识符 **/
	public static final String MUSIC_ID = BaseColumns._ID;
	

	/** 音乐信息表名称标识符 */
	public static final String MUSIC_NAME = "t_name";

	/** 音乐信息表文件所属文件夹标识符 **/
	public static final String MUSIC_FOLDER = "t_folder";

	/** 音乐信息表文件播放路径标识符 **/
	public static final String MUSIC_PATH = "t_path";

	/** 音乐信息表文件大小标识符 **/
	public static final String MUSIC_SIZE = "t_size";
	
	//音乐时长
	public static final String MUSIC_DURATION = "t_duration";
	
	//采样率
	public static final String MUSIC_SAMPLE_RATE = "t_samplerate";

	//音乐歌手
	public static final String MUSIC_ARTIST = "t_artist";
	
	//音乐标题
	public static final String MUSIC_TITLE = "t_title";
	
	//音乐专辑
	public static final String MUSIC_ALBUM = "t_album";

	/** 音乐文件扫描标识符 **/
	public static final String MUSIC_HISCAN = "t_scan";
	
	/**
	 * Owner of a private row; queryByFoldersAndOwner compares it against the requested owner.
	 */
	public static final String MUSIC_OWNER = "t_owner";

	/**
	 * Integer flag: queryByFoldersAndOwner treats 0 as public and 1 as private to MUSIC_OWNER.
	 */
	public static final String MUSIC_PRI = "t_is_private";

	public static final String MUSIC_PRINAME = "t_private_name";
	
	/**
	 * Integer column, read back with getInt.
	 */
	public static final String MUSIC_HISTORY_TIME = "t_history_time";

	/** 音乐创建时间标识符 **/
	public static final String MUSIC_CREATE = "t_create_time";
	
	 /** 音乐播放时间标识符*/
	public static final String MUSIC_PLAY_TIME = "t_last_play_time";

	/**
	 * 创建音乐信息表
	 */
	private void createTable(SQLiteDatabase db) {
		// Columns are listed without MUSIC_ID; the DataColumn flag is false only for name and
		// path.
		List<DataColumn> columns = new ArrayList<DataColumn>();
		columns
				.add(new DataColumn(MUSIC_NAME, DataType.TEXT, null, false));

		columns.add(new DataColumn(MUSIC_FOLDER, DataType.TEXT, 	null, true));
			columns.add(new DataColumn(MUSIC_PATH, DataType.TEXT, null,
				false));
		columns.add(new DataColumn(MUSIC_SIZE, DataType.INTEGER, null,
				true));
		columns.add(new DataColumn(MUSIC_DURATION, DataType.INTEGER, null,
				true));
		columns.add(new DataColumn(MUSIC_SAMPLE_RATE, DataType.INTEGER, null,
				true));
		columns.add(new DataColumn(MUSIC_ARTIST, DataType.TEXT, null,
				true));
		columns.add(new DataColumn(MUSIC_TITLE, DataType.TEXT, null,
				true));
		columns.add(new DataColumn(MUSIC_ALBUM, DataType.TEXT, null, 
				true));
		columns.add(new DataColumn(MUSIC_HISCAN, DataType.TEXT, null,
				true));
		columns.add(new DataColumn(MUSIC_OWNER, DataType.TEXT, null,
				true));
		columns.add(new DataColumn(MUSIC_PRI, DataType.INTEGER, null,
				true));
		columns.add(new DataColumn(MUSIC_HISTORY_TIME, DataType.INTEGER, null,
				true));

		// insert always supplies its own formatted value here, so this default applies only to
		// rows written by other means.
		columns.add(new DataColumn(MUSIC_CREATE, DataType.TIMESTAMP,
				DataType.CURRENT_TIMESTAMP, true));
		columns.add(new DataColumn(MUSIC_PLAY_TIME, DataType.TIMESTAMP, null,
				true));
		columns.add(new DataColumn(MUSIC_PRINAME, DataType.TEXT, null,
				true));
		TableHelper.createTable(db, MUSIC_TABLE, columns);
	}
	


	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 更新音乐信息表中满足条件的行的指定列的值
	 */
	private boolean updateColumn(long id, String column, String value,
			String where) {
		// The row is picked solely by the where string; id is not consulted, and the value is
		// stored as a string.
		ContentValues values = new ContentValues();
		values.put(column, value);
		// With null whereArgs, where must be complete literal SQL; the result is true when at
		// least one row changed.
		int updated = db.update(MUSIC_TABLE, values, where, null);
		if (updated > 0)
			return true;
		return false;
	}

	/**
	 * A null where deletes every row in the table. Either way, false means zero rows were removed,
	 * so deleting a missing id reports false.
	 */
	private boolean deleteWhere(String where, String[] whereArgs) {
		int deleted;
		boolean result = true;
		if (where == null) {
			deleted = db.delete(MUSIC_TABLE, null, null);
			if (deleted <= 0) {
				result = false;
			}
		} else {
			deleted = db.delete(MUSIC_TABLE, where, whereArgs);
			if (deleted <= 0) {
				result = false;
			}
		}
		return result;
	}

	


	/**
	 * 插入数据
	 */
	public long insert(ThumbnailItem item) {
		// A null item returns -1 without touching the database.
		if (item == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(MUSIC_NAME, item.getName());
		values.put(MUSIC_FOLDER, item.getFolder());
		values.put(MUSIC_PATH, item.getPath());
		values.put(MUSIC_SIZE, item.getSize());
		// Duration and sample rate travel in the item's width and height fields; queryMusic reads
		// them back the same way.
		values.put(MUSIC_DURATION, item.getWidth());
		values.put(MUSIC_SAMPLE_RATE, item.getHeight());
		values.put(MUSIC_ARTIST, item.getThumbnailUrl());
		values.put(MUSIC_TITLE, item.getPosterUrl());
		values.put(MUSIC_ALBUM, item.getDescription());
		values.put(MUSIC_HISCAN, item.getScan());
		values.put(MUSIC_OWNER,item.getOwner());
		values.put(MUSIC_PRI,item.getIsPriv());
		values.put(MUSIC_PRINAME,item.getPriName());
		values.put(MUSIC_HISTORY_TIME, item.getHistoryTime());
		// Both dates use the millisecond pattern that queryMusic parses. In this fixed-width form,
		// text order equals time order, which the "desc" sort in queryByFoldersAndOwner depends
		// on.
		values.put(MUSIC_CREATE,
				StringUtils.formatDate(item.getCreateTime(),
						"yyyy-MM-dd HH:mm:ss.SSS"));
		values.put(MUSIC_PLAY_TIME,
				StringUtils.formatDate(item.getLastPlayTime(),
						"yyyy-MM-dd HH:mm:ss.SSS"));


		// The item's id is overwritten with whatever the operator's insert returns, including a
		// failure value.
		long id = db.insert(MUSIC_TABLE, null, values);
		item.setId(id);
		return id;
	}

	public boolean deleteById(long id) {
		// The id is passed as a bound argument, not concatenated into the SQL.
		return deleteWhere(MUSIC_ID + "=?", new String[] {String.valueOf(id) });
	}
	
	/***
	 * 更新音乐文件的某个属性。
	 */
	public boolean updateColumnById(long id, String column, String value)
	{
		// The id is a long, so the literal where clause holds only digits, e.g. "_id=42".
		return updateColumn(id, column, value, MUSIC_ID + "=" + id);
	}
	
	@Override
	public  void createDao(SQLiteDatabase db)
	{
		// Only table creation runs here; no rows are written.
		createTable( db);
	}
	
	/**
	 * Returns false for a null or empty list. True means no exception was thrown, not that every
	 * insert succeeded: insert's per-item ids are ignored, and null items simply yield -1.
	 */
	public boolean insertAll(List<ThumbnailItem> list){
		boolean inserted = false;
		if(list!=null && list.size() > 0){
			try {
				// All inserts share one transaction. If any throws, the finally block ends the
				// transaction without the success mark, so the batch rolls back and the outer
				// catch returns false.
				db.beginTransaction();
				try {
					for(ThumbnailItem item : list){
						insert(item);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				inserted = true;
			} catch (Exception e) {
				e.printStackTrace();
				inserted = false;
			}
		}
		
		return inserted;
		
	}


	/**
	 * 根据路径批量删除音乐数据
	 */
	public boolean deleteByPaths(List<String> pathes) {
		// Builds one literal IN list with escaped strings. For paths a.mp3 and b.mp3 the clause
		// becomes t_path IN ('a.mp3','b.mp3'). A null entry becomes the text 'null' through
		// String.valueOf.
		boolean result = true;

		// 判断传入参数是否合理
		if (pathes == null || pathes.size() < 1) {
			result = false;
		} else {
			StringBuilder sb = new StringBuilder(" IN (");
			Iterator<String> iter = pathes.iterator();
			while (iter.hasNext()) {
				String path = iter.next();
				sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(path))).append(",");
			}
			// Swaps the trailing comma for the closing parenthesis; the list has at least one
			// entry here, so a comma is always present.
			sb.replace(sb.length() - 1, sb.length(), ")");
			// Returns false when no row matched any path.
			result = deleteWhere(MUSIC_PATH + sb.toString(), null);
		}

		return result;
	}
	
	/**
	 * 根据音乐路径更新音乐数据的所属及私有相关字段
	 */
	public boolean updatePrivacyByPath(ThumbnailItem music) {
		// Changes owner, private flag and private name on every row with this path, then returns
		// true if any row matched. A null item returns false.
		boolean result = false;

		if (music == null) {
			result = false;
		} else {
			
			ContentValues values = new ContentValues();
			values.put(MUSIC_OWNER, music.getOwner());
			values.put(MUSIC_PRI, music.getIsPriv());
			values.put(MUSIC_PRINAME, music.getPriName());
			int ret = db.update(MUSIC_TABLE, values, MUSIC_PATH
					+ "=?", new String[] { String.valueOf(music.getPath()) });

			if (ret > 0) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	
	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);
	}
	
	/***
	 * 根据音乐路径查询音乐数据。
	 * @param path
	 */
	public ThumbnailItem findByPath(String  path)
	{
		// File checking is off, so a row is returned even if its file is gone. With several
		// matches the first row wins; with none the result is null.
		ThumbnailItem item = null;
		List<ThumbnailItem> musics = queryMusic(null, MUSIC_PATH + "=?",
				new String[] { path }, null, null, null, null, false);
		
		if(musics != null && musics.size() > 0)
			item = musics.get(0) ;
		
		return item ;
	}



	/**
	 * 查询指定文件夹下的公开音乐及指定用户的私有音乐列表
	 */
	public List<ThumbnailItem> queryByFoldersAndOwner(String[] folders,
			String owner) {
		// For folders {"/m/", "/n"} and owner "u" the selection is t_folder IN ('/m','/n') and
		// (t_is_private=0 or (t_is_private=1 and t_owner='u')). A null or empty folders array
		// drops the folder filter.
		StringBuilder sb = new StringBuilder();

		if (folders != null && folders.length != 0) {
			sb.append(MUSIC_FOLDER).append(" IN (");
			for(String foderPath : folders){
				int len = foderPath.length();
				// Only one trailing slash is removed, matching folders stored without a slash;
				// "/m//" would still end in "/".
				if (foderPath.endsWith("/")) {
					foderPath = foderPath.substring(0, len - 1);
				}
				sb.append(DatabaseUtils.sqlEscapeString(foderPath)).append(",");
			}
			sb.replace(sb.length() - 1, sb.length(), ")");
			sb.append(" and ");
		}

		sb.append("(");
		sb.append(MUSIC_PRI).append("=0");

		// With a null owner only public rows (flag 0) are returned.
		if (owner != null) {
			sb.append(" or (");
			sb.append(MUSIC_PRI).append("=1");
			sb.append(" and ");
			sb.append(MUSIC_OWNER).append("=").append(DatabaseUtils.sqlEscapeString(owner));
			sb.append(")");
		}

		sb.append(")");

		// Newest rows come first, and missing files are checked, which purges their rows.
		return queryMusic(null, sb.toString(), null, null, null,
				MUSIC_CREATE + " desc", null, true);
	}

	/**
	 * 文件的条件查询
	 */
	public List<ThumbnailItem> queryMusic(String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit, boolean isNeedVerifyFile) {

		// Returns an empty list, never null, when nothing matches or an exception is caught. In
		// that case the rows gathered so far are returned.
		List<ThumbnailItem> musics = new ArrayList<ThumbnailItem>();
		Cursor cursor = null;

		try {
			cursor = db.query(MUSIC_TABLE, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);

			if (cursor != null && cursor.moveToFirst()) {

				do {
					ThumbnailItem music = new ThumbnailItem();
					// Each column is looked up by name, so a narrower projection just leaves the
					// unselected item fields at their defaults.
					int indexId = cursor.getColumnIndex(MUSIC_ID);
					if (indexId != -1) {
						music.setId(cursor.getLong(indexId));
					}
					int indexName = cursor.getColumnIndex(MUSIC_NAME);
					if (indexName != -1) {
						music.setName(cursor.getString(indexName));
					}
					int indexFolder = cursor.getColumnIndex(MUSIC_FOLDER);
					if (indexFolder != -1) {
						String folder = cursor.getString(indexFolder);
						music.setFolder(folder);
					}
					int indexPath = cursor.getColumnIndex(MUSIC_PATH);
					if (indexPath != -1) {
						music.setPath(cursor.getString(indexPath));
					}
					int indexSize = cursor.getColumnIndex(MUSIC_SIZE);
					if (indexSize != -1) {
						music.setSize(cursor.getInt(indexSize));
					}
					
					int indexDuration = cursor.getColumnIndex(MUSIC_DURATION);
					if (indexDuration != -1) {
						music.setWidth(cursor.getInt(indexDuration));
					}
					
					int indexSampleRate = cursor.getColumnIndex(MUSIC_SAMPLE_RATE);
					if (indexSampleRate != -1) {
						music.setHeight(cursor.getInt(indexSampleRate));
					}

					int indexArtist = cursor.getColumnIndex(MUSIC_ARTIST);
					if (indexArtist != -1) {
						music.setThumbnailUrl(cursor.getString(indexArtist));
					}

					int indexTitle = cursor.getColumnIndex(MUSIC_TITLE);
					if (indexTitle != -1) {
						music.setPosterUrl(cursor.getString(indexTitle));
					}

					int indexAlbum = cursor.getColumnIndex(MUSIC_ALBUM);
					if (indexAlbum != -1) {
						music.setDescription(cursor.getString(indexAlbum));
					}

					int indexScan = cursor.getColumnIndex(MUSIC_HISCAN);
					if (indexScan != -1) {
						music.setScan(cursor.getInt(indexScan));
					}
					
					int indexPrivate = cursor.getColumnIndex(MUSIC_PRI);
					if (indexPrivate != -1) {
						music.setIsPriv(cursor.getInt(indexPrivate));
					}
					
					int indexOwner = cursor.getColumnIndex(MUSIC_OWNER);
					if (indexOwner != -1) {
						music.setOwner(cursor.getString(indexOwner));
					}
					
					int indexHisTime = cursor.getColumnIndex(MUSIC_HISTORY_TIME);
					if (indexHisTime != -1) {
						music.setHistoryTime(cursor.getInt(indexHisTime));
					}

					// The stored text is parsed with the same pattern insert wrote; a null cell is
					// handed to parseDate as is.
					int create = cursor.getColumnIndex(MUSIC_CREATE);
					if (-1 != create) {
						String dateStr = cursor.getString(create);
						Date f_date = StringUtils.parseDate(
								dateStr, "yyyy-MM-dd HH:mm:ss.SSS");
						music.setCreateTime(f_date);
					}
					
					int play = cursor.getColumnIndex(MUSIC_PLAY_TIME);
					if (-1 != play) {
						String dateStr = cursor.getString(play);
						Date f_date = StringUtils.parseDate(dateStr,
								"yyyy-MM-dd HH:mm:ss.SSS");
						music.setLastPlayTime(f_date);
					}

					int indexPriName = cursor.getColumnIndex(MUSIC_PRINAME);
					if (indexPriName != -1) {
						music.setPriName(cursor.getString(indexPriName));
					}
					
					// Rows with an empty path are always kept, since there is no file to check.
					// With checking off, every row is kept.
					if( StringUtils.isEmpty(music.getPath()) || !isNeedVerifyFile ){
						musics.add(music);
					}else{
						// A row whose file no longer exists is left out of the result and deleted
						// by id while the cursor is still open.
						File f_file = new File(music.getPath());
						if (f_file.exists()) {
							musics.add(music);
						} else {
							//删除数据库中对应的音乐数据
							deleteById(music.getId()) ;
						}
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after a caught exception.
			if (cursor != null) {
				cursor.close();
			}
		}

		return musics;
	}
	
	/**
	 * 根据音乐ID更新其相关的详细参数
	 * @param music
	 * @return 成功返回true false反之
	 */
	public boolean updateMediaInfo(ThumbnailItem music) 
	{
		// Only scan-derived fields (size, duration, sample rate, artist, title, album, scan) are
		// updated. Name, path, dates and privacy fields stay unchanged.
		boolean result = false;
		
		if(music != null){
			ContentValues values = new ContentValues();
			values.put(MUSIC_SIZE, music.getSize());
			values.put(MUSIC_DURATION, music.getWidth());
			values.put(MUSIC_SAMPLE_RATE, music.getHeight());
			values.put(MUSIC_ARTIST, music.getThumbnailUrl());
			values.put(MUSIC_TITLE, music.getPosterUrl());
			values.put(MUSIC_ALBUM, music.getDescription());
			values.put(MUSIC_HISCAN, music.getScan());
			
			// The row is matched by id in a literal where clause; true is returned only if at
			// least one row changed.
			int		temp	= db.update(MUSIC_TABLE, values, MUSIC_ID + "=" + music.getId(), null);
			
			//如果更新的数据大于0 表示更新成功
			if(temp > 0){
				result = true ;
			}
		}
		
		return result ;
	}
	
}
