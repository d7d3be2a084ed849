/*
 * Turns statistics events into JSON payloads for the statistics URL and either posts them or keeps
 * them in an encrypted offline file to try again later. sendOrSave posts one event as an encrypted
 * one-element batch and falls back to saveOffline when there is no network or the post fails.
 * sendOfflineStats reads and decrypts the stored lines, and sendOfflineList picks each line's
 * class with findParseClass, parses it, splits the events into batches of 30 and posts them in
 * order. buildSendParam and buildEncryptParam both tag a payload with a random key and the CRC of
 * the one event that key selects.
 */
package com.solletia.player.core.api.stat;

import android.content.Context;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.config.AppConfig;
import com.solletia.player.config.UrlConstants;
import com.solletia.player.core.api.mapping.params.BookOrderParam;
import com.solletia.player.core.api.mapping.params.BookUserCountParam;
import com.solletia.player.core.api.mapping.params.ChinaNetWifiRateParam;
import com.solletia.player.core.api.mapping.params.ChinaNetWifiUserCountParam;
import com.solletia.player.core.api.mapping.params.CommonStatBaseParam;
import com.solletia.player.core.api.mapping.params.CooperationLoginParam;
import com.solletia.player.core.api.mapping.params.FreeWifiConnectParam;
import com.solletia.player.core.api.mapping.params.IntoLiveRoomParam;
import com.solletia.player.core.api.mapping.params.LanTTUserCountParam;
import com.solletia.player.core.api.mapping.params.LiveAdStatParam;
import com.solletia.player.core.api.mapping.params.OpenBookShopParam;
import com.solletia.player.core.api.mapping.params.PageIntoStatParam;
import com.solletia.player.core.api.mapping.params.PluginUseStatParam;
import com.solletia.player.core.api.mapping.params.RadarUseParam;
import com.solletia.player.core.api.mapping.params.RecommendBookCategoryParam;
import com.solletia.player.core.api.mapping.params.StartStatParam;
import com.solletia.player.core.api.mapping.params.StatBaseParam;
import com.solletia.player.core.api.mapping.params.StatEncryptSendParam;
import com.solletia.player.core.api.mapping.params.StatPlayExperParamQdiv;
import com.solletia.player.core.api.mapping.params.StatPlayExperParamQvod;
import com.solletia.player.core.api.mapping.params.StatPlayInfoParam;
import com.solletia.player.core.api.mapping.params.StatSendParam;
import com.solletia.player.core.api.mapping.params.TTDisconnectRoomParam;
import com.solletia.player.core.api.mapping.params.TVLiveStatParam;
import com.solletia.player.core.api.mapping.params.TheaterParseStatParam;
import com.solletia.player.core.api.mapping.params.TimeLiveRoomParam;
import com.solletia.player.core.api.mapping.params.TimeLoginParam;
import com.solletia.player.core.api.mapping.params.TimePayParam;
import com.solletia.player.core.api.mapping.params.TimePictureScanParam;
import com.solletia.player.core.api.mapping.params.TimeRadarNodeParam;
import com.solletia.player.core.api.mapping.params.TimeRadarScanParam;
import com.solletia.player.core.api.mapping.params.TimeRequestFlvcd;
import com.solletia.player.core.api.mapping.params.TimeWebTTScanParam;
import com.solletia.player.core.api.mapping.params.UdiskInstallAppStatParam;
import com.solletia.player.core.api.mapping.params.UdiskUseStatParam;
import com.solletia.player.core.api.mapping.params.UrlParseTimeStatParam;
import com.solletia.player.core.api.mapping.params.Use3gStatParam;
import com.solletia.player.core.api.mapping.params.WebTTUserCountParam;
import com.solletia.player.core.internet.WifiConnectType;
import com.solletia.player.core.internet.WifiConnectTypeHelper;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.log.NetworkChecker;
import com.solletia.player.core.stat.StatEncoder;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.CrcUtils;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpConnectionResultException;
import com.solletia.player.utils.http.Request;
import com.solletia.player.utils.http.WebUtils;
import com.solletia.player.utils.json.JacksonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatSender {

	/**
	 * 添加基础字段
	 * @param context 基础参数获取,如uid
	 */
	public static CommonStatBaseParam addCommonFields(Context context, CommonStatBaseParam statBaseParam) {
		// The shared stamping runs first, and the three extra fields are then set on top of it.
		// The caller's object is changed in place and returned.
		fillBaseParam(context, statBaseParam);
		statBaseParam.packType = 1;
		statBaseParam.channelType = DeviceHelper.getAppChannel(context);
		statBaseParam.prodType = 1;
		
		return statBaseParam;
	}

	/**
	 * 转换为RPC传输参数
	 */
	public static <T extends StatBaseParam> T toSendParam(final Context context, final T param) {
		// A null event gives null and stamps nothing.
		if (param == null) {
			return null;
		}
		// This overwrites kbVersion, uid and datetime on the caller's object and returns it;
		// buildSendParam wraps params for sending.
		fillBaseParam(context, param);
		return param;
	}
	
	/**
	 * Builds the unencrypted payload that StatUserSampleTask posts. The event list goes out as it
	 * is, next to a random key and the CRC of the one event that key picks, the same scheme
	 * buildEncryptParam uses. Null or empty input gives null.
	 */
	public static StatSendParam buildSendParam(List paramList) {
		if(paramList == null || paramList.size() == 0) {
			return null;
		}
		// Math.random() * 1000 lies in [0, 1000), so key is 0 to 999. For example, key 734 with 30
		// events picks index 734 % 30 = 14.
		int key = (int)Math.abs(Math.random() * 1000);
		StatBaseParam param = (StatBaseParam) paramList.get(key % paramList.size());
		long crc = CrcUtils.computeCrc(param);
		// A zero CRC yields null, so the caller gets no payload for this list.
		if (crc == 0) {
			return null;
		}
		StatSendParam sendParam = new StatSendParam();
		sendParam.crc = crc;
		sendParam.key = key;
		sendParam.paramList = paramList;
		return sendParam;
	}

	
	/**
	 * Chooses the class to parse an offline JSON line with, by reading the integer after its "0"
	 * key. An unknown code or any failure to read it gives null, and sendOfflineList then skips
	 * the line.
	 */
	private static Class findParseClass(String param) {
		Class parseClass = null;
		if (param != null) {
			try {
				// 读取 "0" 字段中的事件类型
				int jsonTypeIndex = param.indexOf("\"0\":") + "\"0\":".length();
				int commaIndex = param.indexOf(",", jsonTypeIndex);
				// When "0" is the last field there is no comma after it, so the value ends at the
				// closing brace.
				if (commaIndex == -1) {
					commaIndex = param.indexOf("}", jsonTypeIndex);
				}
				String jsonType = param.substring(jsonTypeIndex, commaIndex);
				
				// Text that is not a plain integer makes parseInt throw, and the catch below turns
				// that into a null result.
				switch (Integer.parseInt(jsonType)) {
				case 141:
					parseClass = FreeWifiConnectParam.class;
					break;
				case 125:
					parseClass = UdiskUseStatParam.class;
					break;
				case 131:
					parseClass = TheaterParseStatParam.class;
					break;
				case 130:
					parseClass = PluginUseStatParam.class;
					break;
				case 116:
					parseClass = Use3gStatParam.class;
					break;
				case 41:
					parseClass = UrlParseTimeStatParam.class;
					break;
				case 49:
					parseClass = RecommendBookCategoryParam.class;
					break;
				case 38:
					parseClass = RadarUseParam.class;
					break;
				case 50:
					parseClass = BookOrderParam.class;
					break;
				case 26:
					parseClass = StatPlayInfoParam.class;
					break;
				case 64:
					parseClass = StatPlayExperParamQvod.class;
					break;
				case 117:
					parseClass = StatPlayExperParamQdiv.class;
					break;
				case 39:
					parseClass = CooperationLoginParam.class;
					break;
				case 30:
					parseClass = StartStatParam.class;
					break;
				case 79:
					parseClass = WebTTUserCountParam.class;
					break;
				case 80:
					parseClass = LanTTUserCountParam.class;
					break;
				case 42:
					parseClass = LiveAdStatParam.class;
					break;
				case 122:
					parseClass = TVLiveStatParam.class;
					break;
				case 55:
					parseClass = BookUserCountParam.class;
					break;
				case 57:
					parseClass = OpenBookShopParam.class;
					break;
				case 58:
					parseClass = IntoLiveRoomParam.class;
					break;
				case 115:
					parseClass = PageIntoStatParam.class;
					break;
				case 59:
					parseClass = TimeLoginParam.class;
					break;
				case 60:
					parseClass = TimeRadarScanParam.class;
					break;
				case 61:
					parseClass = TimeRadarNodeParam.class;
					break;
				case 62:
					parseClass = TimeLiveRoomParam.class;
					break;
				case 63:
					parseClass = TimePayParam.class;
					break;
				case 101:
					parseClass = TimePictureScanParam.class;
					break;
				case 81:
					parseClass = TimeWebTTScanParam.class;
					break;
				case 82:
					parseClass = TimeRequestFlvcd.class;
					break;
				case 67:
					parseClass = ChinaNetWifiRateParam.class;
					break;
				case 68:
					parseClass = ChinaNetWifiUserCountParam.class;
					break;
				case 126:
					parseClass = UdiskInstallAppStatParam.class;
					break;
				case 129:
					parseClass = TTDisconnectRoomParam.class;
					break;
					
				default:
					Logger.warn("StatHelp", "findParseClass - 未找到匹配数据类型");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parseClass;
	}
	
	/**
	 * 构建Encrypt发送对象
	 */
	public static List<StatEncryptSendParam> encryptBatches(Context context, List<StatBaseParam> paramList) {
		// Null or empty input gives null rather than an empty list.
		List<StatEncryptSendParam> batches = null;
		if (paramList != null && paramList.size() > 0) {
			batches = new ArrayList<StatEncryptSendParam>();
			int start = 0;
			int end = 30;
			int size = paramList.size();
			if (end >= size) {
				end = size;
			}
			// Takes windows of at most 30, with end clamped to size. For example, 65 events give
			// [0,30), [30,60) and [60,65). buildEncryptParam can return null, so an entry of the
			// result may be null.
			while (start < size) {
				batches.add(buildEncryptParam(context, paramList.subList(start, end)));
				start += 30;
				end += 30;
				if (end >= size) {
					end = size;
				}
			}
		}
		return batches;
	}

	/**
	 * 发送或保存在线统计
	 */
	public static void sendOrSave(Context context, boolean usePost, StatBaseParam param) {
		// send stays false when there is no network, so the event goes straight to the offline
		// file without a request.
		boolean send = false;
		if(NetworkUtils.isNetworkAvailable(context)) {
			List<StatBaseParam> sendList = new ArrayList<StatBaseParam>();
			sendList.add(param);
			// The single event is sent in the same encrypted batch form that sendOfflineList
			// posts.
			StatEncryptSendParam sendparam = buildEncryptParam(context, sendList);
			send = postObject(usePost, sendparam);
		}
		// Only a post that postJson reports as failed stores the event offline. A 4xx reply counts
		// as success there, so such an event is not kept.
		if(!send) {
			saveOffline(param);
			Logger.info("StatHelp", "sendOrSaveStat 保存离线统计");
		} else {
			Logger.info("StatHelp", "sendOrSaveStat 发送统计成功");
		}
	}

	/**
	 * 读取本地离线统计并发送
	 */
	public static boolean sendOfflineStats(Context context) {
		// Returns true only when the lines were read, decrypted and every batch was posted; each
		// other path returns false.
		boolean isNetworkEnable = NetworkChecker.isNetworkOk();
		Logger.verbose("StatHelp", "sendOfflineStat isNetworkEnable: " + isNetworkEnable);
		if (!isNetworkEnable) {
			return false;
		}

		WifiConnectType wifiConnectType = WifiConnectTypeHelper.parseWifiType(NetworkUtils.getConnectedWifi(context));
		Logger.debug("StatHelp", "sendOfflineStat 当前连接WIFI为 " + wifiConnectType);
		// Upload goes ahead only when the connected Wi-Fi parses to NONE. Any other type returns
		// false and leaves the file in place.
		if (wifiConnectType != WifiConnectType.NONE) {
			return false;
		}

		String path = AppConfig.getOfflineStatPath();
		// 150 is passed to readLines, the same count sendOfflineList caps one send at.
		List<String> list = FileUtils.readLines(path, 150);
		if (null != list) {
			int listSize = list.size();
			List<String> decodelist = new ArrayList<String>(listSize);
			try {
				for (int i = 0; i < listSize; i++) {
					// Each line was written by appendToFile or saveBatchLocally, encrypted with
					// the same OFFLINE_STAT_KEY.
					String decode = CipherUtils.decrypt(list.get(i), AppConfig.OFFLINE_STAT_KEY);
					decodelist.add(decode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.warn("StatHelp", "离线数据解析出错");
				// One unreadable line discards the whole file, so the next call does not fail on
				// the same line again.
				FileUtils.deleteFile(path);
				return false;
			}
			boolean result = sendOfflineList(context, false, decodelist);
			// The file is kept when any batch fails, so its records are tried again on a later
			// call.
			if (result)
				FileUtils.deleteFile(path);
			return result;
		}
		return false;
	}

	/**
	 * 发送离线统计集合
	 */
	public static boolean sendOfflineList(Context context, boolean usePost, List<String> offlineList) {
		// Returns true when every built batch was posted. Lines with no known class and batches
		// that encrypt to null are skipped without making the result false.
		boolean result = false;

		if (offlineList == null || offlineList.size() == 0) {
			return result;
		}
		Logger.info("StatHelp", "发送离线统计 - sendStatParam");
		try {
			// 一次性最多发送不超过150条统计
			int offlineListSize = offlineList.size();
			if (offlineListSize > 150) {
				offlineListSize = 150;
			}
			List<StatBaseParam> sendParamsList = new ArrayList<StatBaseParam>(offlineListSize);

			// 遍历转化为Param对象
			for (int i = 0; i < offlineListSize; i++) {
				String param = offlineList.get(i);
				Class parseClass = findParseClass(param);
				if (parseClass == null) {
					Logger.warn("StatHelp", "无法找到相应的数据转化类型，跳过该条数据 : " + param);
					continue;
				}

				// 转化为Param对象
				StatBaseParam parsed = (StatBaseParam) JacksonUtils.shareJacksonUtils().parseJson2Obj(param, parseClass);
				if (parsed != null) {
					sendParamsList.add(parsed);
				}
			}

			List<List<StatBaseParam>> batches = new ArrayList<List<StatBaseParam>>();

			// 按照30个每批进行分包
			int paramCount = sendParamsList.size();
			for (int i = 0; i < paramCount; i = i + 30) {
				int group = 30;
				// The last group takes the remainder. For example, 70 events give groups of 30, 30
				// and 10.
				if((i+30) > paramCount) {
					group = paramCount - i;
				}
				List<StatBaseParam> group_list = new ArrayList<StatBaseParam>(group);
				for(int j = 0; j < group; j++) {
					group_list.add(sendParamsList.get(i+j));
				}
				batches.add(group_list);
			}

			// 构建发送对象
			JacksonUtils jacksonUtils = new JacksonUtils();
			jacksonUtils.init(context);
			String json = null;
			for (int i = 0; i < batches.size(); i++) {
				List<StatBaseParam> list = batches.get(i);
				StatEncryptSendParam param = buildEncryptParam(context, list);
				if(null != param) {
					json = jacksonUtils.parseObj2Json(param);
					Logger.info("StatHelp", "发送一组离线请求: " + list.size() + " - 内容： " + json);
					// 发送
					if (!postObject(usePost, param)) {
						return result;
					}
				}
			}

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 保存Param至离线统计(保存加密)
	 */
	public static boolean saveOffline(StatBaseParam param) {
		// Null is refused. Otherwise the event's toString() form is what gets stored, and
		// findParseClass later expects it to carry the "0" type field.
		if(param == null) {
			return false;
		}
		
		return appendToFile(AppConfig.getOfflineStatPath(), param.toString());
	}

	/**
	 * 保存字符串至文件
	 */
	public static boolean appendToFile(String path, String data) {
		// The trailing newline keeps one record per line, which is how sendOfflineStats reads the
		// file back.
		data = CipherUtils.encrypt(data, AppConfig.OFFLINE_STAT_KEY) + "\n";
		return FileUtils.writeString(data, path, true);
	}
	
	/**
	 * 发送json数据
	 */
	public static boolean postObject(boolean usePost, Object object) {
		// usePost picks both serialiser and transport: either the shared JacksonUtils with
		// HttpConnectManager, or a fresh JacksonUtils set up with the application context and sent
		// through WebUtils.
		if(usePost) {
			String json = JacksonUtils.shareJacksonUtils().parseObj2Json(object);
			return postJson(usePost, json);
		} else {
			JacksonUtils jacksonUtils = new JacksonUtils();
			try {
				jacksonUtils.init(PlayerApplication.getAppContext());
			} catch(Exception e) {
				// If setting up the fresh serialiser throws, nothing is sent and the caller sees a
				// failed post.
				return false;
			}
			String json = jacksonUtils.parseObj2Json(object);
			return postJson(usePost, json);
		}
	}
	
	/**
	 * 发送json
	 */
	public static boolean postJson(boolean usePost, String json) {
		// Starts true, so only the failure cases below turn it off.
		boolean sendSuccess = true;
		
		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "application/json");

		if (usePost) {
			Request request = new Request(UrlConstants.STAT_URL);
			request.setHttpHead(head);
			request.setPriority(1);

			sendSuccess = HttpConnectManager.getInstance(PlayerApplication.getAppContext()).doPost(request, json);
		} else {
			try {
				WebUtils.doPost(UrlConstants.STAT_URL, json, null, head);
			} catch (HttpConnectionResultException e) {
				// 如果是 4xx 认为是逻辑问题，不进行重试
				int code = e.getErrorCode();
				// Example: a 404 keeps sendSuccess true, so the event is not stored for another
				// try. A 503, or any code under 400, counts as a failure.
				if (code < 400 || code >= 500) {
					sendSuccess = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				sendSuccess = false;
			}
		}

		return sendSuccess;
	}

	/**
	 * 填充基础字段
	 */
	public static StatBaseParam fillBaseParam(Context context, StatBaseParam param) {
		if(param == null) {
			return null;
		}
		param.kbVersion = DeviceUtils.getVersionName(context) + ".0";
		param.uid = DeviceHelper.getDeviceId(context);
		// Milliseconds are divided by 1000 before the int cast, so the field holds whole seconds
		// since the epoch.
		param.datetime = (int) (new Date().getTime() / 1000);
		
		return param;
	}

	/**
	 * 构建加密参数
	 */
	public static StatEncryptSendParam buildEncryptParam(Context context, List<StatBaseParam> paramList) {
		// The whole list is serialised to one JSON array and encrypted with StatEncoder, while key
		// and crc are chosen as in buildSendParam. Null or empty input, a zero CRC or a failed
		// encryption all give null.
		if (paramList == null || paramList.size() == 0) {
			return null;
		}
		int key = (int) Math.abs(Math.random() * 1000);
		StatBaseParam param = paramList.get(key % paramList.size());
		// The CRC covers only the one event chosen by key, not the whole list.
		long crc = CrcUtils.computeCrc(param);

		if (crc == 0) {
			return null;
		}

		String statJson = JacksonUtils.shareJacksonUtils().parseObj2Json(paramList);
		String statEncrypt = "";

		// 加密json
		try {
			statEncrypt = StatEncoder.encrypt(context, statJson);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Logger.debug("StatHelp", "getStatEncryptSendParam statJson >>>" + statJson);
		Logger.debug("StatHelp", "getStatEncryptSendParam statEncrypt >>>" + statEncrypt);
		StatEncryptSendParam sendParam = new StatEncryptSendParam();
		sendParam.crc = crc;
		sendParam.key = key;
		sendParam.staticStr = statEncrypt;
		return sendParam;
	}
	
	/**
	 * 保存多条到离线统计
	 */
	public static boolean saveBatchLocally(List<? extends StatBaseParam> statBaseParamList) {
		// A null list gives false. Each event becomes its own encrypted line, the format
		// appendToFile writes, and all the lines go out in one write.
		if(statBaseParamList == null) {
			return false;
		}
		StringBuilder builder = new StringBuilder();
		for(StatBaseParam param : statBaseParamList) {
			String encryStrParam = CipherUtils.encrypt(param.toString(), AppConfig.OFFLINE_STAT_KEY);
			builder.append(encryStrParam).append("\n");
		}
		return FileUtils.writeString(builder.toString(), AppConfig.getOfflineStatPath(), true);
	}
	
}
