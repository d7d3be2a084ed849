/*
 * Reads and writes media rows in the MediaInfo table through a shared DBUtil, turning MediaInfo
 * objects into ContentValues on the way in and Cursor rows back into MediaInfo objects on the way
 * out. The load and list methods funnel into the eight-argument getList, which maps whichever
 * columns were selected and, when asked, drops and deletes rows whose file no longer exists on the
 * SD card. getFolder groups rows by folder, getHistory joins the history table to media rows by
 * path, and the two static helpers decode the stored JPEG picture that update(MediaInfo, Bitmap)
 * writes. Callers that want a batch of writes grouped call beginTransaction first and
 * endTransaction last.
 */
package com.solletia.player.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.solletia.player.HistoryMediaInfo;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.FileUtility;
import com.solletia.player.util.QvodTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaInfoDao {

    public final static String TAG = "MediaInfoDao";

    // columns used when loading the stored picture of a media item
    private static String[] columns = {
        "t_pic",
    };

    /**
     * Shared handle used by every instance method; the update methods check it for null and return
     * false, while the other methods call it directly.
     */
    private DBUtil dBUtil;

    public MediaInfoDao(DBUtil dBUtil) {
        this.dBUtil = dBUtil;
    }

    /**
     * Starts a transaction on the shared DBUtil; pair it with endTransaction so the writes in
     * between are grouped.
     */
    public void beginTransaction() {
        dBUtil.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it, so whatever was written since
     * beginTransaction is committed; this method has no path that ends it as failed.
     */
    public void endTransaction() {
        dBUtil.setTransactionSuccessful();
        dBUtil.endTransaction();
    }

    /**
     * Inserts a new row built from the object and returns what DBUtil.insert returns. No picture
     * is written here, so t_pic stays unset until update(MediaInfo, Bitmap) supplies one, and any
     * id already on the object is not used.
     */
    public long save(MediaInfo mediaInfo) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("t_name", mediaInfo.getName());
        initialValues.put("t_path", mediaInfo.getPath());
        initialValues.put("t_size", mediaInfo.getSize());
        initialValues.put("t_size_value", mediaInfo.getSizeValue());
        initialValues.put("t_file_create_time", mediaInfo.getFileCreateTime());

        initialValues.put("t_width", mediaInfo.getWidth());
        initialValues.put("t_height", mediaInfo.getHeight());
        initialValues.put("t_duration", mediaInfo.getDuration());
        initialValues.put("t_played_duration", mediaInfo.getPlayedDuration());

        initialValues.put("t_bitrate", mediaInfo.getBitrate());
        initialValues.put("t_acodetype", mediaInfo.getAcodetype());
        initialValues.put("t_vcodetype", mediaInfo.getVcodetype());
        initialValues.put("t_samplerate", mediaInfo.getSamplerate());

        initialValues.put("t_artist", mediaInfo.getArtist());
        initialValues.put("t_title", mediaInfo.getTitle());
        initialValues.put("t_album", mediaInfo.getAlbum());
        initialValues.put("t_folder", mediaInfo.getFolder());

        // The creation stamp is the current time, not the object's own create date, so saving a
        // loaded object records when it was inserted.
        initialValues.put("t_create_date",
                QvodTools.formatString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // Dates use the same pattern that getList and getHistory parse back with
        // QvodTools.parseDate, so changing it here means changing it there too.
        initialValues.put("t_latest_play_date",
                QvodTools.formatString(mediaInfo.getLatestPlayDate(), "yyyy-MM-dd HH:mm:ss"));

        initialValues.put("t_type", mediaInfo.getType());
        initialValues.put("t_scan", mediaInfo.getScan());

        initialValues.put("t_is_played", mediaInfo.getIsPlayed());

        return dBUtil.insert(MediaInfo.DATABASE_TABLE, null, initialValues);
    }

    /**
     * Rewrites every mapped column of the row whose _id matches, leaving the stored picture
     * untouched.
     */
    public boolean update(MediaInfo mediaInfo) {
        return update(mediaInfo, null);
    }

    /**
     * Overwrites all mapped columns of the row with the object's _id and, when a bitmap is given,
     * replaces t_pic. Returns true only when at least one row changed, so an id with no row, or a
     * null dBUtil, gives false.
     */
    public boolean update(MediaInfo mediaInfo, Bitmap bitmap) {
        ContentValues initialValues = new ContentValues();

        // The picture is stored as a JPEG at quality 100, and the static getters decode these
        // bytes. With a null bitmap t_pic is left out of the values, so the existing picture is
        // kept.
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            initialValues.put("t_pic", os.toByteArray());
            // Closing a ByteArrayOutputStream has no effect on its contents, so the array already
            // taken stays valid.
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        initialValues.put("t_name", mediaInfo.getName());
        initialValues.put("t_path", mediaInfo.getPath());
        initialValues.put("t_size", mediaInfo.getSize());
        initialValues.put("t_size_value", mediaInfo.getSizeValue());
        initialValues.put("t_file_create_time", mediaInfo.getFileCreateTime());
        
        initialValues.put("t_width", mediaInfo.getWidth());
        initialValues.put("t_height", mediaInfo.getHeight());
        initialValues.put("t_duration", mediaInfo.getDuration());
        initialValues.put("t_played_duration", mediaInfo.getPlayedDuration());

        initialValues.put("t_bitrate", mediaInfo.getBitrate());
        initialValues.put("t_acodetype", mediaInfo.getAcodetype());
        initialValues.put("t_vcodetype", mediaInfo.getVcodetype());
        initialValues.put("t_samplerate", mediaInfo.getSamplerate());

        initialValues.put("t_artist", mediaInfo.getArtist());
        initialValues.put("t_title", mediaInfo.getTitle());
        initialValues.put("t_album", mediaInfo.getAlbum());
        initialValues.put("t_folder", mediaInfo.getFolder());

        // Unlike save, this writes the object's own create date, so it must be set, for example by
        // a prior load, to keep the stored value.
        initialValues.put("t_create_date",
                QvodTools.formatString(mediaInfo.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        initialValues.put("t_latest_play_date",
                QvodTools.formatString(mediaInfo.getLatestPlayDate(), "yyyy-MM-dd HH:mm:ss"));

        initialValues.put("t_type", mediaInfo.getType());
        initialValues.put("t_scan", mediaInfo.getScan());

        initialValues.put("t_is_played", mediaInfo.getIsPlayed());

        boolean result = false;
        if (dBUtil != null) {
            // The id is a long concatenated into the where clause, so it always forms a numeric
            // comparison on _id.
            if (dBUtil.update(MediaInfo.DATABASE_TABLE, initialValues, "_id" + "="
                    + mediaInfo.getId(), null) > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Sets one column of the row with this _id to a string value.
     */
    public boolean update(long id, String column, String value) {
        return update(id, column, value, "_id" + "=" + id);
    }

    /**
     * Rows are chosen by the where clause alone, so one call can set the same column on many rows;
     * the value goes through ContentValues while column and where are inserted as written. Returns
     * true when any row changed.
     */
    public boolean update(long id, String column, String value, String where) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        boolean result = false;
        if (dBUtil != null) {
            if (dBUtil.update(MediaInfo.DATABASE_TABLE, args, where, null) > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Removes every row whose given column equals value; the value is bound as a parameter but the
     * column name is concatenated, so it must be a real column name.
     */
    public boolean delete(String comumn, String value) {
        return dBUtil.delete(MediaInfo.DATABASE_TABLE, comumn + "=?", new String[] {
            value
        }) > 0;
    }

    /**
     * Removes all rows stored under that exact path.
     */
    public boolean deleteByPath(String path) {
        return delete("t_path", path);
    }

    /**
     * Removes every row whose t_folder equals the folder, which is how getFolder drops a folder
     * that no longer exists on disk.
     */
    public boolean deleteByFolder(String folder) {
        return delete("t_folder", folder);
    }

    /**
     * Removes the single row with this _id; getList calls it for files that have vanished.
     */
    public boolean delete(long id) {
        return dBUtil.delete(MediaInfo.DATABASE_TABLE, "_id" + "=" + id, null) > 0;
    }

    /**
     * The argument is appended straight after "_id", so it must begin with the operator: for
     * example " in (3,5)" yields the clause "_id in (3,5)".
     */
    public boolean delete(String where) {
        return dBUtil.delete(MediaInfo.DATABASE_TABLE, "_id" + where, null) > 0;
    }

    /**
     * A null where clause removes every row in the table.
     */
    public boolean delete() {
        return dBUtil.delete(MediaInfo.DATABASE_TABLE, null, null) > 0;
    }

    /**
     * Fetches at most one row holding only _id, since the limit "0,1" means offset 0 and count 1;
     * the answer is true when that query yields no row.
     */
    public boolean checkEmpty() {
        List<MediaInfo> list =
                getAllByColomn(new String[] {
                    "_id"
                }, null, "0,1");
        return list == null || list.size() <= 0;
    }

    /**
     * Returns the first row with this exact path, or null. With checkSdCard true a row whose file
     * is gone from the SD card is deleted and null is returned; false returns the row regardless.
     */
    public MediaInfo load(String path, boolean checkSdCard){
        List<MediaInfo> result =
                getList(null, "t_path" + "=?", new String[] {
                    path
                }, null, null, null, null, checkSdCard);
        return result != null && result.size() > 0 ? result.get(0) : null;
    }
    
    /**
     * Same as load(path, true): a row whose file no longer exists is deleted rather than returned.
     */
    public MediaInfo load(String path) {
        List<MediaInfo> result =
                getList(null, "t_path" + "=?", new String[] {
                    path
                }, null, null, null, null);
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Looks up by _id with the file check applied, so a stale row yields null and is removed.
     */
    public MediaInfo load(long id) {
        List<MediaInfo> result =
                getList(null, "_id" + "=?", new String[] {
                    String.valueOf(id)
                }, null, null, null, null);
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Every row with the full default columns, filtered by file existence; limit follows SQLite
     * form such as "20" or "40,20".
     */
    public List<MediaInfo> getAll(String orderBy, String limit) {
        return getList(null, null, null, null, null, orderBy, limit);
    }

    public List<MediaInfo> getAllByColomn(String[] columns, String selection,
            String[] selectionArgs, String orderBy, String limit) {
        return getList(columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * Selects only the given columns; a null array falls back to the full default list in getList.
     */
    public List<MediaInfo> getAllByColomn(String[] columns, String orderBy, String limit) {
        return getList(columns, null, null, null, null, orderBy, limit);
    }

    /**
     * Null columns means a fixed list that leaves out t_pic, t_played_duration, t_title,
     * t_latest_play_date and t_is_played, so the picture blob is not read and hasPic is never set
     * true.
     */
    public List<MediaInfo> getBaseDate(String[] columns, String selection, String[] selectionArgs,
            String orderBy, String limit) {

        return getList(
                (columns == null ? new String[] {
                        "_id", "t_name", "t_path",
                        "t_size", "t_size_value", "t_file_create_time",
                        "t_width", "t_height",
                        "t_duration", "t_bitrate",
                        "t_acodetype", "t_vcodetype",
                        "t_samplerate", "t_artist",
                        "t_album", "t_folder",
                        "t_create_date", "t_type",
                        "t_scan"
                } : columns), selection, selectionArgs,
                null, null, orderBy, limit);
    }

    /**
     * Sends a raw COMMIT statement, separate from the beginTransaction and endTransaction pair.
     */
    public void commit() {
        dBUtil.execSQL("commit;");
    }

    /**
     * All types, sorted by folder in the given direction.
     */
    public List<MediaInfo> getFolder(String sort) {
        return getFolder(-1, sort);
    }

    public List<MediaInfo> getFolder() {
        return getFolder(-1, "asc");
    }

    /**
     * A type of -1 means no filter on t_type; any other value keeps only rows of that type before
     * grouping. sort is appended to the ORDER BY clause as written, so it should be "asc" or
     * "desc".
     */
    public List<MediaInfo> getFolder(int type, String sort) {
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        // folders with the number of files in each
        String[] columns = new String[] {
                "t_folder", "count(" + "t_folder" + ") AS CF"
        };

        Cursor c;
        if (type == -1) {
             c = dBUtil.query(MediaInfo.DATABASE_TABLE, columns , null, null,
                    "t_folder", null, "t_folder" + " " + sort, null);
        } else {
            c = dBUtil.query(MediaInfo.DATABASE_TABLE, columns, "t_type" + "=?",
                    new String[] {
                        String.valueOf(type)
                    }, "t_folder", null, "t_folder" + " " + sort, null);
        }

        // A failed query gives null rather than an empty list, so callers must handle both.
        if (c == null) {
            list = null;
        } else {
            boolean hadata = c.moveToFirst();
            if (hadata) {
                do {
                    MediaInfo mediaInfo = new MediaInfo();
                    
                    // Every folder entry gets type 5, whatever type filter was applied.
                    mediaInfo.setType(5);

                    int index = c.getColumnIndex(columns[0]);
                    if (index != -1) {
                        String folder=c.getString(index);
                        mediaInfo.setFolder(folder);
                        // The name is the text after the last slash: "/sdcard/Movies" gives
                        // "Movies", and a folder with no slash gives lastIndexOf -1, so the
                        // substring starts at 0 and the whole string is kept.
                        mediaInfo.setName(folder == null ? null
                                : folder.substring(folder.lastIndexOf("/")+1));
                        mediaInfo.setCreateDate(new Date());
                    }

                    // CF is the alias of count(t_folder), the number of rows grouped into this
                    // folder.
                    index = c.getColumnIndex("CF");
                    if (index != -1) {
                        mediaInfo.setFolderFileNum(c.getInt(index));
                    }

                    // When the SD path check passes, a folder missing from disk is left out and
                    // all its rows are deleted while the cursor is still open; otherwise every
                    // folder is listed unchecked.
                    if (QvodTools.checkSDPath() && QvodTools.isNotBlank(mediaInfo.getFolder())) {
                        File file = new File(mediaInfo.getFolder());
                        if (file.exists()) {
                            list.add(mediaInfo);
                        } else {
                            deleteByFolder(mediaInfo.getFolder());
                        }
                    } else {
                        list.add(mediaInfo);
                    }

                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Convenience form that always applies the file-existence check.
     */
    public List<MediaInfo> getList(String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return getList(columns, selection,
                selectionArgs, groupBy, having, orderBy, limit, true);
    }
    
    /**
     * Runs the query, copies each selected column into a new MediaInfo and skips any column absent
     * from the result, so a narrow column list leaves the other fields at their defaults.
     */
    public List<MediaInfo> getList(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
            boolean checkSdCard) {
        List<MediaInfo> list = new ArrayList<MediaInfo>();

        // The default list includes t_pic, so every row reads the picture blob even though only
        // its presence is kept.
        if (columns == null) {
            columns = new String[] {
                    "_id", "t_name", "t_path", "t_pic",
                    "t_size", "t_size_value", "t_file_create_time",
                    "t_width", "t_height",
                    "t_duration", "t_played_duration",
                    "t_bitrate",
                    "t_acodetype", "t_vcodetype",
                    "t_samplerate", "t_artist",
                    "t_album", "t_folder",
                    "t_create_date", "t_type", "t_scan",
                    "t_latest_play_date", "t_is_played"
            };
        }

        // If the query returns null the result is an empty list, unlike getFolder.
        Cursor c = dBUtil.query(MediaInfo.DATABASE_TABLE, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        if (c != null) {
            boolean hadata = c.moveToFirst();
            if (hadata) {
                do {
                    MediaInfo mediaInfo = new MediaInfo();

                    int index = c.getColumnIndex("_id");
                    if (index != -1) {
                        mediaInfo.setId(c.getLong(index));
                    }

                    index = c.getColumnIndex("t_name");
                    if (index != -1) {
                        mediaInfo.setName(c.getString(index));
                    }

                    index = c.getColumnIndex("t_path");
                    if (index != -1) {
                        mediaInfo.setPath(c.getString(index));
                    }

                    // Only whether a non-empty picture exists is recorded; the bytes are fetched
                    // later through getBitmapFromDatabase or getDrawableFromDatabase.
                    index = c.getColumnIndex("t_pic");
                    if (index != -1) {
                        byte[] in = c.getBlob(index);
                        if (in != null && in.length > 0) {
                            mediaInfo.setHasPic(true);
                        }
                    }
                    
                    index = c.getColumnIndex("t_size");
                    if (index != -1) {
                        mediaInfo.setSize(c.getInt(index));
                    }

                    index  = c.getColumnIndex("t_size_value");
                    if (index  != -1) {
                        mediaInfo.setSizeValue(c.getString(index ));
                    }
                    
                    index = c.getColumnIndex("t_file_create_time");
                    if (index != -1) {
                        mediaInfo.setFileCreateTime(c.getInt(index));
                    }
                    
                    index = c.getColumnIndex("t_width");
                    if (index != -1) {
                        mediaInfo.setWidth(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_height");
                    if (index != -1) {
                        mediaInfo.setHeight(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_duration");
                    if (index != -1) {
                        mediaInfo.setDuration(c.getInt(index));
                    }
                    
                    index = c.getColumnIndex("t_played_duration");
                    if (index != -1) {
                        mediaInfo.setPlayedDuration(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_bitrate");
                    if (index != -1) {
                        mediaInfo.setBitrate(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_acodetype");
                    if (index != -1) {
                        mediaInfo.setAcodetype(c.getString(index));
                    }

                    index = c.getColumnIndex("t_vcodetype");
                    if (index != -1) {
                        mediaInfo.setVcodetype(c.getString(index));
                    }

                    index = c.getColumnIndex("t_samplerate");
                    if (index != -1) {
                        mediaInfo.setSamplerate(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_artist");
                    if (index != -1) {
                        mediaInfo.setArtist(c.getString(index));
                    }

                    index = c.getColumnIndex("t_title");
                    if (index != -1) {
                        mediaInfo.setTitle(c.getString(index));
                    }

                    index = c.getColumnIndex("t_album");
                    if (index != -1) {
                        mediaInfo.setAlbum(c.getString(index));
                    }

                    index = c.getColumnIndex("t_folder");
                    if (index != -1) {
                        mediaInfo.setFolder(c.getString(index));
                    }

                    // Parsed with the same pattern that save and update format with.
                    index = c.getColumnIndex("t_create_date");
                    if (index != -1) {
                        mediaInfo.setCreateDate(QvodTools.parseDate(c.getString(index),
                                "yyyy-MM-dd HH:mm:ss"));
                    }

                    index = c.getColumnIndex("t_type");
                    if (index != -1) {
                        mediaInfo.setType(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_scan");
                    if (index != -1) {
                        mediaInfo.setScan(c.getInt(index));
                    }
                    
                    index = c.getColumnIndex("t_is_played");
                    if (index != -1) {
                        mediaInfo.setIsPlayed(c.getInt(index));
                    }
                    
                    // The file check runs only when checkSdCard is set, the SD path check passes
                    // and the path is not blank; a row whose file is gone is deleted by its _id
                    // and left out of the list.
                    if (QvodTools.checkSDPath() && QvodTools.isNotBlank(mediaInfo.getPath())
                            && checkSdCard) {
                        File file = new File(mediaInfo.getPath());
                        if (file.exists()) {
                            list.add(mediaInfo);
                        } else {
                            delete(mediaInfo.getId());
                        }
                    } else {
                        list.add(mediaInfo);
                    }

                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Builds one entry per history row, newest first, joined to the media row with the same path.
     */
    public List<HistoryMediaInfo> getHistory() {
        List<HistoryMediaInfo> list = new ArrayList<HistoryMediaInfo>();

        // A left join keeps history rows with no matching media row; for those the media _id and
        // t_pic come back null, so hasPic is not set.
        String sql =
                "select "
                        + "history."
                        + "_id"
                        + " as historyId "
                        + ","
                        + "history."
                        + "movieName"
                        + " as movieName"
                        + ","
                        + "history."
                        + "moviePath"
                        + " as moviePath"
                        + ","
                        + "history."
                        + "playProgress"
                        + " as playProgress"
                        + ","
                        + "history."
                        + "durationTime"
                        + " as durationTime"
                        + ","
                        + "history."
                        + "createTime"
                        + " as createTime"
                        + " ,"
                        + "media_infor."
                        + "t_pic"
                        + " as "
                        + "t_pic"
                        + " ,"
                        + "media_infor."
                        + "_id"
                        + " as "
                        + "_id"
                        + " from "
                        + "T_HISTORY"
                        + " as history"
                        + " left join "
                        + "T_MEDIA_INFO"
                        + " as media_infor on "
                        + "history."
                        + "moviePath"
                        + " = " + "media_infor." + "t_path"
                        + " ORDER BY createTime DESC";

        // Raw query; a null cursor gives an empty list.
        Cursor c = dBUtil.query(sql, null);
        if (c != null) {
            boolean hasdata = c.moveToFirst();
            if (hasdata) {
                do {
                    HistoryMediaInfo mediaInfo = new HistoryMediaInfo();
                    int index = c.getColumnIndex("_id");
                    if (index != -1) {
                        mediaInfo.setId(c.getLong(index));
                    }

                    index = c.getColumnIndex("historyId");
                    if (index != -1) {
                        mediaInfo.setHistoryId(c.getInt(index));
                    }

                    index = c.getColumnIndex("movieName");
                    if (index != -1) {
                        mediaInfo.setName(c.getString(index));
                    }

                    // The type comes from the file path through FileUtility rather than from the
                    // media table, so it is set even when no media row matched.
                    index = c.getColumnIndex("moviePath");
                    if (index != -1) {
                        String path = c.getString(index);
                        int type = FileUtility.getFileType(path);
                        mediaInfo.setPath(path);
                        mediaInfo.setType(type);
                    }

                    index = c.getColumnIndex("durationTime");
                    if (index != -1) {
                        mediaInfo.setDuration(c.getInt(index));
                    }

                    // playProgress from the history table fills the played duration, and
                    // durationTime above fills the total.
                    index = c.getColumnIndex("playProgress");
                    if (index != -1) {
                        mediaInfo.setPlayedDuration(c.getInt(index));
                    }

                    index = c.getColumnIndex("t_pic");
                    if (index != -1) {
                        byte[] in = c.getBlob(index);
                        if (in != null && in.length > 0) {
                            mediaInfo.setHasPic(true);
                        }
                    }
                    
                    // createTime is parsed with the same pattern used for media dates and is also
                    // the sort key of the query.
                    index = c.getColumnIndex("createTime");
                    if (index != -1) {
                        mediaInfo.setCreateDate(QvodTools.parseDate(c.getString(index),
                                "yyyy-MM-dd HH:mm:ss"));
                    }

                    list.add(mediaInfo);
                } while (c.moveToNext());
            }

            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * @param id the media info id in database
     * @return the Bitmap of the picture of the media info 
     */
    public static Bitmap getBitmapFromDatabase(long id,DBUtil dBUtil) {
        // Reads only t_pic, through the static columns array, for the row with this _id, limited
        // to one row.
        byte[] in;
        Bitmap bitmap=null;
        Cursor c= dBUtil.query(MediaInfo.DATABASE_TABLE, columns, "_id" + "=?", new String[]{
        		id + ""}, null, null, null, "1");
            if (c == null) {
                bitmap=null;
            } else {
                boolean hasdata = c.moveToFirst();
                if (hasdata) {
                    int index = c.getColumnIndex("t_pic");
                    if (index != -1) {
                        in = c.getBlob(index);
                        if (in != null && in.length > 0) {
                            // Decodes the JPEG written by update(MediaInfo, Bitmap); the result
                            // stays null when there is no row, no picture, or bytes BitmapFactory
                            // cannot decode.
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
    
    /**
     * @param id the media info id in database
     * @return the Drawable of the picture of the media info 
     */
    public static Drawable getDrawableFromDatabase(long id,DBUtil dBUtil) {
        // Same single-row t_pic lookup as getBitmapFromDatabase, but the bytes are turned into a
        // Drawable instead of a Bitmap.
        byte[] in;
        Drawable drawable=null;
        Cursor c = dBUtil.query(MediaInfo.DATABASE_TABLE, columns, "_id" + "=?",
                new String[] {
                    id + ""
                }, null, null, null, "1");

        if (c == null) {
            drawable = null;
        } else {
            boolean hasdata = c.moveToFirst();
            if (hasdata) {
                int index = c.getColumnIndex("t_pic");
                if (index != -1) {
                    in = c.getBlob(index);
                    if (in != null && in.length > 0) {
                        ByteArrayInputStream  byteInputStream = new ByteArrayInputStream(in);
                        // The id string is handed to createFromStream as the source name.
                        drawable=Drawable.createFromStream(byteInputStream, id+"");
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return drawable;

    }
}
