/*
 * Decides whether to look for a newer version of the app, fetches a version file and a per-channel
 * market list over HTTP, and then either offers to install an already downloaded package or starts
 * QvodUpdateService to download one. updateAPK is the entry point: it applies the network,
 * interval and running-service checks and then launches a CheckUpdate thread. That thread fills
 * mRemoteVersionCode and mConfigMap and reports each outcome by posting a message code to
 * mHandler, which shows the toasts, the progress dialog and the install prompt, or starts the
 * download on the constructing thread. In manual mode every outcome gives feedback; in automatic
 * mode only the install and update outcomes do.
 */
package com.solletia.player.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.view.CustomDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class QvodUpdateManager {
	
	private int mVersion = 0;
	private static final String TAG="QvodUpdateManager";
	private final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	private final long oneDay = (long)(1000 * 60 * 60 * 24);
	private final long oneWeek = (long)(1000 * 60 * 60 * 24 * 7);
	/**
	 * Thirty days is 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647, so the
	 * 1000L forces long arithmetic; the day and week products still fit in an int.
	 */
	private final long oneMonth = 1000L * 60 * 60 * 24 * 30;
	private Context mContext;
	private ProgressDialog pd;
	public static final String CONFIG_UPGRADEURL = "upgradeURL";
	public static final String CONFIG_MD5 = "md5";
	public static final String CONFIG_VERSIONCODE = "versionCode";
	/**
	 * These are the msg.what codes handled by mHandler; the dialog codes sit at 0x10x and the
	 * loading codes at 0x20x.
	 */
	public static final int DIALOG_UPDATE = 0x101;
	public static final int DIALOG_INSTALL = 0x102;
	public static final int DIALOG_SERVICE_ERROR = 0x103;
	public static final int DIALOG_NO_UPDATE = 0x104;
	
	private static final String DEFAULT_CHANNEL_ID = "kbgw00001";
	
	private boolean isManualisUpdate = false;	
	public static final int LOADING_START = 0x201;
	public static final int LOADING_END = 0x202;
	
	/**
	 * Holds one channel's download URL and checksum; the parsers store an entry in mConfigMap only
	 * when its md5 line is reached.
	 */
	public class UpdateInfo {
		public String channelID;
		public String url;
		public String md5;
		
	}
	/**
	 * Keyed by channel ID and written by the worker thread, then read by executeUpdate and
	 * checkLocalMD5 after mHandler receives the message; a later entry for the same channel
	 * replaces an earlier one.
	 */
	private HashMap<String, UpdateInfo> mConfigMap = new HashMap<String, UpdateInfo>();
	private String mChannelID = "";
	/**
	 * Stays "0" when version.cfg has no versionCode line, so the newer-version test against
	 * mVersion then fails.
	 */
	private String mRemoteVersionCode = "0";
	
	
	public QvodUpdateManager(Context context) {
		this(context, false);
	}
	
	/**
	 * Taken from PlayerApplication, so that static must be set before this class is constructed.
	 */
	private SharedPreferences mSettings;

	public QvodUpdateManager(Context context, boolean isManualisUpdate) {
		mContext = context;
		mSettings = PlayerApplication.mSettings;
		this.isManualisUpdate = isManualisUpdate;
		mChannelID = mContext.getResources().getString(R.string.app_channel);
	}
	
	/**
	 * Wi-Fi always passes; otherwise all three must hold: Update_Only_Wifi is false (default
	 * true), Can_use_3G is true (default false), and the network is 3G. With the default settings
	 * only Wi-Fi passes.
	 */
	private boolean checkNetworkSetting() {
		if(QvodTools.isWifiConnected(mContext))
			return true;
		
		boolean updateOnlyWiFi = mSettings.getBoolean( "Update_Only_Wifi", true);
		boolean canUse3G = mSettings.getBoolean( "Can_use_3G", false);
		boolean isSupport3G = QvodTools.isNetwork3G(mContext);
		
		if(updateOnlyWiFi)
			return false;
		if(!canUse3G)
			return false;
		if(!isSupport3G)
			return false;
		
		return true;
	}
	
	/**
	 * Always returns true; the real result arrives later through mHandler. If the package lookup
	 * fails, mVersion stays 0, so any positive remote version counts as newer.
	 */
	public boolean updateAPK() {
		PackageManager pm = mContext.getPackageManager();
		try {
			mVersion = pm.getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        int autoUpdate = 0;
        // Auto_Update is stored as a string: 0 means daily, 1 weekly, 2 monthly and 3 never, as
        // tested here and in checkLastUpdateTime; a non-numeric value makes the Integer
        // constructor throw NumberFormatException.
        autoUpdate = new Integer(mSettings.getString( "Auto_Update", "0")); 
        if(checkNetworkSetting() ) {
	        // A manual check skips the interval and running-service tests.
	        if( isManualisUpdate) {
	        	new CheckUpdate();
	        } else {
	        	if( autoUpdate == 3 ) return true; // Don't auto update
	        	if(!isUpdateServiceWorking( mContext))
	        		if(checkLastUpdateTime(autoUpdate)) {
	        			// The timestamp is saved before the check runs, so a failed or silent
	        			// check still waits a full interval before the next automatic attempt.
	        			mSettings.edit().putLong(LAST_UPDATE_TIME, new Date().getTime()).commit();
	        			new CheckUpdate();
	        		}
	        }
        }
		return true;
	}
	
	/**
	 * Example: autoUpdate 1, last check at T and now T+8 days gives T+7d < now, so the result is
	 * true. A missing timestamp reads as 0 and passes at once; values other than 0 to 2 always
	 * give false.
	 */
	private boolean checkLastUpdateTime(int autoUpdate) {
		boolean result = false;
		long now = (new Date()).getTime();
		long lastUpdateTime = mSettings.getLong(LAST_UPDATE_TIME, 0);
		
		if( autoUpdate == 0 && lastUpdateTime + oneDay < now ) {
			result = true;
		} else if( autoUpdate == 1 && lastUpdateTime + oneWeek < now ) {
			result = true;
		} else if( autoUpdate == 2 && lastUpdateTime + oneMonth < now ) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Looks at up to 30 running services and returns true only when one has QvodUpdateService's
	 * class name, so a download in progress is not started twice.
	 */
	public static boolean isUpdateServiceWorking(Context mContext) {
		 ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		 if( myManager!=null) {
		  ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
		  for (int i = 0; i < runningService.size(); i ++ ) {
		   if( runningService.get(i).service.getClassName().toString().equals("com.solletia.player.util.QvodUpdateService")) {
		    return true;
		   }
		  }
		 } else {
			 return false;
		 }
		 return false;
	}
	
	/**
	 * The constructor calls start(), so writing new CheckUpdate() is enough to run the check; run
	 * works off the UI thread and reaches the UI only through mHandler.
	 */
	class CheckUpdate extends Thread {
		
		public CheckUpdate() {
			super("CheckUpdate");
			start();
		}
		
		public void run() {
			loadingStart();
			//http request setting
			String uri = WebUtils.toServerUrl("http://dl.player-update.example/android/version.cfg");
			HttpGet httRequest=new HttpGet(uri);
			try {
				HttpResponse httpResponse=new DefaultHttpClient().execute(httRequest);
				if(httpResponse.getStatusLine().getStatusCode()== 200){      
					InputStream in = httpResponse.getEntity().getContent();
					try {
						BufferedReader sr = new BufferedReader(new InputStreamReader(in, "UTF-8"));
						String str=null;
						UpdateInfo info = null;
						while((str=sr.readLine())!=null) {
							// The limit of 2 keeps any further '=' inside the value, for example
							// in a URL query string.
							String[] arr = str.split("=", 2);
							// A versionCode line opens a new entry under the default channel. URL
							// or md5 lines that come before it are dropped, and the md5 line
							// stores the entry. For example, versionCode=120, upgradeURL=u, md5=m
							// gives mRemoteVersionCode "120" and a default-channel entry (u, m).
							if(CONFIG_VERSIONCODE.equals(arr[0].trim()) ) {
								info = new UpdateInfo();
								info.channelID = "kbgw00001";
								mRemoteVersionCode = arr != null && arr.length > 1 ? arr[1] : "";					
							} else if(CONFIG_UPGRADEURL.equals(arr[0].trim())) {
								if(info != null)
									info.url = arr != null && arr.length > 1 ? arr[1] : "";
							} else if(CONFIG_MD5.equals(arr[0].trim())) {
								if(info != null) {
									info.md5 = arr != null && arr.length > 1 ? arr[1] : "";
									mConfigMap.put(info.channelID, info);
								}
							} else {
								// ignore
							}
						}
						
					} catch (UnsupportedEncodingException e) {
						// Read errors stop parsing but keep whatever was already parsed; the
						// stream is closed in every case.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch(Exception e) {
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					// A missing or non-numeric version ends the check, with an error toast only in
					// manual mode.
					if( !QvodTools.isNumber(mRemoteVersionCode)) {
						if(isManualisUpdate)
							mHandler.sendEmptyMessage(DIALOG_SERVICE_ERROR);
						loadingEnd();
						return;
					}
					
					// Parsed as a double, so a value such as "120.5" still compares against the
					// integer versionCode.
					double serverVersion = Double.parseDouble(mRemoteVersionCode);
					if (serverVersion > mVersion) {
	
		                PackageManager pmapk = mContext.getPackageManager();
	
		                // Non-null only if a file at INSTALL_PATH exists and parses as a package
		                // archive, which means a download may already be finished.
		                PackageInfo packageInfo = pmapk
		                        .getPackageArchiveInfo(QvodUpdateService.INSTALL_PATH,
		                                PackageManager.GET_ACTIVITIES);
		                
		                // Adds the per-channel entries; if the market list can't be read, the
		                // check ends, and only manual mode shows the error and closes the progress
		                // dialog.
		                boolean ret = downloadAndReadMktList();
		               
		                if( !ret ) {
		                	if(isManualisUpdate) {
		                		mHandler.sendEmptyMessage(DIALOG_SERVICE_ERROR);
		                		mHandler.sendEmptyMessage(LOADING_END);
		                	}
		                	return;
		                }
		                
		                // Installs only when the archive is valid and its checksum matches this
		                // channel's entry; otherwise a fresh download is requested.
		                if (packageInfo!=null && checkLocalMD5()) {
		                    mHandler.sendEmptyMessage(DIALOG_INSTALL);
		                } else {
		                    mHandler.sendEmptyMessage(DIALOG_UPDATE);
		                }
					} else {
						if(isManualisUpdate)
							mHandler.sendEmptyMessage(DIALOG_NO_UPDATE);
					}
				} else {
					if(isManualisUpdate)
						mHandler.sendEmptyMessage(DIALOG_SERVICE_ERROR);				
				}
			} catch (Exception e) {
				// Any network or parsing exception lands here; loadingEnd below still runs so the
				// progress dialog closes.
				if(isManualisUpdate)
					mHandler.sendEmptyMessage(DIALOG_SERVICE_ERROR);
			}
			loadingEnd();
		}
	}
	
	private void loadingStart() {
		if( isManualisUpdate) {
			mHandler.sendEmptyMessage(LOADING_START);
		}
	}

	private void loadingEnd() {
		if( isManualisUpdate) {
			mHandler.sendEmptyMessage(LOADING_END);
		}
	}
	
	/**
	 * On confirmation, hands the file to the system package installer through an ACTION_VIEW
	 * intent; if the file has disappeared since the check, a toast is shown instead.
	 */
	private void executeInstall() {
        String msg = mContext.getString(R.string.text_upgrade_install);
        String btnY = mContext.getString(R.string.text_upgrade_install_ok);
        String btnN = mContext.getString(R.string.text_upgrade_install_cancel);
        createDialog( msg, btnY, btnN, new IDialogOkClick() {
			@Override
			public void OnDialogOkClickListener() {
	            File file = new File(QvodUpdateService.INSTALL_PATH);
	            if (file.exists()) {
	                Intent installIntent = new Intent(Intent.ACTION_VIEW);
	                Uri uri = Uri.fromFile(file);
	                installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
	                mContext.startActivity(installIntent);
	            } else {
	            	Toast.makeText(mContext, R.string.update_no_file, Toast.LENGTH_LONG).show();
	            }
			}
        });
	}
	
	/**
	 * Uses the app's own channel entry when present, else the default channel. The service starts
	 * only when the SD path, version, URL and MD5 are all non-blank; otherwise nothing happens.
	 */
	private void executeUpdate() {
        String sdcardPath = QvodTools.getSDPath();
        UpdateInfo info = null;
        
        try
        {
        	 if(mConfigMap.containsKey(mChannelID)) {
             	info = mConfigMap.get(mChannelID);
             } else {
             	info = mConfigMap.get(DEFAULT_CHANNEL_ID);
             }
        }catch (Exception e) {
        	return;
        }

        if(info != null && !QvodTools.isBlank( sdcardPath) && !QvodTools.isBlank(mRemoteVersionCode)
        		&& !QvodTools.isBlank(info.url) && !QvodTools.isBlank(info.md5)) {
            Intent i = new Intent(mContext, QvodUpdateService.class);
            i.putExtra("VERSION", mRemoteVersionCode);
            i.putExtra("URL", info.url );
            i.putExtra("MD5", info.md5);
            mContext.startService(i);
        }

}
	
	/**
	 * Reads sections of the form "[channel]" followed by upgradeURL and md5 lines. Returns true
	 * only if the whole response is read without an exception; a non-200 status or any error gives
	 * false.
	 */
	private boolean downloadAndReadMktList() {
		//http request setting
		boolean ret = false;
		String uri = WebUtils.toServerUrl("http://dl.player-update.example/android/markets.cfg");
		HttpGet httRequest=new HttpGet(uri);
		try {
			HttpResponse httpResponse=new DefaultHttpClient().execute(httRequest);
			if(httpResponse.getStatusLine().getStatusCode()== 200){      
				InputStream in = httpResponse.getEntity().getContent();
				try {
					BufferedReader sr = new BufferedReader(new InputStreamReader(in, "UTF-8"));
						String str=null;
						UpdateInfo info = null;
						while((str=sr.readLine())!=null) {
							if( str.startsWith("[") && str.endsWith("]") ) {
								info = new UpdateInfo();
								// Strips the brackets, so "[abc]" gives the ID "abc" and "[]"
								// gives an empty ID.
								info.channelID = str.substring(1, str.length() - 1 );
								continue;
							}
							
							if(info != null ) {
								String[] arr = str.split("=", 2);
								if(CONFIG_UPGRADEURL.equals(arr[0].trim()) ) {
									info.url = arr != null && arr.length > 1 ? arr[1] : "";
								} else if( CONFIG_MD5.equals(arr[0].trim())) {
									info.md5 = arr != null && arr.length > 1 ? arr[1] : "";
									mConfigMap.put(info.channelID, info);
								} else {
									// ignore
								}
							}
						}
					ret = true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch(Exception e) {
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	
	/**
	 * Uses the same channel fallback as executeUpdate and returns false when neither entry exists.
	 */
	private boolean checkLocalMD5() {
		UpdateInfo updateInfo = null;
		if(mConfigMap.containsKey(mChannelID)) {
			updateInfo = mConfigMap.get(mChannelID);
        } else {
        	updateInfo = mConfigMap.get(DEFAULT_CHANNEL_ID);
        }
		return updateInfo == null ? false : QvodTools.checkMD5(updateInfo.md5, QvodUpdateService.INSTALL_PATH);
	}


	
	/**
	 * Both buttons close the dialog; the positive one runs the callback first.
	 */
	private void createDialog(String msg, String textBtnYes, String textBtnNo, final IDialogOkClick dialogOkClick) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_info)
                .setMessage(msg)
                .setPositiveButton(textBtnYes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogOkClick.OnDialogOkClickListener();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(textBtnNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();    
                    }
                });
        builder.create().show();
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds this object; that thread must have one, and it must be able to show dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
          case DIALOG_UPDATE:
              executeUpdate();
              break;
          case DIALOG_INSTALL:
              executeInstall();
              break;
          case DIALOG_SERVICE_ERROR:
        	  Toast.makeText(mContext, R.string.text_upgrade_server_error, Toast.LENGTH_SHORT).show();
        	  break;
          case DIALOG_NO_UPDATE:
        	  Toast.makeText(mContext, R.string.text_upgrade_no_udate, Toast.LENGTH_SHORT).show();
        	  break;
          case LOADING_START:
	            // The dialog is cancelable, so the user can dismiss it; LOADING_END still
	            // dismisses it if the reference is set.
	            pd = ProgressDialog.show(mContext, "", mContext.getString(R.string.version_is_checking), true); 
	            pd.setCancelable(true);              
              break;
          case LOADING_END:
              if(pd != null) {
                  pd.dismiss();
                  // Clearing pd makes a repeated LOADING_END harmless.
                  pd = null;
              }
              break;
          default:
              break;
          }
          
      }
  };  
  
	/**
	 * Callback that the positive button of createDialog runs before the dialog closes.
	 */
	interface IDialogOkClick {
		public void OnDialogOkClickListener();
	}	
}
