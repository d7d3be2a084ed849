/*
 * Asks the server for a corrected bookmark for a site name and reports it to a CorrectionListener.
 * requestCorrection sends the GET with this object as its OnRequestListener. onResponse then
 * passes the parsed result's data to onCorrectBookmark, or null on failure.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.CorrectBookmark;
import com.solletia.player.core.api.mapping.result.WebsiteCorrectResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebsiteCorrectApi implements OnRequestListener
{
	private static String logTag = "WebsiteCorrectApi";
	private CorrectionListener listener;
	
	private void handleCorrectResult( WebsiteCorrectResult result)
	{
		// data is forwarded as it is, so onCorrectBookmark can receive null even when the state is
		// 1.
		CorrectBookmark data = result.data;
		listener.onCorrectBookmark( data );
	}
	
	public void setListener( CorrectionListener correctionListener )
	{
		this.listener = correctionListener;
	}
	
	public void requestCorrection( String siteName )
	{
		Request request = new Request(UrlConstants.WEBSITE_CORRECT_URL);
		request.setOnRequestListener( this );
		HashMap<String, String> params = new HashMap<String, String>();
		// siteName must not be null, because URLEncoder.encode throws on null; the one-argument
		// form uses the platform default charset.
		params.put( "site_name", URLEncoder.encode(siteName));
		request.setUriParam( params );
		request.setParser( new JsonDataParser( WebsiteCorrectResult.class ));
		HttpConnectManager manager = HttpConnectManager.getInstance( PlayerApplication.getContext() );
		// The boolean from doGet is ignored, so a request that fails to start produces no
		// callback.
		manager.doGet( request);
	}
	
	@Override
	public void	onResponse( String url, int state, Object result, int requestType ){
		if(listener != null){
			if(result != null && state == 1){
				handleCorrectResult( (WebsiteCorrectResult)result);
			}else{
				listener.onCorrectBookmark( null );
			}
		}
	}
}
