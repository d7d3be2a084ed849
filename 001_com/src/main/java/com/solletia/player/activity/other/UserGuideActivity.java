/*
 * Shows the new-user guide by hosting UserGuideFragment in R.id.guide_main and closes itself when
 * the fragment calls onGuideFinished.
 */
package com.solletia.player.activity.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solletia.player.R;
import com.solletia.player.activity.GuideListener;
import com.solletia.player.activity.UserGuideFragment;

/**
 * 新手指引
 */

public class UserGuideActivity extends FragmentActivity implements
		GuideListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager already brings back the guide fragment. Only the
		// listener is attached again, because adding a new one would stack a second guide.
		Fragment restored = fm.findFragmentById(R.id.guide_main);
		if (restored instanceof UserGuideFragment) {
			((UserGuideFragment) restored).setGuideListener(this);
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		UserGuideFragment guide = new UserGuideFragment();
		guide.setGuideListener(this);
		ft.add(R.id.guide_main, guide);
		ft.commit();
	}

	@Override
	public void onGuideFinished() {
		finish();
	}

}
