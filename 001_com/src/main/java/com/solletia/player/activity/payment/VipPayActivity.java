/*
 * Runs the VIP purchase screen: it reads the account, session, product list and a yearly-only flag
 * from the launching intent, then resolves the pay configuration to decide whether SMS quick pay
 * (rdo) or mdo quick pay is offered to mobile users. onCreate must set these fields before
 * initViews builds the layout, and initViews must run before initProductList, which fills views
 * that initViews looked up. A product combobox and a grid of channel buttons feed the payment
 * paths. These are a shared PaymentManager keyed by the product's order id, an SP handler, and a
 * password dialog for qvod money. Most paths pay for the product at selectedIndex. Each exit sets
 * a result and broadcasts QVOD_VIP_PAY_FINISH.
 */
package com.solletia.player.activity.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.account.UserAgreementActivity;
import com.solletia.player.core.api.mapping.result.VipProduct;
import com.solletia.player.core.payment.PayOrderHandler;
import com.solletia.player.core.payment.RechargeOrder;
import com.solletia.player.core.payment.VipOrderInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.platform.activity.adapter.PayChooseAdapter;
import com.solletia.player.platform.activity.adapter.PayChooseAdapter.ChooseType;
import com.solletia.player.platform.core.PaySwitchConfig;
import com.solletia.player.platform.core.helper.MobileUtils;
import com.solletia.player.platform.core.install.InstallManager;
import com.solletia.player.platform.core.mapping.PayConfig;
import com.solletia.player.platform.core.mapping.PayConfigChannel;
import com.solletia.player.platform.core.pay.PaymentManager;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP充值Activity
 */
public class VipPayActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * Request code for the user agreement page; onActivityResult ticks agreeCheckBox when that
	 * page returns result code 10.
	 */
	private static final int REQUEST_PAGE_AGREEMENT = 100;

	private static final String TAG = "PayChooseActivity";
	private PayConfig payConfig;
	private PayConfigChannel payChannel;
	private String accountName;
	private TextView quickRechargeTip1;
	private TextView quickRechargeTip2;
	private TextView mdoPriceText;
	private GridView payChooseGrid;
	private ViewGroup payTypeChooseLayout;
	private View normalPayView;
	private View spPayView;
	private View spPayTypeLayout;
	/**
	 * Fields without a modifier are package-private, so other classes in this package can read and
	 * change them.
	 */
	PayChooseAdapter payChooseAdapter;
	/**
	 * Set to true only at the end of onCreate, after the log line that prints it, so that log
	 * shows false on the first creation.
	 */
	private boolean initialized;
	/**
	 * rdoEnabled and mdoEnabled are never both true: onCreate only evaluates mdo when rdo ended up
	 * false.
	 */
	private boolean rdoEnabled;
	private boolean mdoEnabled;
	private String sessionId;
	Handler handler;
	private List<VipProduct> vipProducts;
	/**
	 * First product whose month is 1; mdo quick pay and its tip text use it, and it stays null
	 * when no such product exists.
	 */
	private VipProduct monthlyProduct;
	private boolean onlyYearOrders;
	Dialog progressDialog;
	private PaymentManager paymentManager;
	CheckBox agreeCheckBox;
	private Button comboboxButton;
	private TextView totalPriceText;
	private TextView comboboxText;
	private ListView comboboxList;
	PopupWindow comboboxPopup;
	private View comboboxView;
	/**
	 * Chooses the state passed to finishWithPayState on back or close: 2 when true, 0 otherwise.
	 */
	boolean resultOnBack = false;
	/**
	 * Index into vipProducts of the product shown in the combobox; starts at the first product.
	 */
	int selectedIndex = 0;
	private PaymentResultListener paymentListener;

	/**
	 * Reads accountName, rdoEnabled, mdoEnabled and onlyYearOrders, so onCreate must have set them
	 * before calling this.
	 */
	private void initViews() {
		initWindowLayout(this);
		setContentView(R.layout.pay_vip_main);

		payChooseGrid = (GridView) findViewById(R.id.pay_choose_grid);
		TextView tvAccountName = (TextView) findViewById(R.id.tv_account_name);
		quickRechargeTip1 = (TextView) findViewById(R.id.tv_quick_recharge_tip1);
		quickRechargeTip2 = (TextView) findViewById(R.id.tv_quick_recharge_tip2);
		payTypeChooseLayout = (ViewGroup) findViewById(R.id.linear_pay_type_choose);
		mdoPriceText = (TextView) findViewById(R.id.pay_rdo_total_price_text);
		normalPayView = findViewById(R.id.tv_normal_pay);
		spPayView = findViewById(R.id.tv_sp_pay);
		spPayTypeLayout = findViewById(R.id.linear_pay_type_sp);

		// 快速充值按钮
		Button rechargeButton = (Button) findViewById(R.id.btn_pay_mdo);
		rechargeButton.setOnClickListener(this);

		// 更多充值按钮
		Button morePayBtn = (Button) findViewById(R.id.btn_more_pay);
		morePayBtn.setOnClickListener(this);

		// SP 支付按钮
		findViewById(R.id.btn_pay_type_sp).setOnClickListener(this);
		// 支付方式选择事件
		payChooseGrid.setOnItemClickListener(new PayTypeGridListener(this));

		// 显示当前账号
		if (accountName != null) {
			tvAccountName.setText(getString(R.string.pay_current_account,
					accountName));
		}

		// Three grid columns in portrait, four in landscape; the count is set once here and
		// onConfigurationChanged does not recompute it.
		int column = 3;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			column = 4;
		}
		payChooseGrid.setNumColumns(column);

		// 同意
		agreeCheckBox = (CheckBox) findViewById(R.id.pay_agree_btn);
		totalPriceText = (TextView) findViewById(R.id.pay_total_price_text);
		comboboxButton = (Button) findViewById(R.id.cbb_btn);
		comboboxText = (TextView) findViewById(R.id.cbb_text);
		// The combobox drop-down is a ListView built in code and hosted in a PopupWindow; its
		// adapter is only attached later in initProductList.
		comboboxList = new ListView(this);
		comboboxList.setDividerHeight(0);
		comboboxList.setCacheColorHint(0);
		comboboxPopup = new PopupWindow(comboboxList);
		comboboxView = findViewById(R.id.pay_combobox);
		comboboxView.setOnClickListener(this);
		findViewById(R.id.pay_agree_tip).setOnClickListener(this);
		comboboxButton.setOnClickListener(this);
		comboboxList.setOnItemClickListener(new ComboboxItemListener(this));

		morePayBtn.setText(Html.fromHtml(getString(R.string.pay_more_choose_pay_type)));
		if (rdoEnabled) {
			rechargeButton.setBackgroundResource(R.drawable.btn_sms_recharge);
		} else {
			rechargeButton.setBackgroundResource(R.drawable.btn_quick_recharge);
		}
		// With either quick pay on, the quick buttons and tips show and the channel grid stays
		// hidden until the more-pay button toggles it. With neither, the grid shows directly.
		boolean isQuickPay = rdoEnabled || mdoEnabled;
		rechargeButton.setVisibility(isQuickPay ? View.VISIBLE : View.GONE);
		morePayBtn.setVisibility(isQuickPay ? View.VISIBLE : View.GONE);
		quickRechargeTip1.setVisibility(isQuickPay ? View.VISIBLE : View.GONE);
		quickRechargeTip2.setVisibility(isQuickPay ? View.VISIBLE : View.GONE);
		payTypeChooseLayout.setVisibility(isQuickPay ? View.GONE : View.VISIBLE);
		mdoPriceText.setVisibility(rdoEnabled ? View.VISIBLE : View.GONE);
		// Hides both SP payment views when only yearly orders are offered.
		int payFlag = onlyYearOrders ? View.GONE : View.VISIBLE;
		spPayView.setVisibility(payFlag);
		spPayTypeLayout.setVisibility(payFlag);
		payChooseAdapter = new PayChooseAdapter(this);
		List<ChooseType> dataList = buildPayChannelTypes();
		payChooseAdapter.setDataList(dataList);
		payChooseGrid.setAdapter(payChooseAdapter);
	}

	/**
	 * 初始化准备好订单列表数据
	 */
	private void initProductList() {
		// With a null list only an error is logged, so the combobox has no adapter and the price
		// texts keep their layout defaults.
		if (vipProducts != null) {
			for (int i = 0; i < vipProducts.size(); i++) {
				VipProduct subProduct = vipProducts.get(i);
				if (subProduct.month == 1) {
					monthlyProduct = subProduct;
					break;
				}
			}

			// 根据是否开启移动用户快速充值来设置 rdo/mdo 提示信息
			if (rdoEnabled) {
				quickRechargeTip2.setText(Html
						.fromHtml(getString(R.string.qvod_pay_quick_rdo_recharge)));
				quickRechargeTip1.setText(getString(R.string.qvod_pay_instruction));
			} else if (mdoEnabled && monthlyProduct != null && payConfig.rdo != null) {
				String msg = getString(R.string.pay_mdo_pay_monoth_vip,
						(int) (monthlyProduct.amout * payConfig.rdo.rate));
				quickRechargeTip2.setText(Html.fromHtml(msg));
				quickRechargeTip1.setText(getString(R.string.qvod_pay_instruction));
			}

			// ArrayAdapter renders each product through its toString into text_1.
			ArrayAdapter adapter = new ArrayAdapter(this,
					R.layout.pay_range_item, R.id.text_1, vipProducts);
			comboboxList.setAdapter(adapter);

			updatePriceText();
		} else {
			Log.e(TAG, "订单获取失败");
		}
	}

	/**
	 * 购买商品
	 * 
	 * @param payType
	 *            购买方式
	 */
	private void payByType(int payType) {
		// Pays for the currently selected product with no extra parameters.
		startPayment(payType, null, null);
	}

	/**
	 * A non-null tmpProduct overrides the selection; otherwise the product at selectedIndex is
	 * used. Only the product's orderId reaches PaymentManager through a RechargeOrder, with
	 * business type 1 and amount 0.0. The manager is created once and reused, so onActivityResult
	 * and onResume can later reach the same instance.
	 */
	final void startPayment(int payType, VipProduct tmpProduct,
			Map<String, String> extra) {
		VipProduct vipOrder;
		if (tmpProduct == null) {
			vipOrder = vipProducts.get(selectedIndex);
		} else {
			vipOrder = tmpProduct;
		}

		// A null product starts nothing and shows no progress dialog.
		if (vipOrder != null) {
			showPayProgress();

			if (paymentManager == null) {
				paymentManager = new PaymentManager();
				paymentManager.setPayListener(paymentListener);
			}
			VipProduct product = vipOrder;
			String orderId = product.orderId;
			RechargeOrder order = new RechargeOrder();
			order.setOrderId(orderId);
			paymentManager.setRechargeOrder(order);
			paymentManager.setBusinessType(1);
			paymentManager.pay(this, sessionId, null, payType, 0.0, extra);
		}
	}

	/**
	 * 充值完成
	 * 
	 * @param state
	 *            支付结果
	 */
	private void finishWithPayState(int state) {
		// setResult precedes finish so the caller receives the state; the broadcast follows with a
		// normalised copy.
		setResult(state);
		finish();
		// States 2 and 1 pass through and anything else becomes 0. For example, the -999 default
		// from onActivityResult is broadcast as 0, while setResult still carries -999.
		int payState;
		if (state == 2) {
			payState = 2;
		} else if (state == 1) {
			payState = 1;
		} else {
			payState = 0;
		}
		Intent intent = new Intent();
		intent.setAction("QVOD_VIP_PAY_FINISH");
		intent.putExtra("payState", payState);
		sendBroadcast(intent);
	}

	/**
	 * 建立用于显示的支付方式类型
	 */
	private List<ChooseType> buildPayChannelTypes() {
		// List order is grid order: qvod money, alipay, the two card entries, then the three
		// phone-card entries. A null channel config enables every group.
		List<ChooseType> typeList = new ArrayList<ChooseType>();

		PayConfigChannel cfg = payChannel;
		boolean supportPhoneCard = cfg == null ? true : cfg.phoneCard;
		boolean supportAlipay = cfg == null ? true : cfg.alipay;
		boolean supportQvodMoney = cfg == null ? true : cfg.qvod;
		boolean supportUnpay = cfg == null ? true : cfg.unpay;
		boolean supportAlipayWap = cfg == null ? true : cfg.alipayWap;

		if (supportQvodMoney) {
			ChooseType ct = new ChooseType();
			ct.type = 7;
			ct.chooseBtnResId = R.drawable.btn_qvod_currency;
			typeList.add(ct);
		}
		if (supportAlipay) {
			ChooseType ct = new ChooseType();
			ct.type = 1;
			ct.chooseBtnResId = R.drawable.btn_alipay;
			typeList.add(ct);
		}

		// PAY_USE_UNION picks the card variant. The union variant gives both card buttons type 9,
		// so they differ only by image.
		if (!AppSetting.PAY_USE_UNION) {
			if (supportAlipayWap) {
				ChooseType ct = new ChooseType();
				ct.type = 2;
				ct.chooseBtnResId = R.drawable.btn_credit_card;
				typeList.add(ct);

				ct = new ChooseType();
				ct.type = 3;
				ct.chooseBtnResId = R.drawable.btn_deposit_card;
				typeList.add(ct);
			}
		} else {
			if (supportUnpay) {
				ChooseType ct = new ChooseType();
				ct.type = 9;
				ct.chooseBtnResId = R.drawable.btn_credit_card;
				typeList.add(ct);

				ct = new ChooseType();
				ct.type = 9;
				ct.chooseBtnResId = R.drawable.btn_deposit_card;
				typeList.add(ct);
			}
		}

		if (supportPhoneCard) {
			ChooseType ct = new ChooseType();
			ct.type = 4;
			ct.chooseBtnResId = R.drawable.btn_mobile;
			typeList.add(ct);

			ct = new ChooseType();
			ct.type = 5;
			ct.chooseBtnResId = R.drawable.btn_unicom;
			typeList.add(ct);

			ct = new ChooseType();
			ct.type = 6;
			ct.chooseBtnResId = R.drawable.btn_telecom;
			typeList.add(ct);
		}

		return typeList;
	}

	/**
	 * The popup is sized from the combobox view: its width equals the view's width and its height
	 * is that width plus 40 pixels. It drops down under comboboxText.
	 */
	private void toggleComboboxPopup() {
		if (comboboxPopup.isShowing()) {
			comboboxPopup.dismiss();
		} else {
			comboboxPopup.setFocusable(true);
			comboboxPopup.setTouchable(true);
			comboboxPopup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_pay_list));

			comboboxPopup.setWidth(comboboxView.getWidth());
			comboboxPopup.setHeight(comboboxView.getWidth() + 40);
			comboboxPopup.showAsDropDown(comboboxText, 0, 0);
		}
	}

	/**
	 * Flips the channel grid between shown and gone; only the more-pay button calls this.
	 */
	private void toggleTypeLayout() {
		int visibility = (payTypeChooseLayout.getVisibility() == View.GONE) ? View.VISIBLE
				: View.GONE;
		payTypeChooseLayout.setVisibility(visibility);
	}

	/**
	 * 使用 SP 渠道支付
	 */
	private void payWithSpAccount() {
		// The handler comes from PaymentFactory with type 1, and the order is built from the
		// selected product, whose title fills both title and description.
		PaymentFactory factory = PaymentFactory.getInstance();
		PayOrderHandler handler = factory.create(this, 1);
		// Pays for the product currently selected in the combobox.
		VipProduct tmpProduct = vipProducts.get(selectedIndex);
		VipOrderInfo order = new VipOrderInfo();
		order.setId(tmpProduct.orderId);
		order.setTitle(tmpProduct.title);
		order.setUserName(VipManager.getInstance().getUserName());
		order.setDesc(tmpProduct.title);
		handler.pay(order);
	}

	/**
	 * 使用v币充值
	 */
	final void payWithQvodMoney() {
		// Uses the combobox selection; a null entry is logged and nothing is shown.
		VipProduct order = vipProducts.get(selectedIndex);
		if (order == null) {
			Log.e(TAG, "payQvodMoney order 为空");
			return;
		}

		final String amout = "" + order.amout;
		// When the amount string fails StringUtils.isNumeric, the method returns without showing
		// any dialog.
		if (amout == null || !StringUtils.isNumeric(amout)) {
			return;
		}

		String orderTitle = order.title;
		String account = VipManager.getInstance().getUserName();
		LayoutInflater inflater = getLayoutInflater();
		View payPanel = inflater.inflate(R.layout.vip_qvod_money_pay_panel,
				null);
		TextView tvMsg = (TextView) payPanel.findViewById(R.id.tv_msg);
		final EditText edit = (EditText) payPanel.findViewById(R.id.edit_text);
		tvMsg.setText(Html.fromHtml(getString(R.string.pay_msg_vip_qvod_money_tip,
				account, amout, orderTitle)));

		// The dialog's left button is the confirm button, wired below.
		final Dialog dialog = DialogHelper.createDialog(this, payPanel,
				getString(R.string.pay_vip_qvod_money),
				getString(R.string.confirm),
				1, null, 0);
		Button loginBtn = (Button) dialog.findViewById(R.id.btn_left);
		// 确认支付
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passwords shorter than 6 characters show a toast and leave the dialog open. A
				// valid one goes into the "qvodPassword" extra with pay type 7, the same type as
				// the qvod money grid entry.
				String password = edit.getText().toString();
				if (password == null || "".equals(password)
						|| password.length() < 6) {
					Toast.makeText(VipPayActivity.this,
							R.string.pay_qvod_pwd_too_less,
							Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				Map<String, String> extra = new HashMap<String, String>();
				extra.put("qvodPassword", password);
				startPayment(7, null, extra);
			}
		});
	}

	final void showPayProgress() {
		// A new dialog is built only when none is showing, and it cannot be cancelled by the user.
		// Its listeners clear the field on close, so the next call builds a fresh dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialogs.createProgressDialog(this,
					getString(R.string.qvod_diloag_pay_title),
					getString(R.string.qvod_diloag_pay_ing));
			progressDialog.setCancelable(false);
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							progressDialog = null;
						}
					});
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressDialog = null;
						}
					});
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							progressDialog = null;
						}
					});
		}
	}

	final void dismissPayProgress() {
		// Dismissal is posted to the handler created in onCreate, so it runs on that thread's
		// looper. The null check is repeated inside because the field can be cleared between
		// posting and running.
		if (handler != null && progressDialog != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Returns early on an empty or null list. Otherwise it shows the selected title and amount
	 * and, when rdo config exists, the SMS price of amout + amout × rate truncated to int: 10 with
	 * rate 0.1 gives 11. Products of three or more months get a notice instead.
	 */
	final void updatePriceText() {
		if (vipProducts == null || vipProducts.size() == 0) {
			return;
		}
		VipProduct order = vipProducts.get(selectedIndex);
		String title = order.title;
		comboboxText.setText(title);
		// 更新显示支付总额
		String price = "" + order.amout;
		totalPriceText.setText(getString(R.string.pay_vip_mdo_amout_text, price));

		// 短信支付显示含费率的价格
		// 短信支付仅支持1、2个月的会员
		if (payConfig.rdo != null) {
			if (order.month <= 2) {
				int rdoPrice = (int) (order.amout + order.amout
						* (payConfig.rdo.rate));
				mdoPriceText.setText(getString(R.string.pay_vip_mdo_amout_text, rdoPrice));
			} else {
				mdoPriceText.setText("短信支付不支持三个月及以上的会员充值");
			}
		}
	}

	/**
	 * 打开用户协议页面
	 */
	private void openUserAgreement() {
		// Opened for a result so a return code of 10 can tick the agreement checkbox.
		Intent intent = new Intent(this, UserAgreementActivity.class);
		intent.putExtra("extra_left_button",
				getString(R.string.back));
		startActivityForResult(intent, REQUEST_PAGE_AGREEMENT);
	}

	@Override
	public ActionBarConfig initActionBarInfo() {
		ActionBarConfig config = new ActionBarConfig();
		config.title = getString(R.string.pay_choose_module_title);
		return config;
	}

	@Override
	public void onActionBarItemClicked(ListItemData item) {
		// Item id 0 acts like the back key, finishing with 2 or 0 depending on resultOnBack.
		int itemID = item.getId();
		switch (itemID) {
		case 0:
			if (resultOnBack) {
				finishWithPayState(2);
			}else {
				finishWithPayState(0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Agreement results tick the checkbox. Request 302 with RESULT_OK finishes with the
		// "PayResultState" extra, defaulting to -999. Every other request goes to paymentManager,
		// but only once a payment has created it.
		if (requestCode == REQUEST_PAGE_AGREEMENT) {
			if (resultCode == 10) {
				agreeCheckBox.setChecked(true);
			}
		} else if (requestCode == 302) {
			if (resultCode == RESULT_OK) {
				int payResult = data.getIntExtra("PayResultState", -999);
				finishWithPayState(payResult);
			}
		} else {
			if (paymentManager != null) {
				paymentManager.checkActivityResult(this, requestCode,
						resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cbb_btn:
		case R.id.pay_combobox:
			toggleComboboxPopup();
			break;

		case R.id.pay_agree_tip: {
			openUserAgreement();
			break;
		}

		case R.id.btn_pay_mdo:
			// The agreement must be checked first. rdo pays with type 10 only when the selected
			// product is at most 2 months, and does nothing otherwise. mdo pays monthlyProduct
			// with type 8; if that is null, startPayment falls back to the selected product.
			if (agreeCheckBox.isChecked()) {
				if (rdoEnabled) {
					VipProduct product = vipProducts.get(selectedIndex);
					if (product.month <= 2) {
						payByType(10);
					}
				} else if (mdoEnabled) {
					startPayment(8, monthlyProduct,
							null);
				}
			} else {
				Toast.makeText(VipPayActivity.this, R.string.pay_warning,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_more_pay:
			toggleTypeLayout();
			break;

		case R.id.btn_pay_type_sp:
			// SP payment is gated on the agreement checkbox as well.
			if (agreeCheckBox.isChecked()) {
				payWithSpAccount();
			} else {
				Toast.makeText(VipPayActivity.this, R.string.pay_warning,
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// do nothing
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		Intent intent = getIntent();
		// Intent extras are read before super.onCreate; the extra keys are used exactly as the
		// launcher sends them.
		accountName = intent.getStringExtra("accountName");
		sessionId = intent.getStringExtra("sessionId");
		vipProducts = (ArrayList<VipProduct>) intent
				.getSerializableExtra("vipOrderList");
		onlyYearOrders = intent.getBooleanExtra("onlyShowYeerOrders", false);

		handler = new Handler();
		super.onCreate(savedInstanceState);

		setActionBarBackground(R.drawable.bg_actionbar_round);
		// The config is looked up by the calling pid. The vip business channel takes priority over
		// the general channelConfig.
		payConfig = PaySwitchConfig.getInstance().getPaySwitch(
				Binder.getCallingPid());
		if (payConfig.business != null && payConfig.business.vip != null) {
			payChannel = payConfig.business.vip;
		} else {
			payChannel = payConfig.channelConfig;
		}
		// rdo comes from the channel config, or the AppSetting default when there is none, and is
		// then kept only for mobile users.
		if (payChannel != null) {
			rdoEnabled = payChannel.rdo;
		} else {
			rdoEnabled = AppSetting.PAY_USE_RDO;
		}
		if (rdoEnabled) {
			rdoEnabled = MobileUtils.isMoblieUser(this);
		}
		// mdo follows the same rule but is only considered when rdo is off.
		if (!rdoEnabled) {
			if (payChannel != null) {
				mdoEnabled = payChannel.mdo;
			} else {
				mdoEnabled = AppSetting.PAY_USE_MDO;
			}
			if (mdoEnabled) {
				mdoEnabled = MobileUtils.isMoblieUser(this);
			}
		}

		// The listener exists before any payment starts; startPayment attaches it when it first
		// creates the manager.
		paymentListener = new PaymentResultListener(this);
		initViews();
		initProductList();

		Log.v(TAG, "isInit:" + initialized);
		initialized = true;
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back finishes the screen with 2 or 0 and consumes the key, so the default back handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resultOnBack) {
				finishWithPayState(2);
			} else {
				finishWithPayState(0);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// paymentManager exists only after a payment has started. Its current channel is then
		// passed to InstallManager on each resume.
		if(paymentManager != null){
			InstallManager.getInstance().checkInstallFinish(this, 
					paymentManager.getCurrentPayChannel());
		}
	}

}
