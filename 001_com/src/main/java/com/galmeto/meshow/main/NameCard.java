package com.galmeto.meshow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * 用户名片 of the user in the "userid" extra: from it the user's fans, follows and cars open.
 */
public class NameCard extends Activity {
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_namecard);
		userId = getIntent().getIntExtra("userid", -1);
		((TextView) findViewById(R.id.kk_title_text)).setText(String.valueOf(userId));
		findViewById(R.id.namecard_fans).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openList(10003004);
			}
		});
		findViewById(R.id.namecard_follows).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openList(10003003);
			}
		});
		findViewById(R.id.namecard_cars).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NameCard.this, UserCars.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
	}

	/** 粉丝 (10003004) 或关注 (10003003) */
	void openList(int functionTag) {
		Intent intent = new Intent(this, FansOrFollows.class);
		intent.putExtra("functionTag", functionTag);
		intent.putExtra("userid", userId);
		startActivity(intent);
	}
}
