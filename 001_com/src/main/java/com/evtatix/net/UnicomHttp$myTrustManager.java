package com.evtatix.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class UnicomHttp$myTrustManager implements X509TrustManager
{
    final UnicomHttp outer;

    UnicomHttp$myTrustManager(UnicomHttp http)
    {
        outer = http;
    }

    public void checkClientTrusted(X509Certificate[] chain,String authType)
    {
    }

    public void checkServerTrusted(X509Certificate[] chain,String authType)
    {
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
