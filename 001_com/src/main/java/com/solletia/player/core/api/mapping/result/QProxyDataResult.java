package com.solletia.player.core.api.mapping.result;

/**
 * QproxyAPI 转换后的地址
 */
public class QProxyDataResult
{
    public boolean ok;
    public String reason;
    public String url;
}
