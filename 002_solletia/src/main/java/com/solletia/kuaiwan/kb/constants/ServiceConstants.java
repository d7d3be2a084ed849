/*
 * Integer message codes for server requests, download and extract progress, network failures and
 * account actions, plus two reply strings. The codes fall in separate numeric bands: content
 * requests 1 to 24, flash and rom lists 259 to 261, network and local task codes from 4097,
 * account actions from 8193, and 12288 to 12290 for speed upload, package query and logout. No two
 * int values here are equal, so each code identifies its meaning by value alone.
 */
package com.solletia.kuaiwan.kb.constants;

/**
 * Download start, cancel and finish (17, 23, 24) share the low band with the list requests.
 */
public final class ServiceConstants {

	/**
	 * 开始下载
	 */
	public static final int START_DOWNLOAD = 17;

	/**
	 * 取消下载
	 */
	public static final int CANCLE_DOWNLOAD = 23;

	/**
	 * 下载完成
	 */
	public static final int FINISH_DOWNLOAD = 24;
	
	/**
	 * 推荐游戏列表的消息号
	 */
	public static final int GET_RECOMMEND_LIST = 1;

	/**
	 * 特殊推荐游戏列表的消息号
	 */
	public static final int GET_SPECIAL_RECOMMEND_LIST = 2;

	/**
	 * 最新游戏列表的消息号
	 */
	public static final int GET_NEW_GAME_LIST = 3;

	/**
	 * 最热游戏列表的消息号
	 */
	public static final int GET_HOT_GAME_LIST = 4;

	/**
	 * 排行榜游戏列表的消息号
	 */
	public static final int GET_TOP_LIST = 5;

	/**
	 * 排行榜内容列表的消息号
	 */
	public static final int GET_TOP_CONTENT_LIST = 6;

	/**
	 * 攻略列表的消息号
	 */
	public static final int GET_GUIDE_LIST = 7;

	/**
	 * 与指定游戏相关列表的消息号
	 */
	public static final int GET_RELATIVE_RECOMMEND_LIST = 8;

	/**
	 * 评论列表的消息号
	 */
	public static final int GET_COMMENT_LIST = 9;

	/**
	 * 单个游戏攻略列表的消息号
	 */
	public static final int GET_GUIDE_LIST_FOR_ONE_GAME = 10;

	/**
	 * 搜索游戏消息号
	 */
	public static final int GET_SEARCH_GAME_LIST = 11;

	/**
	 * 搜索游戏攻略消息号
	 */
	public static final int GET_SEARCH_GAME_GUIDE_LIST = 12;

	/**
	 * 提交评论 消息号
	 */
	public static final int SUBMIT_COMMENT = 13;

	/**
	 * 意见反馈消息号
	 */
	public static final int SUBMIT_FEEDBACK = 14;
	
	/**
	 * 搜索热词
	 */
	public static final int GET_POPULAR_KEYWORDS = 15;

	/**
	 * 图片加载
	 */
	public static final int IMAGE_LOADER = 16;

	/**
	 * 退出
	 */
	public static final int PERSONAL_LOGOUT = 12290;
	/**
	 * 上传下载网速，游戏数据统计
	 */
	public static final int UPLOAD_SPEED_INFO = 12288;

	/**
	 * 游戏详情消息号
	 */
	public static final int GET_GAME_DETAIL = 19;

	/**
	 * 游戏详情,攻略,评论消息号
	 */
	public static final int GET_GAME_ALL_INFO = 20;

	/**
	 * 更新快玩
	 */
	public static final int UPDATE_KUAIWAN = 21;

	/**
	 * 更新游戏
	 */
	public static final int UPDATE_GAMES = 22;
	
	
	/**
	 * Consecutive failure codes 4097 to 4100 cover timeout, connection failure, parse failure and
	 * a null context.
	 */
	public static final int NET_CONNECT_TIMEOUT=4097;
	
	public static final int NET_CONNECT_FAIL=4098;
	
	public static final int NET_DATA_PARSE_FAIL=4099;
	
	public static final int NET_CONTEXT_IS_NULL=4100;
	
	/**
	 * Download and extract codes are not consecutive: 4102, 4107 and 4110, with the task list at
	 * 4109 between them.
	 */
	public static final int MSG_DOWNLOAD_FINISHED=4102;
	
	public static final int MSG_EXTRACTING=4107;
	
	public static final int MSG_EXTRACT_FAILED=4110;
	
	/**
	 * 获得下载列表
	 */
	public static final int MSG_GET_DOWNLOAD_TASKLIST = 4109;
	
	//按包名查询我的游戏的消息号
	public static final int QUERY_MYGAME_BY_PACKAGE = 12289;
	//用户被禁用的返回信息。
	public static final String ERR_MUZZLEDUSER="ERR.MUZZLEDUSER";
	//token无效的返回信息。
	public static final String INVALID_TOKEN="INVALID_TOKEN";
	/**
	 * 删除缓存游戏成功，失败
	 */
	public static final int MSG_DELETE_CACHE_SUCCESS = 4114;
	/**
	 * Adjacent success and failure codes; 4116 follows for the local app list.
	 */
	public static final int MSG_DELETE_CACHE_FAILED = 4115;
	
	
	//flash,rom游戏列表及搜索词的消息号。
	public static final int GET_FLASH_GAME_LIST=259;
	/**
	 * Flash, rom and search-word requests use 259 to 261, a band apart from the other list
	 * requests.
	 */
	public static final int GET_ROM_GAME_LIST=260;
	public static final int GET_SEARCH_WORDS=261;
	//搜索类型：游戏、攻略。
	public static final int SEARCHTYPE_GAME = 4112;
	/**
	 * 4112 and 4113 sit among the message codes yet match none of them, so a search type and a
	 * message code never collide.
	 */
	public static final int SEARCHTYPE_GUIDE = 4113;
	//本地游戏列表的消息号，退出游戏，查询本地游戏列表之类的。
	public static final int MSG_GET_LOCALAPP_LIST = 4116;
	//登录部分
	/**
	 * 客户端硬登录
	 */
	public static final int PERSONAL_LOGIN_HARD = 8193;

	/**
	 * 用户登录
	 */
	public static final int PERSONAL_LOGIN = 8194;

	/**
	 * 取消硬登录
	 */
	public static final int PERSONAL_LOGOUT_LOGIN_HARD = 8195;

	/**
	 * 注册用户
	 */
	public static final int PERSONAL_REGIST = 8196;

	/**
	 * 检查用户名是否已经存在
	 */
	public static final int PERSONAL_CHECK_ACCOUNT = 8197;

	/**
	 * 创建随机用户名
	 */
	public static final int PERSONAL_GENERATE_ACCOUNT = 8198;

	/**
	 * 找回密码
	 */
	public static final int PERSONAL_FIND_PASSWORD = 8199;

	/**
	 * 手机找回密码
	 */
	public static final int PERSONAL_RESET_PASSWORD_BY_MOBILE = 8200;

	
	/**
	 * 修改密码
	 */
	public static final int PERSONAL_MODIFY_PASSWORD = 8201;
	/**
	 * 定时器
	 */
	public static final int PERSONAL_TIMER = 8214;

	/**
	 * 修改昵称
	 */
	public static final int PERSONAL_MODIFY_NICK_NAME = 8208;

	/**
	 * 绑定手机
	 */
	public static final int PERSONAL_BIND_PHONE = 8209;

	/**
	 * 解绑手机
	 */
	public static final int PERSONAL_UNBIND_PHONE = 8210;

	/**
	 * 获取手机验证码
	 */
	public static final int PERSONAL_GET_MOBILE_VERIFY = 8211;

	/**
	 * 获取消费记录
	 */
	public static final int PERSONAL_GET_EXPENSE_RECORDER = 8212;

	/**
	 * 获取充值记录
	 */
	public static final int PERSONAL_GET_RECHARGE_RECORDER = 8213;

	
}
