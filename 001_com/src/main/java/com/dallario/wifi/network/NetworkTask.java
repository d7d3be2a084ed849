/*
 * Runs network calls off the UI thread and runs a request's prerequisite before it. execute checks
 * getDependentRequest: with none, the request runs directly. Otherwise the prerequisite runs
 * first, and the real request starts in a second task only after a 200 reply. For a
 * DKFActivationRequest, the reply must also parse as a success, and its term code is stored in the
 * cache. Any prerequisite failure is reported to the caller's callback as
 * STATUS_DEPENDENT_REQUEST_FAIL against the original request, so the callback never sees the
 * prerequisite itself.
 */
package com.dallario.wifi.network;

import android.content.Context;
import android.os.AsyncTask;

import com.dallario.wifi.StateCache;

public class NetworkTask extends AsyncTask<NetworkCaller, Void, Void> {

	public static void execute(final Context context, final HttpRequest request, final INetworkTaskCallback callback) {
		NetworkCaller caller;

		final HttpRequest dependentRequest = request.getDependentRequest();
		if (dependentRequest == null) {
			caller = new NetworkCaller(context, request, callback);
		} else {
			// Run the dependent request first, then the actual request if it succeeded
			caller = new NetworkCaller(context, dependentRequest, new INetworkTaskCallback() {

				@Override
				public void taskFinished(HttpRequest finishedRequest, HttpResponse response) {
					switch (response.getStatus()) {
					case HttpResponse.STATUS_OK:
						if (finishedRequest instanceof DKFActivationRequest) {
							StateCache cache = finishedRequest.cache;
							DKFResponse dkfResponse = new DKFResponse(response.getResponseString(), cache);

							// termCode falls back to "", so it is null only when parsing failed.
							// Such a failure also leaves isSuccess false, so the else branch
							// handles it.
							if (dkfResponse.isSuccess() && dkfResponse.getTermCode() != null) {
								cache.setTermCode(dkfResponse.getTermCode());
							} else {
								HttpResponse resp = new HttpResponse();
								resp.setStatus(HttpResponse.STATUS_DEPENDENT_REQUEST_FAIL);
								callback.taskFinished(request, resp);
								// Leaves the switch before the second task is started.
								break;
							}

						}
						// Started from the prerequisite's callback, which runs on a background
						// thread. A new NetworkTask is needed because an AsyncTask instance can
						// execute only once.
						NetworkCaller caller = new NetworkCaller(context, request, callback);
						new NetworkTask().execute(caller);
						break;
					default:
						HttpResponse resp = new HttpResponse();
						resp.setStatus(HttpResponse.STATUS_DEPENDENT_REQUEST_FAIL);
						callback.taskFinished(request, resp);
						break;
					}

				}
			});
		}
		new NetworkTask().execute(caller);

	}

	NetworkTask() {
		super();
	}

	@Override
	protected Void doInBackground(NetworkCaller... params) {
		for (NetworkCaller param : params) {
			// Callers run one after another on this thread, and each calls its listener before the
			// next starts.
			param.execute();
		}
		return null;
	}

}
