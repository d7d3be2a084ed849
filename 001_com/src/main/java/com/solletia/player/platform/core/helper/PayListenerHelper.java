/*
 * Turns an order error code into user feedback: a toast, a blocking dialog, or nothing. Codes
 * flagged by QvodResultCodeHelper.isPayRedirectError are dropped first, and codes not listed in
 * the switch take their toast text from QvodResultCodeHelper.getFailMsg.
 */
package com.solletia.player.platform.core.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.dialog.DialogHelper;

public class PayListenerHelper {
	private static final String TAG = "PayListenerWrap";
	
	public static void handlerPayOrderEvent(Context context, int errCode, String errMsg) {
		String str = null;
		// Runs before the switch, so 1000 returns here and its case below is never reached.
		if (QvodResultCodeHelper.isPayRedirectError(errCode)) {
			return;
		}
		switch (errCode){
		case 3://订单添加失败
			Toast.makeText(context, R.string.qvod_tip_order_add_err, Toast.LENGTH_SHORT).show();
			break;
		case -1:
			break;
		case 999:
		case 1302://余额不足。
		case 1000:
			//不处理
			break;
		case 2:
			//绑定的应用已销毁，提示需要重启
			showRemoteErrDialog(context, errMsg);
			break;
		case 5:
			Toast.makeText(context, "支付出错", Toast.LENGTH_SHORT).show();
			break;
		case 0:
			break;
		case 6:
			break;
		case 4:
		case -4:
		case 1009: //服务器升级
		case 1010: //用户取消操作
			Log.v(TAG, "支付包返回的错误码，升级、取消操作不Toast提示: " + errCode);
			break;
		default:
			// Codes that getFailMsg does not map fall back to the generic order-failure text; for
			// example, 1200 shows that string.
			str = QvodResultCodeHelper.getFailMsg(context, errCode, context.getString(R.string.pay_err_add_order_fail));
			if (str != null) {
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private static void showRemoteErrDialog(Context context, String errMsg) {
		// A null name is replaced so the formatted message always has an app name to insert; the
		// dialog is made non-cancelable, so the back key cannot dismiss it.
		if (errMsg == null) {
			errMsg = context.getString(R.string.pay_unkown_app);
		}
		String tip = context.getString(R.string.pay_bind_app_destroy_need_restart, errMsg);
		
		Dialog dialog = DialogHelper.showDialog(context, context.getString(R.string.dialog_progress_tip),
				tip, context.getString(R.string.i_know), 0);
		dialog.setCancelable(false);
		DialogHelper.setDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
}
