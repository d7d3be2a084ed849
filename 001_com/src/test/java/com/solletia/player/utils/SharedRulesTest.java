package com.solletia.player.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JsonDataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Rules the shared classes hold that saved data, requests and lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedRulesTest {

	public static class Item {
		public String name;
		public int count;
	}

	@Test
	public void cipherRoundTripsThroughHexAndRejectsOtherText() {
		String enc = CipherUtils.encrypt("{\"user\":\"张三\"}", "key1");
		assertTrue(enc.matches("[0-9a-f]+"));
		assertEquals("{\"user\":\"张三\"}", CipherUtils.decrypt(enc, "key1"));
		assertFalse("{\"user\":\"张三\"}".equals(CipherUtils.decrypt(enc, "other")));
		assertNull(CipherUtils.decrypt("not hex!", "key1"));
	}

	@Test
	public void stringRulesForNumbersUrlsAndTimes() {
		assertTrue(StringUtils2.isNumeric("-12"));
		assertFalse(StringUtils2.isNumeric("1.5"));
		assertTrue(StringUtils2.isNumber("1.5"));
		assertEquals("youku.com", StringUtils2.getDomain("http://WWW.youku.com:80/v?id=1"));
		assertEquals("sina.com.cn", StringUtils2.getDomain("http://news.sina.com.cn/a", true));
		assertEquals("http://a.com/x", StringUtils2.normalizeUrl(" A.com/x/ "));
		assertEquals("01:01:05", StringUtils2.formatTime(3665000));
		assertEquals("00:59", StringUtils2.formatTime(59999));
		assertEquals("01分05秒", StringUtils2.formatTime("mm分ss秒", 65000));
		assertEquals("mp4", FileFormat.getFormat("http://a.com/v/Movie.MP4?x=1"));
		assertEquals("2.5M", FileUtils2.formatSize(2621440L));
	}

	@Test
	public void jsonParserMapsObjectsListsAndIgnoresUnknownFields() {
		Item item = (Item) new JsonDataParser(Item.class).parseData("{\"name\":\"a\",\"count\":3,\"extra\":1}");
		assertEquals("a", item.name);
		assertEquals(3, item.count);
		@SuppressWarnings("unchecked")
		List<Item> list = (List<Item>) new JsonDataParser(Item.class, true).parseData("[{\"name\":\"b\"}]");
		assertEquals("b", list.get(0).name);
		assertNull(new JsonDataParser(Item.class).parseData("not json"));
	}

	@Test
	public void serverSettingMovesRequestsToLocalServerKeepingHostInPath() {
		System.setProperty(WebUtils.SERVER_PROPERTY, "http://127.0.0.1:9/");
		try {
			assertEquals("http://127.0.0.1:9/urlloc.example/android_theatre?a=1",
					WebUtils.toServerUrl("http://urlloc.example/android_theatre?a=1"));
		} finally {
			System.clearProperty(WebUtils.SERVER_PROPERTY);
		}
		assertEquals("http://a.example/x", WebUtils.toServerUrl("http://a.example/x"));
		Map<String, String> params = WebUtils.getParamMap("http://p.example/pay?order=12&name=%E5%BC%A0");
		assertEquals("12", params.get("order"));
		assertEquals("张", params.get("name"));
	}
}
