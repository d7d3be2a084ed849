/*
 * Requests two on/off switches from fixed URLs through the background HttpConnectManager and
 * parses each JSON reply as SwitchResult. Both replies go to the OnRequestListener passed to the
 * constructor. The type, TYPE_THEATRE 0 or TYPE_THEATRE_AD 1, tells that listener which switch
 * answered. Each method returns whatever doGet reports about starting the request.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.SwitchResult;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.json.JsonDataParser;

public class SwitchApi
{

    public static int TYPE_THEATRE = 0;
    public static int TYPE_THEATRE_AD = 1;
    
    private OnRequestListener listener;
    
    public SwitchApi(OnRequestListener l)
    {
        listener = l;
    }
    
    public boolean requestTheatreSwitch(){
        Request req = new Request("http://urlloc.example/android_theatre");
        req.setOnRequestListener( listener );
        req.setRequestType( TYPE_THEATRE );
        req.setParser( new JsonDataParser( SwitchResult.class ) );
        return HttpConnectManager.getBackgroundInstance( PlayerApplication.getContext() ).doGet( req );
    }
    
    public boolean requestTheatreAdSwitch(){
        Request req = new Request("http://urlloc.example/android_theatre_ad");
        req.setOnRequestListener( listener );
        req.setRequestType( TYPE_THEATRE_AD );
        req.setParser( new JsonDataParser( SwitchResult.class ) );
        return HttpConnectManager.getBackgroundInstance( PlayerApplication.getContext() ).doGet( req );
    }
    
}
