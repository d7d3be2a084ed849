/*
 * Shows a confirm dialog whose message is chosen by the type given at construction. On confirm it
 * notifies the listener and starts the install. The listener hears the answer before
 * InstallHelper.install runs, so a listener that records state in onInstallApk has the path saved
 * before installation begins.
 */
package com.solletia.player.platform.core.install;

import android.content.Context;
import android.content.DialogInterface;

import com.solletia.player.platform.pay.R;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

import java.util.Map;

public class QvodShowInstallDialog implements IShowInstallDialog {
	public static final int DIALOG_TYPE_ALIPAY = 0;
	public static final int DIALOG_TYPE_UNPAY= 1;
	public static final int DIALOG_TYPE_ALIPAY_NEED_UPDATE = 2;
	private int dialogType;
	
	public QvodShowInstallDialog(int type){
		dialogType = type;
	}
	@Override
	public void showInstallConfirmDialog(final Context context,
			final String path, 
			final Map<String, String> installTagMap,
			final int requestCode,
			final OnInstallApkListener listener) {
		// Registered before showConfirmDialog is called; the button ids 0 and 1 passed there are
		// the which values tested here.
		DialogHelper.setDialogClickListener(new DialogClickListener() {

			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				// 0: cancel button, 1: confirm button
				if (listener != null) {
					boolean isInstall = which == 1;
					listener.onInstallApk(isInstall, path, installTagMap);
				}
				if (which == 1) {
					InstallHelper.install(context, path, requestCode);
				}
				return true;
			}
		});
		String msg = null;
		if(dialogType == DIALOG_TYPE_ALIPAY){
			msg = context.getString(R.string.pay_alipay_confirm_install);
		}else if(dialogType == DIALOG_TYPE_UNPAY){
			msg = context.getString(R.string.pay_unpay_confirm_install);
		}else if(dialogType == DIALOG_TYPE_ALIPAY_NEED_UPDATE){
			msg = context.getString(R.string.pay_alipay_confirm_update);
		}
		// Any other dialogType leaves msg null when the dialog is shown.
		DialogHelper.showConfirmDialog(context, msg, 
				context.getString(R.string.cancel), 0,
				context.getString(R.string.confirm), 1);
	}

}
