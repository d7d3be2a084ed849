/*
 * Stores web bookmarks in the bookmark table through the DBUtil given at construction, and turns
 * rows back into BookMark objects. Writes store the favicon as PNG bytes and stamp createTime as a
 * formatted string, which reads parse back into a Date with the same pattern. The duplicate check
 * reports which field clashed as a string resource id. The static favicon query lets a BookMark
 * reload a cleared bitmap by id.
 */
package com.solletia.player.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solletia.player.R;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.QvodTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookMarkManager {
	/**
	 * Projection used by getFavicIconFromDatabase, so only the favicon blob is fetched.
	 */
	private static String[] columns = {BookMark.BOOKMARK_FAVICON};
	
	private DBUtil mDBUtil;

	public BookMarkManager(DBUtil dbUtil) {
		mDBUtil = dbUtil;
	}
	
	/**
	 * Rows come back ordered by play count, highest first, and a null or empty cursor gives an
	 * empty list rather than null. A column is copied only when the cursor has it; otherwise the
	 * BookMark keeps its default.
	 */
	public List<BookMark> getBookMarkList() {
		List<BookMark> list = new ArrayList<BookMark>();

		Cursor c = mDBUtil.query(BookMark.TABLE_WEB_BOOKMARK, null, null, null,
			null, null,
			BookMark.BOOKMARK_PLAY_COUNT + " DESC", null);
		if (c != null) {
			boolean hasdata = c.moveToFirst();

			if (hasdata) {
				do {
					BookMark bookMark = new BookMark();

					int index = c.getColumnIndex(BookMark.ID);
					if (index != -1) {
						bookMark.setId(c.getLong(index));
					}
					
					index = c.getColumnIndex(BookMark.BOOKMARK_NAME);
					if (index != -1) {
						bookMark.setName(c.getString(index));
					}

					index = c.getColumnIndex(BookMark.BOOKMARK_SITE);
					if (index != -1) {
						bookMark.setSite(c.getString(index));
					}

					index = c.getColumnIndex(BookMark.BOOKMARK_FAVICON);
					if (index != -1) {
						byte[] in = c.getBlob(index);
						if (in != null && in.length > 0) {
							// List entries keep a 30 by 30 filtered copy of the icon, while
							// getFavicIconFromDatabase returns it at its stored size.
							bookMark.setFavicon(Bitmap.createScaledBitmap(
							    BitmapFactory.decodeByteArray(in, 0, in.length),
							    30, 30, true));
						}
					}

					index = c.getColumnIndex(BookMark.BOOKMARK_PLAY_COUNT);
					if (index != -1) {
						bookMark.setFrequency(c.getInt(index));
					}
					
					index = c.getColumnIndex(BookMark.CREATE_TIME);
                    if (index != -1) {
                        // This pattern must match the one addBookMark and updateBookMark use to
                        // write the column.
                        bookMark.setCreateDate(QvodTools.parseDate(
                            c.getString(index), "yyyy-MM-dd HH:mm:ss"));
                    }

					list.add(bookMark);
				} while (c.moveToNext());
			}

			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	
	/**
	 * Returns -1 for a null bookmark, otherwise whatever mDBUtil.insert returns. The bookmark's id
	 * and create date are not stored; the row gets the current time.
	 */
	public long addBookMark(BookMark bookmark, Bitmap favirateBitmap) {
		if (bookmark == null) {
			return -1;
		}

		ContentValues initialValues = new ContentValues();

		if (favirateBitmap != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			favirateBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			initialValues.put(BookMark.BOOKMARK_FAVICON, os.toByteArray());

			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		initialValues.put(BookMark.BOOKMARK_NAME, bookmark.getName());
		initialValues.put(BookMark.BOOKMARK_SITE, bookmark.getSite());
		initialValues.put(BookMark.BOOKMARK_PLAY_COUNT, bookmark.getFrequency());
		
		initialValues.put(BookMark.CREATE_TIME,
		    QvodTools.formatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		

		return mDBUtil.insert(BookMark.TABLE_WEB_BOOKMARK, null, initialValues);
	}

	/**
	 * Limits the update to the row whose _id equals id.
	 */
	public boolean updateBookMark(long id, String column, String value) {
		String condition = BookMark.ID + "=" + id;
		return updateBookMark(id, column, value, condition);
	}

	/**
	 * The id argument is not used here; the rows to change come from where alone. Returns true
	 * when at least one row changed.
	 */
	public boolean updateBookMark(long id, String column, String value,
	    String where) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(column, value);

		return (mDBUtil.update(BookMark.TABLE_WEB_BOOKMARK, contentValues,
		    where, null) > 0);
	}
	
	/**
	 * Matches the row by bookmark.getId(). A null bitmap keeps the stored favicon, while name,
	 * site and count are always overwritten and createTime is reset to now.
	 */
	public boolean updateBookMark(BookMark bookmark, Bitmap favirateBitmap) {
		if (bookmark == null) {
			return false;
		}

		ContentValues initialValues = new ContentValues();

		if (favirateBitmap != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			favirateBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			initialValues.put(BookMark.BOOKMARK_FAVICON, os.toByteArray());

			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		initialValues.put(BookMark.BOOKMARK_NAME, bookmark.getName());
		initialValues.put(BookMark.BOOKMARK_SITE, bookmark.getSite());
		initialValues.put(BookMark.BOOKMARK_PLAY_COUNT, bookmark.getFrequency());
		
		initialValues.put(BookMark.CREATE_TIME,
		    QvodTools.formatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		return mDBUtil.update(BookMark.TABLE_WEB_BOOKMARK, initialValues,
		    BookMark.ID + "=" + bookmark.getId(), null) > 0;
	}
	
	public boolean deleteBookMark(long id) {
		return mDBUtil.delete(BookMark.TABLE_WEB_BOOKMARK, BookMark.ID + "=" + id,
		    null) > 0;
	}
	
	public boolean deleteBookMark() {
		return false;
	}
	
	/**
	 * Returns -1 when bookMark is null or neither field clashes. Site is checked first, so a match
	 * on both site and name reports the site message.
	 */
	public int isBookmarkExist(BookMark bookMark) {
	    int errResId = -1;
	    if (bookMark != null) {
            if (getIsBookmarkExist(BookMark.BOOKMARK_SITE + "=?", 
                new String[]{ bookMark.getSite() })) { // 在站点地址中存在重复收藏
                errResId = R.string.add_bookmark_failure_site_exist;
            } else {
                if (getIsBookmarkExist(BookMark.BOOKMARK_NAME + "=?", 
                    new String[]{ bookMark.getName() })) { // 在站点名称中存在重复收藏
                errResId = R.string.add_bookmark_failure_name_exist;
                }
            }
        }
	    return errResId;
	}
	
	/**
	 * Fetches the matching rows only to count them.
	 */
	private boolean getIsBookmarkExist(String selection, String[] selectionArgs) {
		boolean result = false;

		Cursor c = mDBUtil.query(BookMark.TABLE_WEB_BOOKMARK, null, selection,
			selectionArgs, null, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				result = true;
			}

			c.close();
		}

		return result;
	}
	
	/**
	 * Static so a BookMark can reload its favicon with its own DBUtil. The id is bound as a string
	 * argument and the limit is 1. Returns null when there is no row or the blob is empty.
	 */
	public static Bitmap getFavicIconFromDatabase(long id, DBUtil dbUtil) {
		Bitmap bitmap = null;

		Cursor c = dbUtil.query(BookMark.TABLE_WEB_BOOKMARK, columns,
			BookMark.ID + "=?", new String[] { id + "" }, null, null, null,
			"1");

		if (c == null) {
			bitmap = null;
		} else {
			boolean hasdata = c.moveToFirst();

			if (hasdata) {
				int index = c.getColumnIndex(BookMark.BOOKMARK_FAVICON);

				if (index != -1) {
					byte[] in = c.getBlob(index);

					if (in != null && in.length > 0) {
						bitmap = BitmapFactory.decodeByteArray(in, 0, in.length);
					}
				}
			}

			if (c != null) {
				c.close();
			}
		}

		return bitmap;
	}
}
