/*
 * Payment callback for a partner app that creates the order on the partner service before payment
 * and triggers an amount reload after it. createOrder turns the payment parameters into an
 * OrderInfo built from PartnerApi's response. onPayFinished starts a thread running
 * PartnerPayReloadRunnable, which reads fragment and partnerId from this object.
 */
package com.solletia.player.activity.account;

import com.solletia.player.core.api.partner.PartnerApi;
import com.solletia.player.core.api.mapping.result.SupportPayCreatOrderData;
import com.solletia.player.core.payment.PaymentCallback;
import com.solletia.player.platform.core.api.PayApi;
import com.solletia.player.platform.core.mapping.OrderInfo;
import com.solletia.player.platform.core.mapping.SubmitOrderParam;
import com.solletia.player.utils.Log;

/**
 * 播币充值回调
 */

class PartnerPayListener implements PaymentCallback
{
    final PartnerAppFragment fragment;
    int partnerId;
    private String appKey;

    public PartnerPayListener(PartnerAppFragment fragment, int partnerId, String appKey)
    {
        this.fragment = fragment;
        this.partnerId = partnerId;
        this.appKey = appKey;
    }

    @Override
    public OrderInfo createOrder(SubmitOrderParam param)
    {
        Log.d("PartnerAppFragment",
                "onAddOrder params:" + param.getPayAmount() );
        OrderInfo orderInfo = null;
        try
        {
            // Any failure here, including a reply without data, is caught below and reported as a
            // null order.
            String paymentType = PayApi.getPaymentType(param.getPayType());
            SupportPayCreatOrderData data = new PartnerApi()
                    .createSupportPayOrder(appKey,
                            partnerId + "", param.getPayAmount(),
                            paymentType).data;

            orderInfo = new OrderInfo();
            orderInfo.setNotifyUrl(data.notifyUrl);
            orderInfo.setOrderNum(data.outTradeNum);
            // partnerId goes out as a string in the request but is stored as an int on the order.
            orderInfo.setPartnerId(partnerId);
            orderInfo.setSign(data.sign);
            orderInfo.setSubject(data.subject);
        }
        catch (Exception e)
        {
            // 捕获所有支付异常
            Log.e("PartnerAppFragment", "createSupportPayOrder failed:" + e.getMessage());
            orderInfo = null;
        }

        return orderInfo;
    }

    @Override
    public void onPayFinished(int payState)
    {
        Log.d("PartnerAppFragment", "onPayFinished:" + payState);
        // Only states 1 and 2 trigger a reload, and the reload runs on a new thread so this
        // callback returns at once.
        if (payState == 2 || payState == 1)
        {
            Log.d("PartnerAppFragment", "result_pay_add_order, reload app amount:" + partnerId);
            // 需要重新拉取一次数据
            new Thread(new PartnerPayReloadRunnable(this)).start();
        }
    }
}
