/*
 * Keeps scanned media files as rows of the media_files table in a SQLite file built on
 * SQLiteDatabaseHelper, with the storagecardinfo.db asset as the template when the file must be
 * created. Paths are stored relative to an optional root: convertPath strips it on writes and
 * restores it on reads, so setRootPath belongs before any insert or query. A .thumb folder beside
 * the DB file supplies per-file thumbnail paths. Inserts, deletes by exact path or folder prefix,
 * a per-type query of all items, and per-type counts and size sums all go through the base class
 * wrappers.
 */
package com.solletia.player.core.udisk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileFormatter;
import com.solletia.player.utils.udisk.OrderHashtable;

import java.io.File;

public class MediaFileDbHelper extends SQLiteDatabaseHelper
{
    private static final String TAG = "MediaFileDbHelper";
    private File thumbDir = null;
    /**
     * readMediaItem looks columns up by name, so their order here doesn't matter.
     */
    private static final String[] columns = new String[] { "id", "path", "file_size", "media_type", "modify_time", "thumbnail_path", "description" };
    private String rootPath;
    public MediaFileDbHelper(Context context, File dbFile)
    {
        super(context, dbFile, "storagecardinfo.db", 1);
        createThumbDir();
    }

    public MediaFileDbHelper(Context context, String dbDir, String dbFileName)
    {
        super(context, new File(dbDir, dbFileName), "storagecardinfo.db", 1);
        createThumbDir();
    }

    /**
     * Adds the root path to a stored path (assemble) or strips it off.
     */
    private String convertPath(String path, boolean assemble)
    {
        // With root "/mnt/usb", stripping turns "/mnt/usb/a.mp3" into "/a.mp3" and assembling
        // turns it back; the startsWith checks stop either step from applying twice. A null root
        // leaves paths unchanged.
        String result = path;
        if (rootPath != null) {
            if (assemble) {
                if (!result.startsWith(rootPath)) {
                    result = rootPath + result;
                }
            } else {
                if (result.startsWith(rootPath)) {
                    result = result.substring(rootPath.length());
                }
            }
        }
        return result;
    }

    @Override
    public String getDatabaseName()
    {
        return "storagecardinfo.db";
    }

    private void createThumbDir()
    {
        this.thumbDir = new File(getDbFile().getParentFile(), ".thumb");
        this.thumbDir.mkdirs();
    }

    @Override
    public void onCreateDb(SQLiteDatabase database)
    {
        // Only logs; the tables come from the copied asset.
        Log.i(TAG, "onCreate>>>");
    }

    @Override
    public void onCreateOrOpenFail()
    {
        Log.e(TAG, "onCreateOrOpenFail>>>");
    }

    @Override
    public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.i(TAG, "onUpgrade>>>oldVersion=" + oldVersion + ",newVersion=" + newVersion);
        this.deleteDbFile();
        this.init(true);
        if (getDatabaseVersion() != 1) {
            Log.e(TAG, "onUpgrade>>>version is still not match.");
            this.applyVersion();
        }
    }

    /**
     * Deletes the record of exactly this file.
     * 
     * @param f
     * @return number of rows deleted.
     */
    public int deleteByPath(File f)
    {
        // Matches the stored relative path exactly; -1 means the DB couldn't be opened or the
        // delete failed.
        return super.delete("media_files", "path=?", new String[] { convertPath(f.getAbsolutePath(), false) });
    }

    /**
     * 
     * @param folderToDelete
     *            the folder to delete
     * @return number of files deleted.
     */
    public int deleteUnderFolder(File folderToDelete)
    {
        // Backslash is escaped first so the escapes added for % and _ aren't doubled. With root
        // "/mnt/usb", "/mnt/usb/my_dir" gives "/my\_dir/%", matching "/my_dir/a.mp3" but not
        // "/my_dir2/a.mp3" or "/myXdir/a.mp3".
        return super.delete("media_files", "path like ? escape '\\'", new String[] { convertPath(folderToDelete.getAbsolutePath(), false).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%" });
    }

    /**
     * False for a null type without touching the DB, and also when the base insert returns -1.
     * Only the thumbnail path is computed; no image is written here.
     */
    public boolean insertFile(MediaType mediaType, File scannedFile)
    {
        boolean success = false;
        if (mediaType != null) {
            String thumbnailPath = "";
            if (this.thumbDir != null) {
                thumbnailPath = getThumbPath(scannedFile);
                if (mediaType.equals(MediaType.MEDIA_TYPE_VIDEO)) {
                } else if (mediaType.equals(MediaType.MEDIA_TYPE_PHOTO)) {
                }
            }

            ContentValues values = new ContentValues();
            values.put("path", convertPath(scannedFile.getAbsolutePath(), false));
            values.put("file_size", scannedFile.length());
            values.put("media_type", mediaType.value());
            values.put("modify_time", FileFormatter.formatDate(scannedFile.lastModified()));
            values.put("thumbnail_path", convertPath(thumbnailPath, false));
            values.put("description", "");

            long row = super.insert("media_files", null, values);
            success = row != -1;
        }
        return success;
    }

    public String getThumbPath(File f)
    {
        // The name comes from the absolute path's hash, so the same file always maps to the same
        // thumbnail path.
        String thumbName = String.valueOf(f.getAbsolutePath().hashCode()) + ".thumb";
        return (new File(this.thumbDir, thumbName)).getAbsolutePath();
    }

    /**
     * Builds a media item from the current row of the cursor.
     * 
     * @param cursor
     * @return
     */
    public FileItem readMediaItem(Cursor cursor)
    {
        // A missing column throws here; queryMediaByType catches that and returns null.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        String path = convertPath(cursor.getString(cursor.getColumnIndexOrThrow("path")), true);
        String thumbnailPath = convertPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_path")), true);
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("media_type"));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
        String modifyTime = cursor.getString(cursor.getColumnIndexOrThrow("modify_time"));
        String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        return new FileItem(id, path, thumbnailPath);
    }

    /**
     * Returns null if the query couldn't run or a row failed to read, otherwise the items keyed by
     * absolute path in descending modify_time text order; the cursor is always closed.
     */
    public OrderHashtable<String, FileItem> queryMediaByType(MediaType type)
    {
        OrderHashtable<String, FileItem> mediaItemHashtable = null;
        Cursor cursor = null;
        cursor = super.query("media_files", MediaFileDbHelper.columns, "media_type=?", new String[] {
                type.toString()
        }, null, null, "modify_time DESC", null);
        
        if (cursor != null) {
            mediaItemHashtable = new OrderHashtable<String, FileItem>(cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    FileItem media = readMediaItem(cursor);
                    String path = media.getPath();
                    mediaItemHashtable.put(path, media);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mediaItemHashtable = null;
            } finally {
                cursor.close();
            }
        }
        return mediaItemHashtable;
    }

    public void setRootPath(String rootPath)
    {
        this.rootPath = rootPath;
        if (this.rootPath != null) {
            // Drops one trailing slash, so "/mnt/usb/" becomes "/mnt/usb" and stored paths keep
            // their leading "/".
            if (this.rootPath.endsWith("/")) {
                this.rootPath = this.rootPath.substring(0, this.rootPath.length() - 1);
            }
        }
    }

    public long sumSizeByType(MediaType type)
    {
        // Returns 0 for a null cursor or a failure; the finally block closes the cursor even on
        // the early return.
        String sql = "SELECT SUM(file_size) FROM media_files WHERE media_type=?";
        Cursor cursor = super.rawQuery(sql, new String[] {
                type.toString()
        });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }

    public int countByType(MediaType type)
    {
        int result = 0;
        // COUNT(file_size) skips null sizes, and insertFile always sets one, so this is the row
        // count for the type; 0 on failure.
        String sql = "SELECT COUNT(file_size) FROM media_files WHERE media_type=?";
        Cursor cursor = super.rawQuery(sql, new String[] {
                type.toString()
        });
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

}
