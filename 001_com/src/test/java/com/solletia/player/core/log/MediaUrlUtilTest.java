package com.solletia.player.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** decodeWithPrefix: '-' stands for '/', and only text under the prefix is given back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaUrlUtilTest {

	@Test
	public void decodesUnderThePrefixOnly() {
		// bytes whose Base64 holds a '/', sent with '-' in its place
		String text = "qvod://???|a.rmvb|";
		String encoded = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		String sent = encoded.replace("/", "-");
		assertEquals("cXZvZDovLz8-P3xhLnJtdmJ8", sent);
		assertEquals("|a.rmvb|", MediaUrlUtil.decodeWithPrefix(sent, "qvod://???"));
		assertNull(MediaUrlUtil.decodeWithPrefix(sent, "http://"));
		assertNull(MediaUrlUtil.decodeWithPrefix("%%%", "qvod://"));
	}
}
