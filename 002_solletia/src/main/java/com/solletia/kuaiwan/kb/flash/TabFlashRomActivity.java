/*
 * Hosts two child screens, a Flash tab and a ROM tab, in one container and makes sure the emulator
 * each tab needs is present, queuing its download otherwise. Switching tabs runs the check for
 * that tab, and progress reaches mHandler as MSG_FLASH or MSG_ROM messages whose arg1 is a
 * percentage, where 100 hides the progress bar and text. The downloader callbacks match tasks by
 * the ids -100 (Flash) and -101 (ROM) that the start methods assign. The static isFlashDone and
 * isRomDone flags record completion and decide whether progress is still polled and whether
 * listeners are dropped on pause.
 */
package com.solletia.kuaiwan.kb.flash;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.R;
import com.solletia.kuaiwan.kb.TabMainActivity;
import com.solletia.kuaiwan.kb.components.DownloaderByHTTP;
import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.Constants;
import com.solletia.kuaiwan.kb.data.DownloadApp;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.store.KuaiWanPrefs;
import com.solletia.kuaiwan.kb.ui.view.SystemMsgDialog;
import com.solletia.player.utils.ThreadPoolManager;
import com.solletia.player.utils.ThreadPoolManagerQuick;
import com.solletia.player.utils.downloadmanager.IDownloadListListener;
import com.solletia.player.utils.downloadmanager.excutor.DownloadState;
import com.solletia.player.utils.downloadmanager.excutor.IDownloadListener;

import java.util.Timer;

public class TabFlashRomActivity extends ActivityGroup implements IDownloadListener, IDownloadListListener {

	private FrameLayout mContainer = null;
	private RadioGroup mRadioGroup;
	private RadioButton mFlashButton;
	private RadioButton mRomButton;
	private ProgressBar mProgressBar;
	private TextView mProgressTextView;
	private Timer mFlashTimer;
	private Timer mRomTimer;

	private boolean INSTALL = false;

	private int mRomValue = 0;
	private int mFlashValue = 0;

	public static final int TAB_FLASH = 0;
	public static final int TAB_ROM = 1;
	/**
	 * Tab shown last, used by onResume when TabMainActivity.flash_rom_tab is -1; starts as 0,
	 * TAB_FLASH.
	 */
	private int mCurrentTAB;

	private static final int MSG_FLASH = 0;
	private static final int MSG_ROM = 1;

	private DownloaderByHTTP httpDownloader = null;

	// 标志着flash ,rom的模拟器是为下载完毕
	public static boolean isFlashDone = false;
	/**
	 * Static, so the flags outlive this activity and every instance sees the same values.
	 */
	public static boolean isRomDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_flash_rom_activity);

		initView();
		ThreadPoolManager.initThreadPoolManager(this);
		// The downloader is fetched on a pool thread, so httpDownloader may still be null when
		// onResume first runs; the emulator downloads fetch it themselves.
		ThreadPoolManagerQuick.execute(new Runnable() {

			@Override
			public void run() {
				httpDownloader = DownloaderByHTTP.getInstance(TabFlashRomActivity.this);
				httpDownloader.addDownloadListListener(TabFlashRomActivity.this);
				httpDownloader.addDownloadListener(TabFlashRomActivity.this);
			}
		});

	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.tabgroup);
		mFlashButton = (RadioButton) findViewById(R.id.flash_rom_flash);
		mRomButton = (RadioButton) findViewById(R.id.flash_rom_rom);
		mProgressBar = (ProgressBar) findViewById(R.id.flash_rom_progressbar);
		mProgressTextView = (TextView) findViewById(R.id.flash_rom_text);

		mContainer = (FrameLayout) findViewById(R.id.content_layout);
		mProgressBar.setVisibility(View.GONE);
		mProgressTextView.setVisibility(View.GONE);
		// Checking a button maps its id to TAB_FLASH or TAB_ROM; an unknown id falls back to 0,
		// the Flash tab.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = 0;
				switch (checkedId) {
					case R.id.flash_rom_flash:
						index = 0;
						break;
					case R.id.flash_rom_rom:
						index = 1;
						break;
				}
				showActivity(index);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A tab recorded in TabMainActivity.flash_rom_tab, where -1 means none, wins over the one
		// last shown here.
		if (TabMainActivity.flash_rom_tab != -1) {
			showActivity(TabMainActivity.flash_rom_tab);
		} else {
			showActivity(mCurrentTAB);
		}
		Config.currentContext = this;
		// Re-registers listeners that onPause may have removed; skipped while the pool task has
		// not yet set the downloader.
		if (httpDownloader != null) {
			httpDownloader.addDownloadListListener(this);
			httpDownloader.addDownloadListener(this);
		}

	}

    @Override
    protected void onPause() {
        super.onPause();

        // While either emulator is unfinished the listeners stay registered, so progress and
        // completion keep arriving while this screen is paused.
        if (!isFlashDone || !isRomDone) {
            return;
        }

        if (httpDownloader != null) {
            httpDownloader.removeDownloadListListener(this);
            httpDownloader.removeDownloadListener(this);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so no key is consumed here and the default Activity
		// key handling is skipped.
		return false;
	}

	/**
	 * Records the tab locally and in TabMainActivity, checks its button, cancels the other tab's
	 * timer, then loads the tab's child activity. Checking a button that was not already checked
	 * fires the group listener, which re-enters this method once with the same tab.
	 */
	private void showActivity(int tab) {
		Intent intent = null;
		switch (tab) {
			case TAB_FLASH:
				mCurrentTAB = TAB_FLASH;
				TabMainActivity.flash_rom_tab = TAB_FLASH;
				mFlashButton.setChecked(true);
				if (mRomTimer != null) {
					mRomTimer.cancel();
					mRomTimer = null;
				}
				// The emulator check runs unless the only_wifi_download setting is on and Wi-Fi is
				// unavailable; with the setting on and no Wi-Fi, the child screen opens with no
				// check or download.
				if (!(KuaiWanPrefs.getInstance(this).getBooleanValueForSetting("only_wifi_download") && !KWNetUtils
						.wiFiIsValiable())) {
					startDownloadFlashEmulator();
				}
				intent = new Intent(this, FlashActivity.class);
				break;
			case TAB_ROM:
				mCurrentTAB = TAB_ROM;
				TabMainActivity.flash_rom_tab = TAB_ROM;
				mRomButton.setChecked(true);
				if (mFlashTimer != null) {
					mFlashTimer.cancel();
					mFlashTimer = null;
				}
				if (!(KuaiWanPrefs.getInstance(this).getBooleanValueForSetting("only_wifi_download") && !KWNetUtils
						.wiFiIsValiable())) {
					startDownloadRomEmulator();
				}
				intent = new Intent(this, RomActivity.class);
				break;
		}
		// The tab number as text, "0" or "1", is the LocalActivityManager id, so each tab keeps
		// its own child activity.
		showActivity(mCurrentTAB + "", intent);
	}

	private void showActivity(String tag, Intent intent) {
		mContainer.removeAllViews();
		mContainer.addView(getLocalActivityManager().startActivity(tag, intent).getDecorView());
	}

	/**
	 * Any value other than 100 shows the bar and text; e.g. arg1 45 sets the bar to 45 with the
	 * tab's string, while 100 hides both.
	 */
	private void updateView(int value, int rId) {
		if (value == 100) {
			mProgressBar.setVisibility(View.GONE);
			mProgressTextView.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTextView.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(value);
			mProgressTextView.setText(rId);
		}
	}

	/**
	 * 是否下载Flash模拟器
	 */
	public void startDownloadFlashEmulator() {
		// Checked in order: emulator file present, latest version installed, or installed with no
		// pending TabMainActivity.updateFlash; each marks Flash done and sends 100 to hide the
		// progress. Only when all fail is a download queued.
		if (FlashUtils.isFlashEmulatorFileExsit()) {
			Message msg = new Message();
			msg.what = MSG_FLASH;
			msg.arg1 = 100;
			mHandler.sendMessage(msg);
			isFlashDone = true;
		} else {
			if (FlashUtils.isLatestVerison(this)) {
				Message msg = new Message();
				msg.what = MSG_FLASH;
				msg.arg1 = 100;
				mHandler.sendMessage(msg);
				isFlashDone = true;
				return;
			} else {
				if (!TabMainActivity.updateFlash && FlashUtils.isFlashEmulatorExsit(TabFlashRomActivity.this)) {
					Message msg = new Message();
					msg.what = MSG_FLASH;
					msg.arg1 = 100;
					mHandler.sendMessage(msg);
					isFlashDone = true;
				} else {
					isFlashDone = false;
					DownloadApp ionApp = new DownloadApp();
					// Id -100 is the key that onDownloadListStateChanged polls and
					// onDownloadStateChanged matches, so these must stay in sync.
					ionApp.appId = -100;
					ionApp.appName = "Flash模拟器";
					ionApp.p2pUrl = Config.FLASH_ION_P2P_URL;
					ionApp.httpUrl = Config.FLASH_ION_HTTP_URL;
					DownloaderByHTTP.getInstance(this).startDownload(ionApp);
				}
			}

		}

	}

	private void showFlashUpdateDialog() {
		SystemMsgDialog msgDialog = new SystemMsgDialog(this);
		msgDialog.setTitle(getString(R.string.update_tip));
		msgDialog.setContent(getString(R.string.flash_update_dialog_content));
		msgDialog.setPositiveButton(getString(R.string.state_enable_upgrade),
				new SystemMsgDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, int whitch) {
						// Re-running the check rather than downloading directly means nothing is
						// fetched if the emulator already counts as current.
						startDownloadFlashEmulator();
						dialog.dismiss();
					}
				});
		msgDialog.setNegativeButton(getString(R.string.cancel), new SystemMsgDialog.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, int whitch) {
				dialog.dismiss();
			}
		});
		msgDialog.show();
	}

	private void showRomUpdateDialog() {
		SystemMsgDialog msgDialog = new SystemMsgDialog(this);
		msgDialog.setTitle(getString(R.string.update_tip));
		msgDialog.setContent(getString(R.string.rom_update_dialog_content));
		msgDialog.setPositiveButton(getString(R.string.state_enable_upgrade),
				new SystemMsgDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, int whitch) {
						startDownloadRomEmulator();
						dialog.dismiss();
					}
				});
		msgDialog.setNegativeButton(getString(R.string.cancel), new SystemMsgDialog.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, int whitch) {
				dialog.dismiss();
			}
		});
		msgDialog.show();
	}

	/**
	 * 是否下载Rom模拟器
	 */
	public void startDownloadRomEmulator() {
		// Unlike the Flash check, the version test comes first, then file present or installed
		// with no pending TabMainActivity.updateRom.
		if (RomUtils.isLatestVerison(this)) {
			Message msg = new Message();
			msg.what = MSG_ROM;
			msg.arg1 = 100;
			mHandler.sendMessage(msg);
			isRomDone = true;
			return;
		} else {
			if (RomUtils.isRomEmulatorFileExsit() || (!TabMainActivity.updateRom && RomUtils.isRomEmulatorExsit(this))) {
				Message msg = new Message();
				msg.what = MSG_ROM;
				msg.arg1 = 100;
				mHandler.sendMessage(msg);
				isRomDone = true;
			} else {
				isRomDone = false;
				DownloadApp romApp = new DownloadApp();
				// Id -101 pairs with the same lookups for ROM progress and completion.
				romApp.appId = -101;
				romApp.appName = "Mame模拟器";
				romApp.p2pUrl = Config.ROM_EMULATOR_P2P_URL;
				romApp.httpUrl = Config.ROM_EMULATOR_HTTP_URL;
				DownloaderByHTTP.getInstance(this).startDownload(romApp);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels timers and removes listeners unconditionally, unlike onPause.
		if (mFlashTimer != null) {
			mFlashTimer.cancel();
			mFlashTimer = null;
		}
		if (mRomTimer != null) {
			mRomTimer.cancel();
			mRomTimer = null;
		}
		if (httpDownloader != null) {
			httpDownloader.removeDownloadListListener(this);
			httpDownloader.removeDownloadListener(this);
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread and may touch views; what picks the
	 * text string and arg1 is the percentage passed to updateView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int rid = -1;
			if (msg.what == MSG_FLASH) {
				rid = R.string.no_emulator_flash;
			} else if (msg.what == MSG_ROM) {
				rid = R.string.no_emulator_rom;
			}
			updateView(msg.arg1, rid);
		}
	};

	@Override
	public void onDownloadListStateChanged() {
		// Posted to the main thread; polls progress only for the visible tab and only while its
		// emulator is unfinished, then forwards it as a message.
		mHandler.post(new Runnable() {
			public void run() {
				switch (mCurrentTAB) {
					case TAB_FLASH:
						if (!isFlashDone) {
							int flashProgress = httpDownloader.queryTaskLoadingProgress(-100 + "");
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_FLASH;
							msg.arg1 = flashProgress;
							mHandler.sendMessage(msg);
						}
						break;
					case TAB_ROM:
						if (!isRomDone) {
							int romProgress = httpDownloader.queryTaskLoadingProgress(-101 + "");
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_ROM;
							msg.arg1 = romProgress;
							mHandler.sendMessage(msg);
						}
						break;
				}

			}
		});
	}

	@Override
	public void onDownloadStateChanged(final DownloadState state) {
		// 4: download finished
		if (DownloaderByHTTP.getDownloadAppStateByDownloadState(state.getState()) == Constants.APP_STATE_DOWNLOADED) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String id = state.getDownloadId();
					// Ids match those assigned in the start methods; finishing marks that emulator
					// done, so polling stops and the progress view hides.
					if (id.equals("-100")) {
						isFlashDone = true;
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_FLASH;
						msg.arg1 = 100;
						mHandler.sendMessage(msg);
					} else if (id.equals("-101")) {
						isRomDone = true;
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_ROM;
						msg.arg1 = 100;
						mHandler.sendMessage(msg);
					}
				}
			});
		}
	}
	
}
