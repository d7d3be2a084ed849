/*
 * Fetches store listings, game details, guides, comments, update and download records and account
 * operations from remote endpoints, and hands each parsed reply to an Android Handler. Each public
 * request method fills a KWHttpRequest with its parameters plus a "url" entry, and execHttpRequest
 * sends it with FinalHttp as POST or GET depending on the URL's host. MyAjaxCallBack carries the
 * request's ID back. A parsed reply goes to completed, which picks a parser by that ID and posts
 * the result with the ID as the message's what. Transport or parse failures go to exception. The
 * handler given at construction is the only instance state that the request and reply paths use.
 */
package com.solletia.kuaiwan.kb.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solletia.kuaiwan.kb.constants.Config;
import com.solletia.kuaiwan.kb.constants.ServiceConstants;
import com.solletia.kuaiwan.kb.data.AppInfoBean;
import com.solletia.kuaiwan.kb.data.Asset;
import com.solletia.kuaiwan.kb.data.Comment;
import com.solletia.kuaiwan.kb.data.CommentSubmitModel;
import com.solletia.kuaiwan.kb.data.FeedbackSubmitModel;
import com.solletia.kuaiwan.kb.data.Guide;
import com.solletia.kuaiwan.kb.data.LocalApp;
import com.solletia.kuaiwan.kb.data.Rank;
import com.solletia.kuaiwan.kb.flash.NJsonObject;
import com.solletia.kuaiwan.kb.net.KWHttpListener;
import com.solletia.kuaiwan.kb.net.KWHttpRequest;
import com.solletia.kuaiwan.kb.net.KWHttpResponse;
import com.solletia.kuaiwan.kb.net.KWNetUtils;
import com.solletia.kuaiwan.kb.personalcenter.model.BaseModel;
import com.solletia.kuaiwan.kb.personalcenter.model.ChargeExpenseModel;
import com.solletia.kuaiwan.kb.personalcenter.model.FindPasswordByMobile;
import com.solletia.kuaiwan.kb.personalcenter.model.FindPasswordModel;
import com.solletia.kuaiwan.kb.personalcenter.model.GenerateAccountModel;
import com.solletia.kuaiwan.kb.personalcenter.model.LoginHardModel;
import com.solletia.kuaiwan.kb.personalcenter.model.LogoutAndLoginHard;
import com.solletia.kuaiwan.kb.personalcenter.model.PersonInfoMode;
import com.solletia.kuaiwan.kb.personalcenter.model.TempConstants;
import com.solletia.kuaiwan.kb.store.KuaiWanDb;
import com.solletia.kuaiwan.kb.utils.LogUtil;
import com.solletia.kuaiwan.kb.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the request interface and the KWHttpListener callbacks, so one instance issues
 * requests and also receives their outcomes. Replies are matched to callers only by the requestID
 * integer, so two requests in flight with the same ID produce messages that cannot be told apart.
 */
public class KuaiWanService implements IServiceInterface, KWHttpListener {

	private static final String TAG = KuaiWanService.class.getSimpleName();
	CacheService cacheService = null;
	/**
	 * Target for every result and failure message. With a null handler, completed still parses
	 * each reply but never sends it, and exception sends nothing.
	 */
	Handler handler = null;

	public KuaiWanService(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends one prepared request. The "url" entry is removed first so it is not also sent as a
	 * parameter. Every caller must have put it, because a missing entry leaves url null and the
	 * prefix check throws. POST is chosen by matching two host prefixes on the URL exactly as the
	 * caller gave it, before KWNetUtils.serverUrl rewrites it. Both branches attach a
	 * MyAjaxCallBack holding the request, which is how the reply later finds its requestID.
	 */
	private void execHttpRequest(KWHttpRequest request) {
		String url = (String) request.remove("url");
		boolean post = url.startsWith("http://dyn2.mobi.gamehub.example") || url.startsWith("http://user.dyn.mobi.gamehub.example");
		url = KWNetUtils.serverUrl(url);
		FinalHttp finalHttp = new FinalHttp();
		if (post) {
			Log.e("", "------" + url);
			HashMap<String,String> params = buildHttpPostParams(request);
			finalHttp.post(url, new AjaxParams(params), new MyAjaxCallBack<String>(request));
		} else {
			url = buildHttpGetUrl(url, request);
			Log.e("", "------" + url);
			finalHttp.get(url, new MyAjaxCallBack<String>(request));
		}
	}

	/**
	 * Appends every request parameter as key=value, each followed by "&", and adds a "?" only when
	 * there is at least one parameter. For url "u" with pagenum=1 and pagesize=20 the loop builds
	 * "u?pagenum=1&pagesize=20&", and the trailing "&" is then trimmed; the pairs come in the
	 * map's iteration order. Values are not encoded here, which is why some callers URL-encode
	 * text before putting it.
	 */
	private String buildHttpGetUrl(String url, KWHttpRequest request) {
		Map<String, Object> requestParams = request.getRequestParams();

		Set<Map.Entry<String, Object>> entrys = requestParams.entrySet();
		Iterator<Entry<String, Object>> it = entrys.iterator();
		// With no parameters the URL is returned untouched, without a bare "?".
		if (it.hasNext()) {
			url += "?";
		}

		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			String value = String.valueOf(entry.getValue());
			url += key + "=" + value+"&";
		}
		if(url.endsWith("&")){
			url = url.substring(0, url.length()-1);
		}

		return url;
	}

	/**
	 * Copies the parameters into a String map for AjaxParams. String.valueOf turns a null value
	 * into the text "null", an int into its digits and a boolean into "true" or "false", so every
	 * value reaches the form as text.
	 */
	private HashMap<String, String> buildHttpPostParams(KWHttpRequest request) {
		HashMap<String, String> result = new HashMap<String,String>();
		Map<String, Object> requestParams = request.getRequestParams();

		Set<Map.Entry<String, Object>> entrys = requestParams.entrySet();
		Iterator<Entry<String, Object>> it = entrys.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			String value = String.valueOf(entry.getValue());
			result.put(key, value);
		}

		return result;
	}


	@Override
	public void completed(KWHttpResponse response, int requestID) {
		// Starts as a detached Message marked -404, which the final check treats as "no handler,
		// do not send". With a handler it is replaced by one from obtainMessage whose what is the
		// requestID, so the receiver switches on the same constants the request was made with.
		Message msg = new Message();
		msg.what = -404;
		if (handler != null) {
			msg = handler.obtainMessage();
			msg.what = requestID;
		}
		if (requestID == ServiceConstants.START_DOWNLOAD) {
			//统计下载数据开始
			Log.e("debug", "统计下载开始："+response.jsonResult);
		}
		// The FINISH_DOWNLOAD reply is handled only by this log line and has no case in the
		// switch, so its message arrives with a null obj.
		if (requestID == ServiceConstants.FINISH_DOWNLOAD) {
			//统计下载数据完成
			Log.e("debug", "统计下载完成："+response.jsonResult);
		}
		switch (requestID) {
		// Seven list requests share one reply shape, data.games, and therefore one parser; another
		// listing with that shape only needs another case label here.
		case ServiceConstants.GET_RECOMMEND_LIST:
		case ServiceConstants.GET_NEW_GAME_LIST:
		case ServiceConstants.GET_HOT_GAME_LIST:
		case ServiceConstants.GET_TOP_CONTENT_LIST:
		case ServiceConstants.GET_SEARCH_GAME_LIST:
		case ServiceConstants.GET_FLASH_GAME_LIST:
		case ServiceConstants.GET_ROM_GAME_LIST:
			msg.obj = parseRecommendGameList(response.jsonResult);
			break;
		case ServiceConstants.GET_SPECIAL_RECOMMEND_LIST:
			msg.obj = parseSpecialRecommendGameList(response.jsonResult);
			break;
		case ServiceConstants.GET_TOP_LIST:
			msg.obj = parseRankList(response.jsonResult);
			break;
		case ServiceConstants.GET_GUIDE_LIST:
			msg.obj = parseGuideList(response.jsonResult);
			break;
		case ServiceConstants.GET_RELATIVE_RECOMMEND_LIST:
			msg.obj = parseRelativeRecommendGameList(response.jsonResult);
			break;
		case ServiceConstants.GET_COMMENT_LIST:
			msg.obj = parseCommentList(response.jsonResult);
			break;
		case ServiceConstants.GET_GUIDE_LIST_FOR_ONE_GAME:
			msg.obj = parseGuideListForGameDetail(response.jsonResult);
			break;
		case ServiceConstants.GET_SEARCH_GAME_GUIDE_LIST:
			msg.obj = parseGuideListForSearch(response.jsonResult);
			break;
		case ServiceConstants.SUBMIT_COMMENT:
			msg.obj = new CommentSubmitModel(response.jsonResult);
			break;
		case ServiceConstants.SUBMIT_FEEDBACK:
			msg.obj = new FeedbackSubmitModel(response.jsonResult);
			break;
		case ServiceConstants.GET_POPULAR_KEYWORDS:
			msg.obj = parsePopularKeyWords(response.jsonResult);
			break;
		// The reply carries the download record the server created. Each game_id to id pair is
		// written into the local database so that a later cancelDownload or finishDownload can
		// send that id back. parseDownloadApp yields at most one pair, and none when the fields
		// are missing, in which case nothing is written.
		case ServiceConstants.START_DOWNLOAD:
			//需要解析来自客户端的下载任务ID
			HashMap<Integer, String> downloadIdInfo = parseDownloadApp(response.jsonResult);
			Iterator<Integer> it = downloadIdInfo.keySet().iterator();
			while (it.hasNext()) {
				int appId = it.next();
				String downloadId = downloadIdInfo.get(appId);
				KuaiWanDb.getInstance(Config.currentContext).updateDownloadIdByAppId(appId, downloadId);
			}
			break;
		// Matches the literal request ID 18 and parses the reply with parseGetUpdateAppList into
		// LocalApp entries.
		case 18:
			msg.obj = parseGetUpdateAppList(response.jsonResult);
			break;
		case ServiceConstants.GET_GAME_DETAIL:
			msg.obj = parseGameDetail(response.jsonResult);
			break;
		case ServiceConstants.GET_GAME_ALL_INFO:
			msg.obj = parseGameAllInfo(response.jsonResult);
			break;
		case ServiceConstants.UPDATE_KUAIWAN:
			msg.obj = parseGetUpdateKuaiWanResult(response.jsonResult);
			break;
		case ServiceConstants.GET_SEARCH_WORDS:
			msg.obj = parseSearchWords(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_LOGIN_HARD:
			msg.obj = new LoginHardModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_LOGIN:
			msg.obj = new PersonInfoMode(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_LOGOUT_LOGIN_HARD:
			msg.obj = new LogoutAndLoginHard(response.jsonResult);
			break;
		// Registration, account checks, password and nickname changes, phone binding and
		// verification-code requests are all decoded as a plain BaseModel, so receivers tell them
		// apart only by msg.what.
		case ServiceConstants.PERSONAL_REGIST:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_CHECK_ACCOUNT:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_GENERATE_ACCOUNT:
			msg.obj = new GenerateAccountModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_FIND_PASSWORD:
			msg.obj = new FindPasswordModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_RESET_PASSWORD_BY_MOBILE:
			msg.obj = new FindPasswordByMobile(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_MODIFY_PASSWORD:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_MODIFY_NICK_NAME:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_BIND_PHONE:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_UNBIND_PHONE:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_GET_MOBILE_VERIFY:
			msg.obj = new BaseModel(response.jsonResult);
			break;
		// The literal IDs 8212 and 8213 both route to the same parser, so either reply arrives as
		// one merged list of purchase and charge records.
		case 8212:
		case 8213:
			msg.obj = parseChargeExpenseList(response.jsonResult);
			break;
		case ServiceConstants.QUERY_MYGAME_BY_PACKAGE:
			msg.obj = parseMyGameByPackage(response.jsonResult);
			break;
		case ServiceConstants.PERSONAL_LOGOUT:
			msg.obj = new PersonInfoMode(response.jsonResult);
			break;
		}
		// Only a message obtained from a handler is sent; with no handler the parsed object is
		// dropped.
		if (msg.what != -404)
			msg.sendToTarget();
	}
	
	//通过已安装应用包名查询推荐官方游戏列表接口
	List<AppInfoBean> parseMyGameByPackage(NJsonObject json) {
		boolean ok = false;
		if (json != null) {
			ok = json.optBoolean("ok");
		}
		if(!ok)
		{
			return null;
		}
		if (json.optJSONObject("data") == null) {
			return null;
		}
		List<AppInfoBean> infos = new ArrayList<AppInfoBean>();
		try {
			if (json.getJSONObject("data").optJSONArray("games") == null) {
				return null;
			}
			for (int i = 0; i < json.getJSONObject("data").getJSONArray("games").length(); i++) {
				AppInfoBean bean = new AppInfoBean(json.getJSONObject("data").getJSONArray("games").getJSONObject(i));
				infos.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	private boolean responseIsOk(NJsonObject result)
	{
		boolean ok = false;
		if (result != null) {
			ok = result.getBoolean("ok");
		}
		return ok;
	}

	//特色推荐
	private ArrayList<Asset> parseSpecialRecommendGameList(NJsonObject result) {
		// Builds one Asset per element of data.games using the special-recommend setter. A missing
		// data or games entry, or an element that is not an object, ends parsing with the items
		// read so far, possibly none; the method returns a list, never null.
		ArrayList<Asset> gameList = new ArrayList<Asset>();
		LogUtil.e(result.toString());
		try {
			JSONArray arr = result.getJSONObject("data").getJSONArray("games");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				NJsonObject json = new NJsonObject(arr.getJSONObject(i));
				Asset asset = new Asset();
				asset.setSpecialRecommendGameInfos(json);
				gameList.add(asset);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;
	}

	//热门推荐(精品)
	private ArrayList<Asset> parseRecommendGameList(NJsonObject result) {
		// Shared by the seven listing requests. It has the same shape as the special list, but
		// each Asset is filled by setRecommendGameInfos, so a change to the games layout affects
		// both parsers.
		ArrayList<Asset> gameList = new ArrayList<Asset>();
		LogUtil.i(getClass(), "parseRecommendGameList", result.toString());
		try {
			JSONArray arr = result.getJSONObject("data").getJSONArray("games");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				NJsonObject json = new NJsonObject(arr.getJSONObject(i));
				Asset asset = new Asset();
				asset.setRecommendGameInfos(json);
				gameList.add(asset);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;
	}
	
	//充值和消费记录
	private ArrayList<ChargeExpenseModel> parseChargeExpenseList(NJsonObject result) {
		// Reads data.purchases first and then data.charges into one list, purchases ahead of
		// charges. Because both arrays sit in one try block, a missing purchases array also skips
		// charges, and a missing charges array leaves only the purchases.
		ArrayList<ChargeExpenseModel> chargeExpenseList = new ArrayList<ChargeExpenseModel>();
		LogUtil.i(getClass(), "parseChargeExpenseList", result.toString());
		try {
			NJsonObject jsObj = result.getJSONObject("data");
			
			//消费记录  数据
			JSONArray arr = jsObj.getJSONArray("purchases");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				NJsonObject json = new NJsonObject(arr.getJSONObject(i));
				chargeExpenseList.add(new ChargeExpenseModel(json));
			}
			
			//充值记录 数据
			arr = jsObj.getJSONArray("charges");
			length = arr.length();
			for (int i = 0; i < length; i++) {
				NJsonObject json = new NJsonObject(arr.getJSONObject(i));
				chargeExpenseList.add(new ChargeExpenseModel(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return chargeExpenseList;
	}


	//游戏详情
	private Asset parseGameDetail(NJsonObject result) {
		// Always returns an Asset. If data is absent, the JSONException is logged and the Asset
		// comes back with only what its constructor set, so a failed parse and an empty detail
		// both arrive as an Asset.
		Asset asset = new Asset();
		LogUtil.i(getClass(), "parseGameDetail", result.toString());
		try {
			NJsonObject jsObj = result.getJSONObject("data");
			asset.setGameDetailInfo(jsObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return asset;
	}

	//显示相关游戏
	private ArrayList<Asset> parseRelativeRecommendGameList(NJsonObject result) {
		// Reads data.games again and fills each Asset through setRelativeRecommendGameInfos; on
		// errors it returns a partial list like the other game-list parsers.
		ArrayList<Asset> gameList = new ArrayList<Asset>();
		LogUtil.i(getClass(), "parseRelativeRecommendGameList", result.toString());
		try {
			JSONArray arr = result.getJSONObject("data").getJSONArray("games");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				NJsonObject json = new NJsonObject(arr.getJSONObject(i));
				Asset asset = new Asset();
				asset.setRelativeRecommendGameInfos(json);
				gameList.add(asset);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;
	}
	
	//搜索的热词
	private ArrayList<String> parseSearchWords(NJsonObject result) {
		// Collects data.words as plain strings in server order. It catches every Exception, not
		// only JSONException, so any failure yields the words read so far. Unlike the other
		// parsers, it does not log the raw result.
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray arr = result.getJSONObject("data").getJSONArray("words");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				String text = arr.getString(i);
				list.add(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//游戏详情
	private Asset parseGameAllInfo(NJsonObject result) {
		// Same flow as parseGameDetail, but the Asset is filled through setGameAllInfos for
		// GET_GAME_ALL_INFO replies.
		Asset asset = new Asset();
		LogUtil.i(getClass(), "parseGameAllInfo", result.toString());
		try {
			NJsonObject jsObj = result.getJSONObject("data");
			asset.setGameAllInfos(jsObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return asset;
	}


	//排行榜
	private ArrayList<Rank> parseRankList(NJsonObject result) {
		// Hands each data.rankings element to the Rank constructor as a plain JSONObject; a bad
		// element ends the loop with the ranks read so far.
		LogUtil.i(getClass(), "parseRankList", result.toString());
		ArrayList<Rank> rankList = new ArrayList<Rank>();
		try {
			JSONArray arr = result.getJSONObject("data").getJSONArray("rankings");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = arr.getJSONObject(i);
				Rank rank = new Rank(json);
				rankList.add(rank);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rankList;
	}


	//攻略列表
	private Vector parseGuideList(NJsonObject result) {
		// Returns a raw Vector with two entries in fixed order: index 0 is the guide list and
		// index 1 is the Integer total_number. Both are added only after the loop, so any
		// JSONException, including a missing total_number read before the loop, returns an empty
		// Vector. Receivers should check the size before indexing. For three guides and a total of
		// 42 the result is [[g1, g2, g3], 42].
		LogUtil.i(getClass(), "parseGuideList", result.toString());
		Vector guidesAndTotal = new Vector();
		ArrayList<Guide> guideList = new ArrayList<Guide>();
		try {
			JSONObject jobj = result.getJSONObject("data");
			JSONArray arr = jobj.getJSONArray("guides");
			int totalNum = jobj.getInt("total_number");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = arr.getJSONObject(i);
				Guide guide = new Guide();
				guide.setGuideInfos(json);
				guideList.add(guide);
			}
			guidesAndTotal.add(guideList);
			guidesAndTotal.add(totalNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return guidesAndTotal;
	}

	//游戏详情攻略
	private ArrayList<Guide> parseGuideListForGameDetail(NJsonObject result) {
		LogUtil.i(getClass(), "parseGuideListForGameDetail", result.toString());
		ArrayList<Guide> guideList = new ArrayList<Guide>();
		try {
			JSONObject jobj = result.getJSONObject("data");
			JSONArray arr = jobj.getJSONArray("guides");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = arr.getJSONObject(i);
				Guide guide = new Guide();
				guide.setGuideInfos(json);
				guideList.add(guide);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return guideList;
	}

	//搜索攻略
	private ArrayList<Guide> parseGuideListForSearch(NJsonObject result) {
		// Parses search replies with the same data.guides layout as parseGuideListForGameDetail;
		// the two bodies match line for line.
		LogUtil.i(getClass(), "parseGuideListForSearch", result.toString());
		ArrayList<Guide> guideList = new ArrayList<Guide>();
		try {
			JSONObject jobj = result.getJSONObject("data");

			JSONArray arr = jobj.getJSONArray("guides");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = arr.getJSONObject(i);
				Guide guide = new Guide();
				guide.setGuideInfos(json);
				guideList.add(guide);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return guideList;
	}

	/**
	 * Builds one Comment per data.comments element from the plain JSONObject; on errors it returns
	 * a partial list.
	 */
	private ArrayList<Comment> parseCommentList(NJsonObject result) {
		LogUtil.i(getClass(), "parseCommentList", result.toString());
		ArrayList<Comment> commentList = new ArrayList<Comment>();
		try {
			JSONArray arr = result.getJSONObject("data").getJSONArray("comments");
			int length = arr.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = arr.getJSONObject(i);
				Comment comment = new Comment(json);
				commentList.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentList;
	}


	/**
	 * Here data itself is the array, not an object holding one. The list is created only once the
	 * array is found, so a missing or non-array data returns null. A bad element later in the
	 * array returns the strings read so far.
	 */
	private ArrayList<String> parsePopularKeyWords(NJsonObject result) {
		LogUtil.i(getClass(), "parsePopularKeyWords", result.toString());
		ArrayList<String> keywordList = null;
		try {
			JSONArray arr = result.getJSONArray("data");
			int length = arr.length();
			keywordList = new ArrayList<String>(length);
			for (int i = 0; i < length; i++) {
				keywordList.add(arr.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keywordList;
	}

	private Object[] parseSumbitCommentCallback(NJsonObject result) {
		LogUtil.i(getClass(), "parseSumbitCommentCallback", result.toString());
		Object[] results = new Object[result.length()];
		try {
			results[0] = result.getJSONObject("data").getString("time");
			results[1] = result.getBoolean("ok");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}



	/**
	 * Builds one LocalApp per data.games element. package_name, version_code, version_name, url
	 * and id are required: a missing one stops the whole loop and returns the apps already added.
	 * http_url is optional because of its own try block; a game without it keeps appHttpUrl unset
	 * and is still added.
	 */
	private ArrayList<LocalApp> parseGetUpdateAppList(NJsonObject result) {
		LogUtil.i(getClass(), "parseGetUpdateAppList", result.toString());
		ArrayList<LocalApp> needUpdateLocalAppList = new ArrayList<LocalApp>();
		try {
			JSONArray jsArray = result.getJSONObject("data").getJSONArray("games");
			int length = jsArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsObject = jsArray.getJSONObject(i);
				LocalApp localApp = new LocalApp();
				localApp.packageName = jsObject.getString("package_name");
				localApp.versionCode = jsObject.getInt("version_code");
				localApp.versionName = jsObject.getString("version_name");
				localApp.appP2pUrl = jsObject.getString("url");
				localApp.id = jsObject.getInt("id");
				try {
					localApp.appHttpUrl = jsObject.getString("http_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				needUpdateLocalAppList.add(localApp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return needUpdateLocalAppList;
	}

	/**
	 * Returns a map with at most one entry, data.game_id mapped to data.id as text. If either
	 * field is missing the map is empty, and completed writes nothing to the database.
	 */
	private HashMap<Integer, String> parseDownloadApp(NJsonObject result) {
		LogUtil.i(getClass(), "parseDownloadApp", result.toString());
		HashMap<Integer, String> downloadIdInfo = new HashMap<Integer, String>();
		try {
			JSONObject jsObj = result.getJSONObject("data");
			int appId = jsObj.getInt("game_id");
			String downloadId = jsObj.getString("id");
			downloadIdInfo.put(appId, downloadId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return downloadIdInfo;
	}

	/**
	 * Copies twelve fields of data into a map under the same key names, each read as a string.
	 * Every read happens before any put, so one missing field leaves the whole map empty rather
	 * than partly filled. Catching Exception also covers failures other than JSON ones, so
	 * receivers should check for the keys rather than assume them.
	 */
	private HashMap<String, String> parseGetUpdateKuaiWanResult(NJsonObject result) {
		LogUtil.i(getClass(), "parseGetUpdateKuaiWanResult", result.toString());
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try {
			JSONObject jsObj = result.getJSONObject("data");
			String client_p2p_url = jsObj.getString("client_p2p_url");
			String update_url = jsObj.getString("update_url");
			String version_code = jsObj.getString("version_code");
			String update_log = jsObj.getString("update_log");
			String client_size = jsObj.getString("client_size");
			String ion_p2p_url = jsObj.getString("ion_p2p_url");
			String ion_http_url = jsObj.getString("ion_http_url");
			String ion_version_code = jsObj.getString("ion_version_code");
			String rom_p2p_url = jsObj.getString("rom_p2p_url");
			String rom_http_url = jsObj.getString("rom_http_url");
			String rom_version_code = jsObj.getString("rom_version_code");
			String force_update = jsObj.getString("force_update");

			resultMap.put("client_p2p_url", client_p2p_url);
			resultMap.put("update_url", update_url);
			resultMap.put("version_code", version_code);
			resultMap.put("update_log", update_log);
			resultMap.put("client_size", client_size);
			resultMap.put("ion_p2p_url", ion_p2p_url);
			resultMap.put("ion_http_url", ion_http_url);
			resultMap.put("ion_version_code", ion_version_code);
			resultMap.put("rom_p2p_url", rom_p2p_url);
			resultMap.put("rom_http_url", rom_http_url);
			resultMap.put("rom_version_code", rom_version_code);
			resultMap.put("force_update", force_update);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	@Override
	public void exception(Exception e, int netState, int requestID) {
		LogUtil.i(getClass(), "exception", e.getMessage());
		if (handler != null && (netState == ServiceConstants.NET_CONNECT_FAIL || netState == ServiceConstants.NET_CONNECT_TIMEOUT || netState == ServiceConstants.NET_DATA_PARSE_FAIL)) {
			Message msg = handler.obtainMessage();
			msg.what = ServiceConstants.NET_CONNECT_FAIL;
			msg.arg1 = requestID;
			msg.sendToTarget();
		}
	}

	@Override
	public void netStatus(String netStatus, int requestID) {
		LogUtil.i(getClass(), "netStatus", netStatus);
	}

	@Override
	public void getSpecialRecommendList(String urlString, int requestID) {
		LogUtil.i(getClass(), "getSpecialRecommendList", "urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		addResolutionFilter(request);
		execHttpRequest(request);
	}

	@Override
	public void getRecommendList(int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getRecommendList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getNewGameList(int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getNewGameList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	@Override
	public void getPersonalRechargeList(int pageNum, int pageSize, String urlString, String online_token, int requestID) {
		LogUtil.i(getClass(), "getPersonalRechargeList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		request.putString("online_token", online_token);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	@Override
	public void getPersonalExpenseList(int pageNum, int pageSize, String urlString, String online_token, int requestID) {
		LogUtil.i(getClass(), "getPersonalExpenseList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		request.putString("online_token", online_token);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getHotGameList(int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getHotGameList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getTopList(String urlString, int requestID) {
		LogUtil.i(getClass(), "getHotGameList", "urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		addResolutionFilter(request);
		execHttpRequest(request);
	}


	@Override
	public void getTopContentList(String id, int pageNum, int pageSize, String urlString, int requestID)
	{
		LogUtil.i(getClass(), "getTopContentList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("id", id);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getGuideList(int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getGuideList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getRelativeRecommendList(int appId, String urlString, int requestID) {
		LogUtil.i(getClass(), "getRelativeRecommendList", "appId=" + appId + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("id", appId);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getCommentList(int pageNum, int pageSize, int appId, String urlString, int requestID) {
		LogUtil.i(getClass(), "getCommentList", "appId=" + appId + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("id", appId);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		request.putString("url", urlString);
		addResolutionFilter(request);
		execHttpRequest(request);
	}

	@Override
	public void getSearchGameList(int pageNum, int pageSize, String keyword, String skeyword, String suggest, String urlString, int requestID) {
		LogUtil.i(getClass(), "getSearchGameList", "keyword=" + keyword + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("keyword", keyword);
		if (!StringUtils.isBlank(skeyword)) {
			request.putString("skeyword", skeyword);
		}
		if (!StringUtils.isBlank(suggest)) {
			request.putString("suggest", suggest);
		}		
		if (!StringUtils.isBlank(TempConstants.account_online_token)) {
			request.putString("online_token", TempConstants.account_online_token);
		}		
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		request.putString("url", urlString);
		addResolutionFilter(request);
		execHttpRequest(request);
	}

	@Override
	public void getSearchGuideList(int pageNum, int pageSize, String keyword, String urlString, int requestID) {
		LogUtil.i(getClass(), "getSearchGuideList", "keyword=" + keyword + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("keyword", keyword);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getUpdateList(ArrayList<LocalApp> localAppList, String urlString, int requestID) {
		LogUtil.i(getClass(), "getUpdateList", "size=" + localAppList.size() + ",urlString=" + urlString + ",requestID=" + requestID);
		StringBuffer packageNames = new StringBuffer();
		int size = localAppList.size();
		for (int i = 0; i < size; i++) {
			LocalApp localApp = localAppList.get(i);
			LogUtil.i(getClass(), "getUpdateList", "package_name=" + localApp.packageName + ",version_code=" + localApp.versionCode);
			if (i < size - 1) {
				packageNames.append(localApp.packageName + ",");
			} else {
				packageNames.append(localApp.packageName);
			}
		}
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("package_names", packageNames.toString());
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public ArrayList<LocalApp> getMovedList() {
		return null;
	}

	@Override
	public void updateApp(ArrayList<LocalApp> localAppList, String urlString, int requestID) {		
	}

	@Override
	public void updateKuaiWan(int versionCode, String urlString, int requestID) {
		LogUtil.i(getClass(), "updateKuaiWan", "versionCode=" + versionCode + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("version_code", versionCode);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void submitComment(Comment comment, String hwid, String online_token, int appId, String urlString, int requestID) {
		LogUtil.i(getClass(), "submitComment", "comment=" + comment.toString() + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("id", appId);
		request.putString("author", comment.author);
		request.putString("device_name", comment.device_name);
		request.putString("hwid", hwid);
		request.putString("online_token", online_token);
		request.putString("content", comment.content);
		request.putInt("rating", comment.rating);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void feedback(String content, String qq, String email, String hwid, String online_token, String device_name, String urlString, int requestID) {
		LogUtil.i(getClass(), "feedback", "content=" + content + ",qq=" + qq + ",email=" + email + ",hwid" + hwid + ",device_name" + device_name + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("content", content);
		request.putString("qq", qq);
		request.putString("email", email);
		request.putString("hwid", hwid);
		request.putString("online_token", online_token);
		request.putString("device_name", device_name);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void clearCache() {

	}

	@Override
	public void getPopularKeyWords(String urlString, int requestID) {
		LogUtil.i(getClass(), "getPopularKeyWords", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	/* 获取游戏详情 */
	@Override
	public void getGameDetail(int appID, String urlString, int requestID) {
		LogUtil.i(getClass(), "getGameDetail", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putInt("id", appID);
		execHttpRequest(request);
	}

	@Override
	public void getGameAllInfo(int appID, String urlString, int requestID) {
		LogUtil.i(getClass(), "getGameAllInfo", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putInt("id", appID);
		execHttpRequest(request);		
	}

	/* 获取游戏攻略 */
	@Override
	public void getGuideListForGameDetail(int appID, int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getGuideListForGameDetail", ",urlString=" + urlString + ",requestID=" + requestID+ "; appID=" + appID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putInt("id", appID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		execHttpRequest(request);	
	}

	@Override
	public void getGuideListForSearch(int pageNum, int pageSize, String keyWord, String urlString, int requestID) {
		LogUtil.i(getClass(), "getGuideListForGameDetail", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putString("keyword", keyWord);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		execHttpRequest(request);
	}

	private void addResolutionFilter(KWHttpRequest request){
	}

	@Override
	public void startDownload(int appId, String urlString, int requestID) {
		LogUtil.i(getClass(), "startDownload", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putInt("id", appId);
		request.putString("from", "kuaibo");
		execHttpRequest(request);
	}

	@Override
	public void cancelDownload(String appId, String downloadId, String urlString, int requestID) {
		LogUtil.i(getClass(), "cancleDownload", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putString("id", downloadId);
		request.putString("game_id", appId);
		request.putString("from", "kuaibo");
		execHttpRequest(request);
	}

	@Override
	public void finishDownload(String appId, String downloadId, String urlString, int requestID) {
		LogUtil.i(getClass(), "finishDownload", ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		request.putString("id", downloadId);
		request.putString("game_id", appId);
		request.putString("from", "kuaibo");
		execHttpRequest(request);
	}

	@Override
	public void loginHard(String channel, String hwid, int login, String t, String s, String urlString, int requestID) {
		LogUtil.e(channel, login, hwid, t, s, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("channel", "android");
		request.putInt("login", login);
		request.putString("hwid", hwid);
		request.putString("t", t);
		request.putString("s", s);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	//普通登录
		@Override
		public void login(String account, String cookie, int create_cookie, String password, String request_token,
				String t, String s,String urlString, int requestID) {
			LogUtil.e(account, create_cookie, t, s,urlString, requestID);
			KWHttpRequest request = new KWHttpRequest(requestID);
			request.putString("account", account);	
			request.putString("cookie", cookie);
			request.putInt("create_cookie", 1);
			request.putString("password", password);
			request.putString("request_token", request_token);	
			request.putString("t", t);
			request.putString("s", s);
			request.putString("url", urlString);
			execHttpRequest(request);
		}
	//普通登出
		@Override
		public void logout(String online_token, String urlString, int requestID) {
			LogUtil.e(urlString,requestID);
			KWHttpRequest request = new KWHttpRequest(requestID);
			request.putString("online_token", online_token);
			request.putString("url", urlString);
			execHttpRequest(request);
		}
		
	/*
	 * 注销快玩帐号 升级登录
	 */
	@Override
	public void logoutAndLoginHard(String online_token, String urlString, int requestID) {
		LogUtil.e(urlString,requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("online_token", online_token);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	//注册
	@Override
	public void regist(String username, String password, String urlString, int requestID) {
		LogUtil.e(username, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("account", username);
		request.putString("password", password);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	//检查账号是否已注册
	@Override
	public void checkAccount(String account, String urlString, int requestID) {
		LogUtil.e(account, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("account", account);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//生成帐号
	@Override
	public void generateAccount(String urlString, int requestID) {
		LogUtil.e(urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//通过邮箱或者手机号找回密码
	@Override
	public void findPassword(String email, String mobile, String mobile_verify, String urlString, int requestID) {
		LogUtil.e(email, mobile, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("email", email);
		request.putString("mobile", mobile);
		request.putString("mobile_verify", mobile_verify);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//手机号找回密码
	@Override
	public void resetPasswordByMobile(String account, String user_id, String password, String reset_verify, String urlString,int requestID) {
		LogUtil.e(account, user_id, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("account", account);
		request.putString("user_id", user_id);
		request.putString("password", password);
		request.putString("reset_verify", reset_verify);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//修改密码
	@Override
	public void modifyPassword(String old_password, String new_password, String online_token, String urlString,int requestID) {
		LogUtil.e(urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("old_password", old_password);
		request.putString("new_password", new_password);
		request.putString("online_token", online_token);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//修改昵称
	@Override
	public void modifyNickname(String nick, String online_token, String urlString, int requestID) {
		LogUtil.e(nick, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("nick", nick);
		request.putString("online_token", online_token);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//绑定或解绑手机号
	@Override
	public void bindPhoneOrUnbindPhone(boolean unbind, String online_token,	String mobile, String mobile_verify, String urlString, int requestID) {
		LogUtil.e(unbind, mobile, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putBoolean("unbind", unbind);
		request.putString("online_token", online_token);
		request.putString("mobile", mobile);
		request.putString("mobile_verify", mobile_verify);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	//获取手机号的验证码
	@Override
	public void getMobileVerify(String online_token, String mobile,	String urlString, int requestID) {
		LogUtil.e(mobile,	urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("online_token", online_token);
		request.putString("mobile", mobile);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void uploadSpeedInfo(String speedInfo, String urlString, int requestID) {
		LogUtil.e(speedInfo, urlString, requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("speedInfo", URLEncoder.encode(speedInfo));
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getFlashGameList(int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getFlashGameList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getRomGameList(int pageNum, int pageSize, String urlString, int requestID) {
		LogUtil.i(getClass(), "getFlashGameList", "pageNum=" + pageNum + ",pageSize=" + pageSize + ",urlString=" + urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putInt("pagenum", pageNum);
		request.putInt("pagesize", pageSize);
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}

	@Override
	public void getSearchWords(String text, String urlString, int requestID) {
		LogUtil.i(getClass(), "getSearchWords", "text=" + text+", urlString="+urlString + ",requestID=" + requestID);
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("q", URLEncoder.encode(text.trim()));
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	@Override
	public void queryMyGameByPackageName(String packageName, String urlString, int requestID) {
		KWHttpRequest request = new KWHttpRequest(requestID);
		request.putString("package_names", URLEncoder.encode(packageName.trim()));
		addResolutionFilter(request);
		request.putString("url", urlString);
		execHttpRequest(request);
	}
	
	
	
	/**
	 * Bridges FinalHttp callbacks back to the enclosing service, keeping the request so that its
	 * requestID survives the round trip. Inside this class the name String is the type parameter,
	 * not java.lang.String, which is why onFailure spells out java.lang.String for its message
	 * argument.
	 */
	class MyAjaxCallBack<String> extends AjaxCallBack<String> {

		private KWHttpRequest mRequest;

		public MyAjaxCallBack(KWHttpRequest request) {
			mRequest = request;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(String t) {
			final KWHttpResponse response = new KWHttpResponse("" + t);

			if (response != null) {

				if (response.jsonResult == null) {
					exception(new Exception("parse data error,please get send request again~~"), ServiceConstants.NET_DATA_PARSE_FAIL, mRequest.requestID);

				} else {
					completed(response, mRequest.requestID);
				}
			}
		}

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onFailure(Throwable t, java.lang.String strMsg) {
			super.onFailure(t, strMsg);
			Log.e("", "onFailure" + strMsg);
			exception(new Exception(strMsg + ""), ServiceConstants.NET_CONNECT_FAIL, mRequest.requestID);
		}
	}
}
