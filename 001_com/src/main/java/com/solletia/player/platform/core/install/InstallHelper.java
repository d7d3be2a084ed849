package com.solletia.player.platform.core.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 支付插件 APK 的安装: 从 assets 取出、交给系统安装、查询是否已安装
 */
public class InstallHelper {

	public static boolean isApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把 assets 中的 APK 复制到 cachePath; 没有该文件或写入失败时返回 false */
	public static boolean retrieveApkFromAssets(Context context, String assetsPath, String cachePath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetsPath);
			File file = new File(cachePath);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/** requestCode 小于 0 或不是 Activity 时不等待结果 */
	public static void install(Context context, String path, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
