package com.solletia.tuitui.network.serveable;

import com.solletia.tuitui.network.message.UrlRequest;

public class UrlAddress implements EndpointAddress
{
    private UrlRequest request;
    private String url;
    
    public UrlAddress(String url, UrlRequest req)
    {
        request = req;
        this.url = url;
    }
    @Override
    public String getHost()
    {
        if(url == null)
            return null;
        
        url = url.replace("http://", "");
       return url;
    }

    @Override
    public int getPort()
    {
        return 0;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public UrlRequest getRequest()
    {
        return request;
    }
    
    @Override
    public String toString()
    {
        return getUrl();
    }
}
