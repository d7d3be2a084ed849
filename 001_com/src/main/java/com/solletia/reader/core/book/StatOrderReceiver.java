package com.solletia.reader.core.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.utils.Log;

/** Reports a chapter the CM reader sold (its "android.book.STAT.ORDER_RECEIVER" broadcast). */
public class StatOrderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("name");
		int bookId = intent.getIntExtra("bookid", 0);
		float price = intent.getFloatExtra("price", 0);
		int entrance = intent.getIntExtra("entrance", 0);
		int buyWay = intent.getIntExtra("buyway", 0);
		Log.i("StatOrderReceiver", "order: " + name + " id=" + bookId + " price=" + price);
		// isp 2: a CM book
		StatsReporter.getInstance().reportOrder(context, true, bookId, 2, name, 0, entrance, buyWay, 0, price);
	}
}
