/*
 * Static helpers that turn text scraped from pages into playable links. resolveUrl decodes a raw
 * URL and sends it one of three ways. It goes to PlayerLauncher's proxy form when isP2pUrl accepts
 * it. It goes to resolveQvodUrl, which rewrites a pipe-separated size|hash|name link onto a fixed
 * loopback HTTP prefix. Otherwise it is kept only if MediaFormats recognises it. resolveUrlList
 * splits text holding several links and picks a start index from the page URL's trailing number.
 */
package com.solletia.player.core.html;

import com.solletia.player.core.html.parser.ParseResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.utils.Base64Decoder;
import com.solletia.player.utils.MediaFormats;
import com.solletia.player.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlParserUtil {
	/**
	 * resolveUrl searches these markers in order, and the first one present decides the outcome.
	 */
	private static final String qvodPrefixes[] = new String[]{"qvod://","p2p.html?","p2p.htm?"};
	public static String logTag = "HtmlParserUtil";
	public static String resolveUrl(String srcUrl){
		String srcUrlVal;
		try {
			// When the standard decoder rejects the input, for example a %uXXXX sequence or a lone
			// %, the text is unescaped by hand and decoded again. If that second decode also
			// fails, the hand-unescaped text is kept.
			srcUrlVal = URLDecoder.decode(srcUrl,"UTF-8");
		} catch (Exception e) {
			srcUrlVal = unescapePercentAlways(srcUrl);
			try {
				srcUrlVal = URLDecoder.decode(srcUrlVal,"UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (srcUrlVal == null)
		{
			return null;
		}
		if (PlayerLauncher.isP2pUrl(srcUrlVal)){
			return PlayerLauncher.toLocalProxyUrl(srcUrlVal);
		}
		
		// Only the first prefix found is tried. A failed extraction breaks out instead of trying
		// later prefixes, leaving the media-type check below to decide.
		for (String prefix : qvodPrefixes){
			if(!srcUrlVal.contains(prefix)){
				continue;
			}
			String qvodUrl = extractQvodUrl(srcUrlVal, prefix);
			if(qvodUrl != null){
				return qvodUrl;
			}else{
				break;
			}
		}
		
		// Only a type code of 1 from MediaFormats.typeOf keeps the URL; any other code gives null.
		if (MediaFormats.typeOf(srcUrlVal) == 1)
			return srcUrlVal;
		return null;
	}
	
    /**
     * Walks the text from bodyIndex to the next %, copying literal runs and decoding %XX (two hex
     * digits) and %uXXXX (four). When shouldJudgeEscapeExist is true, text that containsEscapeCode
     * rejects is returned unchanged. Example: "a%20b%u0041" becomes "a b" followed by "A".
     */
    private static String unescapePercent(String urlencodedPath, boolean shouldJudgeEscapeExist) {
        String unescapedPath = urlencodedPath;
        if (urlencodedPath == null || shouldJudgeEscapeExist && !containsEscapeCode(urlencodedPath)) {
        } else {
            StringBuffer unescapedPathBuffer = new StringBuffer();
            unescapedPathBuffer.ensureCapacity(urlencodedPath.length());
            
            int indexPercent = 0, bodyIndex = 0;
            try {
				while (bodyIndex < urlencodedPath.length()) {
					indexPercent = urlencodedPath.indexOf("%", bodyIndex);

					if (indexPercent == bodyIndex) {
						// A % at the very end or a bad hex run throws here. The catch below then
						// returns the original string, not a partial result.
						if (urlencodedPath.charAt(indexPercent + 1) == 'u') {
							unescapedPathBuffer.append((char) Integer.parseInt(urlencodedPath.substring(indexPercent + 2, indexPercent + 6), 16));
							bodyIndex = indexPercent + 6;
						} else {
							unescapedPathBuffer.append((char) Integer.parseInt(urlencodedPath.substring(indexPercent + 1, indexPercent + 3), 16));
							bodyIndex = indexPercent + 3;
						}
					} else if (indexPercent == -1) {
						unescapedPathBuffer.append(urlencodedPath.substring(bodyIndex));
						bodyIndex = urlencodedPath.length();
					} else {
						unescapedPathBuffer.append(urlencodedPath.substring(bodyIndex, indexPercent));
						bodyIndex = indexPercent;
					}
				}
				unescapedPath = unescapedPathBuffer.toString();
			} catch (Exception e) {
				// 转义码无效时返回原字符串
			}
        }
        return unescapedPath;
    }
    
    public static String resolveHttpUrl(String httpUrl) {
    	String httpUrlValue = null;
    	Logger.debug(logTag, "resolveHttpUrl");
    	if (httpUrl == null) {
    		Logger.debug(logTag, "return null qvodUrl is null");
    	} else {
    		String qvodUrl = httpUrl;
    		if (qvodUrl.contains("http://")) {
    			int startIndex = qvodUrl.indexOf("http://") + "http://".length();
    			qvodUrl = qvodUrl.substring(startIndex);
    		}
    		// Removes every whitespace character, inner spaces included, before the text is split.
    		Pattern patternHtml = Pattern.compile("\\s*|\t|\r|\n");
    		Matcher matcherHtml = patternHtml.matcher(qvodUrl);
    		qvodUrl = matcherHtml.replaceAll("");
    		Logger.debug(logTag, "qvodUrl:" + qvodUrl);
    		String qvodUrlItem[] = qvodUrl.split("/");
    		// 判断是否是"大小，hash,名称"的形式
    		Pattern patternSize = Pattern.compile("[0-9]*");
    		if (qvodUrlItem.length < 4 || !patternSize.matcher(qvodUrlItem[1]).matches()
    				|| qvodUrlItem[2].length() != 40
        		    || !qvodUrlItem[3].contains(".")
    				)
    		{
    			Logger.debug(logTag, "return null");
    		}
    		else
    		{
	    		String size = qvodUrlItem[1];
	    		Logger.debug(logTag, "qvodUrlItem size:" + size);
	    		try
	    		{
		    		if (Long.parseLong(size) <= 0) {
		    			return httpUrlValue;
		    		}
	    		}catch (Exception e)
	    		{
	    			return httpUrlValue;
	    		}
	    		String hash = qvodUrlItem[2].toUpperCase();
	    		Logger.debug(logTag, "qvodUrlItem hash:" + hash
	    				+ " length:" + hash.length());
	    		String nameType = StringUtils.toNameType(qvodUrlItem[3]);
	    		Logger.debug(logTag, "qvodUrlItem nameType:" + nameType);
	    		httpUrlValue = (new StringBuffer("http://127.0.0.1:8031/").append(size)
	    				.append("/").append(hash)
	    				.append("/").append(nameType)).toString();
	    		Logger.debug(logTag, "resolveQvodUrl qvodurl:" + httpUrlValue);
    		}
    	}
    	return httpUrlValue;
    }
    
    /**
     * Takes the text from the first occurrence of startPrefix, cuts it at the first single quote
     * and then at the first double quote, and Base64-decodes what remains as UTF-8. The prefix
     * stays part of the decoded input. Null input or a missing prefix gives null.
     */
    public static String extractEncodedUrl(String srcHtml, String startPrefix){
    	if (srcHtml == null || startPrefix == null)
    		return null;
    	int prefixIndex = srcHtml.indexOf(startPrefix);
    	if (prefixIndex < 0)
    		return null;
    	String qvodTemp = srcHtml.substring(prefixIndex);
    	Logger.debug(logTag, "qvodTemp:" + qvodTemp);
    	if(qvodTemp.contains("'")){
    		qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("'"));
    	}
    	
    	if(qvodTemp.contains("\"")){
    		qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("\""));
    	}
    	Logger.debug(logTag, "qvodTemp:" + qvodTemp);
    	qvodTemp = decodeBase64Text(qvodTemp);
    	Logger.debug(logTag, "qvodTemp:" + qvodTemp);
    	return qvodTemp;
    }
    
    public static String  resolveQvodUrl(String qvodUrl) {
    	String qvodUrlValue = null;
    	Logger.debug(logTag, "resolveQvodUrl");
    	if (qvodUrl == null) {
    		Logger.debug(logTag, "return null qvodUrl is null");
    	} else {
    		if (qvodUrl.contains("qvod://")) {
    			int startIndex = qvodUrl.indexOf("qvod://") + "qvod://".length();
    			qvodUrl = qvodUrl.substring(startIndex);
    		}
    		Pattern patternHtml = Pattern.compile("\\s*|\t|\r|\n");
    		Matcher matcherHtml = patternHtml.matcher(qvodUrl);

    		qvodUrl = matcherHtml.replaceAll("");
    		// Items after the third are ignored; the name is always item 2.
    		String qvodUrlItem[] = qvodUrl.split("\\|");
    		if (qvodUrlItem.length < 3 || !StringUtils.isNumeric(qvodUrlItem[0])
        		    || qvodUrlItem[1].length() != 40)
    		{
    			Logger.debug(logTag, "return null");
    		}
    		else
    		{
    			String size = qvodUrlItem[0];
	    		Logger.debug(logTag, "qvodUrlItem size:" + size);
	    		try
	    		{
		    		if (Long.parseLong(size) <= 0) {
		    			return qvodUrlValue;
		    		}
	    		}catch (Exception e)
	    		{
	    			return qvodUrlValue;
	    		}
	    		String hash = P2pUtil.qvodHash2HttpHash(qvodUrlItem[1].toUpperCase());
	    		Logger.debug(logTag, "qvodUrlItem hash:" + hash
	    				+ " length:" + hash.length());
	    		String nameType = StringUtils.toNameType(qvodUrlItem[2]);
	    		Logger.debug(logTag, "qvodUrlItem nameType:" + nameType);
	    		qvodUrlValue = (new StringBuffer("http://127.0.0.1:8031/").append(size)
	    				.append("/").append(hash)
	    				.append("/").append(nameType)).toString();
	    		Logger.debug(logTag, "resolveQvodUrl qvodurl:" + qvodUrlValue);
    		}
    	}
    	return qvodUrlValue;
    }
    
    /**
     * Takes the text after the prefix up to its last pipe. For example, "p2p.html?123|h|a.mp4|x"
     * passes "123|h|a.mp4" on. Text with no pipe gives null.
     */
    private static String extractQvodUrl(String srcUrl,String prefix){
		int startIndex = srcUrl.indexOf(prefix)+prefix.length();
		String subString = srcUrl.substring(startIndex);
		if(subString.contains("|")){
			int lastPipIndex = subString.lastIndexOf("|");
			String tempUrl = subString.substring(0, lastPipIndex);
			return resolveQvodUrl(tempUrl);
		}
		return null;
	}

	/**
	 * True when the text names any of the listed JavaScript decoding functions or contains a %u
	 * escape; null gives false.
	 */
	public static boolean containsEscapeCode(String sourceString) {
		if (sourceString != null && (sourceString.contains("unescape") || sourceString.contains("decodeURI") || sourceString.contains("decodeURIComponent") || sourceString
				.contains("%u")))
			return true;
		else
			return false;
	}
	
	public static String unescapeIfNeeded(String urlencodedPath) {
    	return unescapePercent(urlencodedPath, true);
    }
    
    public static String unescapePercentAlways(String urlencodedPath) {
    	return unescapePercent(urlencodedPath, false);
    }
    
    public static String toUnicode(String originalStringWithEscape) {
    	Logger.debug(logTag, "toUnicode");
        String unescapedPath = originalStringWithEscape;
        String urlencodedPath = originalStringWithEscape;
        if (urlencodedPath == null) {
        } else {
            StringBuffer unescapedPathBuffer = new StringBuffer();
            unescapedPathBuffer.ensureCapacity(urlencodedPath.length());
            
            int indexPercent = 0, bodyIndex = 0;
            while (bodyIndex < urlencodedPath.length()) {
                indexPercent = urlencodedPath.indexOf("\\u", bodyIndex);
                
                if (indexPercent == bodyIndex) {
                	if (urlencodedPath.charAt(indexPercent+1) == 'u') {
                        try {
                            unescapedPathBuffer.append((char)Integer.parseInt(urlencodedPath.substring(indexPercent+2, indexPercent+6), 16));
                            bodyIndex = indexPercent + 6;
                        } catch (RuntimeException e) {
                            unescapedPathBuffer.append("\\u");
                            bodyIndex = indexPercent + 2;
                        }
                	}
                } else if (indexPercent == -1) {
                    unescapedPathBuffer.append(urlencodedPath.substring(bodyIndex));
                    bodyIndex = urlencodedPath.length();
                } else {
                    unescapedPathBuffer.append(urlencodedPath.substring(bodyIndex, indexPercent));
                    bodyIndex = indexPercent;
                }
            }
            unescapedPath = unescapedPathBuffer.toString();
        }
        return unescapedPath;
    }
    
	/**
	 * Reads the bytes from Base64Decoder.decode as UTF-8 text.
	 */
	public static String decodeBase64Text(String str){
		byte[] bytes = Base64Decoder.decode(str);
		
		String newStr = null;
		try {
			newStr = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newStr;
	}
	
	private static ArrayList<String> resolveQvodUrlList(String qvodUrl) {
		Logger.debug(logTag, "resolveQvodUrlList: ");
		String resultSet[] = new String[1];
		resultSet[0] = null;
		ArrayList<String> qvodUrlList = new ArrayList<String>();
		
		int startIndex = qvodUrl.indexOf("qvod://");
		String source = qvodUrl.substring(startIndex);
		startIndex = "qvod://".length();
		source = source.substring(startIndex);
		Logger.debug(logTag, "source:" + source);
		String qvodList[] = source.split("qvod://");
		Logger.debug(logTag, "qvodList count:" + qvodList.length);
		for(String qvodUrlItem : qvodList) {
			Logger.debug(logTag, "qvodUrlItem:" + qvodUrlItem);
			if (!qvodUrlItem.contains("|")) {
				qvodUrlList = null;
				break;
			} else {
				if (qvodUrlItem.contains("$")) {
					int endIndex = qvodUrlItem.indexOf("$");
					qvodUrlItem = qvodUrlItem.substring(0, endIndex);
				}
				Logger.debug(logTag, "qvodUrlItem:" + qvodUrlItem);
				qvodUrlItem = resolveQvodUrl(qvodUrlItem);
				if (qvodUrlItem != null)
				{
					qvodUrlList.add(qvodUrlItem);
				}
			}
		}
		return qvodUrlList;
	}
	
	/**
	 * 解析多个url,http形式的url, url与url之间通过http://分开
	 */
	private static ArrayList<String> resolveHttpUrlList(String qvodUrl) {
		Logger.debug(logTag, "resolveHttpUrlList: ");
		String resultSet[] = new String[1];
		resultSet[0] = null;
		ArrayList<String> qvodUrlList = new ArrayList<String>();
		
		int startIndex = qvodUrl.indexOf("http://");
		String source = qvodUrl.substring(startIndex);
		startIndex = "http://".length();


		source = source.substring(startIndex);
		// Anything after the first "]]]" is dropped before the text is split.
		if (source.contains("]]]"))
		{
			source = source.substring(0, source.indexOf("]]]"));
		}
		Logger.debug(logTag, "source:" + source);
		String qvodList[] = source.split("http://");
		Logger.debug(logTag, "httpList count:" + qvodList.length);
		for(String qvodUrlItem : qvodList) {
			Logger.debug(logTag, "qvodUrlItem:" + qvodUrlItem);
			// A piece with no slash makes the whole list null, as with the pipe check in
			// resolveQvodUrlList.
			if (!qvodUrlItem.contains("/")) {
				qvodUrlList = null;
				break;
			} else {
				if (qvodUrlItem.contains("$")) {
					int endIndex = qvodUrlItem.indexOf("$");
					qvodUrlItem = qvodUrlItem.substring(0, endIndex);
				}
				Logger.debug(logTag, "qvodUrlItem:" + qvodUrlItem);
				qvodUrlItem = resolveHttpUrl(qvodUrlItem);
				if (qvodUrlItem != null)
				{
					qvodUrlList.add(qvodUrlItem);
				}
			}
		}
		return qvodUrlList;
	}
	
	/**
	 * 解析包含多个qvod://或http://形式url的字符串
	 */
	public static ParseResult resolveUrlList(
			String enterUrl, String enterUrlIndex) {
		Logger.debug(logTag, "resolveUrlList: ");
		if (enterUrl == null)
		{
			return null;
		}
		
		ParseResult urls;
		ArrayList<String> qvodUrlList;
		
		if (enterUrl.contains("qvod://")) {
			qvodUrlList = resolveQvodUrlList(enterUrl);
		} else if (enterUrl.contains("http://")){
			qvodUrlList = resolveHttpUrlList(enterUrl);
		} else
		{
			return null;
		}
		if (qvodUrlList == null || qvodUrlList.size()<=0)
		{
			return null;
		}
		
		// The start index comes from the page URL's trailing number. A missing number (99999) or
		// an out-of-range value falls back to 0. Example: a page ending "-3.html" with five links
		// starts at index 3.
		int startValue = 0;
		if (enterUrlIndex != null)
		{
			startValue = getIndexOfPlay(enterUrlIndex);
			if (startValue >= qvodUrlList.size() || startValue < 0) {
				startValue = 0;
			}
		}
		urls = new ParseResult();
		urls.urls = qvodUrlList.toArray(new String[qvodUrlList.size()]);
		urls.playIndex = startValue;
		urls.pageUrl = enterUrlIndex;
		
		return urls;
	}
	
	/**
	 * 获取播放该url中的序号
	 */
	private static int getIndexOfPlay(String playUrl) {
		// 99999 is the not-found value, which resolveUrlList treats as out of range.
		Logger.debug(logTag, "getIndexOfPlay");
		if (playUrl == null) {
			return 99999;
		}
		int start = 99999;

		int startFlag = 0;
		int endFlag = 0;
		try {
			// Matches =, - or _ followed by digits and optional dot-extension groups at the end of
			// the URL. Example: "list_12" gives "_12" and then 12. "ep=7.htm" is cut at the dot
			// and gives 7.
			Pattern pattern = Pattern.compile("((=|-|_)[0-9]+(.[a-zA-Z]+){0,})$");
			Matcher matcher = pattern.matcher(playUrl);
			boolean patternResult = matcher.find();
			
			String indexOfPlay = null;
			if (patternResult) {
				indexOfPlay = matcher.group();
				startFlag = indexOfPlay.indexOf(".");
				if (startFlag > 0) {
					endFlag = startFlag;
					startFlag = 1;
					indexOfPlay = indexOfPlay.substring(startFlag, endFlag);
				} else {
					indexOfPlay = indexOfPlay.substring(1);
				}

				// A number too large for int throws here and is swallowed, leaving 99999.
				start = Integer.parseInt(indexOfPlay);
			}
			
		} catch (Exception e) {
		}
		Logger.debug(logTag, "getIndexOfPlay end: " + start);
		return start;
	}
}
