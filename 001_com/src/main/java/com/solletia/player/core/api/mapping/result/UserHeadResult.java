package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 上传头像的结果: the address of the new head image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserHeadResult extends BaseResult
{
	public HeadData data;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HeadData
	{
		public String imageurl;
	}
}
