package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;

import com.solletia.player.utils.http.WebUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 座位头像加载: the logo is fetched and shown on its seat; a seat not yet opened shows it grey.
 */
class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final RoomSeatAvatar view;
	private final boolean isOpened;

	AvatarLoadTask(RoomSeatAvatar view, boolean isOpened) {
		this.view = view;
		this.isOpened = isOpened;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(urls[0])).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null || isCancelled()) {
			return;
		}
		view.setImageBitmap(bitmap);
		if (isOpened) {
			view.clearColorFilter();
		} else {
			ColorMatrix grey = new ColorMatrix();
			grey.setSaturation(0);
			view.setColorFilter(new ColorMatrixColorFilter(grey));
		}
	}
}
