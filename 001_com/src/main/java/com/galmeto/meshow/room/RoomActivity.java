package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.model.RoomInfo;
import com.galmeto.meshow.network.socket.SocketMessageManager;
import com.galmeto.meshow.room.videoplayer.VideoPlayer;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.room.webkit.WebViewProcesser;
import com.galmeto.meshow.shop.Shop;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.solletia.player.config.AppConfig;

import java.util.ArrayList;

/**
 * 直播间 (answers LiveNavigator.ACTION_ROOM with the extra roomId): the star's stream plays on the
 * room's surface, or the star's photos while the star is off the air; the members are listed and a
 * member opens the name card; the buttons open the room's ranks, tasks, adventures and shop.
 */
public class RoomActivity extends Activity implements MessageListener {
	int roomId;
	RoomInfo room;
	PlaySurface playSurface;
	VideoPlayer videoPlayer;
	RoomMemLayout memLayout;
	WebViewProcesser chat;
	private SocketMessageManager socket;
	private TextView title;
	private String listenerKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!UserSession.isInitialized()) {
			// the live user and screen size (KKLive.init's first steps; the room's engine needs no
			// native library here)
			UserSession.init(this);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			AppConfig.screenWidth = dm.widthPixels;
			AppConfig.screenHeight = dm.heightPixels;
			AppConfig.density = dm.density;
		}
		setContentView(R.layout.kk_room);
		roomId = getIntent().getIntExtra("roomId", 0);
		title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_loading);
		listenerKey = EventBus.getInstance().register(this);

		playSurface = (PlaySurface) findViewById(R.id.play_surface);
		videoPlayer = new VideoPlayer(playSurface, (RelativeLayout) findViewById(R.id.video_layout));

		memLayout = (RoomMemLayout) findViewById(R.id.room_members);
		memLayout.init();
		memLayout.setRoomId(roomId);
		socket = new SocketMessageManager(roomId);
		memLayout.setSocketMessageManager(socket);
		memLayout.setOnIconClickListener(new IconClickListener() {
			@Override
			public void onIconClick(RoomMember member) {
				Intent intent = new Intent(RoomActivity.this, NameCard.class);
				intent.putExtra("userid", member.userId);
				startActivity(intent);
			}
		});

		chat = new WebViewProcesser(this);
		((FrameLayout) findViewById(R.id.room_chat)).addView(chat.getWebView());

		HttpManager.getInstance().getRoomInfo(roomId);
	}

	@Override
	public void onMessage(MessageEvent event) {
		if (event.type == 10003001) {
			if (event.result != 0) {
				title.setText(DialogUtil.getErrorStringRes(event.result));
				return;
			}
			room = (RoomInfo) event.data;
			title.setText(room.nickname);
			chat.addSystemMessage(getString(R.string.kk_room_welcome, room.nickname.replace("<", "&lt;").replace(">", "&gt;")));
			if (room.stream != null && room.stream.length() > 0) {
				videoPlayer.setVideoSource(room.stream);
			} else {
				playSurface.requestPhotos(room.starId, new PhotoListener() {
					@Override
					public void onLoadFailed() {
						DialogUtil.showToast(RoomActivity.this, R.string.kk_error_oom);
					}
				});
			}
			memLayout.requestMembers(0, 20);
		} else if (event.type == 10003002 && event.result == 0) {
			memLayout.addMembers((ArrayList<RoomMember>) event.data, event.extraArg, Integer.parseInt(event.strParam));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoPlayer.startPlayIfStoped();
	}

	@Override
	protected void onPause() {
		videoPlayer.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;
		videoPlayer.onDestroy();
		playSurface.stop();
		memLayout.destroy();
		socket.close();
		chat.destroy();
		super.onDestroy();
	}

	/** the star's id for the rank pages, -1 before the room is known */
	private int starId() {
		return room == null ? -1 : room.starId;
	}

	public void rankClick(View v) {
		Intent intent = new Intent(this, RoomRankList.class);
		intent.putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", starId());
		startActivity(intent);
	}

	public void starRankClick(View v) {
		Intent intent = new Intent(this, RoomStarRankActivity.class);
		intent.putExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", starId());
		startActivity(intent);
	}

	public void taskClick(View v) {
		startActivity(new Intent(this, TaskActivity.class));
	}

	public void adventureClick(View v) {
		Intent intent = new Intent(this, AdventureActivity.class);
		intent.putExtra("com.galmeto.meshow.room.AdventureActivity.roomid", roomId);
		startActivity(intent);
	}

	public void shopClick(View v) {
		Intent intent = new Intent(this, Shop.class);
		intent.putExtra("roomId", roomId);
		startActivity(intent);
	}
}
