/*
 * Shows storage totals and a per-category breakdown in five StorageLevelItem rows for levels 1 to
 * 5, plus a UDiskRatioBarView fed the same sizes. setStorageSpaceSize sets the total and available
 * texts and the bar's total; setMediaInfoSize fills one row's detail and that index's segment of
 * the bar. All sizes go through FileFormatter.formatSize.
 */
package com.solletia.player.core.udisk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.FileFormatter;
import com.solletia.player.widget.UDiskRatioBarView;

public class StorageInfoViewHolder {
	private View rootView;
	private TextView totalSizeView;
	private TextView availableSizeView;
	private UDiskRatioBarView ratioBar;

	private StorageLevelItem level1Item;
	private StorageLevelItem level2Item;
	private StorageLevelItem level3Item;
	private StorageLevelItem level4Item;
	private StorageLevelItem level5Item;

	private StorageLevelItem[] levelItems;

	public StorageInfoViewHolder(View rootView) {
		this.rootView = rootView;
		bindViews();
	}

	private void bindViews() {
		this.totalSizeView = (TextView) rootView.findViewById(IdRes.storage_total_size);
		this.availableSizeView = (TextView) rootView.findViewById(IdRes.storage_available_size);
		this.ratioBar = (UDiskRatioBarView) rootView.findViewById(IdRes.storage_ratio_bar);

		this.level1Item = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level1));
		this.level1Item.setLevel(1);

		this.level2Item = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level2));
		this.level2Item.setLevel(2);

		this.level3Item = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level3));
		this.level3Item.setLevel(3);

		this.level4Item = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level4));
		this.level4Item.setLevel(4);

		this.level5Item = new StorageLevelItem((ViewGroup) rootView.findViewById(IdRes.storage_level5));
		this.level5Item.setLevel(5);

		// The index is level minus one: index 0 holds the level-1 row, index 4 the level-5 row.
		this.levelItems = new StorageLevelItem[] { level1Item, level2Item, level3Item, level4Item, level5Item };
	}

	/**
	 * infoIndex is zero-based, so 2 fills the level-3 row. An index of 5 or more is logged and
	 * ignored; a negative one throws ArrayIndexOutOfBoundsException.
	 */
	public void setMediaInfoSize(int infoIndex, long size) {
		if (infoIndex >= levelItems.length) {
			Log.w("StorageInfoViewHolder", "setMediaInfoSize>>>Wrong! infoIndex" + infoIndex);
			return;
		}
		levelItems[infoIndex].setDetail(FileFormatter.formatSize(size));
		this.ratioBar.setMediaSize(infoIndex, size);
	}

	/**
	 * The available size only updates its text; the bar receives only the total.
	 */
	public void setStorageSpaceSize(long totalSize, long availableSize) {
		Log.i("StorageInfoViewHolder", "setStorageSpaceSize>>>totalSize=" + totalSize + ",availableSize="
				+ availableSize);
		totalSizeView.setText(FileFormatter.formatSize(totalSize));
		availableSizeView.setText(FileFormatter.formatSize(availableSize));
		ratioBar.setTotalSize(totalSize);
	}
}
