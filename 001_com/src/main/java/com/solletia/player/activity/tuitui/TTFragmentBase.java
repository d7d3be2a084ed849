package com.solletia.player.activity.tuitui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;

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
		getTitleView(); // the title's views come first: the content may set them
		return createContentView(inflater, container, savedInstanceState);
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateContentView(inflater, container, savedInstanceState);
	}

	/** createContentView under the name the chat screens use */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** The title bar of this screen; its custom view is the title view */
	public ActionBarConfig createTitleBar() {
		ActionBarConfig config = onCreateActionBarConfig();
		return config != null ? config : new ActionBarConfig();
	}

	/** createTitleBar under the name the chat screens use */
	public ActionBarConfig onCreateActionBarConfig() {
		return null;
	}

	public void onActionBarItemClicked(ListItemData itemData) {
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
		onInto(context);
	}

	/** onEnter under the name the chat screens use */
	public void onInto(Context context) {
	}

	public void onLeave(Context context) {
		entered = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** A key that the host activity hands on first; true when used */
	public boolean handleKey(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	public void setCallbackAdapter(ActionListener adapter) {
		callbackAdapter = adapter;
	}
}
