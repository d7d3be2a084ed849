package com.solletia.reader.core.book.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread the book downloads run on, one task after another. Made by the shelf when it starts;
 * it hands itself to the download manager, and the one it replaces ends.
 */
public class DownloadIoThread extends HandlerThread {

	private final Handler handler;

	public DownloadIoThread(Context context) {
		super("BookDownloadIo");
		start();
		handler = new Handler(getLooper());
		BookDownloadManager.getInstance(context).setIoThread(this);
	}

	public void post(Runnable task) {
		handler.post(task);
	}
}
