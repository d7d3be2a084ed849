package com.galmeto.meshow.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.PhotoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import stubs.server.MeshowHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	private StubServer server;
	private MeshowHandlers live;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		live = MeshowHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static byte[] png(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** waits until the page shows its picture or a text other than "loading" */
	private static void settle(PhotoViewer viewer, int pos) throws InterruptedException {
		String loading = viewer.getString(R.string.kk_loading);
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			View page = viewer.getItemView(pos);
			TextView err = (TextView) page.findViewById(R.id.err_txt);
			if (page.findViewById(R.id.img).getVisibility() == View.VISIBLE
					|| (err.getVisibility() == View.VISIBLE && !err.getText().toString().equals(loading)
							&& !err.getText().toString().endsWith("%"))) {
				return;
			}
			Thread.sleep(20);
		}
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, w * 0.5f, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, w * 0.2f, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, w * 0.2f, 10, 0));
	}

	@Test
	public void photosAreFetchedShownAndPagedThrough() throws Exception {
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		photos.add(new PhotoInfo(live.addPhoto("a.png", png(40, 30))));
		photos.add(new PhotoInfo(live.addPhoto("b.png", png(20, 50))));
		photos.add(new PhotoInfo("http://api.meshow.example/photo/gone.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewer.class);
		intent.putExtra("photos", photos);
		PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();

		settle(viewer, 0);
		assertEquals(View.VISIBLE, viewer.getItemView(0).findViewById(R.id.img).getVisibility());
		Bitmap first = (Bitmap) viewer.bitmapCache.get(0);
		assertNotNull(first);
		assertEquals(40, first.getWidth());

		// a swipe to the left goes to the next photo
		View scroll = viewer.findViewById(R.id.photoview_scroll);
		swipeLeft(scroll);
		assertEquals(1, viewer.curPhotoIdx);
		settle(viewer, 1);
		assertEquals(View.VISIBLE, viewer.getItemView(1).findViewById(R.id.img).getVisibility());
		assertEquals(20, ((Bitmap) viewer.bitmapCache.get(1)).getWidth());

		// the third is not on the server: its page tells so
		ShadowLooper.idleMainLooper();
		swipeLeft(scroll);
		assertEquals(2, viewer.curPhotoIdx);
		settle(viewer, 2);
		View page = viewer.getItemView(2);
		assertEquals(View.GONE, page.findViewById(R.id.img).getVisibility());
		assertEquals(viewer.getString(DialogUtil.getErrorStringRes(-1)),
				((TextView) page.findViewById(R.id.err_txt)).getText().toString());
	}

	@Test
	public void aViewerOpenedWithoutPhotosIsTurnedAndStillSaysSo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewer.class);
		ActivityController<PhotoViewer> c = Robolectric.buildActivity(PhotoViewer.class, intent).setup();
		ShadowToast.reset();
		c.recreate();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kk_err_no_photo),
				ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}
}
