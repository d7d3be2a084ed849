package com.solletia.player.core.api.mapping.result;

/**
 * 获取关注信息的请求
 */
public class GetAttentionBean
{
    public String id;
    public String device;
    public int siteid;
    public String version;
}
