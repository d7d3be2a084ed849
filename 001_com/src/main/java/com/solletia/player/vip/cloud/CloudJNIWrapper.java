/*
 * Wraps a native cloud session for a remote store of folders and media files. Each public method
 * clears the Session, pushes tagged request values, commits them under one function number, checks
 * the return code, and then reads tagged reply values back by row into CloudFile or CloudMetaData
 * objects. The Session's data buffer is the only state these steps share, and the class does no
 * locking, so the clean, push, commit, read order must run uninterrupted on a given Session. Any
 * nonzero commit code or read code becomes a CloudException. Listing calls send the caller's meta
 * version, and write calls return the version or id found in the reply.
 */
package com.solletia.player.vip.cloud;

import com.solletia.player.util.Log;
import com.solletia.player.vip.jni.Session;
import com.solletia.player.vip.jni.SessionData;

import java.util.List;

/**
 * All members are static; the class only translates between CloudFile or CloudMetaData fields and
 * the numeric tags, store types and function numbers of the session.
 */
public class CloudJNIWrapper {

	/**
	 * 云框架日志标签
	 */
	public static final String TAG = "QVOD_VIP";

	/**
	 * The only success value; every commitData result and every SessionData.retCode is compared
	 * against it.
	 */
	private static final int Cloud_OK = 0;

	// 数据标签
	private static final int SDK_CLOUD_TAG_CLOUD_ID = 14;
	private static final int SDK_CLOUD_TAG_PARENT_ID = 15;
	private static final int SDK_CLOUD_TAG_DIR_NAME = 17;
	private static final int SDK_CLOUD_TAG_FILE_NAME = 18;
	private static final int SDK_CLOUD_TAG_HASH = 19;
	private static final int SDK_CLOUD_TAG_SIZE = 20;
	private static final int SDK_CLOUD_TAG_DURATION = 21;
	private static final int SDK_CLOUD_TAG_RATE = 22;
	private static final int SDK_CLOUD_TAG_LASTTIME = 23;
	private static final int SDK_CLOUD_TAG_CREATETIME = 24;
	private static final int SDK_CLOUD_TAG_META_VERSION = 25;
	private static final int SDK_CLOUD_TAG_FORMAT = 31;
	private static final int SDK_CLOUD_TAG_VIDEO_WIDTH = 37;
	private static final int SDK_CLOUD_TAG_VIDEO_HEIGHT = 38;
	private static final int SDK_CLOUD_TAG_USED_DISK_SPACE = 41;
	private static final int SDK_CLOUD_TAG_TOTAL_DISK_SPACE = 42;
	/**
	 * Sent and read only by the two ByLocation listing methods; the short read under NEXT_LOCATION
	 * at row 0 is returned to the caller unchanged.
	 */
	private static final int SDK_CLOUD_TAG_SEARCH_LOCATION = 81;
	private static final int SDK_CLOUD_TAG_NEXT_LOCATION = 82;

	// 数据类型
	private static final int STORE_SHORT = 0;
	/**
	 * Every read pairs a store type with the matching SessionData field: STORE_SHORT with
	 * retData_S, STORE_INT with retData_I, STORE_LONG with retData_L and STORE_STR with
	 * retData_Str.
	 */
	private static final int STORE_INT = 1;
	private static final int STORE_LONG = 2;
	private static final int STORE_STR = 4;

	// 功能号
	private static final short SDK_CLOUD_FUN_NEWDIR = 6;
	/**
	 * Passed to commitData to pick the remote operation; the tags pushed before the commit are its
	 * arguments.
	 */
	private static final short SDK_CLOUD_FUN_DELETEDIR = 8;
	private static final short SDK_CLOUD_FUN_NEWFILE = 9;
	private static final short SDK_CLOUD_FUN_DELETEDFILE = 11;
	private static final short SDK_CLOUD_FUN_GET_DIRS = 12;
	private static final short SDK_CLOUD_FUN_GET_FILES = 13;
	private static final short SDK_CLOUD_FUN_GET_CLOUD_VERSION = 15;
	private static final short SDK_CLOUD_FUN_CLEARALL = 17;
	private static final short SDK_CLOUD_FUN_GET_DIRS_BY_LOCATION = 18;
	private static final short SDK_CLOUD_FUN_GET_FILES_BY_LOCATION = 19;

	/**
	 * Turns a read result into an exception; negative codes are shifted down by 100 so they stay
	 * apart from commit codes, and positive nonzero codes pass through unchanged.
	 */
	private static void checkGetData(int resultCode) throws CloudException {
		if (resultCode < 0) {
			// For example, a read code of -3 is thrown as -103, while a read code of 5 is thrown
			// as 5.
			throw new CloudException(resultCode - 100);
		} else if (resultCode != Cloud_OK) {
			throw new CloudException(resultCode);
		}
	}

	/**
	 * Lists folders from the DIRS function, sending localVersion as the meta version; each
	 * returned folder becomes a CloudFile with isFolder set and id, name, parentId and createDate
	 * filled.
	 */
	public static void getFolders(Session sess, int localVersion,
			List<CloudFile> outlist) throws CloudException {
		int retcode;
		// The list is emptied first, but rows are added one by one, so a read failure midway
		// leaves the earlier folders in outlist when the exception escapes.
		outlist.clear();
		Log.d(TAG, "getFolders remoteVer:" + localVersion);
		sess.cleanData();
		sess.pushData(SDK_CLOUD_TAG_META_VERSION, localVersion);
		retcode = sess.commitData(SDK_CLOUD_FUN_GET_DIRS);
		Log.d(TAG, "getFolders commitData ret:" + retcode);
		if (retcode != Cloud_OK) {
			throw new CloudException(retcode);
		}
		// The number of CLOUD_ID values sets the row count; every other tag is read at the same
		// row index, so a row missing any of them throws.
		long rowCount = sess.getDataCount(SDK_CLOUD_TAG_CLOUD_ID);
		Log.d(TAG, "getFolders count:" + rowCount);
		// With zero rows nothing is read and outlist stays empty.
		if (rowCount > 0) {
			for (int row = 0; row < rowCount; row++) {
				SessionData value;
				CloudFile node = new CloudFile();
				node.isFolder = true;
				value = sess.getData(SDK_CLOUD_TAG_CLOUD_ID,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.id = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_DIR_NAME,
						STORE_STR, row);
				checkGetData(value.retCode);
				node.name = value.retData_Str;
				value = sess.getData(SDK_CLOUD_TAG_PARENT_ID,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.parentId = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_CREATETIME,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.createDate = value.retData_I;
				Log.d(TAG, "NetWorkHelper getFolders() :" + node.toString());
				outlist.add(node);
			}
		}
	}

	/**
	 * Same flow as getFolders but for files, reading twelve fields per row, including hash,
	 * format, duration, rate, size, video dimensions, lastTime and createDate.
	 */
	public static void getFiles(Session sess, int localVersion,
			List<CloudFile> outlist) throws CloudException {
		int retcode;
		outlist.clear();
		Log.d(TAG, "getFiles remoteVer:" + localVersion);
		sess.cleanData();
		sess.pushData(SDK_CLOUD_TAG_META_VERSION, localVersion);
		retcode = sess.commitData(SDK_CLOUD_FUN_GET_FILES);
		if (retcode != Cloud_OK) {
			throw new CloudException(retcode);
		}
		long rowCount = sess.getDataCount(SDK_CLOUD_TAG_CLOUD_ID);
		Log.d(TAG, "getFiles count : " + rowCount);
		if (rowCount > 0) {
			for (int row = 0; row < rowCount; row++) {
				SessionData value;
				CloudFile node = new CloudFile();
				node.isFolder = false;
				value = sess.getData(SDK_CLOUD_TAG_CLOUD_ID,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.id = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_PARENT_ID,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.parentId = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_HASH,
						STORE_STR, row);
				checkGetData(value.retCode);
				node.hash = value.retData_Str;
				// Format and both video dimensions are read as shorts, and size as a long; every
				// other numeric field is an int.
				value = sess.getData(SDK_CLOUD_TAG_FORMAT,
						STORE_SHORT, row);
				checkGetData(value.retCode);
				node.format = value.retData_S;
				value = sess.getData(SDK_CLOUD_TAG_DURATION,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.duration = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_RATE,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.rate = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_FILE_NAME,
						STORE_STR, row);
				checkGetData(value.retCode);
				node.name = value.retData_Str;
				value = sess.getData(SDK_CLOUD_TAG_SIZE,
						STORE_LONG, row);
				checkGetData(value.retCode);
				node.size = value.retData_L;
                value = sess.getData(SDK_CLOUD_TAG_VIDEO_WIDTH,
                        STORE_SHORT, row);
                checkGetData(value.retCode);
                node.videoWidth = value.retData_S;
                value = sess.getData(SDK_CLOUD_TAG_VIDEO_HEIGHT,
                        STORE_SHORT, row);
                checkGetData(value.retCode);
                node.videoHeight = value.retData_S;
				value = sess.getData(SDK_CLOUD_TAG_LASTTIME,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.lastTime = value.retData_I;
				value = sess.getData(SDK_CLOUD_TAG_CREATETIME,
						STORE_INT, row);
				checkGetData(value.retCode);
				node.createDate = value.retData_I;
				Log.d(TAG, "NetWorkHelper getFiles():" + node.toString());
				outlist.add(node);
			}
		}
	}

	/**
	 * Creates one remote folder from in.name and in.parentId and returns the new folder's id,
	 * which is read from row 0 of the reply; the argument object itself is not updated.
	 */
	public static int uploadFolder(Session sess, CloudFile in)
			throws CloudException {
		int retcode;
		sess.cleanData();
		// Strings are pushed with their length, so in.name must be non-null.
		sess.pushData(SDK_CLOUD_TAG_DIR_NAME, in.name,
				in.name.length());
		sess.pushData(SDK_CLOUD_TAG_PARENT_ID,
				in.parentId);
		retcode = sess.commitData(SDK_CLOUD_FUN_NEWDIR);
		if (retcode != Cloud_OK) {
			throw new CloudException(retcode);
		}
		SessionData value = sess.getData(SDK_CLOUD_TAG_CLOUD_ID,
				STORE_INT, 0);
		checkGetData(value.retCode);
		return value.retData_I;
	}

	/**
	 * Deletes several folders in one commit and returns the meta version from the reply.
	 */
	public static int deleteFolder(Session sess, List<CloudFile> in)
			throws CloudException {
		int retcode = 0;
		// A null or empty list returns 0 without touching the session.
		if (null != in && in.size() > 0) {
			sess.cleanData();
			for (CloudFile file : in) {
			    Log.d(TAG, "deleteFolder id:" + file.id);
				// Every id goes under the same CLOUD_ID tag, so the whole batch travels in one
				// request.
				sess.pushData(SDK_CLOUD_TAG_CLOUD_ID,
						file.id);
			}
			retcode = sess.commitData(SDK_CLOUD_FUN_DELETEDIR);
			if (retcode != Cloud_OK) {
				throw new CloudException(retcode);
			}
			// The overload without a row index is used for single-valued reply fields such as the
			// version.
			SessionData value = sess.getData(
					SDK_CLOUD_TAG_META_VERSION, STORE_INT);
			checkGetData(value.retCode);
			return value.retData_I;
		}
		return retcode;
	}

	/**
	 * Creates one remote file record from the fields of in and returns the new meta version; on
	 * success the id the server assigns is written back into in.id.
	 */
	public static int uploadFile(Session sess, CloudFile in)
			throws CloudException {
		int retcode;
		sess.cleanData();
		Log.d(TAG, "JNI uploadFile, file_name:" + in.name+" format:"+in.format);
		sess.pushData(SDK_CLOUD_TAG_PARENT_ID, in.parentId);
		// Both name and hash are pushed with their lengths, so both must be non-null.
		sess.pushData(SDK_CLOUD_TAG_FILE_NAME, in.name,
				in.name.length());
		sess.pushData(SDK_CLOUD_TAG_HASH, in.hash, in
				.hash.length());
		sess.pushData(SDK_CLOUD_TAG_SIZE, in.size);
		sess.pushData(SDK_CLOUD_TAG_DURATION, in.duration);
		sess.pushData(SDK_CLOUD_TAG_RATE, in.rate);
		sess.pushData(SDK_CLOUD_TAG_LASTTIME, in.lastTime);
		// The cast sends format as a short, matching the STORE_SHORT type used to read it back in
		// the listing methods.
		sess.pushData(SDK_CLOUD_TAG_FORMAT,
				(short) in.format);
        sess.pushData(SDK_CLOUD_TAG_VIDEO_WIDTH, in.videoWidth);
        sess.pushData(SDK_CLOUD_TAG_VIDEO_HEIGHT, in.videoHeight);
		retcode = sess.commitData(SDK_CLOUD_FUN_NEWFILE);
		Log.d(TAG, "uploadFile commitData ret : "+retcode);
		if (retcode != Cloud_OK) {
			throw new CloudException(retcode);
		}
		// The version is read and checked before the id, so if the id read fails, in.id keeps its
		// old value.
		SessionData value = sess.getData(SDK_CLOUD_TAG_META_VERSION,
				STORE_INT, 0);
		checkGetData(value.retCode);
		SessionData idValue = sess.getData(SDK_CLOUD_TAG_CLOUD_ID,
				STORE_INT, 0);
		checkGetData(idValue.retCode);
		in.id = idValue.retData_I;
		return value.retData_I;
	}

	/**
	 * Deletes one file by in.id and returns the meta version from the reply.
	 */
	public static int deleteFile(Session sess, CloudFile in)
			throws CloudException {
		int retcode;
		sess.cleanData();
        Log.d(TAG, "deleteFile id:" + in.id);
		sess.pushData(SDK_CLOUD_TAG_CLOUD_ID, in.id);
		retcode = sess.commitData(SDK_CLOUD_FUN_DELETEDFILE);
		if (retcode != Cloud_OK) {
			throw new CloudException(retcode);
		}
		SessionData value = sess.getData(SDK_CLOUD_TAG_META_VERSION,
				STORE_INT);
		checkGetData(value.retCode);
		return value.retData_I;
	}

	/**
	 * Batch form of deleteFile with the same null and empty handling as deleteFolder: one commit
	 * for all ids, 0 for an empty or null list, and otherwise the reply's meta version.
	 */
	public static int deleteFile(Session sess, List<CloudFile> in)
			throws CloudException {
		int retcode = 0;
		if (null != in && in.size() > 0) {
			sess.cleanData();
			for (CloudFile file : in) {
			    Log.d(TAG, "deleteFile id:" + file.id);
				sess.pushData(SDK_CLOUD_TAG_CLOUD_ID,
						file.id);
			}
			retcode = sess.commitData(SDK_CLOUD_FUN_DELETEDFILE);
			if (retcode != Cloud_OK) {
				throw new CloudException(retcode);
			}
			SessionData value = sess.getData(
					SDK_CLOUD_TAG_META_VERSION, STORE_INT);
			checkGetData(value.retCode);
			return value.retData_I;
		}
		return retcode;
	}

	/**
	 * Commits with no arguments and returns the current meta version, filling out with used and
	 * total space as ints.
	 */
	public static int getCloudVersion(Session sess, CloudMetaData out)
			throws CloudException {
		int retcode;
		sess.cleanData();
		retcode = sess.commitData(SDK_CLOUD_FUN_GET_CLOUD_VERSION);
		if (retcode != Cloud_OK) {
			throw new CloudException(retcode);
		}
		SessionData value = sess.getData(SDK_CLOUD_TAG_META_VERSION,
				STORE_INT);
		checkGetData(value.retCode);
		SessionData spaceValue;
		spaceValue = sess.getData(SDK_CLOUD_TAG_USED_DISK_SPACE,
				STORE_INT);
		checkGetData(spaceValue.retCode);
		// Fields of out are set as each read succeeds, so a failure reading total space leaves
		// usedSpace already updated.
		out.usedSpace = spaceValue.retData_I;
		spaceValue = sess.getData(SDK_CLOUD_TAG_TOTAL_DISK_SPACE,
				STORE_INT);
		checkGetData(spaceValue.retCode);
		out.totalSpace = spaceValue.retData_I;
		return value.retData_I;
	}

	/**
	 * Runs the CLEARALL function with no arguments and returns the meta version the reply carries.
	 */
	public static int clearAll(Session sess) throws CloudException{
	    int retcode;
        sess.cleanData();
        retcode = sess.commitData(SDK_CLOUD_FUN_CLEARALL);
        if(retcode != Cloud_OK){
            throw new CloudException(retcode);
        }
        SessionData value = sess.getData(SDK_CLOUD_TAG_META_VERSION, STORE_INT);
        checkGetData(value.retCode);
        return value.retData_I;
	}
	
    /**
     * Paged form of getFiles: sends the meta version and a search location, reads the same twelve
     * fields per row, and returns the next location from the reply.
     */
    public static short getFilesByLocation(Session sess, int localVersion, short searchLocation,
            List<CloudFile> outlist) throws CloudException {
        int retcode;
        Log.d(TAG, "getFiles remoteVer:" + localVersion);
        sess.cleanData();
        sess.pushData(SDK_CLOUD_TAG_META_VERSION, localVersion);
        sess.pushData(SDK_CLOUD_TAG_SEARCH_LOCATION, searchLocation);
        retcode = sess.commitData(SDK_CLOUD_FUN_GET_FILES_BY_LOCATION);
        if (retcode != Cloud_OK) {
            throw new CloudException(retcode);
        }
        long rowCount = sess.getDataCount(SDK_CLOUD_TAG_CLOUD_ID);
        // The next location is read before any row, so a failure here throws before outlist is
        // changed.
        SessionData value = sess.getData(SDK_CLOUD_TAG_NEXT_LOCATION, STORE_SHORT, 0);
        checkGetData(value.retCode);
        short nextLocation = value.retData_S;
        Log.d(TAG, "getFiles count : " + rowCount);
        // Unlike getFiles, outlist is not cleared here; rows are appended after whatever it
        // already holds.
        if (rowCount > 0) {
            for (int row = 0; row < rowCount; row++) {
                CloudFile node = new CloudFile();
                node.isFolder = false;
                value = sess.getData(SDK_CLOUD_TAG_CLOUD_ID,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.id = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_PARENT_ID,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.parentId = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_HASH,
                        STORE_STR, row);
                checkGetData(value.retCode);
                node.hash = value.retData_Str;
                value = sess.getData(SDK_CLOUD_TAG_FORMAT,
                        STORE_SHORT, row);
                checkGetData(value.retCode);
                node.format = value.retData_S;
                value = sess.getData(SDK_CLOUD_TAG_DURATION,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.duration = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_RATE,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.rate = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_FILE_NAME,
                        STORE_STR, row);
                checkGetData(value.retCode);
                node.name = value.retData_Str;
                value = sess.getData(SDK_CLOUD_TAG_SIZE,
                        STORE_LONG, row);
                checkGetData(value.retCode);
                node.size = value.retData_L;
                value = sess.getData(SDK_CLOUD_TAG_VIDEO_WIDTH,
                        STORE_SHORT, row);
                checkGetData(value.retCode);
                node.videoWidth = value.retData_S;
                value = sess.getData(SDK_CLOUD_TAG_VIDEO_HEIGHT,
                        STORE_SHORT, row);
                checkGetData(value.retCode);
                node.videoHeight = value.retData_S;
                value = sess.getData(SDK_CLOUD_TAG_LASTTIME,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.lastTime = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_CREATETIME,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.createDate = value.retData_I;
                Log.d(TAG, "NetWorkHelper getFiles():" + node.toString());
                outlist.add(node);
            }
        }
        return nextLocation;
    }
	
	/**
	 * Paged form of getFolders: sends a search location and the meta version, reads the same four
	 * fields per row, appends them to outlist without clearing it, and returns the next location.
	 */
	public static short getFoldersByLocation(Session sess, int localVersion, short searchLocation,
            List<CloudFile> outlist) throws CloudException {
	    int retcode;
        Log.d(TAG, "getFolders remoteVer:" + localVersion);
        sess.cleanData();
        sess.pushData(SDK_CLOUD_TAG_SEARCH_LOCATION, searchLocation);
        sess.pushData(SDK_CLOUD_TAG_META_VERSION, localVersion);
        retcode = sess.commitData(SDK_CLOUD_FUN_GET_DIRS_BY_LOCATION);
        Log.d(TAG, "getFoldersByLocation commitData ret:" + retcode);
        if (retcode != Cloud_OK) {
            throw new CloudException(retcode);
        }
        long rowCount = sess.getDataCount(SDK_CLOUD_TAG_CLOUD_ID);
        Log.d(TAG, "getFolders count:" + rowCount);
        // As in getFilesByLocation, the next location comes from row 0 and is checked before the
        // row loop runs.
        SessionData value = sess.getData(SDK_CLOUD_TAG_NEXT_LOCATION, STORE_SHORT, 0);
        checkGetData(value.retCode);
        short nextLocation = value.retData_S;
        if (rowCount > 0) {
            for (int row = 0; row < rowCount; row++) {
                CloudFile node = new CloudFile();
                node.isFolder = true;
                value = sess.getData(SDK_CLOUD_TAG_CLOUD_ID,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.id = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_DIR_NAME,
                        STORE_STR, row);
                checkGetData(value.retCode);
                node.name = value.retData_Str;
                value = sess.getData(SDK_CLOUD_TAG_PARENT_ID,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.parentId = value.retData_I;
                value = sess.getData(SDK_CLOUD_TAG_CREATETIME,
                        STORE_INT, row);
                checkGetData(value.retCode);
                node.createDate = value.retData_I;
                Log.d(TAG, "NetWorkHelper getFolders() :" + node.toString());
                outlist.add(node);
            }
        }
        return nextLocation;
    }
}
