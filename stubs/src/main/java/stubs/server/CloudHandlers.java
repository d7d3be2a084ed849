// Stand-in for the cloud-space server: it keeps each user's folders and files that a test tells it of or the app adds, and lists them to a cloud session that the account server opened for that user.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request (from stubs.cloud.CloudSession) names the cloud session, its key, a function number
 * and the values pushed under each tag; the answer is a code (CloudException's numbers) and the
 * values under each tag, one per row. Served: the space and its version, folders and files,
 * whole or a page from a location, and a new file, which the space takes while it has room.
 */
public class CloudHandlers {
	public static final String HOST = "cloud.player.example";

	/** rows per page of a listing by location */
	public static final int PAGE = 20;

	private static final int OK = 0;
	private static final int ERR_FAILED = 1;
	private static final int ERR_INVALID_SESSION_ID = 3;
	private static final int ERR_SPACE_NOT_ENOUGH = 7;

	// function numbers
	private static final int NEW_FILE = 9;
	private static final int GET_DIRS = 12;
	private static final int GET_FILES = 13;
	private static final int GET_CLOUD_VERSION = 15;
	private static final int GET_DIRS_BY_LOCATION = 18;
	private static final int GET_FILES_BY_LOCATION = 19;

	private static class Space {
		int version = 1;
		int totalMb = 1024;
		List<Map<Integer, Object>> folders = new ArrayList<Map<Integer, Object>>();
		List<Map<Integer, Object>> files = new ArrayList<Map<Integer, Object>>();
	}

	private final AccountHandlers accounts;
	/** user name -> cloud space */
	private final Map<String, Space> spaces = new HashMap<String, Space>();
	private int nextId = 1;

	private CloudHandlers(AccountHandlers accounts) {
		this.accounts = accounts;
	}

	/** Registers the cloud server; its sessions are those the account server opens at a login. */
	public static CloudHandlers register(StubServer server, AccountHandlers accounts) {
		CloudHandlers h = new CloudHandlers(accounts);
		server.handle(HOST, h::session);
		return h;
	}

	private Space space(String user) {
		Space s = spaces.get(user);
		if (s == null) {
			s = new Space();
			spaces.put(user, s);
		}
		return s;
	}

	/** Only a test calls this: a folder in the user's space; returns its id. */
	public synchronized int addFolder(String user, int parentId, String name, int createTime) {
		Map<Integer, Object> row = new HashMap<Integer, Object>();
		row.put(14, nextId);
		row.put(15, parentId);
		row.put(17, name);
		row.put(24, createTime);
		Space s = space(user);
		s.folders.add(row);
		s.version++;
		return nextId++;
	}

	/** Only a test calls this: a video file in the user's space; returns its id. */
	public synchronized int addFile(String user, int parentId, String name, String hash, long size,
			int duration, int createTime) {
		Map<Integer, Object> row = new HashMap<Integer, Object>();
		row.put(14, nextId);
		row.put(15, parentId);
		row.put(18, name);
		row.put(19, hash);
		row.put(20, size);
		row.put(21, duration);
		row.put(22, 0);
		row.put(23, 0);
		row.put(24, createTime);
		row.put(31, 0);
		row.put(37, 0);
		row.put(38, 0);
		Space s = space(user);
		s.files.add(row);
		s.version++;
		return nextId++;
	}

	synchronized void session(HttpExchange ex) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject request = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
			JSONObject pushed = request.getJSONObject("data");
			String user = accounts.cloudUserOf(request.optString("session_id", null), request.optInt("key"));
			JSONObject data = new JSONObject();
			int code = OK;
			if (user == null) {
				code = ERR_INVALID_SESSION_ID;
			} else {
				Space s = space(user);
				short location = (short) first(pushed, 81);
				switch (request.getInt("function")) {
				case GET_CLOUD_VERSION:
					add(data, 25, s.version);
					add(data, 41, (int) ((used(s) + (1 << 20) - 1) >> 20));
					add(data, 42, s.totalMb);
					break;
				case GET_DIRS:
					rows(data, s.folders, 0, s.folders.size());
					break;
				case GET_FILES:
					rows(data, s.files, 0, s.files.size());
					break;
				case GET_DIRS_BY_LOCATION:
					add(data, 82, page(data, s.folders, location));
					break;
				case GET_FILES_BY_LOCATION:
					add(data, 82, page(data, s.files, location));
					break;
				case NEW_FILE:
					long size = first(pushed, 20);
					if (used(s) + size > ((long) s.totalMb << 20)) {
						code = ERR_SPACE_NOT_ENOUGH;
						break;
					}
					int id = addFile(user, (int) first(pushed, 15), pushed.getJSONArray("18").getString(0),
							pushed.getJSONArray("19").getString(0), size, (int) first(pushed, 21),
							(int) (System.currentTimeMillis() / 1000));
					add(data, 25, s.version);
					add(data, 14, id);
					break;
				default:
					code = ERR_FAILED;
				}
			}
			answer.put("code", code).put("data", data);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StubServer.sendJson(ex, answer.toString());
	}

	private static long used(Space s) {
		long used = 0;
		for (Map<Integer, Object> f : s.files) {
			used += (Long) f.get(20);
		}
		return used;
	}

	/** The rows from location on, a page at most; returns where the next page starts, 0 after the last. */
	private static int page(JSONObject data, List<Map<Integer, Object>> all, int location) throws JSONException {
		int from = Math.max(0, location);
		int to = Math.min(all.size(), from + PAGE);
		rows(data, all, from, to);
		return to < all.size() ? to : 0;
	}

	private static void rows(JSONObject data, List<Map<Integer, Object>> all, int from, int to) throws JSONException {
		for (int i = from; i < to; i++) {
			for (Map.Entry<Integer, Object> e : all.get(i).entrySet()) {
				add(data, e.getKey(), e.getValue());
			}
		}
	}

	private static void add(JSONObject data, int tag, Object value) throws JSONException {
		String t = String.valueOf(tag);
		if (!data.has(t)) {
			data.put(t, new JSONArray());
		}
		data.getJSONArray(t).put(value);
	}

	private static long first(JSONObject pushed, int tag) throws JSONException {
		JSONArray values = pushed.optJSONArray(String.valueOf(tag));
		return values == null || values.length() == 0 ? 0 : values.getLong(0);
	}
}
