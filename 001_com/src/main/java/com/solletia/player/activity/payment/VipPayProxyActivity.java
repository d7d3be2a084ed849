/*
 * Relay activity opened by PaymentHelper. onCreate reads sessionId and onlyShowYeerOrders from the
 * intent and starts ProductLoadTask with this activity. showWaitDialog and dismissWaitDialog
 * manage one progress dialog, and cancelling it finishes the activity. openPayActivity starts
 * VipPayActivity with the loaded products and the flag, followed by every extra this activity
 * received.
 */
package com.solletia.player.activity.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solletia.player.R;
import com.solletia.player.core.api.mapping.result.VipProduct;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;

/**
 * 充值窗口activity
 * 
 */
public class VipPayProxyActivity extends Activity {

	/**
	 * 充值产品加载任务
	 */
	ProductLoadTask productTask;

	/**
	 * 等待弹出框
	 */
	Dialog waitDialog;

	private Handler handler;
	/** 是否只显示年费订单 */
	boolean onlyShowYeerOrders = false;

	/**
	 * 显示等待弹出框
	 */
	final void showWaitDialog() {
		// Returns when a wait dialog is already showing, so repeated calls never stack dialogs.
		if (waitDialog != null && waitDialog.isShowing()) {
			return;
		}

		waitDialog = ProgressDialogs.show(this, null,
				getString(R.string.account_info_request_auth));
		waitDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the wait dialog abandons the flow and finishes the activity.
						// A plain dismiss only clears the field, so the next show creates a new
						// dialog.
						waitDialog = null;
						finish();
					}
				});
		waitDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						waitDialog = null;
					}
				});

	}

	/**
	 * 打开充值界面
	 * 
	 * @param vipOrderList
	 *            充值订单
	 */
	void openPayActivity(ArrayList<VipProduct> vipOrderList) {
		// The incoming extras carry the account and display strings. They are added last, so a key
		// present in both intents takes the incoming value.
		Intent intentExtras = getIntent();
		Bundle bundleTemp = intentExtras.getExtras();

		Intent intent = new Intent();
		intent.setClass(this, VipPayActivity.class);
		intent.putExtra("vipOrderList", vipOrderList);
		intent.putExtra("onlyShowYeerOrders", onlyShowYeerOrders);
		intent.putExtras(bundleTemp);
		startActivity(intent);

	}

	/**
	 * 请求产品
	 * 
	 * @param sessionId
	 *            会话ID
	 */
	private void requestProducts(String sessionId) {
		productTask = new ProductLoadTask(this, sessionId);
		productTask.execute();
	}

	/**
	 * 关闭等待弹出框
	 */
	final void dismissWaitDialog() {
		// The dismiss is posted through the handler created in onCreate, which makes it usable
		// from outside the main thread. run checks waitDialog again because the field may have
		// been cleared before the post executes.
		if (handler != null && waitDialog != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("PayChooseActivity", "onCreate");
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String sessionId = intent.getStringExtra("sessionId");
		onlyShowYeerOrders = intent.getBooleanExtra("onlyShowYeerOrders",
				false);
		// The handler is created before requestProducts, so dismissWaitDialog has one whenever the
		// task finishes.
		handler = new Handler();
		requestProducts(sessionId);
	}

}
