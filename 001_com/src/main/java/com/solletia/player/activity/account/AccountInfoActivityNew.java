/*
 * Shows the signed-in user's account screen and lets the user edit the profile, pay for
 * membership, recharge coins, toggle member acceleration or log out. The screen covers name,
 * levels, email, membership expiry, acceleration traffic, cloud space, Wi-Fi traffic and coin
 * balance. onCreate builds the views in initViews, which also registers a traffic listener, then
 * starts an AccountInfoReloadTask through loadUserInfo. That task and the other callbacks report
 * back through the AccountActions methods and the public show methods, posting to the UI thread
 * before touching views. The destroyed flag, loadTask and userInfoLoading keep callbacks off
 * torn-down views and stop loads from overlapping; finish hands the coin amount and head URL back
 * as the result.
 */
package com.solletia.player.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.activity.payment.PayOrderCallback;
import com.solletia.player.activity.payment.PaymentHelper;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.api.mapping.result.UserInfo;
import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.internet.WifiConnectMediator;
import com.solletia.player.core.internet.account.TrafficListener;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.payment.RechargePayment;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.vip.VipManager.LoginType;
import com.solletia.player.core.vip.VipUserExtra;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.UrlImageView;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 账户信息
 */

public class AccountInfoActivityNew extends BaseActionBarActivity implements
		View.OnClickListener,AccountActions {

	private static final String TAG = "AccountInfoActivity";

	/**
	 * Last head URL applied by setHead; finish returns it to the caller, and it stays null if no
	 * head was ever set.
	 */
	private String headUrl;

	ProgressBar loadingBar;
	private TextView nameView;
	private TextView emailView;
	private TextView vipLevelView;

	private TextView qvodLevelView;

	private ProgressBar levelProgress;

	private ImageButton vipAccCheckBox;

	private TextView accTotalView;

	private TextView accSurplusView;

	private TextView cloudTotalView;

	private TextView cloudSurplusView;

	private TextView expireView;

	private Button payButton;

	private TextView payTipView;

	private ImageButton editExtraButton;

	private TextView extraInfoView;

	private UrlImageView headIcon;

	private Button chargeButton;

	private TextView coinView;

	private View basicInfoContainer;

	private TextView payTipBigView;

	private TextView liveTitleView;
	
	// 创建合作应用fragment
	PartnerAppFragment partnerFragment;
	
	/**
	 * Set in onDestroy; background callbacks check it so they skip view work once the activity is
	 * gone.
	 */
	boolean destroyed = false;

	// 充值金额
	double qvodCoinAmount = -1;

	/**
	 * Mirrors the acceleration checkbox image: updateUserInfo reloads it from VipManager and
	 * toggleVipAccount flips it, so it must stay in step with setVipAccEnabled.
	 */
	private boolean vipAccChecked = true;

	/**
	 * True while a requestUserData call is outstanding; the callback clears it before the
	 * destroyed check, so a reply that arrives late still releases it.
	 */
	boolean userInfoLoading = false;
	/**
	 * Copies the profile fields an edit result carries into the UserInfoData shape that
	 * showExtraInfo reads; the image field is not copied, and a null input gives null, which
	 * showExtraInfo renders as an empty extra line.
	 */
	private UserInfoData toUserInfoData(UserInfo userInfo) {
		UserInfoData result = null;
		if (userInfo != null) {
			result = new UserInfoData();
			result.birthday = userInfo.birthDay;
			result.city = userInfo.cityName;
			result.nick = userInfo.nick;
			result.province = userInfo.provinceName;
			result.sex = userInfo.sex;
		}
		return result;
	}
	/**
	 * Picks a pattern by whether the amount has a fraction: 12.0 casts to 12 and compares equal,
	 * giving "%.0f" and "12"; 12.5 casts to 12, so "%.2f" gives "12.50". The localized unit is
	 * appended to the pattern before formatting. Negative amounts, such as the initial -1, and
	 * calls after destroy display nothing.
	 */
	private void showQvodCoin(double kuaibi) {
		if (!destroyed && !(kuaibi < 0)) {
			int wholeAmount = (int) kuaibi;
			String format = wholeAmount == kuaibi ? "%.0f" : "%.2f";
			format += getResources().getString(
					R.string.account_info_qvod_coin);
			coinView.setText(String.format(format, qvodCoinAmount));
		}
	}


		private TextView wifiTitleView;
		private TextView wifiSurplusView;
		private TextView wifiTotalView;
		private TextView wifiDivideView;
		private View wifiContainer;
		private View wifiMemberTipView;

		/**
		 * Reads what the edit screen started with request code 100 returns: two change flags and
		 * an encrypted JSON user record, decrypted with AppConfig.USER_INFO_KEY and parsed into
		 * UserInfo. A changed profile goes to showExtraInfo; a changed head is cached and shown.
		 * Any exception, from missing extras to bad JSON, is only logged and leaves the screen as
		 * it was.
		 */
		private void handleEditResult(Intent result) {
			try {
				boolean alterUserInfo = result.getExtras().getBoolean("isAlterUserInfo",
						false);
				boolean alterUserHead = result.getExtras().getBoolean("isAlterUserHead",
						false);
				String userInfoString = result.getExtras().getString("userInfo");
				userInfoString = CipherUtils.decrypt(userInfoString, AppConfig.USER_INFO_KEY);
				Logger.debug(
						TAG,
						"user info has been edited isUserInfoModified:"
								+ alterUserInfo + " isUserHeadModified:"
								+ alterUserHead + " userInfo:" + userInfoString);
				UserInfo userInfo = JacksonUtils.shareJacksonUtils().parseJson2Obj(userInfoString,
						UserInfo.class);
				if (alterUserInfo) {
					showExtraInfo(toUserInfoData(userInfo));
				}
				if (alterUserHead) {
					// Caching under the current user id before showing lets loadCachedHead restore
					// this same head later.
					AccountApi.saveCachedHead(this, VipManager.getInstance().getUserId()
							, userInfo.head);
					setHead(userInfo.head);
				}

			} catch (Exception e) {
				Logger.error(TAG,"readEditResult exp:" + e.getMessage());
			}
		}
		/**
		 * Builds the extra line as gender, age and address joined by spaces, and replaces the name
		 * only when the nickname is non-empty. Null data clears the extra line. The address comes
		 * from VipManager's user extra, not from the passed data.
		 */
		private void showExtraInfo(UserInfoData userInfoData) {
			Logger.debug(TAG, "loadExtraInfo userInfoData:" + userInfoData);
			if (userInfoData == null) {
				extraInfoView.setText("");
			} else {
				String p2pUserName = userInfoData.nick;

				if (!StringUtils.isEmpty(p2pUserName)) {
					nameView.setText(p2pUserName);
				}

				String genderStr = "";

		        // Only sex codes "0" and "1" map to a label; any other code, or null, leaves the
		        // gender empty because equals on a key never matches them.
		        Map<String, String> sexInfos = new HashMap<String, String>();
			        sexInfos.put("0", getString(R.string.account_info_sex_female));
			        sexInfos.put("1", getString(R.string.account_info_sex_male));
			 	
			        Map.Entry<String, String> sex = null;
			 	 Iterator<Map.Entry<String, String>> iter = sexInfos.entrySet().iterator();
						 	    
				while(iter.hasNext()){
					sex = iter.next();  
					String userSex = userInfoData.sex ;
					if(sex.getKey().equals(userSex)){
						genderStr = sex.getValue();
					}
				}
				// getAgeFromBirthday returns 0 for input it cannot parse, and ages that are not
				// positive are left out of the text.
				int age = getAgeFromBirthday(userInfoData.birthday);
				String ageText = "";
				if (age > 0) {
					ageText = age + getString(R.string.account_info_age);
				}
				String addrStr = "";
				VipUserExtra vipUserExtra = VipManager.getInstance().getUserExtra();
				if (vipUserExtra != null) {
					addrStr = vipUserExtra.provinceName + " " + vipUserExtra.cityName;
				}
				String extraText = genderStr + " " + ageText + " " + addrStr;
				Logger.debug(
						TAG,
						"set extra sexCode:" + userInfoData.sex + " iAge:"
								+ age + " addr:" + addrStr);
				// With every part empty the joined string is just spaces, so trim leaves nothing
				// and the prompt to edit the profile is shown instead.
				if (extraText.trim().length() == 0) {
					extraText = getString(R.string.account_info_edit_info);
				}
				extraInfoView.setText(extraText);
			}
		}
		/**
		 * Fills the member section from a VipUserInfo; null input does nothing. A non-zero login
		 * mode that is not offline, and an offline login, both show only the name with zero levels
		 * and hide payment, charge and partner parts, offline adding a toast. Any other state
		 * shows full details, expiry and acceleration traffic.
		 */
		final void updateUserInfo(VipUserInfo vipUserInfo) {
			if (vipUserInfo != null) {
				SimpleDateFormat yeaSimpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				// An expiry of 0 hides the line; a negative value keeps it visible, but its text
				// is left untouched because only values above 0 are formatted below.
				expireView
						.setVisibility(vipUserInfo.iVipExpiredTime == 0 ? View.GONE
								: View.VISIBLE);

				String nickName = VipManager.getInstance().getNickName();

				if (VipManager.getInstance().getLoginMode() != 0 && !VipManager.getInstance().isOfflineLogin()) {// 游资登录
					payButton.setVisibility(View.GONE);
					payTipView.setVisibility(View.GONE);
					payTipBigView.setVisibility(View.GONE);
					showUserDetails(nickName, 0, 0, 0, "",
							false, 0);
					setPartnerFragmentVisible(false);
					chargeButton.setVisibility(View.GONE);
				} else if (VipManager.getInstance().isOfflineLogin()) {//离线登录

					showUserDetails(nickName, 0, 0, 0, "", false, 0);
					payButton.setVisibility(View.GONE);
					payTipView.setVisibility(View.GONE);
					payTipBigView.setVisibility(View.GONE);

					Toast.makeText(
							this,
							getString(R.string.account_info_cant_view_cause_offline),
							Toast.LENGTH_SHORT).show();
					setPartnerFragmentVisible(false);
					chargeButton.setVisibility(View.GONE);
				} else {

					// Login types other than these two leave the charge button's visibility as it
					// was.
					if (VipManager.getInstance().getLoginType() == LoginType.THIRDPART) {//第三方登陆
						chargeButton.setVisibility(View.GONE);
					} else if (VipManager.getInstance().getLoginType() == LoginType.QVOD) {//播仓账号登陆
						chargeButton.setVisibility(View.VISIBLE);
					}

					int levelProgressValue = 0;
					try {
						// Score as a percent of the next-level score: 350 of 500 gives 0.7, times
						// 100, so 70. Float division by zero does not throw; the int cast turns
						// NaN into 0 and Infinity into Integer.MAX_VALUE.
						levelProgressValue = (int) (((float) vipUserInfo.iQvodScores / (float) vipUserInfo.iQvodNextLevel) * 100);

					} catch (Exception e) {
						e.printStackTrace();
					}

					showUserDetails(nickName, vipUserInfo.bIsVip,
							
							vipUserInfo.iVipLevel, vipUserInfo.iQvodLevel,
							vipUserInfo.szUserEmail,
							vipUserInfo.chIsCheckedEmail == 1,
							levelProgressValue);


					if (vipUserInfo.iVipExpiredTime > 0) {
						String expireS = "";
						try {
							// The expiry is multiplied by 1000L as a long before formatting, so
							// the int value never overflows; if formatting throws, the text is set
							// to an empty string.
							expireS = String
									.format(getString(R.string.account_info_expire_date),
											yeaSimpleDateFormat
													.format(vipUserInfo.iVipExpiredTime * 1000L));
						} catch (Exception e) {
						}
						expireView.setText(expireS);
					}
					// 设置vip流量
					accTotalView.setText(FileUtils.formatSize(vipUserInfo.iTotalAccFlow * 1024L));
					// Traffic values are scaled by 1024L before formatSize; the long literal keeps
					// the product from overflowing int.
					accSurplusView.setText(FileUtils
							.formatSize(vipUserInfo.iSurplusAccFlow * 1024L));
					// The checkbox is live only for a member (bIsVip 1) in login mode 0 with
					// traffic left, and the stored preference then decides its image. Otherwise it
					// shows as disabled and both the preference and the P2P Wi-Fi-only setting are
					// forced off, so a lapsed member loses acceleration when this screen loads.
					if (vipUserInfo.bIsVip == 1 && VipManager.getInstance().getLoginMode() == 0
							&& vipUserInfo.iSurplusAccFlow != 0) {
						vipAccChecked = VipManager.getInstance().isVipAccEnabled(AccountInfoActivityNew.this);
						if (vipAccChecked) {
							vipAccCheckBox
									.setImageResource(R.drawable.ic_checkbox3_on);
						} else {
							vipAccCheckBox
									.setImageResource(R.drawable.ic_checkbox3_off);
						}
					} else {
						vipAccCheckBox
								.setImageResource(R.drawable.ic_checkbox3_off_disable);
						VipManager.getInstance().setVipAccEnabled(this, false);
						if (P2PManager.hasInstance()) {
							P2PManager.getInstance().setWifiOnly(false);
						}
				    }
				}
			}
		}
		/**
		 * Writes name, level labels, progress and email, then switches on vipStatus to pick the
		 * pay button label and which tip is visible; values other than 0, 1 and 2 leave those
		 * views as they were. A null name or email becomes empty, and a verified email gets the
		 * valid suffix.
		 */
		private void showUserDetails(String nickName, int vipStatus, int vipLevel,
				int qvodLevel, String emailName, boolean isEmailChecked,
				int qvodScore) {

			if (nickName == null) {
				nickName = "";
			}
			nameView.setText(nickName);
			vipLevelView.setText("VIP" + String.valueOf(vipLevel));

			String qvodLevelString = "LV" + String.valueOf(qvodLevel);
			qvodLevelView.setText(qvodLevelString);

			levelProgress.setProgress(qvodScore);

			if (emailName == null) {
				emailName = "";
			}
			else
			{
				emailName = emailName.trim();
			}

			if(isEmailChecked)
			{
				emailName += getString(R.string.account_info_email_valid);
			}
			emailView.setText(emailName);

			switch (vipStatus) {
			case 0: // 非会员
				vipLevelView.setVisibility(View.GONE);
				payButton.setText(R.string.pay_button_open);
				payTipView.setVisibility(View.GONE);
				payTipBigView.setVisibility(View.VISIBLE);
				break;
			case 1: // 会员
				vipLevelView.setVisibility(View.VISIBLE);
				payButton.setText(R.string.pay_button_renewal);
				payTipView.setVisibility(View.VISIBLE);
				payTipBigView.setVisibility(View.GONE);
				break;
			case 2:// 会员过期
				vipLevelView.setVisibility(View.VISIBLE);
				payButton.setText(R.string.pay_button_renewal);
				payTipView.setVisibility(View.GONE);
				payTipBigView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		/**
		 * Shows or hides the partner title and the partner fragment together; both null checks let
		 * this run before they exist, and each call commits its own transaction.
		 */
		final void setPartnerFragmentVisible(boolean visible) {
			if (liveTitleView != null) {
				liveTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}

			if (partnerFragment != null) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				
				if (visible) {
					transaction.show(partnerFragment);
				} else {
					transaction.hide(partnerFragment);
				}
				transaction.commit();
			}
		}

	/**
	 * Loads the image into headIcon using the head image directory, and records the URL for
	 * finish. A null URL is ignored, so a missing cache entry or reply keeps the current image.
	 */
	final void setHead(final String headUrl) {
		Logger.debug(TAG, "setHead:" + headUrl);
		if (headUrl != null) {
			String imgDir = AppConfig.getHeadImageDir();
			Logger.debug(TAG, "setImageUrl:" + headUrl + " dir:" + imgDir);
			headIcon.setImageUrl(headUrl, imgDir);
			this.headUrl = headUrl;
		}
	}

	/**
	 * Must run before anything that touches the view fields, since they are assigned only here. It
	 * links the partner fragment from the layout to this activity, hides the partner and Wi-Fi
	 * sections until data arrives, and registers the traffic listener that onDestroy removes.
	 */
	private void initViews() {
		setContentView(R.layout.account_info_new);
		nameView = (TextView) findViewById(R.id.acct_info_name);
		vipLevelView = (TextView) findViewById(R.id.acct_info_vip_level);
		qvodLevelView = (TextView) findViewById(R.id.acct_info_qvod_level);
		levelProgress = (ProgressBar) findViewById(R.id.acct_info_levle_progress);
		vipAccCheckBox = (ImageButton) findViewById(R.id.acct_info_chb_vip_acc);
		accTotalView = (TextView) findViewById(R.id.acct_info_acc_total);
		accSurplusView = (TextView) findViewById(R.id.acct_info_acc_surplus);
		cloudTotalView = (TextView) findViewById(R.id.acct_info_cloud_total);
		cloudSurplusView = (TextView) findViewById(R.id.acct_info_cloud_surplus);
		emailView = (TextView) findViewById(R.id.acct_info_email);
		expireView = (TextView) findViewById(R.id.acct_info_expire_time);
		loadingBar = (ProgressBar) findViewById(R.id.acct_info_pb);
		payButton = (Button) findViewById(R.id.btnPay);

		payTipView = (TextView) findViewById(R.id.pay_tip);
		editExtraButton = (ImageButton) findViewById(R.id.btnEditExtraInfo);
		extraInfoView = (TextView) findViewById(R.id.txtAcctExtraInfo);
		headIcon = (UrlImageView) findViewById(R.id.headIcon);
		chargeButton = (Button) findViewById(R.id.btnChargeQvodCoin);
		coinView = (TextView) findViewById(R.id.txtQvodCoinSurplus);
		basicInfoContainer = findViewById(R.id.userBasicInfoContainer);
		payTipBigView = (TextView) findViewById(R.id.txtPayTipBig);

		liveTitleView = (TextView) findViewById(R.id.txtLiveTitle);

		// Wifi初始化
		wifiSurplusView = (TextView) findViewById(R.id.acct_info_wifi_surplus);
		wifiDivideView = (TextView)findViewById(R.id.acct_info_wifi_divide);
		wifiTitleView = (TextView) findViewById(R.id.txtTitleWifi);
		wifiTotalView = (TextView) findViewById(R.id.acct_info_wifi_total);
		wifiContainer = findViewById(R.id.wifiContainer);
		wifiMemberTipView = (TextView)findViewById(R.id.txtWifiMemberTip);

		// 创建合作应用fragment
		partnerFragment = (PartnerAppFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragPartnerApp);
		partnerFragment.setHost(this);		
		
		
		basicInfoContainer.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		editExtraButton.setOnClickListener(this);
		vipAccCheckBox.setOnClickListener(this);
		payButton.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		// The Wi-Fi section becomes visible only when a traffic callback arrives in
		// registerNetworkListener.
		setPartnerFragmentVisible(false);
		setWifiSectionVisible(false);
		// 注册流量监听
		registerNetworkListener();
	}


	/**
	 * Restores the head URL that handleEditResult cached for the current user id; a null result
	 * leaves the current image.
	 */
	final void loadCachedHead() {
		Logger.debug(TAG, "loadCachedHead");
		String url = AccountApi.getCachedHead(this,
				VipManager.getInstance().getUserId());
		setHead(url);
	}

	/**
	 * Refuses with a toast when there is no user, a non-member, an expired member or no
	 * acceleration traffic left, checked in that order. Otherwise it flips the image and flag,
	 * saves the new state, and applies it to the P2P Wi-Fi-only setting when a P2P instance
	 * exists.
	 */
	private void toggleVipAccount() {
		VipUserInfo currentUser = VipManager.getInstance().getVipUserInfo();
		if (currentUser == null) {
			Toast.makeText(AccountInfoActivityNew.this,
					getString(R.string.account_info_not_login),
					Toast.LENGTH_SHORT).show();
		} else if (currentUser.bIsVip == 0) {
			Toast.makeText(this,
					getString(R.string.account_info_upgrade_vip),
					Toast.LENGTH_SHORT).show();
		} else if (currentUser.bIsVip == 2) {
			Toast.makeText(this,
					getString(R.string.account_info_expired),
					Toast.LENGTH_SHORT).show();
		} else if (currentUser.iSurplusAccFlow == 0) {
			Toast.makeText(this,
					getString(R.string.account_info_acc_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			if (vipAccChecked) {
				vipAccCheckBox.setImageResource(R.drawable.ic_checkbox3_off);
			} else {
				vipAccCheckBox.setImageResource(R.drawable.ic_checkbox3_on);
			}
			vipAccChecked = !vipAccChecked;
			VipManager.getInstance().setVipAccEnabled(
					this, vipAccChecked);
			if (P2PManager.hasInstance()) {
				P2PManager.getInstance().setWifiOnly(
						vipAccChecked);
			}

		}
	}

	private void openAlterUserInfo() {
		Intent intent = new Intent(this, AlterUserInfoActivity.class);
		// Request code 100 is the value onActivityResult matches to route the result to
		// handleEditResult.
		startActivityForResult(intent, 100);
	}

	private PaymentHelper paymentHelper;

	/**
	 * The helper is created once and reused, so onDestroy can unregister its pay receiver; a
	 * finished payment reloads through loadUserInfo with all three flags false.
	 */
	private void startPayment() {

		if (paymentHelper == null) {
			paymentHelper = new PaymentHelper();
		}
		PayOrderCallback callback = new PayOrderCallback() {
			@Override
			public void onPayFinished() {
				Logger.debug(TAG, "onPayFinished refresh");
				loadUserInfo(false, false, false);
			}
		};
		paymentHelper.showPayDialog(this, false, callback);
	}

	/**
	 * Non-null while a recharge runs; payQvodCoin returns early in that state, so repeated taps
	 * cannot start a second one.
	 */
	Thread payThread;

	/**
	 * Runs RechargePayment.pay with the login token and user id on a background thread, with
	 * AccountPayListener as its callback, then dismisses the progress dialog on the UI thread and
	 * toasts on failure. The dialog is created non-cancelable, so the user waits for the outcome.
	 */
	private synchronized void payQvodCoin() {
		if (payThread != null) {
			Logger.debug(TAG, "payQvodCoin paying");
			return;
		}
		Logger.debug(TAG, "payQvodCoin");
		String authing = getString(R.string.account_info_request_auth);
		final Dialog progressDialog = ProgressDialogs.create(this, authing, authing);
		progressDialog.setCancelable(false);
		payThread = new Thread(new Runnable() {
			@Override
			public void run() {
				RechargePayment rQvodRechargePayment = new RechargePayment();
				rQvodRechargePayment.setCallback(new AccountPayListener(
						AccountInfoActivityNew.this));
				final boolean isPaySuccess = rQvodRechargePayment
						.pay(AccountInfoActivityNew.this, VipManager
								.getInstance().getLoginToken(), VipManager.getInstance()
								.getUserId());
				Logger.debug(TAG, "qvodRechargePay:" + isPaySuccess);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (!isPaySuccess) {
							Toast.makeText(
									AccountInfoActivityNew.this,
									getString(R.string.account_info_auth_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Clearing the field lets the next tap start a new recharge.
				payThread = null;
			}
		}, "PayQvodCoin");
		payThread.start();

	}

	/**
	 * Allows one request at a time. On reply, a non-empty nick is written into VipManager's
	 * current user even after destroy; the profile and head are shown on the UI thread only while
	 * alive and when data came back.
	 */
	final void requestUserData() {
		if (userInfoLoading) {
			Logger.warn(TAG, "requesting user data return");
			return;
		}
		userInfoLoading = true;
		AccountApi.requestUserInfo(this, new UserInfoCallback() {
			@Override
			public void onUserInfoLoaded(final UserInfoData userInfo) {
				VipUserInfo currentUser = VipManager.getInstance().getVipUserInfo();
				if (currentUser != null && userInfo != null
						&& !StringUtils.isEmpty(userInfo.nick)) {
					currentUser.szPetName = userInfo.nick;
				}
				userInfoLoading = false;
				if (destroyed) {
					Logger.warn(TAG, "onGotQvodUserInfo but destoryed");
					return;
				}
				if (userInfo != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showExtraInfo(userInfo);
							setHead(userInfo.image);
						}
					});
				}
			}
		});
	}

	/**
	 * The running reload, or null; loadUserInfo starts one only when null, and acceleration taps
	 * are ignored while it is set.
	 */
	AccountInfoReloadTask loadTask;

	/**
	 * cancel(true) may interrupt the task's background thread; clearing the field lets
	 * loadUserInfo start a fresh one.
	 */
	public void cancelLoadTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	/**
	 * Mode 2 hides surplus and divider and shows the unlimited text as the total; mode 3 shows
	 * both surplus and total as zero; any other mode shows both values scaled by 1024, so a
	 * surplus of 2048 is formatted from 2097152.
	 */
	public void showWifiUsage(long cnet_surplus, long cnet_total,
			int unlimitedFlow) {
		long surplusWifiFlow = 0;
		if(unlimitedFlow == 2) {
			wifiSurplusView.setVisibility(View.GONE);
			wifiDivideView.setVisibility(View.GONE);
			wifiTotalView.setText(R.string.cnet_unlimited);
			wifiMemberTipView.setVisibility(View.GONE);
		}else {
			
			if(unlimitedFlow == 3) {
				cnet_total = 0;
			}
			else {
				surplusWifiFlow = cnet_surplus;
			}
			wifiSurplusView.setVisibility(View.VISIBLE);
			wifiDivideView.setVisibility(View.VISIBLE);
			wifiSurplusView.setText(FileUtils.formatSize(surplusWifiFlow * 1024));
			wifiTotalView.setText(FileUtils.formatSize(cnet_total * 1024));
			wifiMemberTipView.setVisibility(View.VISIBLE);
		}
	
		
	}
	
	/**
	 * Values are cast to long before scaling by 1024 * 1024: a total of 2048 with 512 used formats
	 * 2147483648 as the total and 1610612736 as free. Used above total clamps free to 0, and null
	 * info shows "--" in both fields.
	 */
	public void showCloudInfo(CloudBaseInfo info) {
		if(info != null) {
			cloudTotalView.setText(FileUtils.formatSize(((long)info.totalSpace) * 1024 * 1024));
			int freeSpace = info.totalSpace - info.usedSpace; 
			 if(freeSpace < 0){
	                freeSpace = 0;
	            }
			cloudSurplusView.setText(FileUtils.formatSize(((long)freeSpace) * 1024 * 1024));
		}else {
			cloudTotalView.setText("--");
			cloudSurplusView.setText("--");
		}
	}
	/**
	 * Title, container and member tip switch together; showWifiUsage may hide the tip again for
	 * mode 2.
	 */
	public void setWifiSectionVisible(boolean visible) {
		Logger.debug(TAG, "setWifiSectionVisible:" + visible);
		wifiTitleView.setVisibility(visible  ? View.VISIBLE : View.GONE);
		wifiContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		wifiMemberTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Posting to the UI thread keeps loadTask read and written on one thread; a call while a task
	 * exists is dropped, not queued, and the three flags go straight to AccountInfoReloadTask.
	 */
	public void loadUserInfo(final boolean netFlow,final boolean cloudSpace,final boolean vipInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadTask == null) {
					loadTask = new AccountInfoReloadTask(
							AccountInfoActivityNew.this, netFlow, cloudSpace, vipInfo);
					loadTask.execute();
				}
			}
		});

	}

	/**
	 * Both loading-bar callbacks do nothing before initViews assigns the bar or after destroy.
	 */
	@Override
	public void onCancel() {
		if (loadingBar != null && !destroyed) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDone() {
		if (loadingBar != null && !destroyed) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// The amount is read on the calling thread and stored in the field that finish returns;
		// only the display is posted to the UI thread.
		qvodCoinAmount = AccountApi.getQvodCoinAmount();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showQvodCoin( qvodCoinAmount);
			}
		});
	}

	/**
	 * Dashes become slashes so a "yyyy-MM-dd" string can be parsed by Date(String); the age is the
	 * difference of calendar years only, ignoring month and day. A null or unparseable value
	 * throws inside the try and yields 0.
	 */
	public int getAgeFromBirthday(String birthday) {
		int age = 0;
		try {
			String startDateStr = birthday.replace("-", "/");
			Date startDate = new Date(startDateStr);
			Date endDate = new Date();
			int year = endDate.getYear() - startDate.getYear();
			age = year;
		} catch (Exception e) {

		}
		return age;
	}
	
	private ActionBarConfig actionBarConfig;
	@Override
	public ActionBarConfig createActionBarConfig() {
		actionBarConfig = new ActionBarConfig();
		actionBarConfig.leftItem = new ListItemData(0,3);
		actionBarConfig.leftItem.title = getString(R.string.back);
		actionBarConfig.title = getString(R.string.account_info_module_title);
		actionBarConfig.rightItem = new ListItemData(1,4);
		actionBarConfig.rightItem.title = getString(R.string.account_info_logout);
		return actionBarConfig;
	}
	
	private TrafficListener networkListener;
	/**
	 * Each traffic report reveals the Wi-Fi section and shows usage on the UI thread; the listener
	 * is held in a field so unregisterNetworkListener removes the same instance.
	 */
	public void registerNetworkListener() {
		 networkListener = new TrafficListener() {

			@Override
			public void onTrafficInfo(final long mWifiLeft, final long mWifiTotal,
					final int unlimitedFlow) {
				runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setWifiSectionVisible(true);
							showWifiUsage(mWifiLeft, mWifiTotal,
									unlimitedFlow);
						}
				});
				}

		};
		WifiConnectMediator.getInstance().addTrafficReceiver(networkListener);
	}
	
	public void unregisterNetworkListener() {
		WifiConnectMediator.getInstance().removeTrafficReceiver(networkListener);
	}
	
	
	@Override
	public void onActionBarItemClicked(ListItemData item) {
		// An item whose getId() is 0 just closes the screen. Any other item logs out, ending
		// a third-party session first, then closes.
		if(item.getId() == 0)
		{
			finish();
		}else{
			if(VipManager.getInstance().getLoginType() == LoginType.THIRDPART){
				VipManager.getInstance().logoutThirdPart(this, VipManager.getInstance().getThirdPartLoginInfo(this));
			}
			VipManager.getInstance().logout(this,false);
			finish();
		}
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("kuaibi_amount", qvodCoinAmount);
		intent.putExtra("user_head_url", headUrl);
		setResult(RESULT_OK,intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(TAG, "onActivityResult reqcode:" + requestCode + " retcode:"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results from the edit screen are handled; a cancelled edit leaves the
		// screen unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			handleEditResult(data);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnPay:// 租/购买VIP
			startPayment();
			break;
		case R.id.acct_info_chb_vip_acc:// 会员加速
			// Ignored while a reload task exists or when login mode is not 0, the same mode
			// updateUserInfo requires to enable the checkbox.
			if (loadTask == null && VipManager.getInstance().getLoginMode() == 0) {
				toggleVipAccount();
			}
			break;
		case R.id.acct_info_upgrade_item:
			Toast.makeText(getApplicationContext(), "upgrade your power",Toast.LENGTH_SHORT).show();
			break;
		case R.id.headIcon:
		case R.id.userBasicInfoContainer:
		case R.id.btnEditExtraInfo: 
			openAlterUserInfo();
			break;
		case R.id.btnChargeQvodCoin:
			payQvodCoin();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		// The first load passes true for all three flags of the reload task.
		loadUserInfo(true, true, true);
	    
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (paymentHelper != null) 
			paymentHelper.unregisterPayReceiver((Context) this);
		destroyed = true;
		cancelLoadTask();
		unregisterNetworkListener();
	}

}
