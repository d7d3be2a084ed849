/*
 * Moves cookies between the WebView CookieManager and an Apache DefaultHttpClient. The getters
 * read the manager's cookie string for a url, setCookies copies it into the client's cookie store,
 * and syncCookies writes client cookies back and syncs. syncCookies needs init to have created the
 * CookieSyncManager first; otherwise the sync call throws after the cookies are set. Every method
 * swallows exceptions, returning null or doing nothing.
 */
package com.zalratec.epubreader.utils.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieUtils {

	public static String getCookie(String url, String name) {
		String ret = null;
		try {
			if(CookieManager.getInstance() != null) {
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
					String cookies = CookieManager.getInstance().getCookie(url);
					if (!TextUtils.isEmpty(cookies)) {
						// The manager gives a string like "a=1; b=2"; splitting on ";" leaves a
						// leading space on later names, which is why the name is trimmed before
						// comparing.
						for (String cookie : cookies.split(";")) {
							// Only the first "=" separates name from value; e.g. "t=a=b" gives
							// "a=b".
							String[] nameValues = cookie.split("=", 2);
							if (nameValues.length > 1 && nameValues[0].trim().equals(name)) {
								return nameValues[1];
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Null when the url or name is empty, no cookies exist or no name matches.
		return ret;
	}

	public static String getCookies(String url) {
		String cookies = null;
		try {
			if(CookieManager.getInstance() != null) {
				if (!TextUtils.isEmpty(url)) {
					cookies = CookieManager.getInstance().getCookie(url);
				}
			}
		} catch (Exception e) {
		}
		return cookies;
	}

	public static void init(Context context) {
		CookieSyncManager.createInstance(context.getApplicationContext());
	}

	public static void removeAllCookie() {
		try {
			if(CookieManager.getInstance() != null) {
					CookieManager.getInstance().removeAllCookie();
			}
		} catch (Exception e) {
		}
	}

	public static void setCookies(DefaultHttpClient client, String url) {
		try {
			if(CookieManager.getInstance() != null) {
				if (client != null) {
					if (!TextUtils.isEmpty(url)) {
						String cookies = CookieManager.getInstance().getCookie(url);
						if (!TextUtils.isEmpty(cookies)) {
							for (String cookie : cookies.split(";")) {
								// A piece with no "=" becomes a cookie with an empty value.
								String[] nameValues = cookie.split("=", 2);
								String name = nameValues[0].trim();
								String value = "";
								if (nameValues.length > 1) {
									value = nameValues[1];
								}
								BasicClientCookie basicClientCookie = new BasicClientCookie(name, value);
								// The domain is the host of the url.
								basicClientCookie.setDomain(Uri.parse(url).getHost());
								client.getCookieStore().addCookie(basicClientCookie);

							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void syncCookies(List<Cookie> cookies) {

		try {
			if(CookieManager.getInstance() != null) {
				if (cookies != null) {
					for (Cookie cookie : cookies) {
						// The cookie's domain is passed as the url, and only name and value are
						// written, so path and expiry are not carried over.
						CookieManager.getInstance().setCookie(cookie.getDomain(),
								cookie.getName() + "=" + cookie.getValue());
					}
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (Exception e) {
		}
	}
}
