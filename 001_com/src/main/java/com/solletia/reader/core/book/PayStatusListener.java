package com.solletia.reader.core.book;

/** The answer of an order status query, on the query's own thread. */
public interface PayStatusListener {
	void onPayStatus(boolean isSuccess);
}
