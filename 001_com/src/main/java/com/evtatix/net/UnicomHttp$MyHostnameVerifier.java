package com.evtatix.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class UnicomHttp$MyHostnameVerifier implements HostnameVerifier
{
    final UnicomHttp outer;

    UnicomHttp$MyHostnameVerifier(UnicomHttp http)
    {
        outer = http;
    }

    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
