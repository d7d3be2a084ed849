package com.solletia.player.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.R;

/**
 * 启动加载界面: shown over the main screen while it starts; the main screen removes it.
 */
public class LoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setId(R.id.loading_view);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(0xff202830);
		TextView name = new TextView(getActivity());
		name.setText(R.string.app_name);
		name.setTextColor(0xffffffff);
		name.setTextSize(24);
		root.addView(name);
		root.addView(new ProgressBar(getActivity()));
		TextView info = new TextView(getActivity());
		info.setId(R.id.loading_info);
		info.setText(R.string.loading);
		info.setTextColor(0xffcccccc);
		root.addView(info);
		return root;
	}
}
