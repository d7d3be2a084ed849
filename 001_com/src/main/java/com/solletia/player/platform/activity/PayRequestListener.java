/*
 * Handles the responses of the phone-card payment requests and moves the activity from placing the
 * order to polling its status. requestId 1 is the order submission and requestId 2 the status
 * query. A result of 1 with non-null data counts as success. An accepted order is kept in the
 * activity's mPayResult and then queried. A query outcome either ends the activity through
 * payFinished, schedules another query, or asks the user to retry or exit.
 */
package com.solletia.player.platform.activity;

import com.solletia.player.platform.core.mapping.PhoneOrderResult;
import com.solletia.player.platform.core.mapping.PhonePayResult;
import com.solletia.player.platform.core.mapping.PhonePayResultData;
import com.solletia.player.platform.pay.R;
import com.solletia.player.utils.http.OnRequestListener;

/**
 * 网络请求回调业务处理
 */
class PayRequestListener implements OnRequestListener
{
    PayRequestListener(PhoneChargeActivity activity)
    {
        this.activity = activity;
    }

    final PhoneChargeActivity activity;

    @Override
    public void onResponse(String action, int result, Object data, int requestId)
    {
        // Both conditions are needed for success; result 1 with null data goes to the failure
        // branch.
        if (result == 1 && data != null)
        {
            /* 成功响应 */
            if (1 == requestId)
            {
                /* 订单提交响应，需要立即查询订单状态 */
                /* 启动第一次查询 */
                activity.hideErrorMsg();
                // Card number and face value are saved only once the order is accepted, so a
                // rejected order does not overwrite the remembered input.
                activity.writeSettingInputParams();
                /* 保存订单结果*/
                activity.mPayResult = (PhonePayResult) data;
                // mPayResult is set before this runnable is posted because the runnable reads the
                // order id from it; the first query then runs on the handler's thread.
                activity.mHandler.post(new Runnable()
                {
                    public void run()
                    {
                        String orderId = activity.mPayResult.getData().getOrderId();
                        activity.startQueryPayState(orderId);
                    }
                });
            }
            else if (2 == requestId)
            {
                /* 处理订单状态查询响应 */
                
                PhoneOrderResult orderResult = (PhoneOrderResult) data;
                // Statuses other than SUCCESS, FAIL and PROCESSING are ignored, and the query
                // dialog stays as it is.
                String payStatus = orderResult.getData().getPayStatus();
                // payCode 1000 is what payFinished maps to ACTIVITY_RESULT_SUC.
                if ("SUCCESS".equals(payStatus))
                {
                    /* 已成功 */
                    activity.payFinished(false, 1000, null);
                }
                else if ("FAIL".equals(payStatus))
                {
                    /* 已失败 */
                    PhonePayResultData factResult = activity.mPayResult.getData();
                    // The order id in the failure text comes from the stored order and is null if
                    // that order has no data; payCode 1337 becomes ACTIVITY_RESULT_ERROR.
                    String factOrderId = factResult != null ? factResult.getOrderId() : null;
                    String errMsg = activity.getString(R.string.qvod_phone_pay_order, factOrderId);
                    activity.payFinished(false, 1337, errMsg);
                }
                else if ("PROCESSING".equals(payStatus))
                {
                    /* 订单处理中，需要延时查询订单 */
                    activity.mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            String orderId = activity.mPayResult.getData().getOrderId();
                            String tipText = activity.getString(R.string.qvod_order_process);
                            // onWait true makes queryPayState wait QUERY_RETRY_TIME (2 s) first. A
                            // PROCESSING order is therefore polled every two seconds for as long
                            // as it stays PROCESSING and the query fragment exists.
                            activity.queryPayState(true, orderId, tipText);
                        }
                    });
                }

            }
        }
        else
        {
            /* 请求失败，查询订单状态或支付的回调 */
            if (data == null)
            {
                // Without data there is no message to show, so only the wait dialog is closed.
                activity.dismissDialog();
            }
            else
            {
                // Failure data is shown to the user through its toString text.
                String message = data.toString();
                // For a failed status query the payment outcome is unknown. A non-zero result
                // offers another query, while result 0 shows the exit prompt carrying the returned
                // message. For a failed order, showErrorMsg also closes the wait dialog.
                if (2 == requestId)
                {
                    /* 不知道系统处理结果，让用户选择 */
                    if (result != 0)
                    {
                        /* 反馈一次，再查询一次 */
                        String tip = activity.getString(R.string.qvod_query_order_err_retry);
                        activity.showQueryRetry(tip);
                    }
                    else
                    {
                        /* 如果充值失败 */
                        String tip = activity.getString(R.string.qvod_tip_order_query_exit, message);
                        activity.showQueryExit(tip);
                    }
                }
                else if (1 == requestId)
                {
                    /* 下订单失败提示信息 */
                    activity.showErrorMsg(message);
                }
            }

        }
    }

}
