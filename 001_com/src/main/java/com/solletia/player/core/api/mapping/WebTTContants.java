/*
 * Shared integer codes for the command protocol: version numbers, command ids, attribute keys,
 * return codes, disconnect reasons and message types. WebTTCmd takes its default ver from here,
 * and the other groups are plain constants that callers compare against message fields.
 */
package com.solletia.player.core.api.mapping;

public class WebTTContants {
	
	/**
	 * Version codes run 100–102, which overlaps the command ids that also start at 100. A bare
	 * number cannot tell you which group it belongs to, so read it against the field it came from.
	 */
	public final static int VERSION_TT_1 = 100;

	public final static int VERSION_TT_2 = 101;
	
	public final static int VERSION_TT_3 = 102;
	
	/**
	 * The current version is TT_3, the same value WebTTCmd uses by default for ver. That default
	 * sends payloads through Info.data rather than the top-level list.
	 */
	public final static int VERSION = VERSION_TT_3;
	
	/**
	 * Command ids run one after another from 100 to 114, with user-send and server-forward pairs
	 * next to each other, for example 102 for sending text and 103 for forwarding it.
	 */
	public final static int CMD_ID_INTO_ROOM = 100;
	
	public final static int CMD_ID_GET_ROOM_USER_INFO = 101;
	
	public final static int CMD_ID_USER_SEND_TEXT = 102;
	
	public final static int CMD_ID_SERVER_FORWARD_TEXT = 103;
	
	public final static int CMD_ID_USER_SEND_FILE = 104;
	
	public final static int CMD_ID_SERVER_FORWARD_FILE = 105;
	
	public final static int CMD_ID_USER_SEND_THUMB_URL = 106;
	
	public final static int CMD_ID_SERVER_FORWARD_THUMB_URL = 107;
	
	public final static int CMD_ID_USER_SHARE_FILE_LIST = 108;
	
	public final static int CMD_ID_SERVER_FORWARD_SHARE_FILE_LIST = 109;
	
	public final static int CMD_ID_USER_GET_FILE_LIST = 110;
	
	public final static int CMD_ID_KEEP_ALIVE = 111;
	
	public final static int CMD_ID_EXIT_ROOM = 112;
	
	public final static int CMD_ID_SERVER_FORWARD_EXIT_ROOM = 113;
	
	public final static int CMD_ID_SYSTEM_MSG = 114;
	
	/**
	 * Attribute keys are not one unbroken run. Values 45, 48 and 49 are unused, ATTR_CHANNEL_ID is
	 * 50 but is declared after 51, and ATTR_CONNECTION_ID is 2, far below the rest. Check for
	 * collisions here before you add a key.
	 */
	public final static int ATTR_USER_NAME= 10;
	public final static int ATTR_NICK_NAME= 11;
	public final static int ATTR_SESSION= 12;
	public final static int ATTR_USERID= 13;
	public final static int ATTR_USER_AVATAR_URL= 14;
	public final static int ATTR_DEVICE_TYPE = 15;
	public final static int ATTR_DEVICE_BRAND= 16;
	public final static int ATTR_LONGITUDE= 17;
	public final static int ATTR_LATITUDE= 18;
	public final static int ATTR_AREA= 19;
	public final static int ATTR_FILE_HASH = 20;
	public final static int ATTR_FILE_NAME = 21;
	public final static int ATTR_FILE_SIZE = 22;
	public final static int ATTR_MSG_TYPE = 23;
	public final static int ATTR_MSG_CONTENT = 24;
	public final static int ATTR_ONLINE_COUNT = 25;
	public final static int ATTR_IP = 26;
	public final static int ATTR_PORT = 27;
	public final static int ATTR_PAGE_INDEX = 28;
	public final static int ATTR_PAGE_SIZE = 29;
	public final static int ATTR_THUMB_MARK = 30;
	public final static int ATTR_SHARE_FILE_COUNT = 31;
	public final static int ATTR_THUMB_URL = 32;
	public final static int ATTR_ROOM_LEFT_TIME = 33;
	public final static int ATTR_USER_SEX = 34;
	public final static int ATTR_THUMB_URL_LIST = 35;
	public final static int ATTR_DEVICE_GUID = 36;
	public final static int ATTR_RECEIVER_CONN_ID = 37;
	public final static int ATTR_BLOCK_STATE = 38;
	public final static int ATTR_BLOCK_TIME = 39;
	public final static int ATTR_USER_TYPE = 40;
	public final static int ATTR_ILLEGA_MSG = 41;
	public final static int ATTR_SYS_MSG_ROLE = 42;
	public final static int ATTR_BD_CITY_CODE = 43;
	public final static int ATTR_SYS_SECRET_KEY = 44;
	public final static int ATTR_ROOM_MONITOR_STATE = 46;
	public final static int ATTR_BLOCK_CONNECTION_ID = 47;
	public final static int ATTR_APP_VERSION_CODE = 51;
	public final static int ATTR_CONNECTION_ID = 2;
	public final static int ATTR_CHANNEL_ID = 50;
	
	/**
	 * Return codes run 0–7, and 0 alone means success. Everything else is some kind of failure,
	 * including a server redirect at 5.
	 */
	public final static int RET_CODE_OK = 0;
	
	public final static int RET_CODE_FAILED = 1;
	
	public final static int RET_CODE_ARGS_ERR = 2;
	
	public final static int RET_CODE_SYS_ERR = 3;
	
	public final static int RET_CODE_NETWORK_ERR = 4;
	
	public static final int RET_CODE_SVR_REDIRECT = 5;
	
	public final static int RET_CODE_SYS_BUSY = 6;
	
	public final static int RET_CODE_TIMEOUT = 7;
	
	public final static int EMPTY_SECRET_KEY = 0;
	
	
	/**
	 * Disconnect reasons run 1–6 in hex, so no reason has the value 0.
	 */
	public final static int DISCONNECT_REASON_USER = 0x01;
	
	public final static int DISCONNECT_REASON_TIMEOUT = 0x02;
	
	public final static int DISCONNECT_REASON_NETWORK = 0x03;

	public static final int DISCONNECT_REASON_SVR_REDIRECT = 0x04;
	
	public static final int DISCONNECT_REASON_DATA_NOT_OK = 0x05;
	
	public final static int DISCONNECT_REASON_ROOM_EMPTY = 0x06;
	
	/**
	 * This message type sits apart from the 1–3 range of the text, picture and other types below
	 * it.
	 */
	public final static int MSG_TYPE_TEXT_REQUEST_FILE_LIST = 0x65;
	
	public final static int MSG_TYPE_TEXT = 1;
	
	public final static int MSG_TYPE_PIC = 2;
	
	public final static int MSG_TYPE_OTHER = 3;

	

}
