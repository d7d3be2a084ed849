package com.solletia.player.widget.stickygrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组网格的适配器: the items are laid out section after section; each section has a header view.
 */
public interface StickyHeaderAdapter extends ListAdapter {

	/** 分组数 */
	int getHeaderCount();

	/** 第section组的项数 */
	int getSectionItemCount(int section);

	/** 第position组的标题 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
