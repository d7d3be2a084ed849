package com.solletia.player.core.api.mapping.result;

/**
 * 视频网站配置：域名、图标和名称
 */
public class VideoSite
{
    public String domain;
    public String icon;
    public String title;
}
