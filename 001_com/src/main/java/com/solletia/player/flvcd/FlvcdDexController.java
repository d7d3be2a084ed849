package com.solletia.player.flvcd;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import android.content.Context;

import com.solletia.player.utils.Log;

import dalvik.system.DexClassLoader;

/**
 * Loads the flvcd plug-in (its FlvcdController, from the plug-in file that the app ships in its
 * assets) and hands page addresses to it through FlvcdListener.
 */
public class FlvcdDexController {

	private static final String TAG = "FlvcdDexController";
	private static final String DEX_FILE_NAME = "flvcd.jar";
	private static final String PLUGIN_CLASS = "com.solletia.player.flvcd.FlvcdController";

	public interface LoadFlvcdDexListener {
		public void onFlvcdLoadFail();
	}

	private final Context mContext;
	private OnResponseKBFormatHashListener mHashListener;
	private LoadFlvcdDexListener mLoadListener;
	private FlvcdListener mFlvcd;

	public FlvcdDexController(Context context) {
		mContext = context;
	}

	private static File getDexFile(Context context) {
		return new File(context.getDir("dex", Context.MODE_PRIVATE), DEX_FILE_NAME);
	}

	/**
	 * Copies the plug-in from the assets to the app's dex folder, once.
	 */
	public void createDexFile() {
		File dex = getDexFile(mContext);
		if (dex.exists()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mContext.getAssets().open(DEX_FILE_NAME);
			out = new FileOutputStream(dex);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			closeQuietly(out);
			closeQuietly(in);
			Log.d(TAG, "no flvcd plug-in in the assets: " + e);
			dex.delete();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	public void setOnHashResponseListener(OnResponseKBFormatHashListener listener) {
		mHashListener = listener;
		if (mFlvcd != null) {
			mFlvcd.setOnResponseHashListener(listener);
		}
	}

	public void setOnLoadFlvcdListener(LoadFlvcdDexListener listener) {
		mLoadListener = listener;
	}

	/**
	 * Parses a page address with the plug-in; the result goes to the hash listener. A plug-in
	 * that cannot be loaded is reported to the load listener.
	 */
	public void doFlvcd(String url) {
		if (mFlvcd == null) {
			mFlvcd = loadFlvcd();
			if (mFlvcd == null) {
				if (mLoadListener != null) {
					mLoadListener.onFlvcdLoadFail();
				}
				return;
			}
			mFlvcd.setOnResponseHashListener(mHashListener);
		}
		mFlvcd.getVoid2Qvod(url, mFlvcd.getVideoDataType(url));
	}

	private FlvcdListener loadFlvcd() {
		File dex = getDexFile(mContext);
		if (!dex.exists()) {
			return null;
		}
		// The parent is this app's loader, so the plug-in and the app share FlvcdListener.
		ClassLoader parent = getClass().getClassLoader();
		Class<?> clazz;
		try {
			clazz = new DexClassLoader(dex.getAbsolutePath(), mContext.getDir("dexout", Context.MODE_PRIVATE)
					.getAbsolutePath(), null, parent).loadClass(PLUGIN_CLASS);
		} catch (Throwable e) {
			// where DexClassLoader cannot load (a JVM host), the plug-in's classes load as a jar
			try {
				clazz = new URLClassLoader(new URL[] { dex.toURI().toURL() }, parent).loadClass(PLUGIN_CLASS);
			} catch (Throwable e2) {
				Log.d(TAG, "flvcd plug-in not loaded: " + e2);
				return null;
			}
		}
		try {
			return (FlvcdListener) clazz.getConstructor(Context.class).newInstance(mContext);
		} catch (Throwable e) {
			Log.d(TAG, "flvcd plug-in not started: " + e);
			return null;
		}
	}
}
