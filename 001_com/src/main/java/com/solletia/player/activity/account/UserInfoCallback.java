package com.solletia.player.activity.account;

import com.solletia.player.core.api.mapping.result.UserInfoData;

/**
 * 用户资料请求的回调, on a worker thread; userInfoData is null when the request failed.
 */
public interface UserInfoCallback {
	void onUserInfoLoaded(UserInfoData userInfoData);
}
