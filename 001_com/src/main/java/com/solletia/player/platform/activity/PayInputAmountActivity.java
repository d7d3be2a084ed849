/*
 * Runs the screen where the user picks or types a recharge amount for one pay type, checks it, and
 * hands it to a PaymentManager. onCreate reads the Intent extras, builds the views through
 * changeOrientationView, then creates a RateCalcController. Each amount change flows through
 * calcAmout to the controller, whose InitCalcSettingListener posts the results to showCalcAmout on
 * mHandler. submit validates the amount, creates the PaymentManager once, and starts the payment.
 * PayListener receives the payment callbacks, shows messages and dismisses the progress dialog.
 * The balance query and the PaymentManager callbacks may arrive off the main thread, so they reach
 * the views only through mHandler.
 */
package com.solletia.player.platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.solletia.player.platform.activity.adapter.PayInputAmoutAdapter;
import com.solletia.player.platform.core.api.KuaiwanApi;
import com.solletia.player.platform.core.controller.RateCalcController;
import com.solletia.player.platform.core.install.InstallManager;
import com.solletia.player.platform.core.mapping.QvodBanlanceResult;
import com.solletia.player.platform.core.pay.PaymentManager;
import com.solletia.player.platform.core.pay.channel.PayChannel;
import com.solletia.player.platform.core.pay.OnPayListener;
import com.solletia.player.platform.core.pay.order.IRechargeOrder;
import com.solletia.player.platform.core.pay.order.QvodMoneyRechargeOrder;
import com.solletia.player.platform.core.pay.order.RemoteRechargeOrder;
import com.solletia.player.platform.core.helper.PayListenerHelper;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.KeyConstants;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付充值金额输入页面
 */
public class PayInputAmountActivity extends BaseActionBarActivity implements
		TextWatcher, OnClickListener, OnItemClickListener,
		OnEditorActionListener {

	/**
	 * Log tag used by every Log call in this activity.
	 */
	private static final String TAG = "PayInputAmountActivity";

	/**
	 * Upper limit for pay types 4, 5 and 6; validatePaySubmit rejects larger amounts, so 500
	 * passes and 500.01 does not.
	 */
	private final int PHONE_CARD_PAY_MAX_AMOUNT = 500;

	/**
	 * Upper limit applied only to pay type 9 in validatePaySubmit.
	 */
	private final int UNION_PAY_MAX_AMOUNT = 5000;

	/**
	 * 快玩帐号名
	 */
	private String mUserName;

	/**
	 * 应用名
	 */
	String mAppName;

	/**
	 * 充值模式 0：充值游戏币到游戏， 1：兑换快玩币
	 */
	private int mPayMode;

	/**
	 * 调用方Pid
	 */
	private int mCallPid;

	/**
	 * 游戏币名称
	 */
	String mCurrencyName;

	/**
	 * 充值支付币种名称， 现为 人民币或者 快玩币
	 */
	String mPayCurrencyName;

	/**
	 * 充值支付方式
	 */
	private int mPayType;

	/**
	 * 获取Token凭证
	 */
	String mAccessToken;

	/**
	 * 应用层传递过来的当前登录用户的 SessionId
	 */
	String mSessionId;

	/**
	 * 充值方式名称显示
	 */
	private String mCurrentPayTypeName;

	/**
	 * 是否支持直接输入金额充值
	 */
	private boolean mIsEnableInputAmount;

	/**
	 * 实例化充值接口对象
	 */
	private PaymentManager mPayment;

	/**
	 * 选择充值的金额
	 */
	private GridView mAmoutGridView;

	/**
	 * 输入充值的金额
	 */
	private EditText mInputAmoutEdit;

	/**
	 * 显示支付金额汇率等信息
	 */
	TextView mAmoutRateText;

	/**
	 * 显示支付获得游戏币数额等信息
	 */
	private TextView mPayCurrencyNumText;

	/**
	 * 显示赠送等信息
	 */
	private TextView mPayGiftInfoText;

	/**
	 * 进度框
	 */
	Dialog mProgressDialog;

	/**
	 * 选择金额适配器
	 */
	private PayInputAmoutAdapter mAdapter;

	/**
	 * 页面消息处理Handler
	 */
	Handler mHandler;

	/**
	 * 支付金额校准最大长度,默认没有最大限制
	 */
	private int mMaxAmountLengt = -1;

	/**
	 * 每一平台支持充值的最大额度,默认为没有限制
	 */
	private int mMaxSupportAmount = -1;

	/**
	 * Name shown in the out-of-range toast; onCreate sets it to mAppName when the "serviceName"
	 * extra is absent.
	 */
	private String mServiceName;

	/**
	 * 获取汇率比例 支持 : 服务器比例配置，本地比例配置
	 */
	RateCalcController mCalcController;

	/**
	 * 选择支持的充值金额，可由服务器进行限制
	 */
	private int[] mSelectAmounts;

	/**
	 * 快玩币支付密码输入
	 */
	private EditText mPayPwdEdit;
	/**
	 * 显示快玩币余额
	 */
	TextView mPayBalanceText;

	/**
	 * 本次充值是否已成功添加交易订单
	 */
	boolean mIsAddOrder = false;

	/**
	 * 添加充值监听回调
	 */
	static class PayListener implements OnPayListener {

		/**
		 * The outer activity whose handler, dialog and order flag the callbacks update.
		 */
		final PayInputAmountActivity activity;

		PayListener(PayInputAmountActivity a) {
			this.activity = a;
		}

		/**
		 * 显示支付回调消息提示
		 * 
		 * @param statusCode
		 *            支付状态码
		 */
		private void showPayMsg(final int statusCode) {
			// With no handler yet, the message is dropped and the progress dialog is left as it
			// is.
			if (this.activity.mHandler != null) {
				this.activity.mHandler.post(new Runnable() {

					@Override
					public void run() {
						PayListenerHelper.handlerPayOrderEvent(activity,
								statusCode, activity.mAppName);
						if (activity.mProgressDialog != null) {
							activity.mProgressDialog.dismiss();
						}
					}
				});
			}
		}

		@Override
		public void onAddedOrder(int payType, int resultCode) {
			// resultCode 0 counts as a successfully added order; finishPay later reports this to
			// the caller.
			if (resultCode == 0) {
				activity.mIsAddOrder = true;
			}
			// 支付方式7、8添加订单成功时不提示消息
			if ((payType != 8 && payType != 7) || resultCode != 0)
				showPayMsg(resultCode);
		}

		@Override
		public void onPayBegin() {
			// Posted to the handler so the dialog is created on the handler's thread, whatever
			// thread the payment code calls from.
			if (this.activity.mHandler != null) {
				this.activity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						activity.showProgress();
					}
				});
			}
		}

		@Override
		public void onPayFinish(int payType, boolean isSuccess,
				int statusCode) {
			// Finish reuses the same message path as a failed order add, so the dialog is
			// dismissed in both cases; isSuccess itself is not read here.
			this.showPayMsg(statusCode);
		}
	}

	/**
	 * 显示缓冲进度框
	 */
	final void showProgress() {
		// Creates the dialog only once; while mProgressDialog is non-null, repeated onPayBegin
		// calls reuse it.
		if (this.mProgressDialog == null) {
			this.mProgressDialog = ProgressDialogs.create(this,
					getString(R.string.qvod_diloag_pay_title),
					getString(R.string.qvod_diloag_pay_ing));
			// Non-cancelable, so the user cannot dismiss the dialog during payment; only
			// showPayMsg dismisses it.
			this.mProgressDialog.setCancelable(false);
			this.mProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clearing the field on dismiss lets the next payment build a fresh
							// dialog instead of reusing a dismissed one.
							mProgressDialog = null;
						}
					});
		}
	}

	/**
	 * 校准充值金额并跳转对应支付页面
	 */
	private void submit() {
		// 进入支付,清除所有安装下载任务
		InstallManager.getInstance().clear();
		// A failed check already showed its own toast, so nothing else happens and no payment
		// starts.
		boolean isPass = this.validatePaySubmit();
		if (isPass) {
			this.calcAmout();
			double inputAmount = Double.parseDouble(this.mInputAmoutEdit
					.getText().toString());
			Map<String, String> map = null;
			// Only pay type 7 sends the password, under the key "qvodPassword"; the other types
			// pass a null map.
			if (this.mPayType == 7) {
				map = new HashMap<String, String>();
				map.put("qvodPassword", this.mPayPwdEdit.getText().toString());
			}
			// The manager and its order are built on the first submit and reused afterwards.
			// mPayMode 0 makes a RemoteRechargeOrder for the caller's pid and account; any other
			// mode makes a QvodMoneyRechargeOrder.
			if (mPayment == null) {
				PayListener listener = new PayListener(this);
				mPayment = new PaymentManager();
				mPayment.setPayListener(listener);
				IRechargeOrder rechargeOrder = null;
				if (mPayMode == 0) {
					rechargeOrder = new RemoteRechargeOrder(mCallPid, mUserName);
				} else {
					rechargeOrder = new QvodMoneyRechargeOrder();
				}

				mPayment.setRechargeOrder(rechargeOrder);
			}
			// The amount is parsed as a double here, although calcAmout parses the same text as a
			// float for the rate display.
			mPayment.pay(this, this.mSessionId, this.mAccessToken,
					this.mPayType, inputAmount, map);
		}
	}

	/**
	 * 校验输入额度合法性
	 * 
	 * @return true 校验通过，false 校验不通过
	 */
	private boolean validatePaySubmit() {
		boolean isPass = false;
		String inputAmount = this.mInputAmoutEdit.getText().toString();
		// Checks run in order and stop at the first failure, which shows one toast. Example: 600
		// with pay type 5 is caught by the 500 cap, while 600 with pay type 9 passes that cap and
		// can still fail the server limit if mMaxSupportAmount is 300.
		if (inputAmount == null || "".equals(inputAmount)) {
			Toast.makeText(this,
					this.getString(R.string.pay_need_input_amount),
					Toast.LENGTH_SHORT).show();
		} else {
			double amout = Double.parseDouble(inputAmount);
			// Zero and negative amounts are rejected before any of the per-type caps are checked.
			if (amout <= 0) {
				Toast.makeText(this,
						this.getString(R.string.pay_amount_too_little),
						Toast.LENGTH_SHORT).show();
			} else if (amout > this.PHONE_CARD_PAY_MAX_AMOUNT
					&& (this.mPayType == 4
							|| this.mPayType == 5 || mPayType == 6)) {
				// 充值卡充值最大额度500
				Toast.makeText(this,
						this.getString(
								R.string.pay_not_allow_phone_card_too_more,
								this.mCurrentPayTypeName,
								this.PHONE_CARD_PAY_MAX_AMOUNT,
								this.mPayCurrencyName), Toast.LENGTH_SHORT)
						.show();
			} else if (amout > this.UNION_PAY_MAX_AMOUNT
					&& this.mPayType == 9) {
				// 银联手机充值最大额度5000
				Toast.makeText(this,
						this.getString(
								R.string.pay_not_allow_phone_card_too_more,
								this.mCurrentPayTypeName,
								this.UNION_PAY_MAX_AMOUNT,
								this.mPayCurrencyName), Toast.LENGTH_SHORT)
						.show();
			} else if (this.mMaxSupportAmount > 0 && amout > this.mMaxSupportAmount) {
				// 服务器限制支持额度
				Toast.makeText(
						this,
						this.getString(
								R.string.qvod_pay_error_amount_out_of_range,
								mServiceName, mMaxSupportAmount, ""),
						Toast.LENGTH_SHORT).show();
			} else {
				// The amount is valid at this point; for pay type 7 the password can still turn
				// the result back to false.
				isPass = true;
				if (mPayType == 7) {
					// 校验快玩充值密码
					String pwd = this.mPayPwdEdit.getText().toString();
					// A password of fewer than 6 characters fails; its content is not checked
					// further.
					if (pwd == null || "".equals(pwd) || pwd.length() < 6) {
						Toast.makeText(this, R.string.pay_qvod_pwd_too_less,
								Toast.LENGTH_SHORT).show();
						isPass = false;
					}
				}
			}
		}
		return isPass;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		final InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			final View v = this.getWindow().getDecorView();
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode:" + requestCode + " - resultCode:" + resultCode);
		// Request code 1000 is handled here and never reaches the PaymentManager. Result codes 1
		// and 2 only refresh the balance.
		if (requestCode == 1000) {
			Log.v(TAG, "payCode: " + resultCode);
			if (resultCode == 2 || resultCode == 1) {
				// 需要查询快玩币余额
				Log.v(TAG, "查询快币余额");
				this.requestQvodBalance();
			}
		} else if (mPayment != null) {
			// Any other result goes to the PaymentManager, but only after submit has created it;
			// before that the result is ignored.
			this.mPayment.checkActivityResult(this, requestCode, resultCode,
					data);
		}
		// Called in every branch, so the base class always sees the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.calcAmout();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Submit button; clicks on the amount field only move the cursor to the end of the text.
		if (id == R.id.btn_sumit) {
			submit();
		} else if (id == R.id.edit_input_amout) {
			this.mInputAmoutEdit.setSelection(this.mInputAmoutEdit.getText()
					.length());
		}
	}

	@Override
	public ActionBarConfig initActionBarInfo() {
		// Reads mPayType, so onCreate must have read the Intent extras before this runs; the name
		// is also kept for the validation toasts.
		this.mCurrentPayTypeName = KeyConstants.getPayTypeName(this,
				this.mPayType);
		ActionBarConfig config = new ActionBarConfig();
		// 标题显示样式：充值页面-充值方式
		config.title = getString(R.string.pay_input_amout_module_title,
				this.mCurrentPayTypeName);
		return config;
	}

	@Override
	public void onActionBarItemClicked(ListItemData itemData) {
		switch (itemData.getId()) {
		case 0: {
			this.finishPay();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 退出支付页面，当已经成功添加订单后 退出页面返回一个Result
	 */
	private void finishPay() {
		// A result is set only once an order was added. Without one no result is set, and the
		// caller gets the default canceled result with no data.
		if (mIsAddOrder) {
			Intent intent = new Intent();
			intent.putExtra("PayResultState", 2);
			this.setResult(Activity.RESULT_CANCELED, intent);
		}
		// The back key and action bar item 0 both exit through this method.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// new Config 支持横竖屏切换，判断屏幕横竖屏
		super.onConfigurationChanged(newConfig);
		// Rebuilds the whole layout for the new orientation while keeping the displayed texts.
		this.changeOrientationView();
		Log.v(TAG, "onConfigurationChanged");
	}

	/**
	 * 切换Activity布局
	 */
	private void changeOrientationView() {
		// The current texts must be read before setContentView replaces the views; on the first
		// call from onCreate the fields are null, so every saved value is null.
		initWindowLayout(this);

		// 保存输入文本
		String payText = mAmoutRateText != null ? this.mAmoutRateText.getText()
				.toString() : null;
		String inputAmount = this.mInputAmoutEdit != null ? this.mInputAmoutEdit
				.getText().toString() : null;
		String gameCurrencyText = this.mPayCurrencyNumText != null ? this.mPayCurrencyNumText
				.getText().toString() : null;
		// pwdText holds the balance text, not the password; the password field is not carried over
		// to the new layout.
		String pwdText = this.mPayBalanceText != null ? this.mPayBalanceText
				.getText().toString() : null;
		// 布局显示
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Both layouts must define every id looked up below, because findViewById results are
			// used without null checks.
			this.setContentView(R.layout.pay_input_amout_landscape_main);
		} else {
			this.setContentView(R.layout.pay_input_amout_main);
		}
		this.mAmoutGridView = (GridView) this.findViewById(R.id.pay_amout_grid);
		this.mInputAmoutEdit = (EditText) this
				.findViewById(R.id.edit_input_amout);
		this.mAmoutRateText = (TextView) this
				.findViewById(R.id.tv_tip_select_amout);
		this.mPayCurrencyNumText = (TextView) this
				.findViewById(R.id.tv_tip_pay_game_currency);
		this.mPayGiftInfoText = (TextView) this
				.findViewById(R.id.tv_tip_pay_gift_info);
		this.mPayPwdEdit = (EditText) this.findViewById(R.id.edit_qvod_pwd);
		this.mPayBalanceText = (TextView) this
				.findViewById(R.id.text_qvod_balance);
		ViewGroup pwdBanlanceGroup = (ViewGroup) this
				.findViewById(R.id.linear_qvod_balance);

		TextView redirectPay = (TextView) this
				.findViewById(R.id.tv_tip_redirect_pay);
		TextView payPhoneNumText = (TextView) this
				.findViewById(R.id.tv_tip_pay_phone_num);
		TextView payCurrencyText = (TextView) this
				.findViewById(R.id.tv_pay_currency_name);
		Button submitButton = (Button) this.findViewById(R.id.btn_sumit);
		// Listeners are registered again on each rebuild, since the new layout creates new view
		// objects.
		this.mAmoutGridView.setOnItemClickListener(this);
		submitButton.setOnClickListener(this);
		this.mInputAmoutEdit.setOnEditorActionListener(this);
		this.mInputAmoutEdit.addTextChangedListener(this);
		this.mInputAmoutEdit.setOnClickListener(this);
		this.mPayPwdEdit.setOnEditorActionListener(this);

		// 限制输入金额长度
		if (mMaxAmountLengt > 0) {
			// mMaxAmountLengt comes from the "maxAmountLength" extra; zero or negative leaves the
			// field without a length filter.
			InputFilter[] filters = { new LengthFilter(mMaxAmountLengt) };
			this.mInputAmoutEdit.setFilters(filters);
		}

		// 设置是否支持输入模式 默认支持金额直接输入
		this.mInputAmoutEdit.setEnabled(this.mIsEnableInputAmount);

		String payTip = null;
		String serviceNumTip = null;
		// Picks the redirect tip and service info shown for each pay type. Type 7 also shows the
		// password and balance group, type 10 uses a fixed tip, and unknown types show neither
		// text.
		switch (this.mPayType) {
		case 1:
		case 2:
		case 3: {
			// 支付宝支付
			payTip = this.getString(R.string.pay_redirect_pay_page,
					this.getString(R.string.qvod_pay_alipay));
			serviceNumTip = this.getString(R.string.pay_service_phone_num,
					this.getString(R.string.qvod_pay_alipay),
					this.getString(R.string.pay_alipay_tel_num));
			break;
		}
		case 4:
		case 5:
		case 6: {
			// 充值卡充值
			payTip = this.getString(R.string.pay_redirect_pay_page,
					this.getString(R.string.qvod_pay_mobile));
			serviceNumTip = this.getString(R.string.pay_service_phone_num,
					this.getString(R.string.qvod_pay_mobile),
					this.getString(R.string.pay_mobile_tel_num));
			break;
		}
		case 7: {
			// 快玩币充值,显示密码输入和余额
			serviceNumTip = this.getString(R.string.pay_qvod_recharge_service_info);
			this.mPayPwdEdit.setVisibility(View.VISIBLE);
			pwdBanlanceGroup.setVisibility(View.VISIBLE);
			break;
		}
		case 9: {
			payTip = this.getString(R.string.pay_redirect_pay_page,
					this.getString(R.string.qvod_pay_union_phone_recharge));
			serviceNumTip = this.getString(R.string.pay_service_phone_num,
					this.getString(R.string.qvod_pay_union_phone_recharge),
					this.getString(R.string.pay_union_tel_num));
			break;
		}
		case 10: {
			payTip = "仅支持移动号码充值";
			serviceNumTip = this.getString(R.string.pay_qvod_recharge_service_info);
			break;
		}
		default:
			break;
		}
		// A view whose tip stays null is left at its layout visibility.
		if (payTip != null) {
			// 显示跳转支付信息
			redirectPay.setText(payTip);
			redirectPay.setVisibility(View.VISIBLE);
		}
		if (serviceNumTip != null) {
			// 显示支付服务电话等信息
			payPhoneNumText.setText(serviceNumTip);
			payPhoneNumText.setVisibility(View.VISIBLE);
		}

		// Restores the balance text that was saved from the old layout.
		if (pwdText != null && this.mPayBalanceText != null) {
			this.mPayBalanceText.setText(pwdText);
		}

		// 快玩币充值时金额输入框使用"下一项"动作
		if (this.mPayType == 7) {
			// For pay type 7 the amount field's keyboard action moves on to the password field
			// instead of submitting.
			this.mInputAmoutEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}

		// 显示支付币种
		payCurrencyText.setText(mPayCurrencyName);

		Log.v(TAG, "mAppName:" + this.mAppName + " - mPayType:"
				+ this.mPayType);

		// A new adapter is made on each rebuild, and onItemClick reads amounts from it by grid
		// position.
		mAdapter = new PayInputAmoutAdapter(PayInputAmountActivity.this);
		this.mAdapter.setPayType(mPayType);
		
		// 支持充值的金额列表
		List<Integer> dataList = this.getSupportChooseAmoutList(); 
		mAdapter.setDataList(dataList);

		mAmoutGridView.setAdapter(mAdapter);

		// 重新赋值
		this.mAmoutRateText.setText(payText);
		// setText fires afterTextChanged and so calcAmout. On the first call from onCreate the
		// text is empty, so calcAmout returns before it uses mCalcController, which does not exist
		// yet.
		this.mInputAmoutEdit.setText(inputAmount);
		this.mPayCurrencyNumText.setVisibility(View.VISIBLE);
		if (gameCurrencyText != null) {
			this.mPayCurrencyNumText.setText(gameCurrencyText);
		} else {
			this.mPayCurrencyNumText.setText("");
		}
		TextView accountNameText = (TextView) this
				.findViewById(R.id.tv_account_name);
		if (this.mUserName != null) {
			accountNameText.setText(this.getString(
					R.string.pay_current_account, this.mUserName));
		}
	}

	/**
	 * 获取界面显示的选择金额列表，未传入时使用默认列表
	 * 
	 * @return 返回用于界面显示的选择金额列表
	 */
	private List<Integer> getSupportChooseAmoutList() {
		// 1、客户端设置默认支持的充值金额列表
		if (this.mSelectAmounts == null) {
			// The default list is stored in the field, so later rebuilds reuse it; a list passed
			// in the Intent extra replaces it entirely.
			this.mSelectAmounts = new int[] {10, 20, 30, 50,
					100, 200, 300, 500 };
		}

		// 2、没有传入金额列表时取默认值，否则取传入的列表
		List<Integer> dataLit = new ArrayList<Integer>();
		for (int i = 0; i < this.mSelectAmounts.length; i++) {
			dataLit.add(this.mSelectAmounts[i]);
		}

		return dataLit;
	}

	/**
	 * 页面初始化，需要更新页面的UI都可以在这个方法中完成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		// 获取初始化对象
		Intent aIntent = this.getIntent();
		// 支付类型
		this.mPayType = aIntent.getIntExtra("payType",
				0);
		// Missing int extras default to 0: pay type 0, calling pid 0 and pay mode 0, which is the
		// remote recharge order.
		this.mCallPid = aIntent.getIntExtra("callingPid", 0);
		this.mAppName = aIntent
				.getStringExtra("appName");
		// 游戏币名称
		this.mCurrencyName = aIntent
				.getStringExtra("currencyName");
		// 充值用户名
		this.mUserName = aIntent
				.getStringExtra("accountName");
		// 获取AccessToke凭证
		this.mAccessToken = aIntent
				.getStringExtra("accessToken");
		// sessionId
		this.mSessionId = aIntent
				.getStringExtra("sessionId");

		// 游戏币充值，快玩币兑换，或者快玩币充值
		this.mPayMode = aIntent.getIntExtra("payMode",
				0);

		// 汇率设置
		String rateSetting = aIntent
				.getStringExtra("rateSetting");

		// 输入金额校准最大长度
		mMaxAmountLengt = aIntent.getIntExtra(
				"maxAmountLength", -1);

		// 支持的最大额度,默认为没有限制，取决于支付平台额度
		mMaxSupportAmount = aIntent.getIntExtra(
				"maxSupportAmount", -1);

		// 应用名称，用于页面提示显示，可传递null,为空则用appName
		mServiceName = aIntent.getStringExtra("serviceName");

		// 是否支持输入金额充值, 默认支持金额直接输入
		this.mIsEnableInputAmount = aIntent.getBooleanExtra(
				"inputEnable", true);

		// 选择金额列表
		this.mSelectAmounts = aIntent.getIntArrayExtra("selectAmountSupportList");

		if (mServiceName == null) {
			mServiceName = mAppName;
		}

		// Pay type 7 amounts are shown in the pay_qvod_money currency; every other type uses the
		// yuan string.
		if (mPayType == 7) {
			this.mPayCurrencyName = this.getString(R.string.pay_qvod_money);
		} else {
			this.mPayCurrencyName = this.getString(R.string.yuan);
		}
		// The fields above are filled in before super.onCreate so that initActionBarInfo sees the
		// real pay type.
		super.onCreate(savedInstanceState);
		// 重新设置ActionBar背景样式
		this.setActionBarBackground(R.drawable.bg_actionbar_round);
		// The handler must exist before the rate controller and the balance query start, because
		// their results are posted through it.
		this.mHandler = new Handler();

		// 初始化布局，区分横竖屏
		this.changeOrientationView();

		// Shows a rate of 0 until the controller reports its setting.
		this.mAmoutRateText.setText(this.getString(R.string.pay_input_amout,
				this.mPayCurrencyName, 0, mCurrencyName));

		// 汇率计算模式
		int model = 0;
		// Rate mode: pay mode 1 gives mode 2, a "rateSetting" extra gives mode 1, and otherwise
		// mode 0. Pay mode 1 wins even if a rate setting was passed, although the setting is still
		// handed to initRateSetting below.
		if (this.mPayMode == 1) {
			model = 2;
		} else if (rateSetting != null) {
			model = 1;
		} else {
			model = 0;
		}
		this.mCalcController = new RateCalcController(this, model,
				this.mPayType, this.mCallPid);
		this.mCalcController
				.setOnCalcInfoListener(new InitCalcSettingListener(this));

		if (rateSetting != null) {
			this.mCalcController.initRateSetting(rateSetting);
		} else {
			this.mCalcController.initRateSetting();
		}

		// Pay type 7 loads the balance right away; changeOrientationView has already created
		// mPayBalanceText by now.
		if (this.mPayType == 7) {
			this.requestQvodBalance();
		}
	}

	/**
	 * 初始化支付比例完成监听
	 */
	static class InitCalcSettingListener implements RateCalcController.OnCalcInfoListener {

		final PayInputAmountActivity activity;

		InitCalcSettingListener(PayInputAmountActivity a) {
			this.activity = a;
		}

		@Override
		public void onCalcInfo(final Map<String, String> map) {
			// Results are posted so the views are updated on the handler's thread, the main thread
			// that created it in onCreate.
			this.activity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.showCalcAmout(map);
				}
			});
		}

		@Override
		public void onInitCalcSettingFinish() {
			// Calculates for an amount of 0 only to get the rate, and updates the rate line
			// without touching the currency total.
			final Map<String, String> map = this.activity.mCalcController
					.calcPayInfo(0.0F);
			if (map != null) {
				this.activity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						String payRate = map.get("payRate");
						// A non-numeric rate leaves the "0" rate text set in onCreate.
						if (payRate != null && StringUtils.isNumeric(payRate)) {
							activity.mAmoutRateText
									.setText(activity.getString(
											R.string.pay_input_amout,
											activity.mPayCurrencyName, payRate,
											activity.mCurrencyName));
						}
					}
				});
			}
		}
	}

	/**
	 * 显示完成支付汇率比例信息并支持界面控件状态同步更新
	 * 
	 * @param map
	 *            key-strig value-String
	 */
	final void showCalcAmout(Map<String, String> map) {
		// Any missing or non-numeric rate or total leaves all three views unchanged, so the last
		// valid result stays on screen.
		if (map == null) {
			return;
		}
		String payRate = map.get("payRate");
		String payTotalAmount = map.get("totalAmount");
		String giftInfo = map.get("giftInfo");
		if (payRate == null || payTotalAmount == null) {
			return;
		}
		if (!StringUtils.isNumeric(payRate)) {
			Log.e(TAG, "payRate 必须为数字");
			return;
		}
		if (!StringUtils.isNumeric(payTotalAmount)) {
			Log.e(TAG, "totalAmount 必须为数字");
			return;
		}
		
		this.mPayCurrencyNumText.setText(Html.fromHtml(this.getString(
				R.string.pay_recharge_game_currency,
				payTotalAmount, this.mCurrencyName)));
		this.mAmoutRateText.setText(this.getString(R.string.pay_input_amout,
				this.mPayCurrencyName, "" + payRate, this.mCurrencyName));
		
        // Gift info is optional: null hides the gift view, and any other value is rendered as
        // HTML.
        if (giftInfo != null) {
            // 显示赠送信息
            this.mPayGiftInfoText.setText(Html.fromHtml(giftInfo));
            this.mPayGiftInfoText.setVisibility(View.VISIBLE);
        } else {
        	// 隐藏赠送信息
            this.mPayGiftInfoText.setVisibility(View.GONE);
        }

        if (this.mPayCurrencyNumText.getVisibility() != View.VISIBLE) {
			this.mPayCurrencyNumText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 计算对应充值金额平台能够获取到的游戏币 并显示汇率数据
	 */
	private void calcAmout() {
		// Empty input resets the text and returns without calling the controller; this early
		// return is what makes the empty setText in changeOrientationView safe before the
		// controller exists.
		String amotText = this.mInputAmoutEdit.getText().toString();
		// 无输入金额
		if (amotText == null || "".equals(amotText)) {
			this.mPayCurrencyNumText.setText(this.getString(
					R.string.pay_input_amout, this.mPayCurrencyName, "0",
					this.mCurrencyName));
			return;
		}
		// The result comes back asynchronously through InitCalcSettingListener.onCalcInfo, not
		// from this call.
		float pay = Float.parseFloat(amotText);
		this.mCalcController.doCalcPayInfo(pay);
	}

	/**
	 * 实现OnEditorActionListener接口方法，对数字键盘 Go Done 实现点击充值
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done and Go run the action but return false, so the editor still gets its default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO) {
			this.onEditAction(v);
		} else if (event != null) {
			int keyCode = event.getKeyCode();
			// With other actions, a hardware Enter key-down also submits and consumes the event.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				this.onEditAction(v);
				return true;
			}
		}
		return false;
	}

	/**
	 * 响应Edit 键盘操作事件
	 * 
	 * @param v
	 *            EditText
	 */
	private void onEditAction(TextView v) {
		int id = v.getId();
		this.hideKeyboard();
		// The keyboard is hidden for every action, but only the amount and password fields submit.
		if (id == R.id.edit_qvod_pwd || id == R.id.edit_input_amout) {
			this.submit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int amout = this.mAdapter.getItem(position);
		// setText fires afterTextChanged, which calls calcAmout, and calcAmout is also called
		// directly below.
		this.mInputAmoutEdit.setText("" + amout);
		this.mInputAmoutEdit.setSelection(this.mInputAmoutEdit.getText()
				.length());
		// 选择金额后，自动更新兑换比例信息
		this.calcAmout();
		Log.v(TAG, "amout: " + amout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the order result is set before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishPay();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onResume() {
		// 回到当前支付页面时, 检测安装完成
		if (this.mPayment != null) {
			// The install check runs only after a payment has been started, since mPayment is
			// created by the first submit.
			PayChannel channel = this.mPayment.getCurrentPayChannel();
			InstallManager.getInstance().checkInstallFinish(this, channel);
		}
		super.onResume();
	}

	/**
	 * 请求快玩币余额信息
	 */
	private void requestQvodBalance() {
		// Either token or session is enough to query; with both null the balance text is left as
		// it was.
		if (this.mAccessToken == null && this.mSessionId == null) {
			Log.e(TAG, "无法查询余额信息,无Token和session信息");
			return;
		}
		this.mPayBalanceText.setText(R.string.qvod_balance_loading);
		// The query runs on a new thread, and its results reach the view only through
		// initQvodBalance.
		new Thread() {
			@Override
			public void run() {
				KuaiwanApi api = new KuaiwanApi();
				QvodBanlanceResult result = api.queryBalance(
						PayInputAmountActivity.this, mAccessToken, mSessionId);
				if (result == null) {
					Log.w(TAG, "未获取到余额信息");
					initQvodBalance(getString(R.string.qvod_balance_load_error));
				} else if (!result.isOk()) {
					Log.e(TAG, "获取余额信息错误: " + result.getReason());
					initQvodBalance(getString(R.string.qvod_balance_load_error));
				} else {
					// A successful result with no data leaves the loading text shown.
					if (result.getData() != null) {
						double balance = result.getData().getAmount();
						initQvodBalance("" + balance);
					}
				}
			};
		}.start();
	}

	/**
	 * 显示QVOD余额
	 * 
	 * @param text
	 *            文本
	 */
	final void initQvodBalance(final String text) {
		// Posted to the handler because it is called from the balance thread.
		this.mHandler.post(new Runnable() {

			@Override
			public void run() {
				mPayBalanceText.setText(text);
			}
		});
	}
}
