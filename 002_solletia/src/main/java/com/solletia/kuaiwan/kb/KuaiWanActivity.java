/*
 * Hosts three child screens in one window as switchable tabs: a radio group picks the tab, and the
 * chosen child Activity is started through the group's LocalActivityManager, with its decor view
 * placed in a frame. Checking a radio button, whether the user does it or handlerFromNotifier
 * does, is the only path to showActivity, so the checked button decides what is shown. The
 * intent's notifier_to_flag extra picks the starting tab, both on creation and in onNewIntent.
 * Lifecycle callbacks register the instance with KuaiWanApplication's lists and publish it as
 * Config.currentContext while it is resumed.
 */
package com.solletia.kuaiwan.kb;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.utils.LogUtil;

public class KuaiWanActivity extends ActivityGroup {

	private RadioGroup tabGroup;
	private RadioButton tabMyGame;
	private RadioButton tabUpgrade;
	private RadioButton tabAppMove;
	private FrameLayout contentLayout;

	private static final String STRING_MYGAME = "MYGAME_ACTIVITY";
	private static final String STRING_UPGRADE = "UPGRADE_ACTIVITY";
	private static final String STRING_APPMOVE = "APPMOVE_ACTIVITY";
	private static final int TAB_MYGAME = 0;
	private static final int TAB_UPGRADE = 1;
	private static final int TAB_APPMOVE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tab_my_kuaiwan);
		
		/* add current activity to application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		// Recorded in the created-activities list until onDestroy deletes it, so
		// KuaiWanApplication.finishAll can close this group.
		application.newActivity(this);

		initViews();
		// The checked-change listener must be set before handlerFromNotifier checks a tab, because
		// that check is what first loads content into the frame.
		setListeners();
		handlerFromNotifier(getIntent());
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		/* add current activity to application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		// Resumed activities are counted separately from created ones; onPause removes this entry
		// again, which keeps the count balanced.
		application.addActivity(this);
		
		Config.currentContext = this;
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		/* remove current activity from application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.removeActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/* delete current activity from application list. */
		KuaiWanApplication application = (KuaiWanApplication) getApplicationContext();
		application.deleteActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlerFromNotifier(intent);
	}

	/* selects the tab requested by a notification */
	private void handlerFromNotifier(Intent intent) {
		// A missing extra reads as 0, and every value other than the upgrade constant ends up on
		// the my-game tab. If the wanted tab is already checked, setChecked changes nothing and
		// the listener does not fire, so the content is not reloaded.
		int toActivity = intent.getIntExtra("notifier_to_flag", 0);
		LogUtil.e("KuaiWanActivity", "handlerFromNotifier,toActivity="
				+ toActivity);
		if (toActivity == Constants.NOTIFIER_TO_MYGAME) {
			tabMyGame.setChecked(true);
		} else if (toActivity == Constants.NOTIFIER_TO_UPGRADE) {
			tabUpgrade.setChecked(true);
		}else{
			tabMyGame.setChecked(true);
		}
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.mykuaiwan_tabgroup);
		tabMyGame = (RadioButton) findViewById(R.id.tab_mykuaiwan_mygame);
		tabUpgrade = (RadioButton) findViewById(R.id.tab_mykuaiwan_upgrade);
		tabAppMove = (RadioButton) findViewById(R.id.tab_mykuaiwan_appmove);

		int sdkVersion = Build.VERSION.SDK_INT;
		contentLayout = (FrameLayout) findViewById(R.id.mykuaiwan_content_layout);

	}

	private void setListeners() {

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// An id outside the three buttons, such as -1 after the group is cleared, keeps
				// tab 0 and shows the my-game screen.
				int tab = 0;
				switch (checkedId) {
				case R.id.tab_mykuaiwan_mygame:
					tab = TAB_MYGAME;
					break;
				case R.id.tab_mykuaiwan_upgrade:
					tab = TAB_UPGRADE;
					break;
				case R.id.tab_mykuaiwan_appmove:
					tab = TAB_APPMOVE;
					break;
				}

				showActivity(tab);
			}
		});
	}

	private void showActivity(int tab) {
		String strActivity = null;
		Intent intent = null;
		// Each tab number maps to one fixed tag and one child Activity class.
		switch (tab) {
		case TAB_MYGAME:
			strActivity = STRING_MYGAME;
			intent = new Intent(KuaiWanActivity.this, MyGameActivity.class);
			break;
		case TAB_UPGRADE:
			strActivity = STRING_UPGRADE;
			intent = new Intent(KuaiWanActivity.this, GameUpdateActivity.class);
			break;
		case TAB_APPMOVE:
			strActivity = STRING_APPMOVE;
			intent = new Intent(KuaiWanActivity.this, GameMoveActivity.class);
			break;
		}
		showActivity(strActivity, intent);
	}

	private void showActivity(String activityTag, Intent intent) {

		// Removing the old decor view first keeps only the selected child in the frame. The tag
		// names the child inside the LocalActivityManager.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentLayout.removeAllViews();

		View v = getLocalActivityManager()
				.startActivity(activityTag, intent).getDecorView();
		// Focus moves into the child's view so that its input goes there rather than to the tab
		// bar.
		v.setFocusable(true);
		v.requestFocus();

		contentLayout.addView(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the base Activity's own key-down handling
		// for keys that reach this group.
		return false;
	}
}
