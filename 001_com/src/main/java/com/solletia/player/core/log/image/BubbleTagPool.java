package com.solletia.player.core.log.image;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A queue of tags to load. flush hands the queued tags, first to last, to the loader on a
 * background thread, each one the callback takes as loadable; the loader's results go back to
 * the callback.
 */
public class BubbleTagPool<T extends BubbleTag> {

	private final LinkedList<T> queue = new LinkedList<T>();
	private BubbleAdapterCallback callback;
	private ImageLoader3 loader;
	private ExecutorService worker;

	public void setCallback(BubbleAdapterCallback callback) {
		this.callback = callback;
	}

	public void setLoader(ImageLoader3 loader) {
		this.loader = loader;
		loader.setPool(this);
	}

	/** A tag queued already moves to the head */
	public void addFirst(T tag) {
		synchronized (queue) {
			queue.remove(tag);
			queue.addFirst(tag);
		}
	}

	public void addLast(T tag) {
		synchronized (queue) {
			if (!queue.contains(tag)) {
				queue.addLast(tag);
			}
		}
	}

	public void flush() {
		synchronized (queue) {
			if (worker == null) {
				worker = Executors.newSingleThreadExecutor();
			}
			final ExecutorService self = worker;
			worker.execute(new Runnable() {

			@Override
			public void run() {
				T tag;
				while ((tag = poll()) != null) {
					ImageLoader3 l = loader;
					BubbleAdapterCallback c = callback;
					if (l != null && (c == null || c.isRecyclable(tag))) {
						l.load(tag);
					}
				}
				synchronized (queue) {
					if (worker == self) {
						worker = null;
						self.shutdown();
					}
				}
			}
		});
		}
	}

	private T poll() {
		synchronized (queue) {
			return queue.poll();
		}
	}

	void removeUrl(String url) {
		synchronized (queue) {
			for (Iterator<T> it = queue.iterator(); it.hasNext();) {
				if (url.equals(it.next().getUrl())) {
					it.remove();
				}
			}
		}
	}

	void onLoaded(BubbleTag tag) {
		if (callback != null) {
			callback.recycleItem(tag);
		}
	}

	void onFailed(BubbleTag tag) {
		if (callback != null) {
			callback.bindItem(tag);
		}
	}
}
