package com.solletia.player.core.proxy;

import android.app.Activity;

import com.solletia.player.config.AppConfig;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.util.PlayerApplication;

/**
 * 帐号代理的接收者: the player side of AccountManager, answering from VipManager.
 */
public class AccountProxyListener {

	public boolean isLoggedIn() {
		return VipManager.getInstance().isLoggedIn();
	}

	public String getUserName() {
		return VipManager.getInstance().getUserName();
	}

	public String getNickName() {
		return VipManager.getInstance().getNickName();
	}

	/** the user key of the user service */
	public long getUserId() {
		return isLoggedIn() ? VipManager.getInstance().getVipUserInfo().iKey : 0;
	}

	public VipUserInfo getAccountInfo() {
		return VipManager.getInstance().getVipUserInfo();
	}

	public String getSession() {
		return VipManager.getInstance().getSession();
	}

	/** not known to the user service */
	public int getSex() {
		return 0;
	}

	public String getAvatarUrl() {
		return null;
	}

	/** 本地头像, when one has been saved */
	public String getAvatarPath() {
		String path = AppConfig.getHeadImagePath();
		return path != null && new java.io.File(path).exists() ? path : null;
	}

	public boolean isPrivateMode() {
		PlayerApplication app = PlayerApplication.getInstance();
		return app != null && app.isPrivateMode();
	}

	public void login(Activity activity, int sourceType) {
		CloudService service = (CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE);
		if (service != null) {
			service.login(activity, sourceType, "");
		}
	}
}
