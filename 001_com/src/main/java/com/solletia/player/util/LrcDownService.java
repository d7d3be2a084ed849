/*
 * Finds lyrics. searchLyricFromQvod builds a query from artist and title and fetches it through
 * Common.getHTTPContent. analyzeXML cuts the reply into <item> elements, and analyzeElements turns
 * each one into a map keyed Artist, Title, Special and Url. Empty input or any exception during
 * the search yields an empty list, never null.
 */
package com.solletia.player.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LrcDownService {

	// 此数据用于 二进制与十六进制转化
    private static final char[] digit = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};	
	///<summary>  
	///提交查询歌词请求，获得XML格式的歌词列表
	///</summary>  
	///<param name="strURL"></param>  
	///<returns></returns>  
	public static String getLyricFromQvod(String strURL)
	{
		// Fetches with the GBK charset, whereas searchLyricFromQvod reads its reply as UTF-8.
		return Common.getHTTPContent( strURL,"GBK");
	}
	
	///<summary>  
	///解析XML，转化成Dictory
	///</summary>  
	///<param name="xml"></param>
	///<returns></returns>
	public static List<Map<String,String>> analyzeXML(String xml)
	{
		String strRemaining = xml;
		String strTemp = null;
		List<Map<String,String>> lstLRC = 
            new ArrayList<Map<String,String>>();//用来保存解析匹配的规则的结果

        // Each pass takes text from the first "<item" up to, but not including, the first
        // "</item>", then continues after it. Example: "<item a/></item><item b/></item>" yields
        // two maps. If "</item>" comes before "<item", substring throws to the caller.
        while (strRemaining != null 
        		&& !strRemaining.equals("")
        		&& strRemaining.indexOf("<item") != -1
        		&& strRemaining.indexOf("</item>") != -1)
		{   
        	strTemp = strRemaining.substring( strRemaining.indexOf("<item"),
        			strRemaining.indexOf("</item>") ).trim();
			strRemaining = 
				strRemaining.substring( strRemaining.indexOf("</item>")+6 ).trim();

            if(strTemp != null 
            		&& !strTemp.equals(""))
            {   
            	Map<String,String> dicSong = new HashMap<String,String>();
                dicSong = analyzeElements( strTemp );
				lstLRC.add(dicSong);
            }
		}
		return lstLRC;
	}

	///<summary>  
	///解析XML中的实体，转化成Dictory
	///</summary>  
	///<param name="Elements"></param>
	///<returns></returns>
	public static Map<String,String> analyzeElements(String Elements)
	{
		Map<String,String> map = 
            new HashMap<String,String>();    	
		String strTemp = null;
		
		// Each value is the text from just after the opening quote to the next quote, and 8, 7, 9
		// and 5 are the lengths of the searched prefixes. All four attributes are expected to be
		// present.
		strTemp = Elements.substring( Elements.indexOf("author=\"") + 8 );
		map.put("Artist", strTemp.substring( 0,strTemp.indexOf("\"") ) );
		
		strTemp = Elements.substring( Elements.indexOf("title=\"") + 7 );
		map.put("Title", strTemp.substring( 0,strTemp.indexOf("\"") ) );
		
		strTemp = Elements.substring( Elements.indexOf("special=\"") + 9 );
		map.put("Special", strTemp.substring( 0,strTemp.indexOf("\"") ) );
		
		strTemp = Elements.substring( Elements.indexOf("url=\"") + 5 );
		map.put("Url", strTemp.substring( 0,strTemp.indexOf("\"") ) );
		
		return map;
	}

	///<summary>  
	///搜索歌词
	///</summary>  
	///<param name="Artist">歌手</param>  
	///<param name="Title">歌名</param>  
	///<returns>返回可用歌词列表</returns>  
	public static List<Map<String,String>> searchLyricFromQvod(String Artist, String Title)
	{
		List<Map<String,String>> lstLRC = null; 
		
		try
		{
			// A missing artist or title, or an artist of "<unknown>", returns an empty list
			// without any request.
			if (Artist == null || Artist.equals("") 
				|| Artist.equals("<unknown>")
				|| Title == null || Title.equals("")
			)
			{   
				lstLRC =  new ArrayList<Map<String,String>>( 0 );
			}
			else
			{   
				String strURL
            		= "http://lyric.example/?ar={ar}&ti={ti}";
				// Spaces become '+' before URL-encoding, and URLEncoder then encodes '+' as "%2B",
				// so "a b" is sent as "a%2Bb".
				Artist = Artist.replace( " ", "+" ).replace( " ", "+" );
				Title = Title.replace( " ", "+" ).replace( " ", "+" );
				
				strURL = strURL.replace( "{ar}", URLEncoder.encode(Artist, "GBK") )
                	.replace( "{ti}", URLEncoder.encode(Title, "GBK") );
				
				lstLRC = analyzeXML( Common.getHTTPContent( strURL,"UTF-8" ) );
			}
		}
		catch(Exception e)
		{
	        // Any failure, whether encoding, network or parsing, is logged and turned into an
	        // empty list.
	        if(  e.getMessage()!=null )
	            Log.w( Common.LOGCAT_TAG,e.getMessage() );
	        else
	            e.printStackTrace();
			lstLRC = new ArrayList<Map<String,String>>( 0 );
		}
		
		return lstLRC;
	}

	///<summary>  
	///查字典法转换，把字符串的UTF-16LE字节转化成十六进制字符串
	private static String EncodingTo16LE(String Source)
	{

		// Null becomes "". Spaces and apostrophes are removed and the text lower-cased before its
		// UTF-16LE bytes are written as two hex digits each. Example: "A b" becomes "ab", bytes 61
		// 00 62 00, giving "61006200".
		if (Source == null ) Source = "";
		Source = Source.replace( " ", "" ).replace( "'", "" ).toLowerCase();
		byte[] source;
		try
		{
			source = Source.getBytes("UTF-16LE");
		}
		catch ( Exception e )
		{
		    if(  e.getMessage()!=null )
		        Log.w( Common.LOGCAT_TAG,e.getMessage() );
		    else
		        e.printStackTrace();
		    // Falls back to the platform default charset if UTF-16LE is refused.
		    source = Source.getBytes();
		}
		char[] str = new char[ 2 ];
		StringBuilder os = new StringBuilder();

		for ( byte b : source )
		{
			// The byte is sign-extended to int, and the 0xf mask keeps only the wanted nibble, so
			// a negative byte such as 0xE9 still gives "E9".
			str[0] = digit[ b >>> 4 & 0xf ];
			str[1] = digit[ b & 0xf ];
			os.append( str );
		}
		return os.toString();
	}

}
