package com.solletia.player.activity.tuitui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.widget.ActionBarConfig;

/**
 * Base of the screens that TTUIController swaps inside the TuiTui page: a screen makes its content
 * in createContentView and is told when the user comes to it (onEnter) and goes (onLeave).
 */
public class TTFragmentBase extends Fragment {
	private boolean entered;
	private View titleView;
	protected ActionListener callbackAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createContentView(inflater, container, savedInstanceState);
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** The title bar of this screen; its custom view is the title view */
	public ActionBarConfig createTitleBar() {
		return new ActionBarConfig();
	}

	public View getTitleView() {
		if (titleView == null) {
			ActionBarConfig config = createTitleBar();
			titleView = config.customView != null ? config.customView : new View(getActivity());
		}
		return titleView;
	}

	/** true once the view is made */
	public boolean isPrepared() {
		return getView() != null;
	}

	public boolean isEntered() {
		return entered;
	}

	public void onEnter(Context context) {
		entered = true;
	}

	public void onLeave(Context context) {
		entered = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void setCallbackAdapter(ActionListener adapter) {
		callbackAdapter = adapter;
	}
}
