/*
 * Shows a rank list for one room user, whose id must arrive in the intent. onCreate sets up the
 * title bar, an image loader with a disk cache, the hidden list and the loading view, builds
 * RankHandler and then calls loadRankList, which shows loading text and asks HttpManager for the
 * list. The reply arrives later through EventBus in onMessage, which stores it in rankList and
 * sends LIST_ADAPTER, shows a no-rank text when it is empty, or reports errors through
 * sendErrorMessage. onDestroy unregisters from EventBus and drops pending handler messages.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.config.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpManager;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.AsyncLoadTask;
import com.galmeto.meshow.util.image.CacheFactory;
import com.galmeto.meshow.util.image.DiskCache;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

public class RoomStarRankActivity extends Activity implements
MessageListener{
	
	static final String TAG = RoomStarRankActivity.class.getSimpleName();
	
	private String listenerId;
	private Handler handler;
 
	private static final int HTTP_ERROR = 3;
	private static final int HTTP_PROCESS = 1;
	private static final int LIST_ADAPTER = 2;
	
	private int roomUserId;
	ArrayList rankList;
	private RankListAdapter adapter;
	ListView listView;
	
	/**
	 * 加载提示视图
	 */
	View loadingView;
	ProgressBar loadingProgress;
	TextView loadingInfo;
	
	/** 图片异步加载 */
	private DiskCache imageTask;
	AsyncLoadTask imageWorker;
	
	/**
	 * Runs the HTTP_ERROR message through the handler at once with dispatchMessage, on the calling
	 * thread, instead of queueing it; arg1 carries the string resource id to show.
	 */
	private void sendErrorMessage(int resId) {
		Message msg = handler.obtainMessage(HTTP_ERROR);
        msg.what = HTTP_ERROR;
        msg.arg1 = resId;
        handler.dispatchMessage(msg);
	}
	
	/**
	 * Needs handler, so it may only run after onCreate builds RankHandler. With network it queues
	 * HTTP_PROCESS with the loading text and starts the request, whose result comes back later in
	 * onMessage; without network no request is made.
	 */
	final void loadRankList(){
		if (DialogUtil.isNetworkAvailable(this)) {
			Message msg = handler.obtainMessage(HTTP_PROCESS);
			msg.arg1 = R.string.kk_room_star_rank_loading;
			handler.sendMessage(msg);
			HttpManager.getInstance().getStarRankList(roomUserId);
		} else {
			sendErrorMessage(R.string.kk_error_no_network);
		}
	}
	
	@Override
	public final void onMessage(MessageEvent msg) {
		// 30001005: 登录凭证失效
		if (msg.result == 30001005) {
			if (!isFinishing()) {
		        DialogUtil.showDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), true);
		    }
		} else if (msg.type == 10005025) {
	        if (msg.result == 0) {
	            // A result of 0 with a null or empty list is not treated as an error: the list
	            // stays hidden and the loading view swaps its progress bar for the no-rank text.
	            rankList = (ArrayList) msg.data;
	            if (rankList != null && rankList.size() > 0) {
		            handler.sendEmptyMessage(LIST_ADAPTER);
	            } else {
	            	listView.setVisibility(View.GONE);		
					loadingView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
					loadingInfo.setVisibility(View.VISIBLE);
					loadingInfo.setText(R.string.kk_room_week_start_rank_none);
	            }
	        } else {
	        	int rc = msg.result;
				// 调试信息，不输出
				new StringBuilder("load mGiftList error->").append(rc);
				// Any nonzero result on this event type is mapped by DialogUtil to a string
				// resource and shown as an error.
				sendErrorMessage(DialogUtil.getErrorStringRes(rc));
	        }
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_star_rank);
		listenerId = EventBus.getInstance().register(this);

		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_room_week_start_rank_title);

		ImageView left = (ImageView) findViewById(R.id.left_bt);
		left.setImageResource(R.drawable.kk_title_back);
		left.setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		
		// A missing extra yields -1, and any negative id ends onCreate with NullPointerException,
		// so callers must put a non-negative room user id in the intent.
		roomUserId = getIntent().getIntExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", -1);
		if (roomUserId < 0) {
		    throw new NullPointerException();
		}
		
		// Thumbnails are sized 50 density units, e.g. 100 px at density 2.0, and cached through a
		// DiskCache whose directory comes from DialogUtil.
		imageWorker = new ImageLoader(this, (int) (50.0F * AppConfig.density));
		imageTask = new DiskCache("picture");
		// 设置缓存路径
		imageTask.diskCacheDir = DialogUtil.getDiskCacheDir(this);
		imageWorker.setImageCache(CacheFactory.create(this, imageTask));
		
		rankList = new ArrayList();
		listView = (ListView) findViewById(R.id.room_star_list);
		adapter = new RankListAdapter(RoomStarRankActivity.this);
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		
		loadingView = findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
		loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
		
		// Must be built before loadRankList, which posts to it.
		handler = new RankHandler(this);
		loadRankList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerId);
		listenerId = null;
		
		if (listView != null) {
			listView.setAdapter(null);
		}
		rankList = null;
		listView = null;
		adapter = null;
		loadingView = null;
		loadingProgress = null;
		loadingInfo = null;

		// Pending messages of all three codes are dropped so none is handled after the views above
		// were set to null.
		if (handler != null) {
			handler.removeMessages(HTTP_PROCESS);
			handler.removeMessages(HTTP_ERROR);
			handler.removeMessages(LIST_ADAPTER);
			handler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Posts a MessageEvent built with 2000 only when the activity pauses without finishing.
		if (!isFinishing()) {
			MessageEvent msg = new MessageEvent(2000, 0, 0, null, null, null);
	        EventBus.getInstance().post(msg);
		}
	}
}
