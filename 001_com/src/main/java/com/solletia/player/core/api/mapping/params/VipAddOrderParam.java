/*
 * Carries the fields sent when creating a VIP order: a source tag, a session value, the product
 * id, and two keys that Jackson writes in snake_case ("payment_type", "ext_info").
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class VipAddOrderParam
{
	 public String ly;  	 // 来源www:网站;sjh:手机号
    public String session;  	 // 登录类型为：手机号码+身份识别码
    public String productId; 
    /**
     * Annotated so the JSON key stays "payment_type" while the Java field uses camelCase.
     */
    @JsonProperty("payment_type")
    public String paymentType;
    @JsonProperty("ext_info")
    public String extInfo; 
}
