package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 上传后服务器返回的书签
 */
public class UploadBookmark
{
    @JsonProperty("site_url")
    public String siteUrl;
    @JsonProperty("icon_url")
    public String iconUrl;
    @JsonProperty("real_name")
    public String realName;
}
