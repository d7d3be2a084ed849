/*
 * Fragment for the switch tip, showing a program text, a continue button and an end tip in large
 * or small text. The text, size and click listener may be set before the view exists: each setter
 * stores its value, and onCreateView applies the stored values once the views are bound, so either
 * order works.
 */
package com.solletia.player.activity.tvlive.playercontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.proxy.AppLog;

public class TvSwitchTipFragment extends Fragment {
	
	private String title;
	public String text;
	boolean bigSize ;
	
	private TextView programView;
	private Button continueButton;
	private TextView endTipView;
	
	View.OnClickListener clickListener;

	/**
	 * Reads a dimension in pixels through getActivity, so it is called only once the views exist,
	 * which setBigSize checks through programView.
	 */
	public float getDimen(int id) {
		float dimension = getActivity().getResources().getDimension(id) ;
		AppLog.debug("TvLiveSwitch", "size:" + dimension);
		return dimension;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setText(String text) {
		if (programView != null) {
			programView.setText(text);
		}
		this.text = text;
	}

	public void setBigSize(boolean big){
		AppLog.debug("TvLiveSwitch", "setDisplaySize:" + big);
		bigSize = big;
		if (programView != null) {
			// The dimensions are already in pixels, so COMPLEX_UNIT_PX applies them without
			// further scaling.
			programView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getDimen(big ? R.dimen.tv_switch_program_big : R.dimen.tv_switch_program_small));
			continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(big ? R.dimen.tv_switch_continue_big : R.dimen.tv_switch_contineu_small));
			endTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimen( big ? R.dimen.tv_switch_end_tip_big : R.dimen.tv_switch_end_tip_small));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tv_switch_tip, null);
		programView = (TextView) view.findViewById(R.id.txtProgram);
		continueButton = (Button) view.findViewById(R.id.btnContinue);
		endTipView = (TextView) view.findViewById(R.id.txtEndTip) ;
		programView.setText(title);
		
		// The wrapper reads clickListener at click time, so a listener set after creation still
		// takes effect.
		view.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
		
		// Applies the text and size stored before the views existed.
		setText(text);
		setBigSize(bigSize);
		
		return view;
	}
	
}
