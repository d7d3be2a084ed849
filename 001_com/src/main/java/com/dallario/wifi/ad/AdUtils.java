/*
 * Downloads ad resources into a cache folder under the app's cache directory and maps each URL to
 * its cached file path. download skips the work when that path already exists. Otherwise it
 * streams a 2xx response into a ".tmp" sibling, then renames it into place, so a half-written file
 * never sits under the final name. fileExist and download both use getAdCachePath, so a file saved
 * for a URL is later found by the same URL. The cache folder is created on the first path lookup
 * and remembered in a static field.
 */
package com.dallario.wifi.ad;

import android.content.Context;

import com.dallario.wifi.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdUtils {
	/**
	 * Set on the first getAdCachePath call; later calls skip the existence check and mkdirs.
	 */
	private static File adCacheRoot;

	public static void download(Context context, String url) {
		if (!Utils.isEmpty(url) && !fileExist(context, url)) {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			HttpGet request = new HttpGet(url);
			// Connection timeout is 5000 ms and socket read timeout is 10000 ms.
			client.getParams().setParameter("http.connection.timeout", 5000);// 连接超时
			client.getParams().setParameter("http.socket.timeout", 10000);// 读取超时
			InputStream in = null;
			FileOutputStream out = null;
			File target = new File(getAdCachePath(context, url));
			File temp = new File(target.getPath() + ".tmp");
			try {
				response = client.execute(request);
				int status = response.getStatusLine().getStatusCode();
				// A non-2xx status returns early, and the finally block still closes the streams,
				// deletes the temp file and shuts down the client.
				if (status < 200 || status >= 300) {
					return;
				}
				in = response.getEntity().getContent();
					out = new FileOutputStream(temp);

					byte[] bytes = new byte[2048];
					while (true) {
						int size = in.read(bytes, 0, bytes.length);
						// The loop ends on the first read that yields no bytes, including -1 at
						// end of stream.
						if (size > 0) {
							out.write(bytes, 0, size);
						} else {
							out.flush();
							break;
						}
					}
					out.close();
					out = null;
					temp.renameTo(target);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// After a successful rename the temp file no longer exists, so this only removes a
				// partial download left by an early return or an exception.
				temp.delete();
				client.getConnectionManager().shutdown();
			}
		}
	}

	public static boolean fileExist(Context context, String url) {
		String filePath = getAdCachePath(context, url);
		if (Utils.isEmpty(filePath)) {
			return false;
		}
		
		File file = new File(filePath);
		return file.exists();
	}

	public static String getAdCachePath(Context context, String url) {
		if (Utils.isEmpty(url)) {
			return "";
		}

		String path = url.split("[?#]", 2)[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
		String folderName = "chinanet_ad_cache";
		if (adCacheRoot == null) {
			adCacheRoot = new File(context.getCacheDir(), folderName);
			if (!adCacheRoot.exists()) {
				adCacheRoot.mkdirs();
			}
		}

		return context.getCacheDir() + "/" + folderName + "/"
				+ Utils.getMD5Str(url) + "." + ext;
	}
}
