package com.solletia.player.scanmovie.ui.scan;

import android.content.Context;
import android.util.Base64;

import com.solletia.player.core.api.mapping.scan.JsonBuildQRCodeData;
import com.solletia.player.core.api.mapping.scan.JsonCinemaMovie;
import com.solletia.player.core.api.mapping.scan.JsonHashList;
import com.solletia.player.core.api.mapping.scan.JsonHotQRCode;
import com.solletia.player.core.api.mapping.scan.JsonNearByCinema;
import com.solletia.player.core.api.mapping.scan.JsonScanImg;
import com.solletia.player.scanmovie.common.JsonDataParser;
import com.solletia.player.scanmovie.common.StringCodec;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the scan requests. Each reply comes to the listener with its request type: 0 poster scan,
 * 1 nearby cinemas, 2 cinema movies, 3 hot QR codes, 4 movie detail, 5 keyword search, 6 build QR
 * code. A false return means the request was not sent (no network).
 */
public class ScanNavigator {

	static final String SCAN_HOST = "http://scan.videoplayer.example/scan/";

	private static boolean send(Context context, HttpResponseListener listener, String cmd, int type,
			Class<?> result, Map<String, String> form) {
		if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
			return false;
		}
		Request request = new Request(SCAN_HOST + cmd);
		request.setRequestType(type);
		request.setOnRequestMoreListener(listener);
		request.setParser(new JsonDataParser(result));
		// the form values go out encoded as the replies come in
		Map<String, String> data = new HashMap<String, String>();
		for (Map.Entry<String, String> e : form.entrySet()) {
			data.put(e.getKey(), StringCodec.encode(e.getValue() == null ? "" : e.getValue()));
		}
		return HttpConnectManager.getInstance(context).doPost(request, data);
	}

	private static Map<String, String> form(String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/** the scanned picture as Base64, "" when it can't be read */
	private static String readImage(String path) {
		if (path == null || !new File(path).isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	/** 热门二维码 */
	public static boolean startScan(Context context, HttpResponseListener listener) {
		return send(context, listener, "hotqrcode", 3, JsonHotQRCode.class, form());
	}

	/** 附近影院 */
	public static boolean startScanAtLocation(Context context, HttpResponseListener listener,
			double latitude, double longitude) {
		return requestNearbyCinemas(context, listener, latitude, longitude);
	}

	public static boolean requestNearbyCinemas(Context context, HttpResponseListener listener,
			double latitude, double longitude) {
		return send(context, listener, "nearbycinema", 1, JsonNearByCinema.class,
				form("lat", String.valueOf(latitude), "lng", String.valueOf(longitude)));
	}

	/** 海报识别, by the source the picture came from */
	public static boolean startScanByMode(Context context, HttpResponseListener listener, int sourceType) {
		return send(context, listener, "scanimg", 0, JsonScanImg.class,
				form("mode", String.valueOf(sourceType)));
	}

	/** 海报识别 of the picture at imagePath, with no location */
	public static boolean requestScanImage(Context context, HttpResponseListener listener, String imagePath) {
		return send(context, listener, "scanimg", 0, JsonScanImg.class, form("img", readImage(imagePath)));
	}

	public static boolean queryByLocation(Context context, HttpResponseListener listener,
			String imagePath, double latitude, double longitude, int state) {
		return send(context, listener, "scanimg", 0, JsonScanImg.class,
				form("img", readImage(imagePath), "lat", String.valueOf(latitude),
						"lng", String.valueOf(longitude), "state", String.valueOf(state)));
	}

	/** 影片详情 */
	public static boolean fetchMovieDetail(Context context, HttpResponseListener listener, String movieId) {
		return send(context, listener, "moviedetail", 4, JsonScanImg.class, form("id", movieId));
	}

	/** 影院排片 */
	public static boolean requestCinemaMovies(Context context, HttpResponseListener listener, String cinemaId) {
		return send(context, listener, "cinemamovie", 2, JsonCinemaMovie.class, form("id", cinemaId));
	}

	/** 关键字搜索 */
	public static boolean searchMovieByKeyword(Context context, HttpResponseListener listener, String keyword) {
		return send(context, listener, "search", 5, JsonHashList.class, form("keyword", keyword));
	}

	/** 生成文件列表的二维码; userId -1 for the local files */
	public static boolean requestBuildQRCode(Context context, HttpResponseListener listener,
			String fileList, int userId) {
		return send(context, listener, "buildqrcode", 6, JsonBuildQRCodeData.class,
				form("files", fileList, "uid", String.valueOf(userId)));
	}
}
