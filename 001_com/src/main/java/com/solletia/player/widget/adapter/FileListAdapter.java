package com.solletia.player.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.log.cache.BitmapCache;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表: local files, download tasks, private cloud files and index items, each row with its
 * name, size, thumbnail, duration and play progress; a task shows its progress, speed and a
 * start/pause button.
 */
public class FileListAdapter extends BaseAdapter {

	/** 任务状态 (DownloadInfoController): 2、4 暂停/等待, 3 下载中, 5 已完成 */
	private static final int STATUS_DOWNLOADING = 3;
	private static final int STATUS_FINISHED = 5;

	private final Context context;
	private final BitmapCache thumbLoader;
	private final ListView listView;
	private List<VideoFileItem> items = new ArrayList<VideoFileItem>();
	private boolean editMode;
	private ItemClickListener downloadListener;
	/** 最近播放项的 key */
	private String lastPlayed;

	public FileListAdapter(Context context, BitmapCache thumbLoader, ListView listView) {
		this.context = context;
		this.thumbLoader = thumbLoader;
		this.listView = listView;
	}

	public void setData(List<VideoFileItem> items) {
		this.items = items != null ? items : new ArrayList<VideoFileItem>();
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void setOnDownloadClickListener(ItemClickListener listener) {
		this.downloadListener = listener;
	}

	/** @param key 本地文件路径或任务 hash */
	public void setLastPlayed(String key) {
		this.lastPlayed = key;
	}

	/** 从列表中移除这些项 */
	public void removeItems(List<? extends VideoFileItem> removed) {
		if (removed != null) {
			items.removeAll(removed);
		}
	}

	/** 从列表中移除这一路径(或 hash)的项 */
	public void removeItem(String key) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (key != null && key.equals(items.get(i).key)) {
				items.remove(i);
			}
		}
	}

	/** 任务截图已更新: its cached thumbnail is dropped so the row loads the new one */
	public void updateTask(String hash) {
		if (hash != null) {
			thumbLoader.remove(ActivityLauncher.getThumbPath(hash));
		}
	}

	/** 重画一行 (若可见) */
	public void refreshItem(int position) {
		int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		View row = listView.getChildAt(position - first);
		if (row != null && position < items.size()) {
			getView(position, row, listView);
		}
	}

	public void updateItem(int position) {
		refreshItem(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public VideoFileItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static String titleOf(VideoFileItem item) {
		if (item.displayName != null) {
			return item.displayName;
		}
		return item.name != null ? item.name : item.fileName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
		}
		VideoFileItem item = items.get(position);

		((TextView) row.findViewById(R.id.tv_file_name)).setText(titleOf(item));

		TextView sizeView = (TextView) row.findViewById(R.id.tv_file_size);
		TextView infoView = (TextView) row.findViewById(R.id.tv_file_info);
		Button download = (Button) row.findViewById(R.id.btn_file_download);
		if (item.type == 1) {
			sizeView.setText((item.downloadedText != null ? item.downloadedText + "/" : "")
					+ (item.sizeText != null ? item.sizeText : ""));
			String info = item.progress + "%";
			if (item.status == STATUS_DOWNLOADING && item.speedText != null) {
				info += "  " + item.speedText;
			}
			infoView.setText(Html.fromHtml(info));
			int text = item.status == STATUS_DOWNLOADING ? R.string.file_item_pause
					: item.status == STATUS_FINISHED ? R.string.file_item_merge : R.string.file_item_start;
			download.setText(text);
			download.setVisibility(editMode ? View.GONE : View.VISIBLE);
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadListener != null) {
						downloadListener.onDownloadClick(position);
					}
				}
			});
		} else {
			sizeView.setText(item.sizeText != null ? item.sizeText : "");
			StringBuilder info = new StringBuilder();
			if (item.historyTime != null) {
				info.append(item.historyTime).append(" / ");
			}
			if (item.duration != null) {
				info.append(item.duration);
			}
			infoView.setText(info.toString());
			download.setVisibility(View.GONE);
			download.setOnClickListener(null);
		}

		CheckBox check = (CheckBox) row.findViewById(R.id.cb_file_check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(item.checked);

		row.findViewById(R.id.tv_file_last_played).setVisibility(
				lastPlayed != null && lastPlayed.equalsIgnoreCase(item.key) ? View.VISIBLE : View.GONE);

		String thumb = item.screenshotPath;
		if (thumb == null && item.type != 0 && item.hash != null) {
			thumb = ActivityLauncher.getThumbPath(item.hash);
		}
		Bitmap bitmap = item.thumbnail != null ? item.thumbnail : thumbLoader.load(thumb);
		((ImageView) row.findViewById(R.id.iv_file_thumb)).setImageBitmap(bitmap);
		return row;
	}
}
