/*
 * Lists the fans or the followed users of the user id passed in the intent, picking which by the
 * functionTag extra (10003004 or 10003003). The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. Results arrive in onMessage, which drops replies whose type does not
 * match the current functionTag and then either adds items to FansAdapter or sends numbered
 * messages to FansHandler for the empty and error states. onNewIntent resets the adapter and
 * repeats the onCreate setup for a new request. A static image loader built by initImageCache has
 * its cache cleared and is dropped when an instance is destroyed.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.AsyncLoadTask;
import com.galmeto.meshow.util.image.CacheFactory;
import com.galmeto.meshow.util.image.DiskCache;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

public class FansOrFollows extends ListActivity implements MessageListener {

	/**
	 * Shared by every instance; set only in initImageCache and set to null in onDestroy, so it
	 * stays null after any instance is destroyed until initImageCache runs again.
	 */
	static AsyncLoadTask imageLoader;
	
	private String listenerKey;

	/**
	 * Static, so a newer instance or onNewIntent overwrites these; onMessage compares event types
	 * with functionTag to drop replies to an earlier request.
	 */
	static int userId;
	static int functionTag;

	FansAdapter adapter;
	ListView listView;
	ProgressBar progressBar;
	TextView errorInfo;
	private TextView titleText;

	/**
	 * True only when this instance changed AppConfig.sharedFlag from true to false in onCreate;
	 * onDestroy uses it to set the flag back.
	 */
	private boolean restoreFlag = false;
	private static DiskCache imageConfig;

	private Handler handler;
	
	private boolean paused = false;
	
	public static void initImageCache(Context context) {
		// The size scales 50 by screen density and truncates, e.g. a density of 1.5 gives 75.
		imageLoader = new ImageLoader(context, (int) (50 * AppConfig.density));
		imageConfig = new DiskCache("picture");
		imageConfig.displayPictureQuality = DialogUtil.getDisplayPictureQuality(context);
		imageLoader.setImageCache(CacheFactory.create(context, imageConfig));
	}

	@Override
	public final void onMessage(MessageEvent event) {
		new StringBuilder("onMsg->").append(event.type);
		// Checked before the paused test, so the dialog appears even while paused, unless the
		// activity is finishing.
		if (event.result == 30001005) {
			// the login token is no longer valid
			if (!isFinishing()) {
				DialogUtil.showDialog(this,
						getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}
		// Set by onPause and cleared by onResume or onNewIntent; until then all list events are dropped.
		if (paused) {
			return;
		}
		switch (event.type) {
		case 202: {
			// refresh the shown list
			if (adapter != null && event.result == 0) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// No break: a 10003004 event that matches functionTag falls through into the 10003003
		// handling below.
		case 10003004:
			if (functionTag != 10003004) {
				// maybe the old data, just return
				return;
			}
		case 10003003: {
			// The type test limits this check to events that entered at this case, not those that
			// fell through from 10003004.
			if (event.type == 10003003 && functionTag != 10003003) {
				// maybe the old data, just return
				return;
			}
			// Events that carry strHParam are ignored.
			if (event.strHParam != null) {
				return;
			}

			if (event.result == 0) {

				ArrayList someFans = (ArrayList) event.data;
				new StringBuilder("get fans size=").append(someFans == null ? 0 : someFans.size());
				// An empty first page sends message 3 with the no-fans or no-follows string id in
				// arg1; during load-more this branch is skipped.
				if ((someFans == null || someFans.size() == 0) && !adapter.isLoadingMore()) {
					Message msg = handler.obtainMessage(3);
					msg.what = 3;
					if (functionTag == 10003004) {
						msg.arg1 = R.string.kk_no_fans;
					} else if (functionTag == 10003003) {
						msg.arg1 = R.string.kk_no_follows;
					}
					if (handler != null)
						handler.sendMessage(msg);
					break;
				}

				adapter.setTotalCount(event.extraArg);
				adapter.addItems(someFans);

				if (handler != null)
					handler.sendEmptyMessage(4);
			} else {
				new StringBuilder("get fans failed->").append(event.result);
				int errorStrRsc = DialogUtil.getErrorStringRes(event.result);
				// A failure during load-more keeps the list and shows a toast of the error text
				// plus the raw code; a failed first load goes to the handler as message 2 with the
				// string id in arg1.
				if (adapter.isLoadingMore()) {
					adapter.stopLoadingMore();
					DialogUtil.showToast(this, getString(errorStrRsc) + ":" + event.result);
				} else {
					Message msg = handler.obtainMessage(2);
					msg.what = 2;
					msg.arg1 = errorStrRsc;
					if (handler != null)
						handler.sendMessage(msg);
				}
			}
			break;
		}
		default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kk_my_fans);

		titleText = (TextView) findViewById(R.id.kk_title_text);
		ImageView button = (ImageView) findViewById(R.id.left_bt);
		button.setImageResource(R.drawable.kk_title_back);
		button.setOnClickListener(new FansBackListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		listView = getListView();
		adapter = new FansAdapter(this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorInfo = (TextView) findViewById(R.id.error_info);

		if (AppConfig.sharedFlag) {
			AppConfig.sharedFlag = false;
			restoreFlag = true;
		}

		listenerKey = EventBus.getInstance().register(this);
		handler = new FansHandler(this);

		// Both extras default to -1, and the list is requested only when both are present.
		functionTag = getIntent().getIntExtra("functionTag", -1);
		userId = getIntent().getIntExtra("userid", -1);
		new StringBuilder("mUserId=").append(userId).append(" , functionTag->").append(functionTag);
		if (userId != -1 && functionTag != -1) {

			new StringBuilder("functionTag->").append(functionTag);
			boolean me = getIntent().getBooleanExtra("mine", false);
			if (functionTag == 10003004) {
				if (me) {
					titleText.setText(R.string.kk_my_fans_title);
				} else {
					titleText.setText(R.string.kk_friend_fans);
				}
			} else if (functionTag == 10003003) {
				if (me) {
					titleText.setText(R.string.kk_my_follows_title);
				} else {
					titleText.setText(R.string.kk_friend_follows);
				}
			}

			// Holds a string resource id, or -1 when the network is available.
			int msg = -1;
			if (!DialogUtil.isNetworkAvailable(this)) {
				msg = R.string.kk_error_no_network;
			}

			if (msg != -1) {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				errorInfo.setVisibility(View.VISIBLE);
				errorInfo.setText(msg);
			} else {
				handler.sendEmptyMessage(1);
			}
			return;
		} else {
			DialogUtil.showMessage(this, R.string.kk_no_this_user);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (restoreFlag) {
			AppConfig.sharedFlag = true;
		}

		// The shared loader is cleared here, so another live instance loses its cache too.
		if (imageLoader != null) {
			imageLoader.getImageCache().clearCache();
			imageLoader = null;
		}

		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;

		if (adapter != null) {
			adapter.destroy();
		}
		adapter = null;

		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;

		progressBar = null;
		errorInfo = null;

		handler = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Taps on the adapter's loading row do nothing.
		if (adapter.isLoadingItem(position)) {
			// loading
			return;
		}

		int userId = adapter.getUserId(position);
		Intent intent = new Intent(this, NameCard.class);
		// Unless AppConfig.reorderDisabled is set, an existing NameCard is brought to the front
		// instead of a new one being stacked.
		if (!AppConfig.reorderDisabled) {
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.putExtra("userid", userId);
		startActivity(intent);
	}

	// get a new request
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		paused = false;
		
		// Zeroing functionTag first means no event type matches, so onMessage drops events for the
		// old request while the adapter is reset.
		functionTag = 0;

		if (adapter != null) {
			adapter.reset();
		}

		functionTag = intent.getIntExtra("functionTag", -1);
		userId = intent.getIntExtra("userid", -1);
		new StringBuilder("mUserId=").append(userId).append(" , functionTag->").append(functionTag);
		if (userId != -1 && functionTag != -1) {

			new StringBuilder("functionTag->").append(functionTag);
			boolean me = intent.getBooleanExtra("mine", false);
			if (functionTag == 10003004) {
				if (me) {
					titleText.setText(R.string.kk_my_fans_title);
				} else {
					titleText.setText(R.string.kk_friend_fans);
				}
			} else if (functionTag == 10003003) {
				if (me) {
					titleText.setText(R.string.kk_my_follows_title);
				} else {
					titleText.setText(R.string.kk_friend_follows);
				}
			}

			int msg = -1;
			if (!DialogUtil.isNetworkAvailable(this)) {
				msg = R.string.kk_error_no_network;
			}

			if (msg != -1) {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				errorInfo.setVisibility(View.VISIBLE);
				errorInfo.setText(msg);
			} else {
				handler.sendEmptyMessage(1);
			}
			return;
		} else {
			DialogUtil.showMessage(this, R.string.kk_no_this_user);
		}
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so list events are ignored from this point on.
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (adapter != null) {
			adapter.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with adapter.resume in onResume.
		if (adapter != null) {
			adapter.stop();
		}
	}
}
