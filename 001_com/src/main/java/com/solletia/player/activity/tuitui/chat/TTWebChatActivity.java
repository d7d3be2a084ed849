/*
 * Hosts the web chat fragment declared in its layout and gives it the title bar. The bar's config
 * comes from the fragment, and clicks on its items are passed back to it. After setup the activity
 * either finishes, when TTUIController.checkInstance refuses, or registers itself as the
 * controller's current room activity and with ActivityRegistry. onDestroy clears the room activity
 * again, and key presses reach the fragment first.
 */
package com.solletia.player.activity.tuitui.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.solletia.player.R;
import com.solletia.player.activity.IdRes;
import com.solletia.player.activity.LayoutIds2;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.core.proxy.ActivityRegistry;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBar;
import com.solletia.player.widget.ActionBarCallback;
import com.solletia.player.widget.ListItemData;

/**
 * 聊天界面
 */
public class TTWebChatActivity extends FragmentActivity {

	private TTWebChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null means no saved fragment state is restored; the fragment comes fresh from
		// the layout.
		super.onCreate(null);

		setContentView(LayoutIds2.web_chat_activity);
		FragmentManager manager =  getSupportFragmentManager();
		// The layout must declare the fragment under chat_fragment, because createTitleBar is
		// called on it right away.
		chatFragment = (TTWebChatFragment) manager.findFragmentById(IdRes.chat_fragment);
		// the chat's title bar: its title, room countdown and exit button
		ActionBar titleBar = (ActionBar) findViewById(R.id.web_chat_title_bar);
		titleBar.setConfig(chatFragment.createTitleBar(), false);
		titleBar.setCallback(new ActionBarCallback() {
			@Override
			public void onActionBarItemClicked(ListItemData data) {
				chatFragment.onActionBarItemClicked(data);
			}

			@Override
			public boolean onActionBarPrepareIntoEditMode() {
				return false;
			}

			@Override
			public void onActionBarIntoEditMode() {
			}

			@Override
			public void onActionBarQuitEditMode() {
			}
		});

		//初始化控制器
		if (!TTUIController.checkInstance(this)) {
			finish();
		} else {
			TTUIController.getInstance().setCurrentRoomActivity(this);
			ActivityRegistry.getInstance().add(this);
		}
	}

	@Override
	protected void onDestroy() {
		Log.v("TTWebChatActivity", "onDestroy");
		super.onDestroy();

		if (TTUIController.getInstance() != null) {
			TTUIController.getInstance().setCurrentRoomActivity(null);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees each key first. The default handling, such as back finishing the
		// activity, runs only when there is no fragment or it returns false.
		return (chatFragment != null && chatFragment.handleKey(keyCode, event)) 
				|| super.onKeyDown(keyCode, event);
	}

	/**
	 * The lifecycle callbacks below only log under the activity's name and then delegate.
	 */
	@Override
	protected void onPause() {
		Log.v("TTWebChatActivity", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("TTWebChatActivity", "onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v("TTWebChatActivity", "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("TTWebChatActivity", "onStop");
		super.onStop();
	}

}
