/*
 * Collects a phone number and a carrier choice, then runs a chain of server requests before
 * handing off to SMS-based payment. A confirm click checks the input and queries the order status
 * through SpPayApi. onResponse then does one of three things: it reports the number as already
 * paid, it submits a pay order, or it binds the phone first. A successful bind or pay reply calls
 * startSpPayment. The requesting flag, pendingPhone and progressDialog are shared by the click
 * path and the reply path: pendingPhone carries the entered number across the asynchronous calls,
 * and requesting blocks a second submit until dismissProgress clears it.
 */
package com.solletia.player.activity.payment.sp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.SpOrderResult;
import com.solletia.player.core.api.sp.SpPayApi;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.ToastUtils;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.player.widget.dialog.ProgressDialogs;

/**
 * 手机话费支付 号码输入页面
 * 
 */
public class SPayActivity extends BaseActionBarActivity implements
        TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnRequestListener
{
    private TextView phoneErrorView;
    private RadioGroup spRadioGroup;
    private EditText phoneInput;
    /**
     * Created in onCreate, so it posts to the main thread; dismissProgress and startSpPayment go
     * through it so their UI work runs there whichever thread delivers a response.
     */
    private Handler handler;

    private final String TAG = "SPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_pay_input);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        phoneErrorView = (TextView) this.findViewById(R.id.tv_phone_num_error);

        spRadioGroup = (RadioGroup) this.findViewById(R.id.sp_info_radio);

        phoneInput = (EditText) this.findViewById(R.id.edit_phone_num);
        tipView = (TextView) this.findViewById(R.id.tv_sp_tip);
        // Starts with the mobile tip, the same text onCheckedChanged shows for radio_sp_mobile, so
        // a tip is visible before any radio button is checked.
        tipView.setText(Html.fromHtml(getString(R.string.sp_tip_mobile)));

        phoneInput.addTextChangedListener(this);
        spRadioGroup.setOnCheckedChangeListener(this);

        handler = new Handler();

        // Replies to every request made through this object arrive in this activity's onResponse.
        orderRequester = new SpPayApi(this);
    }

    private TextView tipView;

    /** 提交电话号码 */
    private void submitPhone()
    {
        String phone = phoneInput.getText().toString();

        // getPhoneOperator returns -1 only for null, empty or non-11-character input, so any
        // 11-character string passes here; for example, one that matches no prefix list yields 0.
        if (SpPhoneUtils.getPhoneOperator(phone) == -1)
        {
            phoneErrorView.setVisibility(View.VISIBLE);
        }
        else
        {
            phoneErrorView.setVisibility(View.GONE);

            // RadioGroup returns -1 when no button is checked.
            int sp = spRadioGroup.getCheckedRadioButtonId();
            if (sp == -1)
            {
                ToastUtils.show(this, getString(R.string.sp_selected_sp_info));
            }
            else
            {
                // Stops a second query while one is pending; requesting is set in
                // showRequestProgress and cleared only inside the runnable posted by
                // dismissProgress.
                if (requesting)
                {
                    Logger.i(TAG, "submit 数据请求中...");
                    return;
                }

                // The carrier code comes from the radio choice, not from the number's prefix:
                // mobile 0, unicom 1, telecom 2, the same codes SpPhoneUtils uses.
                int spType = 0;
                switch (sp)
                {
                case R.id.radio_sp_mobile:
                    spType = 0;
                    break;
                case R.id.radio_sp_unicom:
                    spType = 1;
                    break;
                case R.id.radio_sp_telecom:
                    spType = 2;
                    break;
                }

                String uid = VipManager.getInstance().getUserId();

                // A false result means the request was not sent, so no dialog is shown and
                // requesting stays false, which allows another attempt.
                boolean ret = orderRequester.queryOrderStatus(uid, spType);
                if (ret)
                {
                    showRequestProgress(phone);
                }
                else
                {
                    ToastUtils.show(this, getString(R.string.error_no_network));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String content = phoneInput.getText().toString();
        // Only ever hides the error; showing it happens in submitPhone. An error from an earlier
        // submit stays visible while the user types, until the text reaches 11 characters and
        // passes the check.
        if (content.length() == 11)
        {
            int spOperator = SpPhoneUtils.getPhoneOperator(content);
            if (spOperator != -1)
            {
                phoneErrorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 开始手机支付
     * 
     * @param spType
     *            支付运营商
     * @param phone
     *            电话号码*
     */
    private void startSpPayment(int spType, String phone)
    {
        // Posted because this method is reached from onResponse, whose thread is not fixed here.
        if (phone == null || phone.equals(""))
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtils.show(SPayActivity.this, getString(R.string.sp_error_phone));
                }
            });
            return;
        }
        // Clears requesting and pendingPhone and dismisses the dialog before moving on; the phone
        // was already copied into a local in onResponse, so clearing pendingPhone does not affect
        // this call.
        resetRequestState();

        // 是否该电话已绑定手机
        String bindPhone = DeviceUtils.getPhoneNumber(this);
        // If the device number from DeviceUtils contains the entered number after trimming, the
        // SMS composer opens at once with request code 5. Otherwise an instructions page opens
        // with request code 0, and onActivityResult tells the two apart by that code.
        if (bindPhone != null && !bindPhone.equals("") && bindPhone.trim().contains(phone.trim()))
        {
            SpPhoneUtils.sendSmsToOperator(this, spType, 5);
        }
        else
        {
            Intent intent = new Intent();
            // SpSmsSendActivity reads these two extras by these exact keys.
            intent.putExtra("spType", spType);
            intent.putExtra("payPhone", phone);
            intent.setClass(this, SpSmsSendActivity.class);

            this.startActivityForResult(intent, 0);
        }
    }

    /**
     * 绑定支付数据请求
     * 
     * @param phone
     * @param spType
     */
    private void submitBindOrder(String phone, int spType)
    {
        // If the request cannot be sent, the flow ends here with a message; a sent request
        // continues in onResponse under SP_BIND_PHONE.
        boolean success = orderRequester.bindPhone(VipManager.getInstance().getUserId(), phone, spType);
        if (!success)
        {
            dismissProgress(getString(R.string.sp_error_no_network));
        }
    }

    /**
     * 支付数据请求
     * 
     * @param phone
     * @param spType
     */
    private void requestPayOrder(String phone, int spType)
    {
        // If the request cannot be sent, the flow ends here with a message; a sent request
        // continues in onResponse under SP_PAY_ORDER.
        boolean success = orderRequester.submitPayOrder(VipManager.getInstance().getUserId(), phone, spType);
        if (!success)
        {
            dismissProgress(getString(R.string.sp_error_no_network));
        }
    }

    // 以下为异步请求部分
    private SpPayApi orderRequester;

    /**
     * 显示服务器查询进度条
     * 
     * @param phone
     */
    private void showRequestProgress(final String phone)
    {
        // Only the first caller shows a dialog and stores the phone that onResponse will read back
        // as pendingPhone.
        if (!requesting)
        {
            requesting = true;

            pendingPhone = phone;
            progressDialog = ProgressDialogs.show(this, getString(R.string.dialog_progress_tip),
                    getString(R.string.sp_requesting));
            // Set to null on dismiss so that a later dismissProgress skips a dialog that is
            // already closed.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    progressDialog = null;
                }
            });
        }
        else
        {
            Logger.d(TAG, "showRequestProgress 数据请求中...");
        }
    }

    /**
     * 取消等待页面 并提示
     * 
     * @param msg
     */
    private void dismissProgress(final String msg)
    {
        // All of the reset happens inside the posted runnable, so requesting stays true until the
        // main thread runs it.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                requesting = false;
                pendingPhone = null;

                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }

                // A null message makes this a silent reset, as resetRequestState uses it.
                if (msg != null)
                {
                    ToastUtils.show(SPayActivity.this, msg);
                }
            }
        });
    }

    /**
     * 重置请求状态
     */
    private void resetRequestState()
    {
        dismissProgress(null);
    }

    /**
     * These three fields are written only on the main thread, by showRequestProgress and by the
     * runnable posted in dismissProgress.
     */
    Dialog progressDialog;
    String pendingPhone;
    boolean requesting;

    @Override
    public void onResponse(String url, int method, Object object,
            int orderResultStatusCode)
    {
        // Responses that arrive after the page is closing are dropped, so no dialog or toast is
        // touched on a finishing window.
        if (isFinishing())
        {
            Logger.i(TAG, "onResponse - Activity finished");
            return;
        }

        // Copied before any dismissProgress can clear it. A method value other than 1, or a null
        // object, is treated as a failed request.
        final String phone = pendingPhone;
        // 网络错误
        if (method != 1 || object == null)
        {
            dismissProgress(getString(R.string.sp_request_error));
            return;
        }

        // For every reply below, the last argument is passed on as the carrier code to the next
        // request or to startSpPayment.
        if (url.equals(UrlConstants.SP_ORDER_STATUS))
        {
            final SpOrderResult res = (SpOrderResult) object;

            // A reply that is not ok is read as meaning no phone is bound, and it leads to a bind
            // request rather than an error message.
            if (res.ok)
            {
                if (res.data.is_pay)
                {
                    // 查询到此用户绑定手机
                    // 且是支付
                    dismissProgress(getString(R.string.sp_paid_error));
                }
                else // 可以发起支付
                {
                    requestPayOrder(phone, orderResultStatusCode);
                }
            }
            else
            {
                // 没有绑定手机
                submitBindOrder(phone, orderResultStatusCode);
            }

        }
        else if (url.equals(UrlConstants.SP_BIND_PHONE)
                || url.equals(UrlConstants.SP_PAY_ORDER))
        {
            // Bind replies and pay replies are handled alike: a failure shows the server's reason,
            // and a success moves to the SMS step with the same carrier code.
            BaseResult res = (BaseResult) object;
            if (!res.ok)
            {
                dismissProgress(res.reason);
            }
            else
            {
                startSpPayment(orderResultStatusCode, phone);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 5 comes only from the direct sendSmsToOperator call in startSpPayment, so
        // returning from the SMS composer opens the state page. Request code 0 is shared by
        // SpSmsSendActivity and SPayStateActivity, and result 2 from either one closes this page
        // as well.
        super.onActivityResult(requestCode, resultCode, data);
        // 从短信界面返回后直接跳转状态页面
        if (requestCode == 5)
        {
            openPayStateActivity();
        }
        else
        {
            // 直接从发短信页面返回
            if (resultCode == 2)
            {
                finish();
            }
        }
    }

    public void openPayStateActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, SPayStateActivity.class);
        // Launched with request code 0 so that its result 2 reaches the else branch in
        // onActivityResult.
        this.startActivityForResult(intent, 0);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_confirm:
            submitPhone();
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int id)
    {
        switch (id)
        {
        case R.id.radio_sp_mobile:
            tipView.setText(Html.fromHtml(getString(R.string.sp_tip_mobile)));
            break;
        case R.id.radio_sp_unicom:
        case R.id.radio_sp_telecom:
            tipView.setText(Html.fromHtml(getString(R.string.sp_tip_other)));
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public ActionBarConfig createActionBarConfig()
    {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        // Id 0 is the value onActionBarItemClicked matches to finish the page.
        actionBarConfig.leftItem = new ListItemData(0,
                3);
        actionBarConfig.leftItem.text = PlayerApplication.getResString(R.string.back);

        actionBarConfig.title = PlayerApplication.getResString(R.string.sp_pay_title);
        return actionBarConfig;
    }

    @Override
    public void onActionBarItemClicked(ListItemData item)
    {
        switch (item.getId())
        {
        case 0:
            finish();
            break;
        }
    }
}
