/*
 * Holds a folder's children and remembers whether they are already sorted by name, so a repeat
 * sort in the same direction does nothing.
 */
package com.solletia.player.vip.cloud;

import com.solletia.player.util.db.IMedia;
import com.solletia.player.vip.util.QuickSort;

import java.util.ArrayList;

/**
 * 云端文件信息对象列表
 */
public class CloudFileList extends ArrayList<IMedia> {

	private static final long serialVersionUID = 1L;
	
	public static final int SORT_STATE_NONE = 0;
	public static final int SORT_STATE_ASC = 1;
	public static final int SORT_STATE_DESC = 2;
	
	/**
	 * Number of leading entries that are folders. Callers must set it because add does not update
	 * it; clear resets it to 0.
	 */
	public int folderCount = 0;

	private int mSortState = SORT_STATE_NONE;
	
	@Override
	public void clear() {
		super.clear();
		folderCount = 0;
		mSortState = SORT_STATE_NONE;
	}
	
	@Override
	public boolean add(IMedia object) {
		// Any insertion may break the order, so the list is marked unsorted.
		mSortState = SORT_STATE_NONE;
		return super.add(object);
	}

	public CloudFileList() {
		super();
	}

	/**
	 * 按名称排列文件内容，已按相同方向排好时不再排序
	 * 
	 * @param isAsc
	 *            true:升序 false:降序
	 */
	public void sort(boolean isAsc) {
		
		if ((isAsc && mSortState == SORT_STATE_ASC) 
				|| (!isAsc && mSortState == SORT_STATE_DESC)) {
			return;
		}
		
		quicksort(this, isAsc);
		
		mSortState = isAsc ? SORT_STATE_ASC : SORT_STATE_DESC;
		
	}

	/**
	 * 前folderCount项（文件夹）与其余项（文件）分别排序
	 */
	public static void quicksort(CloudFileList childs, boolean isAsc){

		// Lists of zero or one item are already in order.
		if (childs != null && childs.size() > 1) {
			
			int dir = isAsc ? CloudFileComparator.ASC : CloudFileComparator.DESC;
			CloudFileComparator comparator = new CloudFileComparator(CloudFileComparator.ORDER_BY_NAME, dir);
			
			// Example: folderCount 3 in a list of 10 sorts indexes 0–2 and 3–9 separately, which
			// keeps folders ahead of files. With folderCount 0 the whole list is sorted as one
			// range.
			int lastFolderIndex = childs.folderCount - 1;
			
			if (lastFolderIndex < 0) {
				QuickSort.sort(childs, comparator);
			}
			else{
				QuickSort.qsort(childs, 0, lastFolderIndex, comparator);
				QuickSort.qsort(childs, lastFolderIndex + 1, childs.size() - 1, comparator);
			}

		}

	}

}
