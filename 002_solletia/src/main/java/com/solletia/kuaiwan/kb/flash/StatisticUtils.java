/*
 * Sends a statistics string to a stats server as the body of an HTTP POST on a new thread, so the
 * caller never waits on the network. The request carries app, version and signature headers, and
 * any failure is only printed.
 */
package com.solletia.kuaiwan.kb.flash;

import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.personalcenter.util.EncrypteDecrypteUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class StatisticUtils {

	public static void executeHttpPost(final String result) {
		new Thread(new Runnable() {
			public void run() {
				String urlString = KWNetUtils.serverUrl("http://stats.gamebox.example/doc/");
				HttpPost httpPost = new HttpPost(urlString);
				httpPost.addHeader("X-Qvod-Kuaiwan-App", "YOUR_APP_ID");
				httpPost.addHeader("X-Qvod-Kuaiwan-Version", "v2.0.11");
				// The signature is computed from the same string that is sent as the body, so both
				// must come from result.
				httpPost.addHeader("X-Qvod-Kuaiwan-Sign", EncrypteDecrypteUtil.enrypteX_Qvod_Kuaiwan_Sign(result));
				ByteArrayEntity entity = new ByteArrayEntity(result.getBytes());
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					EntityUtils.toString(httpResponse.getEntity());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally frees the client's connections whether the request
					// succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
