package com.solletia.reader.core.api;

import android.content.Context;

import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.api.mapping.bean.CMMonthlyBooks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The book store's server: the CM monthly packages a page at a time, as a JSON array, and a book's
 * detail. The answer goes to the listener (state 1), or state 2/3 on failure.
 */
public class BookApi {
	static final String HOST = "http://bookdata.example";
	static final String MONTHLY_BOOKS = "/reader/cm/monthlybooks";
	static final String BOOK_DETAIL = "/reader/book/detail";

	private static BookApi instance;

	public static synchronized BookApi getInstance() {
		if (instance == null) {
			instance = new BookApi();
		}
		return instance;
	}

	public boolean requestMonthlyBooks(Context context, int pageSize, int page, OnRequestListener listener) {
		Request req = new Request(WebUtils.toServerUrl(HOST) + MONTHLY_BOOKS);
		Map<String, String> params = new HashMap<String, String>();
		params.put("size", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		req.setUriParam(params);
		req.setParser(new IDataParser() {
			@Override
			public Object parseData(String data) {
				return parseMonthlyBooks(data);
			}
		});
		req.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(context).doGet(req);
	}

	/**
	 * A book's store data (title, author, price in fen, ...); the answer goes to the listener as a
	 * Book (state 1), whose title is null when the store does not know the book.
	 */
	public boolean getBookDetail(Context context, int bookId, int source, OnRequestListener listener) {
		Request req = new Request(WebUtils.toServerUrl(HOST) + BOOK_DETAIL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookId));
		params.put("source", String.valueOf(source));
		req.setUriParam(params);
		req.setParser(new IDataParser() {
			@Override
			public Object parseData(String data) {
				return parseBook(data);
			}
		});
		req.setOnRequestListener(listener);
		return HttpConnectManager.getInstance(context).doGet(req);
	}

	static Book parseBook(String data) {
		try {
			JSONObject json = new JSONObject(data);
			Book book = new Book();
			book.setBookid(json.optInt("bookid"));
			book.setTitle(json.optString("title", null));
			book.setAuthor(json.optString("author", null));
			book.setDescription(json.optString("description", null));
			book.setIconurl(json.optString("iconurl", null));
			book.setDownloadurl(json.optString("downloadurl", null));
			book.setPrice((float) json.optDouble("price", 0));
			book.setSource(json.optInt("source"));
			return book;
		} catch (Exception e) {
			return null;
		}
	}

	static ArrayList<CMMonthlyBooks> parseMonthlyBooks(String data) {
		try {
			JSONArray array = new JSONArray(data);
			ArrayList<CMMonthlyBooks> list = new ArrayList<CMMonthlyBooks>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				CMMonthlyBooks monthlyBooks = new CMMonthlyBooks();
				monthlyBooks.setBookid(json.optInt("bookid"));
				monthlyBooks.setCategoryid(json.optInt("categoryid"));
				monthlyBooks.setTitle(json.optString("title", null));
				monthlyBooks.setDescription(json.optString("description", null));
				monthlyBooks.setIconurl(json.optString("iconurl", null));
				monthlyBooks.setPayurl(json.optString("payurl", null));
				monthlyBooks.setPrice((float) json.optDouble("price", 0));
				monthlyBooks.setSource(2);
				monthlyBooks.setBooktype(CMMonthlyBooks.TYPE_PACKAGE);
				list.add(monthlyBooks);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
