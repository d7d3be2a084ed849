package com.solletia.player.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solletia.player.R;

/**
 * 用户协议页: 同意时以结果码 10 返回; 左按钮的文字由 extra_left_button 给出
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener {
	/** 同意协议的结果码 */
	public static final int RESULT_AGREED = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		Button back = (Button) findViewById(R.id.btn_left);
		String backText = getIntent().getStringExtra("extra_left_button");
		if (backText != null) {
			back.setText(backText);
		}
		back.setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_agree) {
			setResult(RESULT_AGREED);
		}
		finish();
	}
}
