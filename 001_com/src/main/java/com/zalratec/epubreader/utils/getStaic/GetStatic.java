package com.zalratec.epubreader.utils.getStaic;

import com.solletia.player.utils.http.WebUtils;
import com.zalratec.epubreader.vo.CMStatic;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one record of a CM purchase (chapter, book or monthly package) to the statistics server.
 */
public class GetStatic {
	private static final String URL = "http://stats.example/cmread/";

	public void sendStatic(CMStatic st) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			add(form, "type", st.getType());
			add(form, "bookid", st.getBookid());
			add(form, "bookname", st.getBookName());
			add(form, "chapterid", st.getChapterid());
			add(form, "chaptername", st.getChapterName());
			add(form, "url", st.getUrl());
			add(form, "entrance", st.getEntrance());
			add(form, "buyway", st.getBuyway());
			add(form, "price", st.getPrice());
			add(form, "date", st.getDate());
			add(form, "model", st.getDevieModel());
			add(form, "imsi", st.getMobileImsi());
			add(form, "mobile", st.getMobileNum());
			conn = (HttpURLConnection) new URL(WebUtils.toServerUrl(URL)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void add(StringBuilder form, String key, Object value) throws Exception {
		if (value == null) {
			return;
		}
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
	}
}
