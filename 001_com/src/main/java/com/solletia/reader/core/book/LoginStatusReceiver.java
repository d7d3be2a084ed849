package com.solletia.reader.core.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On login or logout the books bought are read again. */
public class LoginStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BookRepository.init(context);
	}
}
