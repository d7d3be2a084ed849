package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

/** 请先登录: a note and a login button, shown when a visitor tries to buy */
public class LoginPopup extends LinearLayout {
	/** 登录按钮的监听 */
	public interface Listener {
		void onLoginClick();
	}

	public Listener listener;
	final Button loginButton;

	public LoginPopup(Context context) {
		super(context);
		setOrientation(VERTICAL);
		TextView note = new TextView(context);
		note.setText(R.string.kk_login_note);
		addView(note);
		loginButton = new Button(context);
		loginButton.setId(R.id.kk_login_button);
		loginButton.setText(R.string.kk_login);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoginClick();
				}
			}
		});
		addView(loginButton);
	}
}
