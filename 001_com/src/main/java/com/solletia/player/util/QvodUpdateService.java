/*
 * Downloads an APK from the URL given in the start intent to a temporary file on external storage,
 * checks its MD5, renames it to the final path and opens the system installer, reporting each
 * stage in one notification. onCreate builds the handler and notification, and onStart copies the
 * intent extras into static fields and starts UpdateThread once. The thread downloads the file and
 * verifies it, downloads once more if the digest does not match, and then stops the service. The
 * worker thread only posts message codes, and UpdateHandler turns them into notification updates.
 * The shared progress and updateFinish fields carry state between the two threads.
 */
package com.solletia.player.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.solletia.player.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Update the service
 *
 * Update the pack through notification bar progress to tell the user
 *
 */
public class QvodUpdateService extends Service{

	private static final String TAG = "QvodUpdateService";
	
	/** download pack name */
	public static final String SD_PATH = QvodTools.getSDPath();
	/**
	 * The download is written here first and is moved to INSTALL_PATH only after its MD5 matches.
	 */
	public static final String INSTALL_PATH_TMP = SD_PATH + "/qvod/QvodPlayer.tmp";
	public static final String INSTALL_PATH = SD_PATH + "/qvod/QvodPlayer.apk";
	
	/** download progress */
	private int size = 0;
	/**
	 * Percent from 0 to 100, written by the download thread and read by the handler when it
	 * redraws the bar.
	 */
	private int progress = 0;
	/** notification id of system */
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Every notify uses this one id, so each update replaces the earlier notification instead of
	 * adding a new one.
	 */
	public static final int NOTIFACTION_ID = 9999;
	/** all information update server */
	public static final String SERVER_URL = "http://dl.updates.example/android/version.cfg";
	/** market list */
	public static final String MKTLIST_URL = "http://dl.updates.example/android/markets.cfg";
	/** Download completion flag */
	private boolean updateFinish;
	/**
	 * Free bytes on the storage root, sampled once per run before downloading and compared with
	 * the server's Content-Length.
	 */
	private long availableSpace = 0;
	
	/**
	 * Lowercase digits, so toHexString output can be compared directly with the lowercased
	 * expected MD5.
	 */
	private static final char HEX_DIGITS[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	/** message: finish download APK */
	public static final int MESSAGE_FINISH = 2;
	/** message: download progress */
	public static final int MESSAGE_DOWNLOADING = 1;
	/** message: exception MD5 */
	public static final int MESSAGE_CHECK_ERROR = 3;
	/** message: no space to download APK*/
	public static final int MESSAGE_NO_SPACES = 4;
	
	/** URL to download the apk file */
	public static String APK_URL = "";
	/** download APK file name */
	public static String APK_NAME = "";
	/** apk file MD5 value*/
	public static String APK_MD5 = "";
		
	/** handle download message */
	private UpdateHandler handler = null;
	/** download thread, started once the intent extras are known */
	private UpdateThread updateThread = null;
	
	/**
	 * Created in onCreate, so it handles messages on the service's main thread, where the
	 * notification views are changed.
	 */
	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// update Notification
			if (msg.what == MESSAGE_DOWNLOADING) {
				// Reads the shared progress field when the message is handled, so it may show a
				// later value than the one that triggered the message.
				notification.contentView.setProgressBar(R.id.download_bar,100, progress, false);
				notification.contentView.setTextViewText(R.id.text_download_process,
						getString(R.string.update_now) + " " + APK_NAME + " " + progress + "%");
				Log.d(TAG,"-------progress = " + progress);
			} else if (msg.what == MESSAGE_FINISH) {
				// Each terminal message (finish, no space, MD5 error) sets updateFinish, which
				// stops onDestroy from overwriting the text with the failure message.
				updateFinish = true;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// createPendingIntent also launches the installer at once, besides giving the
				// notification a tap target.
				notification.contentIntent = createPendingIntent();
				notification.contentView.setTextViewText(R.id.text_download_process,
						getString(R.string.update_finish));
			} else if (msg.what == MESSAGE_NO_SPACES) {
				updateFinish = true;	
				notification.contentView.setTextViewText(R.id.text_download_process,
						getString(R.string.error_msg_p2p_insufficient_disk_space));				
			} else if (msg.what == MESSAGE_CHECK_ERROR) {
				updateFinish = true;	
				notification.contentView.setTextViewText(R.id.text_download_process,
						getString(R.string.error_check_md5));	
			}
			showNotification();
			super.handleMessage(msg);
		}
	}

	/**
	 * Bound clients get the running service instance through getService.
	 */
	private UpdateBinder mBinder = new UpdateBinder();  
	
	public class UpdateBinder extends Binder {
		QvodUpdateService getService() {
			return QvodUpdateService.this;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.w(TAG, "onBind() called");
		return mBinder;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind() called");
		return super.onUnbind(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.w(TAG, "onStart() called");
		super.onStart(intent, startId);
		// The extras are read before the thread exists, so APK_URL and APK_MD5 are set before run
		// uses them.
		initIntent(intent);
		// Later start commands can replace the static URL fields, but they do not start a second
		// download thread.
		if (updateThread == null) {
			updateThread = new UpdateThread();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		Log.w(TAG, "onCreate() called");
		super.onCreate();
		// The handler must exist before the thread posts to it, and onCreate runs before onStart.
		handler = new UpdateHandler();
		initNotification();
		showNotification();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// If the service stops before any terminal message arrived, for example when the storage
		// root is missing, the notification switches to the failure text and can be dismissed.
		if(!updateFinish) {
			notification.contentView.setTextViewText(R.id.text_download_process, getString(R.string.update_fail));
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			showNotification();	
		}

		Log.w(TAG, "onDestroy() called");
		super.onDestroy();
	}

	/**
	 * Get the values from the Intent
	 * 
	 * @param intent;
	 */
	private void initIntent(Intent intent) {
		// The start intent must carry extras, because the bundle is used without a null check.
		Bundle bundle = intent.getExtras();
		String url = bundle.getString("URL");
		bundle.getString("VERSION");
		String md5 = bundle.getString("MD5");
		if (QvodTools.isNotBlank(url)) {
			APK_URL = url;
			// The file name is the text after the last slash, e.g. "a/b/Player.apk" gives
			// "Player.apk".
			APK_NAME = APK_URL.substring(APK_URL.lastIndexOf("/") + 1);
			// With a blank URL, all three static fields keep the values from the previous start.
			APK_MD5 = md5;
		}
	}

	/**
	 * show the notification under a single id
	 */
	public void showNotification() {
		notificationManager.notify(NOTIFACTION_ID, notification);
	}

	/**
	 * init Notification bar
	 */
	private void initNotification() {
		Log.d(TAG,"--------- initNotification --------------");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		// Empty intent used as a placeholder tap action until MESSAGE_FINISH replaces it with the
		// installer intent.
		PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intent, 0);

		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = getString(R.string.update_notify_title);		
		notification.contentIntent = pendIntent;	
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		// The maximum is 100 so the bar can take the percent value directly.
		notification.contentView.setProgressBar(R.id.download_bar, 100, 0, false);
	}

	/**
	 * start the installer for the downloaded APK and return an intent for it
	 */
	private PendingIntent createPendingIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(INSTALL_PATH));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// The installer opens immediately, and the same intent is wrapped for a later tap on the
		// notification.
		startActivity(intent);
		PendingIntent pendIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		return pendIntent;
	}

	public boolean isUpdateFinish() {
		return updateFinish;
	}

	public void setUpdateFinish(boolean updateFinish) {
		this.updateFinish = updateFinish;
	}

	class UpdateThread extends Thread {

		public UpdateThread() {
			super("UpdateThread");
			Log.i(TAG, "start update thread. ");
			// The constructor starts the thread itself, so creating the object is enough to begin
			// the download.
			start();
		}

		@Override
		public void run() {
			Log.i(TAG, "server version > local version, begin download update.apk.");
			
			String sdPath = QvodTools.getSDPath();
			if(sdPath != null) {
				File sd = new File(sdPath);
				if (!sd.exists()) {
					QvodUpdateService.this.stopSelf();
					return;	// nothing to do!
				}
				
				// Sampled before download, which compares it with the response length.
				availableSpace = SystemUtility.getAvailaleSize(sdPath);
				boolean isOkNetwork = download();
				if (isOkNetwork) {
					boolean isOkMD5 = checkMD5(APK_MD5);
					if (isOkMD5) {
						Log.i(TAG, "first success");
						downloadSuccess();
					} else {
						// One retry: a mismatched digest causes a second full download and check,
						// and no further attempts follow.
						isOkNetwork = download();
						if (isOkNetwork) {
							isOkMD5 = checkMD5(APK_MD5);
							if (isOkMD5) {
								Log.i(TAG, "second success");
								downloadSuccess();
							}
						}
					}
				}
				Log.i(TAG, "update thread end.");
			}
			// Reached on every path out of run, which makes onDestroy run and show the failure
			// text if nothing succeeded.
			QvodUpdateService.this.stopSelf();
		}
	}

	private void downloadSuccess() {
		File dirTmp = new File(INSTALL_PATH_TMP);
		// Moves the verified file to the path the installer intent in createPendingIntent points
		// to, before MESSAGE_FINISH is handled.
		dirTmp.renameTo(new File(INSTALL_PATH));		
		handler.sendEmptyMessage(MESSAGE_FINISH);			
	}
		

	private boolean checkMD5(String MD5) {
		Log.i(TAG, "checkMD5");
		// A missing expected digest counts as a mismatch, and the file is not read.
		if (MD5 == null || MD5.equals("")) {
			handler.sendEmptyMessage(MESSAGE_CHECK_ERROR);
			return false;
		}
		// Lowercased so that an uppercase hex digest from the intent still matches the lowercase
		// output of toHexString.
		String expectedMd5 = MD5.toLowerCase();
		boolean result = false;
		File sd = new File(INSTALL_PATH_TMP);
		if (!sd.exists()) {
			handler.sendEmptyMessage(MESSAGE_CHECK_ERROR);
			return false;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(sd);
			byte[] buffer = new byte[2048];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			byte[] bytes = digest.digest();
			String md5 = toHexString(bytes);
			Log.i(TAG, "md5: " + md5);
			if (expectedMd5.equals(md5)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (!result) {
			handler.sendEmptyMessage(MESSAGE_CHECK_ERROR);
		}
		return result;
	}

	/**
	 * byte[] to String
	 * @param bytes
	 * @return
	 */
	public String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes two hex characters, high nibble first: 0xA7 gives 'a' from 0xA0
			// >>> 4 = 10, then '7'.
			hex.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			hex.append(HEX_DIGITS[bytes[i] & 0xf]);
		}
		return hex.toString();
	}
	
	
	private boolean download() {
		boolean result = false;
		BufferedInputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			Log.i(TAG, "--------download---------------");
			URL url = new URL(APK_URL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10*1000); // 10s
			conn.setReadTimeout(60*1000); // 60s
			conn.connect();
			int responseCode = conn.getResponseCode();
			// Any code other than 200 returns false without posting a message, so the user only
			// sees the failure text from onDestroy.
			if (responseCode != 200) {
				Log.i(TAG, "download request fail.");
				return false;
			}
			Log.i(TAG, "download request success.");
			// This is -1 when the server sends no length, so the space check passes and progress
			// is never computed.
			size = conn.getContentLength();
			
			// check there is enough space
			if(size >= availableSpace) {				
				handler.sendEmptyMessage(MESSAGE_NO_SPACES);	
				Log.i(TAG, "no enough space");
				return false;
			}
			
			Log.i(TAG, "APK size: " + size);

			File dirTmp = new File(INSTALL_PATH_TMP);
			File dirApk = new File(INSTALL_PATH);

			// mark the files for deletion when the VM exits
			dirTmp.deleteOnExit();
			dirApk.deleteOnExit();
			// Creates the qvod directory on first use, so the output stream can open the temporary
			// file.
			if (!dirApk.getParentFile().exists()) {
				dirApk.getParentFile().mkdirs();
			}

			byte[] buffer = new byte[4096];

			inStream = new BufferedInputStream(conn.getInputStream());
			// Opening the stream truncates any earlier temporary file, so the retry starts from an
			// empty file.
			outStream = new FileOutputStream(INSTALL_PATH_TMP);
			int hasRead = 0;
			int progressOld = 0;
			int len;
				
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				hasRead += len;
				// This guard avoids dividing by zero when the length is unknown or zero.
				if (size > 0) {
					// The widening to long keeps hasRead * 100 from overflowing, e.g. 512000 of
					// 2048000 bytes gives 25.
					progress = (int) ((long) hasRead * 100 / size);
				}
				// Messages are posted only when the whole percent changes, so there are at most
				// about a hundred updates per download.
				if(progressOld != progress) {
					handler.sendEmptyMessage(MESSAGE_DOWNLOADING);
					progressOld = progress;
				}
			}
				
			outStream.flush();
			outStream.close();
			inStream.close();
			conn.disconnect();		
			Log.i(TAG, "download success.");
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "download exception.");
		} finally {
			// The streams may already be closed on success, and closing them a second time has no
			// effect.
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
			Log.i(TAG, "download finally ");
		}
		return result;
	}//download

}
