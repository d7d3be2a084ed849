/*
 * Lists the photos from the file manager's photo map and opens a photo in the image player
 * together with the paths of all listed photos. The background load copies the map's order list
 * into photoPaths, so the player receives the photos in list order. The loaded map then drives the
 * waiting status and the list contents.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.OrderHashtable;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends FileListFragment {
	/*****************************Override methods:Start***************************/
	private ArrayList<String> photoPaths = null;
	
	@Override
	protected Object runInBackground(Object... params) {
		OrderHashtable<String, FileItem> photoObjectTable = getFileManager().getMediaMap(MediaType.MEDIA_TYPE_PHOTO);
		// When the map or its order list is null, photoPaths keeps the paths from the previous
		// load.
		if (photoObjectTable != null) {
			List<FileItem> list = photoObjectTable.getOrderList();
			if (list != null) {
				photoPaths = new ArrayList<String>(list.size());
				for(int i = 0; i < list.size(); i++) {
					FileItem photo = list.get(i);
					photoPaths.add(photo.getPath());
				}
			}
		}
		return photoObjectTable;
	}
	
	@Override
	protected void onOperationResult(Operation operation, String rootPath,
			int resultCode) {
		super.startLoading();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onDataChanged(Object result) {
		OrderHashtable<String,FileItem> photoObjectTable = (OrderHashtable<String,FileItem>)result;
		// A null map shows the waiting status and leaves the list as it was; an empty map also
		// shows that status but still sets the empty list.
		if (photoObjectTable == null) {
			Log.w("PhotoListFragment", "onPostExecution>>>fileList is null");
			super.showWaitingStatus();
		} else {
			// 如果加载的文件总数为0
			if(photoObjectTable.size() == 0) {
				super.showWaitingStatus();
			} else {
				super.hideStatus();
			}
			// 刷新列表
			super.setDataList(photoObjectTable.getOrderList(), MediaType.MEDIA_TYPE_PHOTO);
		}
	}
	
	@Override
	protected void openFileItem(FileItem item) {
		// Only photos go to the image player; any other media type falls back to the parent's
		// handling.
		if (MediaType.MEDIA_TYPE_PHOTO.equals(item.getMediaType())) {
			getFileManager().startImagePlayer(item, photoPaths);
		} else {
			super.openFileItem(item);
		}
	}
	/*******************************Override methods:End***************************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		super.setTitleResource(StringIds.photo_list_title);
		super.startLoadingTask(true);
		return view;
	}
}
