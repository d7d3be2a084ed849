/*
 * Holds one shared in-memory view of a user's cloud folders and files, fills it from the local
 * database and from the server, and arranges it into a tree under a synthetic root. refreshAsync
 * starts a RefreshTask, which calls refresh off the UI thread. refresh loads the database copy and
 * rebuilds the tree, then broadcasts. If asked, it compares versions with the server, pages in
 * every folder and file, rebuilds the tree again, broadcasts a second time, and writes the new
 * lists back to the database in one transaction. addFile and delete change the server first, then
 * the lists, then the database; the lists are mostly read and written under this instance's lock,
 * while the tree is rebuilt on the UI thread.
 */
package com.solletia.player.vip.cloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.util.Log;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.db.IMedia;
import com.solletia.player.vip.VipManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.vip.jni.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudManager {

	private static final String TAG = "CloudDataManager";

	public static final int INVALID_VERSION = -100;

	/**
	 * Id of the synthetic root; putToTree hangs items whose parentId equals it directly under the
	 * root.
	 */
	public static final int ID_ROOT = 0;

	/**
	 * User key captured at construction; refresh and loadVersionFromServer treat 0 as no logged-in
	 * user.
	 */
	private int mKey;

	private String mSessionId;

	/**
	 * Key of the user the current singleton was built for; getInstance compares against it, and
	 * delete and addFile refuse to run while it is 0.
	 */
	private static int sKey = 0;

	/**
	 * Shared by every instance and filled as a side effect of each getCloudVersion call.
	 */
	private static CloudMetaData sCloudMetaData = new CloudMetaData();

	public CloudMetaData getMetaData() {
		return sCloudMetaData;
	}

	private CloudFile mRoot;

	/**
	 * Last task started; kept so refreshAsync can refuse to start a second refresh while one is
	 * pending or running.
	 */
	private RefreshTask mRefreshTask;

	/**
	 * ctx and refreshFromServer must be set before execute, because doInBackground reads them on
	 * the worker thread.
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void> {
		public Activity ctx;

		public boolean refreshFromServer;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				refresh(ctx, refreshFromServer);
			} catch (Exception e) {
			}
			return null;
		}
	}

	public static final String ACTION_BROADCAST_CLOUD_REFRESHED = "com.solletia.player.cloud.refreshed";

	public static final String ACTION_BROADCAST_CLOUD_REFRESHE_BEGIN = "com.solletia.player.cloud.refreshe_begin";

	public static final String BROADCAST_DATA_ONLYDB = "onlydb";

	public static final String BROADCAST_DATA_SERVER_SUCESS = "server";

	public static final String BROADCAST_DATA_DB_SUCESS = "db";

	/**
	 * True on the broadcast sent after the database pass, false on the one sent after the server
	 * pass.
	 */
	public static final String BROADCAST_DATA_FIRST = "first";

	/**
	 * Carries the CloudException code from the server pass, or 0 when there was none or it was
	 * code 10.
	 */
	public static final String BROADCAST_DATA_ERR_CODE = "err";

	/**
	 * Subclasses only implement the two callbacks; extras missing from the intent arrive as false
	 * or 0.
	 */
	public static abstract class RefreshBroadCastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(ACTION_BROADCAST_CLOUD_REFRESHED)) {

				boolean dbsucess = intent.getBooleanExtra(
						BROADCAST_DATA_DB_SUCESS, false);
				boolean svrsucess = intent.getBooleanExtra(
						BROADCAST_DATA_SERVER_SUCESS, false);
				boolean onlydb = intent.getBooleanExtra(
						BROADCAST_DATA_ONLYDB, false);
				boolean first = intent.getBooleanExtra(BROADCAST_DATA_FIRST,
						false);
			int errcode = intent.getIntExtra(
					BROADCAST_DATA_ERR_CODE, 0);

				onRefreshed(first, onlydb, svrsucess, dbsucess,errcode);

			} else if (intent.getAction().equals(
					ACTION_BROADCAST_CLOUD_REFRESHE_BEGIN)) {
				onRefreshBegin();
			}
		}

		public abstract void onRefreshBegin();

		public abstract void onRefreshed(boolean first, boolean onlyDB,
				boolean svrsucess, boolean dbsucess, int errcode);
	}

	private CloudManager(String sessionId, int key) {
		Log.d(TAG, "init session:" + sessionId + " key:" + key);

		mAllFolders = new ArrayList<CloudFile>();
		mAllFiles = new ArrayList<CloudFile>();

		mRoot = new CloudFile();
		mRoot.name = "";
		mRoot.isFolder = true;
		mRoot.parent = null;
		mRoot.id = ID_ROOT;

		mSessionId = sessionId;
		mKey = key;

	}

	private static CloudManager sDataMgr;

	/**
	 * Reads the current user each call; with no user the key is 0 and the session empty. A changed
	 * key replaces the singleton, dropping cached lists and tree. Example: built for key 7, then
	 * the user logs out, so key 0 differs from 7 and a new empty instance with key 0 is returned,
	 * whose refresh returns at once.
	 */
	public synchronized static CloudManager getInstance() {

		String session = "";
		int key = 0;
		VipUserInfo userInfo = VipManager.getQvodUserInfor();
		if (userInfo != null) {
			session = userInfo.szCloudSessionID;
			key = userInfo.iKey;
		}

		if (sDataMgr == null || sKey != key) {
			Log.d("QVOD_VIP", "create new CloudManager session:" + session);
			sDataMgr = new CloudManager(session, key);
			sKey = key;
		}

		return sDataMgr;
	}

	/**
	 * Returns true only when a new task was started; false for a null activity, no network (a
	 * toast is shown), or a task not yet FINISHED.
	 */
	public boolean refreshAsync(Activity ctx, boolean refreshFromserver) {
		boolean result = false;
		if (ctx == null) {
			Log.d("QVOD_VIP", "refreshAsync cause ctx is null ,return false");
			return false;
		}
		if (!QvodTools.isNetworkAvailable(ctx)) {
			Log.d("QVOD_VIP", "refreshAsync cause no 3g or wifi  ,return false");
			Toast.makeText(ctx, R.string.dialog_network_not_available,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (mRefreshTask != null
				&& mRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			result = false;
		} else {
			Log.d("QVOD_VIP", "begin refreshAsync");
			mRefreshTask = new RefreshTask();
			mRefreshTask.ctx = ctx;
			mRefreshTask.refreshFromServer = refreshFromserver;
			mRefreshTask.execute();
			result = true;
		}
		return result;
	}

	/**
	 * @param ctx = activity
	 * @param refreshFromServer if false, only the local database is read
	 */
	private void refresh(final Activity ctx, boolean refreshFromServer) {
		Log.d("QVOD_VIP", "refresh cloud data begin");

		// Without a key nothing is read and no broadcast, not even the begin one, is sent.
		if (mKey == 0) {
			Log.d("QVOD_VIP", "call refresh but key == 0 ,so return");
			return;
		}

		Intent intent = new Intent(ACTION_BROADCAST_CLOUD_REFRESHE_BEGIN);
		ctx.sendBroadcast(intent);

		// The two versions start unequal, so a failed server version load can never look like
		// "already in sync".
		int versionInDB = -1;
		int versionInSvr = -2;
		boolean dbsucess = false;
		boolean svrsucess = false;
		// db
		try {
			Log.d("QVOD_VIP", "refresh from DB");
			// Also posts a tree rebuild to the UI thread, so the tree may lag this broadcast.
			versionInDB = refreshFromDb(ctx,
					VipManager.getQvodUserInfor().szUserName);
			dbsucess = true;

			Log.d("QVOD_VIP",
					"refresh from DB ok,version : " + versionInDB);
		} catch (Exception e) {
			Log.d("QVOD_VIP",
					"refresh from DB failed:" + e.getMessage());
		}

		 // Sent even if the database read threw; receivers see the db flag false then.
		 Intent dbRefreshedIntent = new Intent(ACTION_BROADCAST_CLOUD_REFRESHED);
		 dbRefreshedIntent.putExtra(BROADCAST_DATA_DB_SUCESS, dbsucess);
		 dbRefreshedIntent.putExtra(BROADCAST_DATA_SERVER_SUCESS, svrsucess);
		 dbRefreshedIntent.putExtra(BROADCAST_DATA_ONLYDB, !refreshFromServer);
		 dbRefreshedIntent.putExtra(BROADCAST_DATA_FIRST, true);
		
		 ctx.sendBroadcast(dbRefreshedIntent);

		if (!refreshFromServer) {
			Log.d("QVOD_VIP", "according to config,do not refresh from svr.");
			return;
		}

		// svr
		int errorCode = 0;
		Session session = new Session(mSessionId, mKey);
		try {

			Log.d("QVOD_VIP", "refresh from Server, loadVersoinCode");
			versionInSvr = loadVersionFromServer(session);

			Log.d("QVOD_VIP", "refresh from Server,  version:"
					+ versionInSvr);

			// Equal versions skip the download and leave the lists holding the database data.
			if (versionInDB != versionInSvr) {
				Log.d("QVOD_VIP", "different version between db and svr,now load data from server");
				refreshFromServer(ctx, session);
				svrsucess = true;
				Log.d("QVOD_VIP", "load data from server complete");
			} else {
				svrsucess = true;
				Log.d("QVOD_VIP", "db Version " + versionInDB
						+ " equals Cloud Version:" + versionInSvr);
			}

		} catch (CloudException e) {
			int errCode = e.getErrorCode();
			 // Code 10 counts as success without a download, and errorCode stays 0 so receivers
			 // see no error.
			 if (errCode == 10) {
			 svrsucess = true;
			 Log.d("QVOD_VIP", "CloudException code:" + errCode
			 + " means , local has been synchronized with svr.");
			 }else{
			 errorCode = errCode;
			 }
		 
			 Log.d("QVOD_VIP", "CloudException code:" + errCode);
		} catch (Exception e) {
			Log.d("QVOD_VIP", "Exceptiond :" + e.getMessage());
		}

		// The session is released before the database write, which only uses the in-memory lists.
		session.cleanSession();

		 Intent serverRefreshedIntent = new Intent(ACTION_BROADCAST_CLOUD_REFRESHED);
		 serverRefreshedIntent.putExtra(BROADCAST_DATA_DB_SUCESS, dbsucess);
		 serverRefreshedIntent.putExtra(BROADCAST_DATA_SERVER_SUCESS, svrsucess);
		 serverRefreshedIntent.putExtra(BROADCAST_DATA_ONLYDB, !refreshFromServer);
		 serverRefreshedIntent.putExtra(BROADCAST_DATA_FIRST, false);
		 serverRefreshedIntent.putExtra(BROADCAST_DATA_ERR_CODE, errorCode);
		 ctx.sendBroadcast(serverRefreshedIntent);
	

		// The user's rows are replaced only after a successful server pass whose version differed
		// from the database.
		if (versionInDB != versionInSvr && svrsucess) {
			// write to DB
			CloudDBHelper dbHelper = new CloudDBHelper(ctx);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			if (db == null) {
				Log.d("QVOD_VIP", "db is null ,return");
				return;
			}

			Log.d("QVOD_VIP", "begin write to db");
			try {
				VipUserInfo userinfo = VipManager.getQvodUserInfor();
				// Clear, both inserts and the version run in one transaction; an exception skips
				// setTransactionSuccessful, so endTransaction rolls back and the old rows stay.
				db.beginTransaction();

				CloudDBHelper.clearFiles(db, userinfo.szUserName);
				Log.d("QVOD_VIP", "clearFile userName:" + userinfo.szUserName);

				CloudDBHelper.insertFiles(db, mAllFolders, userinfo.szUserName);
				Log.d("QVOD_VIP", "insertFolders count:" + mAllFolders.size());

				CloudDBHelper.insertFiles(db, mAllFiles, userinfo.szUserName);
				Log.d("QVOD_VIP", "insertFiles count:" + mAllFiles.size());

				CloudDBHelper.setVersion(db, userinfo.szUserName, versionInSvr);
				Log.d("QVOD_VIP", "write Version :" + versionInSvr + " to DB");
				Log.d("QVOD_VIP", "write to DB ok ");
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("QVOD_VIP", "write to DB failed ");
			} finally {
				db.endTransaction();

				if (db != null) {
					db.close();
				}
			}
		} else {
			Log.d("QVOD_VIP", "versionInDB:" + versionInDB + " versionInSvr:"
					+ versionInSvr + " refresh svr isSucess:" + svrsucess
					+ " so ,don't write to db");
		}

	}

	/**
	 * True when the stored and server versions match. If the database read throws, dbVer stays 0
	 * and svrVer -1, so the result is false.
	 */
	public boolean compareVersion(Context ctx) {
		int dbVer = 0, svrVer = -1;
		CloudDBHelper db = new CloudDBHelper(ctx);
		try {

			dbVer = db.getVersion(VipManager.getQvodUserInfor().szUserName);
			svrVer = getVersionFromServer();

		} catch (Exception e) {

		} finally {
			db.close();
		}
		return dbVer == svrVer;
	}

	public boolean isAsyncRefreshing() {
		return mRefreshTask != null
				&& mRefreshTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	/**
	 * Each item must be a CloudFile, since findFilesOrFolder casts it. The server is called first,
	 * so a server failure throws before the lists or database change. Null context, no key or an
	 * empty list throw CloudException(-1).
	 */
	public void delete(Context ctx, List<IMedia> deleteMedias,
			boolean writeVersionToDB) throws Exception {
		Log.d("QVOD_VIP", "delete");
		if (ctx == null) {
			Log.d("QVOD_VIP", "delete casuse ctx is null  ,return");
			throw new CloudException(-1);
		}

		if (sKey == 0) {
			Log.d("QVOD_VIP", "delete not logined!");
			throw new CloudException(-1);
		}

		if (deleteMedias == null || deleteMedias.size() <= 0) {
			Log.d("QVOD_VIP", "delete Empty file list");
			throw new CloudException(-1);
		}

		CloudDBHelper db = new CloudDBHelper(ctx);
		try {
			Log.d("QVOD_VIP", "remove files in cloud  ");

			ArrayList<CloudFile> filesToDelete = new ArrayList<CloudFile>();
			ArrayList<CloudFile> foldersToDelete = new ArrayList<CloudFile>();
			// Folders are expanded recursively, so everything inside a deleted folder is removed
			// locally too.
			findFilesOrFolder(filesToDelete, foldersToDelete, deleteMedias);
			int version = deleteFileFromServer(filesToDelete, foldersToDelete);
			Log.d("QVOD_VIP", "remove files in cloud complete version: " + version);
			// Same lock that isInCloud and refreshFromDb use while touching the lists.
			synchronized (this) {
				for (CloudFile file : filesToDelete) {
					
					mAllFiles.remove(file);
				}
				
				for (CloudFile file : foldersToDelete) {
					
					mAllFolders.remove(file);
				}
			}

			Log.d("QVOD_VIP", "remove files in db  ");
			VipUserInfo userInfo = VipManager.getQvodUserInfor();
			db.deleteFile(filesToDelete, foldersToDelete, userInfo.szUserName);

			// The version stored is the one returned by the last server delete call.
			if (writeVersionToDB) {
				Log.d("QVOD_VIP", "remove files in db complete begin writer version");
				db.setVersion(userInfo.szUserName, version);
			}

		} finally {

			db.close();
		}

	}

	/**
	 * Appends "(n)" before the extension when a sibling with the same base
	 * name exists in the target folder.
	 */
	private void rename(CloudFile addFile, CloudFile targetFolder) {
		// Highest suffix seen plus one; 0 means the name is kept unchanged.
		int index = 0;
		String ext = "";
		int dotPos = addFile.name.lastIndexOf(".");
		// Only a dot after the first character splits off an extension, so ".mp4" is treated as a
		// whole base name.
		if (dotPos > 0) {
			ext = addFile.name.substring(dotPos);
		}

		if (dotPos > 0)
			addFile.name = addFile.name.substring(0, dotPos);

		if (targetFolder.childs == null || targetFolder.childs.size() == 0) {

		} else {
			for (int i = 0; i < targetFolder.childs.size(); i++) {
				CloudFile child = (CloudFile) targetFolder.childs.get(i);

				String childName = child.name;

				// Matches any sibling whose name starts with the base, so "ab.mp4" is considered
				// when adding "a.mp4".
				if (childName.indexOf(addFile.name) == 0) {
					dotPos = childName.lastIndexOf(".");
					if (dotPos > 0) {
						String childExt = childName.substring(dotPos);
						// A sibling with another extension is ignored; a sibling without one is
						// compared by its full name.
						if (!childExt.equals(ext)) {
							continue;
						}
						childName = childName.substring(0, dotPos);
					}

					int right = childName.lastIndexOf(")");
					int left = childName.lastIndexOf("(");
					// Anything that is not exactly base + "(n)" still forces a suffix of at least
					// 1. Example: adding "a.mp4" beside "a.mp4" and "a(2).mp4" gives 1 from the
					// first and 3 from the second, so the result is "a(3).mp4".
					if (right != childName.length() - 1
							|| left != addFile.name.length()) {
						index = Math.max(index, 1);
						continue;
					}

					String indexNumber = childName.substring(left + 1, right);

					try {
						int indexNum = Integer.parseInt(indexNumber);
						if (indexNum >= index) {
							index = indexNum;
							index++;
						}
					} catch (Exception e) {
						// A non-numeric "(x)" suffix is skipped without raising the index.
						continue;
					}
				}

			}
		}

		if (index == 0) {
			addFile.name = addFile.name + ext;
		} else {
			addFile.name = (addFile.name + "(" + index + ")" + ext);
		}

	}

	/**
	 * parentId is set before rename and upload, so the server receives the target folder. If the
	 * upload throws, the tree, lists and database stay untouched, and the session is released
	 * either way.
	 */
	public synchronized void addFile(Context ctx, CloudFile addFile,
			CloudFile folder, boolean writeVersionToDB)
			throws CloudException {

		if (ctx == null) {
			Log.d("QVOD_VIP", "addFile cause ctx is null ,return false");
			throw new CloudException(-1);
		}

		if (sKey == 0 || addFile == null || folder == null) {
			throw new CloudException(-1);
		}

		addFile.parentId = folder.id;
		Log.d("QVOD_VIP", "addFile :" + addFile.toString());

		rename(addFile, folder);

		Session mSession = new Session(mSessionId, mKey);
		Log.d("QVOD_VIP", "addFile rename : " + addFile.name);

		CloudDBHelper db = new CloudDBHelper(ctx);
		try {

			// Returns the new cloud version, which is stored only when writeVersionToDB is set.
			int newVersion = CloudJNIWrapper.uploadFile(mSession, addFile);
			Log.d("QVOD_VIP", "addFile uploadToCloud new Version:" + newVersion
					+ " fileID:" + addFile.id + " name:" + addFile.name);

			// The caller's folder node gets the child directly; no tree rebuild happens.
			folder.childs.add(addFile);
			
			synchronized (mAllFiles) {
				
				if (!addFile.isFolder) {
					mAllFiles.add(addFile);
				}else{
					mAllFolders.add(addFile);
				}
				
			}

			ArrayList<CloudFile> insertFile = new ArrayList<CloudFile>();
			insertFile.add(addFile);

			Log.d("QVOD_VIP", "addFile add to DB");

			VipUserInfo userInfo = VipManager.getQvodUserInfor();

			db.insertFiles(insertFile, userInfo.szUserName);

			if (writeVersionToDB) {
				db.setVersion(userInfo.szUserName, newVersion);
				Log.d("QVOD_VIP", "addFile set DB VERSION");
			}

		} finally {
			mSession.cleanSession();
			db.close();
		}

	}

	/**
	 * Replaced wholesale by loadAllDataFromServer2, so a list obtained earlier through
	 * getAllFolders or getAllFiles may be a stale copy.
	 */
	private ArrayList<CloudFile> mAllFolders;

	private ArrayList<CloudFile> mAllFiles;

	/**
	 * The download runs on the calling thread; the tree rebuild is only posted to the UI thread,
	 * so this returns before the tree changes.
	 */
	private void refreshFromServer(final Activity ctx, Session session)
			throws CloudException {
		Log.d(TAG, "call refreshFromServer");

		loadAllDataFromServer2(session);


		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared first because putFilesToTree only appends.
				mRoot.childs.clear();
				putFilesToTree();
				((CloudFileList) mRoot.childs).sort(true);
				Log.d(TAG, "refreshFromServer complete");
			}
		});
	}

	/**
	 * Returns the version stored for uid; the lists are filled here, but the tree rebuild is
	 * posted and runs later on the UI thread.
	 */
	private int refreshFromDb(final Activity ctx, String uid) {
		Log.d(TAG, "refresh FromDB");
		CloudDBHelper db = null;
		try {
			db = new CloudDBHelper(ctx);

			int versionInDb = 0;
			versionInDb = db.getVersion(uid);
			db.getAllFiles(true, mAllFolders, uid);
			synchronized (this) {
				db.getAllFiles(false, mAllFiles, uid);
			}

			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mRoot.childs.clear();
					putFilesToTree();
					((CloudFileList) mRoot.childs).sort(true);
				}
			});

			return versionInDb;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public ArrayList<CloudFile> getAllFolders() {
		return mAllFolders;
	}

	public ArrayList<CloudFile> getAllFiles() {
		return mAllFiles;
	}
	
	/**
	 * The caller owns the session and must clean it; a key of 0 throws CloudException(3).
	 */
	public  synchronized int loadVersionFromServer(Session session) throws CloudException {
		Log.d(TAG, "call loadVersion");
		if (mKey == 0) {
			Log.d("QVOD_VIP", "call loadVersion but key == 0 ,so return");
			throw new CloudException(3);
		}

		int version = CloudJNIWrapper.getCloudVersion(session, sCloudMetaData);

		Log.d(TAG, "mVersion : " + version);
		return version;
	}

	/**
	 * Same as the overload but creates its own session and always releases it.
	 */
	public synchronized int loadVersionFromServer() throws CloudException {
		Log.d("QVOD_VIP", "call loadVersion");
		if (mKey == 0) {
			Log.d("QVOD_VIP", "call loadVersion but key == 0 ,so return sessionId:"
					+ mSessionId);
			throw new CloudException(3);
		}

		Session session = new Session(mSessionId, mKey);

		try {
			int version = CloudJNIWrapper.getCloudVersion(session, sCloudMetaData);
			Log.d(TAG, "mVersion : " + version);
			return version;
		} finally {

			session.cleanSession();
		}
	}

	/**
	 * Never throws: any failure yields -1. Unlike loadVersionFromServer it does no key check.
	 */
	public int getVersionFromServer() {
		Log.d(TAG, "call getVersionFromServer");
		int serverVersion = -1;
		Session session = new Session(mSessionId, mKey);
		try {
			serverVersion = CloudJNIWrapper.getCloudVersion(session, sCloudMetaData);
		} catch (Exception e) {

		} finally {
			session.cleanSession();
		}
		Log.d("QVOD_VIP", "getVersionFromServer version:" + serverVersion);
		return serverVersion;
	}

	/**
	 * Non-paged variant that appends straight into the current lists; refresh uses
	 * loadAllDataFromServer2 instead.
	 */
	public synchronized void loadAllDataFromServer(Session session)
			throws CloudException {
		this.loadAllFoldersFromServer(session);
		this.loadAllFilesFromServer(session);

	}
	
	/**
	 * Each call returns the next start location, and paging stops once it is 0 or less. New lists
	 * are built and only assigned after both loops finish, so an exception part-way leaves the old
	 * lists in place.
	 */
	public void loadAllDataFromServer2(Session session) throws CloudException {
		synchronized (this) {
			short nextPage = 0;
			ArrayList<CloudFile> allFolder = new ArrayList<CloudFile>();
			do {
				nextPage = loadAllFoldersFromServer(session, nextPage, allFolder);
				Log.d("QVOD_VIP", "loadAllDataFromServer2 next folderStart=" + nextPage);
			} while (nextPage > 0);
			ArrayList<CloudFile> allFiles = new ArrayList<CloudFile>();
			nextPage = 0;
			do {
				nextPage = loadAllFilesFromServer(session, nextPage, allFiles);
				Log.d("QVOD_VIP", "loadAllDataFromServer2 next fileStart=" + nextPage);
			} while (nextPage > 0);
			
			mAllFolders = allFolder;
			synchronized (this) {
				mAllFiles = allFiles;
			}
		}
	}

	private synchronized void loadAllFoldersFromServer(Session session)
			throws CloudException {
		CloudJNIWrapper.getFolders(session, 0, mAllFolders);
		Log.d(TAG, "getAllFolders");
	}

	private synchronized short loadAllFoldersFromServer(Session session,
			short location, ArrayList<CloudFile> outAllFolder) throws CloudException {
		
		Log.d(TAG, "getAllFolders startLocation:"+location);
		return CloudJNIWrapper.getFoldersByLocation(session, 0,
				location, outAllFolder);
	}

	private void loadAllFilesFromServer(Session session) throws CloudException
	{
		synchronized (this) {
			synchronized (this) {
				CloudJNIWrapper.getFiles(session, 0, mAllFiles);
			}
				Log.d(TAG, "getAllFiles");
		}
		
	}
	
	private synchronized short loadAllFilesFromServer(Session session,
			short startLocation, ArrayList<CloudFile> outAllFiles) throws CloudException {
		
		Log.d(TAG, "getAllFiles startLocatoin:"+startLocation);
		return CloudJNIWrapper.getFilesByLocation(session, 0, startLocation, outAllFiles);

	}

	/**
	 * Folders go in before files so files can find their parent folder. An item whose parent
	 * folder is not yet in the tree is not attached at all.
	 */
	private void putFilesToTree() {
		Iterator<CloudFile> iterator = mAllFolders.iterator();
		while (iterator.hasNext()) {
			CloudFile folder = iterator.next();
			putToTree(mRoot, folder);
		}

		iterator = mAllFiles.iterator();
		while (iterator.hasNext()) {
			CloudFile file = iterator.next();
			putToTree(mRoot, file);
		}
	}

	public CloudFile getRoot() {
		return mRoot;
	}

	/**
	 * Example: deleting folder F that holds file x and subfolder G with file y gives outFolders
	 * [F, G] and outFiles [x, y].
	 */
	public static void findFilesOrFolder(ArrayList<CloudFile> outFiles,
			ArrayList<CloudFile> outFolders, List<IMedia> shouldDeletes) {
		if (shouldDeletes == null || shouldDeletes.size() <= 0) {
			return;
		}

		for (int i = 0; i < shouldDeletes.size(); i++) {
			CloudFile media = (CloudFile) shouldDeletes.get(i);

			if (!media.isFolder) {
				outFiles.add(media);
			} else {
				outFolders.add(media);

				if (media.childs.size() > 0) {
					findFilesOrFolder(outFiles, outFolders, media.childs);
				}
			}
		}
	}

	/**
	 * Files are deleted before folders; the returned version comes from the last non-empty call,
	 * and is 0 if both lists are empty.
	 */
	public int deleteFileFromServer(List<CloudFile> allFiles,
			List<CloudFile> allFolders) throws CloudException {
		int version = 0;
		Session session = new Session(mSessionId, mKey);
		try {
			if (allFiles != null && allFiles.size() > 0) {
				version = CloudJNIWrapper.deleteFile(session, allFiles);
			}

			if (allFolders != null && allFolders.size() > 0) {
				version = CloudJNIWrapper.deleteFolder(session, allFolders);
			}
			Log.d(TAG, "delete sucessful version:" + version);
		} finally {
			session.cleanSession();
		}

		return version;

	}

	/**
	 * Attaches child under the root or under its parent folder, bumping folderCount for folders; a
	 * child whose parent isn't found is dropped.
	 */
	public static void putToTree(CloudFile root, CloudFile child) {
		if (child.parentId == ID_ROOT) {

			child.parent = root;
			root.childs.add(child);

			if (child.isFolder) {
				((CloudFileList) root.childs).folderCount++;
			}

			return;
		}

		CloudFile folder = findFolderById(root, child.parentId);
		if (folder != null) {

			child.parent = folder;
			folder.childs.add(child);
			if (child.isFolder) {

				((CloudFileList) folder.childs).folderCount++;

			}

		}
	}

	/**
	 * Depth-first over folders only, returning the first folder with that id, or null.
	 */
	public static CloudFile findFolderById(CloudFile root, int parentId) {
		for (IMedia item : root.childs) {

			CloudFile file = (CloudFile) item;
			if (!file.isFolder) {
				continue;
			}

			if (file.id == parentId) {
				return file;
			}

			if (file.childs.size() > 0) {
				file = findFolderById(file, parentId);
				if (file != null) {
					return file;
				}
			}
		}

		return null;
	}

	
	/**
	 * Exits without taking the lock when logged out or the list is empty; a null hash matches
	 * nothing because equals is called on each file's hash.
	 */
	public boolean isInCloud(String hash) {
		if (!VipManager.isLogined() || mAllFiles == null
				|| mAllFiles.size() == 0) {
			return false;
		}
		
		//aquire lock
		synchronized (this) {
			for (CloudFile file : mAllFiles) {

				if (file.hash != null && file.hash.equals(hash)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
