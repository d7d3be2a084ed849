/*
 * A transit screen that takes an Anchor from the "anchor" intent extra, tries to open its live
 * room, then finishes. checkAndEnter picks the path: with the live package missing, it waits for
 * an install broadcast; otherwise it either runs the LiveLoginManager check and acts in its
 * callback, or enters directly. Entering depends on the network type and on login: startRoom opens
 * the room when logged in, and otherwise launches the login page, whose result returns in
 * onActivityResult. retryOnResume, finishOnResume and firstResume let onResume retry or close the
 * page when the user comes back. reportStat sends each outcome code when the intent asked for it.
 */
package com.solletia.player.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solletia.platform.live.LiveLoginManager;
import com.solletia.platform.live.LiveRoomLauncher;
import com.solletia.platform.live.LiveRoomListener;
import com.solletia.platform.live.LoginCallback;
import com.solletia.player.R;
import com.solletia.player.core.api.live.LiveNavigator;
import com.solletia.player.core.api.live.LiveApi;
import com.solletia.player.core.api.mapping.result.Anchor;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.widget.dialog.DialogClickListener;
import com.solletia.player.widget.dialog.DialogHelper;

/**
 * 跳转到直播房间的中转页面
 */
public class GotoLiveRoomActivity extends Activity {

	/** 房间信息 */
	Anchor anchor;
	/** 包安装监听器*/
	RoomPackageReceiver receiver = null;

	/** 资源包安装后重试 */
	boolean retryOnResume = false;
	/** 第一次onResume*/
	private boolean firstResume = true;
	/** 需要finish把自己destory */
	boolean finishOnResume = false;
	
	/** 是否需要通知主播状态给接口 */
	private boolean needStat = false;

	/**
	 * 当前是否进入主播房间
	 * @param anchor 主播信息
	 * @return 0，未进入；1，进入主播房间；3，需要登录
	 */
	private int enterRoom(Anchor anchor) {
		// ret stays 0 for a null anchor, for an unknown network type, or when the warning dialog
		// is shown; startRoom gives 1 or 3.
		int ret = 0;
		if (anchor != null) {
			// Clearing needCheck makes the next checkAndEnter skip the LiveLoginManager check and
			// go straight to entering.
			LiveRoomLauncher.needCheck = false;
			long id = anchor.id;
			int siteId = anchor.siteId;
			int networkType = NetworkUtils.getNetworkType(this);
			// Types 2 and 3 reach startRoom here only once mobileNetworkAllowed was set by an
			// earlier dialog choice. When the dialog shows, its own button starts the room, so
			// this method returns 0.
			if (networkType == 1) {
				//直接进入主播界面
				ret = startRoom(siteId, id);
			} else if (networkType == 3 ||
					networkType == 2) {
				//弹出网络警告
				if (LiveRoomLauncher.mobileNetworkAllowed) {
					//已选择本次不再提示
					ret = startRoom(siteId, id);
				} else {
					showNetworkWarning(siteId, id);
				}
			} else {
				finish();
			}
		}
		return ret;
	}
	
	/**
	 * 向接口上报进入房间的状态
	 * @param state 状态值
	 */
	private void reportStat(int state) {
		// Nothing is sent unless the intent set live_need_stat_state. The state is the entry
		// result, or 2 while the page waits for a package install.
		if (needStat && anchor != null) {
			LiveApi.reportLiveState(anchor.siteId,
					anchor.id, state);
		}
	}
	
	/**
	 * 注册包安装更新包监听
	 */
	private void registerPackageReceiver(Context context) {
		// The receiver object is created once and reused; a registration failure is only printed,
		// and the page keeps waiting.
		if (receiver == null) {
			receiver = new RoomPackageReceiver(this);
		}
		try {
			IntentFilter intent = new IntentFilter();
			intent.addAction(Intent.ACTION_PACKAGE_ADDED);
			intent.addAction(Intent.ACTION_PACKAGE_REPLACED);
			intent.addDataScheme("package");
			context.registerReceiver(receiver, intent);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拉起登录界面
	 */
	private void showLoginPage() {
		String validateKey = CipherUtils.encrypt(
				"VALIDATE_SECRET_PLACEHOLDER",
				AppConfig.VALIDATE_KEY_SEED);
		Intent intent = new Intent("COM.QVOD.PLAYER.ACTION.LOGIN");
		// SOURCE_TYPE 101 and the encrypted validate key go as extras, and request code 1001 is
		// what onActivityResult matches.
		intent.putExtra("SOURCE_TYPE", 101);
		intent.putExtra("VALIDATE_KEY", validateKey);
		startActivityForResult(intent,
				1001);
	}
	
	/**
	 * 显示网络环境警告
	 * @param siteId 站 id
	 * @param roomId 房间 id
	 */
	private void showNetworkWarning(final int siteId, final long roomId) {
		String warningTxt = getString(R.string.live_network_warn);
		String wait = getString(R.string.live_network_warn_allow);
		String continuePlay = getString(R.string.live_network_warn_unallow);
		// The unallow text is put on button id 1, which closes the page, and the allow text on id
		// 0, which starts the room; the clicks reach the listeners set at the end.
		Dialog dialog = DialogHelper.createDialog(this,
				warningTxt, continuePlay, 
				1, wait, 
				0);
		if (dialog != null) {
			// Touching outside can't cancel it, so the user leaves only through a button or the
			// back key.
			dialog.setCanceledOnTouchOutside(false);
		}
		
		final DialogClickListener listener = new DialogClickListener() {
			
			@Override
			public boolean onClick(DialogInterface dialog, int witch) {
				switch (witch) {
				case 0:
					// mobileNetworkAllowed is static, so once it is set, later entries on a mobile
					// network skip the warning.
					LiveRoomLauncher.mobileNetworkAllowed = true;
					startRoom(siteId, roomId);		
					break;
				case 1:
					GotoLiveRoomActivity.this.finish();
					break;
				default:
					break;
				}
				return true;
			}
		};
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog, clears the helper's key listener and closes the page;
				// returning false leaves the key unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					DialogHelper.setKeyListener(null);
					finish();
				}
				return false;
			}
		};
		// The listeners are stored on DialogHelper rather than on the dialog, after the dialog has
		// been created.
		DialogHelper.setClickListener(listener);
		DialogHelper.setKeyListener(keyListener);
	}

	/**
	 * 跳转到主播房间
	 * @param siteId 站 id
	 * @param roomId 房间id
	 */
	public int startRoom(int siteId, long roomId) {
		// The video-start broadcast goes out before the login test, so it is sent even when the
		// login page is shown instead.
		PlayerLauncher.sendVideoStartBroadcast(this);
		int ret = 0;
		if (VipManager.getInstance().hasValidLogin()) {
			Bundle bundle = new Bundle();
			bundle.putInt("roomId", (int)roomId);
			// Once the room is opened the page finishes, and result 1 marks entry.
			LiveNavigator.openRoom(this, siteId, -1, bundle);
			ret = 1;
			finish();
		} else {
			// When not logged in, a toast shows and then the login page opens; result 3 tells the
			// caller that login is pending.
			Toast.makeText(this, R.string.live_toast_login_anchor, Toast.LENGTH_SHORT).show();
			showLoginPage();
			ret = 3;
		}
		return ret;
	}
	
	/**
	 * 检测并进行操作
	 */
	public void checkAndEnter() {
		// The room listener is replaced on each call: a close finishes this page at once unless it
		// is already finishing, and a leave marks it to finish on the next resume.
		LiveLoginManager.getInstance().setRoomListener(new LiveRoomListener() {
			@Override
			public void onClose() {
				if (!isFinishing()) {
					GotoLiveRoomActivity.this.finish();
				}
			}
			@Override
			public void onLeave() {
				finishOnResume = true;
			}
		});
		// With the package missing, state 2 is reported right away and the page waits for the
		// install broadcast.
		if (!LiveLoginManager.getInstance().isInstalled()) {
			LiveLoginManager.getInstance().check(this);
			registerPackageReceiver(this);
			reportStat(2);
		} else {
			// When needCheck is true, the check runs and reports from its callback; when false,
			// entry happens at once and its result is reported.
			if (LiveRoomLauncher.needCheck) {
				LiveLoginManager.getInstance().check(this);
				LiveLoginManager.getInstance().setCheckCallback(new LoginCallback() {
					@Override
					public void onResult(boolean canEnterRoom) {
						int ret = 0;
						// endCheck runs before the result is acted on; true waits for a package
						// broadcast and reports 2, while false enters the room and reports its
						// result.
						LiveLoginManager.getInstance().endCheck();
						if (canEnterRoom) {
							registerPackageReceiver(GotoLiveRoomActivity.this);
							ret = 2;
						} else {
							ret = enterRoom(anchor);
						}
						reportStat(ret);
					}
				});
			} else {
				LiveRoomLauncher.needCheck = false;
				int ret = 0;
				// Reached from onCreate, anchor is non-null because onCreate only calls
				// checkAndEnter with an anchor.
				long id = anchor.id;
				int siteId = anchor.siteId;
				int networkType = NetworkUtils.getNetworkType(this);
				// As in enterRoom, type 1 enters at once and types 2 and 3 show the warning; any
				// other type closes this page.
				if (networkType == 1) {
					// 直接进入主播界面
					ret = startRoom(siteId, id);
				} else if (networkType == 3 ||
						networkType == 2) {
					// 弹出网络警告
					if (LiveRoomLauncher.mobileNetworkAllowed) {
						// 已选择本次不再提示
						ret = startRoom(siteId, id);
					} else {
						showNetworkWarning(siteId, id);
					}
				} else {
					finish();
				}
				// ret is still 0 when the warning dialog shows or the page closes, so those cases
				// report 0.
				reportStat(ret);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the login result, the page finishes; the room launches only if the login is now
		// valid and an anchor is set.
		if (requestCode == 1001) {
			//直接进入主播房间
			if (VipManager.getInstance().hasValidLogin() && anchor != null) {
				LiveRoomLauncher.launchRoom(this, anchor.siteId, anchor.id);
			}
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, since an intent without extras throws here; a missing
		// anchor extra finishes the page without any check.
		anchor = (Anchor) getIntent().getExtras().getSerializable("anchor");
		needStat = getIntent().getBooleanExtra("live_need_stat_state", false);
		
		
		// The resume flags are reset so the first onResume after creation only clears firstResume.
		firstResume = true;
		finishOnResume = false;
		if (anchor == null) {
			finish();
		} else {
			checkAndEnter();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver added by registerPackageReceiver, if there is one.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate and is skipped. Later resumes retry entering when
		// retryOnResume is set, or otherwise finish if the room was left, so retry takes
		// precedence.
		if (!firstResume) {
			if (retryOnResume) {
				enterRoom(anchor);
				retryOnResume = false;
			} else if (finishOnResume) {
				finish();
			}
		} else {
			firstResume = false;
		}
	}
}
