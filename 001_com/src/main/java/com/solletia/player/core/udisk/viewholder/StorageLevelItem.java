/*
 * One row of the storage breakdown: an icon, a label and a size detail, all looked up inside the
 * given view. setLevel picks the icon and label for levels 1 to 5, and the detail stays invisible
 * until setDetail supplies text.
 */
package com.solletia.player.core.udisk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.res.DrawableIds;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.StringIds;

public class StorageLevelItem {
	private View itemView;

	private ImageView icon;
	private TextView label;
	private TextView detailView;
	private int level;

	public StorageLevelItem(View itemView) {
		this.itemView = itemView;
		bindViews();
	}

	private void bindViews() {
		this.icon = (ImageView) itemView.findViewById(IdRes.storage_level_icon);
		this.label = (TextView) itemView.findViewById(IdRes.storage_level_label);
		this.detailView = (TextView) itemView.findViewById(IdRes.storage_level_detail);

		this.detailView.setVisibility(View.INVISIBLE);
	}

	/**
	 * A level outside 1 to 5 is stored but leaves the icon and label unchanged.
	 */
	public void setLevel(int level) {
		this.level = level;
		switch (this.level) {
		case 1:
			icon.setImageResource(DrawableIds.storage_level1_icon);
			label.setText(StringIds.storage_level1_label);
			break;
		case 2:
			icon.setImageResource(DrawableIds.storage_level2_icon);
			label.setText(StringIds.storage_level2_label);
			break;
		case 3:
			icon.setImageResource(DrawableIds.storage_level3_icon);
			label.setText(StringIds.storage_level3_label);
			break;
		case 4:
			icon.setImageResource(DrawableIds.storage_level4_icon);
			label.setText(StringIds.storage_level4_label);
			break;
		case 5:
			icon.setImageResource(DrawableIds.storage_level5_icon);
			label.setText(StringIds.storage_level5_label);
			break;
		}
	}

	/**
	 * The first call reveals the detail view that bindViews hid, and it stays visible after that.
	 */
	public void setDetail(String size) {
		detailView.setText(size);
		detailView.setVisibility(View.VISIBLE);
	}
}
