package com.galmeto.meshow.room;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.model.Adventure;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

/**
 * 开始冒险: the start is sent to the live server; when the balance is too low the balance is
 * asked again (startMoneyTask) or, when that was done already, the top-up is offered.
 */
class AdventureItemListener implements AdventureListener, MessageListener {
	private final AdventureActivity activity;
	private String key;

	AdventureItemListener(AdventureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Adventure adventure) {
		AdventureActivity.showLoadingDialog(activity);
		if (key == null) {
			key = EventBus.getInstance().register(this);
		}
		HttpManager.getInstance().startAdventure(activity.roomId, adventure.id);
	}

	@Override
	public void onMessage(MessageEvent event) {
		if (event.type != 10005041) {
			return;
		}
		EventBus.getInstance().unregister(key);
		key = null;
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (activity.isFinishing()) {
			return;
		}
		if (event.result == 0) {
			DialogUtil.showToast(activity, R.string.kk_crazy_adventure_started);
		} else if (event.result == 5100106) {
			if (!AdventureActivity.startMoneyTask(activity)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.kk_not_enough_money);
				builder.setPositiveButton(R.string.kk_give_money, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// the top-up starts (10093): the page loads the pay options
						AdventureActivity.showLoadingDialog(activity);
						EventBus.getInstance().post(new MessageEvent(10093, 0, 0, null, null, null));
					}
				});
				builder.setNegativeButton(R.string.kk_cancel, null);
				builder.show();
			}
		} else {
			DialogUtil.showToast(activity, activity.getString(DialogUtil.getErrorStringRes(event.result)) + ":" + event.result);
		}
	}
}
