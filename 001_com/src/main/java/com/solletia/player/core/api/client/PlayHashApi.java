/*
 * Makes blocking HTTP GETs through WebUtils.doGet, which returns the response body directly, so
 * each method finishes its network round trip before returning. Two methods return the raw body as
 * a hash string. resolveQproxyUrl rewrites a qproxy address to http, times the call, records that
 * time through StatApi and parses the JSON reply. Errors are caught and turned into a null return.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.QProxyDataResult;
import com.solletia.player.core.api.stat.StatApi;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.Base64Decoder;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** 发起需要转向的网络接口的请求类 **/
public class PlayHashApi {

    // 上报统计时间
    private void statRequestTime( long time, boolean isSuccess )
    {
        Logger.debug( "PlayHashApi", "statRequestTime time: " + time + " isSuccess: " + isSuccess );
        // A time of zero or less is only logged and not recorded; for example, a call measured at
        // 0 ms is skipped.
        if ( time > 0 )
        {
            StatApi.saveStatTimeFlvcd(PlayerApplication.getContext(), time, isSuccess, 1);
        }
    }
    
    /**
     * 获取bdplay hash
     * @param params
     * @return 返回的hash或者null
     */
    public String fetchBdPlayHash(String params)
    {

        // 生成url
        HashMap<String, String> urlParams = new HashMap<String, String>();
        // The params string is passed unchanged as the bdplay value.
        urlParams.put( "bdplay", params );

        String result = null;
        try
        {
            result = WebUtils.doGet( UrlConstants.BDPLAY_HASH_URL, urlParams );
        }
        catch ( IOException e )
        {
            // An IOException is printed and leaves result null, so the caller gets null.
            e.printStackTrace();
        }

        return ( result != null ) ? result : null;
    }
    

    /**
     * 获得原始任务地址的hash值
     * @param url 原始任务地址
     * @return hash值
     */
    public String requestUrlHash( String url )
    {
        String result = null;
        // A null url returns null without sending any request.
        if (url != null){
            String refWeb;
            // url.getBytes() uses the platform default charset; if encoding throws, null is
            // returned before any request.
            try
            {
                refWeb = Base64Decoder.encode( url.getBytes() );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                return result;
            }
            // The one-argument URLEncoder.encode applies the platform default charset.
            refWeb = URLEncoder.encode( refWeb );
            
            // 生成url
            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("RefWeb", refWeb);
            
            // An IOException is printed and leaves result null.
            try
            {
                result = WebUtils.doGet( "http://weburltohash.example", urlParams, null, 15000 );
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            
        }
        return result;
    }
    
    /**
     * 调用QproxyAPI转换URL格式
     * @param url
     * @return QProxyData结果；或者null
     */
    public QProxyDataResult resolveQproxyUrl(String url)
    {
        QProxyDataResult proxyResult = null;
        if ( url != null && url.startsWith( "qproxy://" ) )
        {
            url = url.replace( "qproxy://", "http://" );
            Map<String, String> addHeaders = new HashMap<String, String>();
            addHeaders.put( "User-Agent", "Mozilla/5.0 (Linux; U; Android ; zh-cn; AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1" );

            String result = null;
            // Elapsed time is measured around the request even when it throws, and the success
            // flag is simply whether a body came back.
            long moment = System.currentTimeMillis();
            try
            {
                String urlPath = url;
                result = WebUtils.doGet( urlPath, null, addHeaders );
            }
            catch ( Exception e )
            {
                Logger.error( "PlayHashApi", "Exception: " + e.toString() );
            }
            moment = System.currentTimeMillis() - moment;
            
            statRequestTime( moment, result != null );

            // The reply is parsed only when a body arrived; a null body leaves the returned result
            // null.
            if ( result != null )
            {
                proxyResult = JacksonUtils.shareJacksonUtils().parseJson2Obj( result, QProxyDataResult.class);
            }
        }

        return proxyResult;
        
    }
    
}
