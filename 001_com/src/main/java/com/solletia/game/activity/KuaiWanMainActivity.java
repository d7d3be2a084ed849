/*
 * Hosts the main fragment from its layout and sets both the fragment's page callback and the
 * global AccountManager callback to fixed answers. The page callback treats the fragment as the
 * single, always active, blocking page that cannot go back, and its menu and page-change calls do
 * nothing. The account callback reports a logged-in, auto-login user, but every login call and
 * identity field returns null, 0 or false.
 */
package com.solletia.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solletia.game.IdRes;
import com.solletia.game.LayoutRes;
import com.solletia.player.core.proxy.AccountManager;
import com.solletia.player.core.proxy.PlayerCallback;
import com.solletia.player.core.proxy.PlayerInfo;
import com.solletia.player.core.proxy.PlayerResult;
import com.solletia.player.core.proxy.PlayerResultExtended;
import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.fragment.PageCallback;
import com.solletia.player.utils.ActivityUtil;

public class KuaiWanMainActivity extends FragmentActivity {
	Fragment fragment;

	/**
	 * The fragment in main_fragment must extend BaseEventFragment, or this cast throws
	 * ClassCastException.
	 */
	private void bindFragmentListener(Fragment f) {
		BaseEventFragment eventFragment = (BaseEventFragment) f;
		eventFragment.setListener(new PageCallback() {
			
			// These answers fix the fragment as the current, active page, with every child
			// dispatch allowed.
			@Override
			public boolean isBlocking() {
				return true;
			}
			
			@Override
			public boolean dispatchToChild(BaseEventFragment child) {
				return true;
			}
			
			@Override
			public boolean canGoBack() {
				return false;
			}

			@Override
			public void onPageReset() {
				
			}

			@Override
			public void onPageSwitch(boolean top) {
				
			}

			@Override
			public boolean isMenuOpen() {
				return false;
			}

			@Override
			public boolean isActivePage() {
				return true;
			}

			@Override
			public boolean isCurrentPage(BaseEventFragment child) {
				return true;
			}

			@Override
			public void setMenuDisabled(boolean disabled) {
			}

			@Override
			public void openMenu() {
			}

			
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come first so that findFragmentById can find the fragment declared
		// in the layout.
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_kuaiwan_main);
		ActivityUtil.register(this);
		fragment = getSupportFragmentManager().findFragmentById(IdRes.main_fragment);
		bindFragmentListener(fragment);
		// Replaces any callback AccountManager held before, and callers of login and loginStep get
		// null.
		AccountManager.getInstance().setCallback(new PlayerCallback(){

			@Override
			public PlayerResult login(String username, String pwd,
					String captcha) {
				return null;
			}

			@Override
			public PlayerResultExtended loginStep(String username, String checkpoint,
					String pwd, int step) {
				return null;
			}

			@Override
			public void openPage(Activity activity, int which) {
				
			}

			// Reports a session as present even though getUserId and getToken return null, so code
			// that trusts isLoggedIn gets no identity.
			@Override
			public boolean isLoggedIn() {
				return true;
			}

			@Override
			public boolean isAutoLogin() {
				return true;
			}

			@Override
			public String getUserId() {
				return null;
			}

			@Override
			public PlayerInfo getPlayerInfo() {
				return null;
			}

			@Override
			public int getUserType() {
				return 0;
			}

			@Override
			public String getUserName() {
				return null;
			}

			@Override
			public String getToken() {
				return null;
			}

			@Override
			public int getUserLevel() {
				return 0;
			}

			@Override
			public String getNickname() {
				return null;
			}

			@Override
			public boolean isVip() {
				return false;
			}

			@Override
			public String getAvatarUrl() {
				return null;
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
