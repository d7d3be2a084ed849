/*
 * Shows and controls music playback for a playlist held by a bound service, and switches between
 * local output and remote output routed through DeviceManager. Callers start it through the static
 * start methods, which pack the playlist, start index and background flag into the Intent; nothing
 * plays until the service connects, attaches this activity as listener and hands the Intent to
 * handleIntent. Button, seek bar, lyric and key events drive the PlaylistPlayer, while its
 * callbacks, DeviceManager state callbacks and broadcasts update the views. The qscreenMode flag
 * is the shared switch that decides, in nearly every method, whether calls go to the local player
 * or to the remote proxy.
 */
package com.solletia.player.activity.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.R;
import com.solletia.player.core.qscreen.DeviceManager;
import com.solletia.player.core.qscreen.PlayerStateListener;
import com.solletia.player.core.qscreen.QscreenDialogs;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.MediaUrlUtil;
import com.solletia.player.core.player.music.MusicInfo;
import com.solletia.player.core.player.music.MusicProgressListener;
import com.solletia.player.core.player.music.PlayStatusListener;
import com.solletia.player.core.player.PlaybackCallback;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.widget.LyricListener;
import com.solletia.player.widget.LyricLine;
import com.solletia.player.widget.MusicLrcView;
import com.solletia.player.widget.MusicTitleView;
import com.solletia.player.widget.PageChangeListener;
import com.solletia.player.widget.ScrollLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own views and for the player, lyric view, page layout and
 * DeviceManager, so every callback lands here and reads the same mode fields.
 */
public class MusicPlayerActivity extends Activity implements OnClickListener,
		OnGlobalLayoutListener, OnSeekBarChangeListener,
		MusicPlayerCallback, PlayerStateListener,
		MusicProgressListener, PlayStatusListener, LyricListener,
		PageChangeListener {
	// views
	private ScrollLayout scrollLayout;
	/**
	 * Lyric page; it is only re-synced to the playback position while the scroll layout shows page
	 * 1.
	 */
	private MusicLrcView lrcView;
	
	private TextView artistView;
	private TextView albumView;
	private ImageView coverBg;
	private TextView titleTextView;
	private TextView playedTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private ImageButton stopButton; 
	private ImageButton modeButton; 
	private ImageButton qscreenButton;
	private ImageView qscreenBanner;
	private Button minimizeButton;
	
	// services
	MusicPlayerService.MusicPlayerInterface playerService;
	/**
	 * Null until onServiceConnected runs, so methods reachable before binding check it, and the
	 * rest rely on the service having connected first.
	 */
	PlaylistPlayer playlistPlayer;
	
	// whether to stay in notification if exit activity. 
	private boolean allowBackground = true;
	
	MusicTitleView titleView;
	
	/**
	 * True while output goes to the remote device; set by toQscreenDisplay and cleared by
	 * toNormalDisplay and stopPlayback.
	 */
	boolean qscreenMode = false;
	/**
	 * Local record of remote play state used by the play button, because in remote mode the local
	 * player's isPlaying does not reflect the device.
	 */
	private boolean qscreenPlaying = false;
	/**
	 * Position in milliseconds to seek to once the next onMusicChanged arrives after switching
	 * back from remote; zero means no pending seek.
	 */
	private int savedProgress = 0;

	/**
	 * At most one popup exists; each showPopupWindow call replaces it and a delayed message
	 * removes it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Set once the cover and title sizes are computed with a real window width, so later layout
	 * passes skip the work.
	 */
	private boolean layoutCalculated;
	/**
	 * Non-null only while the broadcast receiver is registered; unregisterReceivers nulls it,
	 * which lets onDestroy tell whether teardown already ran.
	 */
	private BroadcastReceiver receiver;

	/**
	 * 支持外部调用的起始方法
	 * @param context
	 * @param music	将要播放的歌曲
	 * @param stayInNotificationIfExit  退出播放器时是否放入通知栏.
	 */
	public static void startWithMusic(Context context, MusicInfo music,
			boolean stayInNotificationIfExit) {
		// A null song is passed on as a null playlist, which makes handleIntent fall back to
		// whatever playlist the service already holds instead of starting a new one.
		if(music == null) {
			startWithPlaylist(context, null, 0, stayInNotificationIfExit);
		} else {
			ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
			list.add(music);
			startWithPlaylist(context, list, 0, stayInNotificationIfExit);
		}
	}

	/**
	 * 支持外部调用的另一个起始方法
	 * @param context
	 * @param playlist 要播放的播放列表
	 * @param playPosition 播放列表中要优先播放项的索引
	 * @param stayInNotificationIfExit 退出播放器时是否放入通知栏
	 */
	public static void startWithPlaylist(Context context,
			ArrayList<MusicInfo> playlist, int playPosition,
			boolean stayInNotificationIfExit) {

		// The three extras written here are the keys handleIntent reads back; a null playlist is
		// stored as a null extra.
		Intent intent = new Intent(context, MusicPlayerActivity.class);
		intent.putExtra("playPosition", playPosition);
		intent.putParcelableArrayListExtra("playList", playlist);
		intent.putExtra("allowBackground", stayInNotificationIfExit);
		
		context.startActivity(intent);
		
		// The slide-in animation can only be overridden when the caller is an Activity; from other
		// contexts the default transition is used.
		if(context instanceof Activity) {
			((Activity) context).overridePendingTransition(
					R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
		}
	}

	/**
	 * Reopens the player on the service's current playlist, because the null song becomes a null
	 * playlist extra.
	 */
	public static void startWithoutMusic(Context context, boolean stayInNotificationIfExit) {
		startWithMusic(context, null, stayInNotificationIfExit);
	}

	// / private methods
	// / ------------------
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the delayed popup dismissal scheduled by showPopupWindow; other values
			// are ignored.
			switch (msg.what) {
			case 0:
				dismissPopup();
				break;
			}
		}
	};

	/**
	 * Shows the given layout centered over the window for hideDelay milliseconds, for example 1000
	 * for the volume popups.
	 */
	private void showPopupWindow(int layoutRes, int hideDelay) {
		
		// Drops any pending dismissal first, so an older timer cannot close the popup about to be
		// shown.
		handler.removeMessages(0);
		// dismissPopup also nulls the field, so the branch below builds a fresh popup on every
		// call.
		if (popupWindow != null) {
			dismissPopup();
		}

		// 如果监听上边new的对象为空的话,再new一个,保证能够多次执行
		if (popupWindow == null) {
			LayoutInflater lay = getLayoutInflater();
			View view = lay.inflate(layoutRes, null);

			popupWindow = new PopupWindow(view);
			popupWindow
					.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
			
			// The popup is closed by message 0 on this activity's handler rather than by a timer
			// inside the popup.
			handler.sendEmptyMessageDelayed(0, hideDelay);
		}
	}

	/**
	 * Starts the song on the remote device from seekPosition and stores the returned proxy in the
	 * playlist player, so later volume and control calls reach the device; a null song is ignored.
	 */
	private void playRemote(MusicInfo music, int seekPosition) {
		if(music != null) {
			Logger.debug("MusicPlayerActivity", "remotePlay " + music + " progress:" + seekPosition);
			// The remote device is given the URI path only, an empty third argument, and this
			// activity plus the playlist player as listeners.
			PlaybackCallback proxy = DeviceManager.getInstance().play(music.filePath.getPath(), seekPosition, "", this, playlistPlayer);
			playlistPlayer.setProxy(proxy);
			updateMusicInfo(music);
			playlistPlayer.setCurrentMusic(music);
		}
	}

	/**
	 * Returns true when the Intent led to something to show or play; false makes
	 * onServiceConnected stop the notification, show a toast and finish. Cases are tried in order:
	 * a data URI, then the qscreen_resume flag, then the playlist extras.
	 */
	private boolean handleIntent(Intent intent) {
		Logger.debug("MusicPlayerActivity", "handleIntent:" + intent);
		if (intent == null) {
			return false;
		} else {
			// A data URI plays a single file directly and bypasses the playlist extras entirely.
			Uri uri = intent.getData();
			if (uri != null) {
				Logger.debug("MusicPlayerActivity", "uri:" + uri.getPath() + " " + uri);
				
				String path = uri.toString();
				if(path != null && path.length() > 0) {
					MusicInfo music = new MusicInfo();
					music.filePath = uri;
					
					// Without a title extra, the last segment of the URI is used and URL-decoded,
					// so a name such as My%20Song.mp3 shows as My Song.mp3; a decoding failure
					// keeps the raw name.
					String title = intent.getStringExtra("title");
					if(StringUtils.isEmpty(title)) {
						title = MediaUrlUtil.extractFileName(path);
						try {
							title = URLDecoder.decode(title, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					music.title = title;
					
					
					// The same song goes to the remote device from position 0 when already in
					// remote mode, otherwise to the local player.
					if(qscreenMode) {
						playRemote(music, 0);
					} else {
						playlistPlayer.play(music);
					}
					// A file opened by URI never stays in the notification after leaving, whatever
					// the caller asked.
					allowBackground = false;
					return true;
				}
			}
			
			// With no extras there is neither a resume flag nor a playlist to read, so nothing can
			// be shown.
			if(intent.getExtras() == null) {
				return false;
			}
			
			// Resume request: switches the display to remote mode if needed and reattaches to the
			// device's current session instead of starting a song.
			if (intent.getExtras().getBoolean("qscreen_resume", false)) {
				
				if(!qscreenMode) {
					toQscreenDisplay();
				}
				qscreenPlaying = true;
				updateMusicInfo(playlistPlayer.getCurrentMusic());
				PlaybackCallback proxy = DeviceManager.getInstance().resume(this, playlistPlayer);
				playlistPlayer.setProxy(proxy);
				// A null proxy means there is no session to control, so play, seek and mode
				// controls are disabled.
				if(proxy == null) {
					setControlEnable(false);
				}
				
				return true;
			}

			// The allowBackground flag is read before the null-playlist check, so it also applies
			// when reopening the existing playlist.
			List<MusicInfo> playList = intent.getParcelableArrayListExtra("playList");
			
			allowBackground = intent.getBooleanExtra("allowBackground", true);
			
			// No playlist extra means reopen the player: succeed only if the service already holds
			// a non-empty playlist, refreshing the views for its current song.
			if(playList == null) {
				if(playlistPlayer == null
						|| playlistPlayer.getPlaylist() == null
						|| playlistPlayer.getPlaylist().size() == 0) {
					return false;
				} else {
					updateMusicInfo(playlistPlayer.getCurrentMusic());
					return true;
				}
			}
			
			// The index must fall inside the list; for a 3-song list, positions 0 to 2 pass and -1
			// (the missing-extra default) or 3 fail.
			int playPosition = intent.getExtras().getInt("playPosition", -1);
			if (playPosition < 0 || playList == null || playList.size() == 0 || playPosition >= playList.size()) {
				return false;
			}
			Logger.debug("MusicPlayerActivity", "handleIntent play postion:" + playPosition);
			
			// Reference comparison: the playlist is only replaced and restarted when the Intent
			// carries a different list object from the one the player holds.
			if(playList != playlistPlayer.getPlaylist()) {
				playlistPlayer.setPlaylist(playList, playPosition);
				if(qscreenMode) {
					if(playlistPlayer.getPlayMode() != 2) {	// 顺序播放不需要随机，以便于达到歌曲选择的目立播放
						playRemote(playList.get(playPosition), 0);
					} else {
						// In mode 2 the first entry of the player's random order is played
						// remotely, and onRandomPlayStarted is reported to the player.
						playRemote((MusicInfo) playlistPlayer.getRandomPlaylist().get(0), 0);
						playlistPlayer.onRandomPlayStarted();
					}
					updateNavButtons();
				} else {
					if(playlistPlayer.getPlayMode() != 2) {	// 顺序播放不需要随机，以便于达到歌曲选择的目立播放
						playlistPlayer.playAt(playPosition);
					} else {
						// In mode 2 local playback starts at index 0 rather than at the requested
						// position.
						playlistPlayer.playAt(0);
					}
				}
			}
			
			return true;
		}
	}

	/**
	 * Maps the player's mode number to an icon: 0 gives the order-loop icon, 2 the shuffle icon,
	 * and any other value the single-loop icon.
	 */
	private void setPlayModeIcon(int playMode) {
		int resId = 0;

		if (playMode == 0) {
			resId = R.drawable.btn_music_order_loop;
		} else if (playMode == 2) {
			resId = R.drawable.btn_music_shuffle;
		} else {
			resId = R.drawable.btn_music_single_loop;
		}

		modeButton.setImageResource(resId);
	}

	/**
	 * 更新播放状态数据，包括标题、时间显示等
	 */
	private void updateMusicInfo(MusicInfo music) {
		// Null songs leave the views untouched. In remote mode the duration is forced to 0, so the
		// seek bar has no range and artist and album are blanked.
		if (music != null){
			// 更新时间进度
			playedTimeView.setText(playlistPlayer.getPlayedTimeText());
			if(!qscreenMode) {
				setDuration(playlistPlayer.getDuration());
			}else {
				setDuration(0);
			}
			setPlayProgress(0);
			
			String title;
			// With an artist the scrolling title reads as artist / title, for example "Adele /
			// Hello"; otherwise it is the title alone.
			if (music.artist != null && music.artist.length() > 0){
				title = String.format("%s / %s", music.artist, music.title); 
			} else {
				title = music.title;
			}
			
			titleView.setTitleText(title);
			
			if(qscreenMode) {
				artistView.setText("");
				albumView.setText("");
			}else {
				artistView.setText(music.artist == null ? "" : music.artist);
				albumView.setText(music.album == null ? "" : music.album);
			}
			titleTextView.setText(music.title == null ? "" : music.title);
			
			setPlayModeIcon(playlistPlayer.getPlayMode());

			// Starts a lyric lookup for this song with this activity as LyricListener, so
			// onLoadingChanged and onLyricLoaded later fill the lyric page.
			playlistPlayer.loadLyric(music.artist, music.title,this);

			// The pause icon is shown because a newly selected song is assumed to be playing.
			setPlayStatusIcon(true);
			updateNavButtons();
		}
	}
	

	/**
	 * The flag means start playback: true starts the player and title scrolling with the pause
	 * icon shown, false pauses and stops scrolling with the play icon shown.
	 */
	private void togglePlayback(boolean isStopButton) {

		if (isStopButton) {
			playButton.setImageResource(R.drawable.btn_music_pause);
			playlistPlayer.start();
			titleView.startScroll();
		} else {
			playButton.setImageResource(R.drawable.btn_music_play);
			playlistPlayer.pause();
			titleView.stopScroll();
		}

	}

	/**
	 * True shows the pause icon (player running), false the play icon; the button shows the action
	 * a tap would take.
	 */
	final void setPlayStatusIcon(boolean setToPlaying) {
		Logger.debug("MusicPlayerActivity", "setPlayStatusIcon setToPlaying:" + setToPlaying);
		int resId = R.drawable.btn_music_play;

		if (setToPlaying) {
            resId = R.drawable.btn_music_pause;
        }

		playButton.setImageResource(resId);

	}

	/**
	 * Returns true only in remote mode with a device present, and the key is consumed even if
	 * there is no proxy to forward to; in that case no popup appears.
	 */
	private boolean adjustVolume(boolean volumeUp) {
		if(qscreenMode && DeviceManager.getInstance().hasDevice()) {
			PlaybackCallback proxy = playlistPlayer.getProxy();
			if(proxy != null) {
				Logger.debug("MusicPlayerActivity", "volumeChanged proxy:" + proxy + " is up:" + volumeUp);
				if (volumeUp) {
					proxy.volumeUp();
					showPopupWindow(R.layout.music_qscreen_vol_up, 1000);
				} else {
					proxy.volumeDown();
					showPopupWindow(R.layout.music_qscreen_vol_down, 1000);
				} 
			}
			// Returning false for local playback lets onKeyDown report the key as unhandled, so
			// the system volume handling applies.
			return true;
		}
		
		return false;
	}

	/**
	 * Binding is asynchronous; the player becomes usable only in
	 * serviceConnection.onServiceConnected.
	 */
	private void initServices() {
		NotificationHelper.bind(this, serviceConnection);
		
		registerReceivers();
	}

	/**
	 * Finds and wires every view; must run before resetPlayerViews and before any callback that
	 * touches the views.
	 */
	private void initViews() {
		setContentView(R.layout.music_player);
		
		scrollLayout = (ScrollLayout) findViewById(R.id.scrolllayout);
		coverBg = (ImageView) findViewById(R.id.cover_bg);

		titleView = (MusicTitleView) findViewById(R.id.musicTitleView); 
		
		lrcView = (MusicLrcView) findViewById(R.id.lrcView);
		
		seekBar = (SeekBar) findViewById(R.id.music_seek);
		playedTimeView = (TextView) findViewById(R.id.music_time_played);
		totalTimeView = (TextView) findViewById(R.id.music_time_total);
		artistView = (TextView) findViewById(R.id.music_txt_artist);
		titleTextView = (TextView) findViewById(R.id.music_txt_title);
		albumView = (TextView) findViewById(R.id.music_txt_album);
		playButton = (ImageButton) findViewById(R.id.music_button_play);
		prevButton = (ImageButton) findViewById(R.id.music_button_prev);
		nextButton = (ImageButton) findViewById(R.id.music_button_next);
		stopButton = (ImageButton) findViewById(R.id.music_button_stop);
		modeButton = (ImageButton) findViewById(R.id.music_mode);
		qscreenButton = (ImageButton) findViewById(R.id.music_btn_qscreen);
		qscreenBanner = (ImageView) findViewById(R.id.music_qscreen_banner);
		minimizeButton = (Button) findViewById(R.id.music_button_minimize);
			
		playButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		lrcView.setLyricListener(this);
		
		scrollLayout.setPageChangeListener(this);
		
		qscreenButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		minimizeButton.setOnClickListener(this);
		
		scrollLayout.setPagingEnabled(true);
		
		// This placeholder title is cleared straight away by resetPlayerViews in onCreate.
		titleView.setTitleText("Performing com.solletia.player.activity");
		
		// The listener fires on every layout pass; calculateLayout ignores the calls that come
		// after sizes are set.
		scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);		

		// Set Drag Threshold
		float dragThreshold = ViewConfiguration.get(this).getScaledTouchSlop()
				+ getResources().getDisplayMetrics().density * 50;
		// The threshold is the system touch slop plus 50 dp in pixels, for example 24 + 3.0 × 50 =
		// 174 px on a density-3 screen, so a page swipe needs a clearly horizontal drag.
		scrollLayout.setDragThreshold(dragThreshold);

		scrollLayout.setFlingEnabled(false);

		modeButton.setImageResource(R.drawable.btn_music_order_loop);
		
	}

	/**
	 * Cycles the mode 0 → 2 → 1 → 0; any value other than 0 or 2 also goes to 0. The icon is set
	 * before the player is told, and the nav buttons are refreshed because the next and previous
	 * songs depend on the mode.
	 */
	private void changePlayMode() {
		int playMode = 2;
		
		int mode = playlistPlayer.getPlayMode();
		
		if (mode == 2) {
			playMode = 1;
		} else if (mode != 0) {
			playMode = 0;
		} 
		
		setPlayModeIcon(playMode);
			
		playlistPlayer.setPlayMode(playMode);
		
		updateNavButtons();
	}

	@Override
	public void onGlobalLayout() {
		calculateLayout();
	}

	private void calculateLayout() {
		if(!layoutCalculated) {
			// The lyric/cover pager takes 3/5 of the window height, for example 1920 × 3 / 5 =
			// 1152 px.
			int height = getWindow().getDecorView().getHeight() * 3 / 5;
			Logger.debug("MusicPlayerActivity", "calculatorHeight height:" + height);

			scrollLayout.getLayoutParams().height = height;
			scrollLayout.requestLayout();
			
			Drawable background = getResources().getDrawable(R.drawable.bg_music_cover);
			
			// The cover keeps the drawable's aspect ratio at full window width: a 640 × 400
			// drawable gives scale 1.6, so a 1080 px width gives a height of 675 px after
			// rounding.
			float scale = (float)background.getIntrinsicWidth() / background.getIntrinsicHeight();
			int newHeight = (int) (getWindow().getDecorView().getWidth() / scale + 0.5);
			
			coverBg.getLayoutParams().width = getWindow().getDecorView().getWidth();
			coverBg.getLayoutParams().height = newHeight;
			
			// The title view is sized to a fixed fraction of the window width, rounded to nearest:
			// 1080 px gives 556 px.
			titleView.getLayoutParams().width = (int) (getWindow().getDecorView().getWidth() * 0.51458335F + 0.5);
			titleView.requestLayout();
			// Before the window is measured its width is 0, so newHeight is 0 and the calculation
			// is retried on the next layout pass.
			if(newHeight > 0) {
				layoutCalculated = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.debug("MusicPlayerActivity", "onCreate");
		
		// Views are built and reset before binding, so callbacks from the service always find
		// initialized widgets.
		initViews();
		 
		resetPlayerViews();
		
		initServices();
		
	}

	/**
	 * Without a player, setControlEnable disables play, seek and mode only; prev and next keep
	 * their state.
	 */
	private void updateNavButtons() {
		if(playlistPlayer == null) {
			// Next and previous are enabled according to whether the player can name a
			// neighbouring song without moving to it (argument false).
			setControlEnable(false);
		} else {
			if (playlistPlayer.getNext(false) == null) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
			}
			
			if (playlistPlayer.getPrevious(false) == null) {
				prevButton.setEnabled(false);
			} else {
				prevButton.setEnabled(true);
			}
		}
	}

	/**
	 * Clears all song-specific views; the lyric page shows the searching message until a lyric
	 * result arrives.
	 */
	private void resetPlayerViews() {
		seekBar.setProgress(0);
		seekBar.setMax(0);
		
		lrcView.showMessage(getString(R.string.text_searching_lyric));
		lrcView.clearLyric();
		
		playedTimeView.setText("00:00");
		totalTimeView.setText("00:00");
		titleView.setTitleText("");
		artistView.setText("");;
		albumView.setText("");
		titleTextView.setText("");
		seekBar.setProgress(0);
	}

	/**
	 * Tears down everything this activity attached: leaves remote control running in the
	 * background, unbinds, detaches listeners, unregisters the receiver and releases
	 * DeviceManager. It is reached from the back key and from the finishing broadcasts.
	 */
	final void handleKeyBack() {
		Logger.debug("MusicPlayerActivity", "keyBack");
		if(qscreenMode) {
			releaseQscreen();
		}
        // Unbinding comes first, so the service reference used below is still the one captured at
        // connect time.
        NotificationHelper.unbind(this, serviceConnection);
        
        // stay in notification locker, if audio output is not remote.
        try {
			// The local player and its notification stop unless music is playing locally and
			// background play is allowed; in remote mode they are left running.
			if((!playerService.getPlayer().isPlaying() || !allowBackground) && !qscreenMode) {
				playerService.getPlayer().stop();
				NotificationHelper.stop(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // The player outlives this activity, so its listeners are cleared to stop callbacks into a
        // finished screen; exceptions, for example when the service never connected, are only
        // printed.
        try {
			playlistPlayer.setForeground(false);
			playlistPlayer.setProgressListener((MusicProgressListener)null);
			playlistPlayer.setCallback((MusicPlayerCallback)null);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Clearing the receiver here also tells onDestroy that teardown already ran.
        unregisterReceivers();
        DeviceManager.getInstance().release();
	}
	

	@Override
    protected void onStart() {
		Logger.debug("MusicPlayerActivity", "onStart");
	    super.onStart();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.debug("MusicPlayerActivity", "stop");
		
	}

	@Override
	protected void onDestroy() {
		// handleKeyBack clears the receiver together with the unbind, so this runs only when it did not.
		if (receiver != null) {
			unregisterReceivers();
			NotificationHelper.unbind(this, serviceConnection);
		}
		super.onDestroy();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			Logger.debug("MusicPlayerActivity", "onServiceConnected");
			
			// The binder is the service's interface object, and the playlist player is taken from
			// it, so the service and this activity share the same player.
			playerService = (MusicPlayerService.MusicPlayerInterface) service;

			playlistPlayer = playerService.getPlayer(); 
			
			playlistPlayer.setProgressListener((MusicProgressListener) MusicPlayerActivity.this);
			playlistPlayer.setCallback((MusicPlayerCallback) MusicPlayerActivity.this);
			playlistPlayer.setForeground(true); 
			// Remote state is settled before handleIntent, because handleIntent picks local or
			// remote playback from qscreenMode.
			initQscreenState();
			
			// The Intent is processed only now, since every branch of handleIntent needs the
			// player from the service.
			if (!handleIntent(getIntent())) { 
				
				NotificationHelper.stop(MusicPlayerActivity.this);
				
				Toast.makeText(MusicPlayerActivity.this, getString(R.string.music_no_playlist), Toast.LENGTH_SHORT).show();
				
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			playerService = null;
		}
	};
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Runs for user drags and for programmatic progress alike, so the played-time label
		// follows the bar in both cases.
		String time = StringUtils.formatTime(progress); 
		playedTimeView.setText(time);
		
	}
	
	/**
	 * True while the user drags the seek bar; onPlaybackProgress skips updates then, so the thumb
	 * is not pulled back mid-drag.
	 */
	boolean seeking;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBarin) {
		// The seek is applied once, on release, and the lyric view is synced only when its page is
		// visible.
		if (playlistPlayer != null) {
			seeking = false;
			playlistPlayer.seekTo(seekBarin.getProgress());
			if (scrollLayout.getCurrentPage() == 1) {
				lrcView.seekTo(seekBarin.getProgress(), true, true, true, true);
			}
		}
	}

	

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.music_button_play:
			
			// In remote mode the local flag is flipped here and its old value decides the action,
			// so a tap while playing pauses and the next tap starts again.
			boolean playing;
			
			if(qscreenMode) {
				playing = qscreenPlaying;
				qscreenPlaying = !qscreenPlaying;
			} else {
				playing = playlistPlayer.isPlaying();
			}
			
			togglePlayback(!playing);
			
			break;
		case R.id.music_button_prev:
			playPrevious();
			break;
		case R.id.music_button_next:
			playNext();
			break;
		case R.id.music_mode:
			changePlayMode();
			break;
		case R.id.music_btn_qscreen: 
			toggleQscreenMode();
			break;
		case R.id.music_button_stop:
			stopPlayback();
			break;
		case R.id.music_button_minimize:
			releaseQscreen();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * In remote mode the player advances (argument true) and the new song goes to the device from
	 * 0; locally the next song is only looked up here and playNext moves to it.
	 */
	public MusicInfo playNext() {
		if(qscreenMode) {
			MusicInfo music = playlistPlayer.getNext(true);
			if(music != null) {
				updateMusicInfo(music);
				playRemote(music, 0);
			}
			return music;
		} else {
			// Returns the song looked up before moving, or null when there is none, in which case
			// nothing changes.
			MusicInfo playingInfo = playlistPlayer.getNext(false);
			
			if (playingInfo != null) {
				resetPlayerViews();
			
				int state = playlistPlayer.playNext();
				 
				// State 2 retries with the following song; 1 and 3 show the no-playlist or
				// no-SD-card message and close; 0 resumes title scrolling.
				if(state == 2) {
					playNext();
				} else if(state == 1) {
					Toast.makeText(this, getString(R.string.music_no_playlist), Toast.LENGTH_SHORT).show();
					finish();
				} else if(state == 3) {
					Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
					finish();
				} else if(state == 0) {
					titleView.startScroll();
				}
			}
			
			return playingInfo;
		}
	}

	/**
	 * Mirror of playNext going backwards, with the same state handling and the same null return
	 * when there is no earlier song.
	 */
	public MusicInfo playPrevious() {
		if(qscreenMode) {
			MusicInfo music = playlistPlayer.getPrevious(true);
			if(music != null) {
				updateMusicInfo(music);
				playRemote(music, 0);
			}
			return music;
		} else {
			MusicInfo playingInfo = playlistPlayer.getPrevious(false);
			
			if (playingInfo != null) {
				resetPlayerViews();
				
				int state = playlistPlayer.playPrevious();
				 
				if(state == 2) {
					playPrevious();
				} else if(state == 1) {
					Toast.makeText(this, getString(R.string.music_no_playlist), Toast.LENGTH_SHORT).show();
					finish();
				} else if(state == 3) {
					Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
					finish();
				} else if(state == 0) {
					titleView.startScroll();
				}
				
			}
			
			return playingInfo;
		}
	}

	@Override
	public void setDuration(int duration) {
		Logger.info("MusicPlayerActivity", "setDuration:" + duration);
		// Negative durations are clamped to 0; the value in milliseconds becomes both the
		// total-time label and the seek bar maximum, so seek positions share the same unit.
		if(duration < 0) {
			duration = 0;
		}
		String timeString = StringUtils.formatTime(duration);
		
		totalTimeView.setText(timeString);
		
		seekBar.setMax(duration);
	}

	@Override
	public void setPlayProgress(int position) {
		Logger.info("MusicPlayerActivity", "setPlayProgress progress:" + position);
		seekBar.setProgress(position);
	}

	@Override
	public void setTitle(String title) {
		Logger.info("MusicPlayerActivity", "setTitle:" + title);
		// A null title is shown as empty rather than as the text null.
		if (title == null) {
			title = "";
		}
		titleTextView.setText(title);
	}

	@Override
	public void setToPlayStatus() {
		Logger.warn("MusicPlayerActivity", "setToPlayStatus");
		setPlayStatusIcon(true);
		
	}

	@Override
	public void setToPauseStatus() {
		Logger.warn("MusicPlayerActivity", "setToPauseStatus");
		setPlayStatusIcon(false);
		
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int scrollPostion) {
		Logger.debug("MusicPlayerActivity", "onScrollLayoutMoveTo:" + scrollPostion);
		if(playlistPlayer != null && scrollPostion == 1) {
			Logger.debug("MusicPlayerActivity", "move to lrc view, second: " + playlistPlayer.getPosition() / 1000);
			lrcView.seekTo(playlistPlayer.getPosition(), true, true, true, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the two volume keys are intercepted; every other key goes to the default Activity
		// handling.
		boolean processed = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				processed = adjustVolume(false); 
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				processed = adjustVolume(true);
				break;
			default:		
				processed =  super.onKeyDown(keyCode, event);
				break;
		}
		
		return processed;
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back runs the teardown before the default key-up handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleKeyBack();
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Only play, seek and mode are affected; prev, next and the remote toggle are controlled
	 * separately.
	 */
	@Override
	public void setControlEnable(boolean enable) {
		Logger.info("MusicPlayerActivity", "setControlEnable enable:" + enable);
		playButton.setEnabled(enable);
		seekBar.setEnabled(enable);
		modeButton.setEnabled(enable);
	}

	@Override
	public void setQscreenBtnEnable(boolean enable) {
		Logger.info("MusicPlayerActivity", "setQscreenBtnEnable:" + enable);
		qscreenButton.setEnabled(enable);
	}

	@Override
	public void setQscreenBtnVisible(boolean shown) {
		// INVISIBLE keeps the button's space in the layout, so hiding it does not shift the other
		// controls.
		int visibility = shown ? View.VISIBLE : View.INVISIBLE;
		qscreenButton.setVisibility(visibility);
	}

	@Override
	public void enterRemoteMode() {
		Logger.info("MusicPlayerActivity", "intoRemoteModel");
		toQscreenDisplay();
	}

	@Override
	public void onPlaybackProgress(int progress) {
		Logger.debug("MusicPlayerActivity", "onPlayerProgressChanged:" + progress);
		// While the user drags, player progress is ignored; otherwise the bar and, on page 1, the
		// lyric view follow the player.
		if(!seeking) {
			setPlayProgress(progress);
			if(scrollLayout.getCurrentPage() == 1) {
				lrcView.seekTo(playlistPlayer.getPosition(), false, false, true, true);
			}
		}
	}

	@Override
	public void showPlayIcon() {
		setPlayStatusIcon(false);
	}

	@Override
	public void showPauseIcon() {
		setPlayStatusIcon(true);
	}

	/**
	 * Hands remote playback to the background instead of stopping it, so leaving the screen keeps
	 * the device playing.
	 */
	private void releaseQscreen() {
		DeviceManager.getInstance().playInBackground();
	}

	public void registerReceivers() {
		// Listens for four actions: three of them close the player, and one reports playing state.
		IntentFilter filter = new IntentFilter(
				"QVODPLAYER.VIDEO_START_PLAY_ACTION");
		filter.addAction("action_playing_info");
		filter.addAction("action_cat_started");
		filter.addAction("action_stop_music");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// For the three closing actions the activity finishes and then runs the same
					// teardown as the back key.
					if ("QVODPLAYER.VIDEO_START_PLAY_ACTION"
								.equals(intent.getAction())
							|| "action_cat_started"
									.equals(intent.getAction()) ||
									"action_stop_music".equals(intent.getAction())) {
						finish();
						handleKeyBack();
					} else if ("action_playing_info".equals(intent.getAction())) {
						Logger.debug("MusicPlayerActivity", "onReceive broadcasts, playing info");
						int playState = intent.getIntExtra("playingState", -1);
						
						// In remote mode only state 3 matters: it plays the song from the
						// musciInfo extra on the device from position 0.
						if(qscreenMode) {
							Logger.debug("MusicPlayerActivity", "in qscreen mode, do nothing");
							// update playing music
							if(playState == 3) {
								MusicInfo music = (MusicInfo) intent
										.getParcelableExtra("musciInfo");
								if(music != null) {
									playRemote(music, 0);
								}
							}
						} else {
							// handle play state
							
							if(playState == 1 || playState == 2) {
								// Locally, states 1 and 2 show the play icon and stop scrolling;
								// any other value, including the missing-extra default -1, shows
								// the pause icon.
								setPlayStatusIcon(false);
								titleView.stopScroll();
							} else {
								setPlayStatusIcon(true);
								titleView.startScroll();
							}
						}
					}
				}
			}
		};

		registerReceiver(receiver, filter);
	}

	public void unregisterReceivers() {
		// Safe to call twice: the null check and reset stop a second unregister of the same
		// receiver.
		if(receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Run once per connection, before handleIntent. If the device is still playing in the
	 * background, the screen enters remote mode and local playback is stopped so the two do not
	 * play together; otherwise it starts in normal mode.
	 */
	final void initQscreenState() {
		Logger.debug("MusicPlayerActivity", "init");
		
		DeviceManager proxyManager = DeviceManager.getInstance();
		
		if(proxyManager.isHidePlaying()) {
			// 当前正在后台播放中
			Logger.debug("MusicPlayerActivity", "Qscreen is hide playing");
			toQscreenDisplay();
			if(playlistPlayer.isPlaying()) {
				playlistPlayer.stop();
			}
			
		} else {
			// 不在后台播放
			Logger.debug("MusicPlayerActivity", "Qscreen not hide playing");
			toNormalDisplay();
			// State callbacks from DeviceManager are registered only in the normal-mode branch.
			proxyManager.setStateListener(this);
		}
		
	}


	final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Nulling even when the popup was not showing lets showPopupWindow build a new one.
		popupWindow = null;
	}


	private void stopPlayback() {
		if(playlistPlayer != null) {
			// The proxy is cleared before stopping, so the stop applies to local playback;
			// DeviceManager is then stopped for the remote side.
			playlistPlayer.clearProxy();
			playlistPlayer.stop();
		}
		
		DeviceManager.getInstance().stop();
		
		// Cleared so nothing after this point treats the closing screen as being in remote mode.
		qscreenMode = false;
		
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Slides out to the right, the reverse of the left push used when starting from another
		// activity.
		overridePendingTransition(R.anim.push_right_in_no_alpha,
				R.anim.push_right_out_no_alpha);
	}

	@Override
	public void onPlayerError(MusicInfo errorMusic) {
		// A failed song cancels any pending seek, so the next song does not jump to a stale
		// position.
		savedProgress = 0;
		Logger.debug("MusicPlayerActivity", "onPlayerError");
		if(!qscreenMode && errorMusic != null) {
			Toast.makeText(getApplicationContext(), String.format(getString(R.string.music_cant_paly), errorMusic.title), Toast.LENGTH_SHORT).show();
			// Only local errors are reported; without a next song the play icon stays shown,
			// otherwise the views are cleared for the next song.
			if(playlistPlayer.getNext(false) == null) {
				setPlayStatusIcon(false); 
				return;
			}else {
				resetPlayerViews();
			}
		}
	}
 
	@Override
	public void onPlayerCompletion(MusicInfo musicInfo) {
		Logger.debug("MusicPlayerActivity", "onPlayerCompletion");
		// At the end of the playlist the play icon is shown; otherwise the views are cleared while
		// the next song loads.
		if(playlistPlayer.getNext(false) == null) {
			setPlayStatusIcon(false);
		} else {
			resetPlayerViews();
		}
	}

	/**
	 * Progress reaches the screen through onPlaybackProgress, so this callback does nothing.
	 */
	@Override
	public void onMusicProgress(MusicInfo musicInfo, long playTime) {	
	}

	/**
	 * When loading ends the cannot-parse message is shown; onLyricLoaded replaces it when a lyric
	 * arrives.
	 */
	@Override
	public void onLoadingChanged(boolean loading) {
		if(!loading) {
			lrcView.showMessage(getString(R.string.music_cant_parse_lyric));
		}
	}

	@Override
	public void onLyricLoaded(String lyric) {
		// An empty or null lyric shows the not-found message instead of an empty lyric view.
		if(lyric == null || lyric.length() == 0) {
			lrcView.showMessage(getString(R.string.text_no_found_lyric));
		} else {
			lrcView.setLyric(lyric);
		}
	}

	@Override
	public void onLyricLine(int line, LyricLine lyricLine) {
		playlistPlayer.seekTo((int)lyricLine.time);
		// Tapping a lyric line seeks the player to that line's time; while paused the bar is moved
		// directly so it matches the new position.
		if(!playlistPlayer.isPlaying()) {
			setPlayProgress((int)lyricLine.time);
		}
	}

	@Override
	public void onMusicChanged(MusicInfo music) {
		
		updateMusicInfo(music);
		
		// Applies a position saved by toNormalPlay once: switching back from remote at 83000 ms
		// replays the song locally and seeks to 83000 here, then clears it.
		if(savedProgress > 0 && playlistPlayer != null) {
			playlistPlayer.seekTo(savedProgress);
			savedProgress = 0;
		}
		
		
	}

	
	public void toggleQscreenMode() {
		// Leaving remote mode goes back to local playback; entering it needs a connected device,
		// otherwise the device dialog is shown.
		if(qscreenMode) {
			toNormalDisplay(); 
			toNormalPlay();
		} else {
			if(DeviceManager.getInstance().hasDevice()) {
				resumeLocalPlayback();
			} else { 
				QscreenDialogs.show(this);
			}
		}
	}

	private void resumeLocalPlayback() {
		// Local position is read before pausing, so remote playback continues from the same point,
		// for example 83000 ms.
		int progress = playlistPlayer.getPosition();
		playlistPlayer.pause();
		setPlayStatusIcon(true);
		setControlEnable(false);
		MusicInfo music = playlistPlayer.getCurrentMusic();
		// Marks remote play as running, so the next play-button tap pauses it.
		qscreenPlaying = true;
		playRemote(music, progress);
	}

	private void toNormalDisplay() {
		Logger.debug("MusicPlayerActivity", "toNormalDisplay");
		qscreenMode = false;
		qscreenBanner.setVisibility(View.INVISIBLE);
		scrollLayout.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);
		minimizeButton.setVisibility(View.GONE);
		setControlEnable(true);
		qscreenButton.setImageResource(R.drawable.btn_music_qscreen_remote);
		// The proxy is cleared so later player calls go to local output again.
		if(playlistPlayer != null) {
			playlistPlayer.clearProxy();
		}
	}

	private void toQscreenDisplay() {
		Logger.debug("MusicPlayerActivity", "toQscreenDisplay");
		qscreenMode = true;
		qscreenBanner.setVisibility(View.VISIBLE);
		scrollLayout.setVisibility(View.INVISIBLE);
		stopButton.setVisibility(View.VISIBLE);
		minimizeButton.setVisibility(View.VISIBLE);
		// Controls stay disabled on entry; handleIntent disables them again when a resume returns
		// no proxy.
		setControlEnable(false);
		qscreenButton.setImageResource(R.drawable.btn_music_qscreen_local);
	}
	
	private void toNormalPlay() { 
		Logger.debug("MusicPlayerActivity", "toNormalPlay");
		
		// Stopping the device returns its last position, which is reused for local playback.
		int progress = DeviceManager.getInstance().stop();
		
		playlistPlayer.clearProxy();	// 清空proxy
		
		MusicInfo music = playlistPlayer.getCurrentMusic();
		
		if(music != null) {
			Logger.info("MusicPlayerActivity", "toNormalPlay music:" + music.filePath + " newprogress:" + progress);
			updateMusicInfo(music);
			// The seek cannot be applied right after play, so the position is kept in
			// savedProgress and onMusicChanged applies it; zero or negative positions start from
			// the beginning.
			playlistPlayer.play(music);
			if(progress > 0)
				savedProgress = progress;
		} else {
			Logger.warn("MusicPlayerActivity", "toNormalPlay but music info is null");
		}
		
	}

}
