package com.solletia.player.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.html.QvodJavaScript;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.widget.adapter.SearchAssociateAdapter;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.core.player.PlayList;
import com.solletia.player.core.website.browserdownload.BrowserDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The browser opens a page of the (stand-in) web server; the page's html is fetched and parsed,
 * its video link found and handed through BrowserSession.play to the player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserActivityTest {

	static final String PAGE = "http://movies.example/films/page.html";
	static final String EPISODE = "http://movies.example/films/episode.html";
	static final String VIDEO = "http://movies.example/films/trailer.mp4";

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		server.handle("movies.example", ex -> {
			// the page lists an episode; the episode's page holds the video link
			String body = StubServer.path(ex).endsWith("episode.html")
					? "<a href=\"/films/other.html\">more</a> <a href=\"" + VIDEO + "\">play</a>"
					: "<a href=\"" + EPISODE + "\">episode 1</a>";
			byte[] html = ("<html><head><meta charset=utf-8><title>Films</title></head><body>" + body
					+ "</body></html>").getBytes(StandardCharsets.UTF_8);
			StubServer.send(ex, 200, "text/html; charset=utf-8", html);
		});
	}

	@After
	public void stop() {
		server.stop();
	}

	/** the browser screen as an intent opens it; the system hands it the bound download service */
	private static BrowserActivity open(Intent open) {
		Intent service = new Intent(RuntimeEnvironment.getApplication(), BrowserDownloadService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				service.getComponent(), Robolectric.buildService(BrowserDownloadService.class).create().get().onBind(service));
		return Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
	}

	private static void idle(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
			Thread.sleep(10);
		}
	}

	/** types into the address box and presses the keyboard's go key; what WebView then tells its client */
	private static String typeAndGo(BrowserActivity activity, WebView webView, String text) throws InterruptedException {
		AutoCompleteTextView box = (AutoCompleteTextView) activity.findViewById(R.id.search_text);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle(3);
		String url = shadowOf(webView).getLastLoadedUrl();
		loaded(webView, url);
		return url;
	}

	private static void loaded(WebView webView, String url) {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url, null);
		client.onPageFinished(webView, url);
	}

	/**
	 * A typed address opens, a typed word is searched; back and forward step between the two;
	 * the searched word and the visited site are listed when the box is emptied. The search box and
	 * the page are drawn with their size.
	 */
	@Test
	public void aTypedAddressAndASearchOpenWithBackAndForwardAndAreListedAsHistory() throws Exception {
		BrowserActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));
		WebView webView = ((BrowserFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_web)).webView;
		assertEquals(PAGE, typeAndGo(activity, webView, "movies.example/films/page.html"));
		View box = activity.findViewById(R.id.search_text);
		assertTrue(box.getHeight() > 0 && webView.getMeasuredHeight() > box.getHeight() && !activity.findViewById(R.id.correct_btn).isShown());
		Screenshot.save(activity.getWindow().getDecorView(), "browser");
		String search = typeAndGo(activity, webView, "trailer");
		assertEquals(UrlConstants.SEARCH_URL_PREFIX + "trailer", search);

		View back = activity.findViewById(R.id.actionbar_web_back);
		View forward = activity.findViewById(R.id.actionbar_web_forward);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
		back.performClick();
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		loaded(webView, PAGE);
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());
		forward.performClick();
		assertEquals(search, shadowOf(webView).getLastLoadedUrl());
		loaded(webView, search);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		// the box tapped and emptied lists the searched word and the visited site
		box.performClick();
		activity.findViewById(R.id.icon_clear).performClick();
		idle(10);
		SearchAssociateAdapter listed = (SearchAssociateAdapter) ((AutoCompleteTextView) box).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listed.getCount(); i++) {
			texts.add(listed.getItemAt(i).text);
		}
		assertTrue(texts.toString(), texts.contains("trailer"));
		assertTrue(texts.toString(), texts.contains("movies.example"));
	}

	@Test
	public void aVideoLinkOnTheOpenedPageIsFoundAndPlayed() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		open.setData(Uri.parse(PAGE));
		BrowserActivity activity = open(open);
		WebView webView = ((BrowserFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_web)).webView;
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

		// Robolectric's WebView loads nothing: its client is told what a WebView tells it, the page
		// loaded, then the user's click on the episode link
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, PAGE, null);
		client.onPageFinished(webView, PAGE);
		client.shouldOverrideUrlLoading(webView, EPISODE);
		assertPlayed(activity);
	}

	/**
	 * A page holding a video link, opened by its address: once it has loaded, the browser runs its
	 * parse script, which hands the page to the "qvodPlugin" interface; the link found there is played.
	 */
	@Test
	public void aPageHoldingAVideoLinkIsHandedByTheParseScriptAndPlayed() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
		open.setData(Uri.parse(EPISODE));
		BrowserActivity activity = open(open);
		BrowserFragment fragment = (BrowserFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_web);
		loaded(fragment.webView, EPISODE);
		assertEquals("javascript:" + fragment.urlParseScript, shadowOf(fragment.webView).getLastLoadedUrl());

		// Robolectric's WebView runs no script: the test does what the script does with the served page
		InputStream in = new URL(WebUtils.toServerUrl(EPISODE)).openStream();
		String html = FileUtils.readString(in);
		in.close();
		QvodJavaScript plugin = (QvodJavaScript) shadowOf(fragment.webView).getJavascriptInterface("qvodPlugin");
		plugin.getUrl("<head>" + html + "</head>", EPISODE);
		assertPlayed(activity);
	}

	/** the player is started with the episode page's video link */
	private static void assertPlayed(BrowserActivity activity) throws InterruptedException {
		Intent player = null;
		for (int i = 0; i < 500 && player == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			player = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertNotNull("nothing played", player);
		assertEquals("com.solletia.player.activity.PlayerActivityNew", player.getComponent().getClassName());
		PlayItemInfo item = ((PlayList) player.getParcelableExtra("PlayList")).getCurrPlayItemInfo();
		assertEquals(VIDEO, item.getPlayPath());
		assertEquals(EPISODE, item.getReferUrl());
	}
}
