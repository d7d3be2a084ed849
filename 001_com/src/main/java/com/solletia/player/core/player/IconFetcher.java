package com.solletia.player.core.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.solletia.player.core.api.mapping.result.VideoSite;
import com.solletia.player.core.api.media.VideoSiteApi;
import com.solletia.player.core.db.dao.VideoSitesInfoDao;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The icon of the page a video came from: the icon of its video site (the site list that start()
 * brings from the server), else the page's own icon link, else the site's favicon.ico.
 */
public class IconFetcher implements HttpResponseListener {
	private static final String PREFS = "video_sites";
	private static final String KEY_MODIFIED = "last_modified";

	/** brings the video sites and their icons, when changed since the last time, into the site table */
	public void start() {
		Context context = PlayerApplication.getAppContext();
		String modified = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MODIFIED, null);
		VideoSiteApi.getVideoSites(this, modified);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(String url, int state, Object result, int requestType, Request request,
			Map<String, String> heads) {
		if (state != HttpConnectManager.STATE_SUCCESS || !(result instanceof List)) {
			return;
		}
		Context context = PlayerApplication.getAppContext();
		new VideoSitesInfoDao(context).replaceAll((List<VideoSite>) result);
		String modified = heads != null ? heads.get("Last-Modified") : null;
		if (modified != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_MODIFIED, modified).commit();
		}
	}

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
		String siteIcon = new VideoSitesInfoDao(PlayerApplication.getAppContext()).queryIconUrl(refUrl);
		if (siteIcon != null) {
			return siteIcon;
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
