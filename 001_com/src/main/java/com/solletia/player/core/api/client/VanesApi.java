/*
 * Loads the vane list over HTTP and reports it to a VanesListener. fetchVanes sends the request
 * with this object as its OnRequestListener and a CharsetDataParser that reads the reply as GB2312
 * into a VaneResult. onResponse checks the state, and handleVanes logs the count and forwards the
 * list. If the request cannot start, the state is not 1 or the result is null, the listener gets
 * null.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.VaneResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.parser.CharsetDataParser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;

import java.util.List;

public class VanesApi implements OnRequestListener
{

    public String logTag = "VanesApi";
    private VanesListener listener;

    private void handleVanes( VaneResult result )
    {
        // The vanes field is forwarded as it is, null included.
        List vanes = result.vanes;
        if ( vanes != null )
        {
            Logger.debug( logTag, "vanes: " + vanes.size() );
        }
        else
        {
            Logger.debug( logTag, "vanes null" );
        }

        listener.onVanesLoaded( vanes );

    }

    /**
     * No request type is set, and onResponse does not use it.
     */
    public void fetchVanes()
    {
        Request req = new Request(UrlConstants.VANES_URL);
        req.setOnRequestListener( this );
        req.setParser( new CharsetDataParser( VaneResult.class, "GB2312" ) );

        boolean ret = HttpConnectManager.getInstance( PlayerApplication.getContext() ).doGet( req );
        // When doGet returns false, no response will be handled, so null is reported here.
        if ( !ret )
        {
            if ( listener != null )
            {
                listener.onVanesLoaded( null );
            }
        }
    }

    public void setListener( VanesListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void onResponse( String url, int state, Object result, int requestType )
    {
        if ( listener != null )
        {
            Logger.debug( logTag, "result: " + result );
            if ( result != null && state == 1 )
            {
                handleVanes( (VaneResult) result );
            }
            else
            {
                listener.onVanesLoaded( null );
            }
        }

    }

}
