package com.solletia.player.core.api.mapping.result;

/**
 * 推送广告: shown as a notification that opens url.
 */
public class NotifyAd
{
    public int ad_id;
    public String name;
    public String desc;
    public String url;
}
