// Stand-in for the player app's radar server (radar.player.example): nearby nodes, their shared folders, and users' footprints.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the nodes that reported their place (each scan reports the asking node; {@link #report}
 * adds one directly) with the folder each shares, and each account's footprints. A scan answers
 * the other nodes within {@link #RANGE_METERS} of the asking point, nearest first, with their
 * distance; a place is named from the nearest named place kept ({@link #addPlace}).
 */
public class RadarHandlers {
	public static final String HOST = "radar.player.example";
	public static final int RANGE_METERS = 5000;

	static class Node {
		long id;
		String name;
		double lat;
		double lng;
		/** shared folder as the app's NodeMediaDir JSON, or null */
		JSONObject shared;
	}

	static class Place {
		String city;
		String name;
		String address;
		double lat;
		double lng;
	}

	private final Map<Long, Node> nodes = new LinkedHashMap<Long, Node>();
	private final List<Place> places = new ArrayList<Place>();
	private final Map<String, List<JSONObject>> footprints = new LinkedHashMap<String, List<JSONObject>>();
	private long nextFootprintId = 1;

	public static RadarHandlers register(StubServer server) {
		RadarHandlers h = new RadarHandlers();
		server.handle(HOST, h::dispatch);
		return h;
	}

	void dispatch(HttpExchange ex) throws IOException {
		String path = StubServer.path(ex);
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (path.equals("/radar/scan")) {
			scan(ex);
		} else if (path.equals("/radar/node")) {
			node(ex);
		} else if (path.equals("/footprint/add")) {
			addFootprint(ex);
		} else if (path.equals("/footprint/list")) {
			listFootprints(ex);
		} else if (path.equals("/footprint/delete")) {
			deleteFootprints(ex);
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** A node at a point sharing a folder (NodeMediaDir JSON, may be null). */
	public synchronized void report(long id, String name, double lat, double lng, JSONObject shared) {
		Node n = nodes.get(id);
		if (n == null) {
			n = new Node();
			n.id = id;
			nodes.put(id, n);
		}
		n.name = name;
		n.lat = lat;
		n.lng = lng;
		if (shared != null) {
			n.shared = shared;
		}
	}

	public synchronized void addPlace(String city, String name, String address, double lat, double lng) {
		Place p = new Place();
		p.city = city;
		p.name = name;
		p.address = address;
		p.lat = lat;
		p.lng = lng;
		places.add(p);
	}

	public synchronized int footprintCount(String account) {
		List<JSONObject> list = footprints.get(account);
		return list == null ? 0 : list.size();
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1 - lat2);
		double b = Math.toRadians(lng1 - lng2);
		double s = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * Math.asin(Math.sqrt(s)) * 6378137.0;
	}

	private static void fail(HttpExchange ex, String reason) throws IOException {
		StubServer.sendJson(ex, "{\"ok\":false,\"reason\":" + JSONObject.quote(reason) + "}");
	}

	private static Double number(Map<String, String> p, String key) {
		try {
			return Double.valueOf(p.get(key));
		} catch (RuntimeException e) {
			return null;
		}
	}

	synchronized void scan(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		final Double lat = number(p, "lat");
		final Double lng = number(p, "lng");
		if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			fail(ex, "BAD_LOCATION");
			return;
		}
		long asking = 0;
		try {
			asking = Long.parseLong(p.get("nodeid"));
		} catch (RuntimeException e) {
			asking = 0;
		}
		if (asking != 0) {
			report(asking, p.get("name"), lat, lng, null);
		}
		List<Node> near = new ArrayList<Node>();
		for (Node n : nodes.values()) {
			if (n.id != asking && distance(lat, lng, n.lat, n.lng) <= RANGE_METERS) {
				near.add(n);
			}
		}
		Collections.sort(near, new Comparator<Node>() {
			@Override
			public int compare(Node a, Node b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		try {
			JSONObject data = new JSONObject();
			Place place = null;
			double best = Double.MAX_VALUE;
			for (Place pl : places) {
				double d = distance(lat, lng, pl.lat, pl.lng);
				if (d < best) {
					best = d;
					place = pl;
				}
			}
			data.put("city", place != null ? place.city : "");
			data.put("name", place != null ? place.name : String.format("%.5f,%.5f", lat, lng));
			data.put("address", place != null ? place.address : "");
			data.put("exact", place != null && best <= 200);
			JSONArray list = new JSONArray();
			for (Node n : near) {
				JSONObject o = new JSONObject();
				o.put("nodeid", n.id);
				o.put("name", n.name == null ? "" : n.name);
				o.put("type", 0);
				o.put("isEnable", true);
				o.put("lat", String.valueOf(n.lat));
				o.put("lng", String.valueOf(n.lng));
				o.put("distance", (int) Math.round(distance(lat, lng, n.lat, n.lng)));
				o.put("file_count", countFiles(n.shared));
				list.put(o);
			}
			data.put("nodes", list);
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", data).toString());
		} catch (JSONException e) {
			fail(ex, "SERVER_ERROR");
		}
	}

	static int countFiles(JSONObject dir) {
		if (dir == null) {
			return 0;
		}
		int count = 0;
		JSONArray files = dir.optJSONArray("files");
		if (files != null) {
			count += files.length();
		}
		JSONArray sub = dir.optJSONArray("subDir");
		if (sub != null) {
			for (int i = 0; i < sub.length(); i++) {
				count += countFiles(sub.optJSONObject(i));
			}
		}
		return count;
	}

	synchronized void node(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		Node n = null;
		try {
			n = nodes.get(Long.parseLong(p.get("nodeid")));
		} catch (RuntimeException e) {
			n = null;
		}
		if (n == null) {
			fail(ex, "NO_SUCH_NODE");
			return;
		}
		try {
			JSONObject data = new JSONObject().put("nodeid", n.id).put("name", n.name);
			data.put("downlist", n.shared != null ? n.shared : new JSONObject().put("dirname", n.name));
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", data).toString());
		} catch (JSONException e) {
			fail(ex, "SERVER_ERROR");
		}
	}

	synchronized void addFootprint(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String account = p.get("accountid");
		Double lat = number(p, "lat");
		Double lng = number(p, "lng");
		if (account == null || account.length() == 0 || lat == null || lng == null) {
			fail(ex, "INVALID_SESSION_ID");
			return;
		}
		try {
			long id = nextFootprintId++;
			JSONObject f = new JSONObject().put("fpid", id).put("city", p.get("city")).put("name", p.get("name"))
					.put("address", p.get("address")).put("lat", lat).put("lng", lng)
					.put("create_time", System.currentTimeMillis() / 1000 + id);
			List<JSONObject> list = footprints.get(account);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				footprints.put(account, list);
			}
			list.add(f);
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", new JSONObject().put("fpid", id)).toString());
		} catch (JSONException e) {
			fail(ex, "SERVER_ERROR");
		}
	}

	/** A page of the account's footprints in the order kept: offset, size; page numbers from 1. */
	synchronized void listFootprints(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String account = p.get("accountid");
		if (account == null || account.length() == 0) {
			fail(ex, "INVALID_SESSION_ID");
			return;
		}
		int offset;
		int size;
		try {
			offset = Math.max(0, Integer.parseInt(p.get("offset")));
			size = Math.max(1, Integer.parseInt(p.get("size")));
		} catch (RuntimeException e) {
			fail(ex, "BAD_PAGE");
			return;
		}
		List<JSONObject> all = footprints.get(account);
		if (all == null) {
			all = new ArrayList<JSONObject>();
		}
		try {
			JSONArray list = new JSONArray();
			for (int i = offset; i < Math.min(all.size(), offset + size); i++) {
				list.put(all.get(i));
			}
			JSONObject data = new JSONObject().put("count", all.size()).put("pages", (all.size() + size - 1) / size)
					.put("page", offset / size + 1).put("list", list);
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", data).toString());
		} catch (JSONException e) {
			fail(ex, "SERVER_ERROR");
		}
	}

	/** Deletes the given ids of the account; answers the ids that were there. */
	synchronized void deleteFootprints(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String account = p.get("accountid");
		String ids = p.get("ids");
		List<JSONObject> all = account == null ? null : footprints.get(account);
		if (account == null || ids == null) {
			fail(ex, "INVALID_SESSION_ID");
			return;
		}
		JSONArray deleted = new JSONArray();
		if (all != null) {
			for (String id : ids.split(",")) {
				for (int i = all.size() - 1; i >= 0; i--) {
					if (String.valueOf(all.get(i).optLong("fpid")).equals(id.trim())) {
						all.remove(i);
						deleted.put(id.trim());
					}
				}
			}
		}
		try {
			StubServer.sendJson(ex, new JSONObject().put("ok", true).put("data", new JSONObject().put("ids", deleted)).toString());
		} catch (JSONException e) {
			fail(ex, "SERVER_ERROR");
		}
	}
}
