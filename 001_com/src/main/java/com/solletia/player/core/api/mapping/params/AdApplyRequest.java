package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 申请授权
 * @hide
 */
public class AdApplyRequest {

    /**
     * 包名
     */
    @JsonProperty("app_name")
    public String appPkg;
    
    /**
     * 硬件ID
     */
    @JsonProperty("hw_id")
    public String hwId;
    
    /**
     * 登录时间
     */
    @JsonProperty("login_time")
    public long loginTime;
    
    /**
     * 配额类型
     */
    @JsonProperty("quota_type")
    public String quotaType;

}
