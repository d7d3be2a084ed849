/*
 * Routes clicks on the add and save buttons of QvodQRCodeActivity. Add starts QvodQRCodeAddTask on
 * a BackgroundTask. Save requires a network and a logged-in account, then shows a progress dialog
 * and starts QvodQRCodeSaveTask. The dialog field doubles as the in-progress marker:
 * QvodQRCodeHandler dismisses it and sets it back to null when the save reports back.
 */
package com.solletia.player.scanmovie.ui;

import android.view.View;
import android.widget.Toast;

import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.utils.BackgroundTask;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.widget.dialog.ProgressDialogs;

/**
 * UI点击事件
 * 
 */
public class QvodQRCodeClickListener implements View.OnClickListener
{
	final QvodQRCodeActivity activity;

	public QvodQRCodeClickListener(QvodQRCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ViewIds.addButton)
		{
			// Each tap starts another add task, and nothing in this branch blocks repeats.
			BackgroundTask addTask = new BackgroundTask(new QvodQRCodeAddTask(activity));
			addTask.start();
		}
		else if (v.getId() == ViewIds.saveButton)
		{
			if (NetworkUtils.isNetworkAvailable(activity))
			{
				if (!AccountManager.getInstance().isLoggedIn())
				{
					// When logged out, only the login flow starts. The save must be tapped again
					// after logging in.
					AccountManager.getInstance().login(activity, 1);
				}
				else
				{
					if (!activity.saving)
					{
						// A non-null dialog means a save is still running, so further taps are
						// ignored until the handler clears it.
						if (null == activity.progressDialog)
						{
							activity.progressDialog = ProgressDialogs.show(
									activity, "",
									activity.getString(StringIds.savingProgress));
							BackgroundTask saveTask = new BackgroundTask(new QvodQRCodeSaveTask(activity));
							saveTask.start();
						}
					}
				}
			}
			else
			{
				// Without a network the only feedback is this toast.
				Toast.makeText(activity, activity.getString(StringIds.networkUnavailable),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
