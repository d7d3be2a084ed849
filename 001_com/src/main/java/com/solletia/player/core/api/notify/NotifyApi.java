package com.solletia.player.core.api.notify;

import android.content.Context;

import com.solletia.player.R;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.NotifylResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送广告接口: asks the ad server for the ads to post as notifications (called off the main thread).
 */
public class NotifyApi
{
    public static final String NOTIFY_AD_URL = UrlConstants.base( "http://api.player.example" ) + "/notify/ad/";

    /** @return the parsed answer, null when the request or the parse fails */
    public NotifylResult requestNotifyAd( Context context )
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put( "version", String.valueOf( DeviceUtils.getVersionCode( context ) ) );
        params.put( "channel", context.getString( R.string.app_channel ) );
        try
        {
            String json = WebUtils.doGet( NOTIFY_AD_URL, params );
            return JacksonUtils.shareJacksonUtils().parseJson2Obj( json, NotifylResult.class );
        }
        catch ( Exception e )
        {
            Logger.debug( "NotifyApi", "requestNotifyAd failed: " + e );
            return null;
        }
    }
}
