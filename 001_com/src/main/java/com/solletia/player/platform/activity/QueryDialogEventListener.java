/*
 * Reacts to the buttons of the order-query dialog. Back and exit both end the activity with
 * payCode -1: back as ACTIVITY_RESULT_ADD_ORDER and exit as ACTIVITY_RESULT_FINISH_ALL. Retry
 * queries the stored order again at once, or shows the exit prompt when no order result was
 * stored.
 */
package com.solletia.player.platform.activity;

import com.solletia.player.platform.pay.R;

/**
 * 订单处理状态查询界面控制逻辑
 */
class QueryDialogEventListener implements PhonePayQueryFragment.OnQueryEventListener
{
    QueryDialogEventListener(PhoneChargeActivity activity)
    {
        this.activity = activity;
    }

    final PhoneChargeActivity activity; 
    /**
     * 用户手动返回
     * finish() - 1.关闭等待对话框；2.向上级返回
     */
    @Override
    public void onBackClick()
    {
        activity.payFinished(false, -1, null);
    }

    @Override
    public void onExitClick()
    {
        /* 不继续查询，并直接关闭应用活动 */
        activity.payFinished(true, -1, null);
    }

    @Override
    public void onRetryClick()
    {
        if (activity.mPayResult == null)
        {
            /* 没有订单结果，提示退出 */
            String tip = activity.getString(R.string.qvod_tip_order_query_exit_2);
            activity.showQueryExit(tip);
        }
        else
        {
            String orderId = activity.mPayResult.getData().getOrderId();
            /* 立即再查询一次 */
            String tip = activity.getString(R.string.qvod_tip_order_query_2);
            activity.queryPayState(false, orderId, tip);
        }
    }
}
