package com.solletia.player.core.ad.adwall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告图片: 按地址下载到广告图片目录 (文件名为地址的 MD5), 再解码。
 */
public class AdImageUtils {

	/** 地址的图片, 取不到或不能解码时为 null */
	public static Bitmap decodeBitmap(String source) {
		if (source == null || source.length() == 0) {
			return null;
		}
		File file = new File(AppConfig.getAdImageDir(), HashUtils.hash(source));
		if (!file.exists() && !download(source, file)) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static boolean download(String source, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(source).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(file);
		} catch (IOException e) {
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
