package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class HotSiteUrlData
{
    private HotSiteUrl urlList;

    public HotSiteUrl getUrlList()
    {
        return urlList;
    }

    @JsonProperty("url_list")
    public void setUrlList(HotSiteUrl urlList)
    {
        this.urlList = urlList;
    }
}
