/*
 * Shows the outcome of a payment from intent extras: on result code 1000 a success panel with a
 * countdown that closes the screen, otherwise a failure panel with an error message and support
 * contact lines picked by pay type and pay mode. onCreate reads every extra, builds the views, and
 * on success posts a message to a static Handler subclass that ticks once per second. The back
 * button, the back key and action bar item 0 also close the screen. finishAll returns RESULT_OK
 * with pay mode and type; finishPay uses it only on success.
 */
package com.solletia.player.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.platform.core.helper.QvodResultCodeHelper;
import com.solletia.player.platform.pay.R;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

public class PayResultActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	public static final String INTENT_PARAM_MORE_ERROR_INFO = "moreErrorInfo";
	public static final String INTENT_PARAM_RESULT_CODE = "PayResultCode";
	private static final int HANDLER_AUTO_FINISH = 100;
	/**
	 * Countdown seconds, shared between onCreate and the handler; the handler shows the value
	 * before decrementing it.
	 */
	int mAutoFinishTime = 5;
	Handler mHandler;
	private int mPayMode;
	private int mPayType;
	private int mResultCode;
	TextView mAutoBackText;
	/**
	 * Keeps a reference to the activity and reads and writes its package-private fields directly,
	 * so those fields are not private.
	 */
	private static class MyHandler extends Handler {
		final PayResultActivity activity;

		MyHandler(PayResultActivity activity) {
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_AUTO_FINISH: {
                activity.mAutoBackText.setText(activity.getString(
                                R.string.pay_finish_after_time,
                                activity.mAutoFinishTime));
				// With a start of 5 the text shows 5, 4, 3, 2, 1 and 0 at one-second steps; the
				// tick that shows 0 calls finishAll at once, about five seconds after the first
				// message.
				if (activity.mAutoFinishTime > 0) {
                    activity.mAutoFinishTime--;
					activity.mHandler.sendEmptyMessageDelayed(
							HANDLER_AUTO_FINISH, 1000);
				} else {
					activity.finishAll();
				}
				break;
			}
			}
		}
	}
	/**
	 * Sets PayResultState to 1 whatever mResultCode is, so a failed payment closed with the back
	 * button also reports RESULT_OK here.
	 */
	final void finishAll() {
		Intent intent = new Intent();
		intent.putExtra("PayResultState", 1);
		intent.putExtra("payMode", mPayMode);
		intent.putExtra("payType", mPayType);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	/**
	 * Only a successful payment (code 1000) sends a result back; other codes just close without
	 * setResult in this class.
	 */
	private void finishPay() {
		if (mResultCode == 1000) {
			finishAll();
		} else {
			finish();
		}
	}
	@Override
	public ActionBarConfig initActionBarInfo() {
		ActionBarConfig actionBarConfig = new ActionBarConfig();
		actionBarConfig.title = getString(R.string.pay_choose_module_title);
		return actionBarConfig;
	}
	@Override
	public void onActionBarItemClicked(ListItemData ItemData) {
		// An item whose getId() is 0 closes the screen the same way the back key does.
		switch (ItemData.getId()) {
		case 0:
			finishPay();
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// Drops the pending tick so the countdown cannot call finishAll a second time while
			// the screen is already closing.
			mHandler.removeMessages(HANDLER_AUTO_FINISH);
			finishAll();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing result code defaults to -1, which is not 1000 and so is shown as a failure.
		mResultCode = intent.getIntExtra(INTENT_PARAM_RESULT_CODE, -1);
		String errInfo = null;
		mPayType = intent.getIntExtra("payType", -1);
		// Pay mode defaults to 0, which later selects the app's own support text rather than the
		// recharge support text.
		mPayMode = intent.getIntExtra("payMode", 0);
		errInfo = intent.getStringExtra(INTENT_PARAM_MORE_ERROR_INFO);
		String serviceInfo = intent
				.getStringExtra("serviceInfo");
		String serviceInfoAll = intent
				.getStringExtra("serviceInfoAll");
		String appName = intent.getStringExtra("appName");
		String serviceName = intent.getStringExtra("serviceName");
		float payAmount = intent.getFloatExtra("payAmount", 0f);
		// 优先使用服务名，没有时使用应用名
		String appOrServiceName = serviceName != null ? serviceName : appName;
        super.onCreate(savedInstanceState);
        setActionBarBackground(R.drawable.bg_actionbar_round);
		mHandler = new MyHandler(this);
        initWindowLayout(this);

        setActionBarBackground(R.drawable.bg_actionbar_round);

		setContentView(R.layout.pay_result_main);
		ViewGroup sucPanel = (ViewGroup) findViewById(R.id.linear_suc_panel);
		ViewGroup failPanel = (ViewGroup) findViewById(R.id.linear_fail_panel);
		ImageView stateImage = (ImageView) findViewById(R.id.image_pay_state);
		TextView stateText = (TextView) findViewById(R.id.tv_pay_state);
		TextView payServiceNum = (TextView) findViewById(R.id.tv_pay_service_num);
		TextView appServiceNum = (TextView) findViewById(R.id.tv_app_service_num);
		TextView payMsg = (TextView) findViewById(R.id.tv_pay_msg);
		Button back = (Button) findViewById(R.id.btn_back);
		mAutoBackText = (TextView) findViewById(R.id.tv_auto_back);
		back.setOnClickListener(this);
        back.setText(getString(R.string.pay_back_game, appName));
		if (mResultCode == 1000) {
			/** 支付成功处理 **/
			sucPanel.setVisibility(View.VISIBLE);
			failPanel.setVisibility(View.GONE);
			stateImage.setImageResource(R.drawable.ic_pay_suc);
			payMsg.setText(R.string.pay_state_suc_tip);
			payMsg.setVisibility(View.VISIBLE);
			// For pay types 8 and 10 the amount is built into the text by float-to-string
			// concatenation, so 6f appears as "6.0".
			if (mPayType == 8 || mPayType == 10) {
                stateText.setText(getString(R.string.pay_state_suc_mdo,
                                payAmount + ""));
			} else {
                stateText.setText(R.string.pay_state_suc);

			}

		} else {
			/** 支付失败处理 **/
			sucPanel.setVisibility(View.GONE);
			failPanel.setVisibility(View.VISIBLE);
			stateImage.setImageResource(R.drawable.ic_pay_fail);
			stateText.setText(R.string.pay_state_fail);
			// An unknown-error text is passed as the fallback; the null check below still hides
			// the message if the helper returns null.
			String msg = QvodResultCodeHelper
					.getFailMsg(this, mResultCode,
							getString(R.string.pay_err_pay_unkown));
			if (msg != null) {
				if (errInfo != null) {
					// Extra error detail is appended directly with no separator.
					msg += errInfo;
				}
				payMsg.setVisibility(View.VISIBLE);
				payMsg.setText(msg);
			} else {
				payMsg.setVisibility(View.GONE);
			}

			String serviceInfoStr = null;

			// Types 1 to 3, 4 to 6, 9 and 7 each map to one channel's support line; any other
			// type, such as -1, 8 or 10, leaves serviceInfoStr null.
			switch (mPayType) {
            case 1:
            case 2:
            case 3:
                serviceInfoStr = getString(R.string.pay_service_phone_num,
                                getString(R.string.qvod_pay_alipay),
                                getString(R.string.pay_alipay_tel_num));

				break;
            case 4:
            case 5:
            case 6:

                serviceInfoStr = getString(R.string.pay_service_phone_num,
                                getString(R.string.qvod_pay_mobile),
                                getString(R.string.pay_mobile_tel_num));
				break;
            case 9:
                serviceInfoStr = getString(R.string.pay_service_phone_num,
                                getString(R.string.qvod_pay_union_phone_recharge),
                                getString(R.string.pay_union_tel_num));

				break;
            case 7:
                serviceInfoStr = getString(R.string.pay_qvod_recharge_service_info);
				break;
			}
			// 判断是否显示支付渠道的客服信息
			if (serviceInfoStr != null) {
				// The view is only ever made visible here, never hidden, so when no line applies
				// its visibility comes from the layout.
				payServiceNum.setText(serviceInfoStr);
				payServiceNum.setVisibility(View.VISIBLE);
			}

			// payMode 为 0 时显示游戏（应用）的客服信息，否则显示充值客服信息
			if (mPayMode == 0) {
				// serviceInfo wins over serviceInfoAll; both end up as HTML, the first inside a
				// template with the service or app name.
				if (serviceInfo != null) {
					appServiceNum.setVisibility(View.VISIBLE);
					appServiceNum
							.setText(Html.fromHtml(getString(
									R.string.pay_app_phone_num,
									appOrServiceName, serviceInfo)));
				} else if (serviceInfoAll != null) {
					appServiceNum.setText(Html.fromHtml(serviceInfoAll));
				} else {
					appServiceNum.setVisibility(View.GONE);
				}
			} else {
				appServiceNum
						.setText(R.string.pay_qvod_recharge_service_info);
			}
		}
		// The first tick is sent with no delay, so the handler redraws the same starting value
		// before the first decrement.
		if (mResultCode == 1000) {
			mAutoBackText.setText(getString(R.string.pay_finish_after_time,
					mAutoFinishTime));
			mHandler.sendEmptyMessage(HANDLER_AUTO_FINISH);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) after finishPay, so the default back handling is
		// skipped; other keys go to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishPay();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
