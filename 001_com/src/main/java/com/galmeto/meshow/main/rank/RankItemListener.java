package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.webkit.RoomMember;

/**
 * 点击排行榜中的用户: the user goes back to the room that opened the list, under "userId".
 */
class RankItemListener implements View.OnClickListener {
	private final RoomRankList activity;

	RankItemListener(RoomRankList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof RoomMember) {
			Intent data = new Intent();
			data.putExtra("userId", ((RoomMember) v.getTag()).userId);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
}
