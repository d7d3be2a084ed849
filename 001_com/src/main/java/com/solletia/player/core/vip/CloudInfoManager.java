package com.solletia.player.core.vip;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.CloudServiceManager;
import com.solletia.player.core.user.VipUserInfo;

/**
 * 云空间信息 of the logged-in user (version, total and used space in MB), fetched from the cloud
 * server and kept until the user changes.
 */
public class CloudInfoManager {
	private static final String TAG = "CloudInfoManager";
	private static CloudInfoManager instance;

	private CloudBaseInfo cloudInfo;
	private String cloudUser;

	public static synchronized CloudInfoManager getInstance() {
		if (instance == null) {
			instance = new CloudInfoManager();
		}
		return instance;
	}

	/**
	 * @param refresh ask the cloud server again even when the info of this user is kept
	 * @return the cloud info, or null when nobody is logged in or the server failed
	 */
	public synchronized CloudBaseInfo fetchCloudInfo(boolean refresh) {
		VipUserInfo user = VipManager.getInstance().getVipUserInfo();
		if (user == null) {
			cloudInfo = null;
			return null;
		}
		if (!refresh && cloudInfo != null && user.szUserName.equals(cloudUser)) {
			return cloudInfo;
		}
		CloudBaseInfo info = new CloudBaseInfo();
		int err = new CloudServiceManager(user).getCloudBaseInfo(info, true);
		Logger.debug(TAG, "fetchCloudInfo err:" + err);
		if (err != 0) {
			return null;
		}
		cloudInfo = info;
		cloudUser = user.szUserName;
		return info;
	}
}
