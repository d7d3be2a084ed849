/*
 * Runs UpdateManager's follow-up steps on the looper it was given, which UpdateManager sets to the
 * main looper, so dialogs, toasts and the service start happen there.
 */
package com.solletia.player.core.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.solletia.player.R;

class UpdateMessageHandler extends Handler {
		
		final UpdateManager manager;
		
		public UpdateMessageHandler(UpdateManager manager, Looper looper) {
			super(looper);
			this.manager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateManager.UPDATE_SHOW_DIALOG:
				manager.showCheckingDialog();
				break;
			case UpdateManager.UPDATE_DISMISS_DIALOG:
				// A dismiss with no dialog shown does nothing.
				if (manager.dialog != null) {
					manager.dialog.dismiss();
					manager.dialog = null;
				}
				break;
			case UpdateManager.UPDATE_REQUEST_INSTALL:
				// The choice follows the silent flag set by the last checkUpdate call.
				if (manager.silent)
					manager.showInstallConfirm();
				else
					manager.installApk();
				break;
			case UpdateManager.UPDATE_REQUEST_DOWNLOAD:
				manager.startUpdateService();
				break;
			case UpdateManager.UPDATE_NO_UPDATE:
				Toast.makeText(manager.context,
						R.string.text_upgrade_no_udate,Toast.LENGTH_SHORT).show();
				break;
			case UpdateManager.UPDATE_SERVER_ERROR:
				Toast.makeText(manager.context,
						R.string.text_upgrade_server_error,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
