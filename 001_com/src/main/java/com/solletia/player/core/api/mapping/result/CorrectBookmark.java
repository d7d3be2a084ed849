/*
 * Holds a corrected bookmark's icon, name and URL in private fields. The JSON names are placed on
 * the setters, so Jackson reads the snake_case keys through them.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class CorrectBookmark
{
    private String iconUrl;
    private String realName;
    private String siteUrl;
    
    /**
     * icon_url
     */
    public String getIconUrl()
    {
        return iconUrl;
    }
    
    /**
     * real_name
     */
    public String getRealName()
    {
        return realName;
    }
    
    /**
     * site_url
     */
    public String getSiteUrl()
    {
        return siteUrl;
    }
    
	/**
	 * Annotated on the setter, so the "icon_url" key is bound through this method.
	 */
	@JsonProperty("icon_url")
    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }
    
	@JsonProperty("real_name")
    public void setRealName(String realName)
    {
        this.realName = realName;
    }
    
	@JsonProperty("site_url")
    public void setSiteUrl(String siteUrl)
    {
        this.siteUrl = siteUrl;
    }
}
