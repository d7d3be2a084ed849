/*
 * Stores and reads video records in the T_MEDIA_VIDEO_INFO table through a DatabaseOperator
 * obtained from the main helper factory. Writes map VideoItem fields to columns, and queryMedia
 * maps them back with the same pairing, keeping dates as "yyyy-MM-dd HH:mm:ss.SSS" text. Reads can
 * check each file on disk, locating private entries by folder plus private name, and they drop the
 * rows and thumbnails of files that are gone. The hooks createDao and upgradeDao build the table.
 * On upgrades from versions 10 to 15 they start a background pass that renames private files back
 * to their real names and updates the rows. The static update methods take an operator as a
 * parameter, so they work without an instance.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.db.model.VideoItem;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.player.HistoryInfo;
import com.solletia.player.utils.BackgroundTask;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaVideoDao implements IDatabaseDao {
    /**
     * Set only by the Context constructor, and every instance method that reads or writes rows
     * goes through it; createDao and upgradeDao use the database they are handed instead.
     */
    private DatabaseOperator dbOperator;

    /** 视频表的名称*/
    private static final String TABLE_NAME = "T_MEDIA_VIDEO_INFO";

    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "t_name";
    public static final String KEY_PATH = "t_path";
    public static final String KEY_SIZE = "t_size";
    public static final String KEY_FOLDER = "t_folder";
    public static final String KEY_DURATION = "t_duration";
    public static final String KEY_BITRATE = "t_bitrate";
    public static final String KEY_WIDTH = "t_width";
    public static final String KEY_HEIGHT = "t_height";
    public static final String KEY_HISTORY_TIME = "t_history_time";
    public static final String KEY_SCAN = "t_scan";
    public static final String KEY_ISPRIV = "t_is_private";
    public static final String KEY_OWNER = "t_owner";
    public static final String KEY_CREATE = "t_create_time";
    public static final String KEY_LASTTIME = "t_last_play_time";
    public static final String KEY_PRINAME = "t_private_name";
    public static final String KEY_THUMB = "t_thumb";


    /**
     * Leaves dbOperator null, so an instance built this way can serve createDao and upgradeDao but
     * not the query or update methods.
     */
    public MediaVideoDao() {
    }

    public MediaVideoDao(Context context) {
        dbOperator = DatabaseFactory.getOperator(context, MainSQLiteHelperFactory.class);
    }

    /**
     * Builds the schema from a column list handed to TableHelper; the creation time column
     * defaults to the current timestamp when an insert leaves it out.
     */
    private void createTable(SQLiteDatabase db) {
        List<DataColumn> columns = new ArrayList<DataColumn>();
        columns.add(new DataColumn(KEY_NAME, DataType.TEXT, null, false));
        columns.add(new DataColumn(KEY_FOLDER, DataType.TEXT, null, true));
        columns.add(new DataColumn(KEY_PATH, DataType.TEXT, null, false));
        columns.add(new DataColumn(KEY_SIZE, DataType.TEXT, null, true));
        columns.add(new DataColumn(KEY_DURATION, DataType.INTEGER, null, true));
        columns.add(new DataColumn(KEY_BITRATE, DataType.INTEGER, null, true));
        columns.add(new DataColumn(KEY_WIDTH, DataType.INTEGER, null, true));
        columns.add(new DataColumn(KEY_HEIGHT, DataType.INTEGER, null, true));
        columns.add(new DataColumn(KEY_SCAN, DataType.TEXT, null, true));
        columns.add(new DataColumn(KEY_OWNER, DataType.TEXT, null, true));
        columns.add(new DataColumn(KEY_ISPRIV, DataType.INTEGER, null, true));
        columns.add(new DataColumn(KEY_HISTORY_TIME, DataType.INTEGER, null, true));
        columns.add(new DataColumn(KEY_CREATE, DataType.TIMESTAMP,
                DataType.CURRENT_TIMESTAMP, true));
        columns.add(new DataColumn(KEY_LASTTIME, DataType.TIMESTAMP, null, true));
        columns.add(new DataColumn(KEY_PRINAME, DataType.TEXT, null, true));
        columns.add(new DataColumn(KEY_THUMB, DataType.TEXT, null, true));

        TableHelper.createTable(db, TABLE_NAME, columns);
    }

    /**
     * Only old versions 10 through 15 trigger any work, and db and newVersion are not read. The
     * repair runs later on a background task that opens its own operator rather than using db.
     */
    private void scheduleRepair(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 从版本10~15升级时, 在后台恢复私密文件的文件名.
        if (oldVersion >= 10 && oldVersion <= 15) {

            BackgroundTask task = new BackgroundTask(new Runnable() {

                @Override
                public void run() {
                    // A failed sleep is only printed, and restoreRenamedFiles still runs.
                    try {
                        BackgroundTask.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 延迟10毫秒
                    restoreRenamedFiles();

                }
            });
            task.setMode(1);
            task.start();
        }
    }

    /**
     * 更新媒体的大小、时长、扫描状态、码率、宽高和私密名称.
     */
    public static boolean updateMediaStats(DatabaseOperator operator, VideoItem media) {
        // Returns false for a null media or when no row has that id.
        int ret = 0;

        if (media != null) {
            ContentValues values = new ContentValues();
            // The getter-to-column pairing (rate into duration, duration into bitrate, server id
            // into width, property into height) matches saveMedia and the setters in queryMedia,
            // so values survive a write and read; change all three together.
            values.put(KEY_SIZE, media.getSize());
            values.put(KEY_DURATION, media.getRate());
            values.put(KEY_SCAN, media.getScan());
            values.put(KEY_BITRATE, media.getDuration());
            values.put(KEY_WIDTH, media.getServerId());
            values.put(KEY_HEIGHT, media.getProperty());
            values.put(KEY_PRINAME, media.getPriName());

            ret = operator.update(TABLE_NAME, values, KEY_ID + "=" + media.getId(), null);
        }

        return ret > 0;
    }

    /**
     * 删除符合条件的记录, 有记录被删除时返回true.
     */
    private boolean hasRecords(String whereClause, String[] whereArgs) {
        // Deletes the matching rows rather than counting them, and returns true when at least one
        // row was removed; a null whereClause deletes every row in the table.
        int ret;

        if (whereClause == null) {
            ret = dbOperator.delete(TABLE_NAME, (String) null, null);
        } else {
            ret = dbOperator.delete(TABLE_NAME, whereClause, whereArgs);
        }

        return ret > 0;
    }

    /**
     * 把以私密名保存的文件恢复为原文件名, 并更新数据库记录.
     */
    static void restoreRenamedFiles() {

        // Rows to fix are collected first, so the database is updated only after the cursor has
        // been read through.
        final List<VideoItem> mediaList = new ArrayList<VideoItem>();
        // 从TABLE_NAME表中取出path, owner, is_priv, privName
        Cursor cursor = null;
        try {
            String[] columns = { KEY_ID, KEY_PATH, KEY_NAME, KEY_PRINAME, KEY_FOLDER, KEY_OWNER,
                    KEY_ISPRIV };

            // Uses its own operator from the application context because this static method runs
            // on a background task with no instance.
            DatabaseOperator dbOperator = DatabaseFactory.getOperator(PlayerApplication.getAppContext(),
                    MainSQLiteHelperFactory.class);
            cursor = dbOperator
                    .query(TABLE_NAME, columns, null, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String oldName = null;
                String newName = null;
                final int indexID = cursor.getColumnIndex(KEY_ID);
                final int indexName = cursor.getColumnIndex(KEY_NAME);
                final int indexPrivName = cursor.getColumnIndex(KEY_PRINAME);
                final int indexFolder = cursor.getColumnIndex(KEY_FOLDER);
                final int indexOwner = cursor.getColumnIndex(KEY_OWNER);
                final int indexIsPriv = cursor.getColumnIndex(KEY_ISPRIV);
                final int indexPath = cursor.getColumnIndex(KEY_PATH);

                VideoItem item = null;
                long id;
                String name;
                String priName;
                String folder;
                String owner;
                String path;
                int isPriv;

                do {
                    id = cursor.getLong(indexID);
                    name = cursor.getString(indexName);
                    priName = cursor.getString(indexPrivName);
                    folder = cursor.getString(indexFolder);
                    owner = cursor.getString(indexOwner);
                    path = cursor.getString(indexPath);
                    isPriv = cursor.getInt(indexIsPriv);

                    // A row needs restoring only when both names are non-empty and differ; for
                    // example, name "a.mp4" with private name "x1" moves folder/x1 to
                    // folder/a.mp4.
                    if (priName != null && name != null && !priName.equals("")
                            && !name.equals("") && !priName.equals(name)) {
                        oldName = folder + "/" + priName;
                        newName = folder + "/" + name;

                        File oldFile = new File(oldName);
                        // The record is updated even when the private file is missing, but is
                        // left as it is when the rename fails.
                        if (oldFile.exists()) {
                            if (!oldFile.renameTo(new File(newName))) {
                                // In a do-while, continue jumps to moveToNext, so a failed rename
                                // skips this row and leaves its record untouched.
                                continue;
                            }
                            Logger.error("MediaVideoDao", "恢复文件名: " + name
                                    + " - privName:" + priName);
                        }
                        item = new VideoItem();
                        item.setId(id);
                        item.setOwner(owner);
                        // The private name is set to the real name so the row no longer points at
                        // the old private file; owner and privacy flag are written back unchanged.
                        item.setPriName(name);
                        item.setIsPriv(isPriv);
                        item.setPath(path);
                        mediaList.add(item);
                    }

                } while (cursor.moveToNext());
            }
            if (mediaList.size() > 0) {
                for (int i = 0; i < mediaList.size(); i++) {
                    // updateOwnerAndPrivacy matches rows by path, not by id.
                    MediaVideoDao
                            .updateOwnerAndPrivacy(dbOperator, mediaList.get(i));
                }
            }

        } catch (Exception e) {
            // Any failure is only printed, and collected rows not yet updated stay as they were.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新私密空间中文件的状态.
     */
    public static boolean updateOwnerAndPrivacy(DatabaseOperator operator, VideoItem media) {
        // Returns false for null media or when no row has that path; the path is escaped as a SQL
        // literal, and a null path becomes the text null.
        int ret = 0;
        if (media != null) {
            ContentValues values = new ContentValues();
            values.put(KEY_OWNER, media.getOwner());
            values.put(KEY_ISPRIV, media.getIsPriv());
            values.put(KEY_PRINAME, media.getPriName());

            ret = operator.update(TABLE_NAME, values,
                    KEY_PATH + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(media.getPath())), null);
        }
        return ret > 0;
    }


    /**
     * 更新播放历史时长
     */
    public int updatePlayHistory(HistoryInfo historyInfo) {
        ContentValues values = new ContentValues();
        // History time and duration are written only when both duration and width are non-zero,
        // while the last play time is stamped on every call; returns the number of rows updated
        // for the path.
        if (historyInfo.duration != 0 && historyInfo.width != 0) {
            values.put(KEY_HISTORY_TIME, historyInfo.playHistoryTime);
            values.put(KEY_DURATION, historyInfo.duration);
        }
        // Same text format that queryMedia parses back into a Date.
        values.put(KEY_LASTTIME, StringUtils.formatDate(new Date(historyInfo.lastPlayingDate),
                "yyyy-MM-dd HH:mm:ss.SSS"));
        return dbOperator.update(TABLE_NAME, values, KEY_PATH + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(historyInfo.hashOrPath)), null);
    }

    /**
     * 保存当前视频
     * @param item 媒体资料
     * @return 记录的id
     */
    public long saveMedia(VideoItem item) {
        // Returns -1 for a null item; otherwise the insert result becomes the item's id, whatever
        // value it has.
        long ret = -1;
        if (item == null) {
            return ret;
        }

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, item.getName());
        values.put(KEY_PATH, item.getPath());
        values.put(KEY_SIZE, item.getSize());
        // Same pairing as updateMediaStats: rate goes to duration, duration to bitrate, server id
        // to width and property to height, and the hash is stored in the thumb column.
        values.put(KEY_DURATION, item.getRate());
        values.put(KEY_FOLDER, item.getFolder());
        values.put(KEY_SCAN, item.getScan());
        values.put(KEY_BITRATE, item.getDuration());
        values.put(KEY_WIDTH, item.getServerId());
        values.put(KEY_HEIGHT, item.getProperty());
        values.put(KEY_ISPRIV, item.getIsPriv());
        values.put(KEY_OWNER, item.getOwner());
        values.put(KEY_PRINAME, item.getPriName());
        values.put(KEY_HISTORY_TIME, item.getHistoryTime());
        values.put(KEY_THUMB, item.getHash());
        values.put(KEY_CREATE,
                StringUtils.formatDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss.SSS"));
        values.put(KEY_LASTTIME,
                StringUtils.formatDate(item.getLastPlayTime(), "yyyy-MM-dd HH:mm:ss.SSS"));

        ret = dbOperator.insert(TABLE_NAME, null, values);
        item.setId(ret);
        String log = "Dao - save:" + item.getId() + " - " + item.getName() + " - " + item.getSavePath()
                + " - result:" + ret;
        Logger.debug("MediaVideoDao", log);
        return ret;
    }

    /**
     * 获取播放历史时长
     */
    public HistoryInfo getPlayHistory(String path) {
        // Only history time and duration are read back; if several rows share the path, the first
        // one is used.
        String[] columns = {
                KEY_HISTORY_TIME,
                KEY_DURATION,
                KEY_PATH
        };
        Cursor cursor = null;
        try {

            cursor = dbOperator.query(TABLE_NAME, columns, KEY_PATH + "="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(path)), null, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                HistoryInfo info = new HistoryInfo();
                info.playHistoryTime = cursor.getInt(cursor
                        .getColumnIndex(KEY_HISTORY_TIME));
                info.duration = cursor
                        .getInt(cursor.getColumnIndex(KEY_DURATION));
                return info;
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matches or the query throws, since the exception is swallowed
        // without logging.
        return null;
    }

    /**
     * 作为公共接口返回公开和私有可用的媒体列表.
     *
     * @param folders 要筛选的文件夹列表
     */
    public List<VideoItem> queryVisibleMedia(String[] folders, String name) {
        // For folders {"/a/","/b"} and name "u", the clause becomes t_folder IN ('/a','/b') and
        // (t_is_private=0 or (t_is_private=1 and t_owner='u')). With a null name only public rows
        // match, and with no folders the folder test is dropped.
        StringBuilder selection = new StringBuilder();
        // 拼出文件夹的信息.
        if (folders != null && folders.length != 0) {
            selection.append(KEY_FOLDER).append(" IN (");
            for (String mediaFolder : folders) {
                // 防止被设置了最后一位有个/的情况出错.
                if (mediaFolder.endsWith("/")) {
                    mediaFolder = mediaFolder.substring(0, mediaFolder.length() - 1);
                }
                selection.append(DatabaseUtils.sqlEscapeString(mediaFolder)).append(",");
            }
            // Swaps the trailing comma for the closing parenthesis; the non-empty check above
            // guarantees there is a comma to replace.
            selection.replace(selection.length() - 1, selection.length(), ")");

            selection.append(" and ");
        }

        // 拼出私密文件的信息.
        selection.append("(");
        selection.append(KEY_ISPRIV).append("=0");
        if (name != null) {
            selection.append(" or ").append("(");
            selection.append(KEY_ISPRIV).append("=1");
            selection.append(" and ");
            selection.append(KEY_OWNER).append("=").append(DatabaseUtils.sqlEscapeString(name)).append(")");
        }
        selection.append(")");
        // Returns the newest rows first by creation time, with each file checked on disk.
        return queryMedia(null, selection.toString(), null, null, null,
                KEY_CREATE + " desc", null, true);
    }

    /**
     * 根据条件取得媒体列表.
     */
    public List<VideoItem> queryMedia(String[] columns, String selection,
            String[] selectionArgs,
            String groupBy,
            String having, String sortOrder, String limit, boolean isCheckPath) {
        // Always returns a list, empty when nothing matches; if the query fails, the exception is
        // printed and the rows read so far are kept.
        List<VideoItem> mediaInfos = new ArrayList<VideoItem>();
        Cursor cursor = null;
        try {
            cursor = dbOperator.query(TABLE_NAME, columns, selection,
                    selectionArgs, groupBy, having, sortOrder, limit);
            if (cursor != null && cursor.moveToFirst()) {

                // Indexes are looked up once, so a restricted columns array must still include
                // every column read below.
                final int indexID = cursor.getColumnIndex(KEY_ID);
                final int indexName = cursor.getColumnIndex(KEY_NAME);
                final int indexFolder = cursor.getColumnIndex(KEY_FOLDER);
                final int indexPath = cursor.getColumnIndex(KEY_PATH);
                final int indexSize = cursor.getColumnIndex(KEY_SIZE);
                final int indexDuration = cursor.getColumnIndex(KEY_DURATION);
                final int indexBitrate = cursor.getColumnIndex(KEY_BITRATE);
                final int indexWidth = cursor.getColumnIndex(KEY_WIDTH);
                final int indexHeight = cursor.getColumnIndex(KEY_HEIGHT);
                final int indexScan = cursor.getColumnIndex(KEY_SCAN);
                final int indexIsPriv = cursor.getColumnIndex(KEY_ISPRIV);
                final int indexOwner = cursor.getColumnIndex(KEY_OWNER);
                final int indexHisttime = cursor.getColumnIndex(KEY_HISTORY_TIME);
                final int indexCreateTime = cursor.getColumnIndex(KEY_CREATE);
                final int indexLastPlayTime = cursor.getColumnIndex(KEY_LASTTIME);
                final int indexPriName = cursor.getColumnIndex(KEY_PRINAME);
                final int indexThumb = cursor.getColumnIndex(KEY_THUMB);

                do {
                    VideoItem media = new VideoItem();
                    media.setId(cursor.getLong(indexID));
                    media.setName(cursor.getString(indexName));
                    media.setFolder(cursor.getString(indexFolder));
                    media.setPath(cursor.getString(indexPath));
                    media.setSize(cursor.getLong(indexSize));
                    media.setRate(cursor.getInt(indexDuration));
                    media.setDuration(cursor.getInt(indexBitrate));
                    media.setServerId(cursor.getInt(indexWidth));
                    media.setProperty(cursor.getInt(indexHeight));
                    media.setScan(cursor.getInt(indexScan));
                    media.setIsPriv(cursor.getInt(indexIsPriv));
                    media.setOwner(cursor.getString(indexOwner));
                    media.setHistoryTime(cursor.getInt(indexHisttime));
                    String createTime = cursor.getString(indexCreateTime);
                    Date d = StringUtils.parseDate(createTime, "yyyy-MM-dd HH:mm:ss.SSS");
                    media.setCreateTime(d);
                    d = StringUtils.parseDate(
                            cursor.getString(indexLastPlayTime),
                            "yyyy-MM-dd HH:mm:ss.SSS");
                    media.setLastPlayTime(d);
                    media.setPriName(cursor.getString(indexPriName));
                    media.setHash(cursor.getString(indexThumb));
                    // 如果文件不存在，则不返回. 需要根据路径判断.
                    if (StringUtils.isEmpty(media.getPath())) {
                        // continue goes to moveToNext, so rows with an empty path are skipped,
                        // never checked on disk and never deleted.
                        continue;
                    }
                    if (isCheckPath) {
                        String absPath = "";
                        // Public files are checked at their path and private ones at
                        // folder/private name; for example, folder /v and private name p1 give
                        // /v/p1.
                        if (media.getIsPriv() == 0) {
                            absPath = media.getPath();
                        } else {
                            absPath = media.getFolder() + "/" + media.getPriName();
                        }

                        File file = new File(absPath);
                        if (file.exists()) {
                            mediaInfos.add(media);
                        } else {
                            // A row whose file is gone is deleted from the table while the cursor
                            // is still open, and it is not returned.
                            deleteById(media.getId());

                            // 删除数据库中文件信息的同时，删除缩略图
                            Logger.debug("MediaVideoDao",
                                    "从DB中删除不存在的文件， " + absPath);
                            // The thumbnail location is derived from the stored path, not from the
                            // private location checked above.
                            String thumbPath = ActivityLauncher.getThumbnailPath(media.getPath());
                            File thumbFile = new File(thumbPath);
                            if (thumbFile.exists()) {
                                boolean isDelete = thumbFile.delete();
                                Logger.error("MediaVideoDao", "删除不存在的缩略图 :"
                                        + isDelete + " - " + thumbPath);
                            }
                        }
                    } else {
                        mediaInfos.add(media);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaInfos;
    }

    /**
     * 根据id删除记录.
     */
    public boolean deleteById(long id) {
        // The bound argument keeps the id out of the SQL text; returns true when a row was
        // removed.
        return hasRecords(KEY_ID + "=?", new String[] { String.valueOf(id) });
    }

    /**
     * 更新指定列的值.
     */
    public boolean updateField(long id, String column, String value) {
        // Builds the clause from the numeric id and returns true when that row changed.
        return updateFieldWhere(id, column, value, KEY_ID + "=" + id);
    }

    /**
     * 更新指定列的值.
     */
    public boolean updateFieldWhere(long id, String column, String value, String where) {
        // Rows are chosen by where alone, and the id argument is not read here. The value is
        // stored as text, and the method returns true when at least one row changed.
        ContentValues values = new ContentValues();
        values.put(column, value);

        int ret = dbOperator.update(TABLE_NAME, values, where, null);

        return ret > 0;
    }

    /**
     * 批量在表中保存视频信息.
     */
    public boolean saveList(List<VideoItem> videos) {
        // Returns true only when the list is non-empty and no exception escapes; an insert that
        // yields -1 does not change the result.
        boolean isSave = false;
        long ret;
        try {
            if (videos != null && videos.size() > 0) {
                // 在事务中批量插入
                dbOperator.beginTransaction();
                for (VideoItem item : videos) {
                    ret = saveMedia(item);
                    Logger.error("MediaVideoDao", "save Video List - id:"
                            + ret + " - name:" + item.getName());
                }

                // 提交事务
                dbOperator.setTransactionSuccessful();
                dbOperator.endTransaction();

                isSave = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSave;
    }

    public VideoItem getByPath(String path) {
        VideoItem mediaItem = null;
        // Uses a bound path argument and does not check the file on disk; returns the first
        // matching row, or null when none matches.
        List<VideoItem> list = queryMedia(null, KEY_PATH + "=?", new String[] { path }, null,
                null,
                null, null, false);
        if (list != null && list.size() > 0) {
            mediaItem = list.get(0);
        }
        return mediaItem;
    }


    /**
     * 更新播放时长
     */

    public boolean updateStats(VideoItem media) {
        // Returns false for null; otherwise returns whether the row with the media's id was
        // updated.
        boolean ret = false;
        if (media == null) {
            return ret;
        }

        ret = updateMediaStats(dbOperator, media);

        return ret;
    }

    /**
     * 根据文件的实际路径删除.
     */
    public boolean deleteByPaths(List<String> paths) {
        boolean ret = false;

        // A null or empty list deletes nothing and returns false, which matters because hasRecords
        // with a null clause would clear the table.
        if (paths != null && paths.size() >= 1) {
            StringBuilder selection = new StringBuilder();
            // For paths /x/a.mp4 and /x/b.mp4 the clause becomes t_path IN
            // ('/x/a.mp4','/x/b.mp4'), with each value escaped as a SQL literal.
            selection.append(" IN (");
            for (String name : paths) {
                selection.append(DatabaseUtils.sqlEscapeString(String.valueOf(name))).append(",");
            }
            selection.replace(selection.length() - 1, selection.length(), ")");

            ret = hasRecords(KEY_PATH + selection.toString(), null);
        }

        return ret;
    }

    /**
     * 对媒体信息进行更新
     */

    public boolean updateOwner(VideoItem item) {
        boolean ret = false;
        if (item == null) {
            return ret;
        }

        // Matches by path; returns false for null or when no row matches.
        ret = updateOwnerAndPrivacy(dbOperator, item);

        return ret;
    }

    @Override
    public void createDao(SQLiteDatabase db) {
        // Runs against the database being created, so it works even when dbOperator is null.
        createTable(db);
    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades change no schema; they only check the version range and may start the
        // background repair.
        scheduleRepair(db, oldVersion, newVersion);
    }

}
