/*
 * Renders a room's chat feed as HTML inside a WebView that loads a bundled page and then receives
 * each message as a javascript: URL calling appendItem or appendNotice. Each add method builds one
 * item div from member data and string resources, escapes it for a double-quoted JavaScript
 * literal and posts it to mHandler. The handler keeps URLs in tempMsg until the page reports ready
 * through the "android" JavaScript interface, then loads them in arrival order. Link clicks go to
 * a listener instead of navigating, and clearScreen reloads the page, which restarts the ready
 * cycle.
 */
package com.galmeto.meshow.room.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.task.download.DownloadManager;
import com.galmeto.meshow.task.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class WebViewProcesser {
	private final String TAG = "WebViewProcesser";
	/**
	 * javascript与java的接口名称
	 */
	private static final String INTERFACE_NAME = "android";
	/**
	 * Message codes handled by mHandler's dispatchMessage.
	 */
	private static final int APPEND_MSG = 1;
	private static final int FLUSH_MSG = 2;
	private static final String HTML_FILE_PATH = "file:///android_asset/kktv/index.html";

	WebView webView;
	Context context;
	/**
	 * Set by the page's onReady callback and reset by clearScreen. While it is false, appended
	 * URLs wait in tempMsg.
	 */
	boolean isLoadReady;
	/**
	 * Static, so the height computed on the first measure is shared by every instance. A value of
	 * 0 means it has not been computed yet.
	 */
	public static int chatWebHeight;
	OnPersonClickListner onPersonClickListner;
	OnUrlClickListner onUrlClickListner;
	OnReadyListner onReadyListner;
	/**
	 * Only mirrors the last value given to setItemMaxLength; the page keeps its own limit.
	 */
	private int itemMaxLength = 30;
	/**
	 * First-in, first-out list of javascript: URLs waiting to be loaded; only Strings are added.
	 */
	ArrayList tempMsg = new ArrayList();
	/**
	 * Created with no Looper argument, so it is bound to the constructing thread's Looper, and all
	 * queue handling runs on that thread.
	 */
	Handler mHandler;

	@SuppressLint("SetJavaScriptEnabled")
	public WebViewProcesser(Context context) {
		this.context = context;
		webView = initWebView();
		mHandler = new Handler() {
			/** 
			 *   1.Handler接收到消息后调用方法<br> 
			 *   2.处理消息 
			 * 
			 *   @param msg 
			 */ 
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case APPEND_MSG:
					if (msg.obj != null && msg.obj instanceof String) {
						String url = (String) msg.obj;
						Log.d(TAG,"appendMsg:" + url);
						if (null != webView) {
							// New URLs also join the queue while it is non-empty, so a message
							// never overtakes older ones still waiting for a flush.
							if (!isLoadReady || tempMsg.size() > 0) {
								tempMsg.add(url);
							} else {
								webView.loadUrl(url);
							}
						}
					}
					break;
				// Loads one queued URL per message and reposts FLUSH_MSG until the queue is empty.
				// For example, three waiting items take three passes, which lets other messages
				// interleave.
				case FLUSH_MSG:
					if (!isLoadReady || tempMsg.size() <= 0) {
						Log.d(TAG,"isLoadReady = " + isLoadReady + "  size:" + tempMsg.size());
						break;
					}
					String url = (String) tempMsg.get(0);
					webView.loadUrl(url);
					// remove(Object) drops the first equal element, which is the one just loaded
					// from index 0.
					tempMsg.remove(url);
					if (tempMsg.size() > 0) {
						sendEmptyMessage(FLUSH_MSG);
					}
					break;
				default:
					break;
				}
			}
		};
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG,"shouldOverrideUrlLoading->" + url);
				if (null != onUrlClickListner) {
					onUrlClickListner.onClick(url);
				}
				// Returning true stops the WebView from navigating; the URL is only handed to the
				// listener.
				return true;
			}

		});
		// Exposes AndroidInterface to the page script under the name "android", so the page can
		// call onReady and personClick.
		webView.addJavascriptInterface(new AndroidInterface(), INTERFACE_NAME);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLightTouchEnabled(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);

		// Loading the page starts the ready cycle; anything appended before the page calls onReady
		// stays queued.
		webView.loadUrl(HTML_FILE_PATH);
	}

	private WebView initWebView() {
		WebView webView = new WebView(context) {
			// Ignores the parent's measure specs and always reports screen width by chatWebHeight.
			// The height is computed once: window height minus three quarters of the screen width,
			// minus the status bar height, minus 117 density units. For example, with window 1920,
			// width 1080, status bar 75 and density 3, the result is 1920 - 810 - 75 - 351 = 684.
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				if (0 == chatWebHeight) {
					// The status bar height is measured from the Activity when one is available
					// and otherwise falls back to 25 density units. The result is cached in
					// AppConfig, so later measures skip this step.
					if (0 == AppConfig.statusBarHeight) {
						if (null != context && context instanceof Activity)  {
							AppConfig.statusBarHeight = DialogUtil.getStatusBarHeight((Activity)context);
						} else {
							AppConfig.statusBarHeight = (int)(25 * AppConfig.density);
						}
					}
					Log.d(TAG, "Global.statusBarHeight = " + AppConfig.statusBarHeight);

					int verticalHeight = AppConfig.screenWidth * 3 / 4;
					Log.d(TAG, "Global.windowsHeight = " + AppConfig.windowsHeight);
					chatWebHeight = (int)(AppConfig.windowsHeight - verticalHeight - AppConfig.statusBarHeight - 117 * AppConfig.density);				
					Log.d(TAG, "webviewHeight = " + chatWebHeight);
				}

				setMeasuredDimension(AppConfig.screenWidth, chatWebHeight);
			}
		};

		// Uses chatWebHeight as it stands now, which is still 0 for the first instance because
		// onMeasure has not run yet.
		webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chatWebHeight));
		return webView;
	}
	
	/**
	 * Escapes only angle brackets, so names render as text: "a<b>" becomes "a&lt;b&gt;". Quotes
	 * and ampersands pass through unchanged, and null returns null.
	 */
	private String replaceHtmlTag(String str) {
		if (str == null) return null;
		return str.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * 添加聊天消息
	 * @param from   发送消息的人
	 * @param isGiftStart   是否有免费礼物
	 * @param to     接收消息的人   
	 * @param content 内容
	 */
	public void addChatMessage(RoomMember from, boolean isGiftStart, RoomMember to, String content) {  
		Log.d(TAG,"addChatMessage isFirst=" + isGiftStart);
		// from is required because its id and name fill the sender link. to may be null, which
		// drops the receiver part of the line.
		if (null == from) {
			throw new NullPointerException("msg send from who?");
		}
		StringBuffer topItem = new StringBuffer();
		topItem.append(
				"<div class='android_item_div' style='font-size:15px;color:#130f30'>");
		if (isGiftStart) {
			topItem.append("<IMG height=\"19\" width=\"20\" src=\"file:///android_asset/kktv/roomTopIcon.png\"/>");
		}
		Log.d(TAG,"from.vipId=" + from.vipId);
		if (from.vipId > 0)
		{
		
			// Only these two vipId values add a badge; any other positive id adds none.
			switch(from.vipId)
			{
			case 100001:
				topItem.append("<IMG height=\"12\" width=\"24\" src=\"file:///android_asset/kktv/vip2.png\">");
				break;
			case 100002:
				topItem.append("<IMG height=\"12\" width=\"24\" src=\"file:///android_asset/kktv/vip1.png\">");
				break;
			}
		}
		topItem.append("<a href='javascript:' class='android_from person' android_user_id='" + from.userId + "'>" + replaceHtmlTag(from.userName)  + "</a>");
		if (to != null) {
			topItem.append(context.getString(R.string.kk_to));
			topItem.append("<a href='javascript:' class='android_to person' android_user_id='" + to.userId + "'>" + replaceHtmlTag(to.userName) + "</a>");
		}
		topItem.append(context.getString(R.string.kk_say));
		// In the free-gift case the content is coloured red. The content is inserted as given, so
		// it may carry markup.
		topItem.append("<span class='android_content' " + (isGiftStart ? "style='font-size:15px;color:red'" : "") + " >" + content + "</span>");

		topItem.append("</div>");
		// Double quotes become single quotes so none can close the appendItem("...") literal.
		// Backslashes are then doubled, and CR and LF become \r and \n escapes. Line breaks are
		// converted after the doubling, so their new backslashes stay single: a line break becomes
		// the two characters \n, which JavaScript reads back as a line break.
		String jsURL = "javascript:appendItem(\"" + topItem.toString().replace('"', '\'').replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n") + "\")"; 
		// Posting instead of loading directly keeps every load on the handler's thread and in
		// queue order.
		if (null != mHandler) {
			Message message = mHandler.obtainMessage(APPEND_MSG);
			message.obj = jsURL;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 添加礼物消息
	 * @param from   发送消息的人
	 * @param isGiftStart   是否有免费礼物
	 * @param to     接收消息的人   
	 * @param content 内容
	 */
	public void addGiftMessage(RoomMember from, boolean isGiftStart, RoomMember to, String content) {  
		// Both members are required because the gift line always names the sender and the
		// receiver.
		if (null == from || null == to) {
			throw new NullPointerException();
		}
		StringBuffer topItem = new StringBuffer();
		topItem.append(
				"<div class='android_item_div' style='font-size:15px;color:#130f30'>");
		if (isGiftStart) {
			topItem.append("<IMG height=\"19\" width=\"20\" src=\"file:///android_asset/kktv/roomTopIcon.png\"/>");
		}
		Log.d(TAG,"from.vipId=" + from.vipId);
		if (from.vipId > 0)
		{
		
			switch(from.vipId)
			{
			case 100001:
				topItem.append("<IMG height=\"13\" width=\"13\" src=\"file:///android_asset/kktv/vip/vip2.png\"/>");
				break;
			case 100002:
				topItem.append("<IMG height=\"13\" width=\"13\" src=\"file:///android_asset/kktv/vip/vip1.png\"/>");
				break;
			}
		}
		topItem.append("<a href='javascript:' class='android_from person' android_user_id='" + from.userId + "'>" + replaceHtmlTag(from.userName)  + "</a>");
		topItem.append(context.getString(R.string.kk_send_to));
		topItem.append("<a href='javascript:' class='android_to person' android_user_id='" + to.userId + "'>" + replaceHtmlTag(to.userName) + "</a>");
		topItem.append("<span class='android_content'>" + content + "</span>");

		topItem.append("</div>");
		// Only double quotes are converted here; backslashes and line breaks are left as they are.
		String jsURL = "javascript:appendItem(\"" + topItem.toString().replace('"', '\'') + "\")"; 
		if (null != mHandler) {
			Message message = mHandler.obtainMessage(APPEND_MSG);
			message.obj = jsURL;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * 添加礼物获奖消息
	 */
	public void addGiftWinMessage(int vipId, int fromUserId, String fromUserName, String giftName, int giftCount, int times, long kbFee) {  
		
		// Builds a congratulation line from string resources: the sender link, the gift name in
		// quotes followed by the count, then the fee amount.
		StringBuffer winItem = new StringBuffer();
		winItem.append(
				"<div class='android_item_div' style='font-size:15px;color:#130f30'>");
		
		winItem.append("<span class='android_content'>" + context.getString(R.string.kk_congratulations) + "</span>");
		if (vipId > 0)
		{
		
			switch(vipId)
			{
			case 100001:
				winItem.append("<IMG height=\"13\" width=\"13\" src=\"file:///android_asset/kktv/vip/vip2.png\"/>");
				break;
			case 100002:
				winItem.append("<IMG height=\"13\" width=\"13\" src=\"file:///android_asset/kktv/vip/vip1.png\"/>");
				break;
			}
		}
		winItem.append("<a href='javascript:' class='android_from person' android_user_id='" + fromUserId + "'>" + replaceHtmlTag(fromUserName)  + "</a>");
		winItem.append("<span class='android_content'>" + context.getString(R.string.kk_congratulations_get) + "</span>");
		// The gift name is escaped and then wrapped in double quotes, which the later replace
		// turns into single quotes. For example, gift Rose with count 3 shows as 'Rose'3.
		winItem.append("<span class='android_content' style=\"font-size:15px;color:#FF6BB0\">\""
		                + replaceHtmlTag(giftName) + "\"" + giftCount + "</span>");
		winItem.append("<span class='android_content'>" + context.getString(R.string.kk_times_prize) + "</span>");
		winItem.append("<span class='android_content'>" + context.getString(R.string.kk_get_mon) + "</span>");
		winItem.append("<span class='android_content' style=\"font-size:15px;color:#FF6BB0\">" + kbFee + "</span>");
		winItem.append("<span class='android_content'>" + context.getString(R.string.kk_money) + "</span>");

		winItem.append("</div>");
		String jsURL = "javascript:appendItem(\"" + winItem.toString().replace('"', '\'') + "\")"; 
		if (null != mHandler) {
			Message message = mHandler.obtainMessage(APPEND_MSG);
			message.obj = jsURL;
			mHandler.sendMessage(message);
		}
	}

	public void addLimitedMessage(RoomMember from, RoomMember to, String content) {
		if (null == from || null == to) {
			throw new NullPointerException("msg send from who?");
		}
		// Overwrites userId on the caller's object, so the change lasts beyond this call.
		to.userId = -1; 
		StringBuffer topItem = new StringBuffer();
		topItem.append(
				"<div class='android_item_div' style='font-size:15px;color:#130f30'>");
		
		// Produces a system-styled line made of the system label, the receiver's name, the kk_by
		// text, the sender's name and then the content. Neither name is a link here.
		topItem.append("<span class='android_content' style=\"font-size:15px;color:#7CB945\">"
		                + context.getString(R.string.kk_room_system_msg_str) + "</span>");
		topItem.append(replaceHtmlTag(to.userName));
		if (to != null) {
			topItem.append(context.getString(R.string.kk_by));
			topItem.append(replaceHtmlTag(from.userName));
		}
		topItem.append("<span class='android_content'>" + content + "</span>");

		topItem.append("</div>");
		String jsURL = "javascript:appendItem(\"" + topItem.toString().replace('"', '\'') + "\")"; 
		if (null != mHandler) {
			Message message = mHandler.obtainMessage(APPEND_MSG);
			message.obj = jsURL;
			mHandler.sendMessage(message);
		}

	}
	
	/**
	 * Uses appendNotice instead of appendItem, with smaller green text; the content goes in as
	 * given.
	 */
	public void addSystemMessage(String content) {
		Log.d(TAG,"addSystemMessage " + content);
		StringBuffer item = new StringBuffer();
		item.append("<div class='android_item_div' style='font-size:14px;color:#7CB945'>");
		item.append("<span class='android_content'>" + content + "</span>");
		item.append("</div>");
		String jsURL = "javascript:appendNotice(\"" + item.toString().replace('"', '\'') + "\")"; 
		if (null != mHandler) {
			Message message = mHandler.obtainMessage(APPEND_MSG);
			message.obj = jsURL;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 添加用户进入房间消息
	 * @param from   进入房间的人
	 * @param isGiftStart   是否有免费礼物
	 * @param car    座驾
	 */
	public void addUserInMessage(RoomMember from, boolean isGiftStart, Car car) {  
		// A null member adds nothing and raises no error.
		if (null != from) {
			Log.d(TAG,"addUserInMessage car:" + car);
			StringBuffer topItem = new StringBuffer();
			topItem.append(
					"<div class='android_item_div' style='font-size:15px;color:#130f30'>");
			StringBuilder content = new StringBuilder();
			// The gift-star icon and label replace the VIP badge, because the badge branch runs
			// only when isGiftStart is false.
			if (isGiftStart) {
				topItem.append("<IMG height=\"17\" width=\"20\" src=\"file:///android_asset/kktv/gift_star.png\"/>");
				topItem.append("<span class='android_content' style=\"font-size:15px;color:#FFC240\">"
				                + context.getString(R.string.kk_gift_star_str) + "</span>");
			} else if (from.vipId > 0)
			{
			
				switch(from.vipId)
				{
				case 100001:
					topItem.append("<IMG height=\"13\" width=\"13\" src=\"file:///android_asset/kktv/vip/vip2.png\"/>");
					break;
				case 100002:
					topItem.append("<IMG height=\"13\" width=\"13\" src=\"file:///android_asset/kktv/vip/vip1.png\"/>");
					break;
				}
			}
			topItem.append("<a href='javascript:' class='android_from person' android_user_id='" + from.userId + "'>" + replaceHtmlTag(from.userName)  + "</a>");
			// The car text and image are added only when both the image URL and the name are
			// present.
			if (car != null && car.carImageUrl != null && car.carName != null) {
				content.append(context.getString(R.string.kk_draive_car));
				content.append(" ");
				content.append(car.carName);
				String url = car.carImageUrl;
				// The cache file is named by the URL's hashCode under AppConfig.cacheDir, so the
				// same URL always maps to the same file.
				String path = AppConfig.cacheDir + url.hashCode();
				boolean isTaskExisting = DownloadManager.getInstance().isDownloading(url);
				File file = new File(path);
				// The local file is used only when it exists and no download for that URL is
				// running. Otherwise the remote URL is shown, and a download is queued unless one
				// is already running, so later entries can use the cached file.
				if (file.exists() && !isTaskExisting) {
					content.append("<IMG src=\"" + path + "\">");
				} else {
					if (!isTaskExisting) {
						// 下载座驾图片到本地缓存
						DownloadTask downloadTask = new DownloadTask(url, path);
						DownloadManager.getInstance().add(downloadTask);
					}
					content.append("<IMG src=\"" + url + "\">");
				}
			}
			content.append(context.getString(R.string.kk_user_in));
			topItem.append("<span class='android_content'>" + content.toString() + "</span>");
			topItem.append("</div>");
			String jsURL = "javascript:appendItem(\"" + topItem.toString().replace('"', '\'') + "\")"; 
			if (null != mHandler) {
				Message message = mHandler.obtainMessage(APPEND_MSG);
				message.obj = jsURL;
				mHandler.sendMessage(message);
			}
		}
	}

	public void setItemMaxLength(int maxLength) {
		itemMaxLength = maxLength;
		// Goes straight to loadUrl, bypassing tempMsg and the ready check. The number is passed as
		// a quoted string.
		String jsURL = "javascript:setItemMaxLength(\"" + maxLength + "\")"; 
		webView.loadUrl(jsURL);
	}

	public int getItemMaxLength() {
		return itemMaxLength ;
	}

	public void setBackground(String uri) {
		// Like setItemMaxLength, this bypasses the queue and the ready check.
		String jsURL = "javascript:setBackground(\"" + uri + "\")"; 
		webView.loadUrl(jsURL);
	}

	public WebView getWebView() {
		return webView;
	}
	
	/**
	 * The order matters: pending appends are dropped, the page is cleared, and isLoadReady is
	 * reset before the reload. Anything added afterwards then queues until the fresh page calls
	 * onReady again.
	 */
	public void clearScreen() {
		tempMsg.clear();
		mHandler.removeCallbacksAndMessages(null);
		webView.loadUrl("javascript:clear()");
		isLoadReady = false;
		webView.loadUrl(HTML_FILE_PATH);
	}
	
	/**
	 * Stops pending handler work and clears the WebView cache. The WebView itself is not destroyed
	 * and remains reachable through getWebView.
	 */
	public void destroy() {
		onPersonClickListner = null;
		onReadyListner = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		webView.clearCache(true);
	}
	
	public void setOnPersonClickListner(OnPersonClickListner onPersonClickListner) {
		this.onPersonClickListner = onPersonClickListner;
	}

	public void setOnUrlClickListner(OnUrlClickListner onUrlClickListner) {
		this.onUrlClickListner = onUrlClickListner;
	}

	public void setOnReadyListner(OnReadyListner onReadyListner) {
		this.onReadyListner = onReadyListner;
	}

	/**
	 * 与Js连接的接口类，可以与Js交互，向HTML页面添加方法
	 * 
	 */
	class AndroidInterface {
		/**
		 * 方法名为固定为onReady
		 * 
		 */
		@JavascriptInterface
		public void onReady() {
			// Called by the page script on a WebView background thread rather than the handler's
			// thread, so the flush is posted to mHandler instead of run here.
			isLoadReady = true;
			Message message = mHandler.obtainMessage(FLUSH_MSG);
			mHandler.sendMessage(message);
			if (null != onReadyListner) {
				onReadyListner.onReady();
			}
		}

		/**
		 * 方法名为固定为personClick
		 * 
		 */
		@JavascriptInterface
		public void personClick(int userId, String name) {
			// Forwards the clicked user's id and name to the listener, if one is set.
			if (null != onPersonClickListner) {
				onPersonClickListner.onClick(userId, name);
			}
		}
	}

}
