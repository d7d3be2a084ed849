package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Feedback body: business fields first, then device and version fields with snake_case keys.
 */
public class FeedbackRequest
{
    // 业务
    @JsonProperty("username")
	public String userName; // 用户
	public String contact; // 联系方式
	public String content; // 信息内容
	
	// 终端
	@JsonProperty("device_type")
	public String deviceType; // 设备号码 (正常为手机型号)
	
	@JsonProperty("sys_ver")
	public String sysVersion; // 系统版本号
	
	@JsonProperty("kb_ver")
	public String appVersion; // app版本号
	
}
