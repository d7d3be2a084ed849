package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;

/**
 * 财富 (充值) screen: shows the user's balance; no top-up is made here, so the balance only
 * changes by what the live server says.
 */
public class WealthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		long money = UserSession.getInstance() == null ? 0 : UserSession.getInstance().getMoney();
		view.setText(getString(R.string.kk_get_meshow_money_refresh) + ": " + money);
		setContentView(view);
	}
}
