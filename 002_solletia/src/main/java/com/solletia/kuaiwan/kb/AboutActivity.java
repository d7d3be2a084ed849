/*
 * Shows a static about screen; both buttons share one listener that closes it. Across its
 * lifecycle it registers with KuaiWanApplication (newActivity/deleteActivity on create/destroy,
 * addActivity/removeActivity on resume/pause), points Config.currentContext at itself and reports
 * resume and pause to MobclickAgent.
 */
package com.solletia.kuaiwan.kb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.mobclick.android.MobclickAgent;
import com.solletia.kuaiwan.kb.constants.Config;

public class AboutActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_about);
		KuaiWanApplication app=(KuaiWanApplication) getApplicationContext();
		app.newActivity(this);
		Config.currentContext=this;
		findViewById(R.id.btn_ok_about).setOnClickListener(this);
		findViewById(R.id.btn_back_about).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		KuaiWanApplication app=(KuaiWanApplication) getApplicationContext();
		app.deleteActivity(this);

	}

	@Override
	public void onClick(View v) {
		finish();
	}
		protected void onResume() {
			super.onResume();// umeng统计
			MobclickAgent.onResume(this);
			KuaiWanApplication app= (KuaiWanApplication)getApplicationContext();
			app.addActivity(this);
			// Config.currentContext is set again here so that it points back at this screen after
			// returning from another one.
			Config.currentContext=this;
		}
		
		protected void onPause()
		{
			super.onPause();
			MobclickAgent.onPause(this);
			KuaiWanApplication app= (KuaiWanApplication)getApplicationContext();
			app.removeActivity(this);
		}
}
