/*
 * Shows the cars of the user whose id comes in the "userId" extra. onCreate registers with
 * EventBus and sets up CarsAdapter; if a connection exists, it sends message 1 to CarsHandler and
 * asks the adapter to load the cars. onMessage handles 10005013 results by filling the adapter,
 * showing the no-car text, or sending message 3 with an error string id. onPause posts a type-2000
 * event unless finishing, and onDestroy unregisters and releases the adapter.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.imageviewer.DialogUtil;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public class UserCars extends ListActivity implements MessageListener {
	
	private String listenerKey;
	
	ListView listView;
	ProgressBar progressBar;
	TextView errorInfo;
	
	CarsAdapter adapter;
	
	int userId;
	
	private Handler handler;

	@Override
	public final void onMessage(MessageEvent event) {
		if (event.result == 30001005) {
			if (!isFinishing()) {
				DialogUtil.showDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}
		// Only event type 10005013 is handled; others are ignored.
		if (event.type == 10005013) {
			int result = event.result;
			if (result == 0) {
				// A success result whose data is not an ArrayList, including null, is shown as a
				// load failure through message 3.
				if (event.data != null && event.data instanceof ArrayList) {
					ArrayList cars = (ArrayList) event.data;
					if (cars.size() == 0) {
						listView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						errorInfo.setVisibility(View.VISIBLE);
						errorInfo.setText(R.string.kk_room_grab_park_view_cars_no_car);
					} else {
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						errorInfo.setVisibility(View.GONE);
						adapter.setCars(cars);
						// The list is emptied after setCars returns, and since it is the same
						// object as event.data, any later read of the event sees an empty list.
						cars.clear();
					}
				} else {
					// 3: loading failed
					Message loadErrorMsg = handler.obtainMessage(3);
					loadErrorMsg.arg1 = R.string.kk_load_failed;
					handler.sendMessage(loadErrorMsg);
				}
			} else {
				new StringBuilder("get my props failed->").append(result);
				// The result code is mapped to a string id and passed as arg1 of message 3, the
				// same path as a malformed success.
				int errorStrRsc = DialogUtil.getErrorStringRes(result);
				Message loadErrorMsg = handler.obtainMessage(3);
				loadErrorMsg.arg1 = errorStrRsc;
				handler.sendMessage(loadErrorMsg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_my_props);

		// In the light theme the content background is set to opaque white.
		if(UserSession.getInstance().isLightTheme()) findViewById(R.id.content_view).setBackgroundColor(0xffffffff);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_room_grab_park_view_cars);
		ImageView button = (ImageView) findViewById(R.id.left_bt);
		button.setImageResource(R.drawable.kk_title_back);
		button.setOnClickListener(new CarsBackListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		userId = getIntent().getIntExtra("userId", -1);
		// A missing id only shows a message; setup continues and loadCars can still run with -1.
		if (userId == -1) {
			DialogUtil.showMessage(this, R.string.kk_no_data);
		}
		listenerKey = EventBus.getInstance().register(this);

		handler = new CarsHandler(this);
		
		listView = getListView();
		adapter = new CarsAdapter(this, this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorInfo = (TextView) findViewById(R.id.error_info);

		// Without a session connection the error text is shown and no load starts.
		if (UserSession.getInstance().getConnection() == null) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.VISIBLE);
			errorInfo.setText(R.string.kk_error_no_network);
		} else {
			// 1: start loading
			handler.sendEmptyMessage(1);
			adapter.loadCars(userId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;

		listView.setAdapter(null);
		progressBar = null;
		errorInfo = null;

		adapter.release();
		
		// Pending messages 1 and 3 are removed before the handler is dropped.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!isFinishing()) {
			// Posted only when paused without finishing, with all other fields zero or null.
			MessageEvent cancelEvent = new MessageEvent(
					2000, 0, 0, null, null, null);
			EventBus.getInstance().post(cancelEvent);
		}
	}
}
