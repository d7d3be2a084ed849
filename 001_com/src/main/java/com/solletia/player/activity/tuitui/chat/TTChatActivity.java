package com.solletia.player.activity.tuitui.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.TTUIController;
import com.solletia.player.activity.tuitui.room.TTRoomType;

/**
 * The room screen of a LAN or hotspot room (and of the history): it holds a TTChatFragment.
 * Finishing it gives TTUIController its result, which closes the room.
 */
public class TTChatActivity extends FragmentActivity {
	TTChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TTUIController.checkInstance(this)) {
			return;
		}
		setContentView(R.layout.tt_chat_activity);
		TTUIController.getInstance().setCurrentRoomActivity(this);
		int type = getIntent().getIntExtra("room_type", TTRoomType.HISTORY.ordinal());
		chatFragment = new TTChatFragment();
		chatFragment.roomType = TTRoomType.values()[type];
		getSupportFragmentManager().beginTransaction().replace(R.id.chat_container, chatFragment).commit();
	}
}
