package com.solletia.kuaiwan.kb.service;

import com.solletia.kuaiwan.kb.data.Comment;
import com.solletia.kuaiwan.kb.data.LocalApp;

import java.util.ArrayList;

/**
 * The calls KuaiWanService makes to the game hall server; each answer comes back to the
 * service's Handler as a Message whose what is the requestID.
 */
public interface IServiceInterface {

	public void getSpecialRecommendList(String urlString, int requestID);

	public void getRecommendList(int pageNum, int pageSize, String urlString, int requestID);

	public void getNewGameList(int pageNum, int pageSize, String urlString, int requestID);

	public void getPersonalRechargeList(int pageNum, int pageSize, String urlString, String online_token, int requestID);

	public void getPersonalExpenseList(int pageNum, int pageSize, String urlString, String online_token, int requestID);

	public void getHotGameList(int pageNum, int pageSize, String urlString, int requestID);

	public void getTopList(String urlString, int requestID);

	public void getTopContentList(String id, int pageNum, int pageSize, String urlString, int requestID);

	public void getGuideList(int pageNum, int pageSize, String urlString, int requestID);

	public void getRelativeRecommendList(int appId, String urlString, int requestID);

	public void getCommentList(int pageNum, int pageSize, int appId, String urlString, int requestID);

	public void getSearchGameList(int pageNum, int pageSize, String keyword, String skeyword, String suggest, String urlString, int requestID);

	public void getSearchGuideList(int pageNum, int pageSize, String keyword, String urlString, int requestID);

	public void getUpdateList(ArrayList<LocalApp> localAppList, String urlString, int requestID);

	public ArrayList<LocalApp> getMovedList();

	public void updateApp(ArrayList<LocalApp> localAppList, String urlString, int requestID);

	public void updateKuaiWan(int versionCode, String urlString, int requestID);

	public void submitComment(Comment comment, String hwid, String online_token, int appId, String urlString, int requestID);

	public void feedback(String content, String qq, String email, String hwid, String online_token, String device_name, String urlString, int requestID);

	public void clearCache();

	public void getPopularKeyWords(String urlString, int requestID);

	public void getGameDetail(int appID, String urlString, int requestID);

	public void getGameAllInfo(int appID, String urlString, int requestID);

	public void getGuideListForGameDetail(int appID, int pageNum, int pageSize, String urlString, int requestID);

	public void getGuideListForSearch(int pageNum, int pageSize, String keyWord, String urlString, int requestID);

	public void startDownload(int appId, String urlString, int requestID);

	public void cancelDownload(String appId, String downloadId, String urlString, int requestID);

	public void finishDownload(String appId, String downloadId, String urlString, int requestID);

	public void loginHard(String channel, String hwid, int login, String t, String s, String urlString, int requestID);

	public void login(String account, String cookie, int create_cookie, String password, String request_token, String t, String s,String urlString, int requestID);

	public void logout(String online_token, String urlString, int requestID);

	public void logoutAndLoginHard(String online_token, String urlString, int requestID);

	public void regist(String username, String password, String urlString, int requestID);

	public void checkAccount(String account, String urlString, int requestID);

	public void generateAccount(String urlString, int requestID);

	public void findPassword(String email, String mobile, String mobile_verify, String urlString, int requestID);

	public void resetPasswordByMobile(String account, String user_id, String password, String reset_verify, String urlString,int requestID);

	public void modifyPassword(String old_password, String new_password, String online_token, String urlString,int requestID);

	public void modifyNickname(String nick, String online_token, String urlString, int requestID);

	public void bindPhoneOrUnbindPhone(boolean unbind, String online_token, String mobile, String mobile_verify, String urlString, int requestID);

	public void getMobileVerify(String online_token, String mobile, String urlString, int requestID);

	public void uploadSpeedInfo(String speedInfo, String urlString, int requestID);

	public void getFlashGameList(int pageNum, int pageSize, String urlString, int requestID);

	public void getRomGameList(int pageNum, int pageSize, String urlString, int requestID);

	public void getSearchWords(String text, String urlString, int requestID);

	public void queryMyGameByPackageName(String packageName, String urlString, int requestID);
}
