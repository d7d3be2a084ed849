package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.eventlistener.SdcardEvent;
import com.galmeto.meshow.model.PhotoInfo;
import com.solletia.player.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoScrollerTest.OutOfMemoryDecoder.class)
public class PhotoScrollerTest {

	/** a cached photo too large for the memory left */
	@Implements(BitmapFactory.class)
	public static class OutOfMemoryDecoder extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFile(String pathName) {
			throw new OutOfMemoryError();
		}
	}

	@Test
	public void photoTooLargeToDecodeShowsTheErrorAndTheLoaderGoesOn() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdcardEvent.refreshMountState();
		UserSession.init(activity.getApplication());
		String url = "http://photos.example/1.jpg";
		new File(AppConfig.photoCachePath).mkdirs();
		FileOutputStream out = new FileOutputStream(AppConfig.photoCachePath + url.hashCode());
		out.write(new byte[64]);
		out.close();
		final PhotoScroller scroller = new PhotoScroller(activity);
		scroller.setPhotoList(new ArrayList(), true);
		scroller.addPhoto(new PhotoInfo(url));

		// the loader's thread decodes
		Thread decoder = new Thread(new Runnable() {
			public void run() {
				scroller.decodeBitmap(0);
			}
		});
		decoder.setDaemon(true);
		decoder.start();
		decoder.join(5000);
		assertFalse(decoder.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.kk_error_oom)));
	}
}
