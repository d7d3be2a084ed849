package com.solletia.player.core.player;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URL;

/**
 * The icon of the page a video came from: the page's own icon link, else the site's favicon.ico.
 */
public class IconFetcher {

	/** @return null when the address is no web page */
	public static String fetchIconUrl(String refUrl) {
		URL url;
		try {
			url = new URL(refUrl);
		} catch (Exception e) {
			return null;
		}
		if (!url.getProtocol().startsWith("http")) {
			return null;
		}
		try {
			Document doc = Jsoup.connect(refUrl).timeout(10000).get();
			Element link = doc.select("link[rel~=(?i)icon]").first();
			if (link != null && link.absUrl("href").length() > 0) {
				return link.absUrl("href");
			}
		} catch (Exception e) {
			// the page cannot be read: the site's default icon
		}
		return url.getProtocol() + "://" + url.getAuthority() + "/favicon.ico";
	}
}
