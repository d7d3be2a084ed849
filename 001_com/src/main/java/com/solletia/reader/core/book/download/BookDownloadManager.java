package com.solletia.reader.core.book.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.config.AppConfig;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.bookshelf.db.BookDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads the shelf's books and keeps their state (the download statuses: 190 waiting, 192
 * running, 193 paused, 198 deleted, 200 done, 404 and 489/491 failed), in the book table and in
 * memory by address. Listeners hear each change on the UI thread.
 */
public class BookDownloadManager {
	private static final String TAG = "BookDownloadManager";

	public static final int STATUS_PENDING = 190;
	public static final int STATUS_RUNNING = 192;
	public static final int STATUS_PAUSED = 193;
	public static final int STATUS_DELETED = 198;
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_NOT_FOUND = 404;
	public static final int STATUS_FILE_ERROR = 491;

	private static BookDownloadManager instance;

	private final Context context;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final List<BookDownloadListener> listeners = new ArrayList<BookDownloadListener>();
	private final Map<String, Book> urlMap = new HashMap<String, Book>();
	private final Map<Long, Book> idMap = new HashMap<Long, Book>();
	/** addresses whose download is to stop */
	private final Set<String> stopped = Collections.synchronizedSet(new HashSet<String>());
	private DownloadIoThread ioThread;
	private boolean loaded;

	private BookDownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BookDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new BookDownloadManager(context);
		}
		return instance;
	}

	synchronized void setIoThread(DownloadIoThread thread) {
		if (ioThread != null && ioThread != thread) {
			ioThread.quitSafely();
		}
		ioThread = thread;
	}

	private synchronized DownloadIoThread getIoThread() {
		if (ioThread == null) {
			new DownloadIoThread(context);
		}
		return ioThread;
	}

	private synchronized void loadBooks() {
		if (!loaded) {
			loaded = true;
			BookDao.getInstance(context).loadBookMaps(urlMap, idMap);
		}
	}

	public void addListener(BookDownloadListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(BookDownloadListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** The book of this address as the downloads know it, or null. */
	public synchronized Book getBook(String url) {
		loadBooks();
		return url == null ? null : urlMap.get(url);
	}

	/** The download status of this address; -1 when it has none. */
	public synchronized int getStatus(String url) {
		Book book = getBook(url);
		return book == null ? -1 : book.getStatus();
	}

	/** Adds the book to the shelf when new, and queues its download. */
	public void start(final Book book) {
		final Book item;
		boolean added = false;
		synchronized (this) {
			loadBooks();
			Book known = urlMap.get(book.getDownloadurl());
			if (known == null) {
				BookDao.getInstance(context).insertBook(book);
				urlMap.put(book.getDownloadurl(), book);
				idMap.put(book.getDownloadId(), book);
				known = book;
				added = true;
			}
			item = known;
			stopped.remove(item.getDownloadurl());
			item.setStatus(STATUS_PENDING);
		}
		if (added) {
			notify(item, 0);
		}
		notify(item, 1);
		getIoThread().post(new Runnable() {
			@Override
			public void run() {
				download(item);
			}
		});
	}

	public void pause(Book book) {
		Book item = getBook(book.getDownloadurl());
		if (item == null) {
			return;
		}
		synchronized (this) {
			stopped.add(item.getDownloadurl());
			if (item.getStatus() == STATUS_PENDING || item.getStatus() == STATUS_RUNNING) {
				item.setStatus(STATUS_PAUSED);
			}
		}
		BookDao.getInstance(context).updateDownloadInfo(item);
		book.updateBook(item);
		notify(item, 4);
	}

	/** Takes the book off the shelf (and its file when asked); listeners hear status 198. */
	public void deleteBook(Book book, boolean deleteFile) {
		Book item = getBook(book.getDownloadurl());
		if (item == null) {
			item = book;
		}
		synchronized (this) {
			stopped.add(String.valueOf(item.getDownloadurl()));
			urlMap.remove(item.getDownloadurl());
			idMap.remove(item.getDownloadId());
		}
		BookDao.getInstance(context).deleteBook(item);
		if (deleteFile && item.getFileName() != null) {
			new File(item.getFileName()).delete();
		}
		item.setStatus(STATUS_DELETED);
		book.setStatus(STATUS_DELETED);
		notify(item, 4);
	}

	/** Runs on the io thread. */
	private void download(Book book) {
		String url = book.getDownloadurl();
		synchronized (this) {
			if (stopped.contains(url)) {
				return;
			}
			book.setStatus(STATUS_RUNNING);
		}
		notify(book, 2);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = new File(AppConfig.getDownloadDir(), "book");
			dir.mkdirs();
			File file = new File(dir, book.getBookid() + ".epub");
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				finish(book, conn.getResponseCode() == 404 ? STATUS_NOT_FOUND : STATUS_FILE_ERROR);
				return;
			}
			book.setLength(conn.getContentLength());
			book.setMimeType(conn.getContentType());
			book.setCurrentLength(0);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			long lastNotify = 0;
			while ((n = in.read(buf)) != -1) {
				if (stopped.contains(url)) {
					return;
				}
				out.write(buf, 0, n);
				book.setCurrentLength(book.getCurrentLength() + n);
				long now = System.currentTimeMillis();
				if (now - lastNotify > 500) {
					lastNotify = now;
					notify(book, 3);
				}
			}
			out.close();
			out = null;
			book.setFileName(file.getAbsolutePath());
			book.setLength(book.getCurrentLength());
			finish(book, STATUS_SUCCESS);
		} catch (Exception e) {
			Log.w(TAG, "download failed: " + url + " " + e);
			finish(book, STATUS_FILE_ERROR);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finish(Book book, int status) {
		book.setStatus(status);
		BookDao.getInstance(context).updateDownloadInfo(book);
		notify(book, 4);
	}

	/** 0 add, 1 pending, 2 start, 3 update, 4 stop; on the UI thread. */
	private void notify(final Book book, final int event) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				List<BookDownloadListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BookDownloadListener>(listeners);
				}
				for (BookDownloadListener l : copy) {
					switch (event) {
					case 0:
						l.onDownloadAdd(book);
						break;
					case 1:
						l.onDownloadPending(book);
						break;
					case 2:
						l.onDownloadStart(book);
						break;
					case 3:
						l.onDownloadUpdate(book);
						break;
					default:
						l.onDownloadStop(book);
						break;
					}
				}
			}
		});
	}
}
