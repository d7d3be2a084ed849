/*
 * Checks on a background task whether a USB disk is connected, after loading the disk library jar
 * from external storage, with a non-cancelable progress dialog shown meanwhile. start() only posts
 * a message. The Handler then shows the dialog and calls the superclass start, which runs
 * doInBackground. onPostExecute dismisses the dialog and shows either a mount confirmation dialog
 * or a "not connected" toast.
 */
package com.solletia.player.core.udisk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.udisk.UDiskPageUtils;
import com.solletia.player.utils.udisk.UDiskUtils;
import com.solletia.player.widget.dialog.DialogBuilder;

public class CheckDiskAsyncTask extends SimpleAsyncTask {
	Context context;
	private Dialog progressDialog = null;

	public CheckDiskAsyncTask(Context context) {
		super();
		this.context = context;
		generateId();
	}

	private void generateId() {
		
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the task must be
	 * created on a thread that has one, normally the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showDialog();
			startCheck();
		}
	};

	final void startCheck() {
		super.start();
	}

	final void showDialog() {
		createCheckDialog(context);
	}

	@Override
	protected Object doInBackground(Object... params) {
		boolean result;
		try {
			String path = UDiskPaths.getUdiskLibPath();
			UDiskUtils.updateUDiskLibLoader(context, path);
			result = UDiskUtils.isConnectUDisk(context);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("CheckDiskAsyncTask", "onRunInBackground>>>e="+e.toString());
			// An exception counts as connected, so the mount prompt still appears.
			result = true;
		}
		return result;
	}


	public void createCheckDialog(Context context) {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(context.getString(StringIds.udisk_checking));
		builder.setNoTitle(true);
		builder.setCancelable(false);
		progressDialog = builder.create(context);
		progressDialog.show();
	
	}

	@Override
	protected void onPostExecute(Object resultObj) {
		// doInBackground always returns a Boolean, so this cast does not fail.
		boolean result = (Boolean) resultObj;
		if (progressDialog != null)
			progressDialog.dismiss();
		if (result) {
			showMountDialog(context);
		} else {
			Toast.makeText(context, StringIds.udisk_not_connected, Toast.LENGTH_SHORT)
			.show();
		}
	}
	
	public void showMountDialog(Context context) {
		DialogBuilder builder = new DialogBuilder();
		builder.setMessage(context.getString(StringIds.udisk_mount_prompt));
		builder.setLeftButtonText(context.getString(StringIds.cancel));
		builder.setLeftButtonId(0);
		builder.setRightButtonText(context.getString(StringIds.confirm));
		builder.setRightButtonId(1);
		builder.setNoTitle(true);
		builder.setCancelable(false);
		DialogInterface.OnClickListener btnOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The ids 0 and 1 set on the builder above mark the cancel and confirm buttons.
				if (which == 0) {
					dialog.dismiss();
				} else if (which == 1) {
					dialog.dismiss();
					// 关闭发起检查的界面
					if (CheckDiskAsyncTask.this.context instanceof Activity) {
						((Activity) CheckDiskAsyncTask.this.context).finish();
					}
					// On confirm, the Activity that began the check is finished if the context is
					// one. Then the broadcast is sent and the disk page is requested.
					Intent intent = new Intent("BROADCAST_CARD_MOUNT_OK");
					context.sendBroadcast(intent);
					UDiskPageUtils.requestDisplayUDiskPage();
				}
			}
		};
		builder.setOnClickListener(btnOnClickListener);
		builder.create(context).show();
	}

	@Override
	public void start() {
		// Overriding start defers the real start to the handler; startCheck reaches the superclass
		// start.
		handler.sendEmptyMessage(0);
	}

}
