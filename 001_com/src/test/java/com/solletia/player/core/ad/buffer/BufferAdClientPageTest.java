package com.solletia.player.core.ad.buffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.core.api.mapping.bean.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BufferAdClientPageTest {

	/** A buffer ad's client link to a book opens that book's detail in the store. */
	@Test
	public void bookDetailLinkOpensTheBookInTheStore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BufferAdHelper.gotoAdPage(activity, AdBufferItem.TYPE_CLIENT, "client://book/detail?source=2&id=12");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookShopActivity.class.getName(), intent.getComponent().getClassName());
		Book book = intent.getParcelableExtra(BookShopActivity.EXTRA_BOOK);
		assertEquals(12, book.getBookid());
		assertEquals(2, book.getSource());
	}
}
