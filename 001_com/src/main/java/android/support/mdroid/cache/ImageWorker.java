package android.support.mdroid.cache;

import android.content.Context;
import android.widget.ImageView;

import com.solletia.player.core.udisk.imagecache.ImageFetcher;

/**
 * Loads an image (http, content or file address) into an ImageView off the UI thread, showing the
 * loading image meanwhile; the work is ImageFetcher's.
 */
public abstract class ImageWorker extends ImageFetcher {

	protected ImageWorker(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		loadImage(data, imageView, null);
	}
}
