package com.solletia.kuaiwan.kb.adapter;

import com.solletia.kuaiwan.kb.data.LocalApp;

import java.util.ArrayList;

/**
 * What the screens ask of the game hall server. Each answer arrives on the screen's Handler as a
 * Message whose what is the request id (ServiceConstants) and whose obj is the parsed result.
 */
public interface IUiInterface {

	public void getSpecialRecommendList();

	public void getRecommendList(int pageNum, int pageSize);

	public void getNewGameList(int pageNum, int pageSize);

	public void getHotGameList(int pageNum, int pageSize);

	public void getTopList();

	public void getTopContentList(String id, int pageNum, int pageSize);

	public void getRelativeRecommendList(int appId);

	public void getCommentList(int pageNum, int pageSize, int appId);

	public void getGameDetail(int appId);

	public void getGameAllInfo(int appId);

	public void getGuideListForGameDetail(int appId, int pageNum, int pageSize);

	public void getSearchGameList(int pageNum, int pageSize, String keyword, String skeyword, String suggest);

	public void getSearchGuideList(int pageNum, int pageSize, String keyword);

	public void getPopularKeyWords();

	public void getSearchWords(String text);

	public void getUpdateList(ArrayList<LocalApp> localAppList);

	public void updateKuaiWan(int versionCode);

	public void feedback(String content, String qq, String email, String hwid, String online_token, String device_name, int requestID);

	public void startDownload(int appId);

	public void cancelDownload(String appId, String downloadId);

	public void finishDownload(String appId, String downloadId);

	public void loginHard(String channel, String hwid, int login, String t, String s);

	public void login(String account, String cookie, int create_cookie, String password, String request_token, String t, String s);

	public void uploadSpeedInfo(String speedInfo);

	public void getFlashGameList(int pageNum, int pageSize);

	public void getRomGameList(int pageNum, int pageSize);

	public void queryMyGameByPackageName(String packageName);
}
