/*
 * Records user events from the game pages as JSON lines in a local log file and later sends that
 * file to a statistics server over TCP. Each public event method fills a map with a doc_type and
 * its fields and passes it to saveStatisticLog, which stamps the time and appends the JSON.
 * upLoadStatistic reads the whole file and sends an encrypted, signed request packet, then hands
 * off to uploadLogFile. That method reads the server's reply and, on code 0, sends the raw file
 * and deletes the log directory. The static socket and arrayInFile carry state between those two
 * upload steps.
 */
package com.solletia.kuaiwan.kwstatistic;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class StatisticUtil {
	private static final String SERVER_IP = "stats-upload.example";
	private static final String SERVER_IP_FORMAL = "stats-upload.example";
	private static final String SERVER_IP_DEV = "192.168.1.90";
	private static final int PORT = 11022;
	private static final String APP_NAME = "kuaibo";
	private static final String DATA_TYPE = "QvodGamePage";
	private static final String DOC_TYPE_GAME_LIST_LOAD = "GameListLoad";
	private static final String DOC_TYPE_DETAIL_PAGE = "DetailPage";
	private static final String DOC_TYPE_CLIENT_DOWNLOAD = "ClientDownload";
	private static final String DOC_TYPE_AUTO_INSTALL_SHOW = "AutoInstallShow";
	private static final String DOC_TYPE_GAME_DOWNLOAD = "GameDownload";
	private static final String MAP_VALUE_STATE_START = "start";
	private static final String MAP_VALUE_STATE_FINISH = "finish";
	private static final String MAP_KEY_DOC_TYPE = "doc_type";
	private static final String MAP_KEY_COUNT = "count";
	private static final String MAP_KEY_ID = "game_id";
	private static final String MAP_KEY_FROM = "from";
	private static final String MAP_KEY_RECOMMEND_TO_DETAIL = "recommend_id";
	private static final String MAP_KEY_STATE = "state";
	private static final String MAP_KEY_REQUEST_TIME = "request_time";
	private static final String DOC_TYPE_GAME_PAGE = "GamePage";
	public static final int FILE_VERSION = 1000;
	/**
	 * Opened by upLoadStatistic and then used by uploadLogFile on the same connection; both of
	 * them close it.
	 */
	public static Socket socket;
	/**
	 * Holds the whole log file as read by upLoadStatistic; uploadLogFile sends it again
	 * unencrypted, then zeroes and clears it.
	 */
	static byte[] arrayInFile;
	/**
	 * Off by default; it gates most failure logs, but a non-zero server code is logged regardless.
	 */
	private static boolean showLog = false;
	/**
	 * Values meant for the from argument of the download events.
	 */
	public static final String FROM_LIST = "list";
	public static final String FROM_DETAIL = "detail";
	/**
	 * Values meant for the recommendToDetail argument of the detail and download events.
	 */
	public static final String RECOMMEND_TO_DETAIL_NO = "KB_GAME_A";
	public static final String RECOMMEND_TO_DETAIL_YES = "KB_GAME_I";
	
	public static String VERSION_NAME = "unknow";
	public static String DEVICE_ID = "";
	public static String UUID = "";
	/**
	 * Created on the first saved event and then reused for every append.
	 */
	static FileUtils fileUtils = null;

	/**
	 * Must run only after upLoadStatistic has connected socket, filled arrayInFile and sent the
	 * request packet.
	 */
	@SuppressLint("NewApi")
	private static void uploadLogFile() {
		try {
			BufferedInputStream stream = new BufferedInputStream(
					socket.getInputStream());
			// Reads an 8-byte reply; bytes 4 and 5 hold the result code, and 0 means the server
			// accepted the request.
			byte[] response = new byte[8];
			stream.read(response);
			byte[] result_code_b = Arrays.copyOfRange(response, 4, 6);
			short result_code = ByteConvert.bytesToShort(result_code_b);
			if (result_code == 0) {
				BufferedOutputStream fileOut = new BufferedOutputStream(
						socket.getOutputStream());
				// On acceptance the raw file bytes follow on the same socket, and the local log
				// directory is deleted only after the flush returns without throwing.
				fileOut.write(arrayInFile);
				fileOut.flush();
				FileUtils.deleteFiles(FileUtils.LOG_PATH);
				fileOut.close();
				socket.close();
				// Wipes the buffered log contents before dropping the reference.
				java.util.Arrays.fill(arrayInFile, (byte) 0);
				arrayInFile = null;
				if(showLog){
					Log.i("KuaiwanStatistic", "StatLogUploadSuccess!");
				}
			} else {
				Log.e("上传失败", "服务器检测未同通过" + "code=" + result_code);
			}
		} catch (IOException e) {
			if(showLog){
				Log.e("上传失败", "上传文件时发生：" + e.toString());
			}
		} catch(Exception ex){
			if(showLog){
				Log.e("上传失败", "上传文件时发生：" + ex.toString());
			}
		}
	}
	public static void enterGamePage(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MAP_KEY_DOC_TYPE, DOC_TYPE_GAME_PAGE);
		saveStatisticLog(map);
	}
	public static void gameListLoad(String count){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MAP_KEY_DOC_TYPE, DOC_TYPE_GAME_LIST_LOAD);
		map.put(MAP_KEY_COUNT, count);
		saveStatisticLog(map);
	}
	
	/**
	 * A null id or recommendToDetail is left out of the JSON, since JSONObject.put with a null
	 * value drops the key.
	 */
	public static void enterGameDetailPage(String id,String recommendToDetail){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MAP_KEY_DOC_TYPE, DOC_TYPE_DETAIL_PAGE);
		map.put(MAP_KEY_ID, id);
		map.put(MAP_KEY_RECOMMEND_TO_DETAIL, recommendToDetail);
		saveStatisticLog(map);
	}
	public static void gameHallClick(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MAP_KEY_DOC_TYPE, DOC_TYPE_CLIENT_DOWNLOAD);
		saveStatisticLog(map);
	}
	public static void autoInstallClick(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MAP_KEY_DOC_TYPE, DOC_TYPE_AUTO_INSTALL_SHOW);
		saveStatisticLog(map);
	}
	/**
	 * Start and finish differ only in the state value passed to gameDownload.
	 */
	public static void gameDownloadComplete(String id,String from,String recommendToDetail){
		gameDownload(id, from,recommendToDetail,MAP_VALUE_STATE_FINISH);
	}
	public static void gameDownloadStart(String id,String from,String recommendToDetail){
		gameDownload(id, from,recommendToDetail,MAP_VALUE_STATE_START);
	}
	
	private static void gameDownload(String id,String from,String recommendToDetail,String state){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(MAP_KEY_DOC_TYPE, DOC_TYPE_GAME_DOWNLOAD);
		map.put(MAP_KEY_ID, id);
		map.put(MAP_KEY_FROM, from);
		map.put(MAP_KEY_RECOMMEND_TO_DETAIL, recommendToDetail);
		map.put(MAP_KEY_STATE, state);
		saveStatisticLog(map);
	}
	/**
	 * Silently drops the event when the SD card is unavailable; otherwise it adds request_time in
	 * epoch milliseconds to the caller's map and appends one JSON object string to the log file.
	 */
	private static void saveStatisticLog(HashMap<String, String> logMap){
		if (FileUtils.checkSDCardIsAvailable()) {
			// 获取时间
			logMap.put(MAP_KEY_REQUEST_TIME, ""+System.currentTimeMillis());
			FileUtils.CreateDirs();

			Iterator<String> iterator = logMap.keySet().iterator();
			JSONObject jsonObject = new JSONObject();

			try {
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = logMap.get(key);
					jsonObject.put(key, value);
				}
			} catch (Exception e) {
				if(showLog){
					e.printStackTrace();
				}
			}
			String fileStr = jsonObject.toString();
			if (fileUtils == null) {
				fileUtils = new FileUtils();
			}
			fileUtils.appendWrite(FileUtils.LOG_FILE_PATH, fileStr);
		}
	}
	/**
	 * Returns without connecting if the log file does not exist. Any error is caught and only
	 * logged, and finally closes the socket even if uploadLogFile already closed it, which
	 * Socket.close allows.
	 */
	@SuppressLint("NewApi")
	public static void upLoadStatistic(){
		try {
			File file = new File(FileUtils.LOG_FILE_PATH);
			if (!file.exists()) {
				if (showLog) {
					Log.e("上传失败", "文件" + FileUtils.LOG_FILE_PATH + "不存在");
				}
				return;
			}

			InetSocketAddress socAddress = new InetSocketAddress(SERVER_IP, PORT);
			socket = new Socket();
			// connect is given no timeout, so this call blocks until the connection succeeds or
			// fails.
			socket.connect(socAddress);

			if (socket != null && socket.isConnected()) {
				arrayInFile = new byte[(int) file.length()];
				BufferedInputStream bufferIn = new BufferedInputStream(
						new FileInputStream(file));
				try {
					bufferIn.read(arrayInFile);
				} finally {
					bufferIn.close();
				}
				// The encrypted string goes into the data field, while the raw bytes are kept for
				// the second send.
				String encryptedLog = EncrypteDecrypteUtil.enrypteS(arrayInFile);
				byte[] commuType = ByteConvert.shortToBytes((short) 0);
				byte[] UID = ByteConvert.longToBytes(0L);
				byte[] cmd = DATA_TYPE.getBytes();
				byte[] sign = new byte[36];
				byte[] magic = new byte[32];

				// APP_NAME is copied into a zero-padded 32-byte field.
				byte[] XCmdTemp = APP_NAME.getBytes();
				byte[] XCmd = new byte[32];
				for (int i = 0; i < XCmdTemp.length; i++) {
					XCmd[i] = XCmdTemp[i];
				}

				// The body is a run of fields, each a tag byte, a short length from ByteConvert
				// and the value: tag 1 is the version (value 0), tag 2 the DATA_TYPE name, tag 3
				// the raw file length, and tag 6 the encrypted log. Everything must fit in 1024
				// bytes, or put throws and the upload ends in the catch.
				ByteBuffer buffer = ByteBuffer.allocate(1024);

				/**
				 * version
				 */
				buffer.put((byte) 1);
				buffer.put(ByteConvert.shortToBytes((short) 2));
				buffer.put(ByteConvert.shortToBytes((short) 0));
				
				/**
				 * cmd
				 */
				buffer.put((byte)2);
				buffer.put(ByteConvert.shortToBytes((short)cmd.length));
				buffer.put(cmd);
				/**
				 * file length
				 */
				buffer.put((byte)3);
				buffer.put(ByteConvert.shortToBytes((short)4));
				// Carries the unencrypted length, which matches the bytes that uploadLogFile sends
				// later.
				buffer.put(ByteConvert.intToBytes(arrayInFile.length));
				
				/**
				 * data
				 */
				buffer.put((byte)6);
				buffer.put(ByteConvert.shortToBytes((short)encryptedLog.getBytes().length));
				buffer.put(encryptedLog.getBytes());

				// Trims the 1024-byte buffer to the bytes actually written.
				byte[] result_b = Arrays.copyOf(buffer.array(), buffer.position());
				short lenght = (short) result_b.length;
				byte[] lenth_b = ByteConvert.shortToBytes(lenght);
				// header, signature and body together
				short total = (short) (commuType.length + result_b.length + 1 + 1
						+ UID.length + XCmd.length + sign.length + magic.length);
				// The total counts commuType in place of lenth_b, both being shortToBytes output.
				// It also reserves magic.length, 32 bytes, for the signature string that is
				// written after the zeroed sign field.
				byte[] result = new byte[total];
				ByteBuffer packetBuffer = ByteBuffer.wrap(result);

				// The header is the marker 0x80, a 1, the body length, the zero UID, the app name
				// field and a zeroed sign field.
				packetBuffer.put((byte) 0x80);
				packetBuffer.put((byte) 1);
				packetBuffer.put(lenth_b);
				packetBuffer.put(UID);
				packetBuffer.put(XCmd);
				packetBuffer.put(sign);
				// the signature covers the first 80 header bytes
				byte[] allData = Arrays.copyOf(packetBuffer.array(), 80);
				// The signature string's bytes fill the slot after the zeroed sign field, ahead of
				// the body.
				String signature = EncrypteDecrypteUtil.enrypteX_Qvod_Kuaiwan_Sign(allData);
				packetBuffer.put(signature.getBytes());
				packetBuffer.put(result_b);
				
				BufferedOutputStream bufferOut = new BufferedOutputStream(
						socket.getOutputStream());
				bufferOut.write(result);
				bufferOut.flush();
				// The reply is read on the same socket before finally closes it.
				uploadLogFile();
			} else {
				if (showLog) {
					Log.e("上传失败", "socket连接失败");
				}
			}
		} catch (IOException e) {
			if(showLog){
				Log.e("上传失败", "请求上传文件时发生：" + e.toString());
			}
		} catch(Exception ex){
			if(showLog){
				Log.e("上传失败", "请求上传文件时发生：" + ex.toString());
			}
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}
	public static void setShowLog(boolean show){
		showLog = show;
	}
	public static void init(String version_Name,String uuid,String device_id){
		VERSION_NAME = version_Name;
		UUID = uuid;
		DEVICE_ID = device_id;
	}
	public static void setUUID(String uuid){
		UUID = uuid;
	}
	public static void setVersionName(String version_name){
		VERSION_NAME = version_name;
	}
	public static void setDeviceId(String device_id){
		DEVICE_ID = device_id;
	}
}
