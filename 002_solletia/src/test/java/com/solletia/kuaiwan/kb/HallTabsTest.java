package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.Rank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The hall tabs list the server's games, page by page. */
@RunWith(RobolectricTestRunner.class)
public class HallTabsTest extends HallTest {

	@Test
	public void tabsListGamesInPages() throws Exception {
		TabMainActivity main = startMain();
		TabGameHallActivity hall = child(main, "GAME_HALL");

		// recommend: a full first page of 15, then the end of the list asks for page 2, which is empty
		RecommendActivity recommend = child(hall, "STRING_RECOMMEND");
		ListView list = (ListView) recommend.findViewById(R.id.recommend_listview);
		assertEquals(15, count(list));
		assertEquals("连连看", name(list, 0));
		assertEquals(1, list.getFooterViewsCount());
		scrollToEnd(list);
		assertEquals(15, count(list));
		assertEquals(0, list.getFooterViewsCount());

		// hottest and latest: sorted by heat and by date
		((RadioButton) hall.findViewById(R.id.game_hall_tab_hotest)).performClick();
		run(1000);
		ListView hot = (ListView) ((Activity) child(hall, "STRING_HOTEST")).findViewById(R.id.recommend_listview);
		assertEquals("连连看", name(hot, 0));
		assertEquals("宝石迷阵", name(hot, 1));
		((RadioButton) hall.findViewById(R.id.game_hall_tab_latest)).performClick();
		run(1000);
		ListView latest = (ListView) ((Activity) child(hall, "STRING_LATEST")).findViewById(R.id.recommend_listview);
		assertEquals("三国杀", name(latest, 0));

		// top: the rankings; one opens its games in the top content page, 10 a page
		((RadioButton) hall.findViewById(R.id.game_hall_tab_top)).performClick();
		run(1000);
		TopActivity top = child(hall, "STRING_TOP");
		ListView tops = (ListView) top.findViewById(R.id.top_listview);
		assertEquals("好评排行", ((Rank) tops.getAdapter().getItem(1)).title);
		tops.performItemClick(tops.getChildAt(1), 1, 1);
		run(1000);
		TopContentActivity content = child(hall, "STRING_TOP_CONTENT");
		ListView games = (ListView) content.findViewById(R.id.top_content_listview);
		assertEquals("水果忍者", name(games, 0));
		assertEquals(10, count(games));
		scrollToEnd(games);
		assertEquals(15, count(games));
	}

	/** A tap on the recommend list's header row, the picture gallery's, opens no game. */
	@Test
	public void recommendHeaderTapOpensNoGame() throws Exception {
		TabMainActivity main = startMain();
		RecommendActivity recommend = child((TabGameHallActivity) child(main, "GAME_HALL"), "STRING_RECOMMEND");
		ListView list = (ListView) recommend.findViewById(R.id.recommend_listview);
		list.performItemClick(null, 0, 0);
		assertEquals(null, DetailTest.next());
	}

	/** A ranking's page: a header with its name and picture over the list, which takes the rest; a tap on the header goes back. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rankingPageHeaderOverItsList() throws Exception {
		TabMainActivity main = startMain();
		TabGameHallActivity hall = child(main, "GAME_HALL");
		((RadioButton) hall.findViewById(R.id.game_hall_tab_top)).performClick();
		run(1000);
		ListView tops = (ListView) ((Activity) child(hall, "STRING_TOP")).findViewById(R.id.top_listview);
		tops.performItemClick(tops.getChildAt(1), 1, 1);
		run(1000);
		TopContentActivity content = child(hall, "STRING_TOP_CONTENT");
		Screenshot.save(main.getWindow().getDecorView(), "kuaiwan-ranking");
		View header = content.findViewById(R.id.top_content_layout);
		View icon = content.findViewById(R.id.top_content_icon);
		TextView title = (TextView) content.findViewById(R.id.top_content_title);
		ListView games = (ListView) content.findViewById(R.id.top_content_listview);
		View page = (View) games.getParent();
		assertEquals("好评排行", title.getText().toString());
		assertEquals(header, title.getParent());
		assertEquals(header, icon.getParent());
		assertTrue(icon.getHeight() > 0 && icon.getHeight() <= header.getHeight());
		assertEquals(0, header.getTop());
		assertEquals(header.getBottom(), games.getTop());
		assertEquals(page.getHeight(), games.getBottom());
		assertTrue(games.getChildAt(0).getBottom() <= games.getHeight());

		header.performClick();
		assertTrue(tops.isShown());
		assertFalse(games.isShown());
	}

	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	/** The name of the game in row position, after any header rows. */
	static String name(ListView list, int position) {
		return ((Asset) list.getAdapter().getItem(list.getHeaderViewsCount() + position)).appName;
	}

	/** The user scrolls to the last row: the list's own scroll listener sees it come to rest. */
	static void scrollToEnd(ListView list) throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run(1000);
	}
}
