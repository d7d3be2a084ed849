/*
 * Single retry callback; the book fragment's instance restarts its first load.
 */
package com.solletia.reader.activity.file.reader.fragment;

public interface RetryListener {

	public void onRetry();
}
