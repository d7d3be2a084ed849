/*
 * Shows the about screen with a title, a version subtitle and info text, hiding the confirm button
 * that the shared layout also contains. Each tap on the version subtitle raises clickCount, and
 * every fifth tap builds a multi-line debug summary and shows it in a long toast. The summary
 * holds the device id, app version, player version, p2p info and channel. The action bar has a
 * single back button whose id 0 closes the screen.
 */
package com.solletia.player.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 关于
 */
public class AboutActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	/**
	 * Counts taps on the subtitle since the activity was created; it is never reset, so it keeps
	 * counting past each toast.
	 */
	private int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView title = (TextView) findViewById(R.id.title);
		TextView subTitle = (TextView) findViewById(R.id.sub_title);
		TextView info = (TextView) findViewById(R.id.info);
		Button btnIKnow = (Button) findViewById(R.id.btn_i_know);
		btnIKnow.setVisibility(View.GONE);
		title.setText(R.string.title_about_activity);
		// The subtitle is the only view given this click listener, so it is the trigger for the
		// debug toast.
		subTitle.setText("version:" + DeviceUtils.getVersionName(this));
		info.setText(R.string.about_information);
		subTitle.setOnClickListener(this);
	}

	/**
	 * 组装debug需要的信息
	 */
	private String buildDebugInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("啊哈！！！莫非你是星河影音的测试人员！！！").append("\n");
		sb.append("uuid: ").append(DeviceHelper.getDeviceId(this)).append("\n");
		sb.append("version: ").append(DeviceUtils.getAppVersion(this))
				.append("\n");
		// 播放器版本
		sb.append("playerVersion: ").append(DeviceHelper.getPlayerVersion())
				.append("\n");
		// p2p版本
		sb.append("p2pVersion: ").append(DeviceHelper.getP2pInfo()).append("\n");
		// The last entry has no trailing newline, so the toast does not end with an empty line.
		sb.append("channel: ").append(DeviceHelper.getAppChannel(this));
		return sb.toString();
	}

	/**
	 * 显示debug需要的信息
	 */
	private void showDebugInfo() {
		Toast.makeText(this, buildDebugInfo(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		clickCount++;
		// Taps 1 to 4 do nothing, tap 5 shows the toast, and tap 10 shows it again, because only
		// multiples of 5 leave a zero remainder.
		if (clickCount > 0 && clickCount % 5 == 0) {
			showDebugInfo();
		}
	}

	@Override
	public ActionBarConfig buildActionBar() {
		ActionBarConfig actionBarConfig = new ActionBarConfig();
		actionBarConfig.style = 1;
		actionBarConfig.title = getString(R.string.about);
		// The first argument is the id that getId() returns, and onActionBarItemClicked handles it
		// as case 0.
		actionBarConfig.leftButton = new ListItemData(0, 3);
		actionBarConfig.leftButton.title = getString(R.string.back);
		return actionBarConfig;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		switch (item.getId()) {
		case 0:
			finish();
			break;
		}
	}

}
