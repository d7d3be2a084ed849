/*
 * Receives a broadcast whose "cloudFiles" extra holds local file paths and, only for a VIP user as
 * reported by VipManager, registers each path as a cloud file. onReceive reads the list and hands
 * it to addClouds through AsyncTasks, so the cloud service calls run off the receiver's thread.
 * addClouds wraps every addition in one beginBatch/endBatch pair on the CloudService from
 * PlatformRegistry and shares one CloudBaseInfo across the loop.
 */
package com.solletia.player.activity.file.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.vip.cloud.CloudFile;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.AsyncTasks;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加云影集BroadcastReceiver
 * 
 */
public class AddCloudFileReceiver extends BroadcastReceiver {

	private static final String TAG = "AddCloudFileReceiver";

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取是否是VIP登录。 不是VIP 不做任何动作
		if (!VipManager.getInstance().isVip()) {
			return;
		}
		// The extra is cast to ArrayList<String>, which is why unchecked warnings are suppressed
		// on this method.
		final List<String> cloudFiles = (ArrayList<String>) intent
				.getSerializableExtra("cloudFiles");
		Logger.e(TAG, "onReceive " + "开始添加云寄存" + cloudFiles.size());
		AsyncTasks.execute(new Runnable() {

			@Override
			public void run() {
				addClouds(cloudFiles);
			}
		});
	}

	final void addClouds(List<String> localPaths) {
		Logger.e(TAG, "addClouds Begin");
		CloudService cloudService = (CloudService) PlatformRegistry
				.getService(PlatformRegistry.CLOUD_SERVICE);
		cloudService.beginBatch();
		try {
			CloudBaseInfo cloudBaseInfo = new CloudBaseInfo();
			int size = localPaths.size();
			for (int i = 0; i < size; i++) {
				// Each path has its own try, so one path that fails to convert or add is logged
				// and skipped while the remaining paths are still added.
				try {
					CloudFile cloudFile = CloudController
							.createCloudFile(localPaths.get(i));
					int retCode = cloudService.addCloudFile(cloudFile, cloudBaseInfo);
					Logger.e(TAG, "addClouds retCode:" + retCode + " - "
							+ cloudFile.name);
				} catch (Exception e) {
					Logger.e(TAG, "addClouds failed: " + localPaths.get(i));
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// endBatch sits after the outer catch, so the batch is closed even when setup before the
		// loop throws an Exception.
		cloudService.endBatch();
		Logger.e(TAG, "addClouds END");
	}
}
