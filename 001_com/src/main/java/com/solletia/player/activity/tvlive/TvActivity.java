/*
 * Hosts the live TV screen around a TvFragment declared in the layout. The fragment gets first
 * refusal on key events and receives the channel or program to play from both the launch intent
 * and later intents. The activity registers itself as the fragment's visibility listener so the
 * fragment can hide the action bar. When AppConfig.urlEnabled is set, an action bar item opens a
 * URL entry panel whose buttons send a typed address to the fragment for test playback. Leaving by
 * back or the back item finishes the activity and starts the launcher activity if this task holds
 * no other activity.
 */
package com.solletia.player.activity.tvlive;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solletia.player.IntentBundleReader;
import com.solletia.player.PlayerAdapterActivity;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.utils.StringUtils;

import java.util.List;

public class TvActivity extends BaseActionBarActivity implements
		View.OnClickListener, VisibilityListener {

	private static final String TAG = "TvLiveActivity";
	Button clearButton;
	Button normalUrlButton;
	Button referUrlButton;
	EditText urlInput;
	View inputPanel;
	boolean panelShown;
	Animation showAnimation;
	Animation hideAnimation;
	IntentBundleReader intentBundleReader = new IntentBundleReader();
	TvFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_tvlive_main);		
		initViews();
		stopMusic();
		// The fragment comes from the inflated layout, so it exists once setContentView returns;
		// parseIntent below dereferences it and needs it set first.
		fragment = (TvFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragmentTvLive);
		fragment.setListener(this);
		Intent intent = getIntent();		
		parseIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.info(TAG, "onDestory");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees each key first; only keys it does not consume reach the back handling
		// and the default behavior.
		if (fragment != null) {			
			boolean hitFrag = fragment.onKeyDown(keyCode, event);
			if (hitFrag) {
				AppLog.info(TAG, "TvFragment return true");
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts only on the down event: it finishes the activity and shows the main screen
			// instead of the default back handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finishAndShowMain();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.info(TAG, "onNewIntent:" + intent);
		// An intent delivered to the running activity is parsed like the launch intent, so the
		// fragment can switch channel or program without the activity being created again.
		parseIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AppLog.warn(TAG, "onWindowFocusChanged livefragment:" + fragment);
		if (fragment != null) {
			fragment.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * 主程序前台运行
	 */
	private void ensureMainActivity() {
		// Scans up to 100 running tasks for this activity's own task. If that task holds more than
		// one activity, nothing is started. Otherwise the launcher activity is started in a new
		// task with reset-if-needed, so an existing task for it can be brought forward.
		AppLog.info(TAG, "showMainActivity currentTaskId:" + getTaskId());
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am
				.getRunningTasks(100);
		boolean startedMain = false;
		for (ActivityManager.RunningTaskInfo task : runningTaskInfoList) {
			int taskId = task.id;
			AppLog.info(TAG, "running task :" + taskId + " activitys:"
					+ task.numActivities + " top activity:" + task.topActivity
					+ " base activity:" + task.baseActivity);
			if (taskId == getTaskId() && task.numActivities > 1) {
				startedMain = true;
				break;
			}
		}
		AppLog.info(TAG, "主程序已经启动:" + startedMain);

		if (!startedMain) {
			// 立即启动新的主程序
			AppLog.info(TAG, "启动主程序");
			Intent intent = new Intent(this, PlayerAdapterActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
	}

	/**
	 * 主程序已活动，则销毁，否则启动主程序
	 */
	private void finishAndShowMain() {
		finish();
		ensureMainActivity();

	}

	@Override
	public void setActionBarHidden(boolean hidden) {
		getActionBarView().setVisibility(
				hidden ? View.GONE : View.VISIBLE);
	}

	@Override
	public ActionBarConfig getActionBarConfig() {
		ActionBarConfig config = new ActionBarConfig();

		// The ids 0 and 1 set here are the ones onActionBarItemClicked branches on: 0 finishes and
		// shows main, and 1 toggles the URL panel.
		config.backItem = new ListItemData(0, 3);
		config.backItem.title = getString(R.string.back);
		config.title = getString(R.string.tv_module_name);
		// The URL item exists only when AppConfig.urlEnabled, so id 1 can only arrive in that
		// configuration.
		if (AppConfig.urlEnabled) {
			config.urlItem = new ListItemData(1, 4);
			config.urlItem.title = "URL";
		}
		return config;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		super.onActionBarItemClicked(item);
		int id = item.getId();
		if (id == 0) {
			finishAndShowMain();
		} else if (id == 1) {
			togglePanel();
		}
	}

	/**
	 * 初始化,界面
	 */
	private void initViews() {
		inputPanel = findViewById(R.id.inputPanel);
		clearButton = (Button) findViewById(R.id.btnClear);
		normalUrlButton = (Button) findViewById(R.id.btnNoramUrl);
		referUrlButton = (Button) findViewById(R.id.btnReferUrl);
		urlInput = (EditText) findViewById(R.id.txtUrl);
		clearButton.setOnClickListener(this);
		normalUrlButton.setOnClickListener(this);
		referUrlButton.setOnClickListener(this);
		// The panel starts hidden to match panelShown's default of false; togglePanel depends on
		// the two agreeing.
		inputPanel.setVisibility(View.GONE);
	}

	/**
	 * 切换输入URL面板
	 */
	private void togglePanel() {
		if (panelShown) {
			hidePanel();
		} else {
			showPanel();
		}
	}

	/**
	 * 显示输入URL面板
	 */
	@SuppressWarnings("deprecation")
	private void showPanel() {
		// The guard keeps a repeated call from replaying the animation or overwriting the input
		// again. The animation is loaded on first use and then reused.
		if (!panelShown) {
			if (showAnimation == null) {
				showAnimation = AnimationUtils.loadAnimation(this,
						R.anim.display_top_tvlive);
			}
			inputPanel.startAnimation(showAnimation);
			inputPanel.setVisibility(View.VISIBLE);
			panelShown = true;
			// 复制剪切板字符串
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// 如果剪切板有内容，则复制
			if (clipboard.hasText()) {
				urlInput.setText(clipboard.getText());
			}
		}

	}

	/**
	 * 隐藏面板
	 */
	private void hidePanel() {
		if (panelShown) {
			if (hideAnimation == null) {
				hideAnimation = AnimationUtils.loadAnimation(this,
						R.anim.disappear_top_tv_live);
			}
			inputPanel.startAnimation(hideAnimation);
			inputPanel.setVisibility(View.GONE);
			panelShown = false;
		}
	}

	/**
	 * 停止播放音乐
	 */
	private void stopMusic() {
		// Only sends the broadcast; this activity does not wait for any receiver.
		Intent intent = new Intent("action_stop_music");
		sendBroadcast(intent);
	}

	/**
	 * 解析Action参数
	 * 
	 * @param intent
	 */
	void parseIntent(Intent intent) {
		AppLog.info(TAG, "parseIntent:" + intent);
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				Bundle bundle;
				// Extras come from IntentBundleReader when it recognises a packed bundle, and from
				// the plain intent extras otherwise. Missing ids default to -1 and are passed on
				// unchanged.
				if (intentBundleReader.hasBundle(intent)) {
					bundle = intentBundleReader.readBundle(intent);
				} else {
					bundle = intent.getExtras();
				}

				// For example, action_set_cid_pid with ch_id 5 and no program_id calls
				// setPlayingId(5, -1).
				if (action.equals("action_set_cid_pid")) {
					int channelId = bundle.getInt("ch_id", -1);
					int programId = bundle.getInt("program_id", -1);
					AppLog.info(TAG, "parseIntentg set pid_cid channelId:"
							+ channelId + " program id:" + programId);
					fragment.setPlayingId(channelId, programId);
				} else if (action.equals("action_set_def_cid")) {
					int channelId = bundle.getInt("ch_id", -1);
					AppLog.info(TAG, "parseIntentg set def_cid channelId:"
							+ channelId);
					fragment.setDefaultChannelId(channelId);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the three panel buttons register this listener, so the final branch handles the
		// normal URL button and loads the address with type 0.
		if (v == clearButton) {
			urlInput.setText("");
		} else if (v == referUrlButton) {
			loadInputUrl(1);
		} else {
			loadInputUrl(0);
		}
	}

	/**
	 * 加载输入的视频
	 * 
	 * @param sameV
	 *            地址类型，0为普通地址，1为Refer地址
	 */
	private void loadInputUrl(int sameV) {
		// Whitespace around the address is trimmed, so a pasted address with a trailing newline
		// still plays. Blank input only shows a toast and leaves the panel open.
		String url = urlInput.getText().toString().trim();
		if (StringUtils.isBlank(url)) {
			Toast.makeText(this, "输入URL", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, "URL:" + url, Toast.LENGTH_LONG).show();
		fragment.playTestUrl(url, sameV);
		// The panel closes only after the fragment has been handed the address.
		hidePanel();
	}

}
