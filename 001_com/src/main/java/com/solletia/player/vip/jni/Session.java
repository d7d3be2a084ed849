package com.solletia.player.vip.jni;

/**
 * 云服务会话: 按标签压入请求数据, 以功能号提交给云服务器, 再按标签和行号读取返回的数据。
 * 会话由登录得到的云 sessionid 与 key 建立; 通讯在 native 库 qvodcloud 中。
 */
public class Session {
	static {
		System.loadLibrary("qvodcloud");
	}

	private final String mSessionId;
	private final int mKey;

	public Session(String sessionId, int key) {
		mSessionId = sessionId;
		mKey = key;
		open(sessionId, key);
	}

	private native void open(String sessionId, int key);

	/** 清除已压入和已返回的数据 */
	public native void cleanData();

	/** 关闭会话 */
	public native void cleanSession();

	public native void pushData(int tag, short value);

	public native void pushData(int tag, int value);

	public native void pushData(int tag, long value);

	public native void pushData(int tag, String value, int length);

	/** 提交请求, 返回 0 或错误码 (见 CloudException) */
	public native int commitData(short function);

	/** 返回数据中该标签的行数 */
	public native long getDataCount(int tag);

	/** 读取该标签第 row 行的数据, type: 0 short, 1 int, 2 long, 4 字符串 */
	public native SessionData getData(int tag, int type, int row);

	public SessionData getData(int tag, int type) {
		return getData(tag, type, 0);
	}

	@Override
	public String toString() {
		return "Session[" + mSessionId + "," + mKey + "]";
	}
}
