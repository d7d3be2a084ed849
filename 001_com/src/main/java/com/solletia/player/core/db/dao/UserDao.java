/*
 * Stores saved login accounts in the T_USER table, one row per user name, and maps them to and
 * from SavedUser. Passwords of accounts with loginType 0 are encrypted with CipherUtils on every
 * write path (insert, update, setPassword) and decrypted on read in query, so stored and in-memory
 * forms differ for that type only. save chooses between update and insert by first checking
 * isUserExist. Single-field setters update by user name through dbOperator, which only the Context
 * constructor sets. One boolean column marks the active account, read back by findActiveUser.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.SavedUser;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.List;

public class UserDao implements IDatabaseDao {

	private static final String TABLE_NAME = "T_USER";

	private static final String COLUMN_AUTO_ACC = "t_auto_acc";
	private static final String COLUMN_AUTO_LOGIN = "t_auto_login";
	private static final String COLUMN_EMAIL = "t_email";
	private static final String COLUMN_NICK_NAME = "t_nick_name";
	private static final String COLUMN_PASSWORD = "t_password";
	private static final String COLUMN_QVOD_LEVEL = "t_qvod_level";
	private static final String COLUMN_QVOD_NEXT_LEVEL = "t_qvod_next_level";
	private static final String COLUMN_QVOD_SCORE = "t_qvod_score";
	private static final String COLUMN_SAVE_PWD = "t_save_pwd";
	private static final String COLUMN_SURPLUS_ACC = "t_surplus_acc";
	private static final String COLUMN_SURPLUS_CLOUD = "t_surplus_cloud";
	private static final String COLUMN_TOTAL_ACC = "t_total_acc";
	private static final String COLUMN_TOTAL_CLOUD = "t_total_cloud";
	private static final String COLUMN_USER_NAME = "t_user_name";
	private static final String COLUMN_VIP_LEVEL = "t_vip_level";
	private static final String COLUMN_ISACTIVE = "t_isActive";
	private static final String COLUMN_LOGIN_TYPE = "t_login_type";

	/**
	 * Used by all row methods; the no-argument constructor leaves it null, which is enough for the
	 * schema hooks that receive the database directly.
	 */
	private DatabaseOperator dbOperator;

	public UserDao() {

	}

	public UserDao(Context context) {
		dbOperator = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
	}

	@Override
	public void createDao(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeTable(db, oldVersion, newVersion);

	}

	private void createTable(SQLiteDatabase db) {

		ArrayList<DataColumn> columns;
		columns = new ArrayList<DataColumn>();

		columns.add(new DataColumn(COLUMN_AUTO_LOGIN, DataType.INTEGER, null, false));
		columns.add(new DataColumn(COLUMN_AUTO_ACC, DataType.INTEGER, null, false));
		columns.add(new DataColumn(COLUMN_EMAIL, DataType.TEXT, null, true));
		columns.add(new DataColumn(COLUMN_NICK_NAME, DataType.TEXT, null, true));
		columns.add(new DataColumn(COLUMN_PASSWORD, DataType.TEXT, null, true));
		columns.add(new DataColumn(COLUMN_QVOD_LEVEL, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_QVOD_NEXT_LEVEL, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_QVOD_SCORE, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_SAVE_PWD, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_SURPLUS_ACC, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_SURPLUS_CLOUD, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_TOTAL_ACC, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_TOTAL_CLOUD, DataType.INTEGER, 0, false));
		// The user name column is the lookup key for every update and find method below.
		columns.add(new DataColumn(COLUMN_USER_NAME, DataType.TEXT, 0, false,
				true));
		columns.add(new DataColumn(COLUMN_VIP_LEVEL, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_ISACTIVE, DataType.INTEGER, 0, false));
		columns.add(new DataColumn(COLUMN_LOGIN_TYPE, DataType.INTEGER, 0, false));

		TableHelper.createTable(db, TABLE_NAME, columns);

	}

	private void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

		AppLog.debug("SavedUserDao", "onUpGrade oldVer:" + oldVersion + " newVer:"
				+ newVersion);

		// The login type column is added only when the old version lies strictly between 10 and
		// 21. For example, 15 to 21 adds it, while 10 or 21 do not. A failure is logged and
		// swallowed so the upgrade goes on.
		if (oldVersion > 10 && oldVersion < 21) {
			try {

				TableHelper.addColumn(db, TABLE_NAME, COLUMN_LOGIN_TYPE,
						DataType.INTEGER);

			} catch (Exception e) {
				e.printStackTrace();
				AppLog.error("SavedUserDao", "onUpgrade exp:" + e.getMessage());
			}
		}
	}

	public long insert(SavedUser savedUser) {

		long rowId = -1;
		if (savedUser == null) {
			return rowId;
		}
		// The caller's object keeps the plain password; only the stored value is encrypted.
		String password = savedUser.password;
		// passwords of login type 0 are stored encrypted
		if (savedUser.loginType == 0) {
			password = CipherUtils.encrypt(password, AppConfig.CIPHER_KEY);
		}

		AppLog.debug("SavedUserDao", "insert isActivie:"
				+ savedUser.isActive);

		ContentValues values = new ContentValues();
		values.put(COLUMN_AUTO_LOGIN, savedUser.autoLogin ? 1 : 0);
		values.put(COLUMN_AUTO_ACC, savedUser.autoAcc ? 1 : 0);
		values.put(COLUMN_EMAIL, savedUser.email);
		values.put(COLUMN_NICK_NAME, savedUser.nickName);
		values.put(COLUMN_PASSWORD, password);
		values.put(COLUMN_QVOD_LEVEL, savedUser.qvodLevel);
		values.put(COLUMN_QVOD_NEXT_LEVEL, savedUser.qvodNextLevel);
		values.put(COLUMN_QVOD_SCORE, savedUser.qvodScore);
		values.put(COLUMN_SAVE_PWD, savedUser.savePwd ? 1 : 0);
		values.put(COLUMN_SURPLUS_ACC, savedUser.surplusAcc);
		values.put(COLUMN_SURPLUS_CLOUD, savedUser.surplusCloud);
		values.put(COLUMN_TOTAL_ACC, savedUser.totalAcc);
		values.put(COLUMN_TOTAL_CLOUD, savedUser.totalCloud);
		values.put(COLUMN_USER_NAME, savedUser.userName);
		values.put(COLUMN_VIP_LEVEL, savedUser.vipLevel);
		values.put(COLUMN_ISACTIVE, savedUser.isActive ? 1 : 0);
		values.put(COLUMN_LOGIN_TYPE, savedUser.loginType);

		rowId = dbOperator.insert(TABLE_NAME, null, values);

		AppLog.debug("SavedUserDao", "insert result:" + rowId);

		return rowId;

	}

	public SavedUser findActiveUser() {

		SavedUser savedUser = null;
		// Nothing here stops several rows from being active, since setUserActive changes only the
		// named row; this picks whichever comes first.
		List<SavedUser> list = query(null, COLUMN_ISACTIVE + "=1", null, null,
				null, null, null);

		if ((list != null) && (list.size() > 0)) {
			savedUser = list.get(0);
		}

		return savedUser;
	}

	/**
	 * Each column index is checked for -1, so a narrow projection in columns still works and
	 * leaves the missing fields at SavedUser defaults. Exceptions are printed and the rows
	 * gathered so far are returned. The cursor is closed in finally.
	 */
	public List<SavedUser> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {

		List<SavedUser> dataList = new ArrayList<SavedUser>();

		Cursor cursor = null;

		try {
			cursor = dbOperator.query(TABLE_NAME, columns, selection,
					selectionArgs, groupBy, having, orderBy, limit);
			if ((cursor != null) && (cursor.moveToFirst())) {

				SavedUser user;
				int columnIndex;
				do {
					user = new SavedUser();
					columnIndex = cursor.getColumnIndex(BaseColumns._ID);
					if (columnIndex != -1) {
						user.id = cursor.getLong(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_AUTO_ACC);
					if (columnIndex != -1) {
						user.autoAcc = (cursor.getInt(columnIndex) == 1);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_AUTO_LOGIN);
					AppLog.debug("SavedUserDao", "getUser autoLogin index:"
							+ columnIndex);

					if (columnIndex != -1) {
						user.autoLogin = (cursor.getInt(columnIndex) == 1);

						AppLog.debug("SavedUserDao", "autoLogin:" + user.autoLogin);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_EMAIL);
					if (columnIndex != -1) {
						user.email = cursor.getString(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_NICK_NAME);
					if (columnIndex != -1) {
						user.nickName = cursor.getString(columnIndex);
					}

					// The login type must be read before the password, because the decrypt check
					// below depends on it.
					columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_TYPE);
					if (columnIndex != -1) {
						user.loginType = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_USER_NAME);
					if (columnIndex != -1) {
						user.userName = cursor.getString(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_PASSWORD);
					if (columnIndex != -1) {

						user.password = cursor.getString(columnIndex);
						// Only loginType 0 passwords are decrypted, mirroring the encryption done
						// on write.
						if (user.loginType == 0) {
							user.password = CipherUtils.decrypt(user.password,
									AppConfig.CIPHER_KEY);
						}

						AppLog.debug("SavedUserDao",
								"get user:" + user.userName);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_QVOD_LEVEL);
					if (columnIndex != -1) {
						user.qvodLevel = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_QVOD_NEXT_LEVEL);
					if (columnIndex != -1) {
						user.qvodNextLevel = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_QVOD_SCORE);
					if (columnIndex != -1) {
						user.qvodScore = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_SAVE_PWD);
					if (columnIndex != -1) {
						user.savePwd = (cursor.getInt(columnIndex) == 1);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_SURPLUS_ACC);
					if (columnIndex != -1) {
						user.surplusAcc = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_SURPLUS_CLOUD);
					if (columnIndex != -1) {
						user.surplusCloud = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_TOTAL_ACC);
					if (columnIndex != -1) {
						user.totalAcc = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_TOTAL_CLOUD);
					if (columnIndex != -1) {
						user.totalCloud = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_VIP_LEVEL);
					if (columnIndex != -1) {
						user.vipLevel = cursor.getInt(columnIndex);
					}

					columnIndex = cursor.getColumnIndex(COLUMN_ISACTIVE);
					if (columnIndex != -1) {
						user.isActive = (cursor.getInt(columnIndex) == 1);
					}

					dataList.add(user);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dataList;
	}

	public boolean isUserExist(String userName) {
		boolean isExist = false;

		// The name is placed inline with each single quote doubled, so O'Neil becomes 'O''Neil' in
		// the SQL. A null name becomes the literal 'null'.
		List<SavedUser> list = query(
				null, COLUMN_USER_NAME + " = '" + String.valueOf(userName).replace("'", "''") + "'",
				null, null, null, null, null);
		if (list != null && list.size() > 0) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * The caller chooses which columns to change; this returns true when at least one row matched
	 * the name.
	 */
	public boolean updateByUserName(String userName, ContentValues values) {
		boolean ret = false;

		if (dbOperator.update(TABLE_NAME, values, COLUMN_USER_NAME + "='"
				+ String.valueOf(userName).replace("'", "''") + "'", null) > 0) {
			ret = true;
		}

		return ret;

	}

	public boolean setPassword(String userName, String password) {
		boolean ret = false;

		// The stored login type decides encryption. If no user matches, the password stays plain,
		// but the update then affects no rows and returns false.
		SavedUser savedUser = findByUserName(userName);
		if (savedUser != null && savedUser.loginType == 0) {
			password = CipherUtils.encrypt(password, AppConfig.CIPHER_KEY);
		}

		ContentValues values = new ContentValues();
		values.put(COLUMN_PASSWORD, password);

		if (dbOperator.update(TABLE_NAME, values, COLUMN_USER_NAME + "='"
				+ String.valueOf(userName).replace("'", "''") + "'", null) > 0) {
			ret = true;
		}

		AppLog.debug("SavedUserDao", "setPassword userName:" + userName
				+ " ret:" + ret);

		return ret;

	}

	/**
	 * column is used as given, so it must name a real T_USER column; true is stored as 1 and false
	 * as 0.
	 */
	public boolean setFlag(String userName, String column, boolean value) {
		boolean ret = false;

		ContentValues values = new ContentValues();
		values.put(column, value == true ? 1 : 0);

		if (dbOperator.update(TABLE_NAME, values, COLUMN_USER_NAME + "='"
				+ String.valueOf(userName).replace("'", "''") + "'", null) > 0) {
			ret = true;
		}

		return ret;

	}

	public boolean setUserActive(String userName, boolean active) {
		boolean ret = false;

		AppLog.debug("SavedUserDao", "setUserActive userName:" + userName
				+ " active:" + active);

		ContentValues values = new ContentValues();
		values.put(COLUMN_ISACTIVE, active ? 1 : 0);
		// Only the named row changes; other rows keep their active flag.
		if (dbOperator.update(TABLE_NAME, values, COLUMN_USER_NAME + "='"
				+ String.valueOf(userName).replace("'", "''") + "'", null) > 0) {
			ret = true;
		}

		AppLog.debug("SavedUserDao", "setUserActive ret:" + ret);

		return ret;

	}

	public SavedUser findByUserName(String userName) {

		SavedUser savedUser = null;
		// Unlike the quoted-literal methods, this binds the name as an argument.
		List<SavedUser> list = query(null, COLUMN_USER_NAME + "=?",
				new String[] { String.valueOf(userName) }, null, null, null, null);
		if ((list != null) && (list.size() > 0)) {
			savedUser = list.get(0);
			AppLog.debug("SavedUserDao", "getUserByUserName userName:" + userName
					+ " user:" + savedUser);
		}

		return savedUser;

	}

	public List<SavedUser> findAll() {

		// Passing all nulls selects every row with every column.
		return query(null, null, null, null, null, null, null);

	}

	/**
	 * The existence check and the write are two separate statements, so the name decides between
	 * update and insert. A null user is ignored.
	 */
	public void save(SavedUser savedUser) {
		if (savedUser != null) {
			if (isUserExist(savedUser.userName)) {
				AppLog.debug("SavedUserDao", "updateUser u:" + savedUser.userName
						+ " isActive:" + savedUser.isActive);
				update(savedUser);
			} else {
				AppLog.debug("SavedUserDao", "insert u:" + savedUser.userName
						+ " isActive:" + savedUser.isActive);
				insert(savedUser);
			}
		}
	}

	/**
	 * Rewrites every column of the row matching the user name, including the name itself with the
	 * same value. The password is re-encrypted for loginType 0, so it expects a plain password
	 * like the one query returns.
	 */
	public boolean update(SavedUser savedUser) {
		boolean ret = false;
		if (savedUser != null) {
			String password = savedUser.password;
			if (savedUser.loginType == 0) {
				password = CipherUtils.encrypt(password, AppConfig.CIPHER_KEY);
			}

			AppLog.debug("SavedUserDao", "updateUser userName:" + savedUser.userName);

			ContentValues values = new ContentValues();
			values.put(COLUMN_AUTO_LOGIN, savedUser.autoLogin ? 1 : 0);
			values.put(COLUMN_AUTO_ACC, savedUser.autoAcc ? 1 : 0);
			values.put(COLUMN_EMAIL, savedUser.email);
			values.put(COLUMN_NICK_NAME, savedUser.nickName);
			values.put(COLUMN_PASSWORD, password);
			values.put(COLUMN_QVOD_LEVEL, savedUser.qvodLevel);
			values.put(COLUMN_QVOD_NEXT_LEVEL, savedUser.qvodNextLevel);
			values.put(COLUMN_QVOD_SCORE, savedUser.qvodScore);
			values.put(COLUMN_SAVE_PWD, savedUser.savePwd ? 1 : 0);
			values.put(COLUMN_SURPLUS_ACC, savedUser.surplusAcc);
			values.put(COLUMN_SURPLUS_CLOUD, savedUser.surplusCloud);
			values.put(COLUMN_TOTAL_ACC, savedUser.totalAcc);
			values.put(COLUMN_TOTAL_CLOUD, savedUser.totalCloud);
			values.put(COLUMN_USER_NAME, savedUser.userName);
			values.put(COLUMN_VIP_LEVEL, savedUser.vipLevel);
			values.put(COLUMN_ISACTIVE, savedUser.isActive ? 1 : 0);
			values.put(COLUMN_LOGIN_TYPE, savedUser.loginType);

			long affectedRow = dbOperator.update(TABLE_NAME, values,
					COLUMN_USER_NAME + "=?", new String[] { String.valueOf(savedUser.userName) });

			if (affectedRow > 0) {
				ret = true;
			}

			AppLog.debug("SavedUserDao", "update ret:" + ret);
		}

		return ret;
	}
}
