package com.solletia.player.core.api.ad;

import android.content.Context;

import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.AdVaneReturnData;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

/**
 * 广告风向标接口: one page of ads, answered to the listener (null on failure).
 */
public class AdVanesRequester implements OnRequestListener
{
    static final String AD_VANES_URL = UrlConstants.base( "http://api.player.example" ) + "/ad/vanes/";

    private AdVanesListener listener;

    public void setListener( AdVanesListener listener )
    {
        this.listener = listener;
    }

    public void fetchAds( Context context )
    {
        Request request = new Request( AD_VANES_URL );
        request.setParser( new JsonDataParser( AdVaneReturnData.class ) );
        request.setOnRequestListener( this );
        boolean ret = HttpConnectManager.getInstance( context ).doGet( request );
        if ( !ret && listener != null )
        {
            listener.onAdVanesLoaded( null );
        }
    }

    @Override
    public void onResponse( String url, int state, Object result, int requestType )
    {
        if ( listener == null )
        {
            return;
        }
        AdVaneReturnData data = ( state == 1 && result instanceof AdVaneReturnData ) ? (AdVaneReturnData) result : null;
        if ( data != null && data.ok && data.data != null )
        {
            listener.onAdVanesLoaded( data.data.ad );
        }
        else
        {
            listener.onAdVanesLoaded( null );
        }
    }
}
