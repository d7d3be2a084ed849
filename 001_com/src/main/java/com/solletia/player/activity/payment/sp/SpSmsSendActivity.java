/*
 * Shows the user which SMS to send for phone-bill payment, built from the spType and payPhone
 * extras that SPayActivity puts. The send button appears only when DeviceUtils.canSendSms allows
 * it, and it opens the SMS composer through SpPhoneUtils; the sent button opens the state page.
 * When a child returns result 2, this page passes 2 back and finishes, so the chain back to
 * SPayActivity closes.
 */
package com.solletia.player.activity.payment.sp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 短信发送页面
 * 
 */
public class SpSmsSendActivity extends BaseActionBarActivity implements
        android.view.View.OnClickListener
{
    private int spType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_send_sms);
        findViewById(R.id.btn_sended).setOnClickListener(this);

        TextView selfPhoneView = (TextView) this.findViewById(R.id.tv_self_phone);
        TextView contentView = (TextView) this.findViewById(R.id.tv_send_content);

        Button sendSmsBtn = (Button) findViewById(R.id.btn_send_sms);

        // 电话有发短信权限
        if (DeviceUtils.canSendSms(this))
        {
            // Without this button the user sends the message by hand and then taps the sent
            // button.
            sendSmsBtn.setVisibility(View.VISIBLE);
            sendSmsBtn.setOnClickListener(this);
        }
        else
        {
            sendSmsBtn.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra("payPhone");
        // A missing extra defaults to 0, the mobile code.
        spType = intent.getIntExtra("spType", 0);

        // Same carrier-to-body mapping as SpPhoneUtils.sendSmsToOperator; keep the two in step.
        String sendToNum = "";
        if (spType == 0)
        {
            sendToNum = "MA";
        }
        else if (spType == 1)
        {
            sendToNum = "CBD";
        }
        else if (spType == 2)
        {
            sendToNum = "CBD";
        }

        // 11位手机号 用空格隔开
        if (phoneNum.length() == 11)
        {
            // Only exactly 11 characters are split 3-4-4, with two spaces after each group:
            // "12345678901" becomes "123  4567  8901  ". Other lengths are shown as given.
            phoneNum = phoneNum.substring(0, 3) + "  "
                    + phoneNum.substring(3, 7) + "  "
                    + phoneNum.substring(7, 11) + "  ";
        }

        // 字体更改
        selfPhoneView.setText(Html.fromHtml(getString(
                R.string.sp_send_phone_sms, phoneNum)));

        contentView.setText(Html.fromHtml(getString(
                R.string.sp_send_phone_content, sendToNum)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 支付状态页面退出时一并关闭
        if (resultCode == 2)
        {
            // Result 2 is passed on so SPayActivity, which opened this page with request code 0,
            // finishes as well.
            setResult(2);
            finish();
        }
    }

    public void openPayStateActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, SPayStateActivity.class);
        // Request code 0; the state page's result 2 is handled in onActivityResult.
        this.startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_sended:
            openPayStateActivity();
            break;
        case R.id.btn_send_sms:
            // Also uses request code 0; the return from the SMS app reaches onActivityResult,
            // which acts only on result 2.
            SpPhoneUtils.sendSmsToOperator(this, spType, 0);
        }
    }

    @Override
    public ActionBarConfig createActionBarConfig()
    {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        // Id 0 is the value onActionBarItemClicked matches.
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
            // Finishes without setting result 2, so SPayActivity stays open.
            finish();
            break;
        }
    }
}
