package com.solletia.player.core.udisk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileFormatter;
import com.solletia.player.widget.UDiskRatioBarView;

/**
 * Shows total and available space, a ratio bar and five level rows. Index 0 is level 1 and index 4
 * is level 5.
 */
public class StorageInfoViewHolder {
	private View rootView;
	private TextView totalSizeView;
	private TextView availableSizeView;
	private UDiskRatioBarView ratioBar;

	private StorageLevelItem item1;
	private StorageLevelItem item2;
	private StorageLevelItem item3;
	private StorageLevelItem item4;
	private StorageLevelItem item5;

	private StorageLevelItem[] levelItems;

	public StorageInfoViewHolder(View rootView) {
		this.rootView = rootView;
		bindViews();
	}

	private void bindViews() {
		this.totalSizeView = (TextView) rootView.findViewById(IdRes.storage_total_size);
		this.availableSizeView = (TextView) rootView.findViewById(IdRes.storage_available_size);
		this.ratioBar = (UDiskRatioBarView) rootView.findViewById(IdRes.storage_ratio_bar);

		// Each level container must be a ViewGroup, or the cast fails.
		this.item1 = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level1));
		this.item1.setLevel(1);

		this.item2 = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level2));
		this.item2.setLevel(2);

		this.item3 = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level3));
		this.item3.setLevel(3);

		this.item4 = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level4));
		this.item4.setLevel(4);

		this.item5 = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level5));
		this.item5.setLevel(5);

		// The array order fixes the index mapping, so setMediaInfoSize(0, size) updates the level
		// 1 row.
		this.levelItems = new StorageLevelItem[] { item1, item2, item3, item4, item5 };
	}

	public void setMediaInfoSize(int infoIndex, long size) {
		// Only indexes of 5 and above are logged and ignored here.
		if (infoIndex >= levelItems.length) {
			Log.w("StorageInfoViewHolder", "setMediaInfoSize>>>Wrong! infoIndex" + infoIndex);
			return;
		}
		levelItems[infoIndex].setDetail(FileFormatter.formatSize(size));
		// The ratio bar receives the same index as the row.
		this.ratioBar.setMediaSize(infoIndex, size);
	}

	public void setStorageSpaceSize(long totalSize, long availableSize) {
		Log.i("StorageInfoViewHolder", "setStorageSpaceSize>>>totalSize=" + totalSize + ",availableSize="
				+ availableSize);
		totalSizeView.setText(FileFormatter.formatSize(totalSize));
		availableSizeView.setText(FileFormatter.formatSize(availableSize));
		// Only the total goes to the ratio bar; the available size is shown as text alone.
		ratioBar.setTotalSize(totalSize);
	}
}
