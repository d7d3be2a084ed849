/*
 * Shows the screen where a user picks a recharge method, using caller details read from the
 * launching intent. onCreate reads those extras and the app settings, decides whether SMS (RDO) or
 * quick (MDO) payment applies, and then createView builds a grid of channels filtered by the
 * caller's pay switch config. A grid item or the RDO button opens PayInputAmountActivity with
 * request code 304, while the MDO button pays directly through PaymentManager. PayListener posts
 * progress and result messages to the main-thread handler. Results that come back in
 * onActivityResult go through payFinish, which can notify the remote caller and then ends the
 * activity with that result code.
 */
package com.solletia.player.platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.platform.activity.adapter.PayChooseAdapter;
import com.solletia.player.platform.activity.adapter.PayChooseAdapter.ChooseType;
import com.solletia.player.platform.core.PaySwitchConfig;
import com.solletia.player.platform.core.controller.RateCalcController;
import com.solletia.player.platform.core.controller.RateCalcController.OnCalcInfoListener;
import com.solletia.player.platform.core.helper.MobileUtils;
import com.solletia.player.platform.core.helper.PayInfoCalcHelper;
import com.solletia.player.platform.core.helper.PayListenerHelper;
import com.solletia.player.platform.core.install.InstallManager;
import com.solletia.player.platform.core.mapping.PayConfig;
import com.solletia.player.platform.core.mapping.PayConfigChannel;
import com.solletia.player.platform.core.pay.OnPayListener;
import com.solletia.player.platform.core.pay.PayRemoteManager;
import com.solletia.player.platform.core.pay.PaymentManager;
import com.solletia.player.platform.core.pay.order.IRechargeOrder;
import com.solletia.player.platform.core.pay.order.QvodMoneyRechargeOrder;
import com.solletia.player.platform.core.pay.order.RemoteRechargeOrder;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.ActivityUtil;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayChooseActivity extends BaseActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "PayChooseActivity";

	/**
	 * Read from the "callingPid" extra and 0 when absent; it is the key for the pay switch config,
	 * the remote notifications and the remote order.
	 */
	private int mCallPid;

	private String mUserName;

	private String mAppName;

	private String mSessionId;

	private String mAccessToken;

	String mCurrencyName;

	private PayChooseAdapter mAdapter;

	private GridView mChooseGridView;

	private ViewGroup mPayChooseGroup;

	/**
	 * Per-caller switch config; when it or its channelConfig is null, getSupportChooseTypeList
	 * treats every channel as enabled.
	 */
	private PayConfig mPaySwitch;

	private PaymentManager mPayment;

	private boolean isInit;

	/**
	 * Only evaluated when RDO is off, so at most one of mIsUseMdo and mIsUseRdo ends up true.
	 */
	private boolean mIsUseMdo;

	private boolean mIsUseRdo;

	/**
	 * Set once an order has been added; closing or Back then finishes with 2 instead of 0.
	 */
	boolean mIsAddOrder = false;

	/**
	 * Mode 0 uses RemoteRechargeOrder and allows the currency channel; any other value uses
	 * QvodMoneyRechargeOrder, and mode 1 also selects calc mode 2.
	 */
	private int mPayMode;

	/**
	 * Defaults to true when the extra is absent; it gates service binding, remote finish
	 * notification and static cleanup.
	 */
	private boolean mIsNeedCallFinished;

	// 短信充值金额
	float mSmsRechargeAmount = -1;

	/**
	 * Created lazily by the first initCalcInfo call and reused afterwards, so its calc mode is
	 * fixed at creation.
	 */
	RateCalcController mCalcController;

	TextView mQuickTipText;

	TextView mQuickTipText2;

	/**
	 * Consumed once by initCalcInfo and then cleared, so later calls use the controller's
	 * no-argument setting.
	 */
	private String mRateSetting;

	/**
	 * Reset to null by the dialog's dismiss and cancel listeners, so showPayProgress builds a
	 * fresh dialog next time.
	 */
	Dialog mProgressDialog;

	/**
	 * Created in onCreate on the main thread; listener callbacks post their UI work through it.
	 */
	Handler mHandler;

	/**
	 * INVISIBLE becomes VISIBLE; any other state, including GONE, becomes INVISIBLE.
	 */
	private void changeShowPayChoose() {
		int visibility = View.VISIBLE;
		if (mPayChooseGroup.getVisibility() == View.INVISIBLE) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}
		mPayChooseGroup.setVisibility(visibility);
	}

	private void clearResouce() {
		InstallManager.clearStaticRes();
	}

	/**
	 * Runs from both onCreate and onConfigurationChanged, so each rotation rebinds the service or
	 * re-runs initCalcInfo as well as rebuilding the layout.
	 */
	private void createView() {
		initWindowLayout(this);
		if (mCallPid != 0) {
		}

		// When the caller expects remote notification, calc setup waits until
		// OnInitServiceListener reports the service bound; otherwise it starts right away.
		if (mIsNeedCallFinished) {
			PayRemoteManager.getInstance().bindService(this,
					new OnInitServiceListener(this));
		} else {
			initCalcInfo();
		}

		setContentView(R.layout.pay_choose_main);
		mChooseGridView = (GridView) findViewById(R.id.pay_choose_grid);
		TextView accountText = (TextView) findViewById(R.id.tv_account_name);

		mQuickTipText = (TextView) findViewById(R.id.tv_quick_recharge_tip1);
		mQuickTipText2 = (TextView) findViewById(R.id.tv_quick_recharge_tip2);

		mPayChooseGroup = (ViewGroup) findViewById(R.id.linear_pay_type_choose);
		Button mdoPayBtn = (Button) findViewById(R.id.btn_pay_mdo);
		mdoPayBtn.setOnClickListener(this);
		Button morePayBtn = (Button) findViewById(R.id.btn_more_pay);
		morePayBtn.setOnClickListener(this);
		TextView orText = (TextView) findViewById(R.id.tv_select_pay);

		// 只使用RDO支付，显示短信充值
		if (mIsUseRdo) {
			mdoPayBtn.setBackgroundResource(R.drawable.btn_sms_recharge);
		} else {
			// 显示快速充值样式
			mdoPayBtn.setBackgroundResource(R.drawable.btn_quick_recharge);
		}

		// 是否显示或者选择其他付款
		boolean showMdo = mIsUseRdo || mIsUseMdo;
		// If either SMS or quick payment applies, show its button group and hide the "select
		// payment" text; otherwise do the reverse.
		findViewById(R.id.view_group_mdo).setVisibility(
				showMdo ? View.VISIBLE : View.GONE);
		orText.setVisibility(showMdo ? View.GONE : View.VISIBLE);

		// For RDO the second tip line gets fixed text here; for MDO both tip lines are filled
		// later by MyOnCalcInfoListener once the total is known.
		if (mIsUseRdo) {
			mQuickTipText.setVisibility(View.VISIBLE);
			mQuickTipText2.setText(Html
					.fromHtml(getString(R.string.qvod_pay_quick_rdo_recharge)));
		}

		mChooseGridView.setOnItemClickListener(this);

		if (mUserName != null) {
			accountText.setText(getString(R.string.pay_current_account,
					mUserName));
		}

		mAdapter = new PayChooseAdapter(this);
		List<ChooseType> typeList = getSupportChooseTypeList();
		mAdapter.setDataList(typeList);
		mChooseGridView.setAdapter(mAdapter);

		// Portrait gets 3 columns and landscape 4, recomputed on every createView.
		int orientation = getResources().getConfiguration().orientation;
		int column = 3;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			column = 4;
		}

		mChooseGridView.setNumColumns(column);
	}

	/**
	 * 关闭支付对话框
	 */
	final void dismissPayProgress() {
		// Posting lets any thread call this; the null check is repeated inside because the
		// listeners may have cleared the field before the runnable runs.
		if (mHandler != null && mProgressDialog != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Builds the grid entries in display order; with no config, not plugin mode, mode 0 and
	 * PAY_USE_UNION false, the types are 7, 1, 2, 3, 4, 5, 6.
	 */
	private List<ChooseType> getSupportChooseTypeList() {

		// 获取配置
		PayConfigChannel configChannel = null;
		if (mPaySwitch != null) {
			configChannel = mPaySwitch.channelConfig;
		}
		// A null channel config enables every channel.
		boolean phoneCardEnale = configChannel == null ? true
				: configChannel.phoneCard;
		boolean alipayEnable = configChannel == null ? true
				: configChannel.alipay;
		boolean qvodCurrencyEnable = configChannel == null ? true
				: configChannel.qvod;
		boolean unapyEnable = configChannel == null ? true : configChannel.unpay;
		boolean alipayWapEnable = configChannel == null ? true : configChannel.alipayWap;

		List<ChooseType> list = new ArrayList<ChooseType>();

		// 插件模式下不显示账户支付
		if (!AppSetting.IS_PLUG) {
			// 只有在支付模式为0并且开关没有被关闭时才支持账户支付
			if (mPayMode == 0 && qvodCurrencyEnable) {
				ChooseType type = new ChooseType();
				type.type = 7;
				type.chooseBtnResId = R.drawable.btn_qvod_currency;
				list.add(type);
			}

		}

		if (alipayEnable) {
			ChooseType type = new ChooseType();
			type.type = 1;
			type.chooseBtnResId = R.drawable.btn_alipay;
			list.add(type);
		}
		
		if (!AppSetting.PAY_USE_UNION) {
			if (alipayWapEnable) {
				ChooseType type = new ChooseType();
				type.type = 2;
				type.chooseBtnResId = R.drawable.btn_credit_card;
				list.add(type);
				ChooseType type1 = new ChooseType();
				type1.type = 3;
				type1.chooseBtnResId = R.drawable.btn_deposit_card;
				list.add(type1);
			}
				
		} else {
			// Both union entries use type 9 and differ only in drawable, so either one opens the
			// amount screen with payType 9.
			if (unapyEnable) {
				ChooseType type = new ChooseType();
				type.type = 9;
				type.chooseBtnResId = R.drawable.btn_credit_card;
				list.add(type);
				ChooseType type1 = new ChooseType();
				type1.type = 9;
				type1.chooseBtnResId = R.drawable.btn_deposit_card;
				list.add(type1);
			}
		}

		// One switch controls all three phone-card entries, types 4, 5 and 6.
		if (phoneCardEnale) {
			ChooseType type = new ChooseType();
			type.type = 4;
			type.chooseBtnResId = R.drawable.btn_mobile;
			list.add(type);

			ChooseType type1 = new ChooseType();
			type1.type = 5;
			type1.chooseBtnResId = R.drawable.btn_unicom;
			list.add(type1);

			ChooseType type2 = new ChooseType();
			type2.type = 6;
			type2.chooseBtnResId = R.drawable.btn_telecom;
			list.add(type2);
		}

		return list;
	}

	/**
	 * 初始化计算参数
	 */
	final void initCalcInfo() {
		// Does nothing unless PAY_USE_MDO is set. The calc mode is 2 for mode 1, 0 for other modes
		// without a rate setting, and 1 otherwise; for example mode 0 with a rate setting string
		// gives 1.
		if (AppSetting.PAY_USE_MDO) {
			int calcMode = 1;

			if (mCalcController == null) {
				if (mPayMode == 1) {
					calcMode = 2;
				} else if (mRateSetting == null) {
					calcMode = 0;

				}

				mCalcController = new RateCalcController(this, calcMode,
						8, mCallPid);

				mCalcController
						.setOnCalcInfoListener(new MyOnCalcInfoListener(this));
			}

			if (mRateSetting != null) {
				mCalcController.initRateSetting(mRateSetting);
				mRateSetting = null;
			} else {
				mCalcController.initRateSetting();
			}
		}
	}

	/**
	 * 结束支付并返回结果
	 * 
	 * @param resultCode
	 */
	private void payFinish(int resultCode) {
		// 远程通知支付结束
		if (mIsNeedCallFinished) {
			// The remote caller is told the result before this activity sets its own result and
			// finishes.
			PayRemoteManager.getInstance().notifyPayFinished(mCallPid,
					resultCode);
		}

		setResult(resultCode);
		finish();
	}

	/**
	 * 此方法是手机支付
	 */
	private void payMdo() {

		// Comes from the config's mdo order amount, or stays -1 when there is none, which leads to
		// the error toast below.
		double amout = mSmsRechargeAmount;

		// One PaymentManager is built on first use and kept, so later presses reuse the same order
		// and listener.
		if (mPayment == null) {
			PayListener listener = new PayListener(this);

			IRechargeOrder order = null;

			if (mPayMode == 0) {
				order = new RemoteRechargeOrder(mCallPid, mUserName);
			} else {
				order = new QvodMoneyRechargeOrder();
			}

			mPayment = new PaymentManager();
			mPayment.setRechargeOrder(order);
			mPayment.setPayListener(listener);
		}

		if (amout <= 0) {
			Toast.makeText(this,
					getString(R.string.qvod_pay_mdo_amout_err),
					Toast.LENGTH_SHORT).show();
		} else {
			// Uses the same pay type value, 8, that is given to RateCalcController and that
			// onAddedOrder treats as a silent success.
			mPayment.pay(this, mSessionId, mAccessToken,
					8, amout, null);
		}
	}

	/**
	 * Forwards every original extra plus payType and payMode; the outcome returns through request
	 * code 304.
	 */
	private void redirectPay(int payType) {
		Intent intent = new Intent();
		intent.setClass(this, PayInputAmountActivity.class);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("payType", payType);
		intent.putExtra("payMode", mPayMode);
		startActivityForResult(intent, 304);
	}

	/**
	 * 此方法是短信支付
	 */
	private void redirectRdoPay() {
		Intent intent = new Intent();
		intent.setClass(this, PayInputAmountActivity.class);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		// Passes payType 10 with inputEnable false and a list of six fixed amounts for the amount
		// screen.
		intent.putExtra("payType", 10);
		intent.putExtra("payMode", mPayMode);
		intent.putExtra("inputEnable", false);
		int[] amount = { 2, 6, 8, 10, 20, 30 };
		intent.putExtra("selectAmountSupportList", amount);
		startActivityForResult(intent, 304);
	}

	/**
	 * 显示支付进度对话框
	 */
	final void showPayProgress() {
		// A new dialog is created only when none exists or the current one is not showing, which
		// avoids stacking dialogs.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialogs.createProgressDialog(this,
					getString(R.string.qvod_diloag_pay_title),
					getString(R.string.qvod_diloag_pay_ing));
			mProgressDialog.setCancelable(false);
			mProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							mProgressDialog = null;
						}
					});

			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mProgressDialog = null;
						}
					});

			mProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mProgressDialog = null;
						}
					});
		}
	}

	@Override
	public ActionBarConfig initActionBarInfo() {
		ActionBarConfig config = new ActionBarConfig();
		config.title = getString(R.string.pay_choose_module_title);

		return config;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {

		// Item 0 closes the screen with 2 when an order was added and 0 otherwise, the same as the
		// Back key.
		int itemId = item.getId();
		switch (itemId) {
		case 0:
			if (mIsAddOrder) {
				payFinish(2);
			} else {
				payFinish(0);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// PaymentManager sees every result first, before the request codes below are checked.
		if (mPayment != null) {
			mPayment.checkActivityResult(this, requestCode, resultCode, data);
		}

		// The extra defaults to -999 as a "no state" marker. With RESULT_OK the state is
		// forwarded; otherwise a state of 2 only sets mIsAddOrder, so a later Back finishes with
		// 2.
		if (requestCode == 304) {
			if (data != null && data.hasExtra("PayResultState")) {
				int payState = data.getIntExtra("PayResultState", -999);
				if (payState != -999) {
					if (resultCode == Activity.RESULT_OK) {
						payFinish(payState);
					} else {
						if (payState == 2) {
							mIsAddOrder = true;
						}
					}
				}
			}
		} else if (requestCode == 302) {
			// Only RESULT_OK is handled here; a missing state extra is forwarded as -999.
			if (resultCode == Activity.RESULT_OK) {
				// 外部已经处理完成，退出，并转发到调用方
				int payState = data.getIntExtra("PayResultState", -999);
				payFinish(payState);
			}
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// RDO takes precedence and opens the amount screen; MDO pays inline with the configured
		// amount.
		if (id == R.id.btn_pay_mdo) {
			if (mIsUseRdo) {
				redirectRdoPay();
			} else if (mIsUseMdo) {
				payMdo();
			}
		} else if (id == R.id.btn_more_pay) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		createView();
		Log.v(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		Intent intent = getIntent();

		// needCallFinish defaults to true, while the pid and mode default to 0.
		mCallPid = intent.getIntExtra("callingPid", 0);
		mUserName = intent.getStringExtra("accountName");
		mPayMode = intent.getIntExtra("payMode", 0);
		mIsNeedCallFinished = intent.getBooleanExtra("needCallFinish", true);
		mAppName = intent.getStringExtra("appName");

		mSessionId = intent.getStringExtra("sessionId");
		mAccessToken = intent.getStringExtra("accessToken");
		mCurrencyName = intent.getStringExtra("currencyName");
		mRateSetting = intent.getStringExtra("rateSetting");

		// Created before super.onCreate so it exists before any listener can post to it.
		mHandler = new Handler();

		ActivityUtil.setupActivity(this);

		super.onCreate(savedInstanceState);

		this.setActionBarBackground(R.drawable.bg_actionbar_round);
		// Settings must be initialised before the PAY_USE_* flags and the pay switch are read
		// below.
		AppSetting.initSetting(getApplication().getApplicationInfo().packageName);
		mPaySwitch = PaySwitchConfig.getInstance().getPaySwitch(mCallPid);

		mIsUseRdo = AppSetting.PAY_USE_RDO;

		// RDO needs both the setting and a mobile user; MDO is checked only when RDO is off and
		// needs the same two conditions.
		if (mIsUseRdo) {
			mIsUseRdo = MobileUtils.isMoblieUser(this);
		}

		if (!mIsUseRdo) {
			mIsUseMdo = AppSetting.PAY_USE_MDO;
			if (mIsUseMdo) {
				mIsUseMdo = MobileUtils.isMoblieUser(this);
			}
		}

		if (mPaySwitch != null && mPaySwitch.mdo != null) {
			mSmsRechargeAmount = (float) mPaySwitch.mdo.orderAmout;
		}

		createView();

		if (AppSetting.IS_PLUG) {
			QvodUpdateHelper updateHelper = new QvodUpdateHelper(this);
			updateHelper.checkUpdate();
		}

		Log.v(TAG, "isInit:" + isInit);
		isInit = true;
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		// Remote and static resources are released only in the mode that bound the service.
		if (mIsNeedCallFinished) {
			PayRemoteManager.getInstance().release(this, mCallPid);
			PayRemoteManager.releaseStatic();
			PayInfoCalcHelper.clearStaticResource();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View com, int position,
			long id) {
		// The chosen entry's type becomes the payType passed to the amount screen.
		ChooseType chooseType = mAdapter.getItem(position);

		redirectPay(chooseType.type);

		Log.v(TAG, "chooseType:" + chooseType.type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		// Back is consumed and finishes with 2 after an added order, or 0 otherwise.
		case KeyEvent.KEYCODE_BACK:
			if (mIsAddOrder) {
				payFinish(2);
			} else {
				payFinish(0);
			}

			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	protected void onResume() {
		// After returning from another screen, the install state of the current pay channel is
		// checked.
		if (mPayment != null) {
			InstallManager
					.getInstance()
					.checkInstallFinish(this, mPayment.getCurrentPayChannel());
		}
		super.onResume();
	}

	/**
	 * Holds the activity. onCalcInfo is ignored; only the finish of setting initialisation
	 * triggers the total calculation.
	 */
	static class MyOnCalcInfoListener implements OnCalcInfoListener {

		final PayChooseActivity activity;

		MyOnCalcInfoListener(PayChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCalcInfo(Map<String, String> info) {

		}

		@Override
		public void onInitCalcSettingFinish() {
			// 初始化完成后，计算总费用
			Map<String, String> result = activity.mCalcController
					.calcPayInfo(activity.mSmsRechargeAmount);
			if (result != null) {
				final String totalAmountStr = result.get("totalAmount");
				activity.mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The amount is concatenated as a float string, for example 10 becomes
						// "10.0", followed by the total and the currency name.
						String tip = activity.getString(
								R.string.qvod_pay_quick_recharge,
								"" + activity.mSmsRechargeAmount,
								totalAmountStr,
								activity.mCurrencyName);

						activity.mQuickTipText.setVisibility(View.VISIBLE);

						activity.mQuickTipText2
								.setText(Html.fromHtml(tip));

					}
				});

			}
		}
	}

	/**
	 * Continues calc setup once the remote service is bound, which completes the deferred branch
	 * in createView.
	 */
	static class OnInitServiceListener implements
			PayRemoteManager.OnInitListener {

		final PayChooseActivity activity;

		OnInitServiceListener(PayChooseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onBindServiceSuc() {
			activity.initCalcInfo();
		}
	}

	/**
	 * Payment callbacks may come off the main thread, so every UI step is posted through the
	 * activity's handler.
	 */
	static class PayListener implements OnPayListener {
		final PayChooseActivity activity;

		PayListener(PayChooseActivity activity) {
			this.activity = activity;
		}

		/**
		 * Shows the order event for the given result and then closes the progress dialog, both on
		 * the main thread.
		 */
		private void showPayMsg(final int value) {
			if (activity.mHandler != null) {
				activity.mHandler.post(new Runnable() {

					@Override
					public void run() {
						PayListenerHelper.handlerPayOrderEvent(activity, value,
								null);
						activity.dismissPayProgress();
					}
				});
			}
		}

		@Override
		public void onAddedOrder(int payType, int result) {
			// A result of 0 counts as an added order for the close and Back handling.
			if (result == 0) {
				activity.mIsAddOrder = true;
			}

			// Types 8, 10 and 7 succeed silently; any other type, or any non-zero result, shows a
			// message, for example type 1 with result 0.
			if ((payType == 8 || payType == 10 || payType == 7)
					&& result == 0) {
				// 订单生成成功，不提示
			} else {
				showPayMsg(result);
			}
		}

		@Override
		public void onPayBegin() {
			// Progress is shown on the main thread; nothing happens if the handler is missing.
			if (activity.mHandler != null) {
				activity.mHandler.post(new Runnable() {

					@Override
					public void run() {
						activity.showPayProgress();
					}
				});
			}
		}

		@Override
		public void onPayFinish(int payType, boolean succ, int result) {
			// The result is shown whether or not the payment succeeded; the activity itself stays
			// open.
			Log.e(TAG, "MDO支付结果: " + succ);
			showPayMsg(result);
		}

	}

}
