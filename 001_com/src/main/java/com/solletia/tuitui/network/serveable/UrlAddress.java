/*
 * An endpoint given as a URL together with the HttpRequest to send to it, rather than as a host
 * and port.
 */
package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.HttpRequest;

public class UrlAddress implements EndpointAddress
{
    private HttpRequest request;
    private String url;
    
    public UrlAddress(String url, HttpRequest req)
    {
        request = req;
        this.url = url;
    }
    @Override
    public String getHost()
    {
        if(url == null)
            return null;
        
       return url.replace("http://", "");
    }

    @Override
    public int getPort()
    {
        // Always 0; any port stays inside the URL string.
        return 0;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public HttpRequest getRequest()
    {
        return request;
    }
    
    @Override
    public String toString()
    {
        return getUrl();
    }
}
