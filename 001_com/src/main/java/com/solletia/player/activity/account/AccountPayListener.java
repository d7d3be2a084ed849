/*
 * Payment callback for the account screen. It creates no orders, and when a payment finishes it
 * asks the activity to reload user info.
 */
package com.solletia.player.activity.account;

import com.solletia.player.core.log.Logger;
import com.solletia.player.core.payment.PaymentCallback;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;

/**
 * 充值回调
 */
class AccountPayListener implements PaymentCallback
{
    final AccountInfoActivityNew activity;

    AccountPayListener(AccountInfoActivityNew activity)
    {
        this.activity = activity;
    }

    @Override
    public OrderInfo createOrder(SubmitOrderParam param)
    {
        return null;
    }

    @Override
    public void onPayFinished(int result)
    {
        if (activity.destroyed)
        {
            return;
        }

        // Only result codes 1 and 2 trigger the reload; other codes, or a destroyed activity, do
        // nothing.
        if (result == 2
                || result == 1)
        {
            Logger.info("AccountInfoActivity",
                    "pay finished, reload kuaibi amount");
            activity.loadUserInfo(false, true, false);
        }
    }
}
