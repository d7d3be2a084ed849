package com.solletia.reader.core.book;

import android.content.Context;

import com.solletia.player.utils.Log;
import com.solletia.reader.core.api.PaymentApi;

/**
 * Asks the book store, off the calling thread, whether an order has been paid; the answer goes to
 * the listener on that thread. An order the store could not answer for counts as unpaid.
 */
public class OrderStatusChecker {
	private PayStatusListener listener;

	public void setListener(PayStatusListener listener) {
		this.listener = listener;
	}

	public void query(final Context context, final String orderNum) {
		new Thread("OrderStatus") {
			public void run() {
				boolean paid = false;
				try {
					paid = PaymentApi.getInstance(context).isOrderPaid(orderNum);
				} catch (Exception e) {
					Log.w("OrderStatusChecker", "query " + orderNum + " failed: " + e.getMessage());
				}
				if (listener != null) {
					listener.onPayStatus(paid);
				}
			}
		}.start();
	}
}
