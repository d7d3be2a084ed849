/*
 * Logs a device into a carrier Wi-Fi portal, and out again, by following the portal's XML redirect
 * protocol over CectHttp. login fetches a plain HTTP page and treats a fixed news URL in the reply
 * as already online. Otherwise it follows the page's META refresh, cuts the XML out of its HTML
 * comment wrapper, reads LoginURL from that guide XML and posts the credentials there. The reply
 * XML fills loginMap, and ResponseCode "50" or a reachable network counts as success; logout sends
 * a GET and expects code "150". Each step parses the single response string that the previous
 * request left in mHttp, so the steps only work in this order.
 */
package com.evtatix.net;

import com.evtatix.tools.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 电信 Portal 认证
 */
public class AuthenPortalCect {
	String tag = "AuthenPortalCect";
	
	/**
	 * Shared HTTP helper; each request overwrites its stored response, which the parsing steps
	 * then read back and sometimes rewrite with setResponse.
	 */
	public CectHttp mHttp =null;

	/**
	 * Only tested for being positive before each request; it is private and nothing here changes
	 * it, so with 3 the requests are always sent.
	 */
	private int retryTime = 3;
	/**
	 * loginUrl is filled from guidMap in requestAuth; logoutUrl is filled from loginMap after a
	 * login reply with code 50.
	 */
	public String loginUrl = "";
	public String logoutUrl = "";
	/**
	 * Tag-to-text pairs read from the guide XML (guidMap), the authentication reply (loginMap) and
	 * the logoff reply (logoffMap); each map is cleared at the start of its own parser.
	 */
	Map<String ,String > guidMap = new HashMap<String ,String >();
	Map<String ,String > loginMap = new HashMap<String ,String >();
	Map<String ,String > logoffMap = new HashMap<String ,String >();
	
	public NetWorkConnect netWorkConnect = null;
	
	/**
	 * Last ResponseCode text seen by parserLoginXML, held until getResponseCode reads and clears
	 * it.
	 */
	private String responseCode = "";
	
	
	public AuthenPortalCect(){
		mHttp = new CectHttp();
		netWorkConnect = new NetWorkConnect();
		
	}
	/**
	 * 解析页面中的META跳转地址并请求该地址，出现异常时返回false
	 * 
	 * @param html
	 */
	private boolean checkEquiv(String html) {
		// Becomes false only when an exception is thrown; a page with no META marker or no refresh
		// URL still counts as success and sends nothing.
		boolean succeeded = true;

		try {
			// The test is case-insensitive, but a marker at index 0 is not counted because the
			// check is > 0 rather than >= 0.
			if (html.toUpperCase().indexOf("HTTP-EQUIV") > 0) {
				String guidUrl = parserEquiv(html);
				if (guidUrl != null) {
					// The URL's scheme picks the flag for CectHttp; the GET replaces mHttp's
					// stored response with the target page, which login parses next.
					if(guidUrl.startsWith("https://"))
						mHttp.sendDataGetC(true,guidUrl);
					else
						mHttp.sendDataGetC(false,guidUrl);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "checkEquiv"+e.toString());
			succeeded = false;
		}
		return succeeded;
	}

	/**
	 * 判断在请求认证服务器之前是否已经登录过了
	 * 
	 * @param baseUrl
	 * @param html
	 */
	private boolean checkIsLoginned(String baseUrl, String html) {
		boolean loggedIn = false;
		// Only the HTML is examined and baseUrl is not read; finding the fixed news URL anywhere
		// in the page counts as already online.
		if (html.indexOf("http://news.baidu.com") >= 0) {
			loggedIn = true;
			Log.i(tag, "Already loginned!~");
		}
		return loggedIn;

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
				// Everything after URL= is kept as is, including any quotes or query text.
				guidUrl = guidUrl.substring(pos + "URL=".length());

				return guidUrl;
			}
		}
		return null;

	}
	
	/**
	 * 处理电信上海认证服务器返回信息，取出注释标记内的数据
	 * @param responseStr
	 */
	private String processRedirectData(String responseStr){
		if(responseStr != null){
			// Returns the text between the first "<!--" and the first "-->", e.g.
			// "<html><!--<X/>-->" gives "<X/>"; if either marker is missing, or the opener sits at
			// index 0, the input comes back unchanged, and null stays null.
			int startPos = responseStr.indexOf("<!--");
			int endPos = responseStr.indexOf("-->");
			if(startPos > 0 && endPos > 0){
				responseStr = responseStr.substring(startPos+"<!--".length(),endPos);
				Log.i(tag, "process shanghai");
			}
			return responseStr;
		}else
			return responseStr;
	}
		

	private boolean requestAuth(String username, String password) {
		// The form's user name gets a fixed realm suffix; the other fields are constants apart
		// from the password.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("UserName", username+"@wlan.sh.chntel.com"));
		formparams.add(new BasicNameValuePair("Password", password));
		formparams.add(new BasicNameValuePair("OriginatingServer", "http://www.baidu.com"));
		formparams.add(new BasicNameValuePair("button", "login"));
		formparams.add(new BasicNameValuePair("FNAME", "0"));
		// If the guide XML had no LoginURL this is null and startsWith throws, which login's catch
		// turns into -1; otherwise HTTPS is chosen from the URL's scheme and on success mHttp
		// holds the reply body.
		loginUrl = guidMap.get("LoginURL");
		return (0 < retryTime ) ? 
				mHttp.sendDataPostC(loginUrl.startsWith("https://"), loginUrl, formparams) : false;
	}

	private boolean requestGuidePage(String url) {
		// The guide page is always requested with the plain-HTTP flag.
		return ((0 < retryTime) && mHttp.sendDataGetC(false, url));
	}
	private boolean requestLogout(String url) {
		
		// The scheme test checks only the prefix "https", without "://".
		return ( (0 < retryTime) && mHttp.sendDataGetC(url.startsWith("https"), url));
	}
	
	/**
	 * Read-once: returns the stored code and clears it, so a second call gives "" until
	 * parserLoginXML runs again.
	 */
	public String getResponseCode(){
		String responseCodeTmp = responseCode;
		responseCode = "";
		return responseCodeTmp;
	}
	/**
	 * 认证流程
	 * 
	 * @param username
	 * @param password
	 */
	public int login( String username, String password) {

		// Result codes: 1 logged in (reply code 50, or the reply failed to parse but the network
		// is reachable), 2 already online, -2 login POST failed, -3 guide page fetch failed; -1
		// covers the rest, including checkEquiv or guide-parse failure, login reply parse failure
		// with no network, and any exception.
		int result = -1;
		
		// 1.请求前认证页面
		try {
			if (requestGuidePage( "http://www.baidu.com")) {

				// 2.是否已经登录过
				if (checkIsLoginned(mHttp.getHost(), mHttp.getResponse())) {
					result = 2;
					Log.i(tag, "Already loginned!~");
				} else {
					// 3.检测是否正确的认证页面
					if (checkEquiv(mHttp.getResponse())) {
						// Strips the comment wrapper so that only the embedded XML goes to the
						// pull parser.
						mHttp.setResponse(processRedirectData(mHttp.getResponse()));
						// 4.解析登录URL
						ByteArrayInputStream guidesIn = new ByteArrayInputStream(mHttp.getResponse().getBytes());
						String encoding = "UTF-8";
						// parserGuideXML returns true even when no known tag was found, so
						// requestAuth is what fails if LoginURL is absent.
						if (parserGuideXML(guidesIn, encoding)) {
							// 5.登录认证
							if (requestAuth( username, password)) {
								// 6.解析认证结果
								mHttp.setResponse(processRedirectData(mHttp.getResponse()));
								ByteArrayInputStream loginsIn = new ByteArrayInputStream( mHttp.getResponse().getBytes());
								if (parserLoginXML(loginsIn, encoding)) {
									result = 1;
									// 7.登陆状态维护
									logoutUrl = loginMap.get("LogoffURL");
								}else{
									Log.i(tag, "parserLoginXML error");
									Log.i(tag, "*****************************\n"
											+ mHttp.getResponse()
											+ "\n*****************************");
									
									// A reply that fails to parse still counts as logged in when
									// NetWorkConnect reports the network reachable; logoutUrl is
									// left unchanged in that case.
									if(netWorkConnect.isNetWorkConn()){
										Log.i(tag, "parserLoginXML error WorkConn ok");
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
						} else {
							Log.i(tag, "parserGuideXML error");
							Log.i(tag, "*****************************\n"
									+ mHttp.getResponse()
									+ "\n*****************************");
						}
					} else {
						Log.i(tag, "checkEquiv error");
						Log.i(tag, "*****************************\n"
								+  mHttp.getResponse()
								+ "\n*****************************");
					}
				}
			} else {
				result = -3;
				Log.i(tag, "Fail to get Guide Page html!");
				Log.i(tag, "*****************************\n"
						+  mHttp.getResponse()
						+ "\n*****************************");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "catch "+e.toString());
			result = -1;
		}

		return result;
	}
	
	public boolean logout(String logoutUrl){
		boolean loggedOut = false;
		// The parameter hides the field of the same name; the result is true only if the GET
		// succeeds and the reply XML carries ResponseCode 150.
		if (requestLogout( logoutUrl)) {
			mHttp.setResponse(processRedirectData(mHttp.getResponse()));
			ByteArrayInputStream logoffIn = new ByteArrayInputStream( mHttp.getResponse().getBytes());
			loggedOut = parserLogoffXML(logoffIn, "UTF-8");
		} else {
			Log.i(tag, "Fail to logout request!");
			Log.i(tag, "*****************************\n"
					+  mHttp.getResponse()
					+ "\n*****************************");
		}
		
		return loggedOut;
	}
	
	/**
	 * 解析引导页返回的XML数据
	 * @param intput
	 * @param encoding
	 */
	public boolean parserGuideXML(InputStream intput,String encoding) {
		boolean parsed = true;
		// Cleared first so that values from an earlier login do not carry over.
		guidMap.clear();
		try {
			// Returns false only when parsing throws; the Redirect wrapper and unknown tags are
			// skipped.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); // 获取一个工厂类
			XmlPullParser parser = factory.newPullParser(); // 获取一个解析器
			parser.setInput(intput, encoding);

			int event = parser.getEventType(); // 读取第一个事件

			while (event != XmlPullParser.END_DOCUMENT) { // 开始进行解析
				// getName is null for text events, and the constant-first equals checks below cope
				// with that.
				String tag = parser.getName();

				switch (event) {
				case XmlPullParser.START_TAG: // 当event表示开始标记时
					if (!"Redirect".equals(tag)) {
						if ("AbortLoginURL".equals(tag)) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, so the next() at the loop end moves past the element.
							guidMap.put("AbortLoginURL",
									parser.nextText());
						} else if ("AccessLocation".equals(tag)) {
							guidMap.put("AccessLocation",
									parser.nextText());
						} else if ("AccessProcedure".equals(tag)) {
							guidMap.put("AccessProcedure",
									parser.nextText());
						} else if ("LocationName".equals(tag)) {
							guidMap.put("LocationName", parser.nextText());
						} else if ("LoginURL".equals(tag)) {
							guidMap.put("LoginURL", parser.nextText());
						} else if ("MessageType".equals(tag)) {
							guidMap.put("MessageType", parser.nextText());
						} else if ("ResponseCode".equals(tag)) {
							guidMap.put("ResponseCode", parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Redirect".equals(tag)) {
	
					}
					break;
				default:
					break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			for (StackTraceElement stackTraceElement : e.getStackTrace()) {  
				 Log.e(tag, stackTraceElement.toString()); 
            }	 
			return false;
		}
		Log.e(tag, "guid map.size()="+guidMap.size());
		return parsed;
	}

	/**
	 * 解析认证后【AuthenticationReply】节点的返回信息
	 * @param intput
	 * @param encoding
	 */
	public boolean parserLoginXML(InputStream intput,String encoding) {

		// Same pull-parse pattern as parserGuideXML, over the AuthenticationReply element.
		loginMap.clear();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); // 获取一个工厂类
			XmlPullParser parser = factory.newPullParser(); // 获取一个解析器
			parser.setInput(intput, encoding);

			int event = parser.getEventType(); // 读取第一个事件

			while (event != XmlPullParser.END_DOCUMENT) { // 开始进行解析
				String tag = parser.getName();

				switch (event) {
				// 当event表示开始标记时
				case XmlPullParser.START_TAG:
					if (!"AuthenticationReply".equals(tag)) {
						if ("LoginResultsURL".equals(tag)) {
							loginMap.put("LoginResultsURL", parser.nextText());
						} else if ("LogoffURL".equals(tag)) {
							loginMap.put("LogoffURL", parser.nextText());
						} else if ("MessageType".equals(tag)) {
							loginMap.put("MessageType", parser.nextText());
						} else if ("ResponseCode".equals(tag)) {
							// Also kept in the responseCode field for getResponseCode.
							responseCode = parser.nextText();
							loginMap.put("ResponseCode", responseCode);
						} else if ("ReplyMessage".equals(tag)) {
							loginMap.put("ReplyMessage", parser.nextText());
						} else if ("KeepAliveEnable".equals(tag)) {
							loginMap.put("KeepAliveEnable", parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("AuthenticationReply".equals(tag)) {
						
					}
					break;
				default:
					break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}
			// This logs guidMap, the guide values, not the loginMap just filled.
			for(String key:guidMap.keySet()){
				Log.i(tag, "key="+key+" values="+guidMap.get(key));
			}
			//检测50返回码
			return ("50".equals(loginMap.get("ResponseCode")));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			for (StackTraceElement stackTraceElement : e.getStackTrace()) {  
				 Log.e(tag, stackTraceElement.toString()); 
           }  
		}
		return false;

	}
	
	public boolean parserLogoffXML(InputStream intput,String encoding) {

		// Same pattern over LogoffReply; true only when ResponseCode is exactly "150", false on
		// any other code or exception.
		boolean loggedOff  = false;
		logoffMap.clear();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); // 获取一个工厂类
			XmlPullParser parser = factory.newPullParser(); // 获取一个解析器
			parser.setInput(intput, encoding);

			int event = parser.getEventType(); // 读取第一个事件

			while (event != XmlPullParser.END_DOCUMENT) { // 开始进行解析
				String tag = parser.getName();

				switch (event) {
				// 当event表示开始标记时
				case XmlPullParser.START_TAG:
					if (!"LogoffReply".equals(tag)) {
						if ("MessageType".equals(tag)) {
							logoffMap.put("MessageType", parser.nextText());
						} else if ("ResponseCode".equals(tag)) {
							logoffMap.put("ResponseCode", parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("LogoffReply".equals(tag)) {
						
					}
					break;
				default:
					break;
				}
				event = parser.next(); // 进入下一个元素并触发相应事件
			}

			//检测150返回码
			loggedOff = ("150".equals(logoffMap.get("ResponseCode")));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			for (StackTraceElement stackTraceElement : e.getStackTrace()) {  
				 Log.e(tag, stackTraceElement.toString()); 
           }  
		}
		return loggedOff;
	}
}
