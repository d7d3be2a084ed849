/*
 * Launches an external video-recording activity by its intent action, passing the root path
 * setting. When that activity returns OK, its result becomes a call to the subclass's
 * onVideoRecorded with the returned file and preview paths.
 */
package com.solletia.player.activity.tuitui.chat.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.tuitui.setting.AppSetting;

abstract public class VideoMessagePlugin extends ChatPlugin {
	
	public VideoMessagePlugin(Context context, String title, int iconRes) {
		super(context, title, iconRes);
	}

	@Override
	public void startVideoRecord() {
		Intent it = new Intent("com.solletia.tt.VIDEO_MSG");
        try {
			it.putExtra("TT_ROOT_PATH", AppSetting.getTuiTuiRoot());
			// Request code 1002 ties this launch to the check in onActivityResult; if no activity
			// handles the action, the exception branch shows a toast instead.
			startActivityForResult(it, 1002);
		} catch (Exception e) {
			Toast.makeText(context, "没有安装视频留言模块", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.info("VideoMessagePlugin", "onActivityResult reqCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			String filePath = data.getStringExtra("TT_FILE_PATH");
			String coverPath = data.getStringExtra("TT_PREVIEW_PATH");
			AppLog.info("VideoMessagePlugin","视频录制完成，文件路径:" + filePath + " 缩略图路径:" + coverPath);
			// A missing file path stops here with a toast, while a null cover path is passed
			// through to onVideoRecorded unchanged.
			if (filePath == null) {
				Toast.makeText(context, "无法获取视频路径", Toast.LENGTH_SHORT).show();
			} else {
				onVideoRecorded(filePath, coverPath);
			}
		}
	}

	public abstract void onVideoRecorded(String videoPath, String coverPath);
}
