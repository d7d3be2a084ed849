package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 热点站点：名称、地址和图标
 */
public class HotSite
{
    private String siteName;
    private String siteUrl;
    private String iconUrl;

    public String getSiteName()
    {
        return siteName;
    }

    @JsonProperty("site_name")
    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }

    public String getSiteUrl()
    {
        return siteUrl;
    }

    @JsonProperty("site_url")
    public void setSiteUrl(String siteUrl)
    {
        this.siteUrl = siteUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    @JsonProperty("icon_url")
    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }
}
