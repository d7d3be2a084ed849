/*
 * Logs a device into a carrier Wi-Fi portal using a form POST and a JSON reply, sent through
 * UnicomHttp. login fetches a plain HTTP page and treats a fixed news host in the reply as already
 * online. Otherwise it takes the META refresh URL to set the portal host (and mHttp.basename when
 * the URL carries a '#' part) and posts the encoded credentials to host + "/login.do". Success is
 * isLogin "true" in the JSON reply, or else a reachable network, and logoutUrl is then derived
 * from the host. Each step reads the response that the previous request stored in mHttp.
 */
package com.evtatix.net;

import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.UnicomServiceDate;
import com.evtatix.tools.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 联通 Portal 认证
 */
public class AuthenPortalUnicom {
	String tag = "AuthenPortalUnicom";
	
	public UnicomHttp mHttp = null;
	
	/**
	 * Only tested for being positive before each request; nothing here changes it.
	 */
	private int retryTime = 3;
	
	/**
	 * Defaults only; login replaces both with paths on the host that checkEquiv found.
	 */
	public String loginUrl = "http://202.106.46.37/login.do";
	public String logoutUrl = "http://202.106.46.37/logout.do";
	Map<String ,String > resultMap = new HashMap<String ,String >();
	
	public NetWorkConnect netWorkConnect = null;

	public AuthenPortalUnicom(){
		mHttp = new UnicomHttp();
		netWorkConnect = new NetWorkConnect();
	}
	
	/**
	 * 解析页面中的META跳转地址，设置认证主机及basename，始终返回true
	 * 
	 * @param html
	 */
	private boolean checkEquiv( String html) {
		// Always returns true; a parse error is only logged and the earlier host and basename are
		// kept.
		int port;
		try {
			if (html.toUpperCase().indexOf("HTTP-EQUIV") > 0) {
				String guidUrl = parserEquiv(html);
				if (guidUrl != null) {
					if(guidUrl.indexOf("#")>0){
						URI uri = new URI(guidUrl);
						port = uri.getPort();
			        	String hostUrl = uri.getScheme() + "://" + uri.getHost() + ":" + ((port == -1) ? uri.toURL().getDefaultPort() : port);
						mHttp.setHost(hostUrl);
						mHttp.basename = guidUrl.substring(guidUrl.indexOf("#")+1, guidUrl.indexOf("=", guidUrl.indexOf("#")));
						
					}else{
						URI uri = new URI(guidUrl);
						port = uri.getPort();
			        	String hostUrl = uri.getScheme() + "://" + uri.getHost() + ":" + ((port == -1) ? uri.toURL().getDefaultPort() : port);
			        	Log.e(tag, "no # guidUrl====>"+guidUrl);
						mHttp.setHost(hostUrl);
						mHttp.basename = null;
					}
						
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "checkEquiv "+e.toString());
		}
		return true;
	}

	/**
	 * 判断在请求认证服务器之前是否已经登录过了
	 * 
	 * @param baseUrl
	 * @param html
	 */
	private boolean checkIsLoginned(String baseUrl, String html) {
		boolean loggedIn = false;
		// Matched without a scheme, so http and https links both count.
		if (html.indexOf("news.baidu.com") >= 0) {
			loggedIn = true;
			Log.i(tag, "Already loginned!~");
		}
		return loggedIn;

	}
	/**
	 * 正则表达式提取页面脚本中 url 与 paramter 的值，拼接为注销地址
	 * 
	 * @param html
	 */
	private boolean matchHtml(String html) {
		Log.i(tag, "matchHtml====>");
		boolean urlBool = false;
		boolean paramterBool = false;
		String urlTmp = "";
		String paramterTmp = "";
		try {
			// Lookbehind needs exactly one whitespace character on each side of '=' after url; the
			// first quoted value starting with http is taken.
			Pattern urlPattern = Pattern.compile("(?<=url\\s=\\s\")http[^\"]+(?=\")");
			Matcher urlMatcher = urlPattern.matcher(html);
			urlBool = urlMatcher.find();// 只执行一次
			if (urlBool) {
				urlTmp = urlMatcher.group();
				Log.e("===>", urlTmp);
			}

			// The quoted paramter value must start with "username".
			Pattern paramPattern = Pattern
					.compile("(?<=paramter\\s=\\s\")username[^\"]*?(?=\")");
			
			Matcher paramMatcher = paramPattern.matcher(html);
			paramterBool = paramMatcher.find();
			if (paramterBool) {
				paramterTmp = paramMatcher.group();
				Log.e("", paramterTmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		logoutUrl = urlTmp+paramterTmp;
		Log.i(tag, "matchHtml==>"+logoutUrl);
		return (urlBool&&paramterBool);
	}
	/**
	 * 解析服务器返回脚本中的认证服务器请求页面的URL
	 * 
	 * @param html
	 */
	private String parserEquiv(String html) {
		Elements links = Jsoup.parse(html).select("META"); // 获取html文档中的META节点

		for (int i = 0, len = links.size(); i < len; i++) {
			Element link = links.get(i);
			String equivUrl = link.attr("http-equiv");
			if (equivUrl.equalsIgnoreCase("refresh")) {

				String guidUrl = link.attr("content");
				int pos = guidUrl.toUpperCase().indexOf("URL=");
				if (pos == -1)
					continue;
				guidUrl = guidUrl.substring(pos + "URL=".length());

				return guidUrl;
			}
		}
		return null;

	}
		
	private boolean requestAuth( String username, String password) {
		// Hand-built urlencoded body; only the user name and password are encoded, and the other
		// fields are fixed.
		StringBuffer sb = new StringBuffer();
		sb.append("localArea=bj").append("&username="+encodeParam(username))
				.append("&userOpenAddress=bj").
				append("&password="+encodeParam(password)).append("&sap=null");

		// Posted with the plain-HTTP flag to the host that checkEquiv stored.
		loginUrl = mHttp.getHost()+"/login.do";
		return ((0 < retryTime) && mHttp.sendDataPost( false, loginUrl, sb.toString()));
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into the text "null" before encoding; if the charset is
			// refused, the raw value is returned.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private boolean requestGuidePage(String url) {
		return ((0 < retryTime) && mHttp.sendDataGet(false, url));
	}
	private boolean requestLogout(String url) {
		
		// The scheme test checks only the prefix "https".
		return ((0 < retryTime) && mHttp.sendDataGet(url.startsWith("https"), url));
	}
	
	/**
	 * 认证流程
	 * 
	 * @param username
	 * @param password
	 */
	public int login(String username, String password) {

		// Result codes: 1 logged in, 2 already online, -2 login POST failed, -3 guide page fetch
		// failed, -1 when the reply is not a login and the network is unreachable. There is no
		// catch here, so runtime exceptions reach the caller.
		int result = -1;

		// 1.请求前认证页面
		if (requestGuidePage( "http://www.baidu.com")) {
			// 2.是否已经登录过
			if (checkIsLoginned(mHttp.getHost(), mHttp.getResponse())) {
				result = 2;
				Log.i(tag, "Already loginned!~");
			} else {
				
				// 3.检测是否正确的认证页面
				if(!checkEquiv(mHttp.getResponse())){
					Log.i(tag, "checkEquiv error");
					Log.i(tag, "*****************************\n"
							+  mHttp.getResponse()
							+ "\n*****************************");
					
				}else{
					// 4.登录认证
					if (requestAuth( username, password)) {
						// 6.解析认证结果

						logoutUrl = mHttp.getHost()+"/logout.do";
				
						if(parseLoginResponse(mHttp.getResponse())){
							result = 1;
						}else{
							Log.i(tag, "fail to parseLoginResponse");
							Log.i(tag, "*****************************\n"
									+ mHttp.getResponse()
									+ "\n*****************************");
							// Overwrites the logoutUrl set above with one taken from the page,
							// even when nothing matches (then "" or a partial URL).
							matchHtml(mHttp.getResponse());
							if(netWorkConnect.isNetWorkConn()){
								Log.i(tag, "fail to parseLoginResponse netConn ok");
								result = 1;
							}
						}
					} else {
						result = -2;
						Log.i(tag, "Fail to request Portal authentication!");
						Log.i(tag, "*****************************\n"
								+ mHttp.getResponse()
								+ "\n*****************************");
					}
				}
			}
		} else {
			result = -3;
			Log.i(tag, "Fail to get Guide Page html!");
			Log.i(tag, "*****************************\n"
					+ mHttp.getResponse()
					+ "\n*****************************");
		}
		return result;
	}
	
	public boolean logout(String logoutUrl){
		boolean loggedOut = false;
		Log.i(tag, "logout===>"+logoutUrl);
		if (requestLogout( logoutUrl)) {
			// True whenever the GET completes; the reply body is not examined.
			loggedOut = true;
		} else {
			Log.i(tag, "Fail to logout request!");
			Log.i(tag, "*****************************\n"
					+ mHttp.getResponse()
					+ "\n*****************************");
			loggedOut = false;

		}
		
		return loggedOut;
	}
	
	/**
	 * 解析登录返回的JSON，isLogin 为 "true" 时表示登录成功
	 * @param intput
	 */
	public boolean parseLoginResponse(String intput) {
		// isLogin must equal "true" exactly; a null object or a null isLogin gives false.
		resultMap.clear();
		UnicomServiceDate unicomServiceDate = WifiinJsonUtils.JsonToObj(intput, UnicomServiceDate.class);
		if(unicomServiceDate != null){
			if(unicomServiceDate.getIsLogin() != null){
				return ("true".equals(unicomServiceDate.getIsLogin()));
			}else
				return false;
		}else
			return false;
		
	}

	
}
