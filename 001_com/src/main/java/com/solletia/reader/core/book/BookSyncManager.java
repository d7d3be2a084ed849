package com.solletia.reader.core.book;

import com.solletia.reader.core.api.mapping.bean.CMMonthlyBooks;

/** What the store screens share: the monthly package last subscribed. */
public class BookSyncManager {
	public static CMMonthlyBooks currentMonthlyBooks;
}
