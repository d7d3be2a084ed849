package com.solletia.player.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solletia.platform.live.parser.LiveDataParser;
import com.solletia.platform.live.util.LiveCodec;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.mapping.result.AddAnchorListData;
import com.solletia.player.core.api.mapping.result.AdListData;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.api.mapping.result.AttListData;
import com.solletia.player.core.api.mapping.result.HotSite;
import com.solletia.player.core.api.mapping.result.HotSiteResult;
import com.solletia.player.core.api.mapping.result.TvLiveData;
import com.solletia.player.core.api.mapping.result.VaneResult;
import com.solletia.player.core.api.mapping.result.WebPage;
import com.solletia.player.core.log.parser.CharsetDataParser;
import com.solletia.player.core.log.parser.ReflectiveDataParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ApiHandlers;
import stubs.server.StubServer;

/**
 * The result mappings the API classes rest on, against the API stand-in. The addresses are the
 * servers' own (UrlConstants keeps the first stand-in's port for the whole run).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiMappingTest {

	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start();
		ApiHandlers.register(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private ApiTestSupport get(Request req) throws Exception {
		ApiTestSupport answer = new ApiTestSupport();
		req.setOnRequestListener(answer);
		HttpConnectManager.getInstance(RuntimeEnvironment.getApplication()).doGet(req);
		return answer.await();
	}

	/** As HotSiteApi asks: the encrypted url_list is decrypted and set as the site list. */
	private ApiTestSupport hotSites(String q) throws Exception {
		Request req = new Request("http://api.player.example/site/hot/");
		Map<String, String> params = new HashMap<String, String>();
		params.put("q", q);
		req.setUriParam(params);
		req.setParser(new ReflectiveDataParser(HotSiteResult.class, HotSite.class, true, AppConfig.DATA_KEY,
				"setSiteList", new String[] { "getData", "getUrlList", "getDecodeString" }));
		return get(req);
	}

	@Test
	public void hotSitesAreDecryptedIntoTheListAndAFailedReplyLeavesNoList() throws Exception {
		List<HotSite> sites = ((HotSiteResult) hotSites("2").result).getData().getUrlList().getSiteList();
		assertEquals(2, sites.size());
		assertEquals("新闻网", sites.get(0).getSiteName());
		assertEquals("http://movies.example.com", sites.get(1).getSiteUrl());

		HotSiteResult refused = (HotSiteResult) hotSites("0").result;
		assertEquals(false, refused.ok);
		assertNull(refused.getData());
	}

	@Test
	public void vanesAreReadInTheCharsetTheReplyDeclares() throws Exception {
		Request search = new Request("http://api.player.example/search/associate/?k=%E8%A5%BF%E6%B8%B8&n=2");
		get(search);
		Request req = new Request("http://api.player.example/vanes/");
		req.setParser(new CharsetDataParser(VaneResult.class, "GB2312"));
		VaneResult vanes = (VaneResult) get(req).result;
		assertEquals("西游", vanes.vanes.get(0).name);
		assertEquals("新闻网", vanes.vanes.get(1).name);
	}

	@Test
	public void liveRepliesAreDecodedAndAnchorsSortByWeightThenOnline() throws Exception {
		String json = "{\"id\":\"u1\",\"page\":1,\"uptype\":1,\"device\":\"3\"}";
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", URLEncoder.encode(LiveCodec.encode(json), "UTF-8"));
		Request req = new Request("http://meinv.videoplayer.example/interface/getliveforpage/");
		req.setParser(new LiveDataParser<AddAnchorListData>(AddAnchorListData.class));
		ApiTestSupport answer = new ApiTestSupport();
		req.setOnRequestListener(answer);
		HttpConnectManager.getInstance(RuntimeEnvironment.getApplication()).doPost(req, form);
		AddAnchorListData page = (AddAnchorListData) answer.await().result;
		assertEquals(5, page.getTotals());
		assertEquals("小雨", page.getAnchorList().get(0).nickName);

		AttListData att = new AttListData();
		att.setList(Arrays.asList(anchor(75, 800), anchor(90, 10), anchor(75, 1500)));
		att.setSortAttType();
		assertEquals(90, att.getList().get(0).weight);
		assertEquals(1500, att.getList().get(1).online);
		assertEquals(1, att.getList().get(2).attention);
	}

	@Test
	public void adListMergesTheThreeKindsByWeight() {
		AdListData ads = new AdListData();
		WebPage page = new WebPage();
		page.weight = 50;
		TvLiveData tv = new TvLiveData();
		tv.weight = 80;
		ads.getAnchorList().add(anchor(60, 0));
		ads.getWebPageList().add(page);
		ads.getTvLiveList().add(tv);
		ads.getAdSortList();
		assertEquals(Arrays.asList(tv, ads.getAnchorList().get(0), page), ads.getAdList());
	}

	private static Anchor anchor(int weight, long online) {
		Anchor a = new Anchor();
		a.weight = weight;
		a.online = online;
		return a;
	}
}
