/*
 * Logs a client in and out of a web captive portal over HTTP. login fetches a fixed probe URL. If
 * the reply is not the expected site, processRedirectData follows redirect hints until it finds
 * the login_req marker. The hidden fields of the form named loginform are then stored in
 * connParams. requestAuth posts the credentials plus those fields, and parseLoginResponse reads
 * the numeric result code after login_res. Every helper reads mHttp.getResponse() right after its
 * own request, so the order of calls matters; connParams and cmccresCode are also shared between
 * calls.
 */
package com.evtatix.net;

import com.evtatix.tools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AuthenPortal {
	String tag = "AuthenPortal";

	// 用户登录的连接参数
	private Map<String, String> connParams = new HashMap<String, String>();
	// 页面请求的尝试次数
	private int retryTime = 3;
	// 指定正常接入验证HTTPS请求的地址
	private String strLoginUrl = "https://221.176.1.140/wlan/index.php";
	// 指定注销HTTPS请求的地址
	private String strLogoutUrl = "https://221.176.1.140/wlan/index.php";

	/**
	 * The first two names are the hidden fields that extractPortalUrl copies into the portal query
	 * string. USER and PWD are the parameter names requestAuth sends the credentials under.
	 */
	private String INDICATOR_LOGIN_AC_NAME = "wlanacname";
	private String INDICATOR_LOGIN_USER_IP = "wlanuserip";
	private String INDICATOR_LOGIN_USERNAME = "USER";
	private String INDICATOR_LOGIN_PASSWORD = "PWD";

	// 判断登陆响应代码
	private int cmccresCode = -1;

	// 判断是否登陆成功
	public NetWorkConnect netWorkConnect = null;

	/**
	 * Passed to every request made through mHttp; change it with setCharset before logging in.
	 */
	private String charset = "GB2312";

	/**
	 * Holds the response and cookie of the latest request, so each getResponse call sees only the
	 * most recent send.
	 */
	public G3WLANHttp mHttp = new G3WLANHttp();

	public AuthenPortal() {
		// Used only by login, as a fallback check when the login response cannot be parsed.
		netWorkConnect = new NetWorkConnect();
	}

	/**
	 * Treats the probe response as the real site, meaning the client is already online, when it
	 * contains that link.
	 */
	private boolean checkIsLoginned(String sb) {
		if (sb.indexOf("http://news.baidu.com") >= 0) {
			// Already login
			return true;
		}
		return false;
	}

	/*
	 * Extracts the URL assigned to window.location.href, either a quoted
	 * string or everything up to the next ';'.
	 */
	private String extractHref(String content) {
		int startPos = content.indexOf("window.location.href");
		if (startPos != -1) {
			// Extract substring after "window.location.href"
			content = content.substring(startPos
					+ "window.location.href".length());

			// Found a subsequent "="
			startPos = content.indexOf("=");
			// Requires at least one character after the '=', otherwise null.
			if ((startPos != -1) && (startPos < content.length() - 1)) {
				content = content.substring(startPos + 1).trim();

				// if content.length is 0, return null
				if (content.length() > 0) {
					int endPos = 0;
					// Extract value from quoted string
					if (content.startsWith("\"")) {
						startPos = 1;
						endPos = content.indexOf("\"", startPos);
					} else {
						startPos = 0;
						endPos = content.indexOf(";", startPos);
					}

					// Must be a non-empty value
					if (endPos > startPos) {
						// get url after window.location.href
						return content.substring(startPos, endPos);
					}
				}

			}
		}
		return null;
	}

	/*
	 * Extracts the text between <nextUrl> and </nextUrl>.
	 */
	private String extractNextUrl(String content) {
		// The search runs on a lowercased copy, so tag case does not matter; the offsets found are
		// then applied to the original text.
		int startPos = content.toLowerCase().indexOf("<nexturl>");
		int endPos = content.toLowerCase().indexOf("</nexturl>");
		if (startPos != -1 && endPos != -1) {
			return content.substring(startPos + "<nexturl>".length(), endPos);
		}
		return null;
	}

	/**
	 * 
	 * @param strToBeTrimed
	 *            html原页面
	 * @param formId
	 *            form的name属性
	 * @return 如果成功获取则返回true；否则返回false
	 */
	private boolean extractParams_CMCC(String strToBeTrimed, String formId) {

		// Only the first form is considered; end + 7 includes the closing tag. With no form, the
		// -1 offsets make substring throw, and the catch returns false.
		int start = strToBeTrimed.indexOf("<form");
		int end = strToBeTrimed.indexOf("</form>");
		try {
			String formHTML = strToBeTrimed.substring(start, end + 7);
			Elements elements = Jsoup.parse(formHTML)
					.select("form");
			
			// A name mismatch returns false without touching connParams, so fields from an earlier
			// page survive.
			if (formId.equals(elements.attr("name"))) {
				// Cleared so fields from a previous form are not posted again.
				connParams.clear();
				connParams.put("action", elements.attr("action"));
				Iterator<Element> it_input = elements.get(0)
						.select("input").iterator();
				while (it_input.hasNext()) {
					Element en = it_input.next();
					// Credential inputs are skipped here because requestAuth adds USER and PWD
					// itself.
					if ("USER".equalsIgnoreCase(en.attr("name"))|| "PWD".equalsIgnoreCase(en.attr("name"))) {
						continue;
					}
					connParams.put(en.attr("name"), en.attr("value"));
				}
			}else {
				return false;
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		}
		return false;
	}

	/**
	 * Builds the portal URL from the hidden form fields portalurl,
	 * wlanacname and wlanuserip.
	 * 
	 * @return the portal URL, or null if any of the fields is missing
	 */
	@SuppressWarnings("static-access")
	private String extractPortalUrl(String content) {
		Map<String, String> formParams = extractFormParams(content);
		if (formParams.size() > 0) {
			String portalUrl = formParams.get("portalurl");
			String wlanacname = formParams.get(INDICATOR_LOGIN_AC_NAME);
			String wlanuserip = formParams.get(INDICATOR_LOGIN_USER_IP);

			if ((portalUrl != null && portalUrl.length() > 0)
					&& (wlanacname != null && wlanacname.length() > 0)
					&& (wlanuserip != null && wlanuserip.length() > 0)) {
				StringBuffer strBuff = new StringBuffer(portalUrl);
				strBuff.append("?").append(INDICATOR_LOGIN_AC_NAME)
						.append("=").append(wlanacname).append("&")
						.append(INDICATOR_LOGIN_USER_IP).append("=")
						.append(wlanuserip);
				return strBuff.toString();
			}
		}

		return null;
	}

	/**
	 * Extract redirect url from HTML
	 */
	private String extractRedirectLocation(String content) {
		String location = null;

		// Strip HTML comments
		content = removeComment(content);

		// Strategies are tried in order and the first non-null wins. extractVarUrl runs last
		// because it issues its own HTTP requests.
		location = extractPortalUrl(content);

		if (location != null) {
			return location;
		}

		location = extractHref(content);
		if (location != null) {
			return location;
		}

		location = extractNextUrl(content);
		if (location != null) {
			return location;
		}

		location = extractVarUrl(content);
		if (location != null) {
			return location;
		}

		return null;
	}

	/*
	 * 获取登陆返回指令值 Input: 返回值请求指令; 返回信息
	 * 
	 * @return 指令后面的数字代码，解析失败返回-1
	 */
	private int getCMCCResponseCode(String cmd, String response) {
		// Example: cmd cmcccs|login_res gains a trailing '|'. The response …cmcccs|login_res|0|…
		// is cut to 0|…, and the text before the first '|' parses to 0. A non-numeric value logs
		// and returns -1.
		int code = -1;
		if (!cmd.endsWith("|")) {
			cmd += "|";
		}
		response = response.substring(response.indexOf(cmd) + cmd.length());

		int respStart = response.indexOf("|");
		if (respStart != -1) {
			try {
				code = Integer.valueOf(response.substring(0, respStart));
			} catch (NumberFormatException e) {
				Log.i(tag, e.toString());
			}
		}
		return code;
	}

	/**
	 * Returns the URL of the first META refresh tag, or null.
	 */
	private String parseAs1stPage(String response) {
		// META parser
		Elements elements = Jsoup.parse(response).select("META");
		int sz = elements.size();
		for (int i = 0; i < sz; i++) {
			Element elem = elements.get(i);

			String attribute = elem.attr("http-equiv");
			if (attribute.equalsIgnoreCase("refresh")) {
				String content = elem.attr("content");
				int pos = content.toUpperCase().indexOf("URL=");
				if (pos == -1)
					continue;
				return content.substring(pos + "URL=".length());
			}
		}

		return null;
	}

	/*
	 * 解析认证结果,认证成功,返回true;失败返回false Input: 认证请求返回的信息
	 */
	private boolean parseLoginResponse(String response) {
		String cmd = "cmcccs" + "|" + "login_res";
		String rescmd = null;

		rescmd = cmd;
		boolean bResult = false;
		if (rescmd != null && response.indexOf(rescmd) != -1) {
			// 返回标记
			cmccresCode = this.getCMCCResponseCode(rescmd, response);
			// The code is stored even when it is non-zero, so the caller can inspect it through
			// getCmccresCode.
			if (cmccresCode == 0) {
				// 成功
				extractParams_CMCC(response, "loginform");
				bResult = true;
			}
		}
		return bResult;
	}

	/*
	 * 解析注销结果,注销成功,　返回true;失败返回false Input: 注销请求返回的信息
	 */
	private boolean parseLogoutResponseCmcc(String endResponse) {
		if (endResponse == "I/O error during system call")
			return true;

		String cmd = "cmcccs" + "|" + "offline_res";

		String rescmd = null;

		rescmd = cmd;
		// A missing offline_res marker logs and returns false. A present marker with a non-zero
		// code also returns false but leaves the code in cmccresCode.
		if (rescmd != null && endResponse.indexOf(rescmd) != -1) {
			// 返回标记
			cmccresCode = this.getCMCCResponseCode(rescmd, endResponse);
			if (cmccresCode == 0) {
				return true;
			}
		} else {
			Log.i(tag, "parseLogoutResponseCmcc error");
			return false;
		}

		return false;
	}

	/**
	 * Follows redirects until the login form is found and its parameters
	 * are stored in connParams.
	 */
	private boolean processRedirectData(String response) {
		// Each step makes one GET and recurses on its response. The chain ends with true only at a
		// page carrying login_req whose loginform parses. It ends with false when no redirect
		// target is found, the request fails, or extraction throws.
		boolean code = false;

		// 登录请求字符串存在
		String cmd = "cmcccs" + "|" + "login_req";
		String rescmd = null;

		rescmd = cmd;
		if (rescmd != null && response.indexOf(rescmd) != -1) {
			code = extractParams_CMCC(response, "loginform");
		} else {
			String redirectLocation = null;
			try {
				redirectLocation = extractRedirectLocation(response);
			} catch (Exception e) {
				Log.e(tag, e.toString());
				return code;
			}

			// A blank or whitespace-only target ends the chain as a failure.
			if (redirectLocation != null && redirectLocation.trim().length() > 0) {
				// Redirect url yes
				if (mHttp.sendDataGetC(false, redirectLocation, charset)) {
					// process portal redir
					response = mHttp.getResponse();
					code = processRedirectData(response);
				} else
					code = false;
			} else
				code = false;
		}
		return code;
	}

	/**
	 * Removes comments from HTML before parsing
	 */
	private String removeComment(String content) {
		// Splitting on "<!--" puts each comment at the start of every piece after the first. Text
		// up to "-->" is dropped from those pieces. Example: a<!--x-->b splits into a and x-->b,
		// giving ab. A piece without "-->" is kept whole.
		StringBuffer buff = new StringBuffer();
		String tokens[] = content.split("<!--");
		int ulen = tokens.length;
		String utoken = null;
		int upos = 0;
		for (int uloop = 0; uloop < ulen; uloop++) {
			utoken = tokens[uloop];
			upos = utoken.indexOf("-->");
			if (upos >= 0 && upos + "-->".length() < utoken.length()) {
				buff.append(utoken.substring(upos + "-->".length()));
			} else
				buff.append(utoken);
		}
		return buff.toString();
	}

	/**
	 * Posts the credentials and the stored form parameters to the login URL.
	 */
	private boolean requestAuth(String user, String pass, int pwdType) {
		// request url
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		StringBuffer snd_ss = new StringBuffer();
		// The form action is removed so it is not posted as a field. When non-blank, it replaces
		// the login URL; HTTPS is chosen from that URL's scheme.
		String action = connParams.remove("action");
		if (action != null && action.trim().length() > 0)
			strLoginUrl = action.trim();
		boolean ssl = strLoginUrl.startsWith("https");

		snd_ss.append(INDICATOR_LOGIN_USERNAME + "=" + user);
		snd_ss.append("&" + INDICATOR_LOGIN_PASSWORD + "=" + pass);
		snd_ss.append("&" + "forceflag" + "=" + "1");

		params.add(new BasicNameValuePair(INDICATOR_LOGIN_USERNAME, user));
		params.add(new BasicNameValuePair(INDICATOR_LOGIN_PASSWORD, pass));
		params.add(new BasicNameValuePair("forceflag", "1"));

		// When pwdType is 2, a field named pwdtype (any case) is sent as 2. All other fields are
		// posted as extracted, in HashMap order.
		for (String name : connParams.keySet()) {
			if (name.equalsIgnoreCase("pwdtype") && pwdType == 2) {
				String value = connParams.get(name);
				params.add(new BasicNameValuePair(name, "2"));
				snd_ss.append("&" + name + "=" + "2");
			} else {
				String value = connParams.get(name);
				params.add(new BasicNameValuePair(name, value));
				snd_ss.append("&" + name + "=" + value);
			}
		}

		// A retryTime of zero or less disables the request and reports failure.
		return 0 < retryTime ? mHttp.sendDataPostC(ssl, strLoginUrl, params, charset) : false;
	}

	// 中移动引导页面的引导
	private boolean requestGuidePage(String guideURL) {
		// Uses plain HTTP; on success the page stays in mHttp for login to inspect.
		return 0 < retryTime && mHttp.sendDataGetC(false, guideURL, charset);
	}

	/**
	 * 中移动获得logout的请求连接,logout指令
	 */
	private boolean requestLogout(String logouturl, String logoutreq) {
		String[] reqs;
		String[] req;
		// Example: "a=1&b=&c" becomes pairs (a,1), (b,""), (c,""). The split limit of 2 keeps any
		// '=' inside a value. The given URL also replaces strLogoutUrl.
		this.strLogoutUrl = logouturl;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		reqs = logoutreq.split("&");
		for (String r : reqs) {
			req = r.split("=", 2);
			String name = req[0];
			String value = req.length == 1 ? "" : req[1];
			params.add(new BasicNameValuePair(name, value));
		}
		boolean ssl = this.strLogoutUrl.startsWith("https");
		return 0 < retryTime ? mHttp.sendDataPostC(ssl, strLogoutUrl, params, charset) : false;
	}

	/**
	 * 有些Portal 认证，第一次请求后首页有var url=... 地址信息。
	 * 
	 * @param content
	 * @return the quoted URL after "var url", or null
	 */
	public String extractVarUrl(String content) {
		String strUrl = parseAs1stPage(content); // redirectUrls
		if (strUrl != null) {
			boolean sslType = strUrl.startsWith("https");
			if (mHttp.sendDataGetC(sslType, strUrl, charset)) {
				content = mHttp.getResponse();
				if (content != null) {
					int quoteStart;
					int quoteEnd;
					quoteStart = content.indexOf("var url");
					if (quoteStart != -1) {
						quoteStart = content.indexOf("\"", quoteStart);
						if (quoteStart != -1 && quoteStart < content.length() - 1) {
							quoteEnd = content.indexOf("\"", quoteStart + 1);
							if (quoteEnd != -1) {
								strUrl = content.substring(quoteStart + 1, quoteEnd);
								return strUrl;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 获得自定义的返回码（不是响应码），读取后重置为-1
	 */
	public int getCmccresCode() {
		// Read-and-reset: a second call without a new parse returns -1.
		int temp = cmccresCode;
		cmccresCode = -1;
		return temp;
	}

	public String getCookie() {
		return mHttp.getCookie();
	}

	/**
	 * 用保存的连接参数拼接登出请求内容
	 */
	public String getLogoutReq() {
		// Joins the fields in HashMap order without encoding; an empty map gives "". Call
		// getLogoutUrl first so that the action field is removed and left out of the string.
		Iterator<String> it = connParams.keySet().iterator();
		StringBuffer logout = new StringBuffer();
		if (it.hasNext()) {
			String name = it.next();
			String value = connParams.get(name);
			logout.append(name + "=" + value);
			while (it.hasNext()) {
				name = it.next();
				value = connParams.get(name);
				logout.append("&" + name + "=" + value);
			}
		}
		return logout.toString();
	}

	/**
	 * 获得登出请求的连接,logout地址连接
	 */
	public String getLogoutUrl() {
		// Falls back to the current strLogoutUrl when the stored form had no action.
		String action = connParams.remove("action");
		if (action != null && action.trim().length() > 0)
			strLogoutUrl = action.trim();
		return strLogoutUrl;
	}

	public int getRetryTime() {
		return retryTime;
	}

	/**
	 * 判断当前网络是否已经联通
	 * 
	 * @return true = connected; false = no valid network
	 */
	public boolean isConnectedToInternet() {
		// Retries only when the request itself fails. A received response that is not the expected
		// page stops the loop and returns false.
		int loop = 0;
		while (loop < retryTime) {
			if (mHttp.sendDataGetC(false, "http://www.baidu.com", charset)) {
				String response = mHttp.getResponse();
				if (response != null && checkIsLoginned(response)) {
					return true;
				} else
					break;
			}
			loop++;
		}
		return false;
	}

	/**
	 * 做登陆操作
	 * 
	 * @param name
	 * @param password
	 * @return
	 *         <ul>
	 *         <li>2: already logged in;<li>
	 *         <li>1: success;<li>
	 *         <li>-1: unknown error;<li>
	 *         <li>-2: http request fail;<li>
	 *         <li>-3: guide page fail;<li>
	 *         </ul>
	 */
	public int login(String name, String password, int pwdType) {
		String GuideURL = "http://www.baidu.com";
		// Request guide page.
		if (!requestGuidePage(GuideURL)) {
			Log.i(tag, "Fail to get Guide Page html!");
			return -3;
		}
		// Inspects the probe response before any portal handling, so an already-online client is
		// not sent through login again.
		if (checkIsLoginned(mHttp.getResponse())) {
			// Already login, can not send login request again!
			Log.i(tag, "Already loginned!~");
			return 2;
		}
		// 1. Processes Guide-page.
		if (!processRedirectData(mHttp.getResponse())) {
			Log.i(tag, "Fail to get Guide Parameters from Guide page!~");
			return -1;
		}

		// 2. Request .auth.
		if (!requestAuth(name, password, pwdType)) {
			Log.i(tag, "Fail to request Portal authentication!");
			return -2;
		}

		// 3. Process authentication response.
		if (parseLoginResponse(mHttp.getResponse())) { // Parse-data
			return 1;
		} else {
			Log.i(tag, "Invalid Login Response!");
			Log.i(tag, "*****************************\n"
					+ mHttp.getResponse() + "\n*****************************");
			// When the reply is not recognised, login still returns 1 if netWorkConnect reports a
			// working connection.
			if (netWorkConnect.isNetWorkConn()) {
				Log.i(tag, "Invalid Login Response WorkConn ok");
				return 1;
			} else {
				return -1;
			}
		}
	}

	/**
	 * 做注销操作
	 */
	public boolean logout(String strLogOut, String logOutRep) {
		if (!requestLogout(strLogOut, logOutRep)) {
			Log.i(tag, "Fail to logout request!");
			return false;
		}
		return parseLogoutResponseCmcc(mHttp.getResponse());
	}

	public boolean requestGuangdongGuidePage() {
		boolean judge = false;
		String GuideURL = "http://www.baidu.com";
		// True only when the probe reply carries the login_req marker and mentions index.jsp. Any
		// failure gives false.
		if (mHttp.sendDataGetC(false, GuideURL, charset)) {
			String response = mHttp.getResponse();
			if (response != null) {
				// 判断广东的引导页面
				if (response.indexOf("cmcccs|login_req") != -1) {
					// index.jsp
					if ((response.indexOf("index.jsp")) >= 0) {
						Log.i(tag, "Portal Strategy = guangdong");
						judge = true;
					}
				}
			}
		}
		return judge;
	}

	/**
	 * 带密码认证
	 * 
	 * @return
	 *         <OL>
	 *         <LI>
	 *         <U>1</U>: successful, direct to Access Network.<LI>
	 *         <LI><U>-2</U>: pls input password, then retry.<LI>
	 *         <LI><U>-1</U>: otherwise.<LI>
	 *         </OL>
	 * 
	 */
	public int requestPassword(String name) {
		Log.i(tag, "requestPassword");
		String GuideURL = "http://www.baidu.com";
		// 1、访问页面
		int loop = 0;
		// Up to retryTime attempts. The response is read even when every attempt failed, so it is
		// whatever mHttp then holds.
		while (loop < retryTime) {
			if (mHttp.sendDataGetC(false, GuideURL, charset)) {
				break;
			}
			loop++;
		}
		String response = mHttp.getResponse(); // Raw-data
		if (response != null && checkIsLoginned(response)) {
			// Already login
			return 1;
		}

		// 2、判断是否为广东请求 老广东还是新版本
		if (response != null) {
			// newgd
			if (response.indexOf("cmcccs|login_req") != -1) {
				// Returns -2 only for a page with the login_req marker that lacks index.jsp. Every
				// other case that is not already logged in returns -1.
				if ((response.indexOf("index.jsp")) == -1) {
					return -2;
				}
			}
		} else {
			return -1;
		}

		return -1;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setCookie(String cookie) {
		// A cookie is set only when mHttp has none or an empty one, so an existing session cookie
		// is kept.
		if (mHttp.getCookie() == null || "".equals(mHttp.getCookie())) {
			mHttp.setCookie(cookie);
		}
	}

	public void setRetryTime(int retryTime) {
		this.retryTime = retryTime;
	}

	/**
	 * 提取表单参数
	 * 
	 * @param strToBeTrimed
	 * @return
	 */
	private Map<String, String> extractFormParams(String strToBeTrimed) {

		Map<String, String> params = new HashMap<String, String>();
		// Unlike extractParams_CMCC, this search ignores case, does not check the form name, and
		// trims names and values. On any exception it returns whatever was collected, which is
		// empty if parsing failed before the loop.
		int start = strToBeTrimed.toLowerCase().indexOf("<form");
		int end = strToBeTrimed.toLowerCase().indexOf("</form>");
		try {
			String formHTML = strToBeTrimed.substring(start, end + 7);
			Elements elements = Jsoup.parse(formHTML)
					.select("form");
			params.clear();
			Iterator<Element> it_input = elements.get(0)
					.select("input").iterator();
			while (it_input.hasNext()) {
				Element en = it_input.next();
				if ("USER".equalsIgnoreCase(en.attr("name"))|| "PWD".equalsIgnoreCase(en.attr("name"))) {
					continue;
				}
				params.put(en.attr("name").trim(),en.attr("value").trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		}
		return params;
	}

}
