package com.solletia.reader.core.api;

import android.content.Context;
import android.content.SharedPreferences;

/** The monthly packages subscribed, by category id with the price paid, kept in preferences. */
public class SubscriptionService {
	private static SubscriptionService instance;
	private final SharedPreferences prefs;

	private SubscriptionService(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("book_subscriptions", Context.MODE_PRIVATE);
	}

	public static synchronized SubscriptionService getInstance(Context context) {
		if (instance == null) {
			instance = new SubscriptionService(context);
		}
		return instance;
	}

	public void saveSubscription(int categoryId, float price) {
		prefs.edit().putFloat(String.valueOf(categoryId), price).commit();
	}
}
