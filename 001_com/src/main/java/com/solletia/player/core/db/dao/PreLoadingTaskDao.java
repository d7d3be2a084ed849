/*
 * Stores preload tasks in TABLE_PRE_LOAD_TASK. insertTask copies a task's fields into
 * ContentValues and stamps create_time as formatted text. loadTasks reads rows back newest first
 * and parses that same text into a date, so both methods must share the pattern. updateByHash
 * changes rows by hash, existsByColumn checks for a match and deleteByHashes removes rows in bulk.
 * Upgrades add savePath when crossing version 11 and reference_title when crossing version 17,
 * which gives older tables the columns a new table gets in createTable.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.PreLoadingTask;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreLoadingTaskDao implements IDatabaseDao {

	/**
	 * Set only by the Context constructor. The query and write methods need it, while createDao
	 * and upgradeDao work on the database they are handed.
	 */
	private DatabaseOperator dbHelper;

	public PreLoadingTaskDao() {

	}

	public PreLoadingTaskDao(Context context) {
		dbHelper = DatabaseFactory.getDatabase(context, MainSQLiteHelperFactory.class);
	}

	/**
	 * A new table already has savePath and reference_title, the two columns that upgradeTable adds
	 * to older tables.
	 */
	private void createTable(SQLiteDatabase database) {
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		// 创建文件本地路径 path, 字符型
		columns.add(new DataColumn("path",
				DataColumn.DataType.TEXT, null, false));

		// 属性 property, int
		columns.add(new DataColumn("property",
				DataColumn.DataType.INTEGER, null, false));

		// 播放路径 owner, 字符型
		columns.add(new DataColumn("owner",
				DataColumn.DataType.TEXT, null, true));
		// 视频名 name, 字符型
		columns.add(new DataColumn("name",
				DataColumn.DataType.TEXT, null, false));
		// 种子文件 的hash, 字符型
		columns.add(new DataColumn("hash",
				DataColumn.DataType.TEXT, null, false));
		// 种子文件 的大小, 字符型
		columns.add(new DataColumn("size",
				DataColumn.DataType.TEXT, null, false));
		// 种子文件 的宽度
		columns.add(new DataColumn("width",
				DataColumn.DataType.INTEGER, null, true));
		// 种子文件 的高度
		columns.add(new DataColumn("height",
				DataColumn.DataType.INTEGER, null, true));
		// 种子文件 的比特率
		columns.add(new DataColumn("rate",
				DataColumn.DataType.INTEGER, null, true));
		// 种子文件 类型
		columns.add(new DataColumn("type",
				DataColumn.DataType.INTEGER, null, true));
		// 种子文件 时长
		columns.add(new DataColumn("duration",
				DataColumn.DataType.INTEGER, null, true));

		// 种子文件 服务器id
		columns.add(new DataColumn("server_id",
				DataColumn.DataType.INTEGER, null, true));
		// 是否有种子文件
		columns.add(new DataColumn("has_detail",
				DataColumn.DataType.INTEGER, null, true));
		// 来源
		columns.add(new DataColumn("source",
				DataColumn.DataType.INTEGER, null, true));

		columns.add(new DataColumn("reference_url",
				DataColumn.DataType.TEXT, null, true));

		columns.add(new DataColumn("savePath",
				DataColumn.DataType.TEXT, null, true));
		// 创建文件的时间 请使用 yyyy-MM-dd HH:mm:ss.SSS 格式存储
		columns.add(new DataColumn("create_time",
				DataColumn.DataType.TIMESTAMP,
				DataColumn.DataType.CURRENT_TIMESTAMP, true));
		columns.add(new DataColumn("reference_title",
                DataColumn.DataType.TEXT, null, true));

		TableHelper.createTable(database, "TABLE_PRE_LOAD_TASK",
				columns);
	}

	private void upgradeTable(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Each block runs only when the upgrade crosses its version. For example, 10 to 17 adds
		// both columns, 11 to 17 adds only reference_title, and 17 to 18 adds neither.
		if (oldVersion < 11 && newVersion >= 11) {
			StringBuilder sql = new StringBuilder();
			sql.append("alter table ").append(
					"TABLE_PRE_LOAD_TASK");
			sql.append(" add ").append("savePath").append(' ')
					.append(DataColumn.DataType.TEXT);
			database.execSQL(sql.toString());
		}
		
		if(oldVersion < 17 && newVersion >= 17) {
			StringBuilder sql = new StringBuilder();
            sql.append("alter table ").append(
                    "TABLE_PRE_LOAD_TASK");
            sql.append(" add ").append("reference_title").append(' ')
                    .append(DataColumn.DataType.TEXT);
            database.execSQL(sql.toString());
		}
	}

	/**
	 * Rows with property 2 are included in both branches. A non-null path also brings in rows
	 * whose owner equals it, with quotes doubled before pasting. Sorting create_time descending
	 * puts the newest first, because the stored yyyy-MM-dd HH:mm:ss.SSS text orders the same way
	 * as the times it holds.
	 */
	private String buildLoadSql(String path) {
		String property = String.valueOf(2);
		StringBuilder condition = new StringBuilder();
		if (path == null) {
			condition.append("SELECT * FROM ")
					.append("TABLE_PRE_LOAD_TASK")
					.append(" WHERE ").append("property")
					.append("=").append(property)
					.append(" ORDER BY ").append("create_time")
					.append(" DESC;");
		} else {
			condition.append("SELECT * FROM ")
					.append("TABLE_PRE_LOAD_TASK")
					.append(" WHERE ").append("property")
					.append("=").append(property).append(" OR ")
					.append("owner").append("='").append(path.replace("'", "''"))
					.append("'").append(" ORDER BY ")
					.append("create_time").append(" DESC;");
		}
		return condition.toString();
	}

	public long insertTask(PreLoadingTask task) {

		// A null task gives -1 without touching the database. An insert that throws is swallowed
		// and also leaves -1.
		if (task == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("name", task.name);
		values.put("path", task.path);
		values.put("hash", task.hash);
		values.put("size", task.size);
		values.put("owner", task.owner);
		values.put("width", task.width);
		values.put("height", task.height);
		values.put("rate", task.rate);
		values.put("duration", task.duration);
		values.put("source", task.source);
		values.put("has_detail", task.hasDetail ? 1 : 0);
		values.put("reference_url", task.referenceUrl);
		values.put("reference_title", task.referenceTitle);
		values.put("property", task.property);
		values.put("savePath", task.savePath);
		// Uses the pattern that loadTasks parses with. Zero-padded fields in this order make the
		// stored text sort by time.
		String date = StringUtils.formatDate(new Date(), 
				"yyyy-MM-dd HH:mm:ss.SSS");
		values.put("create_time", date);
		long result = -1;
		try {
			result = dbHelper.insert("TABLE_PRE_LOAD_TASK",
					null, values);
			Logger.info("PreloadingTaskDao", "result: " + result);
		} catch (Exception e) {
			
		}
		return result;
	}

	/**
	 * 加载创建视频任务。
	 */
	public List<PreLoadingTask> loadTasks(String path) {
		Logger.info("PreloadingTaskDao", "loadPreLoadingTask:");
		String sql = buildLoadSql(path);
		Cursor cursor = null;
		List<PreLoadingTask> tasks = new ArrayList<PreLoadingTask>();
		PreLoadingTask task = null;
		try {
			// Reading runs inside try, so an exception stops the loop and is logged, and the tasks
			// built so far are still returned. finally closes the cursor on every path.
			cursor = dbHelper.rawQuery(sql, null);
			Logger.info("PreloadingTaskDao", "load sql: " + sql + " count: "
					+ cursor.getCount());
			if (cursor != null && cursor.moveToFirst()) {

				// Column indexes are looked up once and then reused for every row in the loop.
				int idId = cursor.getColumnIndex("_id");
				int createTimeId = cursor
						.getColumnIndex("create_time");
				int durationId = cursor
						.getColumnIndex("duration");
				int hasDetailId = cursor
						.getColumnIndex("has_detail");
				int hashId = cursor.getColumnIndex("hash");
				int nameId = cursor.getColumnIndex("name");
				int ownerId = cursor.getColumnIndex("owner");
				int propertyId = cursor
						.getColumnIndex("property");
				int pathId = cursor.getColumnIndex("path");
				int rateId = cursor.getColumnIndex("rate");
				int referenceId = cursor
						.getColumnIndex("reference_url");
				int referenceTitleId = cursor
                        .getColumnIndex("reference_title");
				int sizeId = cursor.getColumnIndex("size");
				int widthId = cursor.getColumnIndex("width");
				int heightId = cursor.getColumnIndex("height");
				int sourceId = cursor.getColumnIndex("source");
				int savePathId = cursor.getColumnIndex("savePath");
				do {
					task = new PreLoadingTask();
					task.id = cursor.getLong(idId);
					task.name = cursor.getString(nameId);
					task.path = cursor.getString(pathId);
					task.hash = cursor.getString(hashId);
					task.owner = cursor.getString(ownerId);
					task.property = cursor.getInt(propertyId);
					task.size = cursor.getLong(sizeId);
					task.referenceUrl = cursor.getString(referenceId);
					task.referenceTitle = cursor.getString(referenceTitleId);
					task.width = cursor.getInt(widthId);
					task.height = cursor.getInt(heightId);
					task.rate = cursor.getInt(rateId);
					task.duration = cursor.getInt(durationId);
					task.source = cursor.getInt(sourceId);
					// Only a stored 1 reads back as true, matching the 1 or 0 that insertTask
					// writes.
					task.hasDetail = cursor.getInt(hasDetailId) == 1;
					String createDate = cursor.getString(createTimeId);
					// The stored text must keep the form that insertTask writes, or the parse
					// cannot read it.
					task.createDate = StringUtils.parseDate(createDate,
							"yyyy-MM-dd HH:mm:ss.SSS");
					task.savePath = cursor.getString(savePathId);
					tasks.add(task);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.debug("PreloadingTaskDao", "load Exception: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.info("PreloadingTaskDao", "loadPreLoadingTaskEnd:");
		return tasks;
	}

	/**
	 * All inserts share one transaction. insertTask catches its own insert errors, so a failing
	 * row is skipped while the rest are still committed, and no per-row result is reported.
	 */
	public void insertTasks(List<PreLoadingTask> list) {
		if (list == null || list.size() < 1) {
			// 先初步判断参数是否合法
			return;
		}

		dbHelper.beginTransaction();
		for (PreLoadingTask t : list) {
			insertTask(t);
		}
		dbHelper.setTransactionSuccessful();
		dbHelper.endTransaction();
	}

	/**
	 * Returns false only for a missing hash or values, or when update throws. An update that
	 * matches no rows gives 0 and still returns true.
	 */
	public boolean updateByHash(String hash, ContentValues values) {
		if (hash == null || hash.length() < 1 || values == null) {
			return false;
		}
		StringBuilder whereCondition = new StringBuilder();
		whereCondition.append("hash=?");
		int result = -1;
		try {
			result = dbHelper.update("TABLE_PRE_LOAD_TASK", values,
					whereCondition.toString(), new String[] { hash });
		} catch (Exception e) {
		}
		return result != -1;
	}

	/**
	 * value has its quotes doubled before pasting, while column goes into the statement as given.
	 * The result is true as soon as one matching row is found; a null argument or a query that
	 * throws gives false.
	 */
	public boolean existsByColumn(String column, String value) {
		if (column == null || value == null) {
			return false;
		}
		Cursor cursor = null;
		StringBuilder condition = new StringBuilder();
		condition.append("SELECT * FROM ").append("TABLE_PRE_LOAD_TASK").append(" WHERE ");
		condition.append(column).append("=").append("'" + value.replace("'", "''") + "';");
		boolean isExisted = false;
		try {
			cursor = dbHelper.rawQuery(condition.toString(), null);
			if (cursor != null && cursor.moveToNext()) {
				isExisted = true;
			}
		} catch (Exception e) {
			Logger.debug("PreloadingTaskDao", "Exception: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.info("PreloadingTaskDao", column + " exist:" + isExisted);
		return isExisted;
	}

	/**
	 * Returns true only when at least one row was deleted. An empty array, or a delete that throws
	 * and leaves -1, gives false.
	 */
	public boolean deleteByHashes(String[] hashs) {
		if (hashs == null || hashs.length < 1) {
			return false;
		}
		// One placeholder is added per hash, and then the trailing comma is swapped for a closing
		// bracket. For example, three hashes give hash IN (?,?,?), bound to the array itself.
		StringBuilder where = new StringBuilder();
		where.append("hash").append(" IN (");
		for (int i = 0; i < hashs.length; i++) {
			where.append("?").append(",");
		}
		where.replace(where.length() - 1, where.length(), ")");
		int result = -1;
		try {
			result = dbHelper.delete("TABLE_PRE_LOAD_TASK",
					where.toString(), hashs);
		} catch (Exception e) {
			Logger.debug("PreloadingTaskDao", "del Exception: " + e.toString());
		}
		Logger.info("PreloadingTaskDao", "delete rows: " + result);
		return result > 0;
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
