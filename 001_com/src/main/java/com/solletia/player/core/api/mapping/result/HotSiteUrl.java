package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The reply holds the site list as one encrypted string (url_list); ReflectiveDataParser decodes
 * it and sets siteList.
 */
public class HotSiteUrl
{
    private String decodeString;
    private List<HotSite> siteList;

    @JsonCreator
    public HotSiteUrl(String decodeString)
    {
        this.decodeString = decodeString;
    }

    /** 待解密的站点列表 */
    public String getDecodeString()
    {
        return decodeString;
    }

    @JsonIgnore
    public List<HotSite> getSiteList()
    {
        return siteList;
    }

    @JsonIgnore
    public void setSiteList(List<HotSite> siteList)
    {
        this.siteList = siteList;
    }
}
