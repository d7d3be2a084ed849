/*
 * Turns content/file URIs and http(s) URLs into bitmaps sampled down to the requested size.
 * decodeSampledBitmap opens the source twice: the first pass reads only the bounds to pick
 * inSampleSize, and the second decodes. http sources go through downloadBitmap, which stores the
 * body in a 10 MB disk cache under "http" and reports progress to the task currently bound to the
 * view. A failed decode deletes the source file, and a listener on the view may transform the
 * result.
 */
package com.solletia.player.core.udisk.imagecache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.solletia.player.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ImageFetcher extends ImageResizer {
	private static String userAgent = null;
	/**
	 * Buffer size for streams opened through the content resolver; downloaded files use the
	 * default buffer.
	 */
	private static int streamBufferSize = 36384;
	
    public ImageFetcher(Context context, int imageWidth, int imageHeight){
        super(context, imageWidth, imageHeight);
        // checkConnection only logs when there is no active network; loading proceeds either way.
        init(context);
    }

	/**
	 * Decode and sample down a bitmap from a Uri at the clinet's specified width and height.
	 * <p>
	 * 1. Decode the bitmap with inJustDecodeBounds=true to get the original Height and Width of the bitmap
	 * 2. Calculate inSampleSize
	 * 3. Decode the bitmap with inJustDecodeBounds=false to get the Bitmap object
	 * 
	 * @param context to access resources
	 * @param uriString
	 * @param reqWidth in pixel
	 * @param reqHeight in pixel
	 * @return A Bitmap object decoded from Uri source identified by the given data source, null if the ImageView is gone
	 * @throws IOException
	 */
	public static final Bitmap decodeSampledBitmap(Context context, String uriString, int reqWidth, int reqHeight,
			final WeakReference<ImageView> imageViewReference, final Bitmap.Config bitmapConfig) throws IOException {
		Bitmap bitmap = null;
		BufferedInputStream stream = null,stream2 = null;
		boolean loadFromContentProvider = false;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		File downloadfile = null;
		// The "content" and "file" prefixes are matched without "://". Any other scheme leaves
		// stream null, so the method returns null.
		if(uriString.startsWith("content") || uriString.startsWith("file")) {
			stream = new BufferedInputStream(context.getContentResolver().openInputStream(Uri.parse(uriString)),streamBufferSize);
		}else if(uriString.startsWith("http://") || uriString.startsWith("https://")){
			// The first download fills the disk cache; the second downloadBitmap call below
			// returns the cached file without a new request when cache.containsKey finds the URL.
			downloadfile = downloadBitmap(context, uriString, imageViewReference);
			if(downloadfile != null){
				stream = new BufferedInputStream(new FileInputStream(downloadfile));
			}
		}
		if (stream != null) {
			// Decode with inJustDecodeBounds=true to check dimensions
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			
			// The bounds pass consumed the stream, so the source is reopened for the real decode.
			stream.close();
			
			if(uriString.startsWith("content") || uriString.startsWith("file")) {
				stream2 = new BufferedInputStream(context.getContentResolver().openInputStream(Uri.parse(uriString)),streamBufferSize);
				loadFromContentProvider = true;
			}else if(uriString.startsWith("http://") || uriString.startsWith("https://")){
				downloadfile = downloadBitmap(context, uriString, imageViewReference);
				if(downloadfile != null){
					stream2 = new BufferedInputStream(new FileInputStream(downloadfile));
					loadFromContentProvider = false;
				}
			}
			
			// Decode bitmap with inSampleSize set
			if (stream2 != null) {
				options.inJustDecodeBounds = false;
			    if (bitmapConfig != null) {
			        options.inPreferredConfig = bitmapConfig;
			    }
				// A watchdog calls requestCancelDecode after 6 seconds, which makes a
				// still-running decodeStream give up and return null.
				new Thread("BitmapTimeoutThread") {
					@Override
					public void run() {
						try {
							Thread.sleep(6*1000);
							// Give up decoding after the timeout
							options.requestCancelDecode();
						} catch (InterruptedException ignored) {}
					}
				}.start();
				try {
					bitmap = BitmapFactory.decodeStream(stream2, null, options);
				} finally {
					stream2.close();
				}
				if(bitmap==null)
					Log.w("ImageFetcher", "skia bitmap is null");
				
				// A null decode is taken as an invalid image. A downloaded file is deleted so a
				// later load fetches it again. For content/file sources, a File built from the raw
				// URI string is deleted if it exists.
				if (bitmap == null) {
					Log.w("ImageFetcher", "createFromUri>>>It is not a valid bitmap, to delete...");
					try {
						boolean delfalg = false;
						if (downloadfile != null) {
							if (downloadfile.exists() && downloadfile.isFile())
								delfalg = downloadfile.delete();
							Log.w("ImageFetcher", "createFromUri>>>delete."+(delfalg==true?"Success":"Fail")+", downloadFile.getAbsolutePath()="+downloadfile.getAbsolutePath());
						}else if (loadFromContentProvider) {
							File file = new File(uriString);
							if (file.exists() && file.isFile())
								delfalg = file.delete();
							Log.w("ImageFetcher", "createFromUri>>>delete."+(delfalg==true?"Success":"Fail")+", file.getAbsolutePath()="+file.getAbsolutePath());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Even a decoded bitmap becomes null once the ImageView has been collected.
			ImageView imageView = imageViewReference.get();
			if (bitmap != null && imageView != null) {
				ImageLoadingListener listener = getImageListener(imageView);
				if (listener != null) {
					bitmap = listener.transform(bitmap);
				}
			} else {
				// No result once the ImageView is gone
				bitmap = null;
			}
		}
		return bitmap;
	}

    private Bitmap processBitmap(String data, WeakReference<ImageView> imageViewReference) {
        Log.d("ImageFetcher", "processBitmap - " + data);
    	try {
    		// OutOfMemoryError and IOException are logged and turned into null.
    		return decodeSampledBitmap(context, data, reqWidth, reqHeight, imageViewReference, getBitmapConfig());
		} catch (OutOfMemoryError e) {
			Log.e("ImageFetcher", "processBitmap>>>data="+data+",e="+e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("ImageFetcher", "processBitmap>>>data="+data+",e="+e.toString());
			e.printStackTrace();
		}
    	return null;
    }
    
	public static File downloadBitmap(Context context, String urlString, final WeakReference<ImageView> imageViewReference) {
		// If no cache can be opened, an "intent_not_enough_space" broadcast is sent and nothing is
		// downloaded.
		final DiskCache cache = DiskCache.openCache(DiskCache.getDiskCacheDir(context, "http"), 10 * 1024 * 1024);
		if(cache == null){
			Log.w("ImageFetcher", "downloadBitmap>>>cache is null, sendBroadcast INTENT_NOT_ENOUGH_SPACE");
			Intent intent = new Intent("intent_not_enough_space");
			context.sendBroadcast(intent);
			return null;
		}
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		String cacheIdentifier = cache.createFilePath(urlString);
		// The download goes to a timestamp-suffixed temp file that is renamed to the cache name
		// only after the whole body is read, so a partial body never sits under the cache name.
		File tmpFile = new File(cacheIdentifier+"."+System.currentTimeMillis());
		File cacheFile = new File(cacheIdentifier);
		if (cache.containsKey(urlString)) {
			Log.d("ImageFetcher", "downloadBitmap - found in http cache - " + urlString);
			return cacheFile;
		}
		try {
			Log.d("ImageFetcher", "downloadBitmap - downloading - " + urlString);
			CacheUtils.disableKeepAlive();
			String orLink = Uri.encode(urlString, ":/?&=%");
			orLink = orLink.replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
			URL url = new URL(orLink);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			if (userAgent!=null) {
				Log.i("ImageFetcher", "downloadBitmap>>>userAgent="+userAgent);
				urlConnection.setRequestProperty("User-Agent", userAgent);
			}
			InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
			out = new BufferedOutputStream(new FileOutputStream(tmpFile), 8192);
			int total =0;
			// Progress is total * 100 / contentLength; for example, 4096 bytes of 8192 gives 50.0.
			int contentLength = urlConnection.getContentLength();
			byte[] b=new byte[8192];
			int c;
			while ((c = in.read(b)) != -1) {
				out.write(b, 0, c);
				// The task is looked up again for every chunk, so progress goes to whichever task
				// currently owns the view, or nowhere once it has none.
				BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageViewReference.get());
				total += c;
				if (bitmapWorkerTask != null) {
					bitmapWorkerTask.publishProgress(1, ((float)total)*100/contentLength);
				}
			}
			// If the rename fails, the temp file is deleted and the cache file path is returned
			// anyway.
			boolean renameSucc = tmpFile.renameTo(cacheFile);
			if (!renameSucc) {
				tmpFile.delete();
			}
		} catch (IOException e) {
			Log.e("ImageFetcher", "downloadBitmap>>>IOException="+e.toString());
			// An I/O failure removes the temp file and returns null; the finally block still
			// disconnects and closes the output.
			tmpFile.delete();
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {}
			}
		}
		return cacheFile;
	}
	
    private void init(Context context) {
    	checkConnection(context);
    }

	private void checkConnection(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Log.e("ImageFetcher", "checkConnection - no connection found");
        }
	}

	@Override
	protected Bitmap decodeBitmap(Object data, WeakReference<ImageView> reference) {
		return processBitmap(String.valueOf(data), reference);
	}
}
