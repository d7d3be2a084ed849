/*
 * Loads a list of hot sites over HTTP and reports it to a HotSiteListener. fetchHotSites sends the
 * request with this object as its OnRequestListener, onResponse checks the state, and
 * handleHotSiteResult walks from data to the URL list to the site list. Any failure is reported as
 * a null list: the request cannot start, the state is not 1, or a level of that path is null.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.HotSite;
import com.solletia.player.core.api.mapping.result.HotSiteResult;
import com.solletia.player.core.api.mapping.result.HotSiteUrl;
import com.solletia.player.core.api.mapping.result.HotSiteUrlData;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.parser.ReflectiveDataParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;

import java.util.HashMap;
import java.util.List;

public class HotSiteApi implements OnRequestListener
{    
    public String logTag = "HotSiteApi";
    private HotSiteListener listener;
    
    /**
     * A null data object or URL list stops the walk and reports null; the site list itself is
     * passed on as it is.
     */
    private void handleHotSiteResult(HotSiteResult result){
        HotSiteUrlData data = result.getData();
        if(data != null){
            
            HotSiteUrl urlList = data.getUrlList();
            if(urlList != null){
                List<HotSite> hotList = urlList.getSiteList();
                listener.onHotSitesLoaded(hotList);
                return;
            }
        }
        listener.onHotSitesLoaded(null);
    }
    
    /**
     * n goes out as parameter q with no range check. When doGet returns false, no response will be
     * handled, so the null report is sent here instead.
     */
    public void fetchHotSites(int n)
    {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("q", String.valueOf(n) );
        
        Request req = new Request(UrlConstants.HOT_SITES_URL);
        req.setUriParam( params );
        req.setOnRequestListener( this );
        Logger.debug( logTag, "getHotSites" );
        // The getter names getData and getUrlList follow the same path that handleHotSiteResult
        // walks.
        req.setParser( new ReflectiveDataParser( HotSiteResult.class, HotSite.class, true, AppConfig.DATA_KEY, "setSiteList", new String[]{"getData", "getUrlList", "getDecodeString"} ) );
        
        
        boolean ret = HttpConnectManager.getInstance( PlayerApplication.getContext() ).doGet( req );
        if (!ret){
            if ( listener != null){
                listener.onHotSitesLoaded( null );
            }
        }
    }

    
    public void setListener( HotSiteListener listener )
    {
        this.listener = listener;
    }

    /**
     * requestType is ignored, because this class sends only one kind of request.
     */
    @Override
    public void onResponse( String url, int state, Object result, int requestType )
    {
        Logger.info( logTag, "state:" + state + " - url:" + url );
        if ( listener != null)
        {
            if ( state == 1 && result != null )
            {
                handleHotSiteResult( (HotSiteResult) result );
            }
            else
            {
                listener.onHotSitesLoaded( null );
            }
        }

    }

}
