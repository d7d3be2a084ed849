package com.solletia.player.core.ad.buffer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.activity.ads.AdGameDetailFragment;
import com.solletia.player.activity.ads.AdVideoPlayerActivity;
import com.solletia.player.activity.live.LiveFragment;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.launcher.ActivityLauncher;
import com.solletia.player.core.api.mapping.result.AdBufferInfo;
import com.solletia.player.core.api.mapping.result.AdGameDetailData;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.PlayerLauncher;
import com.solletia.player.core.proxy.BookNavigator;
import com.solletia.platform.live.LiveRoomLauncher;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 负责缓冲广告的辅助类
 */
public class BufferAdHelper {

	public BufferAdHelper() {

	}

	/** 
	 * 把网络返回的AdGameDetailData对象转换为AdGameDetail
	 * @param data
	 * @return
	 */
	public static AdGameDetail toAdGameDetail(AdGameDetailData data) {
		AdGameDetail gameDetail = null;

		// data为空,或者id为空或者md5为空或者downUrl为空则是不合法的数据，直接返回null，否则继续构建AdGameDetail对象
		if (data == null || data.id == null || data.md5 == null
				|| data.downloadUrl == null) {
			return null;
		}

		gameDetail = new AdGameDetail();
		gameDetail.category = data.category;
		gameDetail.description = data.description;
		gameDetail.descriptionTitle = data.descriptionTitle;
		gameDetail.downloadUrl = data.downloadUrl;
		gameDetail.iconUrl = data.iconUrl;
		gameDetail.id = data.id;
		gameDetail.language = data.language;
		gameDetail.md5 = data.md5;
		gameDetail.name = data.name;
		gameDetail.packageName = data.packageName;
		gameDetail.releaseDate = data.releaseDate;
		gameDetail.showImgs = data.showImgs;
		gameDetail.size = data.size;
		gameDetail.versionCode = data.versionCode;
		gameDetail.versionName = data.versionName;
		return gameDetail;
	}

	/**
	 * 读取缓存的对象
	 * @param dataClazz
	 * @return
	 */
	public static <T> T readCachedData(Class<T> dataClazz) {
		T data = null;

		// 获取缓冲文件路径
		String path = AppConfig.getAdDataPath();
		if (path == null) {
			return null;
		}

		// 读取缓冲到SDCard中的广告
		File adFile = new File(path);
		String enCryptString = FileUtils.readString(adFile);
		Logger.info("BufferAdHelper", "readDataFromSdcard enJson: " + enCryptString);
		String json = CipherUtils.decrypt(enCryptString, AppConfig.AD_DATA_KEY);
		Logger.info("BufferAdHelper", "readDataFromSdcard json: " + json);
		data = JacksonUtils.shareJacksonUtils().parseJson2Obj(json, dataClazz);
		return data;
	}

	/**
	 * 把广告数据转换为广告播放实体类
	 * @param dataList
	 * @param time
	 * @return
	 */
	public static List<AdBufferItem> toBufferItems(List<AdBufferInfo> dataList, long time) {
		List<AdBufferItem> adList = null;
		// Null or empty input gives null, but a non-empty input whose entries are all rejected
		// gives an empty list, so callers must handle both.
		if (dataList == null || dataList.size() <= 0) {
			return null;
		}

		adList = new ArrayList<AdBufferItem>();
		for (AdBufferInfo serverInfo : dataList) {
			// The same time is checked against every entry, so one call filters the whole list
			// against a single moment.
			AdBufferItem item = toBufferItem(serverInfo, time);
			if (item != null) {
				adList.add(item);
			}
		}
		return adList;
	}

	/**
	 * 删除缓冲的广告数据
	 */
	public static void deleteCachedData() {
		String path = AppConfig.getAdDataPath();
		if (path == null) {
			return;
		}
		FileUtils.delete(path);
	}

	/**
	 * 保存广告时间
	 */
	public static void saveAdTime(long time) {
		ConfigStore.putLong(PlayerApplication.getGlobalContext(), 40, time);
	}

	/** 
	 * 打开广告界面
	 * @param context
	 * @param type
	 * @param url
	 */
	public static void gotoAdPage(Context context, int type, String url) {
		Logger.info("BufferAdHelper", "gotoAdPage type: " + type + " url: " + url);
		if (url == null) {
			return;
		}

		// Types other than the three constants are ignored without an error.
		if (type == AdBufferItem.TYPE_VIDEO) {
			gotoAdVideoPlayer(context, url);
		} else if (type == AdBufferItem.TYPE_CLIENT) { // 进入客户端对应的页面
			gotoClientPage(context, url);
		} else if (type == AdBufferItem.TYPE_WEB) {
			openExternalUrl(context, url);
		}
	}

	/**
	 * 打开客户端的对应页面
	 * @param context
	 * @param url
	 */
	public static void gotoClientPage(Context context, String url) {
		Logger.info("BufferAdHelper", "gotoClientPage url: " + url);
		if ("client://book/shelf".equals(url)) { // 书架
			ActivityLauncher.startFragment(context, BookNavigator.getBookShelfFragment(), true);
		} else if ("client://book/store".equals(url)) { // leti主页
			BookNavigator.openBookStore(context);
		} else if (url.startsWith("client://book/detail")) { // leti详情页
			HashMap<String, String> map = parseUrlParams(url);
			if (map != null) {
				String source = map.get("source");
				String id = map.get("id");
				Logger.info("BufferAdHelper", "gotoClientPage source: " + source + " id:" + id);
				BookNavigator.openBookDetail(context, Integer.valueOf(id), Integer.valueOf(source));
			}
		} else if ("client://live/main".equals(url)) { // live 主页
			ActivityLauncher.startFragment(context, LiveFragment.class, true);
		} else if (url.startsWith("client://live/room")) { // live 房间页
			HashMap<String, String> map = parseUrlParams(url);
			if (map != null) {
				String source = map.get("source");
				String id = map.get("id");
				Logger.info("BufferAdHelper", "gotoClientPage source: " + source + " id:" + id);
				// Here source becomes an int and id a long. isValidAd checks that both are
				// present and numeric.
				LiveRoomLauncher.openLiveRoom(context, Integer.valueOf(source), Long.valueOf(id));
			}
		} else if (url.startsWith("client://game/detail")) { // 游戏详情
			// A game-detail URL without an id query parameter opens nothing.
			String gameDetailId = getGameDetailId(url);
			if (gameDetailId != null) {
				Bundle data = new Bundle();
				data.putString("ad_game_detail_id", gameDetailId);
				ActivityLauncher.startFragment(context, AdGameDetailFragment.class, true, data);
			}
		}
	}

	/**
	 * 缓冲广告到SDCard
	 * @param data
	 */
	public static void saveCachedData(Object data) {
		String path = AppConfig.getAdDataPath();
		if (path == null || data == null) {
			return;
		}

		String json = JacksonUtils.shareJacksonUtils().parseObj2Json(data);
		Logger.info("BufferAdHelper", "saveDataToSdcard json: " + json);
		String enCryptString = CipherUtils.encrypt(json, AppConfig.AD_DATA_KEY);
		Logger.info("BufferAdHelper", "saveDataToSdcard enJson: " + enCryptString);
		// The false flag overwrites the previous cache instead of appending, so the file holds
		// only the latest data.
		FileUtils.writeString(enCryptString, path, false);
	}

	/** 
	 * @param info
	 * @param time
	 * @return
	 */
	public static boolean isValidAd(AdBufferInfo info, long time) {
		boolean isValid = true;
		// 解析出来的结果不合法时返回false
		if (info == null || info.stime > time || info.etime < time || info.image == null) {
			if (info != null) {
				Logger.info("BufferAdHelper", "resolveValues info.stime: " + info.stime
						+ " info.etime: " + info.etime + " time: " + time);
			}
			isValid = false;
		} else if (info.type == AdBufferItem.TYPE_CLIENT) { // 客户端广告
			String behavior = info.behavior;
			if (behavior == null) {
				isValid = false;
			} else if (behavior.startsWith("client://book/detail")) { // leti详情页
				// 过滤掉leti详情页
				isValid = false;
			} else if (behavior.startsWith("client://live/room")) { // live 房间页
				HashMap<String, String> map = parseUrlParams(behavior);
				if (map == null || map.get("source") == null || map.get("id") == null) {
					isValid = false;
				} else {
					try {
						Integer.valueOf(map.get("source"));
						Long.valueOf(map.get("id"));
					} catch (NumberFormatException e) {
						isValid = false;
					}
				}
			} else if (behavior.startsWith("client://game/detail")) { // 游戏详情
				String id = getGameDetailId(behavior);
				if (id == null) {
					isValid = false;
				}
			} else if (!behavior.equals("client://live/main")) { // 其他客户端链接不支持
				isValid = false;
			}
		} else if (info.type == AdBufferItem.TYPE_VIDEO) { // 视频广告
			if (info.url == null || !info.url.startsWith("http://")) {
				isValid = false;
			}
		} else { // 网页广告
			if (info.url == null) {
				isValid = false;
			}
		}

		return isValid;
	}

	/**
	 * 是否是游戏详情URL
	 * @param url
	 * @return
	 */
	public static boolean isGameDetailUrl(String url) {
		if (url == null || !url.startsWith("client://game/detail")) {
			return false;
		}
		return true;
	}

	/**
	 * 读取广告时间
	 * @return
	 */
	public static long loadAdTime() {
		return ConfigStore.getLong(PlayerApplication.getGlobalContext(), 40, 0L);
	}

	/** 
	 * 如果广告是合法的则转换为广告播放实体，
	 * 否则返回null
	 * @param info
	 * @param time
	 * @return
	 */
	public static AdBufferItem toBufferItem(AdBufferInfo info, long time) {
		AdBufferItem item = null;
		if (isValidAd(info, time)) {
			String target = null;
			if (info.type == AdBufferItem.TYPE_CLIENT) {
				target = info.behavior;
			} else {
				target = info.url;
			}
			item = new AdBufferItem();
			item.target = target;
			item.title = info.name;
			item.imageUrl = info.image;
			item.adId = String.valueOf(info.id);
			item.publishTime = info.ptime;
			item.adType = info.type;
		}
		return item;
	}

	/**
	 * 从游戏主页广告链接中解析出游戏的id，否则返回null
	 * @param url
	 * @return
	 */
	public static String getGameDetailId(String url) {
		String result = null;
		if (url != null && url.startsWith("client://game/detail")) {
			HashMap<String, String> map = parseUrlParams(url);
			// url不合法时不解析，返回null
			if (map != null) {
				result = map.get("id");
			}
		}
		return result;
	}

	/**
	 * 打开外部链接
	 * @param context
	 * @param target
	 */
	public static void openExternalUrl(Context context, String target) {
		PlayerLauncher.openUrlInBrowser(context, target);
	}

	/**
	 * 解析url中的参数
	 * @param url
	 * @return
	 */
	public static HashMap<String, String> parseUrlParams(String url) {
		if (url == null) {
			return null;
		}

		// 检查url中是否包含有参数
		int index = url.indexOf("?");
		// A URL with no '?' gives -1 and one that starts with '?' gives 0, and both return null,
		// so a link without a query string yields no parameters.
		if (index <= 0) { // ?不能放在位置0
			return null;
		}

		// 解析分段参数
		String info = url.substring(index + 1, url.length());
		Logger.info("BufferAdHelper", "resolveValues url: " + url + " info: " + info);
		String[] split = info.split("&");
		HashMap<String, String> map = new HashMap<String, String>();
		// 每段分别保留数据到map中
		for (String value : split) {
			if (value == null || !value.contains("=")) {
				continue;
			}
			String[] splitValue = value.split("=");
			if (splitValue.length < 2) {
				continue;
			}
			map.put(splitValue[0], splitValue[1]);
		}
		return map;
	}

	/** 
	 * 打开广告视频播放
	 * @param context
	 * @param target
	 */
	private static void gotoAdVideoPlayer(Context context, String target) {
		// 检查网络
		boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(context);
		Logger.info("BufferAdHelper", "gotoAdVideoPlayer url: " + target + " network: " + isNetWorkAvailable);
		// With no network the player is not started and the click does nothing.
		if (!isNetWorkAvailable) {
			return;
		}
		Intent intent = new Intent(context, AdVideoPlayerActivity.class);
		intent.putExtra("ad_video_path", target);
		intent.putExtra("gift_box_anim", true);
		context.startActivity(intent);
	}

}
