package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.utils.AsyncTasks;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.http.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设置项: a row with an optional icon, a title (android:title) and a summary. A click on the row is
 * told to the PreferenceItemListener.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener {

	private final ImageView iconView;
	private final TextView titleView;
	private final TextView summaryView;
	private PreferenceItemListener listener;
	/** the file the icon shows, null when it shows none */
	private String imagePath;

	public PreferenceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		addView(iconView, new LayoutParams(pad * 4, pad * 4));

		titleView = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.title });
		titleView.setText(a.getText(0));
		a.recycle();
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		summaryView = new TextView(context);
		addView(summaryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setClickable(true);
		setOnClickListener(this);
	}

	public void setOnItemListener(PreferenceItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(this);
		}
	}

	public void setSummary(String summary) {
		summaryView.setText(summary);
	}

	public void setIcon(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
		iconView.setVisibility(View.VISIBLE);
	}

	/** The file of the image the icon shows (the downloaded one, else the default). */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Shows the file at defaultPath, then the image at url once it is downloaded next to it. An
	 * empty url keeps the default.
	 */
	public void setIconUrl(final String url, String defaultPath) {
		showFile(defaultPath);
		if (url == null || url.length() == 0 || defaultPath == null) {
			return;
		}
		final File file = new File(new File(defaultPath).getParentFile(), "icon_"
				+ Integer.toHexString(url.hashCode()));
		AsyncTasks.execute(new Runnable() {
			@Override
			public void run() {
				if (download(url, file)) {
					post(new Runnable() {
						@Override
						public void run() {
							showFile(file.getPath());
						}
					});
				}
			}
		});
	}

	private void showFile(String path) {
		Bitmap bitmap = BitmapUtils.decodeFile(path);
		if (bitmap != null) {
			imagePath = path;
			setIcon(bitmap);
		}
	}

	private static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(url)).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
