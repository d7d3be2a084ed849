package mobi.garrador.utils.http;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Retries a failed request the given number of times, also when it was already sent.
 */
public class RetryHandler extends DefaultHttpRequestRetryHandler {

	public RetryHandler(int retryCount) {
		super(retryCount, true);
	}
}
