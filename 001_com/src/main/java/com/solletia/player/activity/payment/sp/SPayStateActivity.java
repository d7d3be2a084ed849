/*
 * Shows the state of the user's phone-bill order and lets the user retry, change the number or
 * leave. onCreate calls checkOrderStatus, and the reply in onResponse is shown through helpers
 * that post to the main-thread handler. A paid order shows success; an unpaid one shows the order
 * details and the change-number button. A failed request shows a tap-to-retry prompt, and a
 * refusal from the server shows its reason. Every exit path sets result 2, which SPayActivity and
 * SpSmsSendActivity treat as a signal to finish too.
 */
package com.solletia.player.activity.payment.sp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.platform.activity.BaseActionBarActivity;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.result.SpOrderResult;
import com.solletia.player.core.api.mapping.result.SpOrderStatusData;
import com.solletia.player.core.api.mapping.result.SpOrderStatusRootData;
import com.solletia.player.core.api.sp.SpPayApi;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

/**
 * 手机支付结果状态 查询页面
 * 
 */
public class SPayStateActivity extends BaseActionBarActivity implements
        View.OnClickListener, OnRequestListener
{
    ViewGroup stateInfoLayout;
    TextView stateText;
    Button changeMobileButton;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sp_pay_state);

        stateInfoLayout = (ViewGroup) findViewById(R.id.linear_state_info);
        stateText = (TextView) findViewById(R.id.tv_phone_state);
        findViewById(R.id.btn_exit).setOnClickListener(this);

        changeMobileButton = (Button) this.findViewById(R.id.btn_change_mobile);
        // Hidden until showOrderStatus reveals it for an unpaid order.
        changeMobileButton.setVisibility(View.GONE);
        changeMobileButton.setOnClickListener(this);

        handler = new Handler();

        checkOrderStatus();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // This case can only fire after showRequestError has made the layout clickable.
        case R.id.linear_state_info:
            checkOrderStatus();
            break;
        case R.id.btn_exit:
            setResult(2);
            finish();
            break;
        case R.id.btn_change_mobile:
            Intent intent = new Intent();
            // CLEAR_TOP returns to an existing SPayActivity in the task and removes the pages
            // above it; if none exists, a new one starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, SPayActivity.class);
            this.startActivity(intent);

            finish();
            break;
        }
    }

    /**
     * 向服务器请求电话绑定信息
     */
    private void checkOrderStatus()
    {
        // A new request object is built on each call; its reply comes to this activity's
        // onResponse.
        SpPayApi requester = new SpPayApi(
                this);
        boolean success = requester.queryOrderStatus(VipManager.getInstance().getUserId(), 0);
        if (success)
        {
            // Removing the listener stops repeat taps while loading; showRequestError puts it
            // back.
            stateInfoLayout.setOnClickListener(null);
            stateText.setText(R.string.sp_order_info_loading);
        }
        else
        {
            showRequestError();
        }
    }

    /**
     * 显示请求错误 点击重试
     */
    private void showRequestError()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                stateText.setText(R.string.sp_request_error_click_retry);
                stateInfoLayout.setOnClickListener(SPayStateActivity.this);
            }
        });
    }

    /**
     * 显示绑定信息
     * 
     * @param orderStatusData
     */
    private void showOrderStatus(final SpOrderStatusData orderStatusData)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // phone_num, produce_time, send_text and send_num fill the resource's format
                // arguments in that order, and the result is parsed as HTML.
                String content = getString(R.string.sp_order_tip_info,
                        orderStatusData.phone_num,
                        orderStatusData.produce_time,
                        orderStatusData.send_text, orderStatusData.send_num);

                stateText.setText(Html.fromHtml(content));
                changeMobileButton.setVisibility(View.VISIBLE);
            }

        });
    }

    private void showPaySuccess()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                stateText.setText(R.string.sp_pay_success);
                changeMobileButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 网络错误或服务器繁忙
     * 
     * @param errorText
     */
    private void showErrorText(final String errorText)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike showRequestError, this does not make the layout clickable, so a server
                // refusal offers no retry.
                stateText.setText(errorText);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key behaves like the exit button and sets result 2, so the pages below close
        // too.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(2);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(String url, int method, Object object,
            int orderResultStatusCode)
    {
        // 网络错误
        if (method != 1 || object == null)
        {
            // Network failures and null replies both lead to the tap-to-retry prompt.
            showRequestError();
            return;
        }
        if (url.equals(UrlConstants.SP_ORDER_STATUS))
        {
            final SpOrderResult res = (SpOrderResult) object;
            if (!res.ok)
            {
                showErrorText(res.reason);
            }
            else
            {
                final SpOrderStatusRootData rootData = res.data;
                // With ok but no data, nothing changes and the loading text stays.
                if (rootData == null)
                {
                    return;
                }
                if (rootData.is_pay)
                {
                    showPaySuccess();
                }
                else
                {
                    showOrderStatus(rootData.data);
                }
            }
        }
    }

    @Override
    public ActionBarConfig createActionBarConfig()
    {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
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
            setResult(2);
            finish();
            break;
        }
    }
}
