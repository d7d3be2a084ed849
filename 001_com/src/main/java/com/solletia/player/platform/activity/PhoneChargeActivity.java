/*
 * Lets the user pay with a prepaid phone card: pick a face value, enter the card number and
 * password, submit the order, then wait while the order status is polled. onCreate builds the
 * face-value options from the pay type and amount in the intent, and restores the last card number
 * and face value from SettingPreference. submit sends the order through PhoneRechargeApi. Its
 * responses arrive in PayRequestListener, which, together with QueryDialogEventListener, calls
 * back into the package-private methods here to update the query dialog, poll again or end the
 * activity. mHandler, mPayResult, mProgressDialog and mQueryFragment are the state shared with
 * those listeners.
 */
package com.solletia.player.platform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solletia.player.platform.core.api.PhoneRechargeApi;
import com.solletia.player.platform.core.mapping.PhonePayResult;
import com.solletia.player.platform.core.setting.SettingPreference;
import com.solletia.player.platform.pay.R;
import com.solletia.player.platform.setting.KeyConstants;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.dialog.DialogHelper;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.adapter.SelectChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PhoneChargeActivity extends BaseActionBarActivity implements View.OnClickListener,
        TextView.OnEditorActionListener
{
    /**
     * 支付取消动作
     */
    public static final int ACTIVITY_RESULT_CANCEL = 12;
    /**
     * 下订单成功标识
     */
    public static final int ACTIVITY_RESULT_ADD_ORDER = 13;
    /**
     * 支付成功标识
     */
    public static final int ACTIVITY_RESULT_SUC = 10;
    /**
     * 支付失败标识
     */
    public static final int ACTIVITY_RESULT_ERROR = 11;
    /**
     * 完成标识
     */
    public static final int ACTIVITY_RESULT_FINISH_ALL = 14;
    /**
     * 支付参数字符串
     */
    public static final String INTNET_PARAM_PAY_STR = "payStr";
    /**
     * 支付参数签名
     */
    public static final String INTNET_PARAM_PAY_SIGN = "paySign";

    /**
     * 返回的错误信息标记
     */
    public static final String INTNET_RESULT_ERROR_INFO = "errorInfo";
    /**
     * 返回的支付状态
     */
    public static final String INTNET_RESULT_PAY_CODE = "payCode";

    private final String TAG = "MobileChargeActivity";
    /**
     * 支付类型（移动、联通、电信）
     */
    private int mPayType;
    private int mCallPid;
    private String mAccessToken;
    private String mSessionId;
    /**
     * 支付参数字符串
     */
    private String mPayStr;
    private String mPaySign;
    private float mPayAmount;
    private String mAppName;
    /**
     * 支付方式
     */
    private int mPayMode;
    /**
     * #1 面值显示控件
     * #2 卡号、卡密码输入框
     */
    private TextView mChoseAmountView;
    private EditText mCardIdEditText;
    private EditText mCardPwdEditText;
    /**
     * 可选的面值列表
     */
    private String[] mPayChooseArray;
    /**
     * #1 选中对话框的序号
     * #2 选中对话框的序号对应的金额
     */
    private int mCheckedCardAmountIndex = 0;
    /**
     * Face value of the selected option as an int; it is sent with the order and saved for the
     * next visit.
     */
    private int mCardAmount;
    TextView mErrorTextView;
    /**
     * Created in onCreate, which runs on the main thread, so runnables that listeners post through
     * it update views on that thread.
     */
    Handler mHandler;
    /**
     * #1 支付请求结果
     * #2 订单处理结果查询等待对话框
     * #3 查询进度提示
     */
    PhonePayResult mPayResult;
    /**
     * Non-null only while the wait dialog exists; its dismiss listener resets it to null.
     */
    Dialog mProgressDialog;
    /**
     * Query fragment inside the wait dialog; the query and prompt methods do nothing while it is
     * null.
     */
    PhonePayQueryFragment mQueryFragment;

    /**
     * 移动卡业务逻辑操作类
     */
    private PhoneRechargeApi mPhoneApi;

    /**
     * 重复延时查询支付状态时间
     * 2s
     */
    private final long QUERY_RETRY_TIME = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The extras are read before super.onCreate so mPayType and the other values are already
        // set when base-class setup runs; initActionBarInfo reads mPayType.
        Intent intent = getIntent();
        mPayType = intent.getIntExtra("payType", 0);
        mCallPid = intent.getIntExtra("callingPid", 0);
        mAccessToken = intent.getStringExtra("accessToken");
        mSessionId = intent.getStringExtra("sessionId");
        mPayAmount = intent.getFloatExtra("payAmount", 0f);
        mAppName = intent.getStringExtra("appName");
        mPayMode = intent.getIntExtra("payMode", 0);
        mPaySign = intent.getStringExtra(INTNET_PARAM_PAY_SIGN);
        mPayStr = intent.getStringExtra(INTNET_PARAM_PAY_STR);

        mHandler = new Handler();

        /* 初始化界面 */
        super.onCreate(savedInstanceState);
        setActionBarBackground(R.drawable.bg_actionbar);
        setContentView(R.layout.pay_mobile_charge_main_layout);

        mErrorTextView = (TextView) findViewById(R.id.tv_error_tip);

        /* 字体控件高亮提示 */
        TextView tipTextView = (TextView) findViewById(R.id.tv_pay_info_tip);
        String payTip = getString(R.string.pay_mobile_charge_tip);
        // The tip text is parsed as HTML so that markup in the string resource shows as
        // highlighting.
        tipTextView.setText(Html.fromHtml(payTip));

        /* 初始化面值选择控件－移动、联通、电信 */
        mChoseAmountView = (TextView) findViewById(R.id.chose_amount_text);
        mChoseAmountView.setOnClickListener(this);
        findViewById(R.id.chose_amount_btn).setOnClickListener(this);

        /* 邦定用户手动输入的卡ID和卡密码输入框 */
        mCardIdEditText = (EditText) findViewById(R.id.edit_card_id);
        mCardPwdEditText = (EditText) findViewById(R.id.edit_card_pwd);
        /* 添加监听器，用于捕获软键盘“完成”按钮事件 */
        mCardPwdEditText.setOnEditorActionListener(this);

        /* 根据支付金额筛选出该金额可以选择的金额选项 */
        initAmountChooseList(mPayType, mPayAmount);

        /* 初始化卡 号、密码、面额选项－ 参考上次缓存的值 */
        this.readSettingInputParams();
        // Order matters: initAmountChooseList builds the options, then readSettingInputParams
        // picks mCheckedCardAmountIndex among them, and chooseCardAmount applies it and sets
        // mCardAmount. mPayChooseArray stays null for an unknown pay type or when no face value
        // reaches the amount, and then nothing is preselected.
        if (mPayChooseArray != null)
        {
            chooseCardAmount(mCheckedCardAmountIndex);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.chose_amount_text || id == R.id.chose_amount_btn)
        {
            this.showCardAmountChooseDialog();
        }
    }

    /**
     * Requires a non-null mPayChooseArray, an index inside it, and option text that parses as an
     * int; it updates the label, mCardAmount and the remembered index together.
     */
    final void chooseCardAmount(int index)
    {
        String amount = mPayChooseArray[index];
        mChoseAmountView.setText(amount);
        mCardAmount = Integer.parseInt(amount);
        mCheckedCardAmountIndex = index;
    }

    /**
     * Posted to mHandler. The query fragment is removed before the dialog is dismissed, and the
     * dismiss listener then clears mProgressDialog.
     */
    final void dismissDialog()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mProgressDialog != null)
                {
                    removeQueryFragment();
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Maps the pay type to the SettingPreference key for the last face value: 4→3, 5→5, 6→7; any
     * other type gives -1.
     */
    private int getSettingCardAmount(int payType)
    {
        int cardAmount = -1;
        switch (payType)
        {
            case 4:
                cardAmount = 3;
                break;
            case 5:
                cardAmount = 5;
                break;
            case 6:
                cardAmount = 7;
                break;
        }

        return cardAmount;
    }

    /**
     * Maps the pay type to the SettingPreference key for the saved card number: 4→4, 5→6, 6→8; any
     * other type gives -1.
     */
    private int getSettingCardType(int payType)
    {
        int cardType = -1;
        switch (payType)
        {
            case 4:
                cardType = 4;
                break;
            case 5:
                cardType = 6;
                break;
            case 6:
                cardType = 8;
                break;
        }

        return cardType;
    }

    /**
     * Appends a space after every fourth character. For example, "12345678" gets spaces after i=3
     * and i=7, giving "1234 5678 " with a trailing space, while "123" stays "123". Null input
     * returns null.
     */
    final String getSplitFormatText(String number)
    {
        String fouFormatItem = null;
        if (number == null)
        {
            return fouFormatItem;
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < number.length(); i++)
        {
            buffer.append(number.charAt(i));
            if (i != 0 && (i + 1) % 4 == 0)
            {
                buffer.append(" ");
            }
        }
        return buffer.toString();
    }

    /**
     * INVISIBLE rather than GONE, so the error line keeps its space and the layout does not shift.
     */
    final void hideErrorMsg()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mErrorTextView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A null view is a no-op; submit passes null when neither input field has focus.
     */
    private void hideKeyboard(View view)
    {
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 初始化移动，电信，联通的面值选项
     * 
     * @param payType
     * @param amount
     *            原价（支付金额）
     */
    private void initAmountChooseList(int payType, float amount)
    {
        // Keeps only face values at least equal to the pay amount, in array order. For example,
        // options 10, 20, 30, 50 and an amount of 25 give "30", "50". An unknown pay type returns
        // early, and an empty result leaves mPayChooseArray unchanged.
        int[] amountItems = null;
        /* 根据手机支付类型调入相应的面值选项 */
        switch (mPayType)
        {
            case 4:
                amountItems = KeyConstants.CARD_AMOUNT_ITEMS_MOBILE;
                break;
            case 5:
                amountItems = KeyConstants.CARD_AMOUNT_ITEMS_UNICOM;
                break;
            case 6:
                amountItems = KeyConstants.CARD_AMOUNT_ITEMS_TELECOM;
                break;
            default:
                return;
        }

        List<String> numList = new ArrayList<String>();
        int len = amountItems.length;
        for (int i = 0; i < len; i++)
        {
            int item = amountItems[i];
            // An int is compared with a float, so 20 passes for an amount of 19.5 but fails for
            // 20.5.
            if (item >= amount)
            {
                numList.add(item + "");
            }
        }

        String[] chooseItems = new String[numList.size()];
        numList.toArray(chooseItems);

        if (chooseItems.length > 0)
        {
            mPayChooseArray = chooseItems;
        }
    }

    /**
     * 相应输入框输入完成后系统虚拟键盘确定按钮时间处理
     * 里面将调用提交订单事件
     * 
     * @param view
     */
    private void onEditAction(TextView view)
    {
        this.submit();
    }

    /**
     * With quit true the code is ACTIVITY_RESULT_FINISH_ALL whatever payCode is. Otherwise 1000
     * gives ACTIVITY_RESULT_SUC, 1337 gives ACTIVITY_RESULT_ERROR, -1 gives
     * ACTIVITY_RESULT_ADD_ORDER, and any other value gives ACTIVITY_RESULT_CANCEL. For example,
     * the query dialog's back button passes (false, -1), which gives 13.
     */
    final void payFinished(boolean quit, int payCode, String errMsg)
    {
        /* 终止等待对话框 */
        dismissDialog();

        int code = ACTIVITY_RESULT_CANCEL;
        if (quit)
        {
            code = ACTIVITY_RESULT_FINISH_ALL;
        }
        else
        {
            if (payCode == 1000)
            {
                /* 支付成功 */
                code = ACTIVITY_RESULT_SUC;
            }
            else if (payCode == 1337)
            {
                /* 支付失败 */
                code = ACTIVITY_RESULT_ERROR;
            }
            else if (payCode == -1)
            {
                code = ACTIVITY_RESULT_ADD_ORDER;
            }
        }

        Intent data = new Intent();
        // The raw payCode and errMsg travel back as extras alongside the result code; errMsg may
        // be null.
        data.putExtra(INTNET_RESULT_ERROR_INFO, errMsg);
        data.putExtra(INTNET_RESULT_PAY_CODE, payCode);
        setResult(code, data);
        finish();
    }

    /**
     * Does nothing unless the query fragment exists. With onWait true the query is sent after
     * QUERY_RETRY_TIME; otherwise it is sent at once, as for a retry click.
     */
    final void queryPayState(boolean onWait, final String orderId, String tip)
    {
        if (mQueryFragment != null)
        {
            /* 已经处于等待查询中 */
            mQueryFragment.setProgressText(tip);
            mQueryFragment.showPrgressState();
            if (onWait)
            {
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /* 请求查询 */
                        requestQueryPayOrder(orderId);
                    }

                }, QUERY_RETRY_TIME);
            }
            else
            {
                /* 请求查询 */
                requestQueryPayOrder(orderId);
            }
        }
    }

    /**
     * Restores the last face value and card number only when the pay amount does not exceed the
     * saved face value; otherwise it only logs, and mCheckedCardAmountIndex keeps its previous
     * value.
     */
    private void readSettingInputParams()
    {
        int payCardAmount = SettingPreference.getInt(this, getSettingCardAmount(mPayType));
        if (mPayAmount > payCardAmount)
        {
            Log.e(TAG, "\u652f\u4ed8\u91d1\u989d\u5927\u4e8e\u8bb0\u5f55\u7684\u5361\u91d1\u989d");
        }
        else
        {
            /* 选中第一个不小于上次面额的选项 */
            if (mPayChooseArray != null)
            {
                for (int i = 0; i < mPayChooseArray.length; i++)
                {
                    int payPrice = Integer.parseInt(mPayChooseArray[i]);
                    // For example, options "30", "50" with a saved value of 40 select index 1; if
                    // no option is large enough, the index is left unchanged.
                    if (payPrice >= payCardAmount)
                    {
                        mCheckedCardAmountIndex = i;
                        break;
                    }
                }

                /* 显示支付价格和卡面额 */
                String buyAmount = mPayChooseArray[mCheckedCardAmountIndex];
                mChoseAmountView.setText(buyAmount);
            }

            // Once a saved card number is filled in, focus moves straight to the password field.
            String cardNo = SettingPreference.getString(this, getSettingCardType(mPayType), null);
            if (cardNo != null)
            {
                mCardIdEditText.setText(cardNo);

                /* 设置焦点，弹出软键盘 */
                mCardPwdEditText.requestFocus();
            }
        }
    }

    /**
     * The commit is wrapped because a fragment transaction can throw IllegalStateException after
     * the activity state has been saved; mQueryFragment is cleared either way.
     */
    final void removeQueryFragment()
    {
        if (mQueryFragment != null)
        {
            try
            {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(mQueryFragment);
                ft.commit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        mQueryFragment = null;
    }

    /**
     * Needs mPhoneApi, which submit creates. A false return means the request was not sent, so the
     * user is offered a retry instead of waiting.
     */
    final void requestQueryPayOrder(final String orderId)
    {
        if (!mPhoneApi.queryPayState(this, this.mPayType, orderId, mAccessToken, mSessionId))
        {
            // 请求未发出，提示重试
            Context appContext = getApplicationContext();
            String errInfo = appContext.getString(R.string.qvod_query_order_err_retry);
            this.showQueryRetry(errInfo);
        }
    }

    /**
     * Shows the face-value options with the current one preselected; without options it only logs
     * and returns.
     */
    private void showCardAmountChooseDialog()
    {
        if (mPayChooseArray == null)
        {
            /* 当前支付方式没有可选面值 */
            Log.e(TAG, "\u4e0d\u652f\u6301\u652f\u4ed8");
            return;
        }

        /* 弹出对话框 */
        SelectChangeListener dialogListener = new SelectChangeListener()
        {
            @Override
            public void onSelectChange(Dialog dialog, int checkIndex)
            {
                Log.v(TAG, "checkIndex:" + checkIndex);
                // -1 means no item was picked, so the current choice is kept; the dialog is closed
                // in both cases.
                if (checkIndex != -1)
                {
                    chooseCardAmount(checkIndex);
                }
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        };

        DialogHelper.showSingleChoiceDialog(this, mPayChooseArray, mCheckedCardAmountIndex,
                getString(R.string.cancel), 0, dialogListener);
    }

    /**
     * The wait dialog is closed first, then the message is shown through mHandler.
     */
    final void showErrorMsg(final String errorMsg)
    {
        dismissDialog();
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mErrorTextView.setText(errorMsg);
                mErrorTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the wait dialog only once: while mProgressDialog exists further calls change nothing,
     * and a null text builds nothing.
     */
    private void showProgressDialog(String progressText)
    {
        if (mProgressDialog == null)
        {
            if (progressText == null)
            {
                return;
            }

            WindowManager.LayoutParams payLayParams = new WindowManager.LayoutParams();
            payLayParams.dimAmount = 0.5f;

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View payLayout = inflater.inflate(R.layout.pay_query_pay_fragment_layout, null);

            FragmentManager fm = getSupportFragmentManager();
            // The fragment is looked up by id after the layout that declares it is inflated. It
            // then gets the QueryDialogEventListener, the calling app name and the first progress
            // text.
            mQueryFragment = (PhonePayQueryFragment) fm
                    .findFragmentById(R.id.fragment_query_pay);
            mQueryFragment.setOnQueryEventListener(new QueryDialogEventListener(this));
            mQueryFragment.setBackAppName(mAppName);
            mQueryFragment.setProgressText(progressText);

            mProgressDialog = DialogHelper.createCustomDialog(this, payLayout, null, null, 0, null, 0,
                    false, false, payLayParams);

            // Not cancelable, so the back key does not close it; it closes through dismissDialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Clearing the field lets the next submit build a fresh dialog.
                    mProgressDialog = null;
                }
            });
        }
    }

    /**
     * Posted to mHandler and silently skipped if the query fragment is already gone;
     * showQueryRetry works the same way.
     */
    final void showQueryExit(final String tip)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mQueryFragment != null)
                {
                    mQueryFragment.showExit(tip);
                }
            }
        });
    }

    final void showQueryRetry(final String tip)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mQueryFragment != null)
                {
                    mQueryFragment.showRetry(tip);
                }
            }
        });
    }

    /**
     * First status query after the order is accepted, sent without delay; skipped if the fragment
     * is null.
     */
    final void startQueryPayState(final String orderId)
    {
        if (mQueryFragment != null)
        {
            /* 开始查询订单处理状态 */
            String tipText = this.getString(R.string.qvod_tip_order_query);
            mQueryFragment.setProgressText(tipText);

            /* 首次查询 */
            this.requestQueryPayOrder(orderId);
        }
    }

    /**
     * Checks the inputs, strips spaces, hides the keyboard and places the order; the same path
     * serves the next button, Done/Go and Enter.
     */
    private void submit()
    {
        float payAmount = mPayAmount;
        int payType = mPayType;
        int cardAmount = mCardAmount;
        String cardId = mCardIdEditText.getText().toString();
        String cardPwd = mCardPwdEditText.getText().toString();
        // Both fields must be non-empty before any request is made.
        if ("".equals(cardId) || "".equals(cardPwd))
        {
            showErrorMsg(getString(R.string.qvod_pay_input_phone_card_or_pwd));
            return;
        }

        hideErrorMsg();
        Log.v(TAG, "submit payAmount:" + payAmount + " - payType:" + payType + " - cardAmount:"
                + cardAmount + " - cardId:" + cardId);

        /* 过滤掉空格，再提交 */
        cardId = cardId.replace(" ", "");
        // Spaces from the four-digit grouping are removed before the values are sent.
        cardPwd = cardPwd.replace(" ", "");

        /* 焦点所在的输入框，用于隐藏软键盘 */
        EditText hideInput = null;
        if (mCardIdEditText.isFocused())
        {
            hideInput = mCardIdEditText;
        }
        else if (mCardPwdEditText.isFocused())
        {
            hideInput = mCardPwdEditText;
        }
        /* 隐藏软键盘 */
        hideKeyboard(hideInput);

        // Built lazily on the first submit and reused afterwards; its PayRequestListener feeds
        // every response back into this activity.
        if (mPhoneApi == null)
        {
            /* 支付执行接口 */
            mPhoneApi = new PhoneRechargeApi(this, new PayRequestListener(this));
        }

        // 直接下订单
        if (mPhoneApi.pay(this, mSessionId, mAccessToken, mPayType, this.mPaySign,
                this.mPayStr, cardAmount, cardId, cardPwd))
        {
            // The wait dialog opens only when the order request was actually sent; a false return
            // shows the no-network message instead.
            showProgressDialog(getString(R.string.qvod_diloag_pay_ing));
        }
        else
        {
            showErrorMsg(getString(R.string.qvod_no_net_can_not_pay));
        }
    }

    /**
     * 手动输入卡号信息缓存，以及金额
     */
    final void writeSettingInputParams()
    {
        // Saves the card number without spaces under the type key and the face value under the
        // amount key, which readSettingInputParams reads back; the password is not saved.
        String cardNo = mCardIdEditText.getText().toString();
        cardNo = cardNo.replace(" ", "");
        int payType = getSettingCardType(mPayType);
        int payAmountKey = getSettingCardAmount(mPayType);

        SettingPreference.setValue(this, payType, cardNo);

        SettingPreference.setValue(this, payAmountKey, mCardAmount);
    }

    @Override
    public ActionBarConfig initActionBarInfo()
    {
        String moduleName = KeyConstants.getPayTypeName(this, mPayType);
        ActionBarConfig config = new ActionBarConfig();
        // Action codes 3 and 4 are the ones onActionBarItemClicked matches: 3 finishes the
        // activity and 4 submits.
        config.backItem = new ListItemData(0, 3);
        config.backItem.title = getString(R.string.back);

        config.nextItem = new ListItemData(0, 4);
        config.nextItem.badgeCount = R.drawable.btn_actionbar_next;
        config.nextItem.title = getString(R.string.next_step);
        config.title = getString(R.string.pay_input_amout_module_title, moduleName);

        return config;
    }

    @Override
    public void onActionBarItemClicked(ListItemData item)
    {
        int code = item.getAction();
        switch (code)
        {
            case 3:
                finish();
                break;
            case 4:
                submit();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Done or Go submits the order; Enter also submits, but only on key-down so that one press
        // sends one order.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)
        {
            onEditAction(v);

            /* 返回true，保留软键盘。false，隐藏软键盘 */
            return false;
        }

        // For IME actions the key event can be null, so it is checked before use; unhandled events
        // return false.
        if (event != null)
        {
            int keyCode = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                /* 回车键 */
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    onEditAction(v);
                    /* 返回true，保留软键盘。false，隐藏软键盘 */
                    return true;
                }
            }
        }

        return false;
    }
}
