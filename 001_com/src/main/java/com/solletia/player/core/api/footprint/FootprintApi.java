package com.solletia.player.core.api.footprint;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.FootAddResult;
import com.solletia.player.core.api.mapping.result.FootDeleteResult;
import com.solletia.player.core.api.mapping.result.FootprintListResult;
import com.solletia.player.core.api.mapping.result.NodeData;
import com.solletia.player.core.api.mapping.result.NodeDetailResult;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.db.dao.RadarSpoorDao;
import com.solletia.player.core.db.model.UploadInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.ResourceReleaser;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.json.JsonDataParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 雷达服务器接口：附近扫描、节点详情、快照和足迹（添加、列表、删除、缓存）。
 * The listener is told onResponse(action, state, result, requestType) on the request thread, the
 * action being one of the ACTION_ / REQUEST_ names; node details come as type 10, snapshots as 11.
 */
public class FootprintApi implements OnRequestListener {

	/** 雷达服务器 */
	static final String RADAR_HOST = "http://radar.player.example";

	public static final String ACTION_FOOTPRINT = "footprint_cache";
	public static final String REQUEST_LIST = "footprint_list";
	public static final String REQUEST_DELETE = "footprint_delete";
	public static final String REQUEST_ADD = "footprint_add";
	public static final String REQUEST_SCAN = "radar_scan";
	public static final String REQUEST_NODE = "radar_node";

	public static final int TYPE_NODE_DETAIL = 10;
	public static final int TYPE_SNAPSHOT = 11;
	static final int TYPE_LIST = 1;
	static final int TYPE_DELETE = 2;
	static final int TYPE_CACHE = 3;
	static final int TYPE_SCAN = 4;
	static final int TYPE_ADD = 5;

	/** 节点详情缓存 (node id -> detail), emptied by ResourceReleaser when the radar pages close */
	private static final Map<String, NodeDetailResult> nodeDetails = new HashMap<String, NodeDetailResult>();

	static {
		ResourceReleaser.register(new Runnable() {
			@Override
			public void run() {
				synchronized (nodeDetails) {
					nodeDetails.clear();
				}
			}
		});
	}

	/** Empties the node detail cache when the main screen releases its modules */
	public static void release() {
		synchronized (nodeDetails) {
			nodeDetails.clear();
		}
	}

	private final OnRequestListener listener;

	public FootprintApi(OnRequestListener listener) {
		this.listener = listener;
	}

	static String url(String path) {
		return WebUtils.toServerUrl(RADAR_HOST) + path;
	}

	private boolean get(String path, Map<String, String> params, Class<?> resultClass, int type) {
		Request req = new Request(url(path));
		req.setUriParam(params);
		req.setParser(new JsonDataParser(resultClass));
		req.setRequestType(type);
		req.setOnRequestListener(this);
		return HttpConnectManager.getInstance(PlayerApplication.getContext()).doGet(req);
	}

	private boolean post(String path, Map<String, String> form, Class<?> resultClass, int type) {
		Request req = new Request(url(path));
		req.setParser(new JsonDataParser(resultClass));
		req.setRequestType(type);
		req.setOnRequestListener(this);
		return HttpConnectManager.getInstance(PlayerApplication.getContext()).doPost(req, form);
	}

	/** 扫描附近：reports this node at the point and asks for the nodes near it */
	public boolean requestScan(double lat, double lng, long nodeId, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));
		params.put("nodeid", String.valueOf(nodeId));
		if (name != null) {
			params.put("name", name);
		}
		return get("/radar/scan", params, ScanNodeResult.class, TYPE_SCAN);
	}

	/** 节点详情 (type 0 nodes), by the node's id and the asking node's id */
	public boolean requestSuperNodeDetail(String nodeId, long myNodeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nodeid", nodeId);
		params.put("mynodeid", String.valueOf(myNodeId));
		return get("/radar/node", params, NodeDetailResult.class, TYPE_NODE_DETAIL);
	}

	/** 局域网节点详情, asked of the device at its LAN address */
	public boolean requestLanNodeDetail(String lanAddress) {
		if (lanAddress == null || lanAddress.length() == 0) {
			return false;
		}
		Request req = new Request(WebUtils.toServerUrl("http://" + lanAddress) + "/radar/node");
		req.setParser(new JsonDataParser(NodeDetailResult.class));
		req.setRequestType(TYPE_NODE_DETAIL);
		req.setOnRequestListener(this);
		return HttpConnectManager.getInstance(PlayerApplication.getContext()).doGet(req);
	}

	/** 雷达快照：the directory a node shared at the given time */
	public boolean requestSnapshot(String sid, String pnid, String time, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("pnid", pnid);
		params.put("time", time);
		params.put("page", String.valueOf(page));
		return get("/radar/snapshot", params, NodeData.class, TYPE_SNAPSHOT);
	}

	public void saveNodeDetail(NodeDetailResult result, String nodeId) {
		synchronized (nodeDetails) {
			nodeDetails.put(nodeId, result);
		}
	}

	public static NodeDetailResult getNodeDetail(String nodeId) {
		synchronized (nodeDetails) {
			return nodeDetails.get(nodeId);
		}
	}

	/** 足迹列表，从 offset 起 size 条 */
	public boolean requestList(String accountId, int offset, int size) {
		if (accountId == null) {
			return false;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", accountId);
		params.put("offset", String.valueOf(offset));
		params.put("size", String.valueOf(size));
		return get("/footprint/list", params, FootprintListResult.class, TYPE_LIST);
	}

	public boolean requestDelete(String accountId, List<String> ids) {
		if (accountId == null || ids == null || ids.isEmpty()) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(id);
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("accountid", accountId);
		form.put("ids", sb.toString());
		return post("/footprint/delete", form, FootDeleteResult.class, TYPE_DELETE);
	}

	public boolean requestAdd(String accountId, String city, String name, String address, double lat,
			double lng) {
		if (accountId == null) {
			return false;
		}
		Map<String, String> form = new HashMap<String, String>();
		form.put("accountid", accountId);
		form.put("city", city == null ? "" : city);
		form.put("name", name == null ? "" : name);
		form.put("address", address == null ? "" : address);
		form.put("lat", String.valueOf(lat));
		form.put("lng", String.valueOf(lng));
		return post("/footprint/add", form, FootAddResult.class, TYPE_ADD);
	}

	/** 足迹缓存：the user's footprints are fetched and kept on the device for offline use */
	public boolean requestFootprint(String footprintId) {
		if (footprintId == null) {
			return false;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountid", footprintId);
		params.put("offset", "0");
		params.put("size", "100");
		return get("/footprint/list", params, FootprintListResult.class, TYPE_CACHE);
	}

	private void saveCache(FootprintListResult result) {
		String userName = VipManager.getInstance().getUserName();
		if (userName == null || result.data == null) {
			return;
		}
		RadarSpoorDao dao = new RadarSpoorDao(PlayerApplication.getAppContext());
		UploadInfo info = dao.findByUserName(userName);
		boolean exists = info != null;
		if (!exists) {
			info = new UploadInfo();
			info.name = userName;
		}
		info.path = JacksonUtils.shareJacksonUtils().parseObj2Json(result.data);
		info.state = result.data.count;
		info.createTime = new Date();
		if (exists) {
			dao.update(info);
		} else {
			dao.insert(info);
		}
	}

	@Override
	public void onResponse(String url, int state, Object result, int requestType) {
		String action;
		switch (requestType) {
		case TYPE_LIST:
			action = REQUEST_LIST;
			break;
		case TYPE_DELETE:
			action = REQUEST_DELETE;
			break;
		case TYPE_ADD:
			action = REQUEST_ADD;
			break;
		case TYPE_SCAN:
			action = REQUEST_SCAN;
			break;
		case TYPE_CACHE:
			action = ACTION_FOOTPRINT;
			if (state == HttpConnectManager.STATE_SUCCESS && result instanceof FootprintListResult
					&& ((FootprintListResult) result).ok) {
				try {
					saveCache((FootprintListResult) result);
				} catch (RuntimeException e) {
					Logger.error("FootprintApi", "save footprint cache: " + e);
				}
			} else {
				// Not ok: the listener sees no result and asks again later.
				result = null;
			}
			break;
		default:
			action = REQUEST_NODE;
			break;
		}
		if (listener != null) {
			listener.onResponse(action, state, result, requestType);
		}
	}
}
