package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.data.Comment;
import com.solletia.kuaiwan.kb.data.Guide;
import com.solletia.kuaiwan.kb.ui.view.ShotImgPointView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** A game's detail page from the hall list: info, comments, guides and screenshots. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends HallTest {

	@Test
	public void detailCommentsGuidesAndShots() throws Exception {
		TabMainActivity main = startMain();
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		ListView list = (ListView) recommend.findViewById(R.id.recommend_listview);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, next()).setup().get();
		run(1500);

		// info
		assertEquals("连连看", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		assertEquals("中文", ((TextView) detail.findViewById(R.id.language)).getText().toString().replaceAll(".*[:：]", "").trim());
		View stars = detail.findViewById(R.id.detail_ratingBar); // five small stars, not a row of them
		assertTrue(stars.getWidth() > 0 && stars.getWidth() < ((View) stars.getParent()).getWidth());

		// comments, newest first
		((RadioButton) detail.findViewById(R.id.detail_tab_comment)).performClick();
		run(1000);
		ListView comments = (ListView) detail.findViewById(R.id.comments_listview);
		assertEquals(2, comments.getAdapter().getCount() - comments.getFooterViewsCount());
		assertEquals("nice game", ((Comment) comments.getAdapter().getItem(0)).content);
		assertTrue(comments.getHeight() > 0 && comments.getChildCount() > 0); // its rows are on screen

		// guides; one opens in the guide page, which loads it once the server answers for it
		((RadioButton) detail.findViewById(R.id.detail_tab_guide)).performClick();
		run(1000);
		ListView guides = (ListView) detail.findViewById(R.id.guide_listview);
		assertEquals(2, guides.getAdapter().getCount() - guides.getFooterViewsCount());
		Guide guide = (Guide) guides.getAdapter().getItem(0);
		assertEquals("攻略 0", guide.title);
		assertTrue(guides.getHeight() > 0 && guides.getChildCount() > 0);
		guides.performItemClick(null, 0, 0);
		GuideDetailActivity guidePage = Robolectric.buildActivity(GuideDetailActivity.class, next()).setup().get();
		run(1000);
		assertEquals("攻略 0", ((TextView) guidePage.findViewById(R.id.title)).getText().toString());
		assertEquals(server.getAddress() + "/guide/page/g0", shadowOf((WebView) guidePage.findViewById(R.id.webView1)).getLastLoadedUrl());
		// opened from a detail: the single download button, not the two-button row
		assertTrue(guidePage.findViewById(R.id.btn_download_single).isShown());
		assertFalse(guidePage.findViewById(R.id.btn_download).isShown() || guidePage.findViewById(R.id.btn_gamedetail).isShown());

		// screenshots: the second one opens the shot viewer on it
		ViewGroup shots = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.gallery_shots)).getChildAt(0);
		assertEquals(2, shots.getChildCount());
		shots.getChildAt(1).performClick();
		Intent show = next();
		ShotImgShowActivity viewer = Robolectric.buildActivity(ShotImgShowActivity.class, show).setup().get();
		assertEquals(2, ((Gallery) viewer.findViewById(R.id.shot_img_show_gallery)).getAdapter().getCount());
		assertEquals(1, ((ShotImgPointView) viewer.findViewById(R.id.shot_img_show_numview)).getSelectedIndex());
	}

	/** A comment or guide tab scrolled before its first page came: that page is asked for once, its rows listed once. */
	@Test
	public void firstPageScrolledWhileLoadingIsListedOnce() throws Exception {
		TabMainActivity main = startMain();
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		ListView list = (ListView) recommend.findViewById(R.id.recommend_listview);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, next()).setup().get();
		run(1500);

		((RadioButton) detail.findViewById(R.id.detail_tab_comment)).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.comments_listview);
		HallTabsTest.scrollToEnd(comments);
		assertEquals(2, comments.getAdapter().getCount() - comments.getFooterViewsCount());

		((RadioButton) detail.findViewById(R.id.detail_tab_guide)).performClick();
		ListView guides = (ListView) detail.findViewById(R.id.guide_listview);
		HallTabsTest.scrollToEnd(guides);
		assertEquals(2, guides.getAdapter().getCount() - guides.getFooterViewsCount());
	}

	/** A guide page that the server does not give shows the network error and its retry, not a blank page. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guidePageNotServedShowsTheError() throws Exception {
		Guide guide = new Guide();
		guide.title = "攻略 9";
		guide.guideUrl = server.getAddress() + "/guide/page/g9"; // the server has no g9
		guide.appId = 1001;
		guide.packageName = "com.example.game1001";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GuideDetailActivity.class).putExtra("data", guide);
		GuideDetailActivity guidePage = Robolectric.buildActivity(GuideDetailActivity.class, open).setup().get();
		run(1000);
		Screenshot.save(guidePage.getWindow().getDecorView(), "kuaiwan-guide-error");
		ArrayList<View> retry = new ArrayList<View>();
		guidePage.getWindow().getDecorView().findViewsWithText(retry, guidePage.getString(R.string.refresh), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, retry.size());
		assertTrue(retry.get(0).isShown());
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
