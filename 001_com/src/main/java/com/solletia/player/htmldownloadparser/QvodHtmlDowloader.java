package com.solletia.player.htmldownloadparser;

import com.solletia.player.utils.http.WebUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * the class used for download web page source
 *
 */
public class QvodHtmlDowloader 
{
	/**
	 * the flag which decide if need to interup 
	 * the network request
	 * when it is set to be true, a running download stops at its next check and returns null;
	 * every new download resets it to false
	 */
	private static volatile boolean interupt = false;
	
	public static void setInterupt(boolean interupt) {
		QvodHtmlDowloader.interupt = interupt;
	}

	/**
     * this method loadHtml  was designed to download source for  the url specified by
     * @param url the charset is taken from the page content, UTF-8 if none is found
     * @return the string of the web source if succeed or null if failed
     */
    public static String loadHtml(String url)
    {
    	BufferedInputStream bufferedInputStream = null;
    	HttpURLConnection connection = null;
    	try {
			// Reset here, so a setInterupt(true) made before this call starts has no effect.
			interupt = false;
			URL serverUrl = new URL(WebUtils.toServerUrl(url));
		    connection = (HttpURLConnection) serverUrl.openConnection();
		    connection.setConnectTimeout(2000);
		    connection.setReadTimeout(4000);
		    
		    if (interupt)	return null;
		    
		    connection.connect();
		    
		    if (interupt)	return null;
		    
		    InputStream inputStream =  connection.getInputStream();
		    bufferedInputStream = new BufferedInputStream(inputStream);
		    
		    ArrayList<Byte> arrayContent = new ArrayList<Byte>();
		    byte[] contentTemp = new byte[1024 * 8];
		    
		    if (interupt)	return null;
		    
		    while (true) 
		    {
		        int readLen = bufferedInputStream.read(contentTemp);
		        if (readLen == -1) 
		        {
		            break;
		        }
		        
		        // Checked after each read but before storing, so an interrupt discards bytes
		        // already read; a blocked read is bounded only by the 4-second read timeout.
		        if (interupt)	return null;
		        
		        for (int i = 0; i < readLen; i++) 
		        {
		             arrayContent.add(contentTemp[i]);
		        }
		    }
		    // An empty body gives a zero-length array and so an empty string, not null.
		    byte[] content = new byte[arrayContent.size()];
		    for (int i = 0; i < content.length; i++)
		    {
		    	content[i] = arrayContent.get(i).byteValue();
		    }
			
		    String charSet = getCharSet(content);
			return new String(content, charSet);
		}catch (MalformedURLException e) 
		{
			// Falls through the finally block to the null return below.
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		finally
		{
			try
			{
				if (bufferedInputStream != null) bufferedInputStream.close();
				if (connection != null) connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return null;
    }

    /**
     * according to the html source infomation which decide the charset encoding and then return the charset name
     * @param contentByte
     * @return the charset which the web page source encoding used
     */
	private static String getCharSet(byte[] contentByte) {
		// Decoded with the platform default charset only to search for the declaration text.
		String pageText = new String(contentByte);
		pageText = pageText.toUpperCase();
		
		// Tests run in this fixed order, so a page mentioning both UTF-8 and GBK resolves to UTF-8
		// wherever each appears.
		if(pageText.contains("CHARSET=UTF-8"))
		{
			return "UTF-8";
		}
		else if (pageText.contains("CHARSET=GB2312"))
		{
			return "GB2312";
		}
		else if (pageText.contains("CHARSET=GBK"))
		{
			return "GBK";
		}
		else if (pageText.contains("CHARSET=BIG5"))
		{
			return "BIG5";
		}
		else if (pageText.contains("CHARSET=ISO-8859-1"))
		{
			return "ISO-8859-1";
		}
		else
		{
			return "UTF-8";
		}
	}
}
