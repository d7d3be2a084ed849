/*
 * Sends query strings of statistics to a fixed HTTP endpoint, either at once or after queueing
 * them in an app-private file. saveActionStat adds type, uid, version and channel keys to each
 * record and rewrites the file with one record per line, keeping the newest MAX_SAVE_STATS.
 * sendDelayActionStat later reads the file and merges its lines into "$$"-joined batches kept
 * under MAX_CHARS. It then makes one blocking GET per batch through postActionStat and deletes the
 * file.
 */
package com.solletia.player.stat;

import android.content.Context;

import com.solletia.player.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 行为统计管理
 */
public class ActionStatManager {
	/**
	 * The base ends with "?", so every record or batch is appended straight after it to form the
	 * request URL.
	 */
	public static final String ACTION_STAT_SERVICE = "http://stats.example/ap/?";
	/** stat_file */
	public static final String ACTION_STAT_SAVE_FILE = "stat_file";
	/** 行为统计的最大条数 */
	public static final int MAX_SAVE_STATS = 30;
	/** 拼接后每条记录的最大长度 */
	public static final int MAX_CHARS = 2000;
	private static final String STAT_TYPE = "t=7&";
	private static final String STAT_VERSION = "sv=";
	private static final String STAT_CHANNEL = "su=";
	private static final String STAT_UID = "uid=";
	public static String TAG = "ActionStatManager";
	
	/**
	 * Timeout in milliseconds, applied to both connecting and waiting for data.
	 */
	private static final int NETWORK_DELAY = 4000;
	
	/**
	 * 发送行为统计
	 */
	public static void sendActionStat(final String stat,
			final String uid, final String version, final String channel) {

		// A null stat sends nothing. A null uid, version or channel is written as the text "null"
		// by StringBuilder.
		if (stat != null) {

			StringBuilder satatBuilder = new StringBuilder(ACTION_STAT_SERVICE);
			satatBuilder.append(STAT_TYPE).append(STAT_UID).append(uid)
					.append("&");
			satatBuilder.append(STAT_VERSION).append(version).append("&");
			satatBuilder.append(STAT_CHANNEL).append(channel).append("&")
					.append(stat);
			String postString = satatBuilder.toString();
			postActionStat(postString);

		}
	}

	private static void postActionStat(String postString) {
		Log.i(TAG, "postActionStat " + postString);
		if (postString != null) {
			HttpGet httpGet = new HttpGet(postString);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, NETWORK_DELAY);
			HttpConnectionParams.setSoTimeout(httpParameters, NETWORK_DELAY);
			httpClient.setParams(httpParameters);

			// The GET runs on the calling thread and can block for up to the two timeouts. The
			// response is ignored, any exception is logged and not thrown, and the finally block
			// shuts down this call's own client.
			try {
				httpClient.execute(httpGet);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 保存行为统计
	 */
	public static void saveActionStat(Context context, final String stat,
			final String uid, final String version, final String channel) {

		// An empty or null stat, or a null uid, is not queued. A null version or channel is still
		// written as "null".
		if (context == null || stat == null || stat.equals("") || uid == null) {
			return;
		}
		Log.i(TAG, "saveActionStat: " + stat);
		// The queued records start empty when no file exists yet.
		ArrayList<String> statList = getDelayActionStat(context);
		Log.i(TAG, "statList: " + statList.size());
		if (null != statList) {
			StringBuilder satatBuilder = new StringBuilder(STAT_TYPE);
			satatBuilder.append(STAT_UID).append(uid).append("&");
			satatBuilder.append(STAT_VERSION).append(version).append("&");
			satatBuilder.append(STAT_CHANNEL).append(channel).append("&")
					.append(stat);

			String postString = satatBuilder.toString();
			statList.add(postString);

			// The newest record goes at the end, so the oldest drops from the front: with 30
			// queued, adding one makes 31 and index 0 is removed.
			if (statList.size() > MAX_SAVE_STATS) {
				statList.remove(0);
			}

			Log.i(TAG, "statList: " + statList.size());
			saveActionStat(context, statList);
		}
	}

	/**把stat的记录存到本地文件*/
	private static void saveActionStat(Context context, ArrayList<String> stats) {
		Log.i(TAG, "saveActionStat list");
		if (context == null || stats == null || stats.size() <= 0) {
			return;
		}
		FileOutputStream os = null;

		try {
			// MODE_PRIVATE replaces the file's contents, so the whole list is rewritten each time,
			// not appended.
			os = context.openFileOutput(ACTION_STAT_SAVE_FILE, Context.MODE_PRIVATE);
			StringBuilder sb = new StringBuilder();
			for (String stat : stats) {
				// Records are separated by newlines so that getDelayActionStat can split them with
				// readLine.
				sb.append(stat).append('\n');
			}
			Log.i(TAG, "write sb: " + sb);
			os.write(sb.toString().getBytes());

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 发送延迟行为统计
	 */
	public static void sendDelayActionStat(Context context) {
		if (context == null) {
			return;
		}
		// A missing or empty queue gives null, so nothing is sent and the file is left as is.
		ArrayList<String> statList = composeDelayActionStat(getDelayActionStat(context));

		if (null != statList) {
			for (String satatItem : statList) {
				// Queued records and batches omit the base URL, so it is added here before each
				// request.
				String postString = ACTION_STAT_SERVICE + satatItem;
				postActionStat(postString);
			}
			// The file is deleted after the loop even when requests failed, because postActionStat
			// catches every exception.
			clearDelayActionStat(context);
		}
	}

	/** 发送完清空 */
	private static void clearDelayActionStat(Context context) {
		if (context == null) {
			return;
		}
		File file = context.getFileStreamPath(ACTION_STAT_SAVE_FILE);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**获得延迟的统计*/
	private static ArrayList<String> getDelayActionStat(Context context) {
		// Returns null only for a null context. A missing file gives an empty list, and a read
		// error returns the lines read so far.
		if (context == null) {
			return null;
		}
		ArrayList<String> statList = new ArrayList<String>();

		File file = context.getFileStreamPath(ACTION_STAT_SAVE_FILE);
		if (file == null || !file.exists()) {
			return statList;
		}

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = br.readLine()) != null) {
				statList.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return statList;
	}

	/**拼接部分字符串*/
	private static ArrayList<String> composeDelayActionStat(
			ArrayList<String> statList) {

		ArrayList<String> composeList = statList;

		do {
			if (statList == null || statList.size() <= 0) {
				// 滤掉空
				composeList = null;
				break;
			}
			// 压缩记录
			if (statList.size() == 1) {
				break;
			}
			composeList = new ArrayList<String>();
			int index = 0;
			StringBuilder composeBuilder = new StringBuilder(statList.get(index));
			for (int i = 1; i < statList.size(); i++) {
				int size = composeBuilder.length();
				String nextStat = statList.get(i);
				int nextSize = nextStat.length();

				// The check ignores the two-character "$$", so a batch can reach 2001 characters.
				// For lines of 1200, 700 and 300 characters: 1200+700=1900 joins them (1902), then
				// 1902+300=2202 starts a new batch, giving two batches. A single line longer than
				// MAX_CHARS is sent alone.
				if (size + nextSize >= MAX_CHARS) {
					// 保存这部分且超过指定大小
					composeList.add(composeBuilder.toString());

					// 初始化下一个
					composeBuilder = new StringBuilder(statList.get(i));
				} else {
					// 拼接
					composeBuilder.append("$$").append(statList.get(i));
				}
			}
			// 添加最后一条记录
			composeList.add(composeBuilder.toString());
		} while (false);

		return composeList;
	}

}
