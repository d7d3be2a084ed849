package com.solletia.player.activity.tuitui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.R;

/**
 * The search screen: the super TuiTui button (a tap joins or makes a hotspot room, a long press
 * lists the rooms) and how many hotspot rooms the last scan found.
 */
public class TTShakeFragment extends TTFragmentBase {
	private ShakeCallbacks clickHandler;
	private Button shakeButton;
	private TextView apCountView;
	private TextView messageView;
	boolean pressed;
	private final ShakeApObserver apObserver = new ShakeApObserver(this);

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
		TTUIController controller = TTUIController.getInstance();
		if (controller != null) {
			controller.registerObserver(apObserver);
			controller.addActivityResultListener(new ShakeResultHandler(this));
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
	public void onDestroyView() {
		super.onDestroyView();
		TTUIController controller = TTUIController.getInstance();
		if (controller != null) {
			controller.unregisterObserver(apObserver);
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
