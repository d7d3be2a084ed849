/*
 * Starts the phone-bill payment flow from a generic pay order. It asks the server whether the user
 * already has an order, then opens either the state page or the number-input page. pay must run
 * before onResponse, because it sets the activity and handler that the reply path uses. Every
 * reply dismisses the progress dialog shown in pay; only an SP_BIND_STATUS reply goes on to
 * handleBindStatus.
 */
package com.solletia.player.activity.payment.sp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.solletia.player.R;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.SpBindStatus;
import com.solletia.player.core.api.mapping.result.SpBindStatusData;
import com.solletia.player.core.api.sp.SpPayApi;
import com.solletia.player.core.payment.PayOrderHandler;
import com.solletia.player.core.payment.VipOrderInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.dialog.ProgressDialogs;

public class SpBindPayHelper extends PayOrderHandler implements
		OnRequestListener {
	/**
	 * Set to null by its dismiss listener, so the posted dismiss in onResponse skips a dialog that
	 * is already closed.
	 */
	Dialog progressDialog;
	Activity activity;
	private Handler handler;

	public SpBindPayHelper(Activity activity) {
		super(activity);
	}

	public SpBindPayHelper(Fragment fragment) {
		super(fragment);
	}

	/** 查询话费支付绑定状态并显示等待提示 */
	@Override
	public void pay(VipOrderInfo vipOrderInfo) {
		// Kept in a field because the runnables and handleBindStatus need it after pay returns.
		activity = getActivity();
		// Bound to the activity's main looper, so the dialog and toast work in onResponse runs on
		// the UI thread whatever thread calls it. Set before the query, whose reply may come at once.
		handler = new Handler(activity.getMainLooper());
		SpPayApi manager = new SpPayApi(
				this);
		// A false result means the query was not sent: no dialog is shown and only a toast
		// appears.
		boolean success = manager.queryBindStatus(VipManager
				.getInstance().getUserId());
		
		// 显示等待提示
		if (success) {
			progressDialog = ProgressDialogs.show(
					activity,
					getActivity().getString(R.string.dialog_progress_tip),
					getActivity().getString(R.string.sp_paying_wait));
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							progressDialog = null;
						}
					});
		} else { // toast tip
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(activity, getActivity().getString(R.string.can_not_request_order_info));
				}
			});
			
		}

	}

	@Override
	public void onResponse(String url, int method, Object object,
			int orderResultStatusCode) {
		// Posted first, for every URL and outcome, so the waiting dialog always closes once any
		// reply arrives.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
		
		// A method value other than 1, or a null object, counts as a network error and ends
		// handling here.
		if (method != 1 || object == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(activity, getActivity().getString(R.string.request_net_work_err));
				}
			});
			return;
		}
		
		if (url.equals(UrlConstants.SP_BIND_STATUS)) // 绑定手机号
		{
			final SpBindStatus res = (SpBindStatus) object;
			// Posted because handleBindStatus shows toasts and starts activities, which must
			// happen on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					SpBindPayHelper.this.handleBindStatus(res);
			}});
		}
		
	}

	/**
	 * 处理服务器返回的信息
	 * 
	 * @param res
	 */
	private void handleBindStatus(SpBindStatus res) {
		if (!res.ok)
		{
			ToastUtils.show(activity, res.reason);
		} else
		{
			final SpBindStatusData rootData = res.data;
			// With ok but no data, no page is opened.
			if (rootData == null) {
				return;
			}

			Intent intent = new Intent(); // 跳往新页面
			// An existing order leads to the state page; otherwise the user enters a number in
			// SPayActivity.
			if (rootData.order_exist)// 跳转状态页面
			{
				intent.setClass(activity, SPayStateActivity.class);
			} else { // 跳转电话号码输入页面
				intent.setClass(activity, SPayActivity.class);
			}
			activity.startActivity(intent);
		}
	}
}
