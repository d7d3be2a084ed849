package com.solletia.game.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.player.core.api.mapping.game.JsonGameDetail;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 游戏详情: fetches one game's detail from the game hall server off the main thread; the
 * callback hears of it on the main thread when the server answers ok.
 */
public class GameDetailLoader {

	private static final String TAG = "GameDetailLoader";

	private final Context context;
	private String gameId;

	public GameDetailLoader(Context context) {
		this.context = context;
	}

	public void setGameId(String id) {
		gameId = id;
	}

	public void load(final GameDetailCallback callback) {
		if (gameId == null) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(TAG) {
			public void run() {
				final JsonGameDetail result = fetch();
				if (result == null || !result.resultSuc || result.data == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						callback.onDetailLoaded(result.data);
					}
				});
			}
		}.start();
	}

	private JsonGameDetail fetch() {
		try {
			return getJson(KWNetUtils.serverUrl(Config.URL_GAME_DETAIL) + "?id=" + URLEncoder.encode(gameId, "UTF-8"),
					JsonGameDetail.class);
		} catch (Exception e) {
			Log.w(TAG, "load " + gameId + ": " + e);
			return null;
		}
	}

	/** GETs the address and maps its JSON answer to the type; the game pages' one request form */
	public static <T> T getJson(String url, Class<T> type) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return JacksonUtils.shareJacksonUtils().parseJson2Obj(out.toString("UTF-8"), type);
		} finally {
			conn.disconnect();
		}
	}
}
