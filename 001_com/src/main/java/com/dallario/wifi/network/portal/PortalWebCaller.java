/*
 * Logs a device into a carrier Wi-Fi captive portal and out again through one shared instance.
 * loginPortal fetches a probe URL and decides from the body whether the network is already open.
 * Otherwise it follows a Refresh redirect, extracts a login address from a LoginURL element or a
 * ct10000 link, and calls loginWithRetry, which calls login up to three times. login posts the
 * decrypted credentials, reads the XML ResponseCode, falls back to pinging the URL given to
 * loginPortal, and records the logout URL for logoutPortal. init restores the saved logout URL;
 * setLogger is optional, as log skips a null logger.
 */
package com.dallario.wifi.network.portal;

import android.content.Context;

import com.dallario.wifi.DES;
import com.dallario.wifi.HandsetUtil;
import com.dallario.wifi.IChinaNetWifiCallback;
import com.dallario.wifi.IConstants;
import com.dallario.wifi.ILogger;
import com.dallario.wifi.PingUtil;
import com.dallario.wifi.Utils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 不允许继承或实例化。 此类专门用于调用portal登录功能。
 * 
 */
public class PortalWebCaller implements IConstants {

	private ILogger logger;
	/**
	 * Account of the last successful loginWithRetry; loginPortal compares it with the caller's
	 * account to skip a fresh login when the network is already open.
	 */
	private String currentAccountCode;
	/**
	 * Value exposed by getLoginCode: the server's ResponseCode, or the "50" or "100" that login
	 * sets itself after a ping check or an exception.
	 */
	private String loginCode = "";
	/**
	 * Held in memory only: set from the portal page by loginPortal and read by loginWithRetry.
	 * loginPortal clears it after a non-200 status or an exception not mapped to 3 or 4.
	 */
	private String loginUrl;
	/**
	 * Portal 中登录时的服务器返回错误码。
	 */
	private String loginErrorCode = "";

	/**
	 * Eager singleton; with the private constructor every caller shares these fields, so login
	 * state carries over from one call to the next.
	 */
	private static PortalWebCaller instance = new PortalWebCaller();
	private String logoutUrl;
	private String logoutCode;
	/**
	 * Replaced on each loginPortal call and pinged by login to judge success when the portal gives
	 * no 50 code.
	 */
	private String pingNetUrl;

	private PortalWebCaller() {
	}

	public static PortalWebCaller getInstance() {
		return instance;
	}

	private void log(String info) {
		if (logger != null) {
			logger.log(info);
		}
	}

	/**
	 * 最多3次使用portal登录
	 * 
	 * @param context
	 * @param accountCode
	 *            加密后的手机号或账户id
	 * @param password
	 *            密码。
	 * @return
	 */
	private boolean loginWithRetry(Context context, String accountCode,
			String password) {

		boolean loginResult = false;

		int portalLoginCount = 0;
		loginErrorCode = "";
		// Makes up to three attempts. The loop ends on the first true result, and also when the
		// server answered 50; loginErrorCode is reset to "" above and only login sets it, from a
		// parsed ResponseCode.
		while (portalLoginCount < 3 && !loginResult) {
			portalLoginCount++;

			loginResult = login(context, loginUrl, accountCode, password);
			if (loginErrorCode.equals("50")) {
				break;
			}
		}

		// Remembering the account lets a later loginPortal for the same account return 1 as soon
		// as the probe page loads, without posting the credentials again.
		if (loginResult) {
			currentAccountCode = accountCode;
		}

		return loginResult;
	}

	/**
	 * 获取上次登录的错误码。
	 */
	public String getLoginCode() {
		return this.loginCode;
	}

	/**
	 * 获取登出错误码。
	 */
	public String getLogoutCode() {
		return this.logoutCode;
	}

	public void init(Context context) {
		// Restores the logout URL that setLogoutUrl saved under the same key; whenever this field
		// is empty, logoutPortal uses its built-in address.
		logoutUrl = Utils.get(context, "com.dallario.wifi.portal_logout_url");
	}

	/**
	 * 以指定的登录地址登录。
	 * 
	 * @param url
	 *            登录地址。
	 * @param accountCode
	 *            已经加密的用户手机号。
	 * @param password
	 *            已经加密的用户密码。
	 * @return
	 */
	boolean login(final Context context, String url, String accountCode,
			String password) {

		// Cleared first so that a call returning false on empty arguments leaves no code from an
		// earlier attempt.
		this.loginCode = "";
		if (Utils.isEmpty(url) || Utils.isEmpty(accountCode)
				|| Utils.isEmpty(password)) {
			return false;
		}

		final HttpClient httpclient = Caller.getNewHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("User-Agent", "CDMA+WLAN");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Account and password arrive encrypted and are decrypted only for the form body; the log
		// line below prints the still-encrypted account.
		params.add(new BasicNameValuePair("UserName", DES.decrypt(accountCode)));
		params.add(new BasicNameValuePair("Password", DES.decrypt(password)));
		params.add(new BasicNameValuePair("button", "Login"));
		params.add(new BasicNameValuePair("FNAME", "0"));
		params.add(new BasicNameValuePair("bVersion", "3.0.1.5"));
		params.add(new BasicNameValuePair("OriginatingServer",
				"http://www.baidu.com"));
		String returnString = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httpPost);
			returnString = EntityUtils.toString(httpResponse.getEntity());

			log("portal function login url: " + url + "; login accountCode: "
					+ accountCode + "; return string: " + returnString);

			if (returnString != null) {
				String loginCode = "";

				// <ResponseCode>50</ResponseCode>
				Pattern pattern = Pattern
						.compile("(.*)(<ResponseCode>)(.*)(</ResponseCode>)(.*)");
				// Without DOTALL the dots stop at line breaks, so the tag pair must sit on one
				// line; group 3 is greedy and runs to the last closing tag on that line.
				Matcher m_responseCode = pattern.matcher(returnString);
				if (m_responseCode.find()) {
					MatchResult codeMatch = m_responseCode.toMatchResult();
					loginCode = codeMatch.group(3);

					this.loginCode = loginCode;
					this.loginErrorCode = loginCode;

					// 50 is the only code taken from the body as success; the LogoffURL in the
					// same response goes through setLogoutUrl, so logoutPortal and later init
					// calls use it.
					if ("50".equals(loginCode)) {
						Pattern logoffPattern = Pattern
								.compile("(.*)(<LogoffURL>)(.*)(</LogoffURL>)(.*)");
						Matcher logoffMatcher = logoffPattern.matcher(returnString);
						if (logoffMatcher.find()) {
							String logoffUrl = logoffMatcher.toMatchResult().group(3);
							setLogoutUrl(context, logoffUrl);
						}
						return true;
					}
				}

				// 登录服务器返回内容中，code不等于50时，若网络不可达，认为登录失败。
				if (HandsetUtil.isConnectedChinaNet(context)) {
					// Any other or missing code is judged by reachability: on that network, a
					// pingNetUrl answer within 3000 ms makes the login count as done with
					// loginCode 50, and no answer gives 100. Off that network, loginCode keeps
					// whatever the body supplied.
					if (PingUtil.isReachable(pingNetUrl, 3000)) {
						this.loginCode = "50";
						return true;
					} else {
						this.loginCode = "100";
						return false;
					}
				} else {
					return false;
				}
			} else {
				// 可能为null
				if (HandsetUtil.isConnectedChinaNet(context)) {
					// A null body gets the same reachability check, but a failed ping leaves
					// loginCode at "" instead of 100.
					if (PingUtil.isReachable(pingNetUrl, 3000)) {
						this.loginCode = "50";
						return true;
					}
				}

				log("login portal fail: the server return null ");
				return false;
			}

		} catch (Exception e) {
			// Any failure while sending or reading ends as code 100 and false; the finally block
			// still shuts the client down.
			this.loginCode = "100";
			log(e.toString());
			return false;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 登录portal。并更新保存的登录地址。
	 * 
	 * @param context
	 * @param url
	 *            首次访问的地址。
	 * @param callback
	 * @param baseAccount
	 *            账号。已加密。
	 * @param encryptedPassword
	 *            密码。已加密。
	 * @param pingUrl
	 *            检测网络是否可达的地址。
	 * 
	 * @return =0 返回失败。 =1 返回成功。 =3 不能解析服务器或连接错误。 =4 返回错误时，超过时间。
	 */
	public synchronized int loginPortal(final Context context, String url,
			final IChinaNetWifiCallback callback, String baseAccount,
			String encryptedPassword, String pingUrl) {
		// Missing credentials return 0 before any network traffic or progress callback.
		if (Utils.isEmpty(baseAccount) || Utils.isEmpty(encryptedPassword)) {
			return 0;
		}

		this.pingNetUrl = pingUrl;

		long t0 = System.currentTimeMillis();
		// Progress is reported at 70, 80 and 90 as the stages advance; callback is called without
		// a null check, so it must be supplied.
		callback.onConnectProgress(70, "尝试连接网络");

		// 使用get方式访问baidu
		HttpGet request = new HttpGet(url);

		request.addHeader("User-Agent", "CDMA+WLAN");

		final HttpClient client = Caller.getNewHttpClient();
		// The later setConnectionTimeout writes the same parameter, so 20000 ms is what applies to
		// connecting, and also to reads.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);

		String bodyString = "";
		HttpResponse response;

		try {
			log("try to connect baidu");
			response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			log("connect baidu, response code = " + code);

			if (code == 200) {
				// 在baidu不可访问时，返回内容有刷新页面的字符串。
				// baidu 可访问时，body中不可取得关键字符串。
				bodyString = EntityUtils.toString(response.getEntity());
				// Line breaks and tabs are removed so the single-line patterns below can match
				// markup that spans several lines.
				bodyString = bodyString.replaceAll("\n", "");
				bodyString = bodyString.replaceAll("\t", "");

				log("first access baidu return: " + bodyString);

				// 返回内容中含有baidu，表示可以访问baidu。
				if (bodyString.contains("baidu")) {
					log("access baidu success");

					// A body containing baidu means the network is open. 1 is returned whether or
					// not the remembered account matches; a stored loginUrl only adds a relogin
					// attempt whose result is ignored.
					if (currentAccountCode != null
							&& currentAccountCode.equals(baseAccount)) {
						// 当前账号已经登录。
						return 1;
					} else {
						// 可以访问baidu，但是账号不一致。
						if (loginUrl != null) {
							// 根据保存的登录地址，登录
							loginWithRetry(context, baseAccount, encryptedPassword);
						}
						return 1;
					}
				}

				callback.onConnectProgress(80, "获取登录url");

				// 跳转url，当不可以访问百度的时候，返回信息中有Refresh，并有一次定向的url，
				// 获取其中的登录链接。
				String contentUri = "";
				// A portal redirect page carries Refresh followed by a link. The greedy groups
				// take the last "<a href=\"" after Refresh and run group 3 to the last "\">",
				// which becomes the next GET target.
				Pattern refreshPattern = Pattern
						.compile("(.*Refresh.*)(<a href=\")(.*)(\">)(.*)");
				Matcher refreshMatcher = refreshPattern.matcher(bodyString);
				if (refreshMatcher.find()) {
					MatchResult mr = refreshMatcher.toMatchResult();
					String location = mr.group(3);
					log("get redirect url: " + location);

					contentUri = location;
					// 再执行访问，以获得第三种格式的返回内容。
					request.setURI(URI.create(contentUri));
					request.addHeader("User-Agent", "CDMA+WLAN");

					// The same request object is reused with its new URI; this redirected body
					// keeps its line breaks, so the LoginURL pattern then matches per line.
					HttpResponse redirectResponse = client.execute(request);
					log("response getStatusCode: "
							+ redirectResponse.getStatusLine().getStatusCode());
					if (redirectResponse.getStatusLine().getStatusCode() == 200) {
						bodyString = EntityUtils.toString(redirectResponse.getEntity());
						log("get redirect content: " + bodyString);
					} else {
						log("get redirect content failed " + bodyString);
						return 0;
					}
				}

				Pattern loginUrlPattern = Pattern
						.compile("(.*)(<LoginURL>)(.*)(</LoginURL>)(.*)");
				Matcher loginUrlMatcher = loginUrlPattern.matcher(bodyString);
				// A LoginURL element is the third page format; its content becomes loginUrl, which
				// loginWithRetry reads, so setLoginUrl has to come before the login.
				if (loginUrlMatcher.find()) {
					// 第三种格式。
					MatchResult mr = loginUrlMatcher.toMatchResult();
					callback.onConnectProgress(90, "登录服务器");

					String lastLoginUrl = mr.group(3);
					setLoginUrl(context, lastLoginUrl);
					log("get last login url: " + lastLoginUrl);

					// 用账户密码登录
					if (loginUrl != null) {
						return loginWithRetry(context, baseAccount,
								encryptedPassword) ? 1 : 0;
					}

					return 0;
				} else {
					// 格式1和格式2。
					Pattern ct10000Pattern = Pattern
							.compile("(ct10000.*)");
					Matcher ct10000Matcher = ct10000Pattern.matcher(bodyString);

					if (ct10000Matcher.find()) {
						// 找出ct10000类型的字符串开始的字符索引。
						int urlStringIndex = bodyString.indexOf("ct10000");

						if (urlStringIndex == -1) {
							// 没有可以找到正常的urlString。
							log("get login url error ");
							return 0;
						}

						String first = bodyString.substring(0, urlStringIndex);
						String second = bodyString.substring(urlStringIndex,
								bodyString.length());

						String baseUrl = first.substring(
								first.lastIndexOf("=") + 1, first.length());
						if (baseUrl.startsWith("\"") || baseUrl.startsWith("'")) {
							baseUrl = baseUrl.substring(1);
						}

						String loginPath = second.split("\"")[0];
						if (loginPath.indexOf("'") != -1) {
							loginPath = loginPath.split("'")[0];
						}
						String lastLoginUrl = baseUrl + loginPath;

						setLoginUrl(context, lastLoginUrl);

						log("get last login url: " + lastLoginUrl);

						// 用账户密码登录
						if (loginUrl != null) {
							return loginWithRetry(context, baseAccount,
									encryptedPassword) ? 1 : 0;
						}
						return 0;
					}
				}

				// 不匹配。
				return 0;
			} else {
				// A non-200 status leaves the try and reaches the end, which clears loginUrl and
				// returns 0, whereas a page of neither format returned 0 above and kept it.
				log("server response error, return code = " + code);
			}
		} catch (Exception e) {
			String detailedMessage = e.toString();
			log(detailedMessage);

			long t1 = System.currentTimeMillis();
			// Counts everything since t0, including the redirect and any login attempts, toward
			// the 20 s limit that yields code 4.
			if (t1 - t0 > 20 * 1000) {
				// 已经超过20秒，一定要返回。
				return 4;
			}

			if (detailedMessage != null && detailedMessage.length() > 0) {
				// 返回其他错误。
				detailedMessage = detailedMessage.toLowerCase();
				// Code 3 is chosen from the lowercased text of the exception; for example a
				// java.net.UnknownHostException matches by its class name, while other exceptions
				// fall through to 0.
				if (detailedMessage.indexOf("unknownhostexception") > -1
						|| detailedMessage.indexOf("unable to resolve host") > -1
						|| detailedMessage.indexOf("refused") > -1
						|| detailedMessage.indexOf("timed out") > -1) {
					return 3;
				}
			}
		} finally {
			client.getConnectionManager().shutdown();
		}

		// Clearing loginUrl here stops a later loginPortal that finds the network open from
		// relogging in with an address taken from an earlier page.
		setLoginUrl(context, null);
		return 0;

	}

	/**
	 * 登出。
	 */
	public synchronized boolean logoutPortal(String accountCode, String password) {
		// logoutUrl comes from init or from a login response that carried a LogoffURL; when it is
		// empty the built-in address is used.
		String url = this.logoutUrl;
		if (Utils.isEmpty(url)) {
			// 缺省的登出方式。
			url = "https://wlan.ct10000.com/portal2/ClientLogout.do";
		}

		// The credentials are only checked for emptiness; the logout itself is a plain GET with no
		// parameters.
		if (Utils.isEmpty(accountCode) || Utils.isEmpty(password)) {
			return false;
		}

		log("logout portal,url=" + url);

		String returnString = null;
		final HttpClient httpclient = Caller.getNewHttpClient();
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("User-Agent", "CDMA+WLAN");

		try {
			HttpResponse httpResponse = httpclient.execute(httpGet);
			returnString = EntityUtils.toString(httpResponse.getEntity());

			log("portal function logout return string: " + returnString);

			// 200返回格式：
			// <LogoutURLResponse><ResponseCode>150</ResponseCode><ReplyMessage>LogoutSuccess</ReplyMessage>...

			Pattern pattern = Pattern
					.compile("(.*)(<ResponseCode>)(.*)(</ResponseCode>)(.*)");
			Matcher m_responseCode = pattern.matcher(returnString);
			if (m_responseCode.find()) {
				MatchResult codeMatch = m_responseCode.toMatchResult();
				String returnCode = codeMatch.group(3);
				// Only 150 counts as logged out; any other code, or no ResponseCode at all, gives
				// false.
				if ("150".equals(returnCode)) {
					// 登出成功。
					return true;
				} else {
					return false;
				}
			}

			return false;
		} catch (IOException e) {
			return false;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Keeps the URL in memory only, so unlike setLogoutUrl nothing is saved and the value is lost
	 * with the process.
	 */
	void setLoginUrl(Context context, String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * 设置登出url。并保存在应用程序中。
	 * 
	 * @param context
	 * @param logoutUrl
	 */
	void setLogoutUrl(Context context, String logoutUrl) {
		this.logoutUrl = logoutUrl;
		Utils.save(context, "com.dallario.wifi.portal_logout_url", logoutUrl);
	}
}
