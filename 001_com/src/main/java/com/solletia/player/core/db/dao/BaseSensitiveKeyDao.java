/*
 * Keeps a one-column table of encrypted keywords and checks input strings against it; each
 * subclass supplies the table name. isSensitive and querySensitiveKeys both run the SQL from
 * buildKeyQuery, which encrypts every input with AppConfig.CIPHER_KEY and matches it against each
 * stored key. writeKeys fills the table in batched inserts inside one transaction. Only the
 * Context constructor wires the shared database operator, while createDao and upgradeDao work on
 * the SQLiteDatabase they are handed.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.CipherUtils2;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 敏感资源关键字表
 */

public abstract class BaseSensitiveKeyDao implements IDatabaseDao {
	/**
	 * Set only by the Context constructor; the no-arg form leaves it null, so only createDao and
	 * upgradeDao can be used on such an instance.
	 */
	private DatabaseOperator database;

	/**
	 * Fixed at construction from getTableName and placed into every statement as written.
	 */
	private String tableName;

	/**
	 * Checked before each row in writeKeys; once it is true the loop ends and any half-built batch
	 * is not executed, while earlier batches still commit.
	 */
	private AtomicBoolean stopped = new AtomicBoolean(false);

	public BaseSensitiveKeyDao() {
		// Calls the subclass's getTableName while the subclass is still being constructed, so an
		// override must not depend on its own instance fields.
		initTableName();
	}

	public BaseSensitiveKeyDao(Context context) {
		initTableName();
		database = DatabaseFactory.getOperator(context, DatabaseHelperFactory.class);
	}

	/**
	 * Runs raw SQL and reports whether the cursor holds at least one row; a null cursor counts as
	 * no rows.
	 */
	private boolean queryExists(String sql) {
		Logger.info("SensitiveKeyDao", "queryExist begain: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		boolean result = false;
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		Logger.info("SensitiveKeyDao", "result:" + result);
		return result;
	}

	/**
	 * 构造查询
	 * @param keys
	 * @return
	 */
	private String buildKeyQuery(String... keys) {
		// For keys {"a","b"} this yields select key from T where 'E(a)' like '%'||key||'%' or
		// 'E(b)' like '%'||key||'%', where E is the encryption, so a row matches when its stored
		// value occurs inside an encrypted input.
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append("key");
		sql.append(" from ");
		sql.append(tableName);
		sql.append(" where ");
		for (String key : keys) {
			String enKey = CipherUtils2.encrypt(key, AppConfig.CIPHER_KEY);
			sql.append("'").append(enKey).append("' like '%'||");
			sql.append("key").append("||'%' or ");
		}
		// Strips the trailing " or " (four characters) left by the last key; callers must pass at
		// least one key, otherwise this would cut into " where ".
		sql.delete(sql.length() - 4, sql.length());
		return sql.toString();
	}

	private void initTableName() {
		tableName = getTableName();
		if (tableName == null) {
			throw new RuntimeException("must have table name");
		}
	}

	/**
	 * 子类重写
	 * @return
	 */
	public abstract String getTableName();

	protected void createTable(SQLiteDatabase db) {
		ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn("key", DataType.TEXT, null, false));
		TableHelper.createTable(db, tableName, columns);
	}

	/**
	 * 查询keys 敏感资源
	 * 
	 * @param keys
	 * @return true 敏感  false 正常
	 */
	public boolean isSensitive(String... keys) {
		// Null or empty input skips the query and reports not sensitive.
		boolean isSensitive = false;
		if (keys != null && keys.length > 0) {
			String sql = buildKeyQuery(keys);
			Logger.debug("SensitiveKeyDao", "isSensKey : " + sql);
			isSensitive = queryExists(sql);
		}
		return isSensitive;
	}

	public boolean isEmpty() {
		// A single row is enough to make the table non-empty.
		String sql = "select * from " + tableName;
		return !queryExists(sql);
	}

	/**
	 * Returns null when keys is null or empty or nothing matches; otherwise it returns one
	 * decrypted stored keyword per matching row, in cursor order.
	 */
	public String[] querySensitiveKeys(String... keys) {
		String[] keyStrs = null;
		if (keys != null && keys.length > 0) {
			String sql = buildKeyQuery(keys);
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The array is sized from the cursor count so each row gets exactly one slot.
				keyStrs = new String[cursor.getCount()];
				int index = 0;
				do {
					String enStr = cursor.getString(0);
					String deStr = CipherUtils2
							.decrypt(enStr, AppConfig.CIPHER_KEY);
					Logger.debug("SensitiveKeyDao", "querySensKeys enStr: "
							+ enStr + " deStr: " + deStr);
					keyStrs[index++] = deStr;
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return keyStrs;
	}

	public int deleteAll() {
		return database.delete(tableName, null, null);
	}

	/**
	 * 保存所有keys
	 * 
	 * @param keys
	 */
	public void writeKeys(String[] keys) {
		if (keys == null || keys.length < 1) {
			return;
		}
		StringBuilder sql = null;

		// With 120 keys, statements run at i = 49, 99 and 119 and insert 50, 50 and 20 rows;
		// because UNION drops duplicate rows, a key repeated within one batch is stored once.
		final int maxInsert = 50;// 最大插入数50条

		final int RES_COUNT = keys.length;

		Logger.info("SensitiveKeyDao", "writeSenKeys begain: " + keys.length);
		// One transaction covers all batches; if any execSQL throws, setTransactionSuccessful is
		// skipped and endTransaction in the finally rolls everything back.
		database.beginTransaction(); // 会操作大量数据,需要提交数据时间
		try {

		for (int i = 0; i < RES_COUNT && !stopped.get(); i++) {
			String enEncrypt = CipherUtils2.encrypt(keys[i],
					AppConfig.CIPHER_KEY);

			// Each batch starts as insert into T(key) select 'x' and grows with union select
			// clauses.
			if (i % maxInsert == 0) {// >>> 新建
				sql = new StringBuilder();
				sql.append("insert into ");
				sql.append(tableName);
				sql.append("(");
				sql.append("key");
				sql.append(")");
				sql.append(" select ");
				sql.append("\'");
				sql.append(enEncrypt);
				sql.append("\'");
			} else {// >>> 以union查询方式 追加插入
				sql.append(" union select ");
				sql.append("\'");
				sql.append(enEncrypt);
				sql.append("\'");
			}
			// Runs the batch when it reaches 50 rows or when the last key has been added.
			if (i % maxInsert == maxInsert - 1 || i == RES_COUNT - 1) {// 插入数据
				database.execSQL(sql.toString());
			}
		}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction(); // 操作大量数据结束--->合并结算
		}
		Logger.info("SensitiveKeyDao", "writeAcmeSites end");
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("SensitiveKeyDao", "upgradeDao oldVersion: " + oldVersion
				+ " newVersion: " + newVersion);
		// Databases older than version 4 lose their stored keys, because the table is dropped and
		// rebuilt empty.
		if (oldVersion < 4) {
			db.execSQL("drop table " + tableName);
			createTable(db);
		}
	}

}
