/*
 * Reads every T_MEDIA_INFO row of one t_type from a caller-supplied database into MediaInfo
 * objects with name, path and type.
 */
package com.solletia.player.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 按类型查询媒体信息表（T_MEDIA_INFO）
 * 
 */
public class MediaInfoDao {

	public List<MediaInfo> queryByType(SQLiteDatabase db, int type) {
		Cursor cursor = null;
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		String[] queryCols = new String[] {
				"t_name", "t_path", "t_type"
		};
		try {

			// The type is bound as its decimal string.
			cursor = db.query("T_MEDIA_INFO", queryCols, "t_type=?",
					new String[] {
						"" + type
					}, null, null, null, null);


			if (cursor != null && cursor.moveToFirst()) {
				do {
					MediaInfo info = new MediaInfo();

					// Indexes are looked up on each row; a column that is missing from the result
					// leaves that field unset.
					int index = cursor
							.getColumnIndex("t_name");

					if (index != -1)
						info.setName(cursor.getString(index));

					index = cursor.getColumnIndex("t_path");

					if (index != -1)
						info.setPath(cursor.getString(index));

					index = cursor.getColumnIndex("t_type");

					if (index != -1)
						info.setType(cursor.getInt(index));

					list.add(info);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// 出错时返回已读取的记录
		} finally {
			// The cursor is closed on every path, and the list, possibly partial after an
			// exception, is never null.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
