/*
 * Activity that pages through a list of PhotoInfo entries, with one ScrollLayout child per photo.
 * updateItem decides what a page shows: a bitmap from bitmapCache, a decode of the cached file
 * handed to the loader, a download queued with DownloadManager, or an error text. Download results
 * come back from the EventBus as onMessage calls, which map the task URL to a position and either
 * refresh that page or send an error message to the handler. Across configuration changes the
 * photo list and current index travel in a RetainedState, and onStop and onDestroy recycle bitmaps
 * to free memory.
 */
package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.task.download.DownloadManager;
import com.galmeto.meshow.task.download.DownloadTask;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.util.BitmapWorker;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.ImageLoader;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RetainedState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 多页图片查看模块
 * 多页面，支持滚动
 * 业务调用者，无需进行缓存操作，内部已做优化处理
 *
 */
public class PhotoViewer extends Activity implements MessageListener {

    /**
     * 图片缓存
     */
    HashMap bitmapCache;

    /**
     * Created in onCreate only when there are photos; updateItem hands it decode jobs and
     * onDestroy cancels it.
     */
    private ImageLoader loader;

    private String cacheDir;

    /**
     * Array copy of photos, filled by onRetainNonConfigurationInstance and read back in onCreate
     * after a configuration change.
     */
    PhotoInfo[] photoArray;
    /**
     * 当前照片顺序
     */
    int curPhotoIdx;
    /**
     * Photo list indexed by page position; it comes from the photos intent extra or from
     * RetainedState, and getPhoto bounds-checks every access.
     */
    private ArrayList photos;
    /**
     * ui 滚动template
     */
    private ScrollLayout scrollLayout;
    /**
     * 消息处理
     */
    Handler handler;
    /**
     * 获取元素
     */
    View getItemView(int pos) {
        // Returns null for any position outside the ScrollLayout's children, or when scrollLayout
        // does not exist, so callers can pass unchecked positions.
        View v = null;
        if (scrollLayout != null) {
            int childNum = scrollLayout.getChildCount();
            if (pos >= 0 && pos < childNum) {
                v = scrollLayout.getChildAt(pos);
            }
        }
        return v;
    }

    /**
     * 重新下载某一位置的图片
     * @param pos
     * @param errTxt
     */
    final void reGetPhoto(int pos, TextView errTxt) {
        new StringBuilder("reGetPhoto->").append(pos);
        // A missing photo does nothing; an empty URL posts message 2 carrying the position and an
        // error string instead of downloading.
        PhotoInfo p = getPhoto(pos);
        if (p != null) {
            String imgUrl = p.getUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                new StringBuilder("no url->").append(imgUrl);
                Message msg = handler.obtainMessage(2);
                msg.arg1 = pos;
                msg.arg2 = R.string.kk_photo_url_invalid;
                handler.sendMessage(msg);
            } else {
                // Uses the same cache path that updateItem checks, and errTxt is given to the task
                // as its callback view.
                String imgPath = AppConfig.cacheDir + imgUrl.hashCode();
                DownloadTask task = new DownloadTask(p.getUrl(), imgPath);
                task.setCallbackView(errTxt, this.getApplicationContext());
                DownloadManager.getInstance().add(task);
            }
        }
    }

    /**
     * 获取单张图片信息
     * @param pos
     * @return
     */
    final PhotoInfo getPhoto(int pos) {
        // Positions outside 0 to size-1 and a null list give null, which updateItem shows as the
        // no-photo error.
        PhotoInfo photo = null;
        if (photos != null && pos >= 0 && pos < photos.size()) {
            photo = (PhotoInfo) photos.get(pos);
        }
        return photo;
    }

    final void updateItem(int pos) {
        new StringBuilder("updateItem->").append(pos);
        //获取对应位置的元素
        View v = getItemView(pos);
        if (v != null) {
            ImageView picImg = (ImageView) v.findViewById(R.id.img);
            ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
            TextView errTxt = (TextView) v.findViewById(R.id.err_txt);
            ImageView defaultImg = (ImageView) v.findViewById(R.id.default_img);
            // The page is first put into its loading look (spinner, default image, loading text);
            // each branch below then overrides the visibilities it needs.
            picImg.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            errTxt.setVisibility(View.VISIBLE);
            errTxt.setText(R.string.kk_loading);
            defaultImg.setVisibility(View.VISIBLE);
            defaultImg.setImageResource(R.drawable.kk_photoview_default_img);
            PhotoInfo p = getPhoto(pos);
            if (p == null) {
                //图片元素为空的错误信息
                picImg.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                errTxt.setVisibility(View.VISIBLE);
                defaultImg.setVisibility(View.VISIBLE);
                errTxt.setText(R.string.kk_err_no_photo);
            } else {
                String imgUrl = p.getUrl();
                if (imgUrl != null && !"".equals(imgUrl)) {
                    // bitmapCache is keyed by the autoboxed Integer position, the same key
                    // releaseItem removes; a recycled bitmap counts as absent.
                    Bitmap bitmap = (Bitmap)bitmapCache.get(pos);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        picImg.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        errTxt.setVisibility(View.GONE);
                        defaultImg.setVisibility(View.GONE);
                        picImg.setImageBitmap(bitmap);

                    } else {
                        // The file name is String.hashCode of the URL appended to cacheDir, e.g.
                        // cacheDir /c/ and hash 98765 give /c/98765; a negative hash gives a name
                        // starting with a minus sign.
                        String imgPath = AppConfig.cacheDir + imgUrl.hashCode();
                        File imgFile = new File(imgPath);
                        if (imgFile.exists()) {
                            // A file that exists while its URL is still downloading is treated as
                            // incomplete, so the page keeps its loading look until the download
                            // result arrives.
                            if (DownloadManager.getInstance().isDownloading(p.getUrl())) {
                                picImg.setVisibility(View.GONE);
                                progress.setVisibility(View.VISIBLE);
                                defaultImg.setVisibility(View.VISIBLE);
                                errTxt.setVisibility(View.VISIBLE);
                                errTxt.setText(R.string.kk_loading);
                            } else {
                                // Otherwise the file is decoded through the loader; the worker
                                // carries the position, path and target ImageView.
                                BitmapWorker worker = new BitmapWorker();
                                worker.position = pos;
                                worker.path = imgPath;
                                worker.imageView = picImg;
                                loader.load(worker);
                            }
                        } else if (!DialogUtil.isNetworkAvailable(this)) {
                            //无网络错误处理
                            picImg.setVisibility(View.GONE);
                            progress.setVisibility(View.GONE);
                            errTxt.setVisibility(View.VISIBLE);
                            defaultImg.setVisibility(View.VISIBLE);
                            errTxt.setText(R.string.kk_error_no_network);
                        } else{
                            //图片文件不存在，不进行显示，进行异步下载，下载完成后，进行再次调用
                            new StringBuilder("img file not exisit and download it==>").append(imgUrl);
                            // No file and a network is available: a download is queued, and when
                            // it succeeds onMessage calls updateItem for this position again,
                            // which then takes the file branch.
                            DownloadTask task = new DownloadTask(p.getUrl(), imgPath);
                            task.setCallbackView(errTxt, this.getApplicationContext());
                            DownloadManager.getInstance().add(task);
                        }
                    }
                } else {
                    //图片参数为空
                    new StringBuilder("no imgUrl=").append(imgUrl);
                    picImg.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    errTxt.setVisibility(View.VISIBLE);
                    defaultImg.setVisibility(View.VISIBLE);
                    errTxt.setText(R.string.kk_photo_url_invalid);
                }
            }
        }
    }

    final void releaseItem(int pos) {
        new StringBuilder("releaseItem->").append(pos);
        //便于提高内存占用，前后移动多页，不能全部显示的超过Item，必须要进行释放
        if (bitmapCache != null) {
            //移除图片
            Bitmap bitmap = (Bitmap) bitmapCache.get(pos);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The entry is removed even when it held no bitmap, so the next updateItem for this
            // position goes back to the file or download path.
            bitmapCache.remove(pos);
            //获取显示元素，并释放显示的内容
            View v = getItemView(pos);
            if (v != null) {
                ImageView picImg = (ImageView) v.findViewById(R.id.img);
                // The ImageView is cleared after recycling so it neither holds nor draws the
                // recycled bitmap.
                picImg.setImageBitmap(null);
            }
        }
    }


    @Override
    public final void onMessage(MessageEvent msgEvent) {
        new StringBuilder("onMsg->").append(msgEvent.type);
        // This result only shows a dialog, and only while the activity is not finishing.
        if (msgEvent.result == 30001005) {
            if (!isFinishing()) {
                DialogUtil.showDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
        } else if (msgEvent.type == 202 && handler != null) {
            //根据url查找对应位置
            DownloadTask task = (DownloadTask)msgEvent.data;
            // Linear search for the first photo whose URL equals the task URL; if none matches,
            // currPos ends at photos.size(), a position that getItemView and getPhoto reject, so a
            // refresh then changes nothing. The handler != null test above also skips this block
            // when onCreate returned early or after onDestroy, when photos may be null.
            int currPos = 0;
            for (PhotoInfo photo : (ArrayList<PhotoInfo>) photos) {
                if (photo != null  && photo.getUrl() != null && photo.getUrl().equals(task.url)) {
                    break;
                }
                currPos++;
            }

            if (msgEvent.result != 0) {
                new StringBuilder("download failed->").append(msgEvent.result);
                //错误提示
                Message msg = handler.obtainMessage(1);
                msg.arg1 = currPos;
                msg.arg2 = DialogUtil.getErrorStringRes(msgEvent.result);
                handler.sendMessage(msg);
            } else {
                new StringBuilder("download complete and refresh item->").append(currPos);
                //刷新当前元素
                updateItem(currPos);
            }

        }
    }

    /**
     * 当Activity第一次被创建时调用，下一次创建时，会得到上次传下来的RetainedState
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_photo_viewer);
        //初始化一些变量
        cacheDir = EventBus.getInstance().register(this);
        // Non-null only when the activity is recreated after a configuration change and the
        // previous instance returned a RetainedState from onRetainNonConfigurationInstance.
        RetainedState state = (RetainedState)this.getLastNonConfigurationInstance();
        if( state != null ){
            //设置数据(如果有)
            curPhotoIdx = state.curPhotoIdx;
            int photoCount = state.photoCount;
            photoArray = state.photoArray;
            new StringBuilder().append(curPhotoIdx);
            new StringBuilder().append(photoCount);
            new StringBuilder().append(photoArray);
            if (photos == null) {
                photos = new ArrayList();
                // Photos are rebuilt from the first photoCount array entries, and
                // onRetainNonConfigurationInstance sized the array to exactly that count.
                for (int i=0; i<photoCount; i++) {
                    photos.add(photoArray[i]);
                }
                photos.toString();
            }
        }

        if (state == null ) {
            // A fresh start reads the list from the serializable photos extra.
            photos = (ArrayList) this.getIntent().getSerializableExtra("photos");
        }

        if (photos == null || photos.size() == 0) {
            //提示没有图片可以显示
            DialogUtil.showToast(this, R.string.kk_err_no_photo);
            // With no photos, the activity stays open showing only the toast. loader, handler and
            // scrollLayout stay null; getItemView, onMessage and onDestroy check for that.
            return;
        }
        //判断是否有保存之前的变量
        if (state == null) {
            // The start position comes from the viewStart extra, default 0; a restored index is
            // kept instead.
            curPhotoIdx = this.getIntent().getIntExtra("viewStart", 0);
        }
        new StringBuilder("mCurPhotoIdx=").append(curPhotoIdx);
        // A negative index falls back to the first photo; an index past the end is only clamped by
        // setToScreen for the scroll position.
        if (curPhotoIdx < 0) {
            new StringBuilder("viewStart at illegal photoIdx=>").append(curPhotoIdx);
            curPhotoIdx = 0;
        }
        loader = new PhotoLoader(this);
        bitmapCache = new HashMap();

        scrollLayout = (ScrollLayout)findViewById(R.id.photoview_scroll);
        scrollLayout.setOnPageChangeListener(new DialogUtil(this));

        handler = new PhotoHandler(this);
        //初始化 scrollLayout
        int mCurPhotoCount = photos.size();
        LayoutInflater layoutFLater = LayoutInflater.from(this);
        // One page view per photo, in order, so child index equals photo position for getItemView
        // and updateItem.
        for (int i = 0; i < mCurPhotoCount; i++) {
            View view = layoutFLater.inflate(R.layout.kk_photo_view_item, null);
            scrollLayout.addView(view);
        }
        //设置当前页面
        scrollLayout.setToScreen(curPhotoIdx);

        // Static reference to the live viewer; onDestroy clears it only if it still points to this
        // activity, so a newer viewer keeps its reference.
        DialogUtil.currentViewer = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出，释放图片引用内容
        EventBus.getInstance().unregister(cacheDir);
        cacheDir = null;
        if (DialogUtil.currentViewer == this) {
            DialogUtil.currentViewer = null;
        }
        // Every cached bitmap is recycled before the map is cleared, not only the current one.
        if (bitmapCache != null) {
            Iterator iterator = bitmapCache.values().iterator();
            while (iterator.hasNext()) {
                Bitmap val = (Bitmap) iterator.next();
                if (val != null && !val.isRecycled()) {
                    val.recycle();
                }
            }
            bitmapCache.clear();
        }
        if (loader != null) {
            loader.cancel();
        }
        loader = null;
        curPhotoIdx = 0;
        if (photos != null) {
            photos.clear();
        }
        photos = null;
        if (scrollLayout != null) {
            scrollLayout.removeAllViews();
        }
        scrollLayout = null;
        // Queued messages 1, 2 and 3 are removed so none reach the handler after the activity is
        // torn down.
        if (handler != null) {
            handler.removeMessages(3);
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        handler = null;
        bitmapCache = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示图片
        updateItem(curPhotoIdx);
    }

    /**
     * 当手机尚未回收该Activity时的信息保留操作(使用非配置类的实例)
     *
     * @return
     * 		返回当前Activity的状态
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        //必须先创建
        if( RetainedState.instance == null ){
            RetainedState.instance = new RetainedState();
        }
        RetainedState instance = RetainedState.instance;
        // A null list is saved as count 0 with an empty array, which onCreate turns back into an
        // empty list and the no-photo toast.
        int size = photos == null ? 0 : photos.size();
        photoArray = new PhotoInfo[size];
        for (int i=0; i<size; i++) {
            photoArray[i] = (PhotoInfo) photos.get(i);
        }
        //保存当前的变量
        instance.curPhotoIdx = curPhotoIdx;
        instance.photoCount = size;
        instance.photoArray = photoArray;
        return instance;
    }

    @Override
    protected void onStop() {
        super.onStop();
        //退出并释放一些东西
        releaseItem(curPhotoIdx);
    }
}
