package com.solletia.player.core.privacy;

import com.solletia.player.core.api.client.SensitiveApi;
import com.solletia.player.utils.StringUtils;

/**
 * 判断网站是否应收入私密收藏: 由服务器检查网址及标题, 须在后台线程调用
 */
public class PrivateSiteChecker {

	/** also asked for a video's page and name (SensitiveCheckTask): a name is checked without a page */
	public static boolean isPrivateSite(String url, String title) {
		if (!StringUtils.isEmpty(url) && SensitiveApi.isSensitiveKey(url)) {
			return true;
		}
		return !StringUtils.isEmpty(title) && SensitiveApi.isSensitiveWord(title);
	}
}
