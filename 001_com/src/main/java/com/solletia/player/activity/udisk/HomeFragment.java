/*
 * Shows the U-disk home page: five media-category tiles with file counts, a storage bar with space
 * and per-type sizes, and an export-video button. onCreateView inflates the layout, looks up the
 * views and makes this fragment their click listener. When a navigator exists, it also pulls
 * counts, sizes and space from the file manager into the UI through handleMediaMessage and
 * handleFileMessage. The export button is enabled only when the download task manager reports a
 * finished download, checked at view creation and again in onPageReady. Clicks open a page by tag,
 * but only while the file manager's U-disk check passes.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.R;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.viewholder.StorageInfoViewHolder;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.UDiskTypeView;

import java.util.List;

/**
 * 首页。
 */
public class HomeFragment extends PageFragment implements View.OnClickListener {

	/** TAG of logcat **/
	public static final String TAG = "HomeFragment";

	/**
	 * Category tiles stay null until initViews runs, which is why the handle methods check them
	 * before use.
	 */
	private UDiskTypeView appTypeView;
	private UDiskTypeView videoTypeView;
	private UDiskTypeView musicTypeView;
	private UDiskTypeView photoTypeView;
	private UDiskTypeView othersTypeView;
	private StorageInfoViewHolder storageInfoViewHolder;
	private View exportVideoButton;

	/**
	 * Fills every view field from the inflated layout and gives each tile its own type code; it
	 * must run before bindClickListeners, which dereferences these fields.
	 */
	private void initViews(View parent) {
		appTypeView = (UDiskTypeView) parent.findViewById(R.id.uts_app);
		videoTypeView = (UDiskTypeView) parent.findViewById(R.id.uts_video);
		musicTypeView = (UDiskTypeView) parent.findViewById(R.id.uts_music);
		photoTypeView = (UDiskTypeView) parent.findViewById(R.id.uts_photo);
		othersTypeView = (UDiskTypeView) parent.findViewById(R.id.uts_others);
		appTypeView.setType(10);
		videoTypeView.setType(11);
		musicTypeView.setType(12);
		photoTypeView.setType(13);
		othersTypeView.setType(14);

		storageInfoViewHolder = new StorageInfoViewHolder(
				(ViewGroup) parent.findViewById(R.id.lll_storage));

		exportVideoButton = parent.findViewById(R.id.btn_export_video);
	}

	/**
	 * All six clickable views share onClick, which tells them apart by view id.
	 */
	private void bindClickListeners() {
		appTypeView.setOnClickListener(this);
		videoTypeView.setOnClickListener(this);
		musicTypeView.setOnClickListener(this);
		photoTypeView.setOnClickListener(this);
		othersTypeView.setOnClickListener(this);
		exportVideoButton.setOnClickListener(this);
	}

	/**
	 * <p>
	 * 重新加载下所有的媒体文件总数和空间大小到UI界面。
	 * </p>
	 */
	private void refreshMediaInfo() {
		// The path is read once and reused for every type, so all counts and sizes come from the
		// same disk path.
		String udiskPath = getFileManager().getUDiskPath();

		refreshSpaceInfo();

		MediaType mediaType;
		// Queries the count and total size for each MediaType constant and pushes both into the
		// tiles and the storage bar.
		for (MediaType type : MediaType.values()) {
			mediaType = type;
			handleMediaMessage(udiskPath, mediaType, getFileManager()
					.countMediaOfType(udiskPath, mediaType), getFileManager().sumSizeOfType(udiskPath,
					mediaType));
		}
	}

	/**
	 * <p>
	 * 即时显示U盘总空间和已经使用空间。
	 * </p>
	 */
	private void refreshSpaceInfo() {
		// Reads the current U-disk's free space and total space and hands them to
		// handleFileMessage in that argument order.
		handleFileMessage(getFileManager().getUDiskPath(),
				getFileManager().getFreeSpace(), getFileManager()
						.getTotalSpace());
	}

	/**
	 * 检查是否存在任何可导出视频文件。
	 * 
	 * @return 是/否。
	 */
	private boolean hasAnyExportableFile() {
		try {
			// Private mode decides which task set both lookups below read.
			boolean needPrivate = AccountManager.getInstance().isPrivateMode();
			Log.i(TAG, "hasAnyExportableFile>>>needPrivate=" + needPrivate);
			List<QvodFile> downloadFileList = null;
			int completeCount = 0;
			// 获取下载文件完成列表
			QvodFile completedFile = null;
			// Any entry in the list returned for status 1 counts as exportable, so the download
			// list is scanned only when this list is null or empty.
			List<QvodFile> completeFileList = FileTaskManager.getInstance()
					.getFileList(needPrivate, 1);
			completeCount = completeFileList != null ? completeFileList.size()
					: 0;
			if (completeCount > 0) {
				return true;
			} else {
				// 获取下载文件列表
				downloadFileList = FileTaskManager.getInstance()
						.getDownloadFileList(needPrivate);
				if (downloadFileList != null) {
					Log.i(TAG, "hasAnyExportableFile>>>downloadFileList.size()="
							+ downloadFileList.size());
					// A download is exportable when its downloaded bytes equal its size and the
					// size is nonzero; e.g. 500 of 500 returns true, while 0 of 0 or 300 of 500 is
					// logged and skipped.
					for (int i = 0; i < downloadFileList.size(); i++) {
						completedFile = downloadFileList.get(i);
						if (completedFile.downloadSize == completedFile.size
								&& completedFile.size != 0) {
							Log.i(TAG, "hasAnyExportableFile>>>return true");
							return true;
						} else {
							Log.w(TAG, "hasAnyExportableFile>>>"
									+ completedFile.name + ","
									+ completedFile.downloadSize + ","
									+ completedFile.size);
						}
					}
				} else {
					Log.i(TAG, "hasAnyExportableFile>>>downloadFileList is null");
				}
			}
		} catch (Exception e) {
			// Any failure from the task managers is logged and treated as nothing exportable.
			e.printStackTrace();
			Log.e(TAG, "hasAnyExportableFile>>>e=" + e.toString());
		}
		return false;
	}

	@Override
	protected void handleFileMessage(String path, long usedSpace,
			long totalSpace) {
		// Passes the two sizes to the storage bar in swapped order, totalSpace first and then the
		// second parameter.
		if (this.storageInfoViewHolder != null) {
			this.storageInfoViewHolder.setStorageSpaceSize(totalSpace,
					usedSpace);
		} else {
			Log.w(TAG, "onSpaceSizeChangedInUIThread>>>"
					+ "mStorageInfoViewHolder is null.");
		}
	}

	@Override
	protected void handleMediaMessage(String path, MediaType mediaType,
			int fileCount, long size) {
		// The index picks the storage-bar slot: app 0, video 1, music 2, photo 3, others 4. A type
		// that matches none of these keeps 0, so its size still goes to slot 0.
		int index = 0;
		if (mediaType.equals(MediaType.MEDIA_TYPE_APP)) {
			if (appTypeView != null) {
				appTypeView.setFileCount(fileCount);
			}
		} else if (mediaType.equals(MediaType.MEDIA_TYPE_VIDEO)) {
			index = 1;
			if (videoTypeView != null) {
				videoTypeView.setFileCount(fileCount);
			}
		} else if (mediaType.equals(MediaType.MEDIA_TYPE_MUSIC)) {
			index = 2;
			if (musicTypeView != null) {
				musicTypeView.setFileCount(fileCount);
			}
		} else if (mediaType.equals(MediaType.MEDIA_TYPE_PHOTO)) {
			index = 3;
			if (photoTypeView != null) {
				photoTypeView.setFileCount(fileCount);
			}
		} else if (mediaType.equals(MediaType.MEDIA_TYPE_OTHERS)) {
			index = 4;
			if (othersTypeView != null) {
				othersTypeView.setFileCount(fileCount);
			}
		}
		// 刷新媒体信息空间显示
		if (this.storageInfoViewHolder != null) {
			this.storageInfoViewHolder.setMediaInfoSize(index, size);
		} else {
			Log.w(TAG, "onMediaInfoChangedInUIThread>>>"
					+ "mStorageInfoViewHolder is null.");
		}
	}

	/**
	 * 更新导出视频按钮的状态.<br>
	 * 若存在下载完毕的视频,可用;<br>
	 * 若不存在下载完毕的视频,不可用.<br>
	 */
	public void updateExportVideoButtonStatus() {
		Log.i(TAG, "updateExportVideoButtonStatus>>>");
		// If the view was never inflated, the button is left untouched and only a warning is
		// logged.
		if (exportVideoButton != null) {
			if (hasAnyExportableFile()) {
				exportVideoButton.setEnabled(true);
			} else {
				exportVideoButton.setEnabled(false);
			}
		} else {
			Log.w(TAG, "updateExportVideoButtonStatus>>>"
					+ "mBtnExportVideo is null");
		}
	}

	@Override
	protected void onPageReady() {
		Log.i(TAG, "onIntoPage>>>");
		// Re-checks on every page entry, so the enabled state reflects the task lists at that
		// moment and not only at view creation.
		updateExportVideoButtonStatus();
	}

	@Override
	public void onClick(View v) {

		// All navigation is gated on the U-disk check; when it returns false, the click is ignored
		// without feedback.
		if (getFileManager().checkLastUDiskPathAsync()) {// U盘已挂载
			int id = v.getId();
			if (id == R.id.btn_export_video) {

				getNavigator().showPageByTag("PAGE_TAG_EXPORT_VIDEO");

			} else if (id == R.id.uts_app) {

				getNavigator().showPageByTag("PAGE_TAG_APP_LIST");

			} else if (id == R.id.uts_video) {

				getNavigator().showPageByTag("PAGE_TAG_VIDEO_LIST");

			} else if (id == R.id.uts_music) {

				getNavigator().showPageByTag("PAGE_TAG_MUSIC_LIST");

			} else if (id == R.id.uts_photo) {

				getNavigator().showPageByTag("PAGE_TAG_PHOTO_LIST");

			} else if (id == R.id.uts_others) {

				getNavigator().showPageByTag("PAGE_TAG_BROWSE_FILE");

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate>>>");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView>>>");
		// Inflated with a null root, so no layout params from the container are applied to the
		// returned view.
		View parent = inflater.inflate(R.layout.fragment_udisk_home, null);

		// Views must be looked up before listeners are bound, and both must happen before the data
		// refresh below fills them.
		initViews(parent);
		bindClickListeners();

		// Without a navigator, the view is returned with no counts or sizes loaded and the export
		// button left in its layout default state.
		if (getNavigator() == null) {
			Log.w(TAG, "onCreateView>>>getIPageController() is null,"
					+ " return view only.");
			return parent;
		} else {

			getNavigator().setMode(11);
			// 刷新媒体数据
			refreshMediaInfo();

			updateExportVideoButtonStatus();
		}
		return parent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
