/*
 * Fragment holding the slide-out program list and its open and close buttons. onCreateView
 * inflates the layout, binds the views and starts in Hide mode. Clicks on either button go to a
 * single external listener, which the full-screen control uses to open or close the list. setMode
 * only swaps visibility; the caller starts any animation.
 */
package com.solletia.player.activity.tvlive.playercontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solletia.player.R;
import com.solletia.player.core.proxy.AppLog;

/**
 * 电视列表界面
 */
public class TvProgramListFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Show displays the list and hides the open button; Hide does the reverse.
	 */
	enum Mode {
		Show, Hide
	}

	private ListView listView;
	private View programListContainer;
	private ImageButton menuOpenButton;
	private ImageButton menuCloseButton;

	private View.OnClickListener clickListener;

	public ImageButton getMenuOpenButton() {
		return menuOpenButton;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Both buttons route their clicks to this fragment, which passes them on to clickListener.
	 */
	void bindViews(View root) {
		listView = (ListView) root.findViewById(R.id.listProgram);
		menuOpenButton = (ImageButton) root.findViewById(R.id.btnMenuOpen);
		menuCloseButton = (ImageButton) root.findViewById(R.id.btnMenuClose);
		programListContainer = root.findViewById(R.id.programListContainer);

		menuCloseButton.setOnClickListener(this);
		menuOpenButton.setOnClickListener(this);
	}

	/**
	 * Requires onCreateView to have bound listView first.
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setMode(Mode mode) {
		AppLog.debug("TvLiveProgramListFragment","setMode:" + mode);
		if (mode == Mode.Hide) {
			programListContainer.setVisibility(View.GONE);
			menuOpenButton.setVisibility(View.VISIBLE);
		} else if (mode == Mode.Show) {
			programListContainer.setVisibility(View.VISIBLE);
			menuOpenButton.setVisibility(View.GONE);
		}
	}

	public ImageButton getMenuCloseButton() {
		return menuCloseButton;
	}

	public View getListContainer() {
		return programListContainer;
	}

	@Override
	public void onClick(View v) {
		// Clicks that happen before a listener is set are ignored.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tv_live_program_list, null);
		bindViews(view);
		setMode(Mode.Hide);
		return view;
	}
}
