/*
 * Loads round avatar bitmaps for bubble tags, from a local file when one exists and otherwise by
 * download. A download is written to the local path plus a temp suffix. onDownloadSuccess decodes
 * it scaled to imageSize, crops it to a circle, saves the result at the local path, deletes the
 * temp file and finishes the tag, so the next request for that URL is served from disk.
 * pendingDownloads maps each URL to one download bean under its own lock, so repeated requests for
 * a URL reuse the same bean.
 */
package com.solletia.player.activity.tuitui.bubble;

import android.content.Context;
import android.graphics.Bitmap;

import com.solletia.player.core.log.image.BubbleTag;
import com.solletia.player.core.log.image.ImageCache;
import com.solletia.player.core.log.image.ImageLoader3;
import com.solletia.player.utils.BitmapUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.download.DownloadBean;
import com.solletia.player.utils.http.download.DownloadTaskManager;
import com.solletia.player.utils.http.download.HttpDownloadListener;

import java.io.File;
import java.util.HashMap;

public class BubbleImageLoader extends ImageLoader3 implements HttpDownloadListener {

    private DownloadTaskManager downloadManager;

    /**
     * Keyed by URL; entries leave only through cancelLoad.
     */
    private HashMap<String, DownloadBean> pendingDownloads;

    private Context context;
    
    private final String tempSuffix = ".temp";
    
    /**
     * Target width in pixels for decoded downloads; the adapter sets it before queuing tags, and
     * it is 0 until then.
     */
    private int imageSize;
    
    public BubbleImageLoader(Context context, ImageCache cache) {
        super(cache);
        this.context = context;
        downloadManager = new DownloadTaskManager();
        downloadManager.setListener(this);
        pendingDownloads = new HashMap<String, DownloadBean>();
        
        int dw = 45;
        initSize(dw);
    }

    private void loadLocalImage(BubbleTag tag, String path) {
        Bitmap bmp = BitmapUtils.decodeFile(path, 
                                            Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            tag.setBitmap(cache.put(tag.getUrl(), bmp));
            finishLoad(tag);
        } else {
            failLoad(tag);
        }
    }
    
    /**
     * The file name is the URL's hashCode, so a URL hashing to -1234 is stored as -1234 under the
     * directory. Tags with no directory use the head path from CircleBitmapUtil.
     */
    private String getLocalPath(BubbleTag tag) {
    	String dir = tag.getDirectory();
    	if (dir == null) {
    		dir = CircleBitmapUtil.getHeadPath();
    	}
    	
    	StringBuilder path = new StringBuilder();
    	path.append(dir);
    	path.append("/");
    	path.append(tag.getUrl().hashCode());
    	
    	return path.toString();
    }

    public void cancelAll() {
        downloadManager.cancelAll();
    }
    
    public void setImageSize(int size) {
        imageSize = size;
    }

    @Override
    public void loadBubbleImage(BubbleTag tag) {
        final String url = tag.getUrl();
        final String path = getLocalPath(tag);
        if (path == null) {
            failLoad(tag);
            return;
        }

        try {
            if (new File(path).exists()) {
                Log.i("BubbleImageLoader", "加载本地图片 " + path);
                loadLocalImage(tag, path);
            } else {
                DownloadBean bean;
                // The lock covers only the lookup and the insert, so two callers for the same URL
                // end up sharing one bean.
                synchronized (pendingDownloads) {
                    if (pendingDownloads.containsKey(url)) {
                        bean = pendingDownloads.get(url);
                    } else {
                        bean = new DownloadBean();
                        bean.downloadUrl = url;

                        bean.savePath = path + tempSuffix;
                        bean.tag = tag;

                        pendingDownloads.put(url, bean);
                    }
                }
                // The bean is handed to the manager even when it was already pending, and a
                // download run is started on every call.
                downloadManager.addTask(bean);
                downloadManager.startDownload(context, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            failLoad(tag);
        }
    }

    @Override
    public void onDownloadResult(int errCode, DownloadBean bean) {
        // failLoad runs first whatever the result. An errCode of 400 or above, or -1, then clears
        // the loaded flag, and any other code, such as 200, sets it.
        BubbleTag tag = (BubbleTag) bean.tag;
        failLoad(tag);
        
        if (errCode >= 400 || errCode == -1) {
            tag.setLoaded(false);
        } else {
            tag.setLoaded(true);
        }
    }

    @Override
    public void cancelLoad(Object tag) {
        if (tag == null) {
            return;
        }
        
        BubbleTag bubbleTag = (BubbleTag) tag;
        super.cancelLoadByUrl(bubbleTag.getUrl());
        synchronized (pendingDownloads) {
            pendingDownloads.remove(bubbleTag.getUrl());
        }
    }

    @Override
    public void onDownloadSuccess(DownloadBean bean) {
        // 将临时文件处理后保存为目标文件
        if (bean != null) {
            BubbleTag tag = (BubbleTag) bean.tag;
            String toPath = getLocalPath(tag);

            if (toPath == null) {
                failLoad(tag);
                return;
            }

            // The download was saved at the final path plus the temp suffix, so the source path is
            // rebuilt from the tag.
            String source = toPath + tempSuffix;
            Bitmap dest = null;
            try {
                dest = BitmapUtils.decodeScaled(source, 
                        						imageSize, 
                        						Bitmap.Config.ARGB_8888, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dest == null) {
                failLoad(tag);
                FileUtils.deleteFile(source);
            } else {
            	// The scale maps the decoded width onto imageSize. For example, imageSize 116 and
            	// a 232-pixel-wide decode give 0.5, so the circle bitmap comes out 116 wide.
            	float scale = imageSize / (float) dest.getWidth();
            	Bitmap newBitmap = CircleBitmapUtil.createCircleBitmap(context, dest, scale, Bitmap.Config.ARGB_8888);
            	// The scaled decode is recycled once the circular copy exists; only newBitmap is
            	// kept on the tag and written to disk.
            	dest.recycle();
            	
            	tag.setBitmap(newBitmap);
            	FileUtils.deleteFile(source);
            	// Saving at quality 100 to the final path makes later loadBubbleImage calls for
            	// this URL take the local-file branch.
            	BitmapUtils.saveBitmap(newBitmap, toPath, 100);
            	finishLoad(tag);
            	
            	Log.i("BubbleImageLoader", "loader onDownloadSuccess: " + tag.getUrl());
            }
        }
    }

    @Override
    public void onDownloadPaused(DownloadBean bean) {
    }

    @Override
    public void onDownloadFailed(DownloadBean bean) {
    }

    @Override
    public void onDownloadStarted(DownloadBean bean) {
    }

    @Override
    public void onDownloadProgress(int pos, DownloadBean bean) {
    }

}
