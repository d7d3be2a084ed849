package com.solletia.player.scanmovie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solletia.player.activity.website.BrowserActivity;
import com.solletia.player.core.api.mapping.scan.MovieCollectData;
import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.HashProxyListener;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.core.proxy.QvodHashDispatcher;
import com.solletia.player.core.proxy.FileTaskProxyListener;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.fragment.PageCallback;
import com.solletia.player.scanmove.download.ApkDownloadService;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.scanmovie.ui.operate.CameraPreviewScanner;
import com.solletia.player.scanmovie.ui.operate.ScanCameraController;
import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanMessage;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;
import com.solletia.player.scanmovie.ui.view.LinkTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ScanHandlers;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	private static final int W = 320, H = 240;
	private StubServer server;
	private ScanHandlers scanServer;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		scanServer = ScanHandlers.register(server);
	}

	@After
	public void tearDown() {
		server.stop();
		FileTaskManager.getInstance().setListener(null);
		QvodHashDispatcher.getInstance().setListener(null);
		ShadowPausedAsyncTask.reset();
		LocationProvider.release();
	}

	/** the camera stand-in: an NV21 preview frame, white, with the QR code of text in its luma plane */
	private static byte[] frame(String text) throws Exception {
		byte[] nv21 = new byte[W * H * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 235);
		java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < 200; y++)
				for (int x = 0; x < 200; x++)
					if (m.get(x, y)) nv21[(y + 20) * W + x + 60] = 16;
		}
		return nv21;
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** the scan page on a host activity, not the shown page (so the camera stays closed) */
	private ScanCameraFragment scanPage(FragmentActivity host) {
		ScanCameraFragment page = new ScanCameraFragment();
		page.setListener(new PageCallback() {
			public boolean dispatchToChild(BaseEventFragment fragment) { return true; }
			public boolean canGoBack() { return false; }
			public void onPageSwitch(boolean isResumeOrPause) { }
			public void onPageReset() { }
			public boolean isBlocking() { return false; }
			public boolean isMenuOpen() { return false; }
			public boolean isActivePage() { return false; }
			public boolean isCurrentPage(BaseEventFragment fragment) { return false; }
			public void setMenuDisabled(boolean disabled) { }
			public void openMenu() { }
		});
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return page;
	}

	/** a frame of the camera stand-in goes through the page's decoder as the back camera scans */
	private Intent scanFrame(String text) throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ScanCameraFragment page = scanPage(host);
		CameraPreviewScanner scanner = new CameraPreviewScanner();
		set(scanner, "cameraView", page.cameraView);
		set(scanner, "previewSize", new Point(W, H));
		set(scanner, "framingRect", new Rect(0, 0, H, W));
		scanner.setListener(new ScanPictureCallback(page));
		scanner.onPreviewFrame(frame(text), null);
		final Activity h = host;
		final Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(h).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void aFrameHoldingAVideoLinkOpensItsVideoList() throws Exception {
		String link = "qvod://123456|0123456789ABCDEF0123456789ABCDEF01234567|movie.rmvb|";
		Intent started = scanFrame(link);

		assertEquals(QvodQRCodeActivity.class.getName(), started.getComponent().getClassName());
		QvodQRCodeActivity list = Robolectric.buildActivity(QvodQRCodeActivity.class, started).setup().get();
		ListView videos = (ListView) list.findViewById(ViewIds.resultList);
		assertEquals(1, videos.getAdapter().getCount());
		assertEquals("movie.rmvb", videos.getAdapter().getItem(0));
		assertEquals(link, list.qrCodeList.get(0).getHash());

		// a tap on the video hands its link to the player
		final String[] played = new String[1];
		QvodHashDispatcher.getInstance().setListener(new HashProxyListener() {
			@Override
			public void playHash(Activity activity, String l, int fromType, int requestCode) {
				played[0] = l;
			}
		});
		videos.performItemClick(null, 0, 0);
		assertEquals(link, played[0]);
	}

	@Test
	public void aFrameHoldingTextShowsTheTextWithTheHotListOfTheServer() throws Exception {
		scanServer.addHotCode("qvod://1000|AAAA1111|hot one.mp4|", "hot one").addHotCode("星际穿越", "search");
		Intent started = scanFrame("see http://example.org/page");

		assertEquals(HotQRCodeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("see http://example.org/page", started.getStringExtra("scanHotQRCodeText"));
		// the host runs the download service the page binds to
		ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ApkDownloadService.class), service.onBind(null));
		HotQRCodeActivity hot = Robolectric.buildActivity(HotQRCodeActivity.class, started).setup().get();
		GridView grid = (GridView) hot.findViewById(ViewIds.grid_hot_qrcode);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("qvod://1000|AAAA1111|hot one.mp4|", grid.getAdapter().getItem(0));
		assertEquals("星际穿越", grid.getAdapter().getItem(1));
		LinkTextView text = (LinkTextView) ((android.view.ViewGroup) hot.findViewById(ViewIds.layout_content)).getChildAt(0);
		List<String> shown = new ArrayList<String>();
		collectTexts(text, shown);
		assertEquals(java.util.Arrays.asList("see ", "http://example.org/page"), shown);

		// a hot keyword is searched for on the server; the videos found open as a list
		scanServer.addVideo("qvod://2000|BBBB2222|星际穿越.mkv|").addVideo("qvod://3000|CCCC3333|other.mkv|");
		android.view.View cell = new android.view.View(hot);
		cell.setTag("星际穿越");
		hot.onItemClick(grid, cell, 1, 1);
		final HotQRCodeActivity h = hot;
		final Intent[] found = new Intent[1];
		idleUntil(() -> (found[0] = shadowOf(h).getNextStartedActivity()) != null);
		assertEquals(QvodQRCodeActivity.class.getName(), found[0].getComponent().getClassName());
		List<QvodQRCodeData> videos = found[0].getParcelableArrayListExtra("scanQvodQRCodeData");
		assertEquals(1, videos.size());
		assertEquals("星际穿越.mkv", videos.get(0).getName());
	}

	/** a poster's result page: its video row plays the video in the browser, its search row searches the web there */
	@Test
	public void aResultsVideoRowAndSearchRowOpenTheBrowser() throws Exception {
		MovieCollectData data = new MovieCollectData();
		data.name = data.searchName = "星际穿越";
		MovieCollectData.SearchItem video = new MovieCollectData.SearchItem();
		video.name = "星际穿越.mkv";
		video.hash = "qvod://2000|BBBB2222|星际穿越.mkv|";
		data.searchList = new ArrayList<MovieCollectData.SearchItem>(java.util.Arrays.asList(video));
		Intent result = new Intent().putExtra("scanResponseSuc", true).putExtra("scanResultData", data);
		ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
		ListView rows = (ListView) page.findViewById(ViewIds.resultList);
		PackageManager pm = page.getPackageManager();

		rows.getAdapter().getView(1, null, rows).performClick();
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), pm.resolveActivity(play, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		assertEquals(video.hash, play.getDataString());
		assertEquals(video.name, play.getStringExtra("browser_play_path"));

		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), pm.resolveActivity(search, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		assertTrue(search.getDataString().startsWith("http://searchstat.example/"));
	}

	/**
	 * A poster captured with no place known: the place is asked for and the poster queried once;
	 * left unrecognised, the place is asked for again and the nearby cinemas asked for once.
	 */
	@Test
	public void aPosterScanSendsOneQueryAndOneCinemaRequest() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ScanCameraFragment page = scanPage(host);
		final int[] queries = new int[2];
		page.scanController = new ScanCameraController(host) {
			@Override
			public void queryByLocation(String image, double lat, double lng, int state) {
				queries[0]++;
			}

			@Override
			public void startScanAtLocation(double lat, double lng) {
				queries[1]++;
			}
		};
		new ScanPictureCallback(page).onImageCaptured(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, queries[0]);

		// the device has found its place by now
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(114.1);
		fix.setTime(1);
		shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		new ScanCameraMessageListener(page).onScanMessage(ScanMessage.MSG_SCAN_RESPONSE_NULL, null);
		assertEquals(1, queries[1]);
		assertEquals(22.5, page.location.latitude, 0);
	}

	private static void collectTexts(android.view.View v, List<String> into) {
		if (v instanceof TextView) into.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collectTexts(((android.view.ViewGroup) v).getChildAt(i), into);
	}

	@Test
	public void aFrameWithNoCodeOpensNothing() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ScanCameraFragment page = scanPage(host);
		CameraPreviewScanner scanner = new CameraPreviewScanner();
		set(scanner, "cameraView", page.cameraView);
		set(scanner, "previewSize", new Point(W, H));
		set(scanner, "framingRect", new Rect(0, 0, H, W));
		scanner.setListener(new ScanPictureCallback(page));
		scanner.onPreviewFrame(frame(null), null);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(host).getNextStartedActivity());
		assertNull(page.scanUrl);
	}

	// ---- building a QR code of the local videos ----

	private static QvodFile file(String hash, String name, long size) {
		QvodFile f = new QvodFile();
		f.hash = hash;
		f.name = name;
		f.size = size;
		return f;
	}

	private static void localFiles(final QvodFile... files) {
		FileTaskManager.getInstance().setListener(new FileTaskProxyListener() {
			@Override
			public List<QvodFile> getFiles(boolean isLogin, int type) {
				ArrayList<QvodFile> list = new ArrayList<QvodFile>();
				if (type == FileTaskProxyListener.ALL) for (QvodFile f : files) list.add(f);
				return list;
			}
		});
	}

	private static String decode(Bitmap bitmap) throws Exception {
		int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)))).getText();
	}

	private BuildQRCodeActivity build() throws Exception {
		final BuildQRCodeActivity a = Robolectric.buildActivity(BuildQRCodeActivity.class).setup().get();
		idleUntil(() -> a.titleText.getVisibility() == android.view.View.VISIBLE
				|| a.resultLayout.getVisibility() == android.view.View.VISIBLE);
		return a;
	}

	@Test
	public void oneLocalVideoGivesACodeThatDecodesToItsLink() throws Exception {
		QvodFile f = file("0123456789ABCDEF", "one.mp4", 4096);
		localFiles(f);
		BuildQRCodeActivity a = build();

		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) a.qrCodeView.getDrawable()).getBitmap();
		assertEquals(QRCodeUtils.buildQRCodeText(f), decode(shown));
		assertEquals(a.getString(StringIds.qrcodeCountPrefix) + 1 + a.getString(StringIds.qrcodeCountSuffix),
				a.titleText.getText().toString());
	}

	@Test
	public void severalLocalVideosAreBuiltByTheServer() throws Exception {
		QvodFile f1 = file("AAAA", "a.mp4", 10), f2 = file("BBBB", "b.mp4", 20);
		localFiles(f1, f2);
		BuildQRCodeActivity a = build();

		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) a.qrCodeView.getDrawable()).getBitmap();
		List<QvodFile> both = new ArrayList<QvodFile>();
		both.add(f1);
		both.add(f2);
		assertEquals(QRCodeUtils.buildFileListParam(both), decode(shown));
	}

	@Test
	public void noLocalVideoIsRefusedWithTheFailureText() throws Exception {
		localFiles();
		BuildQRCodeActivity a = build();

		assertEquals(android.view.View.VISIBLE, a.resultLayout.getVisibility());
		assertNull(a.qrBitmap);
		assertEquals(a.getString(StringIds.qrcodeBuildFailed), a.statusText.getText().toString());
	}
}
