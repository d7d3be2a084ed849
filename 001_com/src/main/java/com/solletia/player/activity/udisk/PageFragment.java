package com.solletia.player.activity.udisk;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.solletia.player.core.udisk.MediaStore;
import com.solletia.player.core.udisk.MediaType;
import com.solletia.player.core.udisk.Operation;
import com.solletia.player.core.udisk.StorageView;
import com.solletia.player.utils.Log;

/**
 * Base page of the U-Disk screens. It holds the navigator, the file manager and the current
 * operation, and gives subclasses empty hooks to override.
 */
public class PageFragment extends Fragment {
	private StorageView navigator;
	private MediaStore fileManager;
	private Operation operation = null;
	
	/** The tag of this page */
	private String pageTag = null;
	
	public void setOperation(Operation operation) {
		this.operation = operation;
	}
	protected void onOperationResult(Operation operation, String rootPath, int resultCode) {
		
	}
	
	/**
	 * Sets the {@link MediaStore} {@link #fileManager} so as to obtain the files/folders
	 * of the U-Disk.
	 * @param fileManager
	 */
	public final void setFileManager(MediaStore fileManager) {
		this.fileManager = fileManager;
	}

	/**
	 * Sets the {@link StorageView} {@link #navigator} so as to enable the page to
	 * navigate itself to other pages.
	 * @param navigator
	 */
	public final void setNavigator(StorageView navigator) {
		this.navigator = navigator;
	}
	
	// what == 101: file event, what == 102: media event
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A message can be delivered after the fragment has left its activity. It is dropped
			// then, so the handle* hooks only run while the page is attached.
			if (! isAdded()){
				Log.w("PageFragment", "handleMessage>>>isAdded() is false");
				return;
			}
			Log.w("PageFragment","handleMessage>>>msg.what="+msg.what);
			// The handler is private and only the dispatch methods below post to it, so obj is
			// always a PageMessage.
			PageMessage pm = (PageMessage)msg.obj;
			if (msg.what == 101){
				handleFileMessage(pm.path, pm.currFileSize, pm.totalFileSize);
			}else if (msg.what == 102){
				handleMediaMessage(pm.path, pm.mediaType, pm.mediaCount, pm.mediaSize);
			}
		};
	};

	protected void handleFileMessage(String filePath, long currFileSize,long totalFileSize) {

		
	}

	protected void handleMediaMessage(String mediaPath,
			MediaType mediaType, int mediaCount,long mediaSize) {
		
	}
	protected void onInputStateChanged(boolean isInputNumberEnabled) {

		
	}

	/**
	 * Handles the event of Back key pressed. The implementation
	 * must override the method in order to handle the event.
	 * @return true if the method handles the event successfully; or false otherwise.
	 */
	protected boolean handleBackPressed() {
		// The default of false leaves the Back key to the caller.
		return false;
	}
	
	/**
	 * Dispatches the file update event to the view.
	 */
	final void dispatchFileEvent(String path,long currFileSize, long totalFileSize) {
		// onFileUpdated runs at once on the caller's thread. handleFileMessage runs later on the
		// looper of the thread that created this fragment, and only if the page is still added.
		onFileUpdated(path,currFileSize, totalFileSize);
		handler.obtainMessage(101, new PageMessage(this, path,currFileSize,totalFileSize)).sendToTarget();
	}

	final void dispatchMediaEvent(String mediaPath,MediaType mediaType, int mediaCount,
			long mediaSize) {
		onMediaUpdated(mediaPath,mediaType, mediaCount,mediaSize);
		// Same split as dispatchFileEvent: onMediaUpdated runs at once, and handleMediaMessage
		// runs later through the handler.
		handler.obtainMessage(102, new PageMessage(this, mediaPath,mediaType,mediaCount,mediaSize)).sendToTarget();
	}

	protected void onPageReady() {
		
	}
	protected void onFileUpdated(String path,long currFileSize, long totalFileSize){
		
	}
	protected void onMediaUpdated(String mediaPath,MediaType mediaType, int mediaCount,
			long mediaSize){
		
	}
	
	/**
	 * @return the navigator
	 */
	public final StorageView getNavigator() {
		return navigator;
	}
	
	/**
	 * @return the fileManager
	 */
	public final MediaStore getFileManager() {
		return fileManager;
	}
	
	public Operation getOperation() {
		return operation;
	}
	
	public String getPageTag() {
		return pageTag;
	}
}
