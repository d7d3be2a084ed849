/*
 * Lists the videos from the file manager's video map and queues thumbnail jobs for them. Each
 * background load first removes the jobs queued by the previous load. It then sets every item's
 * thumbnail path under the U disk root, queues a ThumbManager task for each video that gets one,
 * and remembers its video path in thumbPaths. Successful thumbnail reads schedule one delayed list
 * refresh, and onDestroyView unregisters the listener and removes the pending jobs.
 */
package com.solletia.player.activity.udisk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.core.proxy.ThumbManager;
import com.solletia.player.core.proxy.ThumbListener;
import com.solletia.player.core.proxy.ThumbModel;
import com.solletia.player.core.udisk.FileItem;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.UDiskPaths;
import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.OrderHashtable;
import com.solletia.player.utils.udisk.UDiskUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends FileListFragment implements ThumbListener{


	/**
	 * Holds the video paths whose thumbnail jobs the latest load queued. It is guarded by this,
	 * because both the loader thread and onDestroyView touch it.
	 */
	private List<String> thumbPaths = null;

	/**
	 * Message 10 is the delayed refresh. Removing any further 10s before refreshAdapter means a
	 * burst of posts yields a single refresh.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			this.removeMessages(10);
			refreshAdapter();
		}
	};

	/**
	 * Removes each remembered job from ThumbManager and empties the list. An exception in the loop
	 * is logged and leaves the list uncleared.
	 */
	private synchronized void initListeners(){
		if (thumbPaths != null){
			try{
				for(int i = 0; i < thumbPaths.size(); i++){
					String thumbPath = thumbPaths.get(i);
					ThumbManager.getInstance().removeTask(thumbPath);
				}
				this.thumbPaths.clear();
			}catch(Exception e){
				e.printStackTrace();
				Log.e("VideoListFragment", "clearListOfLoadingThumb>>>e="+e.toString());
			}
		}
	}
	@Override
	protected Object runInBackground(Object... params) {
		OrderHashtable<String, FileItem> videoObjectTable = getFileManager().getMediaMap(MediaType.MEDIA_TYPE_VIDEO);
		if(videoObjectTable != null) {
			// The lock is held so that onDestroyView's cleanup cannot run between removing the old
			// jobs and installing the new list.
			synchronized (this) {
				initListeners();
				this.thumbPaths = new ArrayList<String>();
			}
			
			List<FileItem> orderList = videoObjectTable.getOrderList();
			if (orderList != null && orderList.size() > 0){
				Log.i("VideoListFragment", "onRunInBackground>>>orderList.size()="+orderList.size());
				String rootPath = UDiskUtils.findUDiskPath(getActivity());
				// Without a U disk root no thumbnail path can be built, so no jobs are queued and
				// thumbPaths stays empty.
				if (rootPath == null){
					Log.w("VideoListFragment", "onRunInBackground>>>rootPath==null");
				}else{
					for(int i = 0; i < orderList.size(); i++) {
						FileItem item = orderList.get(i);
						item.setThumbnailPath(UDiskPaths.getVideoThumbPath(rootPath, item.getPath()));
						if (item.getThumbnailPath() == null){
							Log.w("VideoListFragment", "onRunInBackground>>>getDynamicThumbPath() returns null");
						}else{
							if (MediaType.MEDIA_TYPE_VIDEO.equals(item.getMediaType())){
								ThumbModel model = new ThumbModel();
								model.videoPath = item.getPath();
								model.thumbPath = item.getThumbnailPath();
								model.thumbSize = 96;
								// Queuing and recording share one lock, so every queued job is
								// already in thumbPaths when the list is next cleared.
								synchronized (this) {
									ThumbManager.getInstance().addTask(model);
									this.thumbPaths.add(item.getPath());
								}
							}else{
								Log.w("VideoListFragment", "onRunInBackground>>>The item is NOT MEDIA_TYPE_VIDEO.");
							}
						}
					}
				}
				
				if (this.thumbPaths != null){
					Log.i("VideoListFragment", "onRunInBackground>>>mListOfVideoPath.size()="+this.thumbPaths.size());
				}
			}else{
				Log.w("VideoListFragment", "onRunInBackground>>>orderList is null");
			}
		}
		return videoObjectTable;
	}

	@Override
	protected void onOperationResult(Operation operation, String rootPath,
			int resultCode) {
		super.startLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataChanged(Object result) {
		OrderHashtable<String,FileItem> videoObjectTable = (OrderHashtable<String,FileItem>)result;
		// A null map shows the waiting status and keeps the old list; an empty map also shows that
		// status but sets the empty list.
		if(videoObjectTable == null) {
			Log.w("VideoListFragment", "onPostExecution>>>fileList is null");
			super.showWaitingStatus();
		} else {
			// 如果加载的文件总数为0
			if(videoObjectTable.size() == 0) {
				super.showWaitingStatus();
			} else {
				super.hideStatus();
			}
			// 刷新列表
			super.setDataList(videoObjectTable.getOrderList(), MediaType.MEDIA_TYPE_VIDEO);
		}
	}

	@Override
	public void onReadVideoInfo(boolean isSuc, ThumbModel model) {
		Log.i("VideoListFragment", "onReadVideoInfo>>>isSuc="+isSuc+",model.thumbPath="+model.thumbPath);
		// Each success cancels the pending refresh and schedules a new one a second later.
		// Successes at 0, 300 and 600 ms give a single refresh near 1600 ms.
		if (isSuc){
			refreshHandler.removeMessages(10);
			refreshHandler.sendEmptyMessageDelayed(10, 1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		super.setTitleResource(StringIds.video_list_title);
		ThumbManager thumbManager = ThumbManager.getInstance();
		thumbManager.addListener(this);
		super.startLoadingTask(true);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Undoes what onCreateView and the loads set up: the listener added there and the jobs
		// queued for this view.
		ThumbManager thumbManager = ThumbManager.getInstance();
		thumbManager.removeListener(this);
		initListeners();
		super.onDestroyView();
	}




}
