/*
 * Keeps the host fragment's selectedItems list and select-all box in step with the video list's
 * selection events. A select-all toggle replaces the list wholesale, while a single selection adds
 * or removes one video matched by hash.
 */
package com.solletia.player.activity.tuitui.pick.hash;

import com.solletia.player.activity.file.OnSelectionChangeListener;
import com.solletia.player.activity.model.SelectionItemBase;
import com.solletia.player.activity.model.SelectionItemVideo;

import java.util.Iterator;
import java.util.List;

class SelectionChangeListener implements OnSelectionChangeListener{
	final VideoHashFragment fragment;

	SelectionChangeListener(VideoHashFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectionToggled(boolean selectAll) {
		fragment.selectAllCheck.setChecked(selectAll);
		fragment.selectedItems.clear();
		
		List<SelectionItemVideo> items = fragment.videoFragment.getSelectedItems();
		if(selectAll){
			//如果全选，则把选中的内容添加到选中集合中去
			if(items != null && items.size() > 0)
				fragment.selectedItems.addAll(items);
		}
	}


	
	/**
	 * Matches on hash, so a video already in the list is not added twice; returns whether the list
	 * changed.
	 */
	private boolean addVideo(List<SelectionItemVideo> items, SelectionItemVideo video){
		if(items == null || video == null)
			return false;
		
		for (SelectionItemVideo item : items) {
			if (video.hash.equals(item.hash))
				return false;
		}
		
		return items.add(video);
	}
	
	/**
	 * Removes only the first entry with the same hash.
	 */
	private boolean removeVideo(List<SelectionItemVideo> items, SelectionItemVideo video){
		if (items == null || items.size() == 0 || video == null)
			return false;
		
		Iterator<SelectionItemVideo> itr = items.iterator();
		while (itr.hasNext()) {
			SelectionItemVideo item = itr.next();
			if (video.hash.equals(item.hash)) {
				itr.remove();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemSelected(boolean selected, SelectionItemBase item) {
		// Any single selection turns off the video fragment's automatic select-all.
		fragment.videoFragment.setAutoSelectAll(false);
		if(selected){
			addVideo(fragment.selectedItems, (SelectionItemVideo)item);
		}else{
			removeVideo(fragment.selectedItems, (SelectionItemVideo)item);
		}
		
		// When not logged in, the box is checked once the kept list is as long as the video
		// fragment's selected count, and any deselection unchecks it. Both casts assume that the
		// item is a video.
		if(!fragment.isLogin && selected && fragment.selectedItems.size() == fragment.videoFragment.getSelectedCount()){
			fragment.selectAllCheck.setChecked(true);
		}else if(!selected && fragment.selectAllCheck.isChecked()){
			fragment.selectAllCheck.setChecked(false);
		}
	}

}
