/*
 * Activity that lists VIP perks side by side, loads VIP prices from the server and lets the user
 * buy senior or common VIP, handling login, top-up and errors along the way. onCreate fills nine
 * comparison rows, registers with EventBus and requests prices. The buy clicks then open a
 * VipPopup, and purchases go out through buyVip. Every server answer comes back through onMessage,
 * which dispatches on the event type. The handlers share the static price fields, one reusable
 * progressDialog, and the paused flag, which gates the top-up events so only a resumed screen acts
 * on them.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.account.login.LoginCallback;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.payment.AdventureRequester;
import com.galmeto.meshow.room.poplayout.LoginPopup;
import com.galmeto.meshow.room.poplayout.PopupLayout;
import com.galmeto.meshow.room.poplayout.VipPopup;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MoneyTask;

import java.util.ArrayList;

public class VipShop extends Activity implements MessageListener {

	/**
	 * Holds the arrow of the most recently clicked buy button, which is switched to the down image
	 * when its popup opens.
	 */
	ImageView buyArrow = null;
	ProgressDialog progressDialog;
	LoginCallback loginCallback = new LoginCallback();
	PopupLayout popupLayout;
	/**
	 * Created eagerly in onCreate for qvod sessions, otherwise lazily by startFillMoney; released
	 * and nulled in onDestroy.
	 */
	private AdventureRequester payHelper;
	int roomId;
	/**
	 * Starts true and turns false only in onResume, so top-up events 10093 and 10005014 are
	 * ignored until the screen is in front.
	 */
	private boolean paused = true;

	/**
	 * Static, so prices fetched once stay available to later instances; null means not fetched
	 * yet, and the buy clicks then refetch instead of opening a popup.
	 */
	public static VipPrice seniorVipPrice, commonVipPrice;
	/**
	 * Set only when onCreate finds the network available; onDestroy unregisters with it.
	 */
	private String registrationKey;

	/**
	 * Creates the shared dialog on first use with the price-loading message; a dialog created
	 * earlier elsewhere keeps whatever message it already has. Nothing is shown once the activity
	 * is finishing.
	 */
	private void showProgress() {
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.app_name);
				progressDialog.setMessage(getString(R.string.kk_getting_vip_price));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}
	}

	/**
	 * Fills one comparison row: the title, then the info text, then the two cells. Each cell shows
	 * either an image or a text; the unused view is made INVISIBLE, so it still keeps its space in
	 * the layout.
	 */
	private void bindVipItem(View layout, int titleResId, int readResId, int extraResId, boolean leftIsImg,
							 int leftVal, boolean rightIsImg, int rightVal) {
		TextView tv = (TextView) layout.findViewById(R.id.read_text);
		tv.setText(titleResId);
		tv = (TextView) layout.findViewById(R.id.instruction_text);
		// An extraResId of -1 means no second line. For example, row 5 passes -1, so only its info
		// text appears, while row 1 gets its info text, a newline, then the five-day note.
		tv.setText(extraResId != -1 ? (getString(readResId) + "\n" + getString(extraResId)) : getString(readResId));

		ImageView iv = (ImageView) layout.findViewById(R.id.left_image);
		TextView leftTv = (TextView) layout.findViewById(R.id.left_text);
		if (leftIsImg) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(leftVal);
			leftTv.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
			leftTv.setVisibility(View.VISIBLE);
			leftTv.setText(leftVal);
		}
		iv = (ImageView) layout.findViewById(R.id.right_image);
		TextView rigntTV = (TextView) layout.findViewById(R.id.rigt_text);
		if (rightIsImg) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(rightVal);
			rigntTV.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
			rigntTV.setVisibility(View.VISIBLE);
			rigntTV.setText(rightVal);
		}
	}

	// Visitors are asked to log in first; otherwise the purchase request is sent
	void buyVip(boolean senior, int itemId, int period) {
		if (!UserSession.getInstance().isLoggedIn()) {
			// A login popup is only installed when none is showing, so repeated taps don't stack
			// popups.
			if (!popupLayout.isShowing()) {
				LoginPopup loginPopup = new LoginPopup(this);
				loginPopup.listener = new LoginPopupListener(this);
				popupLayout.setContent(loginPopup);
				popupLayout.show();
			}
		} else {
			if (!isFinishing()) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setTitle(R.string.app_name);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(true);
				}
				// Clears any message left from an earlier use of the shared dialog, such as the
				// price-loading text.
				progressDialog.setMessage(null);
				progressDialog.show();
			}
			// 100001 and 100002 are the same type codes onMessage uses to tell senior from common
			// prices; the purchase result returns as event 10005010.
			HttpManager.getInstance().buyVip(senior ? 100001 : 100002, itemId, roomId, period);
		}
	}

	/**
	 * isLogin is handed to the retry listener: the 10001013 login result passes true, while
	 * 10001006 passes false. Logged-out users get only a toast, with no retry.
	 */
	private void showRetryDialog(boolean isLogin, int rc) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (UserSession.getInstance().isLoggedIn()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(getString(DialogUtil.getErrorStringRes(rc)));
			builder.setPositiveButton(R.string.kk_retry,
					new RetryLoginListener(this, isLogin));
			builder.setNegativeButton(R.string.kk_cancel, new CancelListener(this));
			builder.create().show();
		} else {
			DialogUtil.showToast(getApplicationContext(), R.string.kk_room_http_login_failed);
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	final void startFillMoney() {
		if (payHelper == null) {
			payHelper = new AdventureRequester();
		}
		// -1 is the same value MoneyTask receives in the direct-fill path.
		payHelper.start(this, -1);
	}

	/**
	 * Unlike showProgress, this overwrites the message on every call.
	 */
	void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(R.string.kk_loading));
		progressDialog.show();
	}

	@Override
	public final void onMessage(MessageEvent messageEvent) {
		new StringBuilder()
				.append("onMsg->")
				.append(messageEvent.type).toString();
		// Checked before the type, so a 30001005 result on any event shows the invalid-token
		// dialog and skips that event's own handling.
		if (messageEvent.result == 30001005) {
			if (!isFinishing()) {
				DialogUtil.showDialog(this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token),
						false);
			}

		} else if (10009001 == messageEvent.type) {
			// Event 10009001 carries the VIP price list, or an error code in result.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			int rc = messageEvent.result;
			if (rc != 0) {
				new StringBuilder()
						.append("HTTP_GET_VIP_PRICES failed->")
						.append(rc).toString();
				String errorMsg = getString(DialogUtil.getErrorStringRes(rc));
				DialogUtil.showToast(this, errorMsg + ":" + rc);
			} else {
				if (messageEvent.data != null) {
					ArrayList<VipPrice> vips = (ArrayList<VipPrice>) messageEvent.data;
					new StringBuilder()
							.append("HTTP_GET_VIP_PRICES success ->")
							.append(vips.size())
							.toString();

					// Each entry is copied into the matching static field, and a later entry with
					// the same type overwrites an earlier one. Entries with other types are
					// dropped, and the received list is emptied afterwards.
					for (VipPrice vip : vips) {
						if (vip.type == 100001) {
							seniorVipPrice = new VipPrice(vip);
						} else if (vip.type == 100002) {
							commonVipPrice = new VipPrice(vip);
						}
						vip.description = null;
						vip.items.clear();
						vip.items = null;
					}
					vips.clear();
				}
			}
		} else if (10005010 == messageEvent.type) {
			// Event 10005010 is the purchase result for the request sent by buyVip.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			int rc = messageEvent.result;
			if (rc == 0) {
				DialogUtil.showToast(this, R.string.kk_buy_success);
			} else if (rc == 5100106) {
				boolean fillDirectly = UserSession.getInstance().getPayMode() == 0;
				if (fillDirectly) {
					MoneyTask moneyTask = new MoneyTask(this, -1, roomId);
					// Marks the screen paused before the top-up task starts. The top-up events are
					// then ignored until onResume clears the flag.
					paused = true;
					moneyTask.start();
				}
				if (!fillDirectly) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.kk_not_enough_money);
					builder.setPositiveButton(R.string.kk_give_money, new VipGiveMoneyListener(this));
					builder.setNegativeButton(R.string.kk_cancel, null);
					builder.create().show();
				}
			} else {
				String errorMsg = getString(DialogUtil.getErrorStringRes(rc));
				DialogUtil.showToast(this, errorMsg + ":" + rc);
			}
		} else if (10001013 == messageEvent.type) {
			// Event 10001013 is a login result. On 1070103 a fresh login is started with the same
			// callback and the progress dialog stays up; any other failure offers a retry.
			int rc = messageEvent.result;
			if (rc == 0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				DialogUtil.showToast(getApplicationContext(), R.string.kk_room_http_login_success);
			} else if (rc == 1070103) {
				HttpManager.getInstance().login(loginCallback);
			} else {
				showRetryDialog(true, rc);
			}
		} else if (10001006 == messageEvent.type) {
			// Event 10001006 is handled like the login result above, except it never re-logs-in
			// automatically and its retry passes false.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			int rc = messageEvent.result;
			if (rc == 0) {
				DialogUtil.showToast(getApplicationContext(), R.string.kk_room_http_login_success);
			} else {
				showRetryDialog(false, rc);
			}
		} else if (messageEvent.type == 10093) {
			// With result 0 and no pay configs cached, the configs are requested with code 4
			// first. Event 10005014 then continues the top-up once that request completes.
			if (!paused) {
				int rc = messageEvent.result;
				if (rc == 0) {
					if (AppConfig.payConfigs == null
							|| AppConfig.payConfigs.size() == 0)
						HttpManager.getInstance().requestPayConfig(4);
					else
						startFillMoney();
				} else {
					dismissProgress();
					DialogUtil.showToast(this, R.string.kk_start_fill_money_failed);
				}
			}

		} else if (messageEvent.type == 10095) {
			// Event 10095 only closes the progress dialog.
			dismissProgress();
		} else if (messageEvent.type == 10005014) {
			if (!paused) {
				try {
					// Only a config result for request code 4 continues the top-up. For example,
					// strParam "4" with result 0 calls startFillMoney. A null or non-numeric
					// strParam makes Integer.valueOf throw, and the catch below closes the
					// progress dialog.
					boolean started = Integer
							.valueOf(messageEvent.strParam) == 4;
					int rc = messageEvent.result;
					if (rc == 0) {
						if (started)
							startFillMoney();
					} else {
						if (started) {
							dismissProgress();
							DialogUtil.showToast(this, R.string.kk_start_fill_money_failed);
						}
					}
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Without cached prices this only starts a fetch behind the progress dialog; the popup opens
	 * on a later tap once the 10009001 result has filled commonVipPrice.
	 */
	public void commonVipClick(View view) {
		if (!DialogUtil.isNetworkAvailable((Context) this)) {
			DialogUtil.showToast(this, R.string.kk_error_no_network);
			return;
		} else {
			if (commonVipPrice == null) {
				showProgress();
				HttpManager.getInstance().getVipPrices();
			} else {
				buyArrow = (ImageView) view.findViewById(R.id.buy_arrow);
				buyArrow.setImageResource(R.drawable.kk_buy_vip_down);

				// false selects the common VIP variant of the popup; seniorVipClick passes true.
				VipPopup popup = new VipPopup(this, false);
				popup.listener = new CommonVipItemListener(this);
				popupLayout.onDismissListener = new CommonVipDismissListener(this);
				popupLayout.setContent(popup);
				popupLayout.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_shop_buy_vip);
		// The session must exist before isQvod is read just below.
		if (!UserSession.isInitialized()) {
			KKLive.init(this);
		}

		View layout;
		// isQvod picks the text variants below.
		boolean isQvod = UserSession.getInstance().isQvod();
		// Set up the screen
		layout = findViewById(R.id.vip_layout_1);
		// Rows 1, 3, 5, 7 and 9 get the light gray background, giving the list alternating
		// stripes.
		layout.setBackgroundResource(R.color.kk_app_color_light_gray);
		if (isQvod) {
			bindVipItem(layout, R.string.kk_vip_kick, R.string.kk_qvod_vip_kick_info, R.string.kk_vip_five_day,
					true, R.drawable.kk_check_img, false, R.string.kk_vip_none);
		} else {
			bindVipItem(layout, R.string.kk_vip_kick, R.string.kk_vip_kick_info, R.string.kk_vip_five_day,
					true, R.drawable.kk_check_img, false, R.string.kk_vip_none);
		}

		layout = findViewById(R.id.vip_layout_2);
		bindVipItem(layout, R.string.kk_vip_defend_kick, R.string.kk_vip_defend_kick_info,
				R.string.kk_vip_except_roomer, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);

		layout = findViewById(R.id.vip_layout_3);
		if (isQvod) {
			bindVipItem(layout, R.string.kk_vip_forbid_speak,
					R.string.kk_qvod_vip_forbid_speak_info, R.string.kk_vip_five_day, true,
					R.drawable.kk_check_img, false, R.string.kk_vip_none);
		} else {
			bindVipItem(layout, R.string.kk_vip_forbid_speak,
					R.string.kk_vip_forbid_speak_info, R.string.kk_vip_five_day, true,
					R.drawable.kk_check_img, false, R.string.kk_vip_none);
		}

		// Applies row 3's stripe after it has been bound.
		layout.setBackgroundResource(R.color.kk_app_color_light_gray);

		layout = findViewById(R.id.vip_layout_4);
		bindVipItem(layout, R.string.kk_vip_defend_forbid_speak, R.string.kk_vip_defend_forbid_speak_info,
				R.string.kk_vip_except_roomer, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);

		layout = findViewById(R.id.vip_layout_5);
		bindVipItem(layout, R.string.kk_vip_speak_no_limit, R.string.kk_vip_speak_no_limit_info, -1, true,
				R.drawable.kk_check_img, true, R.drawable.kk_check_img);
		layout.setBackgroundResource(R.color.kk_app_color_light_gray);

		layout = findViewById(R.id.vip_layout_6);
		bindVipItem(layout, R.string.kk_vip_speak_longer, R.string.kk_vip_speak_longer_info, -1, true,
				R.drawable.kk_check_img, true, R.drawable.kk_check_img);

		layout = findViewById(R.id.vip_layout_7);
		if (isQvod) {
			bindVipItem(layout, R.string.kk_vip_sort_front, R.string.kk_vip_sort_front_info, -1, false,
					R.string.kk_qvod_vip_sort_n_detail, false, R.string.kk_qvod_vip_sort_s_detail);
		} else {
			bindVipItem(layout, R.string.kk_vip_sort_front, R.string.kk_vip_sort_front_info, -1,
					false, R.string.kk_vip_sort_n_detail, false, R.string.kk_vip_sort_s_detail);
		}
		layout.setBackgroundResource(R.color.kk_app_color_light_gray);

		layout = findViewById(R.id.vip_layout_8);
		bindVipItem(layout, R.string.kk_qvod_vip_flag, R.string.kk_vip_flag_ifno, -1, true,
				R.drawable.kk_senior_vip_icon, true, R.drawable.kk_common_vip_icon);

		layout = findViewById(R.id.vip_layout_9);
		bindVipItem(layout, R.string.kk_vip_room_fill, R.string.kk_vip_room_fill_info, -1, true,
				R.drawable.kk_check_img, true, R.drawable.kk_check_img);
		layout.setBackgroundResource(R.color.kk_app_color_light_gray);

		TextView tv = (TextView) findViewById(R.id.senior_text);
		TextView commonVipText = (TextView) findViewById(R.id.common_text);
		if (isQvod) {
			String vipName = getString(R.string.kk_qvod_senior_vip);
			tv.setText(vipName);
			vipName = getString(R.string.kk_qvod_common_vip);
			commonVipText.setText(vipName);
			tv = (TextView) findViewById(R.id.normal_vip);
			tv.setText(vipName);
			tv = (TextView) findViewById(R.id.senior_vip);
			tv.setText(getString(R.string.kk_qvod_senior_vip));
		}

		// Qvod sessions get the payment helper up front instead of on the first top-up.
		if (UserSession.getInstance().isQvod()) {
			payHelper = new AdventureRequester();
		}
		// Set up the logic
		if (!DialogUtil.isNetworkAvailable((Context) this)) {
			DialogUtil.showToast(this, R.string.kk_error_no_network);
			// The offline path still creates the popup layout, but it never registers for events
			// or requests prices. This instance therefore receives no server results, and roomId
			// stays 0.
			popupLayout = new PopupLayout(findViewById(R.id.rootview));
			return;
		} else {
			registrationKey = EventBus.getInstance().register(this);
			// Defaults to 0 when the extra is missing; the value is sent with purchases and passed
			// to MoneyTask.
			roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
			HttpManager.getInstance().getVipPrices();
			// The popup layout is created here and in the offline branch above, so buyVip and the
			// click handlers can rely on it.
			popupLayout = new PopupLayout(findViewById(R.id.rootview));
			// Cleared in onDestroy only if no other activity has replaced it since.
			DialogUtil.currentActivity = this;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery before the dialog and helper are torn down, so no late result
		// touches them.
		EventBus.getInstance().unregister(registrationKey);
		registrationKey = null;
		if (DialogUtil.currentActivity == this) {
			DialogUtil.currentActivity = null;
		}
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Dropped so that a later call cannot reuse a dialog tied to this destroyed activity.
			progressDialog = null;
		}
		if (payHelper != null) {
			payHelper.release(this);
			payHelper = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When embedded in a parent activity, key-up events are reported as unhandled here rather
		// than passed to the default handling.
		if (getParent() != null)
			return false;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
	}

	/**
	 * Mirrors commonVipClick, but checks seniorVipPrice and opens the senior variant of the popup.
	 */
	public void seniorVipClick(View view) {
		if (!DialogUtil.isNetworkAvailable((Context) this)) {
			DialogUtil.showToast(this, R.string.kk_error_no_network);
			return;
		} else {
			if (seniorVipPrice == null) {
				showProgress();
				HttpManager.getInstance().getVipPrices();
			} else {
				buyArrow = (ImageView) view.findViewById(R.id.buy_arrow);
				buyArrow.setImageResource(R.drawable.kk_buy_vip_down);

				VipPopup popup = new VipPopup(this, true);
				popup.listener = new SeniorVipItemListener(this);
				popupLayout.onDismissListener = new SeniorVipDismissListener(this);
				popupLayout.setContent(popup);
				popupLayout.show();
			}
		}
	}
}
