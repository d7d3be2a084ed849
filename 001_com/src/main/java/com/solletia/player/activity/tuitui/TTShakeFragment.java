package com.solletia.player.activity.tuitui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.activity.tuitui.bubble.UserBubbleAdapter;
import com.solletia.player.activity.tuitui.room2.RoomController;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.core.tuitui.webtt.WebTTRoomInfo;
import com.solletia.player.widget.bubble.BubblePoolView;

/**
 * The search screen: the super TuiTui button (a tap joins or makes a hotspot room, a long press
 * lists the rooms) and how many hotspot rooms the last scan found. Shaking the phone searches the
 * web room of the users nearby for a while: each one found shows as a bubble, and when the search
 * ends in a room its chat opens.
 */
public class TTShakeFragment extends TTFragmentBase implements SensorEventListener {
	/** acceleration (m/s²) that counts as a shake */
	private static final float SHAKE_ACCELERATION = 19f;
	private static final long SEARCH_TIME = 8000;
	private ShakeCallbacks clickHandler;
	private Button shakeButton;
	private TextView apCountView;
	private TextView messageView;
	boolean pressed;
	private final ShakeApObserver apObserver = new ShakeApObserver(this);
	private final ShakeResultHandler resultHandler = new ShakeResultHandler(this);
	private BubblePoolView bubblePool;
	private final Handler handler = new Handler();
	private final ShakeFragmentBridge bridge = new ShakeFragmentBridge(this);
	RoomController shakeController;
	ShakeUserManager userManager;
	/** this device's entry in the room */
	TTRspGetUserInfoData userInfo;
	/** a shake started the search that runs */
	boolean flagged;
	/** the search animation runs */
	boolean running;

	private final Runnable searchEnd = new Runnable() {
		@Override
		public void run() {
			flagged = false;
			shakeController.stopSearch();
		}
	};

	public void setClickHandler(ShakeCallbacks handler) {
		clickHandler = handler;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tt_shake, null);
		shakeButton = (Button) view.findViewById(R.id.shake_button);
		apCountView = (TextView) view.findViewById(R.id.shake_ap_count);
		messageView = (TextView) view.findViewById(R.id.shake_message);
		shakeButton.setOnTouchListener(new ShakeTouchListener(this));
		shakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickHandler != null) {
					clickHandler.onShow();
				}
			}
		});
		shakeButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (clickHandler != null) {
					clickHandler.onHide();
				}
				return true;
			}
		});
		bubblePool = (BubblePoolView) view.findViewById(R.id.shake_bubbles);
		UserBubbleAdapter adapter = new UserBubbleAdapter(getActivity(), bubblePool);
		bubblePool.setBubbleSource(adapter);
		userManager = new ShakeUserManager(adapter);
		TTUIController controller = TTUIController.getInstance();
		if (controller != null) {
			controller.registerObserver(apObserver);
			controller.addActivityResultListener(resultHandler);
			shakeController = new RoomController(getActivity(), bridge, clickHandler);
			shakeController.setListener(new RoomController.Listener() {
				@Override
				public boolean isReady() {
					return isAdded();
				}

				@Override
				public void onDisconnected() {
					handler.removeCallbacks(searchEnd);
					flagged = false;
				}

				@Override
				public void onRoomEntered() {
					pauseShake();
					TTUIController ui = TTUIController.getInstance();
					ui.enterWebRoom(ui.getWebTTService().getRoomInfo());
				}

				@Override
				public void onClientsUpdated() {
					WebTTRoomInfo info = TTUIController.getInstance().getWebTTService().getRoomInfo();
					if (info != null && userInfo == null) {
						userInfo = info.getCilentById(info.connectionID);
					}
				}

				@Override
				public void onRoomChanged(WebTTRoomInfo roomInfo) {
					showMessage(getString(R.string.tt_shake_found, userManager.getUserCount(), roomInfo.roomLeftTime));
				}
			});
		}
		return view;
	}

	@Override
	public void onEnter(Context context) {
		super.onEnter(context);
		TTUIController controller = TTUIController.getInstance();
		if (controller != null && controller.getTTService() != null) {
			java.util.List<?> aps = controller.getTTService().getLastScanedAp();
			updateApCount(aps == null ? 0 : aps.size());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SensorManager sensors = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		super.onPause();
		((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (shakeController == null || flagged || Math.sqrt(x * x + y * y + z * z) < SHAKE_ACCELERATION) {
			return;
		}
		flagged = true;
		bridge.resetDevices();
		shakeController.startSearch();
		handler.postDelayed(searchEnd, SEARCH_TIME);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	boolean isConnected() {
		return shakeController != null && shakeController.isConnected();
	}

	void startShake() {
		if (!running) {
			running = true;
			bubblePool.startRefreshAnimation();
		}
	}

	void pauseShake() {
		if (running) {
			running = false;
			bubblePool.stopRefreshAnimation();
		}
	}

	void stopShake() {
		pauseShake();
		handler.removeCallbacks(searchEnd);
		flagged = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (shakeController != null) {
			bridge.onCleanup();
		}
		TTUIController controller = TTUIController.getInstance();
		if (controller != null) {
			controller.unregisterObserver(apObserver);
			controller.removeActivityResultListener(resultHandler);
		}
	}

	void updateApCount(int count) {
		if (apCountView != null) {
			apCountView.setText(getString(R.string.tt_ap_count, count));
		}
	}

	void showMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	void onTouchDown() {
		pressed = true;
		shakeButton.setPressed(true);
	}

	void onTouchUp() {
		pressed = false;
		shakeButton.setPressed(false);
	}
}
