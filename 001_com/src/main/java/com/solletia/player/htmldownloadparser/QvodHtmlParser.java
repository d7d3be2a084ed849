package com.solletia.player.htmldownloadparser;

import android.os.Build;

import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.PlayerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class QvodHtmlParser {
	public static final String TAG = "QvodJavaScript";

	/**
	 * Starts as "UTF-8" and is replaced only by one of the four spellings updateCharset accepts. It
	 * is never reset, so a page without an accepted charset reuses the previous page's value.
	 */
	private String mCharset ;
	/**
	 * Returned by getIndexOfPlay when the page address has no episode number; resolveUrlList then
	 * uses the first item whenever the list has 99999 items or fewer.
	 */
	public static final int ERROR_INDEX	= 99999;

	/**
	 * Tried by getUrl in array order, and each entry must be one of the keys getUrlFromList gives
	 * a terminator for. "'qvod'" is contained in "['qvod'", so the longer key is tried first with
	 * its "]]" terminator.
	 */
	public static final String[] QVOD_KEY_OF_LIST = {
		"url_list=\"",
        "VideoInfoList=",
        "VideoListJson=",
		"['qvod'",
		"'qvod'",
		"pp_url=\"",
	};
	
	/**
	 * getUrlFromJs skips the first 5 characters of the match, so every entry must begin with src="
	 * for the remainder to start at the script path.
	 */
	public static final String[] QVOD_KEY_OF_JS = {
			"src=\"/playdata/",
			"src=\"/playlist/",
			"src=\"/File/",
			"src=\"/video/playdata",
			"src=\"/7ku/playdata/",
			"src=\"/dvd/playdata",
			"src=\"/dy/playdata",
	};

	/**
	 * getUrlFromPage takes the text after the key up to the first ';', so the first key present
	 * with such a value wins.
	 */
	public static final String[] QVOD_KEY_OF_PAGE = {
		"url=",
		"url =",
		"urldata=",
		"QvodUrls =",
		"playlist1 =",
        "qvod_url=",
        "deurl1=",
	};

	private PlayerActivity	mActivity;
	private String mQvodUrl;
	public QvodHtmlParser(PlayerActivity activity){
		
		mActivity = activity;
		mCharset = "UTF-8";
		mQvodUrl = null;
	}

	
	/**
	 * 获取indexOfPlay
	 * @param urlOfPlay
	 * @return indexOfPlay: 第几集，无则返回ERROR_INDEX
	 */
	private int getIndexOfPlay(String urlOfPlay){
		Log.i(TAG, "getIndexOfPlay");
		int indexOfPlay = ERROR_INDEX;
		String indexText;
		if(urlOfPlay.contains("-")){
			indexText = urlOfPlay.substring(urlOfPlay.lastIndexOf("-")+1);
		}else if(urlOfPlay.contains("_")){
			indexText = urlOfPlay.substring(urlOfPlay.lastIndexOf("_")+1);
		}else{
			return indexOfPlay;
		}
		if(indexText.contains(".")){
			indexText = indexText.substring(0,indexText.indexOf("."));
		}
		// Only a run of digits is accepted; "5a" or an empty remainder leaves ERROR_INDEX.
		Pattern pattern = Pattern.compile("[0-9]+"); 
		if (pattern.matcher(indexText).matches()) {
			indexOfPlay = new Integer(indexText);
		}
		
		Log.i(TAG, "getIndexOfPlay end: " + indexOfPlay);
		return indexOfPlay;
	}
	
	/**
	 * 解析url_list
	 * @param urllist
	 * @return url_list中第indexOfPlay项 the url of indexOfPlay
	 */
	private String resolveUrlList (String urllist, String urlOfPlay){
		Log.i(TAG, "resolveUrlList: ");
		ArrayList<String> qvodList = null;
		// A text holding both schemes is parsed as a qvod list.
		if (urllist.contains("qvod://")){
			qvodList = resolveQvodUrlList (urllist);
		}else if (urllist.contains("http://")){
			qvodList = resolveHttpUrlList (urllist);
		}else{
			return null;
		}
		String playUrl = null;
		if(qvodList != null && qvodList.size() > 0){
			int playIndex = 0;
			// Without a page address the first item is used. The number is used directly as a
			// zero-based index, and any value past the end falls back to 0: with 3 items, index 5
			// gives item 0.
			if(urlOfPlay != null){
				playIndex = getIndexOfPlay(urlOfPlay);
				if (playIndex >= qvodList.size()) {
					playIndex = 0;
				}
			}
			playUrl = qvodList.get(playIndex);
			Log.i(TAG, "qvodList:" + playUrl);
		}
		return playUrl;
	}
	
	private ArrayList<String> resolveQvodUrlList (String urllist){
		Log.i(TAG, "resolveQvodUrlList: ");
		String[] urlItems = null;
		ArrayList<String> resolvedUrls = new ArrayList<String>();
		urllist = urllist.substring(urllist.indexOf("qvod://"));
		
		urllist = urllist.substring(7);                        
		Log.i(TAG, "urllist:" + urllist);
		urlItems = urllist.split("qvod://");
		Log.i(TAG, "qvodList count:" + urlItems.length);
		for (String urlItem : urlItems) {
			Log.i(TAG, "qvodUrlItem:" + urlItem);
			
			// One item without '|' discards the whole list, so resolveUrlList returns null.
			if (urlItem.contains("|") == false) {   
				resolvedUrls = null;
				break;
			}
			
			// Everything from '$' onward is dropped before resolving.
			if(urlItem.contains("$")){         
				urlItem = urlItem.substring(0,urlItem.indexOf("$"));
			}
			Log.i(TAG, "qvodUrlItem:" + urlItem);
			urlItem = JavaScriptUtil.resolveQvodUrl(urlItem);
			
			if(urlItem == null){
				resolvedUrls = null;
				break;
			}
			resolvedUrls.add(urlItem);
		}
		
		return resolvedUrls;
	}
	
	private ArrayList<String> resolveHttpUrlList (String urllist){
		Log.i(TAG, "resolveHttpUrlList: ");
		String[] urlItems = null;
		ArrayList<String> resolvedUrls = new ArrayList<String>();
		urllist = urllist.substring(urllist.indexOf("http://"));
		
		urllist = urllist.substring(7);
		if(urllist.contains("]]]")){
			urllist = urllist.substring(0,urllist.indexOf("]]]"));
		}
		Log.i(TAG, "urllist:" + urllist);
		urlItems = urllist.split("http://");
		Log.i(TAG, "httpList count:" + urlItems.length);
		for(String urlItem : urlItems){
			Log.i(TAG, "qvodUrlItem:" + urlItem);
			
			// A malformed item voids the whole list, but an item the resolver rejects is only
			// skipped, so later items shift to lower indexes.
			if (urlItem.contains("/") == false) {
				resolvedUrls = null;
				break;
			}
			
			if(urlItem.contains("$")){
				urlItem = urlItem.substring(0,urlItem.indexOf("$"));
			}
			Log.i(TAG, "qvodUrlItem:" + urlItem);
			urlItem = JavaScriptUtil.resolveHttpUrl(urlItem);
			if(urlItem != null){
				resolvedUrls.add(urlItem);
			}
		}
		return resolvedUrls;
	}
	
	private String getUrlFromList (String html, String key, String urlOfPlay){
		Log.i(TAG,"getUrlFromList " + key);
		
		String urlList;
		// getUrl calls this only for keys present in html, so the cut starts right after the first
		// occurrence.
		urlList = html.substring(html.indexOf(key)+key.length());
		Log.i(TAG, "urlList: " + urlList);
		
		// Keys are matched with ==, so callers must pass the constant strings from
		// QVOD_KEY_OF_LIST, as getUrl does. Each key has its own terminator, and a missing
		// terminator returns null so getUrl moves on to the next key.
		if(key == "url_list=\"" && urlList.contains("\"")){
			urlList = urlList.substring(0,urlList.indexOf("\""));
		}else if (key == "['qvod'" && urlList.contains("]]")){
			urlList = urlList.substring(0,urlList.indexOf("]]"));
		}else if (key == "'qvod'" && urlList.contains("'")){
			urlList = urlList.substring(0,urlList.indexOf("'"));
		}else if (key == "VideoInfoList=" && urlList.contains("</script>")){ 
			urlList = urlList.substring(0,urlList.indexOf("</script>"));
		}else if (key == "VideoListJson=" && urlList.contains("</script>")){ 
			urlList = urlList.substring(0,urlList.indexOf("</script>"));
		}else if (key == "pp_url=\"" && urlList.contains("\"")){
			urlList = urlList.substring(0,urlList.indexOf("\""));
		}else{
			return null;
		}
		// The order is escapes, then decrypt, then URL-decoding; if decoding throws, the decrypted
		// text is used as it is.
		if(urlList.contains("\\u")){
			urlList = JavaScriptUtil.toUnicode(urlList);
		}
		Log.i(TAG, "urlList: " + urlList);
		
		urlList = JavaScriptUtil.decrypt(urlList);
		
		try {
			urlList = URLDecoder.decode(urlList, mCharset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "urlList: " + urlList);
		
		return resolveUrlList(urlList, urlOfPlay);
	}
	
/*"src="/playdata/1075832.js"*/
	private String getUrlFromJs (String html, String key, String urlOfPlay){
		Log.i(TAG, "getfromJs");
		// Skips the 5 characters of src=" and keeps the path up to the closing quote.
		String jsUrl = html.substring(html.indexOf(key)+5);

		jsUrl =  jsUrl.substring(0,jsUrl.indexOf("\""));

		String host = null;
		String qvodTemp = null;
		StringBuffer jsUrlBuf =null ;
		URL url;
		HttpURLConnection conn = null;
		BufferedReader br = null;
		StringBuffer scriptText =null ;
		// Timeouts in milliseconds: 10 s to connect, 60 s per read.
		int HTTP_TIMEOUT  = 10000;
		int READ_TIMEOUT  = 60000;
		
		// Without a page address no host is known, so nothing is fetched and null is returned.
		if(urlOfPlay != null){
			host = urlOfPlay.substring(urlOfPlay.indexOf("://") + 3);
			if(host.contains("/")){
				host = host.substring(0,host.indexOf("/"));
			}
			Log.i(TAG, "getfromJs tmpUrl:" + host);
			jsUrlBuf = new StringBuffer();
			jsUrlBuf.append(urlOfPlay.startsWith("https://") ? "https://" : "http://");
			jsUrlBuf.append(host);
			jsUrlBuf.append(jsUrl);
			
			scriptText = new StringBuffer();
			BufferedInputStream inputStream = null;
			try {
				url = new URL(jsUrlBuf.toString());
				conn =  (HttpURLConnection) url.openConnection();  
				conn.setConnectTimeout(HTTP_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				
				conn.connect();
				inputStream = new BufferedInputStream(conn.getInputStream());
			
				// The script is read as UTF-8 and its lines are joined without separators, while
				// the URL-decoding below uses mCharset.
				br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				Log.i(TAG, "sr.ready():" + br.ready());
				String scriptLine = null;
				while((scriptLine=br.readLine()) != null){
					scriptText.append(scriptLine);
				}
				inputStream.close();
				
				conn.disconnect();

				qvodTemp = scriptText.toString();

				if(qvodTemp.contains("\\u")){
					qvodTemp = JavaScriptUtil.toUnicode(qvodTemp);
				}
				
				Log.i(TAG, "qvodTemp:" + qvodTemp);
				qvodTemp = JavaScriptUtil.decrypt(qvodTemp);
				Log.i(TAG, "qvodTemp:" + qvodTemp);
				qvodTemp = URLDecoder.decode(qvodTemp, mCharset);
				Log.i(TAG, "qvodTemp:" + qvodTemp);
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(conn != null){
					conn.disconnect();
				}
			}
		}
		
		String ret = null;
		if (qvodTemp != null) {
			ret = resolveUrlList(qvodTemp, urlOfPlay);
		}
		
		return ret;
	}

	/**
	 * 预处理url，src="cXZvZDovLz0=";
	 * @param html             cXZvZDovLz
	 * @return                 url 
	 */
	private String preBase64(String html,String key){
		// Returns null on older platforms, which makes getUrlFromPage return null for Base64
		// values.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return null;
		}
		
		String qvodTemp = null;
		if (html != null && key != null) {
			// The value starts at the marker itself, so any prefix such as src=" is dropped. It
			// ends at the first single quote and then at the first double quote.
			qvodTemp = html.substring(html.indexOf(key));
			Log.i(TAG, "qvodTemp:" + qvodTemp);
			if(qvodTemp.contains("\'")){
				qvodTemp = qvodTemp.substring(0,qvodTemp.indexOf("\'"));
			}
			if(qvodTemp.contains("\"")){           
				qvodTemp = qvodTemp.substring(0,qvodTemp.indexOf("\""));
			}
			Log.i(TAG, "qvodTemp:" + qvodTemp);
			qvodTemp = JavaScriptUtil.base64Decode(qvodTemp);
			Log.i(TAG, "qvodTemp:" + qvodTemp);
		}
		return qvodTemp;
	}
	

	private String getUrlFromPage(String html, String matchString){
		Log.i(TAG,"getUrlFromPage matchString:" + matchString);
		String qvodTemp;
		String url = null;
		if(matchString.equals("qvod://")){
			qvodTemp = html.substring(html.indexOf(matchString));
		}else{
			qvodTemp = html.substring(html.indexOf(matchString)+matchString.length());
		}
		
		// A value with no ';' after the key yields null, and getUrl moves on to the next key.
		if(qvodTemp.contains(";")){										
			qvodTemp =  qvodTemp.substring(0,qvodTemp.indexOf(";"));
		}else{
			Log.i(TAG, "return null");
			return null;
		}
		// A value containing one of these markers is Base64-decoded from the marker onward before
		// the usual decoding steps.
		if(qvodTemp.contains("cXZvZDovLz")){//src="cXZvZDovLz0=";
			qvodTemp = preBase64(qvodTemp,"cXZvZDovLz");
		}else if(qvodTemp.contains("cXZvZCUzQS8v")){
			qvodTemp = preBase64(qvodTemp,"cXZvZCUzQS8v");
		}else if(qvodTemp.contains("cXZvZCUzYSUyZiUyZ")){
			qvodTemp = preBase64(qvodTemp,"cXZvZCUzYSUyZiUyZ");
		}else if(qvodTemp.contains("aHR0cDovL")){
			qvodTemp = preBase64(qvodTemp,"aHR0cDovL");
		}
		
		if(qvodTemp != null){
			if(qvodTemp.contains("\\u")){
				qvodTemp = JavaScriptUtil.toUnicode(qvodTemp);
			}
			Log.i(TAG, "qvodTemp:" + qvodTemp);
			
			qvodTemp = JavaScriptUtil.decrypt(qvodTemp);
			
			try {
				qvodTemp = URLDecoder.decode(qvodTemp,mCharset);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.i(TAG, "qvodTemp:" + qvodTemp);
			
			// http is checked before qvod; a value with neither scheme returns null.
			if(qvodTemp.contains("http://")){
				url = JavaScriptUtil.resolveHttpUrl(qvodTemp);
			}else if(qvodTemp.contains("qvod://")){
				url = JavaScriptUtil.resolveQvodUrl(qvodTemp);
			}
		}
		
		return url;
	}
	
	/**
	 * 从cls获取url
	 * @param html
	 * @return string_url/null
	 */
	private String getUrlFromCls(String html){
		
		String qvodurl = null;
		String classid = "clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF";
		String param_url = "param name=\"url\" value=";
		Log.i(TAG,"getUrlFromCls");
		// getUrl calls this only when the class id is present, so the search starts at that
		// object.
		String qvodUrlTmp = html.substring(html.indexOf(classid));
		// Lowercasing makes the parameter match case-insensitive, but it also lowercases the
		// address that is returned.
		qvodUrlTmp = qvodUrlTmp.toLowerCase();
		// skip the key and the opening quote of the value
		if(qvodUrlTmp.contains("param name=\"url\" value="))
		{
			qvodUrlTmp = qvodUrlTmp.substring(qvodUrlTmp.indexOf("param name=\"url\" value=")+param_url.length()+1);
			qvodUrlTmp = qvodUrlTmp.substring(0,qvodUrlTmp.indexOf("\""));
		}
		else if(qvodUrlTmp.contains("param name='url' value="))
		{
			// The single-quoted key has the same length as param_url, so the same offset skips the
			// key and the opening quote.
			qvodUrlTmp = qvodUrlTmp.substring(qvodUrlTmp.indexOf("param name=\'url\' value=")+param_url.length()+1);
			qvodUrlTmp = qvodUrlTmp.substring(0,qvodUrlTmp.indexOf("'"));
		}
		else
		{
			Log.e(TAG, "return null");
			return qvodurl;
		}
		// This strategy URL-decodes only; it does not unescape or decrypt.
		try {
			Log.i(TAG,"QvodJavaScript qvodurl mCharset :" + mCharset);
			qvodUrlTmp = URLDecoder.decode(qvodUrlTmp, mCharset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG,"QvodJavaScript qvodurl:" + qvodUrlTmp);

		if(qvodUrlTmp.contains("http://")){
			qvodurl = JavaScriptUtil.resolveHttpUrl(qvodUrlTmp);
		}else if(qvodUrlTmp.contains("qvod://")){
			qvodurl = JavaScriptUtil.resolveQvodUrl(qvodUrlTmp);
		}
		
		return qvodurl;
	}
	
	/**
	 * get charset
	 * @param html 
	 */
	private void updateCharset(String html){
		// A match at position 0 is ignored. The value runs up to the next double quote, so
		// charset="utf-8" gives an empty value, which is rejected.
		int charsetIndex = html.indexOf("charset=");
		if(charsetIndex > 0){   
			String charset = html.substring(charsetIndex+"charset=".length());
			charset = charset.substring(0,charset.indexOf("\""));
			Log.i(TAG,"get charset: " + charset);
			if(charset.equals("utf-8") || charset.equals("UTF-8") || charset.equals("gb2312") || charset.equals("GB2312")){
				mCharset = charset;
			}
		}
	}

	/**
	 * Each stage runs only if the earlier ones found nothing, and within a stage keys are tried in
	 * array order until one returns an address.
	 */
	public String getUrl(String urlOfPlay, String html){
		Log.d(TAG, html);
		updateCharset(html);
		
		// Resetting here keeps an address from a previous page from being returned for this one.
		mQvodUrl = null;
		if( html.contains("clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF") ) { // cls type
			mQvodUrl = getUrlFromCls(html);
		}
		
		if( mQvodUrl == null ) { // javascript type; external js
			for( String key : QVOD_KEY_OF_JS ) {
				if( html.contains(key) ) {
					mQvodUrl = getUrlFromJs(html, key, urlOfPlay);
					if( mQvodUrl != null ) {
						break;
					}
				}
			}
		}
		
		if( mQvodUrl == null ) { // javascript type; internal
			for( String key : QVOD_KEY_OF_LIST ) {
				if( html.contains(key) ) {
					mQvodUrl = getUrlFromList(html, key, urlOfPlay);
					if( mQvodUrl != null ) {
						break;
					}
				}
			}
		}
		
		if( mQvodUrl == null ) { // page
			for( String key : QVOD_KEY_OF_PAGE ) {
				if( html.contains(key) ) {
					mQvodUrl = getUrlFromPage(html, key);
					if( mQvodUrl != null ) {
						break;
					}
				}
			}
		}
		return mQvodUrl;
	}
}
