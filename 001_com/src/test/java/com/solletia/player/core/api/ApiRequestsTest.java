package com.solletia.player.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.ad.AdVanesListener;
import com.solletia.player.core.api.ad.AdVanesRequester;
import com.solletia.player.core.api.client.CorrectionListener;
import com.solletia.player.core.api.client.PlayHashApi;
import com.solletia.player.core.api.client.SearchAssociateApi;
import com.solletia.player.core.api.client.SearchAssociateListener;
import com.solletia.player.core.api.client.WebsiteCorrectApi;
import com.solletia.player.core.api.mapping.result.AdVane;
import com.solletia.player.core.api.mapping.result.CorrectBookmark;
import com.solletia.player.core.api.mapping.result.FileDetailResult;
import com.solletia.player.core.api.media.FileDetailApi;
import com.solletia.player.core.log.model.AssociateItem;
import com.solletia.player.core.privacy.PrivateSiteChecker;
import com.solletia.player.core.website.TheaterSwitchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.AdStatHandlers;
import stubs.server.ApiHandlers;
import stubs.server.PlayerSettingsHandlers;
import stubs.server.StubServer;

/**
 * The request classes as their callers use them, against the API stand-ins: each builds its
 * request, sends it through the client and reads the answer into its result; a refused answer and
 * a server that can't be reached reach the caller's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

	private StubServer server;
	private ApiHandlers api;
	private AdStatHandlers ads;
	private PlayerSettingsHandlers settings;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		api = ApiHandlers.register(server);
		ads = AdStatHandlers.register(server);
		settings = PlayerSettingsHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Waits for one callback's value. */
	static class Answer<T> {
		final CountDownLatch done = new CountDownLatch(1);
		T value;
		int type;

		void set(T v, int t) {
			value = v;
			type = t;
			done.countDown();
		}

		T await() throws InterruptedException {
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("no answer");
			}
			return value;
		}
	}

	private static Answer<List<AssociateItem>> associate(String key, int n) {
		final Answer<List<AssociateItem>> answer = new Answer<List<AssociateItem>>();
		SearchAssociateApi search = new SearchAssociateApi();
		search.setListener(new SearchAssociateListener() {
			public void onAssociateResults(List<AssociateItem> keyList, int type) {
				answer.set(keyList, type);
			}
		});
		search.requestAssociate(key, n);
		return answer;
	}

	/** Search suggestions: the titles holding the key, at most n, typed by the key's hash; no server gives null and -1. */
	@Test
	public void searchSuggestionsAreReadAndAFailedRequestReportsNone() throws Exception {
		Answer<List<AssociateItem>> answer = associate("西游", 1);
		List<AssociateItem> items = answer.await();
		assertEquals(1, items.size());
		assertEquals("西游记", items.get(0).text);
		assertEquals("西游".hashCode(), answer.type);

		server.stop();
		Answer<List<AssociateItem>> failed = associate("西游", 2);
		assertNull(failed.await());
		assertEquals(-1, failed.type);
	}

	/** A file's details by its hash; an unknown hash is refused with ok false. */
	@Test
	public void fileDetailsAreReadByHashAndAnUnknownFileIsRefused() throws Exception {
		ApiTestSupport known = new ApiTestSupport();
		new FileDetailApi(known).getFileDetail("A1B2C3D4E5F60718293A4B5C6D7E8F9012345678");
		FileDetailResult detail = (FileDetailResult) known.await().result;
		assertTrue(detail.ok);
		assertEquals(104857600L, detail.data.fileSize);
		assertEquals(720, detail.data.filmWidth);
		assertEquals(2700000, detail.data.getFilmLength());

		ApiTestSupport unknown = new ApiTestSupport();
		new FileDetailApi(unknown).getFileDetail("FFFF");
		assertFalse(((FileDetailResult) unknown.await().result).ok);
	}

	private static CorrectBookmark correct(String name) throws InterruptedException {
		final Answer<CorrectBookmark> answer = new Answer<CorrectBookmark>();
		WebsiteCorrectApi api = new WebsiteCorrectApi();
		api.setListener(new CorrectionListener() {
			public void onCorrectBookmark(CorrectBookmark correct) {
				answer.set(correct, 0);
			}
		});
		api.requestCorrection(name);
		return answer.await();
	}

	/** A bookmark's site name is corrected to the site's real name and address; an unknown name gives none. */
	@Test
	public void siteNameIsCorrectedAndAnUnknownNameGivesNone() throws Exception {
		CorrectBookmark site = correct("影视大全");
		assertEquals("影视大全", site.getRealName());
		assertEquals("http://movies.example.com", site.getSiteUrl());
		assertNull(correct("nowhere"));
	}

	/**
	 * The theatre switches the server turns off are applied and kept; site addresses and titles
	 * holding a sensitive word count as private; a page's qvod link comes from the address-to-hash
	 * server, an unknown page gets none and a dead server null.
	 */
	@Test
	public void switchesSensitiveChecksAndPageHashesAreReadFromTheServers() throws Exception {
		settings.setTheatreSwitches(false, false);
		TheaterSwitchManager switches = TheaterSwitchManager.getInstance();
		switches.refresh();
		for (int i = 0; i < 250 && (switches.isFirstSwitchOn() || switches.isSecondSwitchOn()); i++) {
			Thread.sleep(20);
		}
		assertFalse(switches.isFirstSwitchOn());
		assertFalse(switches.isSecondSwitchOn());

		api.addSensitiveWord("禁区");
		assertTrue(PrivateSiteChecker.isPrivateSite("http://禁区.example.com/", null));
		assertTrue(PrivateSiteChecker.isPrivateSite("http://news.example.com/", "禁区新闻"));
		assertFalse(PrivateSiteChecker.isPrivateSite("http://news.example.com/", "新闻"));

		String link = "qvod://320000|0123456789ABCDEF0123456789ABCDEF01234567|film.rmvb|";
		api.addPageLink("http://movies.example.com/play/1.html", link);
		PlayHashApi hashes = new PlayHashApi();
		assertEquals(link, hashes.requestUrlHash("http://movies.example.com/play/1.html"));
		assertEquals("", hashes.requestUrlHash("http://movies.example.com/play/2.html"));
		server.stop();
		assertNull(hashes.requestUrlHash("http://movies.example.com/play/1.html"));
	}

	private static List<AdVane> vaneAds() throws InterruptedException {
		final Answer<List<AdVane>> answer = new Answer<List<AdVane>>();
		AdVanesRequester requester = new AdVanesRequester();
		requester.setListener(new AdVanesListener() {
			public void onAdVanesLoaded(List<AdVane> list) {
				answer.set(list, 0);
			}
		});
		requester.fetchAds(RuntimeEnvironment.getApplication());
		return answer.await();
	}

	/** The vanes page's ads are read from the ad server; without the server the listener gets null. */
	@Test
	public void vaneAdsAreReadAndNoServerGivesNone() throws Exception {
		ads.addVaneAd(5, "Film", "http://img.example.com/5.png", "web", "http://www.example.com/5", 3);
		List<AdVane> list = vaneAds();
		assertEquals(1, list.size());
		assertEquals("Film", list.get(0).name);
		assertEquals("http://www.example.com/5", list.get(0).resource_url);
		assertEquals(3, list.get(0).weight);

		server.stop();
		assertNull(vaneAds());
	}

	/**
	 * The start-up settings the main screen asks for: the switch config (posted with the app's
	 * version) turns peer TuiTui off, limits locating and sets the card's GPRS rule; the ad
	 * switches turn the buffer ad on and the gift ad off.
	 */
	@Test
	public void startUpSettingsAndAdSwitchesAreApplied() throws Exception {
		settings.setConfig("{\"fuc\":[{\"target\":10,\"restrainType\":0},{\"target\":11,\"restrainType\":1}],"
				+ "\"switchGroup\":{\"wifiInData\":{\"openCardMustGRPS\":true}}}");
		settings.setAdSwitches(true, false);
		QvodSettingApi.configReady = false;
		SettingSwitchApi.resetAdReady();
		new QvodSettingApi().requestAppSetting();
		new SettingSwitchApi().requestSwitchAd();
		for (int i = 0; i < 500 && !(QvodSettingApi.configReady && SettingSwitchApi.settingsReady); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(QvodSettingApi.configReady);
		assertFalse(AppConfig.USE_TT);
		assertTrue(AppConfig.LOCATE_LIMIT_TT);
		assertTrue(AppConfig.OPEN_CARD_MUST_GRPS);
		assertTrue(settings.configRequests.get(0).getString("version").length() > 0);

		assertTrue(SettingSwitchApi.settingsReady);
		assertTrue(AppConfig.OPEN_BUFFER_AD);
		assertFalse(AppConfig.OPEN_GIFT_AD);
	}
}
