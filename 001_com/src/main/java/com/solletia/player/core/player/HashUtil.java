package com.solletia.player.core.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solletia.player.core.p2p.P2pUtil;

/**
 * hash链接工具: reads and builds the two forms of a P2P file address, the qvod link
 * (qvod://size|hash|name|) and the local P2P server address (http://127.0.0.1:8031/size/hash/name),
 * and starts the player on them.
 */
public class HashUtil {
	/** 本地P2P服务地址 */
	public static final String P2P_SERVER = "http://127.0.0.1:8031/";

	private static final String[] HARD_DECODE_FORMATS = { "3gp", "mp4" };

	/**
	 * 解析链接: a qvod or bdhd link, or an http address of the form http://host/size/hash/name.
	 * @return null when the text is no such link
	 */
	public static LinkInfo parseLinkInfo(String link) {
		if (link == null) {
			return null;
		}
		link = link.trim();
		String[] parts = null;
		if (link.startsWith("qvod://") || link.startsWith("bdhd://")) {
			parts = link.substring("qvod://".length()).split("\\|");
			if (parts.length < 3) {
				return null;
			}
		} else if (link.startsWith("http://")) {
			String[] comps = link.substring("http://".length()).split("/");
			if (comps.length != 4) {
				return null;
			}
			parts = new String[] { comps[1], comps[2], comps[3] };
		} else {
			return null;
		}
		LinkInfo info = new LinkInfo();
		try {
			info.size = Long.parseLong(parts[0].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		if (info.size <= 0 || parts[1].trim().length() == 0) {
			return null;
		}
		info.hash = P2pUtil.httpHash2QvodHash(parts[1]);
		info.name = parts[2];
		return info;
	}

	/** 链接中的hash (qvod form), null when the path is no P2P link */
	public static String getHash(String path) {
		LinkInfo info = parseLinkInfo(path);
		return info != null ? info.hash : null;
	}

	/** qvod链接: qvod://size|hash|name| */
	public static String buildHashUrl(String hash, long size, String name) {
		return "qvod://" + size + "|" + P2pUtil.httpHash2QvodHash(hash) + "|" + name + "|";
	}

	/** 本地P2P服务的播放地址: http://127.0.0.1:8031/size/hash/name */
	public static String buildPath(String hash, long size, String name) {
		return P2P_SERVER + size + "/" + P2pUtil.qvodHash2HttpHash(hash) + "/" + name;
	}

	/** 链接的播放地址 (through the local P2P server); other paths are returned as they are */
	public static String getPlayUrl(String url) {
		LinkInfo info = parseLinkInfo(url);
		if (info == null) {
			return url;
		}
		return buildPath(info.hash, info.size, info.name);
	}

	/** qvod链接转成播放地址 */
	public static String toPlayPath(String source) {
		LinkInfo info = parseLinkInfo(source);
		return info != null ? buildPath(info.hash, info.size, info.name) : null;
	}

	/** 是否支持硬解: by the text after the last dot (3gp, mp4) */
	public static boolean supportsHardDecode(String path) {
		if (path != null) {
			int index = path.lastIndexOf(".");
			if (index != -1) {
				String format = path.substring(index + 1).trim();
				for (String f : HARD_DECODE_FORMATS) {
					if (f.equalsIgnoreCase(format)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 地址中的文件名: the name of a link, else the text after the last '/' */
	static String fileName(String path) {
		LinkInfo info = parseLinkInfo(path);
		if (info != null) {
			return info.name;
		}
		return path != null ? path.substring(path.lastIndexOf('/') + 1) : null;
	}

	/** 播放一个地址 */
	public static void play(Context context, String path, int fromType) {
		PlayItemInfo item = new PlayItemInfo();
		item.setPlayPath(path);
		item.setName(fileName(path));
		item.setFromType(fromType);
		Intent intent = buildPlayIntent(context, item);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 播放一个地址 (网页、影院) */
	public static void launchPlayer(Activity activity, String url, int fromType) {
		play(activity, url, fromType);
	}

	/**
	 * 播放一项; the result comes back under requestCode to the fragment, or to the activity when
	 * the fragment is null.
	 */
	public static void play(Activity activity, Fragment fragment, PlayItemInfo item, int requestCode) {
		Intent intent = buildPlayIntent(activity, item);
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/** the same as play(activity, fragment, item, requestCode) */
	public static void startPlay(Activity activity, Fragment fragment, PlayItemInfo item, int requestCode) {
		play(activity, fragment, item, requestCode);
	}

	/** 播放器的Intent: a play list of the one item */
	static Intent buildPlayIntent(Context context, PlayItemInfo item) {
		PlayList list = new PlayList();
		list.addPlayItemInfo(item);
		list.setPlayIndex(0);
		Intent intent = new Intent();
		intent.setClassName(context, "com.solletia.player.activity.PlayerActivityNew");
		intent.putExtra("PlayList", list);
		intent.putExtra("play_from_outside", false);
		return intent;
	}
}
