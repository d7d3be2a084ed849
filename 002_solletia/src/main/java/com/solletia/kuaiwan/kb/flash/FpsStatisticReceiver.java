/*
 * Receives a broadcast carrying a "content" string and posts it unchanged as the body of an HTTP
 * request to the stats endpoint, with app, version and signature headers. Because onReceive runs
 * on the main thread, each broadcast starts its own thread for the request, and the response is
 * ignored.
 */
package com.solletia.kuaiwan.kb.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.personalcenter.util.EncrypteDecrypteUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FpsStatisticReceiver extends BroadcastReceiver{
	
	private static final String ACTION_STRING = "com.solletia.kuaiwan.kb.flash.FpsStatisticReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		final String content = intent.getStringExtra("content");
				
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A broadcast with no "content" extra passes null here, and result.getBytes then
				// fails inside this thread.
				executeHttpPost(content);
			}
		}).start();
	}
	
	private void executeHttpPost(String result) {
    	
    	String urlString = KWNetUtils.serverUrl("http://stats.gamehub.example/doc/");
    	HttpPost httpPost = new HttpPost(urlString);
    	
    	httpPost.addHeader("X-Qvod-Kuaiwan-App", "APP_ID_PLACEHOLDER");
    	httpPost.addHeader("X-Qvod-Kuaiwan-Version","v2.0.11");
    	// The signature header is computed from the same string that becomes the request body, so
    	// both must use the exact same text.
    	httpPost.addHeader("X-Qvod-Kuaiwan-Sign",EncrypteDecrypteUtil.enrypteX_Qvod_Kuaiwan_Sign(result));
    	
    	ByteArrayEntity entity = null;
		// getBytes uses the platform default charset.
		entity = new ByteArrayEntity(result.getBytes());
    	
    	DefaultHttpClient client = new DefaultHttpClient();
    	try {
    		httpPost.setEntity(entity);
    		client.execute(httpPost);
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		// Each call builds and then shuts down its own client, so no connections outlive the
    		// request.
    		client.getConnectionManager().shutdown();
    	}	
    }

}
