package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.AdBufferResultN;
import com.solletia.player.core.api.mapping.result.AdGameDetailResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告接口: the buffer ad list and a buffer game's detail, answered to the listener given.
 */
public class AdApiClient
{
    static final String BUFFER_AD_URL = UrlConstants.base( "http://api.player.example" ) + "/ad/buffer/";
    static final String GAME_DETAIL_URL = UrlConstants.base( "http://api.player.example" ) + "/ad/game/";

    private OnRequestListener listener;
    private HttpResponseListener moreListener;

    public AdApiClient( OnRequestListener listener )
    {
        this.listener = listener;
    }

    public AdApiClient( HttpResponseListener listener )
    {
        this.moreListener = listener;
    }

    /**
     * @param lastUpdateTime 本地数据的更新时间, the server answers what changed since then
     * @param channel 渠道, null for the app's own
     */
    public void requestBufferAd( long lastUpdateTime, String channel )
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put( "uptime", String.valueOf( lastUpdateTime ) );
        if ( channel != null )
        {
            params.put( "channel", channel );
        }
        send( BUFFER_AD_URL, params, new JsonDataParser( AdBufferResultN.class ), null );
    }

    /** 游戏详情, the id rides on the request's tag */
    public void requestGameDetail( String id )
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put( "id", id );
        send( GAME_DETAIL_URL, params, new JsonDataParser( AdGameDetailResult.class ), id );
    }

    private void send( String url, Map<String, String> params, JsonDataParser parser, Object tag )
    {
        Request request = new Request( url );
        request.setUriParam( params );
        request.setParser( parser );
        request.setTag( tag );
        request.setOnRequestListener( listener );
        request.setOnRequestMoreListener( moreListener );
        HttpConnectManager.getBackgroundInstance( PlayerApplication.getAppContext() ).doGet( request );
    }
}
