/*
 * Asks the server whether a word or a search key is sensitive, using blocking GETs through
 * WebUtils.doGet. Each method returns true only when the whole response body equals "y". A null
 * argument, an exception or any other body gives false.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class SensitiveApi {
	
	public static boolean isSensitiveWord(String word){
		boolean ret = false;
		if(word != null){
			HashMap<String, String> urlParams = new HashMap<String, String>();
	        urlParams.put("w", word);
	        
	        String result = null;
	        // Any exception is printed and leaves result null, which counts as not sensitive.
	        try
	        {
	            result = WebUtils.doGet( UrlConstants.SENSITIVE_WORD_URL, urlParams );
	        }
	        catch ( Exception e )
	        {
	            e.printStackTrace();
	        }
	        
	        ret = "y".equals(result);
		}
		return ret;
	}
	
	/**
	 * Unlike isSensitiveWord, this method first percent-encodes the key in GB2312. If that charset
	 * is unavailable, it returns false without sending a request.
	 */
	public static boolean isSensitiveKey(String key){
		boolean ret = false;
		Logger.debug( "SensitiveApiNew", "isSensitiveKey key: " +key );
		if(key != null){
			String refWeb = null;
			try {
				refWeb = URLEncoder.encode(key, "GB2312");
			} catch (UnsupportedEncodingException e) {
			}
			
			Logger.debug( "SensitiveApiNew", "isSensitiveKey keyParam: " + refWeb );
			if ( refWeb == null ) {
				return ret;
				
			}
			HashMap<String, String> urlParams = new HashMap<String, String>();
	        urlParams.put("k", refWeb);
	        
	        String result = null;
	        try
	        {
	           result = WebUtils.doGet( UrlConstants.SENSITIVE_KEY_URL, urlParams ); 
	        }
	        catch ( Exception e )
	        {
	            e.printStackTrace();
	        }
	        
	        ret = "y".equals(result);
		}
		return ret;
	}
	
}
