package com.solletia.kuaiwan.kwstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Game hall events go into the statistics log, one JSON record a line; without an SD card none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticUtilTest {

	@Test
	public void eventsAreAppendedAsJsonLinesOnlyWithStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StatisticUtil.enterGamePage();
		assertFalse(new File(FileUtils.LOG_FILE_PATH).exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StatisticUtil.gameListLoad("12");
		StatisticUtil.gameDownloadStart("g7", StatisticUtil.FROM_DETAIL, StatisticUtil.RECOMMEND_TO_DETAIL_YES);

		List<String> lines = Files.readAllLines(new File(FileUtils.LOG_FILE_PATH).toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		JSONObject load = new JSONObject(lines.get(0));
		assertEquals("GameListLoad", load.getString("doc_type"));
		assertEquals("12", load.getString("count"));
		JSONObject download = new JSONObject(lines.get(1));
		assertEquals("GameDownload", download.getString("doc_type"));
		assertEquals("g7", download.getString("game_id"));
		assertTrue(download.has("request_time"));
	}
}
