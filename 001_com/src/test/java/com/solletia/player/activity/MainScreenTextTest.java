package com.solletia.player.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.Screenshot;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.activity.file.VideoPageTest;
import com.solletia.player.core.MediaLoadManager;
import com.solletia.player.core.db.dao.MediaPathStore;
import com.solletia.player.core.db.model.ChannelState;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.db.DatabaseFactory;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.AccountHandlers;
import stubs.server.ApiHandlers;
import stubs.server.RadarHandlers;
import stubs.server.StubServer;

/** The main screen's pages draw on its black ground (Theme.Black): their lists' and labels' texts read on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTextTest {

	private StubServer server;
	private ActivityController<QvodMainActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void closeMainScreen() throws Exception {
		controller.pause().stop().destroy();
		VipManager.release();
		server.stop();
		MediaLoadManager.destroyInstance();
		DatabaseFactory.release();
		FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), "udisk"));
	}

	private static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** A folder of the phone holding files of 2 KB. */
	private static File folder(String name, String... files) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		for (String file : files) {
			FileOutputStream out = new FileOutputStream(new File(dir, file));
			out.write(new byte[2048]);
			out.close();
		}
		return dir;
	}

	private Bitmap shot(String name) throws Exception {
		return Screenshot.save(controller.get().getWindow().getDecorView(), name);
	}

	@Test
	public void videoMusicLiveAndFootprintPagesShowTheirRowsReadable() throws Exception {
		ApiHandlers.register(server);
		// a signed-in user near a place, for the footprints
		AccountHandlers.register(server).addUser("bob", "pw", "Bob");
		((CloudService) PlatformRegistry.getService(PlatformRegistry.CLOUD_SERVICE)).setUserInfo(AccountApi.login("bob", "pw"));
		VipManager.getInstance().login(RuntimeEnvironment.getApplication());
		RadarHandlers radar = RadarHandlers.register(server);
		radar.addPlace("北京", "天安门", "东长安街", 39.9087, 116.3975);
		radar.report(13, "first", 39.9090, 116.3980, null);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		File movies = folder("movies", "holiday.mp4", "journey.avi");
		// the music folder is one the music page scans
		ChannelState songs = new ChannelState();
		songs.setName(folder("songs", "alpha.mp3", "beta.mp3").getAbsolutePath());
		songs.setState(2);
		songs.setActive(true);
		new MediaPathStore(RuntimeEnvironment.getApplication()).saveAll(Arrays.asList(songs));
		controller = QvodMainActivityTest.start();
		QvodMainActivity main = controller.get();
		idle(60);

		// the empty video page's import button brings the videos' folder in
		main.findViewById(R.id.btn_import).performClick();
		Intent chosen = new Intent().putStringArrayListExtra("scanList",
				new ArrayList<String>(Arrays.asList(movies.getAbsolutePath())));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 5, chosen);
		idle(100);
		View screen = main.getWindow().getDecorView();
		Bitmap shot = shot("video-list");
		Screenshot.assertReadable(shot, screen, R.id.tv_file_name);
		Screenshot.assertReadable(shot, screen, R.id.tv_file_size);

		main.pageContainer.moveToNextChild(false);
		idle(60);
		shot = shot("music-list");
		Screenshot.assertReadable(shot, screen, R.id.tv_music_title);
		Screenshot.assertReadable(shot, screen, R.id.header);
		// the list's pinned header over its first row
		TextView pinned = ReflectionHelpers.getField(main.pageContainer.getCurrentGroup().getCurrentChild().getView().findViewById(R.id.listview), "headerView");
		Screenshot.assertReadable(Screenshot.save(pinned, "music-list-header"), pinned);

		QvodMainActivityTest.tapMenuEntry(main, R.string.live);
		idle(60);
		shot = shot("live-list");
		Screenshot.assertReadable(shot, screen, R.id.txt_nickname);
		Screenshot.assertReadable(shot, screen, R.id.txt_online);

		// the radar's list records the place, which the footprints button then lists
		QvodMainActivityTest.tapMenuEntry(main, R.string.menu_item_radar);
		idle(30);
		((CheckBox) main.findViewById(R.id.check_radar_module)).setChecked(true);
		idle(50);
		VideoPageTest.withText(main.pageContainer.getActionBar(), main.getString(R.string.radar_list_module_title)).performClick();
		idle(30);
		main.findViewById(R.id.btn_record_footer).performClick();
		idle(30);
		main.findViewById(R.id.actionbar_rightbutton).performClick();
		idle(50);
		shot = shot("footprints");
		Screenshot.assertReadable(shot, screen, R.id.tv_foot_name);
		Screenshot.assertReadable(shot, screen, R.id.tv_foot_address);
	}

	@Test
	public void udiskHomeAndBrowsePagesShowTheirTextsReadable() throws Exception {
		folder("udisk", "song.mp3", "notes.txt");
		folder("udisk/movies", "a.mp4");
		controller = QvodMainActivityTest.start();
		QvodMainActivity main = controller.get();
		idle(30);
		View screen = main.getWindow().getDecorView();
		// the U disk home: its kinds, sizes, legend and the export button (off: nothing downloaded)
		QvodMainActivityTest.tapMenuEntry(main, R.string.udisk_menu);
		idle(50);
		Bitmap shot = shot("udisk-home");
		Screenshot.assertReadable(shot, screen, R.id.storage_total_size);
		Screenshot.assertReadable(shot, screen, R.id.storage_level_label);
		Screenshot.assertReadable(shot, screen, R.id.btn_export_video);
		Screenshot.assertReadable(shot, (TextView) VideoPageTest.withText(screen, main.getString(R.string.storage_level2_label)));

		// "others" browses the disk: the place and the names
		main.findViewById(R.id.uts_others).performClick();
		idle(50);
		shot = shot("udisk-browse");
		Screenshot.assertReadable(shot, screen, R.id.file_name);
		Screenshot.assertReadable(shot, (TextView) VideoPageTest.withText(main.findViewById(R.id.position_bar), main.getString(R.string.storage_usb)));
	}
}
