package com.solletia.player.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.db.model.FolderItem;
import com.solletia.player.widget.PullGridView;
import com.solletia.player.widget.adapter.data.ListItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 图片网格: one cell an image with its title and, when selected, a check; thumbnails are decoded
 * off the main thread while loading is enabled and not paused, and kept until recycled.
 */
public class ImageGridAdapter extends BaseAdapter {
	private static final int THUMB_SIZE = 160;

	private final LayoutInflater inflater;
	private final PullGridView gridView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, Bitmap> thumbs = new HashMap<String, Bitmap>();
	private final HashMap<String, Future<?>> tasks = new HashMap<String, Future<?>>();
	private ExecutorService executor;
	private List<ListItemData> items = new ArrayList<ListItemData>();
	private HashMap<String, FolderItem> fileMap;
	private boolean loadEnabled = true;
	private boolean paused;

	public ImageGridAdapter(Context context, PullGridView gridView) {
		this.inflater = LayoutInflater.from(context);
		this.gridView = gridView;
	}

	public void setItems(List<ListItemData> items) {
		this.items = items != null ? items : new ArrayList<ListItemData>();
	}

	public List<ListItemData> getItems() {
		return items;
	}

	public void setFileMap(HashMap<String, FolderItem> fileMap) {
		this.fileMap = fileMap;
	}

	public void removeItems(List<ListItemData> removed) {
		items.removeAll(removed);
		for (ListItemData item : removed) {
			Bitmap bitmap = thumbs.remove(item.savePath);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	public ListItemData getItemData(int position) {
		return items.get(position);
	}

	public void setLoadEnabled(boolean enabled) {
		this.loadEnabled = enabled;
	}

	public void startLoading() {
		paused = false;
	}

	public void pauseLoading() {
		paused = true;
	}

	/** Stops the decoding that has not finished yet. */
	public void cancelLoading() {
		paused = true;
		for (Future<?> task : tasks.values()) {
			task.cancel(true);
		}
	}

	public void clearTasks() {
		tasks.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Frees the decoded thumbnails. */
	public void recycle() {
		for (Bitmap bitmap : thumbs.values()) {
			bitmap.recycle();
		}
		thumbs.clear();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/** Rebinds one cell when it is on screen. */
	public void refreshItem(int position) {
		int index = position - gridView.getFirstVisiblePosition();
		if (index >= 0 && index < gridView.getChildCount()) {
			getView(position, gridView.getChildAt(index), gridView);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_grid_item, parent, false);
		}
		ListItemData item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_image_title)).setText(item.title);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check_select);
		check.setVisibility(item.selected ? View.VISIBLE : View.GONE);
		check.setChecked(item.selected);
		ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_image_thumb);
		Bitmap bitmap = thumbs.get(item.savePath);
		thumb.setImageBitmap(bitmap);
		if (bitmap == null) {
			loadThumb(item.savePath);
		}
		return convertView;
	}

	private void loadThumb(final String path) {
		if (!loadEnabled || paused || path == null || tasks.containsKey(path)) {
			return;
		}
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		tasks.put(path, executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						tasks.remove(path);
						if (bitmap != null) {
							thumbs.put(path, bitmap);
							notifyDataSetChanged();
						}
					}
				});
			}
		}));
	}

	/** Decodes the image scaled down to about the cell size. */
	static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
