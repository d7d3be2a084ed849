package com.solletia.player.scanmovie.common.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solletia.player.utils.HashUtils;
import com.solletia.player.utils.http.WebUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器: fetches pictures on its own threads, keeps them in a folder and shows each in the
 * view that asked for it (if the view still asks for it).
 */
public class DataLoader {

	private final ExecutorService executor;
	private final String cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DataLoader(int threadCount, String cacheDir) {
		this.executor = Executors.newFixedThreadPool(Math.max(1, threadCount));
		this.cacheDir = cacheDir;
	}

	public void load(final String url, final ImageView view) {
		view.setTag(url);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	Bitmap fetch(String url) {
		File file = new File(cacheDir, HashUtils.hash(url));
		File tmp = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
				in = new URL(WebUtils.toServerUrl(url)).openStream();
				out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				tmp.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	public void release() {
		executor.shutdownNow();
	}
}
