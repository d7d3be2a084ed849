/*
 * Receives the outcomes of the add and save tasks of QvodQRCodeActivity on the UI thread. Codes
 * 258 and 259 come from QvodQRCodeAddTask, and 256 and 257 come from QvodQRCodeSaveTask. Both save
 * outcomes dismiss the progress dialog and reset saving, which lets the click listener start
 * another save. Refresh broadcasts are sent only when something was added or saved.
 */
package com.solletia.player.scanmovie.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solletia.player.scanmovie.StringIds;

public class QvodQRCodeHandler extends Handler
{
	final QvodQRCodeActivity activity;

	public QvodQRCodeHandler(QvodQRCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 258: // 添加成功
			// Broadcast with this action so that any receivers registered for it can refresh after
			// the add.
			Intent intent = new Intent();
			intent.setAction("QvodPlayer.REFRESH_PRELOADING_TASK");
			activity.sendBroadcast(intent);
			Toast.makeText(activity, activity.getString(StringIds.addSuccess), Toast.LENGTH_SHORT)
					.show();
			break;
		case 256: // 全部保存成功
			if (activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
				// Setting the field to null lets the next save tap create a new dialog and task.
				activity.progressDialog = null;
			}
			activity.saving = false;
			intent = new Intent();
			intent.setAction("QvodPlayer.REFRESH_PRIVATE_CLOUD");
			activity.sendBroadcast(intent);
			Toast.makeText(activity, activity.getString(StringIds.saveAllSuccess),
					Toast.LENGTH_SHORT).show();
			break;
		case 257: // 部分保存成功
			if (activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			activity.saving = false;
			StringBuffer toast = new StringBuffer();
			// arg1 is the saved count and arg2 the failed count, as set by QvodQRCodeSaveTask. A
			// value of 0 also covers a null result from the cloud call, and then no refresh is
			// broadcast.
			if (msg.arg1 == 0)
			{
				toast.append(activity.getString(StringIds.saveFailed));
			}
			else
			{
				intent = new Intent();
				intent.setAction("QvodPlayer.REFRESH_PRIVATE_CLOUD");
				activity.sendBroadcast(intent);
				// For example, arg1 3 and arg2 2 build "3" + savedCountSuffix + "2" +
				// failedCountSuffix.
				toast.append(msg.arg1).append(activity.getString(StringIds.savedCountSuffix))
						.append(msg.arg2).append(activity.getString(StringIds.failedCountSuffix));
			}
			Toast.makeText(activity, toast.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 259: // 添加失败
			Toast.makeText(activity, activity.getString(StringIds.addFailed), Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
