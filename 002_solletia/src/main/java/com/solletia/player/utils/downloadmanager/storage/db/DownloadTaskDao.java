package com.solletia.player.utils.downloadmanager.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.utils.db.IDatabaseDao;
import com.solletia.player.utils.downloadmanager.DownloadConfiguration;
import com.solletia.player.utils.downloadmanager.storage.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks of one table of download.db, one row a DownloadBean.
 */
public class DownloadTaskDao implements IDatabaseDao {

	private static final String COLUMNS = "(download_id TEXT PRIMARY KEY, file_name TEXT, folder TEXT, url TEXT, path TEXT,"
			+ " post_param TEXT, download_state INTEGER, filelen INTEGER, download_len INTEGER, owner TEXT,"
			+ " create_time INTEGER, retry_count INTEGER, read_timeout INTEGER, connection_timeout INTEGER,"
			+ " is_priv INTEGER, http_method TEXT, http_head TEXT)";

	private DownloadDatabaseHelper helper;
	private String table;

	/** For the database helper, which creates the tables. */
	public DownloadTaskDao() {
	}

	public DownloadTaskDao(Context context, String tableName) {
		helper = (DownloadDatabaseHelper) new DownloadDatabaseFactory().createSQLiteHelper(context);
		table = tableName;
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		for (String t : DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " " + COLUMNS);
		}
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldversion, int newversion) {
		createDao(db);
	}

	private ContentValues values(DownloadBean b) {
		ContentValues v = new ContentValues();
		v.put("download_id", b.downloadId);
		v.put("file_name", b.fileName);
		v.put("folder", b.folder);
		v.put("url", b.url);
		v.put("path", b.path);
		v.put("post_param", b.postParam);
		v.put("download_state", b.downloadState);
		v.put("filelen", b.filelen);
		v.put("download_len", b.downloadLen);
		v.put("owner", b.owner);
		v.put("create_time", b.createTime);
		v.put("retry_count", b.retryCount);
		v.put("read_timeout", b.readTimeout);
		v.put("connection_timeout", b.connectionTimeout);
		v.put("is_priv", b.isPriv);
		v.put("http_method", b.httpMethod);
		v.put("http_head", b.httpHead);
		return v;
	}

	private DownloadBean bean(Cursor c) {
		DownloadBean b = new DownloadBean();
		b.downloadId = c.getString(c.getColumnIndexOrThrow("download_id"));
		b.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
		b.folder = c.getString(c.getColumnIndexOrThrow("folder"));
		b.url = c.getString(c.getColumnIndexOrThrow("url"));
		b.path = c.getString(c.getColumnIndexOrThrow("path"));
		b.postParam = c.getString(c.getColumnIndexOrThrow("post_param"));
		b.downloadState = c.getInt(c.getColumnIndexOrThrow("download_state"));
		b.filelen = c.getInt(c.getColumnIndexOrThrow("filelen"));
		b.downloadLen = c.getInt(c.getColumnIndexOrThrow("download_len"));
		b.owner = c.getString(c.getColumnIndexOrThrow("owner"));
		b.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
		b.retryCount = c.getInt(c.getColumnIndexOrThrow("retry_count"));
		b.readTimeout = c.getInt(c.getColumnIndexOrThrow("read_timeout"));
		b.connectionTimeout = c.getInt(c.getColumnIndexOrThrow("connection_timeout"));
		b.isPriv = c.getInt(c.getColumnIndexOrThrow("is_priv"));
		b.httpMethod = c.getString(c.getColumnIndexOrThrow("http_method"));
		b.httpHead = c.getString(c.getColumnIndexOrThrow("http_head"));
		return b;
	}

	private synchronized List<DownloadBean> query(String where, String[] args) {
		List<DownloadBean> list = new ArrayList<DownloadBean>();
		Cursor c = helper.getReadableDatabase().query(table, null, where, args, null, null, "create_time");
		try {
			while (c.moveToNext()) {
				list.add(bean(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public List<DownloadBean> queryAll() {
		return query(null, null);
	}

	public List<DownloadBean> queryAll(String owner) {
		return query("owner=?", new String[] { owner });
	}

	public DownloadBean queryById(String downloadId) {
		List<DownloadBean> list = query("download_id=?", new String[] { downloadId });
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized boolean update(DownloadBean b) {
		return helper.getWritableDatabase().update(table, values(b), "download_id=?", new String[] { b.downloadId }) > 0;
	}

	/** The new row's id, or -1. */
	public synchronized long save(DownloadBean b) {
		if (b.createTime == 0) {
			b.createTime = System.currentTimeMillis();
		}
		return helper.getWritableDatabase().insert(table, null, values(b));
	}

	public synchronized boolean save(List<DownloadBean> beans) {
		boolean ok = true;
		for (DownloadBean b : beans) {
			ok &= save(b) != -1;
		}
		return ok;
	}

	public synchronized boolean delete(String downloadId) {
		return helper.getWritableDatabase().delete(table, "download_id=?", new String[] { downloadId }) > 0;
	}

	public synchronized boolean deleteAll() {
		helper.getWritableDatabase().delete(table, null, null);
		return true;
	}
}
