/*
 * Starts three background GET requests whose responses go to an OnRequestListener supplied in the
 * constructor, not to this class. Each request carries its own type number, so the shared listener
 * can tell the replies apart: 2 for the site switch, 1 for more sites and 0 for sites of a type.
 * SiteSwitchParser parses the site switch reply, and a reflective parser configured for String
 * elements parses the two site lists.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.QvodSiteResult;
import com.solletia.player.core.log.parser.ReflectiveDataParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;

import java.util.HashMap;

public class QvodSiteApi {

    /**
     * Handed to every Request; it is the only place that results of this class arrive.
     */
    private OnRequestListener listener;
    
    public QvodSiteApi(OnRequestListener l)
    {
        listener = l;
    }
   
    /**
     * Sends no parameters; SiteSwitchParser turns the reply into a QvodSiteSwitchData, or null
     * when the text does not fit its format.
     */
    public void fetchSiteSwitch()
    {
        
        Request req = new Request(UrlConstants.SITE_SWITCH_URL);
        req.setOnRequestListener( listener );
        req.setRequestType( 2 );
        
        req.setParser( new SiteSwitchParser(this));
        HttpConnectManager.getBackgroundInstance( PlayerApplication.getContext() ).doGet( req );
    }
    
    /**
     * 加密
     * @param page
     * @param uuid
     */
    public void fetchSites(int page, String uuid)
    {
        // page must be positive and uuid non-null. Otherwise nothing is sent and the listener
        // hears nothing.
        if(page > 0 && uuid != null){
            String url = UrlConstants.MORE_SITES_URL;
            Request req = new Request(url);
            req.setOnRequestListener( listener );
            req.setRequestType( 1 );
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(page));
            params.put("uuid", uuid);
            params.put( "encrypt", String.valueOf( 1 ) ); //请求字符串加密返回
            req.setUriParam( params );
            req.setParser( new ReflectiveDataParser( QvodSiteResult.class, String.class, true, AppConfig.DATA_KEY, "setDataList", new String[]{"getData", "getDataString"} ) );
            HttpConnectManager.getBackgroundInstance( PlayerApplication.getContext() ).doGet( req );
        }
    }
    
    
    /**
     * 加密
     * @param page
     * @param uuid
     */
    public void fetchSitesOfType(int page, String uuid)
    {
        // Uses the same checks and parameters as fetchSites; only the URL and type 0 differ.
        if(page>0 && uuid != null){
            String type = UrlConstants.QVOD_SITES_URL;
            Request req = new Request(type);
            req.setOnRequestListener( listener );
            req.setRequestType( 0 );
            
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(page));
            params.put("uuid", uuid);
            params.put( "encrypt", String.valueOf( 1 ) ); //请求字符串加密返回
            req.setUriParam( params );
            req.setParser( new ReflectiveDataParser( QvodSiteResult.class, String.class, true, AppConfig.DATA_KEY, "setDataList", new String[]{"getData", "getDataString"} ) );
            
            HttpConnectManager.getBackgroundInstance( PlayerApplication.getContext() ).doGet( req );
        }
    }
    
}
