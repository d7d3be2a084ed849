// Stand-in for the afinal library's FinalHttp (not on Maven Central): GET, POST and file download over HttpURLConnection.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each request runs on its own thread; the callbacks come on the main thread, as afinal's do.
 */
public class FinalHttp {

	private static final int TIMEOUT = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void get(final String url, final AjaxCallBack<? extends Object> callBack) {
		request(url, null, callBack);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
		request(url, params == null ? "" : params.getParamString(), callBack);
	}

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		start(callBack);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					if (conn.getResponseCode() / 100 != 2) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							done += n;
							loading(callBack, total, done);
						}
					} finally {
						out.close();
						in.close();
					}
					success(callBack, file);
				} catch (Throwable t) {
					failure(callBack, t);
				}
			}
		}).start();
	}

	private void request(final String url, final String body, final AjaxCallBack<? extends Object> callBack) {
		start(callBack);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						bytes.write(buf, 0, n);
					}
					in.close();
					success(callBack, bytes.toString("UTF-8"));
				} catch (Throwable t) {
					failure(callBack, t);
				}
			}
		}).start();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private void start(final AjaxCallBack<?> callBack) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onStart();
				}
			});
		}
	}

	private void loading(final AjaxCallBack<?> callBack, final long count, final long current) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onLoading(count, current);
				}
			});
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void success(final AjaxCallBack callBack, final Object result) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onSuccess(result);
				}
			});
		}
	}

	private void failure(final AjaxCallBack<?> callBack, final Throwable t) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onFailure(t, String.valueOf(t.getMessage()));
				}
			});
		}
	}
}
