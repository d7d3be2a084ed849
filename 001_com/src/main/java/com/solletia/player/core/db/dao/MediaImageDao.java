/*
 * Stores and reads image records in the T_MEDIA_IMAGE_INFO table through a DatabaseOperator,
 * mapping each row to a FolderItem and back. Writes go through insert, either alone or batched by
 * insertAll in one transaction, and through updates keyed by _id or t_path. Every delete ends in
 * deleteRows. Reads go through query, which can check each row's file on disk and remove rows and
 * thumbnails whose file is gone; findByPath and findVisibleByFolders build on it. createDao and
 * upgradeDao are the schema hooks, and an upgrade from versions 10 to 15 starts a background
 * rename of private files.
 */
package com.solletia.player.core.db.dao;

import static com.solletia.player.core.db.helper.DataColumn.DataType.CURRENT_TIMESTAMP;
import static com.solletia.player.core.db.helper.DataColumn.DataType.INTEGER;
import static com.solletia.player.core.db.helper.DataColumn.DataType.TEXT;
import static com.solletia.player.core.db.helper.DataColumn.DataType.TIMESTAMP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.FolderItem;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.utils.BackgroundTask;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;
import com.solletia.player.utils.executor.WorkerTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片信息表（T_MEDIA_IMAGE_INFO）的数据访问对象
 * 
 */
public class MediaImageDao implements IDatabaseDao {

	/**
	 * 数据库操作对象，通过DatabaseFactory的工厂方法获取
	 * 
	 */
	private DatabaseOperator dbOps;

	/**
	 * Leaves dbOps null, so only createDao and upgradeDao, which use the database passed to them,
	 * work on an instance built this way.
	 */
	public MediaImageDao() {

	}

	public MediaImageDao(Context context) {
		this.dbOps = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);

	}

	/**
	 * 按条件删除记录，selection为null时删除表中所有记录
	 * 
	 * @param selection
	 * @param args
	 * @return true, 至少删除了一条记录; false, 没有删除任何记录
	 */
	private boolean deleteRows(String selection, String[] args) {
		boolean deleted = false;
		// A null selection deletes every row and ignores args; the result is true only when the
		// operator reports a count above zero.
		if (selection == null) {
			if (dbOps.delete("T_MEDIA_IMAGE_INFO", null, null) > 0) {
				deleted = true;
			}
		} else if (dbOps.delete("T_MEDIA_IMAGE_INFO", selection, args) > 0) {
			deleted = true;
		}
		return deleted;
	}

	/**
	 * 插入一条图片记录，并把新记录的id写回folder
	 * 
	 * @param folder
	 * @return 新记录的id; folder为null时返回-1
	 */
	public long insert(FolderItem folder) {
		// A null folder returns -1 and writes nothing.
		long id = -1;
		if (folder == null) {
			return id;
		}
		ContentValues values = new ContentValues();
		// 设置图片属性
		values.put("t_name", folder.getName());
		values.put("t_path", folder.getPath());
		values.put("t_size", folder.getSize());
		values.put("t_folder", folder.getFolder());
		values.put("t_is_private", folder.getIsPriv());
		values.put("t_owner", folder.getOwner());
		values.put("t_private_name", folder.getPriName());
		// The t_thumb column is filled from getFolderName, and query reads it back with
		// setFolderName.
		values.put("t_thumb", folder.getFolderName());
		values.put("t_history_time", folder.getHistoryTime());
		// Both timestamps use the same millisecond pattern that query parses, so the two must
		// change together.
		values.put("t_create_time", StringUtils.formatDate(
				folder.getCreateTime(), "yyyy-MM-dd HH:mm:ss.SSS"));
		values.put("t_last_play_time", StringUtils.formatDate(
				folder.getLastPlayTime(), "yyyy-MM-dd HH:mm:ss.SSS"));

		// Whatever dbOps.insert returns is stored on the folder, including a failed result.
		id = dbOps.insert("T_MEDIA_IMAGE_INFO", null, values);
		folder.setId(id);
		return id;
	}

	/**
	 * Reads without the file check, so a row is returned even if its file is gone; with several
	 * rows on one path, the first in cursor order wins.
	 */
	public FolderItem findByPath(String path) {
		String selection = "t_path=?";
		String[] selectionArgs = new String[] {
				path
		};

		List<FolderItem> folders = query(null, selection, selectionArgs, null,
				null, null, null, false);
		if (folders != null && folders.size() > 0) {
			return folders.get(0);
		}
		return null;
	}

	/**
	 * 查询图片记录。needCheck为true时，只返回文件仍然存在的记录，
	 * 文件已不存在的记录及其缩略图会被删除。
	 * 
	 * @param queryCols
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @param needCheck
	 * @return
	 */

	public List<FolderItem> query(String[] queryCols, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit, boolean needCheck) {
		// Never null: an empty result gives an empty list, and an exception gives the items read
		// so far.
		List<FolderItem> folderList = new ArrayList<FolderItem>();
		Cursor c = null;
		FolderItem item = null;
		try {
			c = dbOps.query("T_MEDIA_IMAGE_INFO", queryCols, selection,
					selectionArgs, groupBy, having, orderBy, limit);

			if (c != null && c.moveToFirst()) {

				// Indexes are looked up once; queryCols must be null or include every column read
				// below.
				final int idIndex = c.getColumnIndex("_id");
				final int nameIndex = c.getColumnIndex("t_name");
				final int folderIndex = c
						.getColumnIndex("t_folder");
				final int pathIndex = c.getColumnIndex("t_path");
				final int sizeIndex = c.getColumnIndex("t_size");
				final int isPrivateIndex = c
						.getColumnIndex("t_is_private");
				final int ownerIndex = c
						.getColumnIndex("t_owner");
				final int historyIndex = c
						.getColumnIndex("t_history_time");
				final int creatTimeIndex = c
						.getColumnIndex("t_create_time");
				final int lastTimeIndex = c
						.getColumnIndex("t_last_play_time");
				final int priNameIndex = c
						.getColumnIndex("t_private_name");
				final int thumbIndex = c.getColumnIndex("t_thumb");
				do {
					item = new FolderItem();
					item.setId(c.getLong(idIndex));
					item.setName(c.getString(nameIndex));
					item.setFolder(c.getString(folderIndex));
					item.setPath(c.getString(pathIndex));
					item.setSize(c.getInt(sizeIndex));
					item.setIsPriv(c.getInt(isPrivateIndex));
					item.setOwner(c.getString(ownerIndex));
					item.setHistoryTime(c.getInt(historyIndex));
					item.setCreateTime(StringUtils.parseDate(c.getString(creatTimeIndex),
							"yyyy-MM-dd HH:mm:ss.SSS"));
					item.setLastPlayTime(StringUtils.parseDate(c.getString(lastTimeIndex),
							"yyyy-MM-dd HH:mm:ss.SSS"));
					item.setPriName(c.getString(priNameIndex));
					item.setFolderName(c.getString(thumbIndex));

					if (needCheck) {

						String path;
						// A public item is checked at t_path. A private one is checked at t_folder
						// plus "/" plus t_private_name, so folder "/sdcard/a" and private name
						// "x1" give "/sdcard/a/x1".
						if (item.getIsPriv() == 0) {
							path = item.getPath();
						} else {
							path = item.getFolder() + "/" + item.getPriName();
						}
						if (new File(path).exists()) {
							folderList.add(item);
						} else {
							// 数据库中存在不存在的记录，从数据库中删除
							deleteById(item.getId());
							Logger.info("MediaImageDao", "从DB中删除不存在的文件， " + path);
							// 删除不存在的文件的缩略图
							String thumbPath = ActivityLauncher.getThumbnailPath(item.getPath());
							File f = new File(thumbPath);
							if (f.exists()) {
								boolean deleted = f.delete();
								Logger.e("MediaImageDao", "删除不存在的缩略图 :" + deleted + " - "
										+ thumbPath);
							}
						}
					} else {
						folderList.add(item);
					}

				} while (c.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return folderList;
	}

	/**
	 * 根据id删除一条图片记录
	 * 
	 * @param id
	 * @return true, 删除成功
	 */
	public boolean deleteById(long id) {

		// The id is bound as a string argument; true only if a row was removed.
		String whereClause = "_id=?";
		String[] whereArgs = new String[] {
				String.valueOf(id)
		};
		return deleteRows(whereClause, whereArgs);
	}

	/**
	 * 根据id更新一条记录的某个字段
	 * 
	 * @param id
	 * @param key
	 * @param value
	 * @return true, 更新成功; false, 更新失败
	 */
	public boolean updateField(long id, String key, String value) {
		// The id is written straight into the clause, such as "_id=42".
		String whereClause = "_id=" + id;
		return updateWhere(id, key, value, whereClause);
	}

	public boolean updateWhere(long id, String key, String value,
			String whereClause) {
		// The id parameter is not read; only whereClause selects the rows, with no bound
		// arguments, and the value is always stored as a string.
		ContentValues values = new ContentValues();
		values.put(key, value);
		String[] whereArgs = null;
		return dbOps.update("T_MEDIA_IMAGE_INFO", values, whereClause, whereArgs) > 0;
	}

	/**
	 * 
	 * 建立数据库表
	 * 
	 */
	private void createTable(SQLiteDatabase db) {
		// _id is not listed here, yet query and deleteById rely on the table having it.
		// t_create_time takes CURRENT_TIMESTAMP as its default.
		final ArrayList<DataColumn> cols = new ArrayList<DataColumn>();
		cols.add(new DataColumn("t_name", TEXT, null, false));
		cols.add(new DataColumn("t_folder", TEXT, null, true));
		cols.add(new DataColumn("t_path", TEXT, null, false));
		cols.add(new DataColumn("t_size", INTEGER, null, false));
		cols.add(new DataColumn("t_owner", TEXT, null, true));
		cols.add(new DataColumn("t_is_private", INTEGER, null,
				true));
		cols.add(new DataColumn("t_history_time", INTEGER,
				null, true));
		cols.add(new DataColumn("t_create_time", TIMESTAMP,
				CURRENT_TIMESTAMP, true));
		cols.add(new DataColumn("t_last_play_time", TIMESTAMP,
				null, true));
		cols.add(new DataColumn("t_private_name", TEXT, null, true));
		cols.add(new DataColumn("t_thumb", TEXT, null, true));

		TableHelper.createTable(db, "T_MEDIA_IMAGE_INFO", cols);

	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * 
	 * 数据表升级
	 * 
	 */
	private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The range is inclusive, so old versions 10 through 15 trigger the restore, and
		// newVersion is not read. The work runs on a minimum-priority background task with its own
		// operator, so the upgrade call does not wait for the renames.
		if (oldVersion >= 10 && oldVersion <= 15) {
			// 在后台线程中恢复加密图片的文件名
			BackgroundTask task = new BackgroundTask(new WorkerTask() {
				@Override
				public void run() {
					try {
						BackgroundTask.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					restorePrivateFiles();
				}
			});
			task.setPriorityLevel(Thread.MIN_PRIORITY);
			task.start();
		}
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTables(db, oldVersion, newVersion);

	}

	/**
	 * 把加密的图片解锁：删除缩略图，恢复原文件名，然后清空图片表
	 * 
	 */
	static void restorePrivateFiles() {
		// For each row, deletes the t_thumb file, then renames t_folder/t_private_name back to
		// t_folder/t_name. For example, folder "/p", private name "k" and name "a.jpg" move "/p/k"
		// to "/p/a.jpg".
		Cursor cursor = null;
		try {
			String[] queryCols = new String[] {
					"t_name", "t_private_name", "t_folder", "t_thumb"
			};
			DatabaseOperator dbf = DatabaseFactory.getOperator(PlayerApplication.getAppContext(),
					MainSQLiteHelperFactory.class);

			cursor = dbf.query("T_MEDIA_IMAGE_INFO", queryCols, null, null, null,
					null, null, null);

			if (cursor != null && cursor.moveToFirst()) {

				final int oNameIndex = cursor.getColumnIndex("t_name");
				final int privNameIndex = cursor
						.getColumnIndex("t_private_name");
				final int folderIndex = cursor.getColumnIndex("t_folder");
				final int thumbIndex = cursor.getColumnIndex("t_thumb");

				do {
					String oName = cursor.getString(oNameIndex);
					String privName = cursor.getString(privNameIndex);
					String folder = cursor.getString(folderIndex);
					String thumb = cursor.getString(thumbIndex);

					// The thumbnail is removed before the validity check, so skipped rows lose
					// their thumbnail too.
					if (thumb != null) {
						File thumbFile = new File(thumb);
						if (thumbFile.exists()) {
							thumbFile.delete();
						}
					}

					// Inside do-while, continue jumps to the moveToNext condition, so the loop
					// still advances.
					if (privName == null || oName == null
							|| privName.equals("") || oName.equals("")
							|| privName.equals(oName)) {
						// 无效的文件记录，不进行处理
						continue;
					}
					String privPath = folder + "/" + privName;
					String oPath = folder + "/" + oName;
					File privFile = new File(privPath);
					if (privFile.exists()) {
						// The rename result is not checked; the row is dropped below either way.
						privFile.renameTo(new File(oPath));
						Logger.e("MediaImageDao", "恢复文件名: " + oName + " - privName:"
								+ privName);
					}
				} while (cursor.moveToNext());

				// Runs only when the cursor had at least one row, and then clears the whole table.
				dbf.delete("T_MEDIA_IMAGE_INFO", null, null);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 
	 * 在一个事务中插入所有数据
	 * 
	 * @param folders
	 * @return boolean
	 * 
	 */
	public boolean insertAll(List<FolderItem> folders) {
		// Returns false for a null or empty list.
		boolean result = false;

		if (folders != null && folders.size() > 0) {
			try {
				dbOps.beginTransaction();
				try {
					// A null element only makes insert return -1, so it does not abort the batch;
					// ids already written back to earlier items stay set even if the transaction
					// is rolled back.
					for (FolderItem folder : folders) {
						insert(folder);
					}
					// Reached only when every insert finished. Otherwise endTransaction in the
					// finally block closes the transaction without marking it successful, and the
					// catch returns false.
					dbOps.setTransactionSuccessful();
				} finally {
					dbOps.endTransaction();
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * 更新数据库中的图片加密信息
	 * 
	 * @param folder
	 * @return boolean
	 * 
	 */
	public boolean updatePrivateInfo(FolderItem folder) {
		if (folder == null) {
			return false;
		}

		// Only the privacy flag, private name and owner change; all other columns keep their
		// values.
		ContentValues values = new ContentValues();
		values.put("t_is_private", folder.getIsPriv());
		values.put("t_private_name", folder.getPriName());
		values.put("t_owner", folder.getOwner());

		// The path is inlined as an escaped literal; String.valueOf turns a null path into the
		// text "null".
		String whereClause = "t_path="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(folder.getPath()));
		int c = dbOps.update("T_MEDIA_IMAGE_INFO", values, whereClause, null);
		return c > 0;
	}

	/**
	 * 
	 * 根据文件路径列表删除
	 * 
	 * @param paths
	 * @return boolean
	 * 
	 */
	public boolean deleteByPaths(List<String> paths) {
		// Returns false for a null or empty list.
		if (paths == null || paths.size() < 1) {
			return false;
		}

		StringBuilder sbc = new StringBuilder(" IN (");
		for (String path : paths) {
			sbc.append(DatabaseUtils.sqlEscapeString(String.valueOf(path))).append(",");
		}
		// Swaps the trailing comma for ")": paths "/x" and "/y" give "t_path IN ('/x','/y')".
		sbc.replace(sbc.length() - 1, sbc.length(), ")");

		return deleteRows("t_path" + sbc.toString(), null);

	}

	/*
	 * 根据ids数组，以及owner生成sql查询条件
	 */
	public List<FolderItem> findVisibleByFolders(String[] ids, String owner) {
		// With ids "/a/" and "/b" and owner "u", the clause becomes "t_folder IN ('/a','/b') and
		// (t_is_private=0 or (t_is_private=1 and t_owner='u'))". A null owner keeps only public
		// rows, and null or empty ids drop the folder filter.
		StringBuilder sbc = new StringBuilder("");
		if (ids != null && ids.length != 0) {
			// ( 父目录 in (?) 并且
			sbc.append("t_folder").append(" IN (");
			for (String s : ids) {
				// 去掉末尾的"/"
				if (s.endsWith("/")) {
					s = s.substring(0, s.length() - 1);
				}
				sbc.append(DatabaseUtils.sqlEscapeString(s)).append(",");
			}
			sbc.replace(sbc.length() - 1, sbc.length(), ")");
			sbc.append(" and ");
		}

		//(（公开图片） 或者 （加密并且属于自己）)
		sbc.append("(");
		sbc.append("t_is_private").append("=0"); // 获取公开图片
		if (owner != null) {
			sbc.append(" or (");
			sbc.append("t_is_private").append("=1");
			sbc.append(" and ");
			sbc.append("t_owner").append("=")
					.append(DatabaseUtils.sqlEscapeString(owner)).append(")");
		}
		sbc.append(")");

		String where = sbc.toString();
		// Newest first by t_create_time, with the file check on, so this read can delete rows and
		// thumbnails.
		return query(null, where, null, null, null,
				"t_create_time desc", null, true);
	}
}
