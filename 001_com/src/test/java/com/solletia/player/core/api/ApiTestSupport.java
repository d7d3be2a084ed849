package com.solletia.player.core.api;

import com.solletia.player.utils.http.OnRequestListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits for one OnRequestListener answer. */
class ApiTestSupport implements OnRequestListener {

	private final CountDownLatch done = new CountDownLatch(1);
	int state;
	Object result;
	int type;

	@Override
	public void onResponse(String url, int state, Object result, int requestType) {
		this.state = state;
		this.result = result;
		this.type = requestType;
		done.countDown();
	}

	ApiTestSupport await() throws InterruptedException {
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("no answer");
		}
		return this;
	}
}
