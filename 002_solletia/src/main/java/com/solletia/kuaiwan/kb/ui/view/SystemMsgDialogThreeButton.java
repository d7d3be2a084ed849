package com.solletia.kuaiwan.kb.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.KuaiWanSettingActivity;
import com.solletia.kuaiwan.kb.R;

/**
 * Shown instead of a download when only Wi-Fi downloads are allowed and there is no Wi-Fi:
 * open the Wi-Fi settings, change the setting, or cancel.
 */
public class SystemMsgDialogThreeButton extends Dialog {

	public SystemMsgDialogThreeButton(final Context context) {
		super(context, R.style.custom_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.white));
		TextView msg = new TextView(context);
		msg.setTextColor(context.getResources().getColor(R.color.black));
		msg.setText(R.string.download_wifi_tip);
		root.addView(msg);
		LinearLayout row = new LinearLayout(context);
		root.addView(row);
		addButton(row, context.getString(R.string.wifi_setting), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		addButton(row, context.getString(R.string.change_setting), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				context.startActivity(new Intent(context, KuaiWanSettingActivity.class));
			}
		});
		addButton(row, context.getString(R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
	}

	private void addButton(LinearLayout row, String text, View.OnClickListener listener) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(listener);
		row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
