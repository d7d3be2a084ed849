/*
 * Stores download task records in the T_NET_TASK SQLite table through a DatabaseOperator obtained
 * in the context constructor. Every update, delete, count and single-row lookup filters on the
 * hash column. Writers insert a full row from a NetTaskInfo and then change parts of it: progress,
 * private owner, media metadata and playback history. Readers turn rows back into NetTaskInfo
 * lists filtered by privacy and owner, a HistoryInfo for one hash, or a TaskMetadata map keyed by
 * hash. The last play time is stored as text in the pattern yyyy-MM-dd HH:mm:ss.SSS and is parsed
 * back only when it is longer than one character. createDao and upgradeDao build and migrate the
 * schema using only the database they are given.
 */
package com.solletia.player.core.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.core.db.helper.DataColumn.DataType;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.TaskMetadata;
import com.solletia.player.core.player.HistoryInfo;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TaskInfoDao implements IDatabaseDao {

    /**
     * Table name used by every query and update, by createTable, and by the ALTER statements in
     * addRefUrlColumns.
     */
    private static final String T_NET_TASK = "T_NET_TASK";

    /**
     * Null after the no-argument constructor or after close(). Every data method calls through it,
     * so on such an instance only createDao and upgradeDao can run, because they use the
     * SQLiteDatabase passed in.
     */
    private DatabaseOperator dbHelper;

    public TaskInfoDao(final Context context) {
        // Gets the operator from DatabaseFactory for MediaDbHelperFactory. All reads and writes in
        // this class go through it.
        dbHelper = DatabaseFactory.getDatabase(context, MediaDbHelperFactory.class);
        Logger.info("DBUtil", "taskinfo mDBUtil: " + this.dbHelper);
    }

    /**
     * Leaves dbHelper null. Only the schema callbacks work on an instance built this way.
     */
    public TaskInfoDao() {
    }

    private static final String COL_OWNER = "owner";
    private static final String COL_TASK_ID = "_id";
    private static final String COL_NAME = "name";
    private static final String COL_FULL_NAME = "full_name";
    private static final String COL_NETTASK_HASH = "hash";
    private static final String COL_DURATION = "duration";
    private static final String COL_RATE = "rate";
    private static final String COL_VIDEO_WIDTH = "video_width";
    /**
     * The stored column name is video_heigh. Tables that already exist use this spelling, so
     * changing the string would stop reads and writes from finding the column.
     */
    private static final String COL_VIDEO_HEIGHT = "video_heigh";
    private static final String COL_SIZE = "size";
    private static final String COL_DOWNLOAD_SIZE = "download_size";
    private static final String COL_CREATE_TIME = "create_time";
    private static final String COL_VIP_STATUS = "vip_acc_status";
    private static final String COL_VIP_EXIST_FLAG = "vip_acc_exist_flag";
    private static final String COL_IS_PRIVATE = "is_private";
    private static final String COL_HISTORY_TIME = "history_time";
    private static final String COL_LAST_PLAY_TIME = "last_play_time";
    private static final String COL_IS_REQUEST_METADATA = "is_request_metadata";
    private static final String COL_FROM_TYPE = "from_type";
    private static final String COL_REF_URL = "ref_url";
    private static final String COL_REF_URL_TITLE = "ref_url_title";

    /**
     * Minimal projection for the count methods, which need only the number of matching rows, not
     * their values.
     */
    private String[] HASH_COLUMNS = { COL_NETTASK_HASH };
    /**
     * Columns read by getAllTasks. It does not fetch name, full_name, size, download_size or the
     * vip columns.
     */
    private String[] PROJECTION_COLUMNS =
            { COL_TASK_ID, COL_OWNER, COL_NETTASK_HASH, COL_IS_PRIVATE,
                    COL_DURATION, COL_VIDEO_WIDTH, COL_VIDEO_HEIGHT, COL_RATE,
                    COL_LAST_PLAY_TIME, COL_HISTORY_TIME, COL_CREATE_TIME,
                    COL_IS_REQUEST_METADATA, COL_FROM_TYPE, COL_REF_URL,
                    COL_REF_URL_TITLE };

    /**
     * Returns the result of dbHelper.insert, or 0 when taskInfo is null, because no values are
     * built in that case.
     */
    public long insert(final NetTaskInfo taskInfo) {
        return this.insertRow(taskInfo);
    }

    /**
     * 同步数据库的的下载，更新下载进度
     */
    public int updateProgress(final NetTaskInfo taskInfo) {
        // Writes only size and download_size. Here download_size takes totaldownload, while
        // toContentValues fills it from downloadlen when the row is inserted.
        ContentValues values = new ContentValues();
        values.put(COL_DOWNLOAD_SIZE, taskInfo.totaldownload);
        values.put(COL_SIZE, taskInfo.filelen);
        // Every row with a matching hash is updated, so duplicate hashes all receive the same
        // progress.
        String where = COL_NETTASK_HASH + "=?";
        return dbHelper.update(T_NET_TASK, values, where,
                new String[] { String.valueOf(taskInfo.getHash()) });
    }

    /**
     * 在一个事务中批量更新多条记录的下载进度
     */
    public int insertTasks(final List<NetTaskInfo> taskList) {
        // A null or empty list returns -1 without opening a transaction.
        if (taskList == null || taskList.size() == 0) {
            return -1;
        }
        try {
            // All updates share one transaction. If any updateProgress throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block closes
            // the transaction without marking it successful. The method then returns -1.
            dbHelper.beginTransaction();
            for (final NetTaskInfo task : taskList) {
                updateProgress(task);
            }
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            return -1;
        } finally {
            dbHelper.endTransaction();
        }
        // 0 means the loop finished. It does not report how many rows matched.
        return 0;
    }

    /**
     * Sets the owner and is_private to 1 on all rows with this hash. listVisibleTasks then returns
     * those rows only when called with that same owner.
     */
    public int markPrivate(String hash, String owner) {
        ContentValues values = new ContentValues();
        values.put(COL_OWNER, owner);
        values.put(COL_IS_PRIVATE, 1);
        String where = COL_NETTASK_HASH + "=?";
        // For a null hash, String.valueOf produces the four-letter text null, and the filter
        // compares against that text instead of failing.
        return dbHelper.update(T_NET_TASK, values, where,
                new String[] { String.valueOf(hash) });
    }

    /**
     * 删除
     */
    public int deleteByHash(String hash) {
        // A null, empty or whitespace-only hash returns -1 before touching the database. For
        // example, "  " trims to length 0.
        if ((hash == null) || (hash.trim().length() == 0)) {
            return -1;
        }
        String whereClause = COL_NETTASK_HASH + "=?";
        // Trimming is used only for the check. The hash is passed unchanged, so " abc" deletes
        // only rows whose stored hash is exactly " abc".
        return dbHelper.delete(T_NET_TASK, whereClause, new String[] { hash });
    }

    public int unmarkPrivate(String hash, String owner) {
        ContentValues values = new ContentValues();
        // Clears the owner to empty text rather than null. listUnownedPrivateTasks matches empty
        // text as well as null.
        values.put(COL_OWNER, "");
        values.put(COL_IS_PRIVATE, 0);
        String where = COL_NETTASK_HASH + "=?";
        // Reduces the update count to 1 when at least one row changed and 0 otherwise, so three
        // matching rows still give 1.
        return (dbHelper.update(T_NET_TASK, values, where,
                new String[] { String.valueOf(hash) }) > 0 ? 1 : 0);
    }

    public int updateMetadata(final NetTaskInfo taskInfo,
            boolean isExistMetadata) {
        ContentValues values = new ContentValues();
        // Only when metadata exists are rate, duration, width and height overwritten. Otherwise
        // the stored values are kept.
        if (isExistMetadata) {
            values.put(COL_RATE, taskInfo.bitrate);
            values.put(COL_DURATION, taskInfo.duration);
            values.put(COL_VIDEO_WIDTH, taskInfo.width);
            values.put(COL_VIDEO_HEIGHT, taskInfo.height);
        }

        // Set in both branches, so a task whose metadata request found nothing is still recorded
        // as requested.
        values.put(COL_IS_REQUEST_METADATA, 1);
        String where = COL_NETTASK_HASH + "=?";
        return dbHelper.update(T_NET_TASK, values, where,
                new String[] { String.valueOf(taskInfo.getHash()) });
    }

    public int updateHistory(HistoryInfo historyInfo) {
        ContentValues values = new ContentValues();
        // lastPlayingDate is read as epoch milliseconds through java.util.Date. It is formatted in
        // the same pattern that the readers parse.
        values.put(
                COL_LAST_PLAY_TIME,
                StringUtils.formatDate(
                        new Date(historyInfo.lastPlayingDate),
                        "yyyy-MM-dd HH:mm:ss.SSS"));
        // The last play time is always written, but history position, duration and size are
        // written only when both duration and width are non-zero. For example, duration 0 with
        // width 1280 updates only last_play_time.
        if (historyInfo.duration != 0 && historyInfo.width != 0) {
            values.put(COL_HISTORY_TIME, historyInfo.playHistoryTime);
            values.put(COL_DURATION, historyInfo.duration);
            values.put(COL_VIDEO_WIDTH, historyInfo.width);
            values.put(COL_VIDEO_HEIGHT, historyInfo.height);
        }
        String where = COL_NETTASK_HASH + "=?";
        // hashOrPath is compared against the hash column.
        return dbHelper.update(T_NET_TASK, values, where,
                new String[] { String.valueOf(historyInfo.hashOrPath) });
    }

    /**
     * 根据hash值查询表中记录的条数
     */
    public int countByHash(String hash) {
        // Returns the cursor's row count, or 0 when the cursor is null or the query throws. The
        // finally block closes the cursor on every path, including the early returns.
        Cursor c = null;
        try {
            String selection = COL_NETTASK_HASH + "=?";
            c =
                    dbHelper.query(T_NET_TASK, HASH_COLUMNS, selection,
                            new String[] { String.valueOf(hash) },
                            null, null, null, null);
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /* 根据hash值查询非私有或属于该用户的任务条数 */
    public int countVisibleByHash(String owner, String hash) {
        Cursor c = null;
        try {
            // A caller with a null or empty owner counts only public rows. Unlike
            // listVisibleTasks, the owner is not trimmed here, so a whitespace-only owner takes
            // the owner branch.
            if (owner == null || owner.length() == 0) {
                String selection =
                        COL_NETTASK_HASH + "=?" + " and "
                                + COL_IS_PRIVATE + "=" + 0;
                c =
                        dbHelper.query(T_NET_TASK, HASH_COLUMNS, selection,
                                new String[] { String.valueOf(hash) },
                                null, null, null, null);
            } else {
                // With an owner, a row counts if it is public or belongs to that owner, whatever
                // its privacy flag.
                String selection =
                        COL_NETTASK_HASH + "=?" + " and ("
                                + COL_IS_PRIVATE + "=" + 0 + " or " + COL_OWNER
                                + "=?)";
                c =
                        dbHelper.query(T_NET_TASK, HASH_COLUMNS, selection,
                                new String[] { String.valueOf(hash), owner },
                                null, null, null, null);
            }
            if (c != null) {
                return c.getCount();
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 获取非私有或属于该用户的下载列表
     * 
     * @param owner 对于匿名支持使用null或""参数
     */
    public List<NetTaskInfo> listVisibleTasks(String owner) {
        Cursor c = null;
        String selection = "";
        String[] selectionArgs = null;
        // A blank owner, after trimming, selects only public rows. Otherwise the query selects
        // public rows plus private rows owned by that owner.
        if (owner == null || owner.trim().length() == 0) {
            selection = COL_IS_PRIVATE + "= 0";
        } else {
            selection =
                    COL_IS_PRIVATE + "= 0" + " or " + "(" + COL_OWNER + "=?"
                            + " and " + COL_IS_PRIVATE + "=1" + ")";
            selectionArgs = new String[] { owner };
        }
        List<NetTaskInfo> taskInfos = new ArrayList<NetTaskInfo>();
        try {
            // Selects every column so the mapping below can read name, full_name, size and the vip
            // flags, which PROJECTION_COLUMNS leaves out.
            c =
                    dbHelper.query(T_NET_TASK, new String[] { "*" }, selection,
                            selectionArgs, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    NetTaskInfo taskInfo = new NetTaskInfo();
                    taskInfo.setOwner(c.getString(c
                            .getColumnIndex(COL_OWNER)));
                    taskInfo.setId(c.getInt(c
                            .getColumnIndex(COL_TASK_ID)));
                    taskInfo.setName(c.getString(c
                            .getColumnIndex(COL_NAME)));
                    taskInfo.szFileName =
                            c.getString(c.getColumnIndex(COL_FULL_NAME));
                    // The hash text is stored back as bytes in the platform default charset. A row
                    // with a null hash makes getBytes throw, which ends the loop through the
                    // catch.
                    taskInfo.hash =
                            c.getString(c.getColumnIndex(COL_NETTASK_HASH))
                                    .getBytes();
                    taskInfo.duration =
                            c.getInt(c.getColumnIndex(COL_DURATION));
                    taskInfo.bitrate = c.getInt(c.getColumnIndex(COL_RATE));
                    taskInfo.width =
                            c.getInt(c.getColumnIndex(COL_VIDEO_WIDTH));
                    taskInfo.height =
                            c.getInt(c.getColumnIndex(COL_VIDEO_HEIGHT));
                    taskInfo.filelen =
                            c.getInt(c.getColumnIndex(COL_SIZE));
                    Logger.debug("DowloadTaskInfoDao",
                            "getNetTaskInfos taskInfo.filelen = "
                                    + taskInfo.downloadlen);
                    taskInfo.totaldownload =
                            c.getInt(c.getColumnIndex(COL_DOWNLOAD_SIZE));
                    Logger.debug("DowloadTaskInfoDao",
                            "getNetTaskInfos taskInfo.downloadlen = "
                                    + taskInfo.totaldownload);
                    taskInfo.createTime =
                            c.getLong(c.getColumnIndex(COL_CREATE_TIME));
                    // The stored integer is narrowed to a byte, keeping its low 8 bits. For
                    // example, 257 becomes 1.
                    taskInfo.vipAccStatus =
                            (byte) c.getInt(c.getColumnIndex(COL_VIP_STATUS));
                    taskInfo.vipAccExistFlag =
                            (byte) c.getInt(c.getColumnIndex(COL_VIP_EXIST_FLAG));
                    taskInfo.setIsPriv(c.getInt(c
                            .getColumnIndex(COL_IS_PRIVATE)));
                    taskInfo.setHistoryTime(c.getInt(c
                            .getColumnIndex(COL_HISTORY_TIME)));
                    String playTime =
                            c.getString(c.getColumnIndex(COL_LAST_PLAY_TIME));
                    // Values of one character or fewer, such as "0", are skipped, so no last play
                    // time is set instead of trying to parse them.
                    if (playTime != null && playTime.trim().length() > 1) {
                        taskInfo.setLastPlayTime(StringUtils.parseDate(
                                playTime, "yyyy-MM-dd HH:mm:ss.SSS"));
                    }
                    // status is reset to 0 for every row read. It has no column in the table.
                    taskInfo.status = 0;
                    taskInfo.fromType =
                            c.getInt(c.getColumnIndex(COL_FROM_TYPE));
                    taskInfo.refUrl =
                            c.getString(c.getColumnIndex(COL_REF_URL));
                    taskInfo.refUrlTitle =
                            c.getString(c.getColumnIndex(COL_REF_URL_TITLE));
                    taskInfos.add(taskInfo);
                }
            }
            // If an exception occurs, the empty catch falls through to the final return with the
            // rows mapped before the failure. Callers cannot tell a partial list from a complete
            // one.
            return taskInfos;
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return taskInfos;
    }

    /**
     * 获取没有所有者的私有任务列表
     */
    public List<NetTaskInfo> listUnownedPrivateTasks() {
        Cursor c = null;
        // An owner may be stored as empty text, as toContentValues and unmarkPrivate write it, or
        // as null, so both forms are matched. Only rows with is_private=1 qualify.
        String selection =
                "(" + COL_OWNER + "='' or " + COL_OWNER + " is null) and "
                        + COL_IS_PRIVATE + "=1";
        List<NetTaskInfo> taskInfos = new ArrayList<NetTaskInfo>();
        try {
            c =
                    dbHelper.query(T_NET_TASK, new String[] { "*" }, selection,
                            null, null, null, null, null);
            if (c != null) {
                // Rows are mapped exactly as in listVisibleTasks. A change to one mapping needs
                // the same change in the other.
                while (c.moveToNext()) {
                    NetTaskInfo taskInfo = new NetTaskInfo();
                    taskInfo.setOwner(c.getString(c
                            .getColumnIndex(COL_OWNER)));
                    taskInfo.setId(c.getInt(c
                            .getColumnIndex(COL_TASK_ID)));
                    taskInfo.setName(c.getString(c
                            .getColumnIndex(COL_NAME)));
                    taskInfo.szFileName =
                            c.getString(c.getColumnIndex(COL_FULL_NAME));
                    taskInfo.hash =
                            c.getString(c.getColumnIndex(COL_NETTASK_HASH))
                                    .getBytes();
                    taskInfo.duration =
                            c.getInt(c.getColumnIndex(COL_DURATION));
                    taskInfo.bitrate = c.getInt(c.getColumnIndex(COL_RATE));
                    taskInfo.width =
                            c.getInt(c.getColumnIndex(COL_VIDEO_WIDTH));
                    taskInfo.height =
                            c.getInt(c.getColumnIndex(COL_VIDEO_HEIGHT));
                    taskInfo.filelen =
                            c.getInt(c.getColumnIndex(COL_SIZE));
                    Logger.debug("DowloadTaskInfoDao",
                            "getNetTaskInfos taskInfo.filelen = "
                                    + taskInfo.downloadlen);
                    taskInfo.totaldownload =
                            c.getInt(c.getColumnIndex(COL_DOWNLOAD_SIZE));
                    Logger.debug("DowloadTaskInfoDao",
                            "getNetTaskInfos taskInfo.downloadlen = "
                                    + taskInfo.totaldownload);
                    taskInfo.createTime =
                            c.getLong(c.getColumnIndex(COL_CREATE_TIME));
                    taskInfo.vipAccStatus =
                            (byte) c.getInt(c.getColumnIndex(COL_VIP_STATUS));
                    taskInfo.vipAccExistFlag =
                            (byte) c.getInt(c.getColumnIndex(COL_VIP_EXIST_FLAG));
                    taskInfo.setIsPriv(c.getInt(c
                            .getColumnIndex(COL_IS_PRIVATE)));
                    taskInfo.setHistoryTime(c.getInt(c
                            .getColumnIndex(COL_HISTORY_TIME)));
                    String playTime =
                            c.getString(c.getColumnIndex(COL_LAST_PLAY_TIME));
                    if (playTime != null && playTime.trim().length() > 1) {
                        taskInfo.setLastPlayTime(StringUtils.parseDate(
                                playTime, "yyyy-MM-dd HH:mm:ss.SSS"));
                    }
                    taskInfo.status = 0;
                    taskInfo.fromType =
                            c.getInt(c.getColumnIndex(COL_FROM_TYPE));
                    taskInfo.refUrl =
                            c.getString(c.getColumnIndex(COL_REF_URL));
                    taskInfo.refUrlTitle =
                            c.getString(c.getColumnIndex(COL_REF_URL_TITLE));
                    taskInfos.add(taskInfo);
                }
            }
            // As in listVisibleTasks, a failure while reading returns whatever rows were mapped
            // before it.
            return taskInfos;
        } catch (Exception e) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return taskInfos;
    }

    public HistoryInfo findHistoryByHash(String hash) {
        // Reads only the columns HistoryInfo needs, not the full row.
        String[] projection =
                new String[] { COL_HISTORY_TIME, COL_DURATION, COL_NETTASK_HASH,
                        COL_VIDEO_WIDTH, COL_VIDEO_HEIGHT, COL_LAST_PLAY_TIME };
        Cursor c = null;
        try {
            String selection = COL_NETTASK_HASH + "=?";
            c =
                    dbHelper
                            .query(T_NET_TASK, projection, selection,
                                    new String[] { String.valueOf(hash) },
                                    null, null, null, null);
            // Only the first matching row is used. The method returns null when nothing matches,
            // when the cursor is null, or when reading throws.
            boolean result = (c == null) ? false : (c.moveToFirst());
            if (result) {
                HistoryInfo info = new HistoryInfo();
                info.playHistoryTime =
                        c.getInt(c.getColumnIndex(COL_HISTORY_TIME));
                info.duration =
                        c.getInt(c.getColumnIndex(COL_DURATION));
                // Set from the argument rather than from the stored hash, even though hash is in
                // the projection.
                info.hashOrPath = hash;
                info.width =
                        c.getInt(c.getColumnIndex(COL_VIDEO_WIDTH));
                info.height =
                        c.getInt(c.getColumnIndex(COL_VIDEO_HEIGHT));
                String playTime =
                        c.getString(c.getColumnIndex(COL_LAST_PLAY_TIME));
                // When playTime is "0" or empty, lastPlayingDate is left unassigned on the new
                // HistoryInfo.
                if (playTime != null && playTime.trim().length() > 1) {
                    info.lastPlayingDate =
                            StringUtils.parseDate(playTime,
                                    "yyyy-MM-dd HH:mm:ss.SSS").getTime();
                }
                return info;
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    public HashMap<String, TaskMetadata> getAllTasks() {
        HashMap<String, TaskMetadata> taskList =
                new HashMap<String, TaskMetadata>();
        Cursor c = null;
        try {
            c =
                    dbHelper.query(T_NET_TASK, PROJECTION_COLUMNS, null, null,
                            null, null, null, null);
            // A null cursor returns the empty map.
            if (c == null) {
                return taskList;
            }
            while (c.moveToNext()) {
                TaskMetadata task = new TaskMetadata();
                int index = c.getColumnIndex(COL_OWNER);
                // A null owner is read as empty text.
                task.owner =
                        c.getString(index) == null ? "" : c.getString(index);
                task.id = c.getInt(c.getColumnIndex(COL_TASK_ID));
                task.hash =
                        c.getString(c.getColumnIndex(COL_NETTASK_HASH));
                task.isPrivate =
                        c.getInt(c.getColumnIndex(COL_IS_PRIVATE));
                task.duration = c.getInt(c.getColumnIndex(COL_DURATION));
                task.rate = c.getInt(c.getColumnIndex(COL_RATE));
                task.videoWidth =
                        c.getInt(c.getColumnIndex(COL_VIDEO_WIDTH));
                task.videoHeight =
                        c.getInt(c.getColumnIndex(COL_VIDEO_HEIGHT));
                task.historyTime =
                        c.getInt(c.getColumnIndex(COL_HISTORY_TIME));
                String playTime =
                        c.getString(c.getColumnIndex(COL_LAST_PLAY_TIME));
                if (playTime != null && playTime.trim().length() > 1) {
                    task.lastPlayTime =
                            StringUtils.parseDate(playTime,
                                    "yyyy-MM-dd HH:mm:ss.SSS");
                }
                task.createTime =
                        c.getLong(c.getColumnIndex(COL_CREATE_TIME));
                task.isRequestMetadata =
                        c.getInt(c.getColumnIndex(COL_IS_REQUEST_METADATA));
                task.fromType =
                        c.getInt(c.getColumnIndex(COL_FROM_TYPE));
                task.refUrl = c.getString(c.getColumnIndex(COL_REF_URL));
                task.refUrlTitle =
                        c.getString(c.getColumnIndex(COL_REF_URL_TITLE));
                // Entries are keyed by hash text. A later row with the same hash replaces the
                // earlier one, and a null hash becomes the map's null key.
                taskList.put(task.hash, task);
            }
        } catch (Exception e) {
            // The exception is logged, and the entries put before it are still returned.
            Logger.debug("DowloadTaskInfoDao", "db exception:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return taskList;
    }

    /**
     * After this, dbHelper is null, so further data calls on this instance dereference null. A
     * second close does nothing.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    private long insertRow(final NetTaskInfo taskInfo) {
        ContentValues values = toContentValues(taskInfo);
        return ((values != null) ? dbHelper.insert(T_NET_TASK, null, values)
                : 0L);
    }

    /**
     * Returns null for a null task, which insertRow turns into 0 without inserting.
     */
    private ContentValues toContentValues(NetTaskInfo taskInfo) {
        ContentValues cv = null;
        if (taskInfo != null) {
            cv = new ContentValues();
            // A null owner is stored as empty text, one of the two forms listUnownedPrivateTasks
            // matches.
            cv.put(COL_OWNER,
                    (taskInfo.getOwner() == null) ? "" : taskInfo.getOwner());
            cv.put(COL_NAME, taskInfo.getName());
            cv.put(COL_FULL_NAME, taskInfo.szFileName);
            cv.put(COL_NETTASK_HASH, taskInfo.getHash());
            cv.put(COL_DURATION, taskInfo.duration);
            cv.put(COL_RATE, taskInfo.bitrate);
            cv.put(COL_VIDEO_WIDTH, taskInfo.width);
            cv.put(COL_VIDEO_HEIGHT, taskInfo.height);
            cv.put(COL_SIZE, taskInfo.filelen);
            cv.put(COL_DOWNLOAD_SIZE, taskInfo.downloadlen);
            cv.put(COL_CREATE_TIME, taskInfo.createTime);
            cv.put(COL_VIP_STATUS, taskInfo.vipAccStatus);
            cv.put(COL_VIP_EXIST_FLAG, taskInfo.vipAccExistFlag);
            cv.put(COL_IS_PRIVATE, taskInfo.getIsPriv());
            cv.put(COL_HISTORY_TIME, taskInfo.getHistoryTime());
            // With no last play time, the column is left out of the insert values entirely.
            if (taskInfo.getLastPlayTime() != null) {
                cv.put(COL_LAST_PLAY_TIME, StringUtils.formatDate(
                        taskInfo.getLastPlayTime(),
                        "yyyy-MM-dd HH:mm:ss.SSS"));
            }
            // is_request_metadata is not written here. updateMetadata sets it to 1 later.
            cv.put(COL_FROM_TYPE, taskInfo.fromType);
            cv.put(COL_REF_URL, taskInfo.refUrl);
            cv.put(COL_REF_URL_TITLE, taskInfo.refUrlTitle);
        }
        return cv;
    }

    /**
     * Fresh databases get the full current column list here, including ref_url and ref_url_title.
     * Older databases gain those two columns only through addRefUrlColumns.
     */
    @Override
    public void createDao(SQLiteDatabase db) {
        this.createTable(db);

    }

    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.applyUpgrade(db, oldVersion, newVersion);
    }

    private void createTable(SQLiteDatabase db) {
        Logger.debug("DowloadTaskInfoDao", "createTable : " + T_NET_TASK);
        // This column list must stay in step with the COL_ constants read above and with
        // applyUpgrade. A column added here also needs a matching ALTER step for tables that
        // already exist.
        ArrayList<DataColumn> cols = new ArrayList<DataColumn>();
        cols.add(new DataColumn(COL_OWNER, DataType.TEXT, null, true));
        cols.add(new DataColumn(COL_NAME, DataType.TEXT, null, false));
        cols.add(new DataColumn(COL_FULL_NAME, DataType.TEXT, null, false));
        cols.add(new DataColumn(COL_NETTASK_HASH, DataType.TEXT, null, false));
        cols.add(new DataColumn(COL_DURATION, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_RATE, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_VIDEO_WIDTH, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_VIDEO_HEIGHT, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_SIZE, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_DOWNLOAD_SIZE, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_CREATE_TIME, DataType.TEXT, 0, true));
        cols.add(new DataColumn(COL_VIP_STATUS, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_VIP_EXIST_FLAG, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_IS_PRIVATE, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_HISTORY_TIME, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_LAST_PLAY_TIME, DataType.TEXT, "0", true));
        cols.add(new DataColumn(COL_IS_REQUEST_METADATA, DataType.INTEGER, 0,
                true));
        cols.add(new DataColumn(COL_FROM_TYPE, DataType.INTEGER, 0, true));
        cols.add(new DataColumn(COL_REF_URL, DataType.TEXT, null, true));
        cols.add(new DataColumn(COL_REF_URL_TITLE, DataType.TEXT, null, true));
        TableHelper.createTable(db, T_NET_TASK, cols);

    }

    /**
     * Steps are chosen by oldVersion alone. Upgrading from 1 to 3 runs addRefUrlColumns once, and
     * upgrading from 2 runs nothing. Each further step should use its own oldVersion check so that
     * jumps over several versions apply every missing step.
     */
    private void applyUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2)
            addRefUrlColumns(db);
    }

    /**
     * Uses two separate ALTER TABLE statements because SQLiteDatabase.execSQL runs a single
     * statement. If a table already has ref_url, execSQL throws, so this must run only on
     * databases created before these columns existed.
     */
    private void addRefUrlColumns(SQLiteDatabase db) {
        StringBuilder sbAdd = new StringBuilder();
        sbAdd.append("alter table ").append(T_NET_TASK);
        sbAdd.append(" add column ").append(COL_REF_URL);
        String strAdd = sbAdd.append(" text default null;").toString();
        sbAdd = new StringBuilder();
        sbAdd.append("alter table ").append(T_NET_TASK);
        sbAdd.append(" add column ").append(COL_REF_URL_TITLE);
        String strAddUrlTitle = sbAdd.append(" text default null;").toString();
        db.execSQL(strAdd);
        db.execSQL(strAddUrlTitle);
    }

}
