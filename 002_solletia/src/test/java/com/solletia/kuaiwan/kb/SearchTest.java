package com.solletia.kuaiwan.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solletia.kuaiwan.kb.data.Asset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The search tab: popular keywords, suggestions while typing, results of a search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HallTest {

	@Test
	public void keywordsSuggestionsAndResults() throws Exception {
		GameSearchActivity search = openSearch();

		// the server's popular keywords fly in
		GameSearchKeyWordActivity keywords = child(search, "KEYWORD_ACTIVITY");
		List<String> shown = texts((ViewGroup) keywords.findViewById(R.id.keywordsFlow));
		assertTrue(shown.toString(), shown.contains("小鸟"));

		// typing two characters asks for suggestions: the games whose names hold them
		EditText input = (EditText) search.findViewById(R.id.edittext_keyword);
		input.setText("小鸟");
		run(1000);
		ListView suggest = (ListView) search.findViewById(R.id.autocomplete_result);
		assertEquals(2, suggest.getAdapter().getCount());
		assertEquals("愤怒的小鸟", suggest.getAdapter().getItem(0));

		// the search lists the results
		search.findViewById(R.id.button_search).performClick();
		run(1000);
		GameSearchResultListActivity result = child(search, "SEARCH_RESULT_ACTIVITY");
		ListView list = (ListView) result.findViewById(R.id.listview_search_result);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Asset) {
				names.add(((Asset) list.getAdapter().getItem(i)).appName);
			}
		}
		assertEquals("[愤怒的小鸟, 小鸟飞飞]", names.toString());
	}

	@Test
	public void emptyKeywordIsRefused() throws Exception {
		GameSearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.edittext_keyword)).setText("  ");
		search.findViewById(R.id.button_search).performClick();
		run(200);
		assertEquals(search.getString(R.string.keyword_cannot_null), ShadowToast.getTextOfLatestToast());
		assertNull(search.getLocalActivityManager().getActivity("SEARCH_RESULT_ACTIVITY"));
	}

	private GameSearchActivity openSearch() throws Exception {
		TabMainActivity main = startMain();
		((RadioButton) main.findViewById(R.id.tab_main_personal_center)).performClick();
		run(1500);
		return child(main, "GAME_PERSONAL_CENTER");
	}

	static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView) {
				out.add(((TextView) group.getChildAt(i)).getText().toString());
			}
		}
		return out;
	}
}
