package com.solletia.player.activity.music;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.core.player.music.MusicInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlayerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;

	private MusicPlayerService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the host's part: bindService reaches the real music service
		service = Robolectric.buildService(MusicPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicPlayerService.class), service.onBind(null));
	}

	/** A made audio file that MediaPlayer knows, lasting seconds. */
	private MusicInfo song(String name, int seconds, boolean playable) throws Exception {
		File f = tmp.newFile(name + ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[seconds * 16]);
		out.close();
		Uri uri = Uri.fromFile(f);
		if (playable) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri),
					new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		}
		return new MusicInfo(name, "Artist", "Album", uri);
	}

	/** Starts the screen from the intent the music list sends. */
	private MusicPlayerActivity start(ArrayList<MusicInfo> list, int position) {
		// the music list calls it from its activity
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		MusicPlayerActivity.startWithPlaylist(caller, list, position, true);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID);
	}

	@Test
	public void playsPausesAndStepsThroughTheListWithItsNotification() throws Exception {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		list.add(song("one", 30, true));
		list.add(song("two", 40, true));
		list.add(song("three", 50, true));
		MusicPlayerActivity activity = start(list, 1);
		PlaylistPlayer player = activity.playlistPlayer;

		assertTrue(player.isPlaying());
		assertEquals("two", player.getCurrentMusic().title);
		assertEquals("two", ((TextView) activity.findViewById(R.id.music_txt_title)).getText().toString());
		assertEquals("00:40", ((TextView) activity.findViewById(R.id.music_time_total)).getText().toString());
		assertEquals("two", shadowOf(notification()).getContentTitle().toString());

		activity.findViewById(R.id.music_button_play).performClick();
		assertFalse(player.isPlaying());

		activity.findViewById(R.id.music_button_next).performClick();
		assertTrue(player.isPlaying());
		assertEquals("three", player.getCurrentMusic().title);
		assertEquals("three", shadowOf(notification()).getContentTitle().toString());

		// order loop: after the last song comes the first
		activity.findViewById(R.id.music_button_next).performClick();
		assertEquals("one", player.getCurrentMusic().title);

		activity.findViewById(R.id.music_button_prev).performClick();
		assertEquals("three", player.getCurrentMusic().title);

		// the stop button ends the music and its notification
		activity.findViewById(R.id.music_button_stop).performClick();
		assertFalse(player.isPlaying());
		assertEquals(null, notification());
		assertTrue(activity.isFinishing());
	}

	private static Rect rect(Activity activity, int id) {
		return Screenshot.rect(activity.findViewById(id));
	}

	/**
	 * The cover lies between the title line and the seek bar, the song's texts above the buttons;
	 * playing on a TV, the banner takes the cover's place below the minimize button.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCoverTheTextsAndTheButtonsLieApart() throws Exception {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		list.add(song("one", 30, true));
		MusicPlayerActivity activity = start(list, 0);
		Rect title = rect(activity, R.id.musicTitleView);
		Rect cover = rect(activity, R.id.scrolllayout);
		Rect seek = rect(activity, R.id.music_seek);
		assertTrue(title.height() > 0 && title.bottom <= cover.top && cover.bottom <= seek.top);
		assertTrue(seek.bottom <= rect(activity, R.id.music_txt_title).top);
		assertTrue(rect(activity, R.id.music_txt_artist).bottom <= rect(activity, R.id.music_button_play).top);
		assertTrue(rect(activity, R.id.music_button_play).bottom <= activity.getWindow().getDecorView().getHeight());
		Screenshot.save(activity.getWindow().getDecorView(), "music-player");

		activity.enterRemoteMode();
		shadowOf(Looper.getMainLooper()).idle();
		Rect banner = rect(activity, R.id.music_qscreen_banner);
		assertTrue(banner.height() > 0 && rect(activity, R.id.music_button_minimize).bottom <= banner.top
				&& banner.bottom <= seek.top);
	}

	@Test
	public void aSongThatCantBePlayedIsToldAndSkipped() throws Exception {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		list.add(song("good", 30, true));
		list.add(song("broken", 30, false));
		list.add(song("last", 30, true));
		MusicPlayerActivity activity = start(list, 0);

		activity.findViewById(R.id.music_button_next).performClick();
		assertEquals(String.format(app.getString(R.string.music_cant_paly), "broken"),
				ShadowToast.getTextOfLatestToast());
		assertEquals("last", activity.playlistPlayer.getCurrentMusic().title);
		assertTrue(activity.playlistPlayer.isPlaying());
	}

	@Test
	public void aPositionOutsideTheListClosesTheScreen() throws Exception {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		list.add(song("only", 30, true));
		MusicPlayerActivity activity = start(list, 1);

		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.music_no_playlist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shuffleThenSingleLoopThenOrder() throws Exception {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		list.add(song("a", 30, true));
		list.add(song("b", 30, true));
		MusicPlayerActivity activity = start(list, 0);
		PlaylistPlayer player = activity.playlistPlayer;

		activity.findViewById(R.id.music_mode).performClick();
		assertEquals(2, player.getPlayMode());
		activity.findViewById(R.id.music_mode).performClick();
		assertEquals(1, player.getPlayMode());
		activity.findViewById(R.id.music_mode).performClick();
		assertEquals(0, player.getPlayMode());
	}

	@Test
	public void theLyricBesideTheSongIsLoadedAndShownOnTheLyricPage() throws Exception {
		ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
		list.add(song("sung", 30, true));
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "sung.lrc"));
		out.write("[00:00.00]first line\n[00:05.00]second line\n".getBytes("UTF-8"));
		out.close();
		MusicPlayerActivity activity = start(list, 0);
		TextView lrc = (TextView) activity.findViewById(R.id.lrcView);

		// the lyric is parsed in the background (LyricLoadTask); moving to the lyric page shows it
		for (int i = 0; i < 500 && !lrc.getText().toString().contains("first line"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			activity.onPageScrolled(1);
		}
		assertEquals("> first line <\nsecond line", lrc.getText().toString());
	}
}
