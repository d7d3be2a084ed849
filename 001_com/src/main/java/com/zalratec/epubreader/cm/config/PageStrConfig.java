/*
 * Keeps the page-matching strings, regex patterns, URL templates and SMS values used elsewhere in
 * a Properties object. It starts from built-in defaults and lays over them a copy saved in the
 * app's private files. One shared instance comes from getInstences, which records the application
 * context before the constructor calls loadProperty, so the context must be set first. Each
 * getProperty call checks the stored timestamp; once it is over 15 minutes old, a background
 * thread runs downloadConfig, which merges server JSON into the properties, saves them and deletes
 * cached .html files. isContains tests page text against a looked-up value, either as a regex or
 * as one or more plain substrings.
 */
package com.zalratec.epubreader.cm.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zalratec.epubreader.utils.http.ErrorResponseException;
import com.zalratec.epubreader.utils.http.HttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class PageStrConfig {
	
	/**
	 * Each KEY_ constant names both an entry in prop and the field read from the downloaded JSON.
	 * downloadConfig copies only the keys it checks one by one, so a new key needs a default in
	 * initDefaultProperty and its own line there. The JSON value of KEY_CONFIG_VERSION only
	 * decides whether the update is accepted and is never copied into prop.
	 */
	public static final String KEY_CONFIG_VERSION = "confingVersion";
	public static final String KEY_NEED_LOGIN = "needLogin";
	public static final String KEY_CM = "cm";
	public static final String KEY_CONTINUE_READ = "continueRead";
	public static final String KEY_CHAPTER_CONTENT = "chapterContent";
	public static final String KEY_NEED_PAY = "needPay";
	public static final String KEY_UNSUPPORT = "unSupport";
	public static final String KEY_USER_LOCK = "userLock";
	public static final String KEY_PASSWORD_ERR = "passwordErr";
	public static final String KEY_LOGIN_BUTTON = "loginButton";
	public static final String KEY_LOGIN_BUTTON_VALUE = "loginButtonValue";
	public static final String KEY_LOGIN_UNAME = "loginUname";
	public static final String KEY_LOGIN_PASSWD = "loginPasswd";
	public static final String KEY_LOGIN_REMEMBERUNAME = "loginRemeberUname";
	public static final String KEY_LOGIN_REMEMBERUNAME_VALUE = "loginRemeberUnameValue";
	public static final String KEY_CONTINUE_URL = "continueUrl";
	public static final String KEY_SINGLE_CHAPTER_PAY_URL = "singleChapterPayUrl";
	public static final String KEY_SINGLE_BOOK_PAY_URL = "singleBookPayUrl";
	public static final String KEY_MONTH_PAY_URL = "monthPayUrl";
	public static final String KEY_MONTH_CONFIRMPAY_URL = "monthConfirmPayUrl";
	public static final String KEY_CHAPTER_ID = "chapterId";
	public static final String KEY_PACKGE_ID = "packgeId";
	public static final String KEY_BOOK_ID = "bookId";
	public static final String KEY_MONTH_PAYED = "monthPayed";
	public static final String KEY_MONTH_PAY_OK = "monthPayOK";
	public static final String KEY_SINGLE_PAY_OK = "singlePayOK";
	public static final String KEY_LOGIN_PAGE_URL = "loginPageUrl";
	public static final String KEY_MYPACKGE_PAGE_URL = "mypackgePageUrl";
	public static final String KEY_MYPACKGE_BUYLIST = "mypackgeBuyList";
	public static final String KEY_CMPARSE_START_MARK = "cmParseStartMark";
	public static final String KEY_CMPARSE_END_MARK = "cmParseEndMark";
	public static final String KEY_CMREAD_HOST = "cmReadHost";
	public static final String KEY_CMREAD_SHOST = "cmReadSHost";
	public static final String KEY_CMREAD_LOGINBYHTTPS = "cmLoginByHttps";
	public static final String KEY_CMREAD_VIEWBOOK_URL = "cmViewBookUrl";
	public static final String KEY_CMREAD_CHAPTERLIST_URL = "cmChapterListUrl";
	public static final String KEY_SMS_RESET_PASSWORD = "smsRsetPassword";
	public static final String KEY_SMS_UNLOCK_USER = "smsUnlockUser";
	public static final String KEY_SETCHAPTER_WORDSCOUNT  = "setChapterWordsCount";
	public static final String KEY_CHAPTER_CONTENT_URL = "chapterContentUrl";
	public static final String KEY_NAVLIST_PATSTR = "navListPatStr";
	public static final String KEY_NAVLIST_FREETAG  = "navListFreeTag";
	public static final String KEY_CATEGORY_AREA = "categoryArea";
	public static final String KEY_IS_CHAPTER = "isChapter";
	public static final String KEY_CHAPTER_PRICE  = "chapterPrice";
	public static final String KEY_SINGLE_PRICE  = "singlePrice";
	public static final String KEY_CMREAD_CHAPTERLIST_JSON_URL  = "cmChapterListJsonUrl";
	public static final String KEY_CMREAD_PAGE_SIZE = "cmPageSize";
	public static final String KEY_LOGIN_INDEX_URL = "smsLoginUrl";
	public static final String KEY_SMS_LOGIN_CONTENT = "smsLoginContent";
	public static final String KEY_SMS_LOGIN_GET_URL_REG = "smsLoginGetUrlReg";
	public static final String KEY_SMS_LOGIN_GET_RANDOM_CODE = "smsLoginGetRandomCode";
	public static final String KEY_SMS_LOGION_PORT_CMCC = "smsLoginPortCmcc";
	public static final String KEY_CZZT = "czzt";
	public static final String KEY_CZZT_HOST = "czztHost";
	public static final String KEY_CZZT_CONTENT = "czztContent";
	
	
	/**
	 * Created lazily by getInstences on first use and then returned to every caller.
	 */
	private static PageStrConfig instences;
	/**
	 * Current configuration, rebuilt from scratch by loadProperty and then changed in place by
	 * downloadConfig and by the timestamp write in getProperty.
	 */
	private Properties prop;
	/**
	 * Application context from the first getInstences call, used for private file and
	 * shared-preference access; it must be non-null before the constructor runs.
	 */
	private static Context ctx;
	/**
	 * Endpoint that downloadConfig requests the configuration JSON from.
	 */
	private final static String URL = "http://config-server.example/cmreadconfig.5.php";
	/**
	 * Name of the file in the app's private files directory that storeProperty writes and
	 * loadRemoteProperty reads, in Properties text format.
	 */
	private static final String FILE_NAME = "reader_page_string_config.properties";
	/**
	 * Root of the external-storage tree that clearOldBookCache scans each time a downloaded config
	 * is accepted.
	 */
	private static final String CMBOOK_CACHE_PATH = Environment.getExternalStorageDirectory()
			+ "/qvod/reader/CMdownloads";
	/**
	 * Milliseconds since the epoch of the last refresh or refresh attempt, compared against the
	 * current time by getProperty. Because it lives in prop, it is saved to the file and read
	 * back, so a saved file with an old value triggers a refresh on the first lookup.
	 */
	private static final String KEY_TIMESTAMP = "key_timestamp";
	/**
	 * Lets only one background refresh started from getProperty run at a time: compareAndSet
	 * claims the flag and the worker's finally block releases it. The download started by
	 * loadProperty does not touch this flag.
	 */
	private final AtomicBoolean downloading = new AtomicBoolean(false);
	/**
	 * Loads configuration at once, which reads ctx, so getInstences must assign ctx before calling
	 * this.
	 */
	private PageStrConfig(){
		this.loadProperty();
	}
	
	/**
	 * Walks the directory recursively and deletes only files whose names end in ".html", at any
	 * depth; directories and other files stay. For example, a/1.html is deleted and a/cover.jpg is
	 * kept. A path that is missing or is not a directory does nothing.
	 */
	private void clearOldBookCache(String filePath){
		File file_CMBook = new File(filePath);
		if (file_CMBook.exists() && file_CMBook.isDirectory()){
			String[] files = file_CMBook.list();
			for (String file : files){
				// list() returns bare names, so each one is joined to filePath to get a File that
				// can be tested and deleted.
				File tmpfile = new File(filePath+File.separator + file);
				if (tmpfile.isDirectory()){
					clearOldBookCache(filePath+File.separator + file);
				}else{
					if (file.endsWith(".html")){
						tmpfile.delete();
					}
				}
			}
		}
	}
	
	/**
	 * The first call stores the application context rather than the passed one, so no short-lived
	 * context is kept; contexts passed on later calls are ignored. The first call needs a non-null
	 * context.
	 */
	public static PageStrConfig getInstences(Context context){
		if (ctx == null)
			ctx = context.getApplicationContext();
		if (instences == null)
			instences = new PageStrConfig();
		return instences;
	}
	
	
	/**
	 * Built-in values that stay in effect until a saved file or a download replaces them. Tokens
	 * such as $bid, $cid, $nid, $page and $pageSize are stored as written, and this class never
	 * substitutes them. Plain-text entries may hold several alternatives separated by "$s$", which
	 * isContains splits.
	 */
	private void initDefaultProperty(){
		prop.setProperty(KEY_CONFIG_VERSION, "1");
		prop.setProperty(KEY_NEED_LOGIN, "name=\"uname\"");
		prop.setProperty(KEY_CM, "CM_CHANNEL_ID");
		prop.setProperty(KEY_CONTINUE_READ, "\">继续阅读");
		prop.setProperty(KEY_CHAPTER_CONTENT, "【微信关注");
		prop.setProperty(KEY_NEED_PAY, "/r/u/purchase.jsp");
		prop.setProperty(KEY_UNSUPPORT, "正在审核中");
		prop.setProperty(KEY_USER_LOCK, "已被锁定");
		prop.setProperty(KEY_PASSWORD_ERR, "密码有误");
		prop.setProperty(KEY_CONTINUE_URL, "阅读<a href=\"([^\"]*)\">继续");
		prop.setProperty(KEY_SINGLE_CHAPTER_PAY_URL, "<a href=\"(/r/u/purchase[^\"]+)\" *>");
		prop.setProperty(KEY_SINGLE_BOOK_PAY_URL, "(/r/u/purchase.jsp[^\"]+)\">");
		prop.setProperty(KEY_MONTH_PAY_URL, "/r/a/lj?s=%2Fp%2FbuyMonthC.jsp&nid=$nid&cm=CM_CHANNEL_ID");
		prop.setProperty(KEY_MONTH_CONFIRMPAY_URL, "<a href=\"(/r/u/subscribe[^\"]+)\">确认订购</a>");
		// Groups for a link such as <a href="/r/12/34.htm?x">Ch</a><i are: 1 "/r/12/34.htm?x", 2
		// "12", 3 "34", 4 "Ch", 5 "i". At least one character must follow ".htm" before the
		// closing quote.
		prop.setProperty(KEY_NAVLIST_PATSTR, "<a href=\"(/r/(\\d+)/(\\d+)\\.htm[^\"]+)\">([^<]+)</a><(i*)");
		prop.setProperty(KEY_NAVLIST_FREETAG, "免费");
		prop.setProperty(KEY_CHAPTER_ID, "&cid=(\\d+)");
		prop.setProperty(KEY_PACKGE_ID, "nid=(\\d+)&");
		prop.setProperty(KEY_BOOK_ID, "bid=(\\d+)");
		prop.setProperty(KEY_MONTH_PAYED, "您已经订购");
		prop.setProperty(KEY_MONTH_PAY_OK, "成功");
		prop.setProperty(KEY_SINGLE_PAY_OK, "【微信关注");
		prop.setProperty(KEY_LOGIN_BUTTON, "login");
		prop.setProperty(KEY_LOGIN_BUTTON_VALUE, "登录");
		prop.setProperty(KEY_LOGIN_UNAME, "uname");
		prop.setProperty(KEY_LOGIN_PASSWD, "passwd");
		prop.setProperty(KEY_LOGIN_REMEMBERUNAME, "rememberUname");
		prop.setProperty(KEY_LOGIN_REMEMBERUNAME_VALUE, "on");
		prop.setProperty(KEY_LOGIN_PAGE_URL, "/sso/oauth2/login?cm=CM_CHANNEL_ID&e_l=2&f=44012&pg=");
		prop.setProperty(KEY_MYPACKGE_PAGE_URL, "/r/p/baoyue.jsp?vt=1&cm=CM_CHANNEL_ID");
		prop.setProperty(KEY_MYPACKGE_BUYLIST, "<a href=\"/r/l/n.jsp[^\"]*nid=(\\d+)[^\"]*\" >");
		prop.setProperty(KEY_CMPARSE_START_MARK, "<b>");
		prop.setProperty(KEY_CMPARSE_END_MARK, "【微信关注");
		prop.setProperty(KEY_CMREAD_HOST, "http://wap.cmread.com");
		prop.setProperty(KEY_CMREAD_SHOST, "https://wap.cmread.com");
		prop.setProperty(KEY_CMREAD_LOGINBYHTTPS, "1");
		prop.setProperty(KEY_CMREAD_VIEWBOOK_URL, "/r/$bid/index.htm");
		prop.setProperty(KEY_CMREAD_CHAPTERLIST_URL, "/r/l/v.jsp?c_tab=2&vt=1&bid=$bid");
		prop.setProperty(KEY_SMS_RESET_PASSWORD, "106580808");
		prop.setProperty(KEY_SMS_UNLOCK_USER, "10658080");
		prop.setProperty(KEY_SETCHAPTER_WORDSCOUNT, "/r/l/setWordCnt.jsp?cm=CM_CHANNEL_ID&t=0&purl=");
		prop.setProperty(KEY_CHAPTER_CONTENT_URL, "/r/$bid/$cid.htm?vt=1");
		prop.setProperty(KEY_CATEGORY_AREA, "倒序显示([\\s\\S]+)搜<input");
		prop.setProperty(KEY_IS_CHAPTER, "每章价格");
		prop.setProperty(KEY_CHAPTER_PRICE, "每章[^\\d]*([\\d\\.]+)元");
		prop.setProperty(KEY_SINGLE_PRICE, "原价：*([\\d\\.]+)元");
		prop.setProperty(KEY_CMREAD_CHAPTERLIST_JSON_URL, "/r/p/catalogdata.jsp?cm=CM_CHANNEL_ID&bid=$bid&orderType=asc&page=$page&pageSize=$pageSize&vt=9");
		// Kept as a string like every other entry; callers must parse it themselves.
		prop.setProperty(KEY_CMREAD_PAGE_SIZE, "20");
		prop.setProperty(KEY_LOGIN_INDEX_URL, "http://wap.cmread.com/sso/auth?e_p=1&response_type=token&e_l=2&redirect_uri=http%3A%2F%2Fwap.cmread.com%2Fr%2Ff%2Fslr&layout=2&state=succurl%253D%252Fr%252Fp%252Findex.jsp%253Flayout%253D2%2526vt%253D2%2526f%253D3862%2526pg%253D11%26faildurl%253D%252Fr%252Fp%252Findex.jsp%253Flayout%253D2%2526vt%253D2%2526f%253D3862%2526pg%253D11&fr=113&client_id=cmread-wap&e_f=0&e_c=0000&e_s=0&vt=2");
		prop.setProperty(KEY_SMS_LOGIN_CONTENT, "[本短信免费，仅用于短信快速登录功能-手机阅读]");
		prop.setProperty(KEY_SMS_LOGIN_GET_URL_REG, "106584211\\|\" onclick=\"go\\('([^']+)'");
		prop.setProperty(KEY_SMS_LOGIN_GET_RANDOM_CODE, "rm=([^&]+)&amp");
		prop.setProperty(KEY_SMS_LOGION_PORT_CMCC, "106584211");
		prop.setProperty(KEY_CZZT, "sms:10658080?body=czzt");
		prop.setProperty(KEY_CZZT_HOST, "10658080");
		prop.setProperty(KEY_CZZT_CONTENT, "czzt");
		// Set to now, so a fresh instance using only defaults is not seen as stale for 15 minutes.
		prop.setProperty(KEY_TIMESTAMP, System.currentTimeMillis()+"");
	}
	
	/**
	 * Properties.load overwrites only the keys present in the file and leaves the others at their
	 * defaults, so keys added to the defaults later still have values. Returns true after a
	 * successful load. On any exception it prints the trace and returns false, keeping whatever
	 * was read before the failure.
	 */
	private boolean loadRemoteProperty() {
		FileInputStream in = null;
		try {
			in = ctx.openFileInput(FILE_NAME);
			prop.load(in);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes all of prop, timestamp included, replacing any earlier file. The package name goes in
	 * as the header comment. Returns whether the write finished without an IOException.
	 */
	private boolean storeProperty() {
		boolean stored = false;
		FileOutputStream out = null;
		try {
			out = ctx.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			prop.store(out, ctx.getPackageName());
			stored = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return stored;
	}
	
	/**
	 * Sends a conditional GET with If-Modified-Since taken from shared preferences. Only a 200
	 * response is processed; a 304 or any other status leaves prop and the file as they are. Every
	 * exception is caught and printed, so a failed download leaves the current values in place.
	 */
	public void downloadConfig(){
		RequestParcelable param;
		param = new RequestParcelable(URL);
		SharedPreferences prf = ctx.getSharedPreferences("TimeStamp",
				android.content.Context.MODE_PRIVATE);
		// A fixed past date is used until a Last-Modified value has been saved, so the first
		// request asks for any version.
		String timeStamp = prf.getString("cmreadpagestr_time_stamp",
				"Tue, 14 Feb 2000 03:10:08 GMT");
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("If-Modified-Since", timeStamp);
		param.setHeaders(headers);
		HttpConnect httpConnect = HttpConnect.getInstance();
		try {
			httpConnect.connect(param);
			HttpResponse response = httpConnect.getResponse();
			if (response.getStatusLine().getStatusCode() == 200) {
				// The new date is saved before the body is parsed, so a body that later fails to
				// parse still moves the stored date forward.
				Header timeStr = response.getFirstHeader("Last-Modified");
				if (timeStr != null) {
					String newTimeStamp = timeStr.getValue();
					prf.edit()
							.putString("cmreadpagestr_time_stamp",
									newTimeStamp).commit();
				}

				String json = httpConnect.getResponseBody();
				json = json.trim();
				
				//更新页面字符串配置
				JSONObject jsonData = new JSONObject(json);
				// A response is accepted only if it carries a non-null version field. Each other
				// key is copied only when present and non-null, so the server can send a partial
				// set and the missing keys keep their current values; getString turns numeric JSON
				// values into strings.
				if (!jsonData.isNull(KEY_CONFIG_VERSION)){
					if (!jsonData.isNull(KEY_CM))
						prop.setProperty(KEY_CM, jsonData.getString(KEY_CM));
					if (!jsonData.isNull(KEY_NEED_LOGIN))
						prop.setProperty(KEY_NEED_LOGIN, jsonData.getString(KEY_NEED_LOGIN));
					if (!jsonData.isNull(KEY_CONTINUE_READ))
						prop.setProperty(KEY_CONTINUE_READ, jsonData.getString(KEY_CONTINUE_READ));
					if (!jsonData.isNull(KEY_CHAPTER_CONTENT))
						prop.setProperty(KEY_CHAPTER_CONTENT, jsonData.getString(KEY_CHAPTER_CONTENT));
					if (!jsonData.isNull(KEY_NEED_PAY))
						prop.setProperty(KEY_NEED_PAY, jsonData.getString(KEY_NEED_PAY));
					if (!jsonData.isNull(KEY_UNSUPPORT))
						prop.setProperty(KEY_UNSUPPORT, jsonData.getString(KEY_UNSUPPORT));
					if (!jsonData.isNull(KEY_USER_LOCK))
						prop.setProperty(KEY_USER_LOCK, jsonData.getString(KEY_USER_LOCK));
					if (!jsonData.isNull(KEY_PASSWORD_ERR))
						prop.setProperty(KEY_PASSWORD_ERR, jsonData.getString(KEY_PASSWORD_ERR));
					if (!jsonData.isNull(KEY_LOGIN_BUTTON))
						prop.setProperty(KEY_LOGIN_BUTTON, jsonData.getString(KEY_LOGIN_BUTTON));
					if (!jsonData.isNull(KEY_LOGIN_BUTTON_VALUE))
						prop.setProperty(KEY_LOGIN_BUTTON_VALUE, jsonData.getString(KEY_LOGIN_BUTTON_VALUE));
					if (!jsonData.isNull(KEY_LOGIN_UNAME))
						prop.setProperty(KEY_LOGIN_UNAME, jsonData.getString(KEY_LOGIN_UNAME));
					if (!jsonData.isNull(KEY_LOGIN_PASSWD))
						prop.setProperty(KEY_LOGIN_PASSWD, jsonData.getString(KEY_LOGIN_PASSWD));
					if (!jsonData.isNull(KEY_LOGIN_REMEMBERUNAME))
						prop.setProperty(KEY_LOGIN_REMEMBERUNAME, jsonData.getString(KEY_LOGIN_REMEMBERUNAME));
					if (!jsonData.isNull(KEY_LOGIN_REMEMBERUNAME_VALUE))
						prop.setProperty(KEY_LOGIN_REMEMBERUNAME_VALUE, jsonData.getString(KEY_LOGIN_REMEMBERUNAME_VALUE));
					if (!jsonData.isNull(KEY_CONTINUE_URL))
						prop.setProperty(KEY_CONTINUE_URL, jsonData.getString(KEY_CONTINUE_URL));
					if (!jsonData.isNull(KEY_SINGLE_CHAPTER_PAY_URL))
						prop.setProperty(KEY_SINGLE_CHAPTER_PAY_URL, jsonData.getString(KEY_SINGLE_CHAPTER_PAY_URL));
					if (!jsonData.isNull(KEY_SINGLE_BOOK_PAY_URL))
						prop.setProperty(KEY_SINGLE_BOOK_PAY_URL, jsonData.getString(KEY_SINGLE_BOOK_PAY_URL));
					if (!jsonData.isNull(KEY_MONTH_PAY_URL))
						prop.setProperty(KEY_MONTH_PAY_URL, jsonData.getString(KEY_MONTH_PAY_URL));
					if (!jsonData.isNull(KEY_MONTH_CONFIRMPAY_URL))
						prop.setProperty(KEY_MONTH_CONFIRMPAY_URL, jsonData.getString(KEY_MONTH_CONFIRMPAY_URL));
					if (!jsonData.isNull(KEY_CHAPTER_ID))
						prop.setProperty(KEY_CHAPTER_ID, jsonData.getString(KEY_CHAPTER_ID));
					if (!jsonData.isNull(KEY_PACKGE_ID))
						prop.setProperty(KEY_PACKGE_ID, jsonData.getString(KEY_PACKGE_ID));
					if (!jsonData.isNull(KEY_BOOK_ID))
						prop.setProperty(KEY_BOOK_ID, jsonData.getString(KEY_BOOK_ID));
					if (!jsonData.isNull(KEY_MONTH_PAYED))
						prop.setProperty(KEY_MONTH_PAYED, jsonData.getString(KEY_MONTH_PAYED));
					if (!jsonData.isNull(KEY_MONTH_PAY_OK))
						prop.setProperty(KEY_MONTH_PAY_OK, jsonData.getString(KEY_MONTH_PAY_OK));
					if (!jsonData.isNull(KEY_SINGLE_PAY_OK))
						prop.setProperty(KEY_SINGLE_PAY_OK, jsonData.getString(KEY_SINGLE_PAY_OK));
					if (!jsonData.isNull(KEY_LOGIN_PAGE_URL))
						prop.setProperty(KEY_LOGIN_PAGE_URL, jsonData.getString(KEY_LOGIN_PAGE_URL));
					if (!jsonData.isNull(KEY_MYPACKGE_PAGE_URL))
						prop.setProperty(KEY_MYPACKGE_PAGE_URL, jsonData.getString(KEY_MYPACKGE_PAGE_URL));
					if (!jsonData.isNull(KEY_MYPACKGE_BUYLIST))
						prop.setProperty(KEY_MYPACKGE_BUYLIST, jsonData.getString(KEY_MYPACKGE_BUYLIST));
					if (!jsonData.isNull(KEY_CMPARSE_START_MARK))
						prop.setProperty(KEY_CMPARSE_START_MARK, jsonData.getString(KEY_CMPARSE_START_MARK));
					if (!jsonData.isNull(KEY_CMPARSE_END_MARK))
						prop.setProperty(KEY_CMPARSE_END_MARK, jsonData.getString(KEY_CMPARSE_END_MARK));
					if (!jsonData.isNull(KEY_CMREAD_HOST))
						prop.setProperty(KEY_CMREAD_HOST, jsonData.getString(KEY_CMREAD_HOST));
					if (!jsonData.isNull(KEY_CMREAD_SHOST))
						prop.setProperty(KEY_CMREAD_SHOST, jsonData.getString(KEY_CMREAD_SHOST));
					if (!jsonData.isNull(KEY_CMREAD_LOGINBYHTTPS))
						prop.setProperty(KEY_CMREAD_LOGINBYHTTPS, jsonData.getString(KEY_CMREAD_LOGINBYHTTPS));
					if (!jsonData.isNull(KEY_CMREAD_VIEWBOOK_URL))
						prop.setProperty(KEY_CMREAD_VIEWBOOK_URL, jsonData.getString(KEY_CMREAD_VIEWBOOK_URL));
					if (!jsonData.isNull(KEY_CMREAD_CHAPTERLIST_URL))
						prop.setProperty(KEY_CMREAD_CHAPTERLIST_URL, jsonData.getString(KEY_CMREAD_CHAPTERLIST_URL));
					if (!jsonData.isNull(KEY_SMS_RESET_PASSWORD))
						prop.setProperty(KEY_SMS_RESET_PASSWORD, jsonData.getString(KEY_SMS_RESET_PASSWORD));
					if (!jsonData.isNull(KEY_SMS_UNLOCK_USER))
						prop.setProperty(KEY_SMS_UNLOCK_USER, jsonData.getString(KEY_SMS_UNLOCK_USER));
					if (!jsonData.isNull(KEY_CHAPTER_CONTENT_URL))
						prop.setProperty(KEY_CHAPTER_CONTENT_URL, jsonData.getString(KEY_CHAPTER_CONTENT_URL));
					if (!jsonData.isNull(KEY_NAVLIST_PATSTR))
						prop.setProperty(KEY_NAVLIST_PATSTR, jsonData.getString(KEY_NAVLIST_PATSTR));
					if (!jsonData.isNull(KEY_NAVLIST_FREETAG))
						prop.setProperty(KEY_NAVLIST_FREETAG, jsonData.getString(KEY_NAVLIST_FREETAG));					
					if (!jsonData.isNull(KEY_SETCHAPTER_WORDSCOUNT))
						prop.setProperty(KEY_SETCHAPTER_WORDSCOUNT, jsonData.getString(KEY_SETCHAPTER_WORDSCOUNT));					
					if (!jsonData.isNull(KEY_CATEGORY_AREA))
						prop.setProperty(KEY_CATEGORY_AREA, jsonData.getString(KEY_CATEGORY_AREA));					
					if (!jsonData.isNull(KEY_IS_CHAPTER))
						prop.setProperty(KEY_IS_CHAPTER, jsonData.getString(KEY_IS_CHAPTER));					
					if (!jsonData.isNull(KEY_CHAPTER_PRICE ))
						prop.setProperty(KEY_CHAPTER_PRICE , jsonData.getString(KEY_CHAPTER_PRICE ));					
					if (!jsonData.isNull(KEY_SINGLE_PRICE ))
						prop.setProperty(KEY_SINGLE_PRICE , jsonData.getString(KEY_SINGLE_PRICE ));					
					if (!jsonData.isNull(KEY_CMREAD_CHAPTERLIST_JSON_URL))
						prop.setProperty(KEY_CMREAD_CHAPTERLIST_JSON_URL, jsonData.getString(KEY_CMREAD_CHAPTERLIST_JSON_URL));

					if (!jsonData.isNull(KEY_CMREAD_PAGE_SIZE))
						prop.setProperty(KEY_CMREAD_PAGE_SIZE, jsonData.getString(KEY_CMREAD_PAGE_SIZE));
					if (!jsonData.isNull(KEY_LOGIN_INDEX_URL))
						prop.setProperty(KEY_LOGIN_INDEX_URL, jsonData.getString(KEY_LOGIN_INDEX_URL));
					if (!jsonData.isNull(KEY_SMS_LOGIN_CONTENT))
						prop.setProperty(KEY_SMS_LOGIN_CONTENT, jsonData.getString(KEY_SMS_LOGIN_CONTENT));
					if (!jsonData.isNull(KEY_SMS_LOGIN_GET_URL_REG))
						prop.setProperty(KEY_SMS_LOGIN_GET_URL_REG, jsonData.getString(KEY_SMS_LOGIN_GET_URL_REG));
					if (!jsonData.isNull(KEY_SMS_LOGIN_GET_RANDOM_CODE))
						prop.setProperty(KEY_SMS_LOGIN_GET_RANDOM_CODE, jsonData.getString(KEY_SMS_LOGIN_GET_RANDOM_CODE));
					if (!jsonData.isNull(KEY_SMS_LOGION_PORT_CMCC))
						prop.setProperty(KEY_SMS_LOGION_PORT_CMCC, jsonData.getString(KEY_SMS_LOGION_PORT_CMCC));
					if (!jsonData.isNull(KEY_CZZT))
						prop.setProperty(KEY_CZZT, jsonData.getString(KEY_CZZT));
					if (!jsonData.isNull(KEY_CZZT_HOST))
						prop.setProperty(KEY_CZZT_HOST, jsonData.getString(KEY_CZZT_HOST));
					if (!jsonData.isNull(KEY_CZZT_CONTENT))
						prop.setProperty(KEY_CZZT_CONTENT, jsonData.getString(KEY_CZZT_CONTENT));
					// After the merge, the timestamp is reset and the whole set is saved. Cached
					// .html files are deleted on every accepted config, even when no value
					// changed.
					prop.setProperty(KEY_TIMESTAMP, System.currentTimeMillis()+"");
					this.storeProperty();
					clearOldBookCache(CMBOOK_CACHE_PATH);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ErrorResponseException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value for key, or null for a key that is not present. On each call, if more than
	 * 900000 ms (15 × 60 × 1000) have passed, a refresh starts. For example, with a timestamp of
	 * 1,000,000 and a current time of 1,900,001, the gap is 900,001 and a download starts. The
	 * current value is returned without waiting; new values appear on later calls.
	 */
	public String getProperty(String key){
		long timeInterval = System.currentTimeMillis() - Long.parseLong(prop.getProperty(KEY_TIMESTAMP));
		// compareAndSet makes sure that, of several threads finding the config stale at once, only
		// one starts a download.
		if (timeInterval > 1000 * 60 * 15 && downloading.compareAndSet(false, true)){
			//15分钟更新一次
			prop.setProperty(KEY_TIMESTAMP, System.currentTimeMillis()+"");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						downloadConfig();
					} finally {
						// Releases the flag even when downloadConfig throws, so later stale
						// lookups can start a new refresh.
						downloading.set(false);
					}
				}
			}).start();
		}
		return prop.getProperty(key);
	}
	
	/**
	 * When isRegExp is true, the value is compiled as a regex and searched for anywhere in source,
	 * since find does not need a full match. Otherwise the value is split on the literal "$s$",
	 * and the result is true if any piece is a substring of source. For example, value "a$s$b"
	 * against source "xbx" gives pieces "a" and "b", and "b" matches.
	 */
	public boolean isContains(String source, String desKey, boolean isRegExp){
		String desStr = getProperty(desKey);
		boolean result = false;
		if (isRegExp){
			Pattern pattern = Pattern.compile(desStr);
			Matcher matcher = pattern.matcher(source);
			result = matcher.find();
		}else{
			// "$s$" 分隔多个候选字符串
			if (desStr.contains("$s$")){
				// Pattern.quote is required because split takes a regex and "$" is a
				// metacharacter. An empty piece between two separators, as in "a$s$$s$b", is kept,
				// and every source contains the empty string, so the result is true.
				String[] strs = desStr.split(Pattern.quote("$s$"));
				for(String str: strs){
					if (source.contains(str)){
						result = true;
						break;					
					}
				}
			}else{
				result = source.contains(desStr);
			}
		}
		
		return result;
	}
	
	/**
	 * Discards the in-memory prop and rebuilds it from the defaults. If no saved file exists, it
	 * starts an unguarded background download and the defaults serve lookups until that download
	 * saves a file and updates prop. Otherwise it lays the saved values over the defaults on the
	 * calling thread.
	 */
	public void loadProperty() {
		this.prop = new Properties();
		// 初始化默认配置
		this.initDefaultProperty();
		// getFileStreamPath resolves to the same private files directory that openFileInput and
		// openFileOutput use.
		if (!ctx.getFileStreamPath(FILE_NAME).exists()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloadConfig();
				}
			}).start();
		}else
			this.loadRemoteProperty();
	}
	
}
