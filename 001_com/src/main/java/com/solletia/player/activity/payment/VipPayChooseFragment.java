/*
 * Dialog where the user picks a VIP order and a payment method. onCreateDialog restores sessionId
 * and noSpAllowed, binds the views and starts OrderLoadTask while the wait view is shown. Choosing
 * an entry in the combo popup changes selectedIndex, and refreshOrderInfo then redraws the price,
 * the title and the SP section. Each pay button goes through startPay, which checks that an order
 * exists and that the agreement is accepted. It then gets a handler from PaymentFactory and routes
 * the PaymentResult to toasts and payListener. onActivityResult sends request code 0 to the
 * agreement logic and every other code to payHandler. Dismissing cancels a pending load and drops
 * the handler.
 */
package com.solletia.player.activity.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.activity.account.UserAgreementActivity;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.payment.PayOrderHandler;
import com.solletia.player.core.payment.PaymentCallback;
import com.solletia.player.core.payment.PaymentResult;
import com.solletia.player.core.payment.VipOrderInfo;
import com.solletia.player.core.vip.VipManager;

import java.util.ArrayList;

/**
 * 充值窗口fragment
 * 
 */
public class VipPayChooseFragment extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 是否同意用户协议
	 */
	private boolean agreed = true;

	/**
	 * 已选中订单
	 */
	private int selectedIndex = 0;

	/**
	 * 充值请求会话ID
	 */
	private String sessionId;

	/**
	 * 是否不允许使用SP
	 */
	boolean noSpAllowed = false;

	/** 支付回调监听器 */
	public PayOrderCallback payListener;

	/** 启动支付的类 */
	PayOrderHandler payHandler;

	/**
	 * The framework recreates fragments with the no-argument constructor, so these two values are
	 * saved in onSaveInstanceState and read back in onCreateDialog.
	 */
	public VipPayChooseFragment(String sessionId, boolean noSpAllowed) {
		this.sessionId = sessionId;
		this.noSpAllowed = noSpAllowed;
	}

	/** Used by the system when it recreates the fragment. */
	public VipPayChooseFragment() {
	}

	private static final String STATE_SESSION_ID = "vip_pay_session_id";
	private static final String STATE_NO_SP_ALLOWED = "vip_pay_no_sp_allowed";

	/**
	 * Stores the constructor arguments under the keys above; a recreated fragment gets them back
	 * in onCreateDialog.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_SESSION_ID, sessionId);
		outState.putBoolean(STATE_NO_SP_ALLOWED, noSpAllowed);
	}

	/**
	 * 加载订单为空时等待
	 */
	View waitContainer;

	/** 订单信息 */
	ArrayList<VipOrderInfo> orders;

	/** 同意用户协议控件 */
	private ImageView agreeCheck;

	/**
	 * 在多种充值方案的下拉框
	 */
	private TextView totalPriceText, comboText;

	/** SP支付信息区域 */
	private View spContainer;
	/** SP支付说明 */
	private TextView spDescText;

	/** 多种充值方案的下拉框 */
	ListView comboList;

	/** 充值方案下拉弹出窗口 */
	private PopupWindow comboPopup;

	/** 多种充值方案的下拉框 */
	private View comboBox;

	/** 同意用户协议点击区域 */
	private View agreeText;

	/** 短信支付申请按钮 */
	private ImageButton smsButton;
	/** 加载订单任务 */
	OrderLoadTask orderTask;

	/**
	 * The wait view is shown before the task starts. The task reference is kept so onDismiss can
	 * cancel a load that is still running.
	 */
	private void loadOrders() {

		waitContainer.setVisibility(View.VISIBLE);
		orderTask = new OrderLoadTask(this, sessionId);
		orderTask.execute();
	}

	/**
	 * 启动支付
	 * 
	 * @param id
	 *            组件id
	 */
	private void startPay(int id) {
		// selectedIndex must index into orders. While orders is null, before the load finishes, a
		// pay click only logs and returns.
		if (orders == null || orders.size() <= selectedIndex) {
			Logger.log("VipPayChooseFragment", "no order");
			return;
		}

		// agreed starts true, so this warning appears only after the user has unticked the
		// agreement.
		if (!agreed) { // 未同意协议时只提示
			Toast.makeText(getActivity(), R.string.pay_warning,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Button id to factory code: sms gives 1 and zfb gives 0. Each zfbwap button gives 2, with
		// card type "CREDITCARD" or "DEBITCARD"; any other id keeps code 0 and no card type.
		int payType = 0;
		String type = null;
		switch (id) {
		case R.id.btn_pay_sms:
			payType = 1;
			break;
		case R.id.btn_pay_zfb:
			payType = 0;
			break;
		case R.id.btn_pay_zfbwap_CREDITCARD:
			type = "CREDITCARD";
			payType = 2;
			break;
		case R.id.btn_pay_zfbwap_DEBITCARD:
			type = "DEBITCARD";
			payType = 2;
			break;
		}
		// Kept in payHandler so onActivityResult can forward results with non-zero request codes
		// to this handler.
		payHandler = PaymentFactory.getInstance().create(this, payType);
		// Only the two zfbwap buttons set a card type.
		if (type != null) {
			payHandler.setCardType(type);
		}
		payHandler.setCallback(new PaymentCallback() {

			@Override
			public void onResult(PaymentResult pr) {
				// A null result counts as finished: the dialog closes and the listener is notified
				// without a toast.
				if (pr == null) {
					dismiss();
					if (payListener != null) {
						payListener.onPayFinished();
					}
					return;
				}
				// Whether to close depends on the result, so a failure with shouldClose false
				// leaves the dialog open for another attempt.
				if (pr.shouldClose()) {
					dismiss();
				}
				// Code 0 is success: a toast is shown and the listener is notified. Any other code
				// shows the message, if there is one, and does not notify the listener.
				if (pr.getCode() != 0) {
					// 有错误提示
					if (pr.getMessage() != null) {
						Toast.makeText(getActivity(), pr.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.pay_sucess,
							Toast.LENGTH_SHORT).show();
					if (payListener != null) {
						payListener.onPayFinished();
					}
				}
			}
		});
		// selectedIndex was bounds-checked at the top of the method, so this get cannot go out of
		// range.
		VipOrderInfo order = orders.get(selectedIndex);
		payHandler.pay(order);
	}

	/**
	 * 绑定界面控件
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		agreeCheck = (ImageView) view.findViewById(R.id.pay_agree_btn);
		totalPriceText = (TextView) view
				.findViewById(R.id.pay_total_price_text);
		comboButton = (Button) view.findViewById(R.id.cbb_btn);
		comboText = (TextView) view.findViewById(R.id.cbb_text);

		spContainer = view.findViewById(R.id.sp_container);
		spDescText = (TextView) view.findViewById(R.id.pay_txt_sp_desc);

		// The combo list is built in code rather than from the layout, and the popup below wraps
		// it.
		comboList = new ListView(getActivity());

		comboList.setDividerHeight(0);
		// A transparent cache color hint stops the list from painting a solid background while it
		// scrolls.
		comboList.setCacheColorHint(0x00000000);

		comboPopup = new PopupWindow(comboList);
		comboBox = view.findViewById(R.id.pay_combobox);

		waitContainer = view.findViewById(R.id.pay_get_order_wait_container);
		agreeText = view.findViewById(R.id.pay_agree_text);

		// The fragment is the single click listener for every control here, and onClick dispatches
		// on the view id.
		agreeCheck.setOnClickListener(this);
		comboButton.setOnClickListener(this);
		comboList.setOnItemClickListener(this);
		view.findViewById(R.id.pay_agree_tip).setOnClickListener(this);

		ImageButton zfbButton = (ImageButton) view
				.findViewById(R.id.btn_pay_zfb);
		smsButton = (ImageButton) view.findViewById(R.id.btn_pay_sms);

		ImageButton zfbwapbtnDebitBankCard = ((ImageButton) view
				.findViewById(R.id.btn_pay_zfbwap_DEBITCARD));
		ImageButton zfbwapbtnCreditCard = ((ImageButton) view
				.findViewById(R.id.btn_pay_zfbwap_CREDITCARD));

		zfbButton.setOnClickListener(this);
		agreeText.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		zfbwapbtnDebitBankCard.setOnClickListener(this);
		zfbwapbtnCreditCard.setOnClickListener(this);
	}

	/**
	 * 刷新订单相关
	 */
	final void refreshOrderInfo() {
		// Returns early until orders has loaded, so an empty or null list leaves the views as they
		// are.
		if (orders == null || orders.size() == 0) {
			return;
		}
		VipOrderInfo order = orders.get(selectedIndex);
		String desc = order.getDesc();
		totalPriceText.setText(desc);
		comboText.setText(order.getTitle());
		// The SP section is hidden when SP pay is disabled globally or noSpAllowed is set.
		// Otherwise the order's getSpSupport decides, and the description text is set even when
		// that hides the section.
		if (VipManager.getInstance().isSpPayDisabled() || noSpAllowed) {
			spContainer.setVisibility(View.GONE);
		} else {
			spContainer.setVisibility(order.getSpSupport() ? View.VISIBLE
					: View.GONE);
			spDescText.setText(order.getSpDesc());
		}
	}

	private Button comboButton;

	/** 切换是否同意用户协议 */
	private void toggleAgree() {
		// Flips the flag and swaps the checkbox drawable to match, so the image always shows the
		// current state.
		this.agreed = !this.agreed;
		int checkRes;
		if (agreed) {
			checkRes = R.drawable.checkbox_check;
		} else {
			checkRes = R.drawable.checkbox_nor;
		}
		agreeCheck.setBackgroundResource(checkRes);
	}

	/** 显示或者隐藏下拉框 */
	private void toggleCombo() {
		// The same popup is reused; each time it opens, it is resized to the combo box's current
		// width.
		if (comboPopup.isShowing() == true) {
			comboPopup.dismiss();
		} else {
			// 设置为可取得焦点,即可响应屏幕事件
			comboPopup.setFocusable(true);
			comboPopup.setTouchable(true);
			comboPopup
					.setBackgroundDrawable(getActivity().getResources()
							.getDrawable(R.drawable.bg_pay_list));
			comboPopup.setWidth(comboBox.getWidth());
			// The height is derived from the box width plus 40 pixels, so a box 300 wide gives a
			// popup 340 high.
			comboPopup.setHeight(comboBox.getWidth() + 40);
			// Anchored directly below comboText, with no offset.
			comboPopup.showAsDropDown(comboText, 0, 0);
		}
	}

	public void setPayListener(PayOrderCallback callback) {
		payListener = callback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("VipPayChooseFragment", "onActivityResult requestCode:"
				+ requestCode + " resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the agreement screen started in onClick, and result code 10 turns the
		// agreement on. The toggle runs only when agreed is false, so agreed always ends up true.
		if (requestCode == 0) {
			if (resultCode == 10) {
				if (!agreed) {

					toggleAgree();
				}

			}
		} else {
			// 其他支付回调处理
			if (payHandler != null) {
				// After a dismiss payHandler is null, so a late result is dropped.
				payHandler.onActivityResult(getActivity(), requestCode,
						resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbb_btn:
			toggleCombo();
			break;

		case R.id.pay_agree_btn:
		case R.id.pay_agree_text:
			toggleAgree();
			break;
		case R.id.pay_agree_tip:
			Logger.log("VipPayChooseFragment",
					"start agress activity:" + getActivity());
			Intent intent = new Intent(getActivity(),
					UserAgreementActivity.class);
			intent.putExtra("extra_left_button",
					getString(R.string.back));
			// Request code 0 ties this launch to the agreement branch in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_pay_zfbwap_DEBITCARD:
		case R.id.btn_pay_zfbwap_CREDITCARD:
		case R.id.btn_pay_sms:
		case R.id.btn_pay_zfb:
			// 启动支付
			startPay(v.getId());
			break;

		default:
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.log("VipPayChooseFragment", "onCreateDialog");
		// The values are restored before loadOrders runs below, because the order request uses
		// sessionId.
		if (savedInstanceState != null) {
			sessionId = savedInstanceState.getString(STATE_SESSION_ID);
			noSpAllowed = savedInstanceState.getBoolean(STATE_NO_SP_ALLOWED);
		}
		Dialog dialog = new Dialog(getActivity());
		Window window = dialog.getWindow();
		// 不显示标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing the decor background removes the default dialog frame, so only the layout's own
		// background shows.
		window.getDecorView().setBackgroundDrawable(null);
		dialog.setContentView(R.layout.vip_payment);

		// Views are looked up through the decor view after setContentView. bindViews must run
		// before loadOrders, which uses waitContainer.
		bindViews(window.getDecorView());

		// Stretches the dialog to the full screen width, with its height following the content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadOrders();
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Logger.log("VipPayChooseFragment", "onDismiss");
		// Cancels a load that is still running so it does not update a dismissed dialog;
		// payHandler is cleared as well.
		if (orderTask != null) {
			Logger.log("VipPayChooseFragment",
					"still requesting orders, cancel it");
			orderTask.cancel(true);
			orderTask = null;
		}
		payHandler = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		comboPopup.dismiss();
		// Choosing the entry that is already selected only closes the popup, with no redraw.
		if (position != selectedIndex) {
			selectedIndex = position;

			refreshOrderInfo();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Only delegates to DialogFragment.show.
		super.show(manager, tag);
	}
}
