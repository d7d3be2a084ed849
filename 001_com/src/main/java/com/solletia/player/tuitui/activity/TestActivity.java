/*
 * Minimal test screen whose button starts the video-message screen by intent action and shows the
 * file path that comes back. onActivityResult reads the TT_FILE_PATH extra, which is the key
 * VideoMsgActivity fills when a clip is sent.
 */
package com.solletia.player.tuitui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.tuitui.videomsg.R;

public class TestActivity extends Activity implements View.OnClickListener {
	private TextView tvInfo = null;
	private Button btnVideoMsg = null;

	private void startVideoMessageActivity() {
		Intent intent = new Intent("com.solletia.tt.VIDEO_MSG");
		// Request code 100 is not compared on return; any non-null result intent updates the text.
		super.startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VideoMsgActivity finishes without a result when nothing is sent, which gives a null
		// intent here and leaves the text unchanged.
		if (data != null) {
			String filePath = data.getStringExtra("TT_FILE_PATH");
			tvInfo.setText("filePath=" + filePath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_videomsg) {
			startVideoMessageActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		tvInfo = (TextView) findViewById(R.id.tv_info);
		btnVideoMsg = (Button) findViewById(R.id.btn_videomsg);
		btnVideoMsg.setOnClickListener(this);
	}
}
