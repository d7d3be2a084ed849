package com.solletia.player.flvcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import android.os.Looper;

import stubs.server.FlvcdServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flvcd plug-in parses video pages into KB-format play addresses, against the flvcd server
 * stand-in, which is given the site pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FlvcdControllerTest {

	private static final String B = "{KB_DIV}", S = "{kb_div}";
	private static FlvcdServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = FlvcdServer.start();
		server.addPage("http://v.youku.com/v_show/id_X1.html", page("Sea", "95.5",
				"<source src=\"http://cdn.youku.com/1.flv\" data-size=\"1000\"><source src=\"http://cdn.youku.com/2.flv\" data-size=\"2000\">"));
		server.addPage("http://www.letv.com/ptv/vplay/7.html", page("Hill", "60.25",
				"<source src=\"http://cdn.letv.com/a.mp4\"><source src=\"http://cdn.letv.com/b.mp4\">"));
		server.addPage("http://v.pptv.com/show/abc.html", page("River", "30",
				"<source src=\"http://media.pptv.com:8080/0/abc.mp4?k=1\"><source src=\"http://media.pptv.com:8080/1/abc.mp4?k=1\">"));
		server.addPage("http://www.iqiyi.com/v_19.html", page("Moon", "12",
				"<source src=\"http://data.qiyi.com/m/1.f4v\"><source src=\"http://data.qiyi.com/m/2.f4v\">"));
		server.addPage("http://www.iqiyi.com/v_20.html?from=youku.com", page("Star", "8",
				"<source src=\"http://data.qiyi.com/s/1.f4v\">"));
	}

	private static String page(String title, String duration, String sources) {
		return "<html><head><title>" + title + "</title><meta property=\"video:duration\" content=\"" + duration
				+ "\"></head><body><video>" + sources + "</video></body></html>";
	}

	@Test
	public void parsesAPageOfEachSiteIntoPlayAddresses() throws Exception {
		Answer youku = parse("http://v.youku.com/v_show/id_X1.html");
		assertEquals("Sea", youku.name);
		assertEquals(95500, youku.size);
		assertEquals("qdiv://" + B + "http://v.youku.com/v_show/id_X1.html" + S + "Sea" + S + "优酷网" + S + S + "95.5" + S + "0" + B
				+ "0" + S + "1000" + S + "http://cdn.youku.com/1.flv" + B + "0" + S + "2000" + S + "http://cdn.youku.com/2.flv" + B, youku.hash);

		Answer letv = parse("http://www.letv.com/ptv/vplay/7.html");
		assertEquals(60250, letv.size);
		assertEquals("qdiv://" + B + "http://www.letv.com/ptv/vplay/7.html" + S + "Hill" + S + "乐视网" + S + S + "60.25" + S + "0" + B
				+ "0" + S + "0" + S + "http://cdn.letv.com/a.mp4" + S + "http://cdn.letv.com/b.mp4" + S + B, letv.hash);

		Answer pptv = parse("http://v.pptv.com/show/abc.html");
		assertEquals(30000, pptv.size);
		assertEquals("qdiv://" + B + "http://v.pptv.com/show/abc.html" + S + "River" + S + "PPTV网络电视" + S + S + "30" + S + "0" + B
				+ "0" + S + "0" + S + "http://media.pptv.com:8080/0/abc.mp4?k=1" + B
				+ "0" + S + "0" + S + "http://media.pptv.com:8080/1/abc.mp4?k=1" + B, pptv.hash);

		Answer qiyi = parse("http://www.iqiyi.com/v_19.html");
		assertEquals(12000, qiyi.size);
		assertEquals("qdiv://" + B + "http://www.iqiyi.com/v_19.html" + S + "Moon" + S + "奇艺网" + S + S + "12" + S + "0" + B
				+ "0" + S + "0" + S + "http://data.qiyi.com/m/1.f4v" + B + "0" + S + "0" + S + "http://data.qiyi.com/m/2.f4v" + B, qiyi.hash);
	}

	@Test
	public void aPageFlvcdCannotParseIsReportedNotSupported() throws Exception {
		Answer unknown = parse("http://www.example.com/video/1.html");
		assertEquals(FlvcdListener.ResponseState.STATE_NOTSUPPORT, unknown.state);
		assertNull(unknown.hash);
	}

	@Test
	public void theFirstSiteNamedInTheAddressPicksTheStrategy() {
		FlvcdController flvcd = new FlvcdController(RuntimeEnvironment.getApplication());
		assertEquals(FlvcdApi.FLVCD_FIRST_REQUEST_DEFAULT, flvcd.getVideoDataType("http://www.pps.tv/play/1.html?from=letv.com"));
		assertEquals(FlvcdApi.FLVCD_FIRST_REQUEST_LETV, flvcd.getVideoDataType("http://www.letv.com/v.html?ref=pptv.com"));
		assertEquals(FlvcdApi.FLVCD_FIRST_REQUEST_TUDOU, flvcd.getVideoDataType("http://www.tudou.com/programs/view/1/"));
		assertEquals(FlvcdApi.FLVCD_FIRST_REQUEST_56, flvcd.getVideoDataType("http://www.56.com/u/v_1.html"));
		assertEquals(FlvcdApi.NO_FLVCD, flvcd.getVideoDataType("http://www.example.com/video/1.html"));
	}

	@Test
	public void aQiyiAnswerToTheDefaultStrategyStillGivesItsAddresses() throws Exception {
		// the address names youku.com, so the default strategy asks; flvcd answers for the 奇艺网 page
		Answer star = parse("http://www.iqiyi.com/v_20.html?from=youku.com");
		assertEquals("Star", star.name);
		assertEquals(8000, star.size);
		assertTrue(star.hash, star.hash.endsWith(B + "0" + S + "0" + S + "http://data.qiyi.com/s/1.f4v" + B));
	}

	@Test
	public void withoutThePlugInFileTheLoadFailureIsReported() {
		Answer answer = new Answer();
		FlvcdDexController player = new FlvcdDexController(RuntimeEnvironment.getApplication());
		player.setOnHashResponseListener(answer);
		player.setOnLoadFlvcdListener(answer);
		player.createDexFile(); // this host's assets hold no plug-in
		player.doFlvcd("http://v.youku.com/v_show/id_X1.html");
		assertTrue(answer.loadFailed);
		assertFalse(answer.done);
	}

	/** The player app loads the plug-in from its dex folder and asks it; waits for the answer. */
	private static Answer parse(String url) throws Exception {
		installPlugIn();
		Answer answer = new Answer();
		FlvcdDexController player = new FlvcdDexController(RuntimeEnvironment.getApplication());
		player.setOnHashResponseListener(answer);
		player.setOnLoadFlvcdListener(answer);
		player.createDexFile();
		player.doFlvcd(url);
		assertFalse("plug-in not loaded", answer.loadFailed);
		for (int i = 0; i < 1000 && !answer.done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer for " + url, answer.done);
		return answer;
	}

	/** Puts the plug-in's classes where the app keeps its plug-in file, as the app's assets would. */
	private static void installPlugIn() throws Exception {
		File dex = new File(RuntimeEnvironment.getApplication().getDir("dex", 0), "flvcd.jar");
		Path classes = Paths.get("target/classes"); // the plug-in as built
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(dex)); Stream<Path> files = Files.walk(classes)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				jar.putNextEntry(new JarEntry(classes.relativize(f).toString().replace(File.separatorChar, '/')));
				jar.write(Files.readAllBytes(f));
			}
		}
	}

	private static class Answer implements OnResponseKBFormatHashListener, FlvcdDexController.LoadFlvcdDexListener {
		boolean done, loadFailed;
		String name, hash;
		int size;
		FlvcdListener.ResponseState state;

		@Override
		public void onResponseQvodHash(String name, int size, String hash) {
			this.name = name;
			this.size = size;
			this.hash = hash;
			done = true;
		}

		@Override
		public void onResponesFail(FlvcdListener.ResponseState state) {
			this.state = state;
			done = true;
		}

		@Override
		public void onFlvcdLoadFail() {
			loadFailed = true;
		}
	}
}
