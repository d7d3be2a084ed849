package com.solletia.player.activity.tuitui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.config.AppConfig;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * The TuiTui (transfer) page: a container in which TTUIController shows the room list, the
 * connecting, search and location screens. It starts the controller and hands it the page's
 * enter/leave, keys and activity results.
 */
public class TTFragment extends BasePageFragment {
	private int pageType;
	TTUIController controller;
	private TTSettingReceiver settingReceiver;

	public TTFragment setPageType(int type) {
		pageType = type;
		return this;
	}

	public int getPageType() {
		return pageType;
	}

	@Override
	public View createPageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tt_fragment, container, false);
		controller = TTUIController.init(getActivity(), R.id.tt_container);
		controller.setActivityLauncher(new ActivityLauncher() {
			@Override
			public void launchActivityForResult(Intent intent, int requestCode) {
				startActivityForResult(intent, requestCode);
			}

			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				TTFragment.this.startActivityForResult(intent, requestCode);
			}
		});
		controller.setTTCallback(new TTFragmentCallback(this));
		controller.initService();
		onTTSettingChanged();
		settingReceiver = new TTSettingReceiver(this);
		getActivity().registerReceiver(settingReceiver, new IntentFilter("QvodPlayer.READ_QVOD_APP_SETTING"));
		return view;
	}

	/** the page's title bar: the menu button and the module's name */
	@Override
	public ActionBarConfig createActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();
		config.title = getResString(R.string.menu_item_transfer);
		config.leftItem = new ListItemData(0, 0);
		return config;
	}

	/** The app's settings were read again: while TuiTui is limited to some places the limit screen shows */
	void onTTSettingChanged() {
		if (controller == null) {
			return;
		}
		if (AppConfig.locateLimitTT) {
			controller.showLocationLimit();
		} else {
			controller.showRoomList();
		}
	}

	/** The controller calls the page back: it shows again the screen that the settings call for */
	void handleCallback() {
		onTTSettingChanged();
	}

	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
		if (controller != null) {
			controller.initService();
			controller.onContainerInto(context);
		}
	}

	@Override
	public void onLeavePage(Context context) {
		super.onLeavePage(context);
		if (controller != null) {
			controller.onContainerLeave(context);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return controller != null && controller.onKeyEvent(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (controller != null) {
			controller.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (settingReceiver != null) {
			getActivity().unregisterReceiver(settingReceiver);
			settingReceiver = null;
		}
		if (controller != null) {
			controller.destroy();
			controller = null;
		}
	}
}
