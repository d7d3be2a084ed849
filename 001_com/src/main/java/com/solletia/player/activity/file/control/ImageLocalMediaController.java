/*
 * Loads image folders into a list for the file screen. refreshData subscribes to MediaLoadManager,
 * and startScan runs the base scan only once image loading has completed. During a scan,
 * prepareScan creates a path map and a list, and addRecord feeds each FolderItem through
 * addMediaItem, which skips repeated paths and builds a ListItemData. onDataChanged hands both
 * collections to the listener and drops them, a failed scan drops them too, and onScanFinished
 * unsubscribes and resets.
 */
package com.solletia.player.activity.file.control;

import android.content.Context;

import com.solletia.player.core.ImageScanListener;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.db.model.FolderItem;
import com.solletia.player.core.db.model.VideoFileInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.widget.adapter.data.ListItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片本地文件管理.
 *
 */
public class ImageLocalMediaController extends BaseLocalMediaController implements ImageScanListener{

	/** 临时Map, 加载过程中，保存扫描到的图片信息 */
	protected HashMap<String, FolderItem> pathMap;

	/** 临时列表, 加载过程中，保存扫描到的文件信息 */
    protected List<ListItemData> cachedItems;

    /** 本次扫描是否已加载到数据 */
    private boolean itemsLoaded;

    private Context context;

    public ImageLocalMediaController(Context context) {
        super(context, 3);
        this.context = context;
    }

    @Override
	public void refreshData() {
    	super.refreshData();
    	MediaLoadManager.getInstance().addImageListener(this);
    }

	/**
     * 添加图片文件夹
     *
     * @param item
     */
    protected void addMediaItem(FolderItem item) {

    	if (null == item)
    		return;

    	// A null map means no scan is in progress, because prepareScan creates it and
    	// onDataChanged or onScanFailed clears it, so items arriving then are dropped.
    	if (null == pathMap) {
    		Logger.d("ImageLocalMediaController", "(\u56fe\u7247)loadMediaInList mTempLocalMap is null !");
    		return;
    	}

    	if (!itemsLoaded) {
    		itemsLoaded = true;
    	}

    	String path = item.getPath();
    	// Paths already seen in this scan are skipped, so a folder reported twice appears only
    	// once.
    	if (pathMap.containsKey(path)) {
    		Logger.info("ImageLocalMediaController", "(\u56fe\u7247)\u4e0d\u91cd\u590d\u52a0\u8f7d\u6570\u636e , " + item.getName());
    		return;
    	}

        pathMap.put(path, item);
        String name = item.getName();
        ListItemData fileItem2 = new ListItemData();
        fileItem2.path = item.getPath();
        fileItem2.savePath = item.getSavePath();
        fileItem2.thumbnailPath = ActivityLauncher.getThumbnailPath(item.getPath());
        fileItem2.title = FileUtils.getTitle(name);
        fileItem2.priv = item.isPriv();
        fileItem2.fileCount = item.getFileCount();
        if(item.getCreateTime() != null){
        	fileItem2.createTime = item.getCreateTime().getTime();
        }
        // The folder keeps a reference to its list entry through tag.
        item.tag = fileItem2;
        cachedItems.add(fileItem2);
    }

    @Override
	public boolean startScan(List localPaths, List privPaths, String pathPrefix){
    	boolean isImageComplete = MediaLoadManager.getInstance().isImageLoaded();
		// Returns false without scanning while images are still loading, so nothing is scanned
		// until loading completes.
		return isImageComplete ? super.startScan(localPaths, privPaths, pathPrefix) : false;
    }

	@Override
    protected void addRecord(VideoFileInfo itemInfo) {
		 addMediaItem((FolderItem) itemInfo);
    }

	@Override
    protected void onDataChanged(int numberOfItems) {

		List<ListItemData> filesCache = this.cachedItems;
		// The finished map becomes privFileMap for the base class before the listener sees it. The
		// temporary fields are then nulled, so late items are ignored by addMediaItem.
		privFileMap = this.pathMap;
		if (listener != null) {
            listener.onFilesUpdated(privFileMap, filesCache, numberOfItems);
        }
		Logger.d("ImageLocalMediaController", "(\u56fe\u7247)scanFinish");
		pathMap = null;
		cachedItems = null;

    }

    @Override
    public void onItemAdded(VideoFileInfo itemInfo){
    }

	@Override
    protected void prepareScan() {

    	Logger.info("ImageLocalMediaController", "(\u56fe\u7247)onBeginScan");
        itemsLoaded = false;

        cachedItems = new ArrayList<ListItemData>();
        pathMap = new HashMap<String, FolderItem>();
    }

	@Override
	protected void onScanFailed() {
		Logger.info("ImageLocalMediaController", "(\u56fe\u7247)onInterruptedScan");
		pathMap = null;
		cachedItems = null;
	}

	@Override
	public void onScanFinished() {
		// Passing null removes this controller as the image listener that refreshData registered.
		MediaLoadManager.getInstance().addImageListener(null);
		reset();
		Logger.d("ImageLocalMediaController", "(\u56fe\u7247)onLoadingImageComplete");
	}

}
