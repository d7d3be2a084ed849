package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.galmeto.meshow.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 直播界面的对话框、提示和几个工具方法
 */
public class DialogUtil implements OnPageChangeListener {
	private static final String TAG = "DialogUtil";

	/** 当前的图片查看界面 */
	public static PhotoViewer currentViewer;
	/** 当前的商城界面 */
	public static Activity currentActivity;

	private final PhotoViewer viewer;

	/** 图片查看的翻页: the page left is released, the page reached is shown */
	public DialogUtil(PhotoViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onPageChanged(int oldPage, int newPage) {
		viewer.releaseItem(oldPage);
		viewer.curPhotoIdx = newPage;
		viewer.updateItem(newPage);
	}

	/** 登录失效 */
	static final int RC_INVALID_TOKEN = 30001005;

	/**
	 * 拷贝分享的预览图片到缓存目录: the asset kktv/<name> is copied into dir once.
	 */
	public static void prepareShareImage(String dir, String name, Context context) {
		File target = new File(dir, name);
		if (target.exists()) {
			return;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			AssetManager assets = context.getAssets();
			in = assets.open("kktv/" + name);
			target.getParentFile().mkdirs();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.d(TAG, "no share image " + name);
			if (out != null) target.delete();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 状态栏高度: the top of the window's visible frame */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * 提示对话框
	 * @param finish the activity closes when the dialog is confirmed
	 */
	public static void showDialog(final Context context, String title, String message, final boolean finish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.kk_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finish && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		builder.show();
	}

	/** 是否有网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 图片的磁盘缓存目录 */
	public static String getDiskCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/** JPEG quality of cached pictures: higher on a Wi-Fi connection */
	public static int getDisplayPictureQuality(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 90 : 75;
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 图片内存缓存的大小: a quarter of the app's memory class */
	public static int getCacheSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass() * 1024 * 1024 / 4;
	}

	/** 房间成员列表的请求 (FuncTag 10003002): members start..end */
	public static String buildMemberListRequest(int start, int end) {
		JSONObject o = new JSONObject();
		try {
			o.put("FuncTag", 10003002);
			o.put("start", start);
			o.put("end", end);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/** 服务器返回码对应的提示 */
	public static int getErrorStringRes(int rc) {
		if (rc == RC_INVALID_TOKEN) {
			return R.string.kk_error_http_invalid_token;
		}
		if (rc == -1) {
			return R.string.kk_error_no_network;
		}
		return R.string.kk_error_server_rc;
	}
}
