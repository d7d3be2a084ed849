package com.galmeto.meshow.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpManager;
import com.solletia.player.config.AppConfig;

import java.util.List;

/**
 * 充值: offers the amounts of the loaded pay config (AppConfig.payConfigs) and sends the chosen
 * one as an order to the live pay server; its answer ends the top-up as event 10095.
 */
public class AdventureRequester {
	private AlertDialog dialog;

	/** @param roomId the room the top-up is made from, -1 for none */
	public void start(Context context, final int roomId) {
		List amounts = AppConfig.payConfigs;
		final int n = amounts == null ? 0 : amounts.size();
		final long[] values = new long[n];
		String[] labels = new String[n];
		for (int i = 0; i < n; i++) {
			values[i] = ((Number) amounts.get(i)).longValue();
			labels[i] = String.valueOf(values[i]);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.kk_give_money);
		builder.setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				HttpManager.getInstance().fillMoney(values[which], roomId);
			}
		});
		dialog = builder.show();
	}

	public void release(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
