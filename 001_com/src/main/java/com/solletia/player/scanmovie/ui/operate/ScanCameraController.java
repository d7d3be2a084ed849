/*
 * Starts scan, cinema and movie requests through ScanNavigator with itself as the HTTP listener,
 * then turns each response into a ScanMessage posted to the main thread for the
 * ScanMessageListener. onResponse picks a handler by request type. Each handler decides between
 * success, empty and failure, posts one message, and reports the request time, a success flag, a
 * per-handler stats code and an error code to StatsReporter. The start methods post
 * MSG_RESPONSE_FAIL with STATE_NETWORD_UNSEARCHABLE when ScanNavigator returns false.
 */
package com.solletia.player.scanmovie.ui.operate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.player.core.api.mapping.scan.JsonCinemaMovie;
import com.solletia.player.core.api.mapping.scan.JsonHashList;
import com.solletia.player.core.api.mapping.scan.JsonHotQRCode;
import com.solletia.player.core.api.mapping.scan.JsonNearByCinema;
import com.solletia.player.core.api.mapping.scan.JsonScanImg;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanMessage;
import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanResponseState;
import com.solletia.player.scanmovie.ui.scan.ScanNavigator;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;

import java.util.Map;

public class ScanCameraController implements HttpResponseListener
{
	private final String tag = "ScanCameraController";
	private Context context;
	private Handler handler;
	/**
	 * While this is null, responses are dropped with no messages and no stats; ScanMessageRunnable
	 * reads it again when the message runs.
	 */
	ScanMessageListener listener = null;

	public ScanCameraController(Context ctx)
	{
		context = ctx;
		// Bound to the main looper, so listener calls happen on the UI thread whichever thread
		// delivers the response.
		handler = new Handler(Looper.getMainLooper());
	}

	// result: 1 = success, 2 = timeout, other = failure
	private void handleScanResponse(int result, Object response, Request request)
	{
		boolean succ = false;
		int error = 0;
		long requestTime = 0;
		if (result == 1)
		{
			// Success needs a JsonScanImg with a non-empty data list; for example, a list of two
			// items posts MSG_SCAN_RESPONSE_SUC with that list. Anything else posts
			// MSG_SCAN_RESPONSE_NULL, with error 3 for a null response or an empty list and error
			// 2 for another type.
			if ((response != null) && (response instanceof JsonScanImg))
			{
				if (hasScanData((JsonScanImg) response))
				{
					handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_SCAN_RESPONSE_SUC,
							((JsonScanImg) response).data));

					succ = true;
				}
				else
				{
					error = 3;
					handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_SCAN_RESPONSE_NULL, null));
				}
			}
			else
			{
				if (response == null)
				{
					error = 3;
				}
				else if (!(response instanceof JsonScanImg))
				{
					error = 2;
				}
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_SCAN_RESPONSE_NULL, null));
			}
		}
		else if (result == 2)
		{
			// Timeouts and other failures both use error 1; only the posted state differs.
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_TIME_OUT));
		}
		else
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
		}
		
		// request must be non-null; stats are reported on every path, with code 1 for this
		// handler.
		requestTime = request.getRequestTime();
		StatsReporter.getInstance().report(
			context, requestTime, succ, 1, error);
	}
	
	/**
	 * Null data and an empty list both count as no result.
	 */
	private boolean hasScanData(JsonScanImg scan)
	{
		return scan.data != null && scan.data.size() > 0;
	}

	private void handleNearbyCinemaResponse(int result, Object response, Request request)
	{
		boolean succ = false;
		int error = 0;
		long requestTime = 0;
		if (result == 1)
		{
			// Any JsonNearByCinema counts as success, even with null or empty data, which is
			// passed on as is.
			if ((response != null) && (response instanceof JsonNearByCinema))
			{
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_CINEMA_RESPONSE_SUC,
						((JsonNearByCinema) response).data));
				succ = true;
			}
			else
			{
				// A null response or a wrong type gives error 2 here, unlike the scan handler's 3.
				error = 2;
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
			}
		}
		else if (result == 2)
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_TIME_OUT));
		}
		else
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
		}
		
		requestTime = request.getRequestTime();
		StatsReporter.getInstance().report(
			context, requestTime, succ, 2, error);
	}

	private void handleQRCodeResponse(int result, Object response, Request request)
	{
		boolean succ = false;
		int error = 0;
		long requestTime = 0;
		if (result == 1)
		{
			// As with cinemas, any JsonHotQRCode is a success regardless of its data.
			if ((response != null) && (response instanceof JsonHotQRCode))
			{
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_QRCODE_RESPONSE_SUC,
						((JsonHotQRCode) response).data));
				succ = true;
			}
			else
			{
				error = 2;
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
			}
		}
		else if (result == 2)
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_TIME_OUT));
		}
		else
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
		}
		
		requestTime = request.getRequestTime();
		StatsReporter.getInstance().report(
			context, requestTime, succ, 4, error);
	}

	private void handleCinemaMoviesResponse(int result, Object response, Request request)
	{
		boolean succ = false;
		int error = 0;
		long requestTime = 0;
		if (result == 1)
		{
			// A null response or a wrong type gives error 3 with STATE_FAIL. A JsonCinemaMovie
			// whose movieList is missing or has size 0 posts MSG_MOVIES_RESPONSE_NULL with the
			// possibly null data, and still counts as succ with error 2.
			if ((response == null) || !(response instanceof JsonCinemaMovie))
			{
				error = 3;
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
			}
			else if ((((JsonCinemaMovie) response).data != null)
					&& (((JsonCinemaMovie) response).data.movieList != null)
					&& (((JsonCinemaMovie) response).data.movieList.getSize() > 0))
			{
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_MOVIES_RESPONSE_SUC,
						((JsonCinemaMovie) response).data));
				succ = true;
			}
			else
			{
				error = 2;
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_MOVIES_RESPONSE_NULL,
						((JsonCinemaMovie) response).data));
				succ = true;
			}
		}
		else if (result == 2)
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_TIME_OUT));
		}
		else
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
		}
		
		requestTime = request.getRequestTime();
		StatsReporter.getInstance().report(
			context, requestTime, succ, 3, error);
	}

	private void handleHashListResponse(int result, Object response, Request request)
	{
		boolean succ = false;
		int error = 0;
		long requestTime = 0;
		if (result == 1)
		{
			// Uses the same three-way split as the movie handler, but checks data.dataList and
			// posts the hash-list messages.
			if ((response == null) || !(response instanceof JsonHashList))
			{
				error = 3;
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
			}
			else if ((((JsonHashList) response).data != null)
					&& (((JsonHashList) response).data.dataList != null)
					&& (((JsonHashList) response).data.dataList.size() > 0))
			{
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_HASHLIST_RESPONSE_SUC,
						((JsonHashList) response).data));
				succ = true;
			}
			else
			{
				// Empty lists still set succ, so stats count them as successful requests with
				// error 2.
				error = 2;
				handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_HASHLIST_RESPONSE_NULL,
						((JsonHashList) response).data));
				succ = true;
			}
		}
		else if (result == 2)
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_TIME_OUT));
		}
		else
		{
			error = 1;
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL, ScanResponseState.STATE_FAIL));
		}

		requestTime = request.getRequestTime();
		StatsReporter.getInstance().report(
			context, requestTime, succ, 5, error);
	}

	/**
	 * Failure here means ScanNavigator refused to start the request. The listener then gets
	 * STATE_NETWORD_UNSEARCHABLE later on the main thread, never from inside this call.
	 */
	public void startScan()
	{
		if (!ScanNavigator.startScan(context, this))
		{
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL,
					ScanResponseState.STATE_NETWORD_UNSEARCHABLE));
		}
	}

	public void startScanAtLocation(double latitude, double longitude)
	{
		if (!ScanNavigator.startScanAtLocation(context, this,
							latitude, longitude))
		{
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL,
					ScanResponseState.STATE_NETWORD_UNSEARCHABLE));
		}
	}

	public void startScanByMode(int sourceType)
	{
		if (!ScanNavigator.startScanByMode(context, this, sourceType))
		{
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL,
					ScanResponseState.STATE_NETWORD_UNSEARCHABLE));
		}
	}

	public void setListener(ScanMessageListener listener)
	{
		this.listener = listener;
	}

	public void fetchMovieDetail(String movieId)
	{
		ScanNavigator.fetchMovieDetail(context, this, movieId);
	}

	/**
	 * state 0 is sent as 2 and any other value as 1; for example, 5 becomes 1.
	 */
	public void queryByLocation(String geoHash, double myLatitude,
			double myLongitude, int state)
	{
		if (state == 0)
			state = 2;
		else
			state = 1;
		ScanNavigator.queryByLocation(context, this, geoHash,
							myLatitude, myLongitude, state);
	}

	/**
	 * A refused search is reported the same way as for the start methods.
	 */
	public void searchMovieByKeyword(String movieKeyword)
	{
		if (!ScanNavigator.searchMovieByKeyword(context, this,
								movieKeyword))
		{
			handler.post(new ScanMessageRunnable(this, ScanMessage.MSG_RESPONSE_FAIL,
					ScanResponseState.STATE_NETWORD_UNSEARCHABLE));
		}
	}
	/**
	 * type selects the handler: 0 scan, 1 nearby cinemas, 2 cinema movies, 3 QR code, 5 hash list;
	 * any other type, including 4, is ignored. Each handler reports its own stats code, so types
	 * 0, 1, 2, 3 and 5 report 1, 2, 3, 4 and 5.
	 */
	@Override
	public void onResponse(String url, int result, Object response,
			int type, Request request,
			Map<String, String> headers)
	{
		if (listener != null)
		{
			// type: request kind
			switch (type)
			{
				case 0:
					handleScanResponse(result, response, request);
					break;
				case 1:
					handleNearbyCinemaResponse(result, response, request);
					break;
				case 2:
					handleCinemaMoviesResponse(result, response, request);
					break;
				case 3:
					handleQRCodeResponse(result, response, request);
					break;

				case 5:
					handleHashListResponse(result, response, request);
					break;

				default:
					break;

			}

		}
	}
}
