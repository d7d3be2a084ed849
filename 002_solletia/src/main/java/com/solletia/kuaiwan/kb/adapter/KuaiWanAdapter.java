package com.solletia.kuaiwan.kb.adapter;

import android.os.Handler;

import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.service.IServiceInterface;
import com.solletia.kuaiwan.kb.service.KuaiWanService;

import java.util.ArrayList;

/**
 * Joins the screens to KuaiWanService: each call names the server address and the request id
 * whose answer the screen's Handler receives.
 */
public class KuaiWanAdapter implements IUiInterface {

	private IServiceInterface service;

	public KuaiWanAdapter(Handler handler) {
		service = new KuaiWanService(handler);
	}

	public void getSpecialRecommendList() {
		service.getSpecialRecommendList(Config.URL_SPECIAL_RECOMMEND, ServiceConstants.GET_SPECIAL_RECOMMEND_LIST);
	}

	public void getRecommendList(int pageNum, int pageSize) {
		service.getRecommendList(pageNum, pageSize, Config.URL_RECOMMEND, ServiceConstants.GET_RECOMMEND_LIST);
	}

	public void getNewGameList(int pageNum, int pageSize) {
		service.getNewGameList(pageNum, pageSize, Config.URL_RECOMMEND_LATEST, ServiceConstants.GET_NEW_GAME_LIST);
	}

	public void getHotGameList(int pageNum, int pageSize) {
		service.getHotGameList(pageNum, pageSize, Config.URL_RECOMMEND_HOTTEST, ServiceConstants.GET_HOT_GAME_LIST);
	}

	public void getTopList() {
		service.getTopList(Config.URL_RANKINGS, ServiceConstants.GET_TOP_LIST);
	}

	public void getTopContentList(String id, int pageNum, int pageSize) {
		service.getTopContentList(id, pageNum, pageSize, Config.URL_RANKING, ServiceConstants.GET_TOP_CONTENT_LIST);
	}

	public void getRelativeRecommendList(int appId) {
		service.getRelativeRecommendList(appId, Config.URL_RELATIVE_RECOMMEND, ServiceConstants.GET_RELATIVE_RECOMMEND_LIST);
	}

	public void getCommentList(int pageNum, int pageSize, int appId) {
		service.getCommentList(pageNum, pageSize, appId, Config.URL_GAME_COMMENTS, ServiceConstants.GET_COMMENT_LIST);
	}

	public void getGameDetail(int appId) {
		service.getGameDetail(appId, Config.URL_GAME_DETAIL, ServiceConstants.GET_GAME_DETAIL);
	}

	public void getGameAllInfo(int appId) {
		service.getGameAllInfo(appId, Config.URL_GAME_ALLINFOS, ServiceConstants.GET_GAME_ALL_INFO);
	}

	public void getGuideListForGameDetail(int appId, int pageNum, int pageSize) {
		service.getGuideListForGameDetail(appId, pageNum, pageSize, Config.URL_GAME_GUIDES, ServiceConstants.GET_GUIDE_LIST_FOR_ONE_GAME);
	}

	public void getSearchGameList(int pageNum, int pageSize, String keyword, String skeyword, String suggest) {
		service.getSearchGameList(pageNum, pageSize, keyword, skeyword, suggest, Config.URL_SEARCH_GAMES, ServiceConstants.GET_SEARCH_GAME_LIST);
	}

	public void getSearchGuideList(int pageNum, int pageSize, String keyword) {
		service.getSearchGuideList(pageNum, pageSize, keyword, Config.URL_SEARCH_GUIDES, ServiceConstants.GET_SEARCH_GAME_GUIDE_LIST);
	}

	public void getPopularKeyWords() {
		service.getPopularKeyWords(Config.URL_KEYWORDS, ServiceConstants.GET_POPULAR_KEYWORDS);
	}

	public void getSearchWords(String text) {
		service.getSearchWords(text, Config.URL_SEARCH_WORDS, ServiceConstants.GET_SEARCH_WORDS);
	}

	public void getUpdateList(ArrayList<LocalApp> localAppList) {
		service.getUpdateList(localAppList, Config.URL_UPDATE_GAMES, 18);
	}

	public void updateKuaiWan(int versionCode) {
		service.updateKuaiWan(versionCode, Config.URL_UPDATE_KUAIWAN, ServiceConstants.UPDATE_KUAIWAN);
	}

	public void feedback(String content, String qq, String email, String hwid, String online_token, String device_name, int requestID) {
		service.feedback(content, qq, email, hwid, online_token, device_name, Config.URL_USER_FEEDBACK, requestID);
	}

	public void startDownload(int appId) {
		service.startDownload(appId, Config.URL_COMMENT_START_DOWNLOAD, ServiceConstants.START_DOWNLOAD);
	}

	public void cancelDownload(String appId, String downloadId) {
		service.cancelDownload(appId, downloadId, Config.URL_COMMENT_CANCLE_DOWNLOAD, ServiceConstants.CANCLE_DOWNLOAD);
	}

	public void finishDownload(String appId, String downloadId) {
		service.finishDownload(appId, downloadId, Config.URL_COMMENT_FINISH_DOWNLOAD, ServiceConstants.FINISH_DOWNLOAD);
	}

	public void loginHard(String channel, String hwid, int login, String t, String s) {
		service.loginHard(channel, hwid, login, t, s, Config.URL_PERSONAL_LOGIN_HARD, ServiceConstants.PERSONAL_LOGIN_HARD);
	}

	public void login(String account, String cookie, int create_cookie, String password, String request_token, String t, String s) {
		service.login(account, cookie, create_cookie, password, request_token, t, s, Config.URL_PERSONAL_LOGIN, ServiceConstants.PERSONAL_LOGIN);
	}

	public void uploadSpeedInfo(String speedInfo) {
		service.uploadSpeedInfo(speedInfo, Config.URL_UPLOAD_SPEED_INFO, ServiceConstants.UPLOAD_SPEED_INFO);
	}

	public void getFlashGameList(int pageNum, int pageSize) {
		service.getFlashGameList(pageNum, pageSize, Config.URL_FLASH, ServiceConstants.GET_FLASH_GAME_LIST);
	}

	public void getRomGameList(int pageNum, int pageSize) {
		service.getRomGameList(pageNum, pageSize, Config.URL_ROM_MAME, ServiceConstants.GET_ROM_GAME_LIST);
	}

	public void queryMyGameByPackageName(String packageName) {
		service.queryMyGameByPackageName(packageName, Config.URL_QUERY_MYGAME_BY_PACKAGE, ServiceConstants.QUERY_MYGAME_BY_PACKAGE);
	}
}
