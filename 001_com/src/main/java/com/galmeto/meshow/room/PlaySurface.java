/*
 * Plays a user's cached album photos as a slideshow on a SurfaceView, each photo slowly zooming
 * about a random point and cross-fading into the next. requestPhotos registers with EventBus and
 * asks HttpManager for the album. onMessage keeps the photos already cached in preparedPhotos,
 * queues downloads for the rest and adds each finished download. Once a photo is prepared, message
 * 1 goes to the handler no sooner than 2500 ms after the request, and drawFrame re-posts it every
 * 20 ms while running. stop and clearPhotos cancel pending downloads and recycle both bitmaps
 * under the lock drawFrame holds.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.task.download.DownloadManager;
import com.galmeto.meshow.task.download.DownloadTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.util.ArrayList;

public class PlaySurface extends SurfaceView implements SurfaceHolder.Callback, MessageListener
{
	/**
	 * Carries message 1, which starts and paces the slideshow; every site that posts it first
	 * checks hasMessages(1) or removes it, so at most one is pending.
	 */
	private final Handler handler;
	/**
	 * Optional listener that the three surface callbacks forward to after their own work; stop
	 * drops it.
	 */
	private SurfaceHolder.Callback surfaceCallback;
	
	/**
	 * Static paint shared by every instance; drawFrame changes its color filter between draws, so
	 * each draw sets the filter it needs first.
	 */
	private static final Paint bitmapPaint;
	static
	{
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
	}
	
	/**
	 * Surface size from surfaceChanged; both stay 0 until it is called, and computeSampleSize and
	 * loadNextBitmap scale decoded photos against it.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Pan factors for the shown photo: x and y, drawn from Math.random, are the shares of each
	 * growth step that go to the left and top edges. Static, so shared by every instance.
	 */
	private static final KenBurnsState currentPan;
	static
	{
		currentPan = new KenBurnsState();
	}
	/**
	 * Pan factors for the queued photo, copied into currentPan when the cross-fade ends.
	 */
	private static final KenBurnsState nextPan;
	static
	{
		nextPan = new KenBurnsState();
	}
	
	/**
	 * Shown photo with its crop of the bitmap and its growing destination on the surface; the
	 * queued trio replaces it at the end of each cross-fade.
	 */
	private Bitmap currentBitmap;
	private Rect currentSrcRect;
	private RectF currentDstRect;
	private Bitmap queuedBitmap;
	private Rect queuedSrcRect;
	private RectF queuedDstRect;
	/**
	 * uptimeMillis of the previous frame; it starts at 0, so the first frame's step is capped at
	 * 50 ms.
	 */
	private long lastFrameTime;
	/**
	 * Time the shown photo has been on screen, summed from capped frame steps: 0 to 2000 ms alone,
	 * then 2000 ms of cross-fade, then reset to 0 on the swap.
	 */
	private long elapsedTime;
	
	private int slideIndex;
	/**
	 * Cleared only by stop; while false, drawFrame no longer re-posts message 1.
	 */
	private boolean running = true;
	
	private PhotoListener photoListener;
	
	/**
	 * Photo values from the first non-empty album response; preparedPhotos is the subset whose
	 * cache file exists, in album order, with later downloads appended.
	 */
	private ArrayList<String> allPhotos;
	private ArrayList<String> preparedPhotos;
	
	/**
	 * User whose album events are accepted; loadStartTime anchors the 2500 ms start delay and
	 * loadToken is the EventBus registration that stop removes.
	 */
	private int userId;
	private long loadStartTime;
	private String loadToken;
	
	/**
	 * Guards stop, clearPhotos and drawFrame so bitmaps are not recycled while a frame draws them.
	 */
	private Object lock;
	
	public PlaySurface(Context context)
	{
		super(context);
		getHolder().addCallback(this);
		handler = new SlideHandler(this);
		lock = new Object();
	}

	public PlaySurface(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
		handler = new SlideHandler(this);
		lock = new Object();
	}

	public PlaySurface(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
		handler = new SlideHandler(this);
		lock = new Object();
	}
	
	/**
	 * Picks the power-of-two inSampleSize that keeps both decoded sides at least the surface size.
	 * Example: 4000x3000 on a 1080x810 surface: halving to 2000x1500 still covers it, so 2;
	 * 1000x750 would not, so the loop stops. A photo smaller than the surface on both sides stays
	 * at 1.
	 */
	private int computeSampleSize(BitmapFactory.Options options) 
	{
		int sampleSize = 1;
		int w = options.outWidth;
		int h = options.outHeight;
		new StringBuilder("bitmap size:").append(w).append(" x ").append(h);
		new StringBuilder("surface size:").append(surfaceWidth).append(" x ").append(surfaceHeight);

		if (surfaceWidth <= w || surfaceHeight <= h)
		{
			while (w / sampleSize / 2 >= surfaceWidth && h / sampleSize / 2 >= surfaceHeight)
			{
				sampleSize *= 2;
			}
			new StringBuilder("after while ,sampleSize = ").append(sampleSize);
		}

		return sampleSize;
	}
	
	/**
	 * Returns the centered crop of the bitmap that has the surface's aspect ratio; bitmapRatio is
	 * the height the full width would need, so a shorter bitmap loses width and a taller one loses
	 * height. Example: 1600x900 on 1080x810: ratio 0.75, needed height 1200 > 900, crop width
	 * 1200, rect (200, 0, 1400, 900).
	 */
	private static Rect computeFitRect(int bitmapWidth, int bitmapHeight, int vW, int vH)
	{
		Rect rect = new Rect();
		float surfaceRatio = (float)vH/vW;
		float bitmapRatio = (float)bitmapWidth * surfaceRatio;
		if(bitmapHeight < bitmapRatio)
		{
			float cropWidth = bitmapHeight / surfaceRatio;
			rect.set((int)(bitmapWidth/2 - cropWidth/2), 0, (int)(cropWidth/2 + bitmapWidth/2), bitmapHeight);
		}
		else
		{
			rect.set(0, (int)(bitmapHeight/2 - bitmapRatio/2), bitmapWidth, (int)(bitmapRatio/2 + bitmapHeight/2));
		}
		return rect;
	}

	// Grows the rect by a step proportional to the elapsed time, split between
	// its sides by the pan state's factors.
	private static void advancePan(RectF rect, KenBurnsState ks, long delta)
	{
		// The width grows by one fifteenth of itself per second and the height by the same
		// proportion, keeping the aspect. Example: 1080 wide over 20 ms gives v = 0.02 * 72 = 1.44
		// px, share x going left and 1 - x going right.
		float v = (float) delta / 1000.0f * (rect.width() / 15.0f);
		float h = rect.height() / rect.width() * v;

		rect.top   -= ks.y * h;
		rect.left  -= ks.x * v;
		rect.bottom += h * (1 - ks.y);
		rect.right  += v * (1 - ks.x);
	}

	/**
	 * Decodes the photo at slideIndex from the cache, where it is stored under the hash of its CDN
	 * value, then advances the index with wrap-around. Returns null on an empty list, an
	 * out-of-range index, an unreadable file or out of memory. Out of memory also reports
	 * onLoadFailed and leaves slideIndex unchanged, so the same photo is tried next time.
	 */
	private Bitmap loadNextBitmap()
	{
		if (preparedPhotos != null && preparedPhotos.size() > 0)
		{
			if (slideIndex < 0 || slideIndex >= preparedPhotos.size())
			{
				new StringBuilder("mLastSlideIdx:").append(slideIndex).append(" >").append(preparedPhotos.size());
				return null;
			}
			String photoCdnVal = preparedPhotos.get(slideIndex);
			String photoPath = AppConfig.photoCachePath + photoCdnVal.hashCode();

			Bitmap bitmap;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the bounds, so computeSampleSize can pick a subsample
			// before any pixels are allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, opts);
			opts.inSampleSize = computeSampleSize(opts);
			opts.inJustDecodeBounds = false;
			try 
			{
				bitmap = BitmapFactory.decodeFile(photoPath, opts);
				if (bitmap == null)
				{
					// an unreadable file is skipped, so the next photo is tried next time
					slideIndex = (slideIndex + 1) % preparedPhotos.size();
					return null;
				}
				
				float w = bitmap.getWidth();
				float h = bitmap.getHeight();
				Bitmap bmp = null;
				new StringBuilder().append(w).append("x").append(h).append(" --").append(surfaceWidth).append("x").append(surfaceHeight);
				// A photo smaller than the surface on both sides is kept as is; otherwise it is
				// scaled to cover the surface, the side with the smaller ratio fitting exactly.
				// Example: 2000x1000 on 1080x810: wRate 1.85 > hRate 1.23, so height 810 and width
				// 2000 / (1000 / 810) = 1620.
				if(w < surfaceWidth && h < surfaceHeight)
				{
					bmp = bitmap;
				}
				else
				{
					float wRate = w / surfaceWidth; 
					float hRate = h / surfaceHeight;
					
					int targetWidth = surfaceWidth;
					int targetHeight = surfaceHeight;
					if(wRate > hRate)
					{
						targetHeight = surfaceHeight;
						targetWidth = (int)(w / (h /surfaceHeight));
					}
					else
					{
						targetWidth = surfaceWidth;
						targetHeight = (int)(h / (w / surfaceWidth));
					}
					new StringBuilder("reSizeBitmap:").append(w).append(" x ").append(h).append("->").append(targetWidth)
						.append(" x ").append(targetHeight);
					bmp = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
				}
				bitmap = bmp;
			} 
			catch (OutOfMemoryError e) 
			{
				new StringBuilder().append(e.getMessage());
				e.printStackTrace();
				if (photoListener != null)
				{
					photoListener.onLoadFailed();
				}
				return null;
			}
			
			// The index advances only after a successful decode, wrapping to 0 past the last
			// photo.
			slideIndex++;
			if (slideIndex >= preparedPhotos.size())
			{
				slideIndex = 0;
			}
			return bitmap;
		}
		return null;
	}
	
	/**
	 * Ends the slideshow: with running false drawFrame stops re-posting, the EventBus registration
	 * and listeners are dropped, downloads of photos not yet prepared are cancelled, both lists
	 * are emptied and both bitmaps recycled.
	 */
	public final void stop()
	{
		synchronized(lock)
		{
			running = false;
			if(loadToken != null)
			{
				EventBus.getInstance().unregister(loadToken);
			}
			loadToken = null;
			surfaceCallback = null;
			photoListener = null;
			
			if (allPhotos != null)
			{
				for (String photoPath : allPhotos)
				{
					if (!preparedPhotos.contains(photoPath))
					{
						DownloadManager.getInstance().cancel(photoPath);
					}
				}
			}
			
			if (allPhotos != null)
			{
				allPhotos.clear();
			}
			
			if (preparedPhotos != null)
			{
				preparedPhotos.clear();
			}
			
			if (handler != null)
			{
				handler.removeMessages(1);
			}
			
			new StringBuilder("mBitmap =").append(currentBitmap);
			new StringBuilder("mQueuedBitmap =").append(queuedBitmap);
			// queuedBitmap can be the same object as currentBitmap, so the isRecycled checks keep
			// it from being recycled twice.
			if(currentBitmap != null && !currentBitmap.isRecycled())
			{
				currentBitmap.recycle();
			}
			currentBitmap = null;
			if(queuedBitmap != null && !queuedBitmap.isRecycled())
			{
				queuedBitmap.recycle();
			}
			queuedBitmap = null;
		}
	}
	
	/**
	 * Starts loading userId's album: records the request time for the 2500 ms start delay,
	 * registers for EventBus messages and asks HttpManager for the photos, hiding the view
	 * meanwhile; the reply arrives through onMessage.
	 */
	public final void requestPhotos(int userId, PhotoListener photoListener)
	{
		new StringBuilder(">>getPhotoData:").append(userId);
		this.photoListener = photoListener;
		this.userId = userId;
		loadStartTime = System.currentTimeMillis();
		loadToken = EventBus.getInstance().register(PlaySurface.this);
		HttpManager.getInstance().requestUserPhotos(userId, -1);
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Handles two event types: 10004003 for the current userId delivers the photo list, and 202
	 * reports a finished download whose task url joins preparedPhotos if it is in allPhotos.
	 */
	@Override
	public final void onMessage(MessageEvent event)
	{
		new StringBuilder("onMsg->").append(event.toString());
		if (event.type == 10004003 && this.userId == event.extraArg)
		{// 用户相册数据返回
			int rc = event.result;
			new StringBuilder("onMsg:10004003->").append(event.extraArg).append(",rc=").append(rc).append(",mUserid = ").append(this.userId);
			if (rc == 0)
			{
				if (event.data == null || !(event.data instanceof ArrayList))
				{
					return;
				}
				ArrayList<String> list = (ArrayList<String>) event.data;
				if (list.size() == 0)
				{
					return;
				}
				
				// The list is copied only while allPhotos is null or empty, so later responses do not
				// replace it. The event's list is emptied after the copy.
				if (allPhotos == null || allPhotos.isEmpty())
				{
					allPhotos = new ArrayList<String>(list);
					list.clear();
				}

				// 筛选已下载的图片
				if (allPhotos.size() > 0)
				{
					// preparedPhotos is rebuilt on each response: a value counts only when it is
					// not downloading and its cache file exists; missing files not yet downloading
					// are queued under the same hash path loadNextBitmap reads.
					preparedPhotos = new ArrayList<String>();
					for (String photoCdnVal : allPhotos)
					{
						boolean enabled = false;
						if (!TextUtils.isEmpty(photoCdnVal))
						{
							boolean contains = DownloadManager.getInstance().isDownloading(photoCdnVal);
							String photoPath = AppConfig.photoCachePath + photoCdnVal.hashCode();
							File file = new File(photoPath);
							if (contains || !file.exists())
							{
								if (!contains)
								{
									// 文件不存在 下载
									DownloadTask task = new DownloadTask(photoCdnVal, AppConfig.photoCachePath
											+ photoCdnVal.hashCode());
									DownloadManager.getInstance().add(task);
								}
							}
							else
							{
								// 文件存在
								enabled = true;
							}
						}
						if (enabled)
						{
							preparedPhotos.add(photoCdnVal);
						}
					}
				}

				// 如果有图片，开始播放
				if (preparedPhotos != null && preparedPhotos.size() > 0)
				{
					// Playback starts no sooner than 2500 ms after requestPhotos. Example: a
					// response 1000 ms after the request posts message 1 with a 1500 ms delay; one
					// after 3000 ms posts it at once.
					long currentTime = System.currentTimeMillis();
					if (!handler.hasMessages(1))
					{
						if (currentTime - this.loadStartTime > 2500)
						{
							handler.sendEmptyMessage(1);
						}
						else
						{
							handler.sendEmptyMessageDelayed(1, 2500 - currentTime + this.loadStartTime);
						}
					}
				}
			}
			else
			{
				// 获取用户相册失败
				new StringBuilder("get photoData failed:").append(rc);
			}
		}
		else if (event.type == 202)
		{
			int rc = event.result;
			if (rc != 0)
			{
				new StringBuilder("download failed:").append(rc);
				return;
			}
			
			if (allPhotos == null || preparedPhotos == null)
			{
				new StringBuilder("mAllPhotos = ").append(allPhotos);
				new StringBuilder("mPreparedBitmap = ").append(preparedPhotos);
				return;
			}
			
			String photoCdnVal = ((DownloadTask)event.data).url;
			// A download is accepted only once and only for a photo of the current album.
			if (allPhotos.contains(photoCdnVal) && !preparedPhotos.contains(photoCdnVal))
			{
				preparedPhotos.add(photoCdnVal);
				
				// Only the first prepared photo needs to start playback; later ones are reached as
				// loadNextBitmap cycles through the growing list.
				if (preparedPhotos.size() == 1)
				{
					// 如果有第一张图片，开始播放
					long currentTime = System.currentTimeMillis();
					if (!handler.hasMessages(1))
					{
						if (currentTime - this.loadStartTime > 2500)
						{
							handler.sendEmptyMessage(1);
						}
						else
						{
							handler.sendEmptyMessageDelayed(1, 2500 - currentTime + this.loadStartTime);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Empties the slideshow like stop but keeps running, the listeners and the EventBus
	 * registration, and rewinds slideIndex to 0, so a later album response can start playback
	 * again.
	 */
	public final void clearPhotos()
	{
		synchronized(lock)
		{
			slideIndex = 0;
			if (handler != null)
			{
				handler.removeMessages(1);
			}
			
			if (allPhotos != null)
			{
				for (String photoPath : allPhotos)
				{
					if (!preparedPhotos.contains(photoPath))
					{
						DownloadManager.getInstance().cancel(photoPath);
					}
				}
			}
			
			if (allPhotos != null)
			{
				allPhotos.clear();
			}
			
			if (preparedPhotos != null)
			{
				preparedPhotos.clear();
			}
			
			new StringBuilder("mBitmap =").append(currentBitmap);
			new StringBuilder("mQueuedBitmap =").append(queuedBitmap);
			if(currentBitmap != null && !currentBitmap.isRecycled())
			{
				currentBitmap.recycle();
			}
			currentBitmap = null;
			if(queuedBitmap != null && !queuedBitmap.isRecycled())
			{
				queuedBitmap.recycle();
			}
			queuedBitmap = null;
		}
	}
	
	/**
	 * Draws one frame and schedules the next. The current and queued photos are decoded lazily;
	 * for 2000 ms only the current one shows, then for 2000 ms the queued one is drawn over it
	 * with rising alpha while both keep growing through advancePan, and then the queued photo
	 * becomes current.
	 */
	public final void drawFrame()
	{
		synchronized(lock)
		{
			SurfaceHolder holder = getHolder();
			Rect surfaceFrame = holder.getSurfaceFrame();
			final Paint bPaint = bitmapPaint;
			Canvas c = null;
			try
			{
				// lockCanvas returns null when the surface is not ready; the frame is then skipped
				// but message 1 is still re-posted.
				c = holder.lockCanvas();
				if (c != null)
				{
	
					// How much time elapsed since the previous frame?
					long now = SystemClock.uptimeMillis();
					long elapsed = now - lastFrameTime;
					if (elapsed > 50)
					{
						// Cap the step at 50 ms
						elapsed = 50;
					}
					elapsedTime += elapsed;
					lastFrameTime = now;
	
					int width = surfaceFrame.width();
					int height = surfaceFrame.height();
					final Rect bitmapRect = new Rect(0, 0, width, height);
	
					if (currentBitmap == null)
					{
						currentBitmap = loadNextBitmap();
						if (currentBitmap != null)
						{
							currentSrcRect = computeFitRect(currentBitmap.getWidth(), currentBitmap.getHeight(),
									width, height);
							currentDstRect = new RectF(bitmapRect);
							// Random pan direction:
							currentPan.set((float) Math.random(), (float) Math.random(), 0);
						}
					}
					if (queuedBitmap == null)
					{
						queuedBitmap = loadNextBitmap();
						// When no next photo can be decoded, the current bitmap is queued again,
						// so the cross-fade runs it over itself.
						if (queuedBitmap == null)
						{
							queuedBitmap = currentBitmap;
						}
						if (queuedBitmap != null)
						{
							queuedSrcRect = computeFitRect(queuedBitmap.getWidth(), queuedBitmap.getHeight(), width, height);
							queuedDstRect = new RectF(bitmapRect);
							nextPan.set((float) Math.random(), (float) Math.random(), 0);
						}
					}
	
					if (currentBitmap != null)
					{
						// Draw the current image:
						if (elapsedTime > 2000L)
						{
							// trans runs from 0 at 2000 ms to 1 at 4000 ms. Example: elapsedTime
							// 3000 gives trans 0.5 and alpha 127, and DST_IN with that color
							// scales the queued bitmap's alpha to about half.
							float trans = (elapsedTime - 2000L) / 2000.0f;
							// Cross-fade: draw the current image, then the queued one
							// with an alpha growing over time:
							bPaint.setColorFilter(null);
							c.drawBitmap(currentBitmap, currentSrcRect, currentDstRect, bPaint);
							if (trans < 1.0f)
							{
								int transAlpha = (int) (255.0f * trans);
								int alpha = Color.argb(transAlpha, 0, 0, 0);
								bPaint.setColorFilter(new PorterDuffColorFilter(alpha, PorterDuff.Mode.DST_IN));
							}
							c.drawBitmap(queuedBitmap, queuedSrcRect, queuedDstRect, bPaint);
							advancePan(queuedDstRect, nextPan, elapsed);
							// At trans 1 the queued photo was drawn with no filter and fully
							// covers the old one, so the swap shows no jump.
							if (trans >= 1.0f)
							{
								// The new bitmap has fully covered the old, free its
								// resources and swap:
								currentSrcRect = queuedSrcRect;
								// The identity check keeps a bitmap queued twice from being
								// recycled as it becomes current.
								if (currentBitmap != null && currentBitmap != queuedBitmap)
								{
									currentBitmap.recycle();
								}
								currentBitmap = queuedBitmap;
								currentDstRect = queuedDstRect;
								
								currentPan.y = nextPan.y;
								currentPan.x = nextPan.x;
								currentPan.z = nextPan.z;
								queuedBitmap = null;
								queuedSrcRect = null;
								queuedDstRect = null;
								elapsedTime = 0;
							}
						}
						else
						{
							bPaint.setColorFilter(null);
							c.drawBitmap(currentBitmap, currentSrcRect, currentDstRect, bPaint);
						}
	
						advancePan(currentDstRect, currentPan, elapsed);
					}
				}
			}
			finally
			{
				if (c != null)
				{
					holder.unlockCanvasAndPost(c);
				}
			}
			
			// Removing first leaves a single pending message even if another path posted one
			// during the frame; the 20 ms delay caps the rate near 50 frames per second.
			handler.removeMessages(1);
			if (running && !handler.hasMessages(1))
			{
				handler.sendEmptyMessageDelayed(1, 20);
			}
		}
	}

	/**
	 * Ignores the measure specs: width is AppConfig.screenWidth and height three quarters of it,
	 * so 1080 gives 810.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		new StringBuilder("onMeasure w = ").append(AppConfig.screenWidth);
		int w = AppConfig.screenWidth;
		int h = w * 3 / 4;
		new StringBuilder("onMeasure ").append(w).append(" x ").append(h);
		setMeasuredDimension(w, h);
	}

	public void setSurfaceCallBack(SurfaceHolder.Callback callback)
	{
		this.surfaceCallback = callback;
	}
	
	/**
	 * Records the size for later decodes, starts playback if photos are ready and refits both
	 * source crops; destination rects keep their grown left and top, while right and bottom are
	 * reset to the new size.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		this.surfaceWidth = width;
		this.surfaceHeight = height;
		
		if (preparedPhotos != null && preparedPhotos.size() > 0 )
		{
			if (!handler.hasMessages(1))
			{
				handler.sendEmptyMessage(1);
			}
		}
		
		if (currentBitmap != null)
		{
			currentSrcRect = computeFitRect(currentBitmap.getWidth(), currentBitmap.getHeight(), width, height);
			currentDstRect.right = width;
			currentDstRect.bottom = height;
		}
		
		if (queuedBitmap != null)
		{
			queuedSrcRect = computeFitRect(queuedBitmap.getWidth(), queuedBitmap.getHeight(), width, height);
			queuedDstRect.right = width;
			queuedDstRect.bottom = height;
		}
		
		if (surfaceCallback != null)
		{
			surfaceCallback.surfaceChanged(holder, format, width, height);
		}
	}

	/**
	 * Restarts playback on a new surface when photos are already prepared, then forwards the
	 * callback.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (preparedPhotos != null && preparedPhotos.size() > 0)
		{
			if (!handler.hasMessages(1))
			{
				handler.sendEmptyMessage(1);
			}
		}
		
		if (surfaceCallback != null)
		{
			surfaceCallback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (surfaceCallback != null)
		{
			surfaceCallback.surfaceDestroyed(holder);
		}
	}
}
