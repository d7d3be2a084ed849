/*
 * Shows the state of a payment query: a tip message with a progress bar, a retry button and a back
 * button, switched between states by showExit, showPrgressState and showRetry. Clicks on the two
 * buttons go to an OnQueryEventListener. The back button calls onExitClick or onBackClick
 * depending on the value given to setBackType. setBackAppName, setBottomTextVisible,
 * setProgressText and the show methods use views assigned in onCreateView, so calling them before
 * the view exists throws NullPointerException.
 */
package com.solletia.player.platform.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.platform.pay.R;

//支付查询状态
public class PhonePayQueryFragment extends Fragment implements
		View.OnClickListener {
	public static final int BACK_TYPE_APP = 0;
	public static final int BACK_TYPE_ACTIVITY = 1;
	private TextView mProgressTipView;
	private ViewGroup mControlGroup;
	private ProgressBar mProgressbar;
	private Button mRetryBtn;
	private Button mBackBtn;
	private ViewGroup mProgressGroup;	
	/**
	 * Defaults to BACK_TYPE_APP, so the back button reports onExitClick until setBackType is
	 * called.
	 */
	private int mBackType = BACK_TYPE_APP;
	private TextView mBottomTipView;
	private OnQueryEventListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.dialog_progress_query_state, null);
		mProgressTipView = (TextView) view.findViewById(R.id.dialog_message);
		mControlGroup = (ViewGroup) view.findViewById(R.id.group_control);
		mProgressGroup = (ViewGroup) view.findViewById(R.id.progress_frame);
		mProgressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		mRetryBtn = (Button) view.findViewById(R.id.btn_retry);
		mBackBtn = (Button) view.findViewById(R.id.btn_back_pay);
		mBottomTipView = (TextView) view.findViewById(R.id.tv_procee_tip);
		mRetryBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		return view;
	}

	public void setBackAppName(String mBackAppName) {
		// A null name becomes empty so the formatted button label never contains the text null.
		if(mBackAppName == null) mBackAppName = "";
		mBackBtn.setText(getString(R.string.pay_back_game, mBackAppName));
	}

	public void setBackType(int type) {
		mBackType = type;
	}

	public void setBottomTextVisible(int visible) {
		mBottomTipView.setVisibility(visible);
	}

	public void setOnQueryEventListener(OnQueryEventListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back_pay) {
			// With no listener set, both buttons do nothing.
			if (mListener != null) {
				// A back type other than the two constants makes the back button do nothing.
				if (mBackType == BACK_TYPE_APP) {
					mListener.onExitClick();
				} else if (mBackType == BACK_TYPE_ACTIVITY) {
					mListener.onBackClick();
				}
			}
		} else if (id == R.id.btn_retry) {
			if (mListener != null) {
				mListener.onRetryClick();
			}
		}
	}

	public void showExit(String tip) {
		// Only this method touches mProgressGroup; showPrgressState and showRetry toggle the bar
		// and retry button inside it but never make the frame visible again, so after showExit it
		// stays hidden.
		mProgressGroup.setVisibility( View.GONE );
		mControlGroup.setVisibility(View.VISIBLE);
		mProgressTipView.setText(tip);
	}

	public void showPrgressState() {
		mControlGroup.setVisibility(View.VISIBLE);
		mRetryBtn.setVisibility(View.GONE);
		// The tip text is left as it was, so callers set it with setProgressText if needed.
		mProgressbar.setVisibility(View.VISIBLE);
	}

	public void showRetry(String tip) {
		mProgressbar.setVisibility(View.GONE);
		mRetryBtn.setVisibility(View.VISIBLE);
		mControlGroup.setVisibility(View.VISIBLE);
		mProgressTipView.setText(tip);
	}
	
	public void setProgressText( String text ){
		mProgressTipView.setText( text );
	}

	/**
	 * 查询事件回调
	 *
	 */
	public interface OnQueryEventListener{
		
		/**
		 * 点击回退
		 */
		void onBackClick();
		
		/**
		 * 点击退出
		 */
		void onExitClick();
		
		/**
		 * 重新重试查询订单状态
		 */
		void onRetryClick();
	}
}
