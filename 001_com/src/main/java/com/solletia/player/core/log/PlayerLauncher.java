/*
 * Opens pages and playback links in BrowserActivity, appending a token for hosts ending in
 * "player.example", and uses request code 20 when the context is an Activity. It also converts
 * between degrees and GeoPoint microdegrees and maps numeric type codes between schemes. Other
 * helpers recognise p2p HTTP links and rewrite them to a local proxy, list downloaded ".!mv"
 * pieces for a hash in index order, schedule an ad-pull service alarm and send app broadcasts.
 * Every method is static and no state is kept.
 */
package com.solletia.player.core.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.baidu.mapapi.GeoPoint;
import com.solletia.player.activity.website.BrowserActivity;
import com.solletia.player.core.log.location.model.LocationInfo;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.ToastUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class PlayerLauncher {

	/**
	 * Returns null when ctx is null or url is null or empty, so callers check it before starting;
	 * "gift_box_anim" carries the animation flag to the browser.
	 */
	public static Intent buildBrowserIntent(Context ctx, String url, boolean ifGiftBoxAnim) {
		Intent intent = null;
		if ((ctx != null) && (url != null) && (url.length() != 0)) {
			intent = new Intent();
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			intent.putExtra("gift_box_anim", ifGiftBoxAnim);
			intent.setClass(ctx, BrowserActivity.class);
		}
		return intent;
	}

	public static GeoPoint toGeoPoint(double latitude, double longitude) {
		// Scales degrees to integer microdegrees, truncating toward zero: 22.5 becomes 22500000,
		// and toLocationInfo divides back.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public static LocationInfo toLocationInfo(GeoPoint gpsPoint) {
		if (gpsPoint == null) {
			return null;
		}

		LocationInfo locInfo = new LocationInfo();
		locInfo.setLatitude(gpsPoint.getLatitudeE6() / 1E6);
		locInfo.setLongitude(gpsPoint.getLongitudeE6() / 1E6);

		return locInfo;
	}

	public static void scheduleAdPull(Context appCtx, long delay) {
		if (appCtx != null) {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.solletia.player.pull.ad");
			int seed = 1;
			// A fixed request code 1 with flags 0 gives the same PendingIntent on each call, so
			// set() replaces any earlier pending alarm for it. ELAPSED_REALTIME counts from boot
			// and does not wake the device.
			PendingIntent pullIntent = PendingIntent.getService(
						appCtx, seed, serviceIntent, 0);

			AlarmManager alarmManager = (AlarmManager) appCtx
					.getSystemService(Context.ALARM_SERVICE);
			long nowTime = SystemClock.elapsedRealtime();
			nowTime += delay;
			alarmManager.set(
					AlarmManager.ELAPSED_REALTIME, nowTime, pullIntent);
		}
		return;
	}

	public static void openUrl(Context ctx, String url) {
		if (url != null) {
			// Only own-site hosts get the token, and the intent is built without the gift-box
			// animation.
			if (PlayerLauncher.isOwnSiteUrl(url) == true) {
				url = appendToken(url);
			}
			openUrlForResult(ctx, url);
		}
	}

	public static void launchBrowserPlay(Context ctx, String url,
			String diskPath, int defaultOpen, int progress) {
		Intent intent = PlayerLauncher.buildIntent(ctx, url);
		if (intent != null) {
			intent.putExtra("browser_play_interval", progress);
			intent.putExtra("browser_play_path", diskPath);
			intent.putExtra("browser_play_type",
					defaultOpen);
			if (ctx instanceof Activity) {
				Activity activity = (Activity) ctx;
				activity.startActivityForResult(intent, 20);
			} else {
				ctx.startActivity(intent);
			}

		}
	}

	/**
	 * Looks only at the most recent task and compares its base activity, not its top one, with the
	 * player adapter class.
	 */
	public static boolean isPlayerOnTop(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rtis = null;
		rtis = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = null;
		boolean isPlayerTop = false;
		if ((rtis != null) && (rtis.size() > 0)) {
			taskInfo = rtis.get(0);
			String baseActName = taskInfo.baseActivity.getClassName();
			String topActName = taskInfo.topActivity.getClassName();
			int actNumber = taskInfo.numActivities;
			int runActNumber = taskInfo.numRunning;

			Logger.i("QvodUtils", "baseAct: " + baseActName + " topAct: "
					+ topActName + " numActs: " + actNumber + " numRunActs:"
					+ runActNumber);

			isPlayerTop = "com.solletia.player.PlayerAdapterActivity".equals(baseActName);
			
		}
		return isPlayerTop;
	}

	public static boolean isP2pUrl(String p2pUrlStr) {
		boolean ret = false;

		if ((p2pUrlStr != null) && (p2pUrlStr.startsWith("http://"))) {
			String urlBody = p2pUrlStr.replace("http://", "");

			if (urlBody.contains("/")) {
				String[] urlComps = urlBody.split("/");
				if ((urlComps != null) && (urlComps.length == 4)) {
					if (StringUtils.isNumeric(urlComps[1]) == true) {
						if (urlComps[2].length() == 40) {
							try {
								long fileSize = Long.parseLong(urlComps[1]);
								if (fileSize > 0) {
									ret = true;
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Unlisted codes map to 8, and each listed pair inverts toLegacyType, e.g. 40 gives 11 and 11
	 * gives 40 back.
	 */
	public static int fromLegacyType(int formerType) {
		int latterType = 8;
		switch (formerType) {
		case 5:
			latterType = 10;
			break;
		case 6:
			latterType = 14;
			break;
		case 17:
			latterType = 26;
			break;
		case 18:
			latterType = 21;
			break;
		case 40:
			latterType = 11;
			break;
		case 41:
			latterType = 12;
			break;
		case 42:
			latterType = 13;
			break;
		case 43:
			latterType = 16;
			break;
		case 181:
			latterType = 22;
			break;
		case 182:
			latterType = 23;
			break;
		case 183:
			latterType = 24;
			break;
		case 184:
			latterType = 25;
			break;
		default:
			break;
		}

		return latterType;
	}

	/**
	 * Unlisted codes give 1, so fromLegacyType(toLegacyType(x)) returns x only for the twelve
	 * listed codes.
	 */
	public static int toLegacyType(int latterType) {
		int formerType = 1;

		switch (latterType) {
		case 10:
			formerType = 5;
			break;
		case 11:
			formerType = 40;
			break;
		case 12:
			formerType = 41;
			break;
		case 13:
			formerType = 42;
			break;
		case 14:
			formerType = 6;
			break;
		case 16:
			formerType = 43;
			break;
		case 21:
			formerType = 18;
			break;
		case 22:
			formerType = 181;
			break;
		case 23:
			formerType = 182;
			break;
		case 24:
			formerType = 183;
			break;
		case 25:
			formerType = 184;
			break;
		case 26:
			formerType = 17;
			break;
		default:
			break;
		}
		return formerType;
	}

	public static int toPlayerType(int fileType) {
		int tempType = 4;
		switch (fileType) {
		case 0:
			tempType = 0;
			break;
		case 1:
			tempType = 1;
			break;
		case 2:
			tempType = 2;
			break;
		// 5 and 15 keep the initial 4, every unlisted code becomes 0 through default, and 103 and
		// 301 both map to 11.
		case 5:
		case 15:
			break;
		case 6:
			tempType = 5;
			break;
		case 7:
			tempType = 6;
			break;
		case 17:
			tempType = 9;
			break;
		case 18:
			tempType = 8;
			break;
		case 40:
			tempType = 30;
			break;
		case 41:
			tempType = 31;
			break;
		case 42:
			tempType = 32;
			break;
		case 43:
			tempType = 33;
			break;
		case 101:
			tempType = 10;
			break;
		case 102:
			tempType = 101;
			break;
		case 103:
			tempType = 11;
			break;
		case 181:
			tempType = 81;
			break;
		case 182:
			tempType = 82;
			break;
		case 183:
			tempType = 83;
			break;
		case 184:
			tempType = 12;
			break;
		case 301:
			tempType = 11;
			break;
		default:
			tempType = 0;
		}
		return tempType;
	}

	public static void openBrowser(Context ctx, String url) {
		Intent intent = buildBrowserIntent(ctx, url, true);
		if (intent != null) {
			ctx.startActivity(intent);
		}
	}

	public static boolean isQvodRunning(Context ctx) {
		return ToastUtils.isAppRunning(ctx, "com.solletia.player");
	}

	public static boolean isUpdateServiceRunning(Context ctx) {
		return ToastUtils.isServiceRunning(ctx,
				"com.solletia.player.core.update.QvodUpdateService");
	}

	/**
	 * Returns absolute paths of names containing ".!mv" under <download path>/<hash>/, sorted by
	 * file index. It returns null when the download path is unset, the folder is absent or no name
	 * matches. A non-numeric index part makes the sort throw.
	 */
	public static String[] getP2pFileList(String hash) {		
		Logger.i("QQvodUtils", "getP2PFileList hash:" + hash);
		P2PManager fileMgr = (P2PManager) P2PManager.getInstance();
		String path = fileMgr.getP2pDownloadPath();
		if(path==null){
			return null;
		}
		
		if(path.endsWith("/")==false){
			path = path+"/";
		}
		
		String hashUrl = path + hash + "/";
		File fileDir = new File(hashUrl);

		if (fileDir.exists() && fileDir.isDirectory()) {
			String[] paths = fileDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.contains(".!mv");
				}
			});

			if ((paths == null) || (paths.length == 0)) {
				return null;
			}

			Arrays.sort(paths, new FileIndexComparator());
			if(paths!= null){
				for (int i = 0; i < paths.length; i++) {
					paths[i] = hashUrl + paths[i];
					Logger.i("QQvodUtils", "path:" + paths[i]);
				}
			}
			return paths;
		}
		return null;
	}

	public static boolean isQvodInstalled(Context ctx) {
		return ToastUtils.isAppInstalled(ctx, "com.solletia.player");
	}

	private static boolean isOwnSiteUrl(String url) {
		boolean ret = false;
		String host = StringUtils.getHost(url);
		if (host != null) {
			ret = host.endsWith("player.example");
		}
		return ret;
	}

	private static String appendToken(String url) {
		if (null == url) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url);
		String token = VipManager.getInstance().getToken();
		if (null != token) {
			if (url.contains("?")) {
				sb.append("&token=" + token);
			} else {
				sb.append("?token=" + token);
			}
			url = sb.toString();
		}
		return url;
	}

	public static void sendVideoStartBroadcast(Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent();
			intent.setAction("QVODPLAYER.VIDEO_START_PLAY_ACTION");
			ctx.sendBroadcast(intent);
		}
	}

	public static void openUrlForResult(Context ctx, String url) {
		Intent intent = PlayerLauncher.buildIntent(ctx, url);
		if (intent != null) {
			if (ctx instanceof Activity) {
				Activity activity = (Activity) ctx;
				activity.startActivityForResult(intent, 20);
			} else {
				ctx.startActivity(intent);
			}
		}
	}

	public static void openUrlInBrowser(Context ctx, String url) {
		if (url != null) {
			if (PlayerLauncher.isOwnSiteUrl(url) == true) {
				url = appendToken(url);
			}
			openBrowser(ctx, url);
		}
	}

	public static void openUrlNewTask(Context ctx, String url) {
		Intent intent = PlayerLauncher.buildIntent(ctx, url);
		if (intent != null) {
			// setFlags replaces any flags already on the intent instead of adding to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ctx instanceof Activity) {
				Activity activity = (Activity) ctx;
				activity.startActivityForResult(intent, 20);
			} else {
				ctx.startActivity(intent);
			}
		}
	}

	public static void sendAwakeBroadcast(Context ctx) {
		if (ctx != null) {
			Intent intent = new Intent();
			intent.setAction("QvodPlayer.AWAKE_QVOD_APP");

			ctx.sendBroadcast(intent);
		}
	}

	public static Intent buildIntent(Context ctx, String url) {
		return PlayerLauncher.buildBrowserIntent(ctx, url, false);
	}

	public static String toLocalProxyUrl(String httpUrl) {
		String proxyUrl = null;
		if ((httpUrl != null) && PlayerLauncher.isP2pUrl(httpUrl)) {
			String mainUrl = httpUrl.replace("http://", "");
			String resUrl = mainUrl.substring(mainUrl.indexOf("/") + 1);
			proxyUrl = "http://127.0.0.1:8031/" + resUrl;
		}
		return proxyUrl;
	}

}
