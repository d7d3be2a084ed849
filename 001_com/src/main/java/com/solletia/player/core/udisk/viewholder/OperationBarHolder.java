/*
 * Drives the file operation bar: gives each of the seven action buttons its icon and label and
 * turns their clicks into Operation values for an OperationListener. Three bars (primary,
 * secondary, paste) are switched by showPrimaryState, setPasteMode, showSecondaryState and
 * hideAll, which only set visibility and keep no state of their own. The constructor binds views,
 * then listeners, then icons and labels, so every button and its inner icon and text views must
 * exist in the layout.
 */
package com.solletia.player.core.udisk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.core.udisk.Operation;
import com.solletia.player.res.DrawableIds;
import com.solletia.player.res.IdRes;
import com.solletia.player.res.StringIds;

public class OperationBarHolder implements View.OnClickListener {
	private View rootView;

	private OperationListener listener;

	private View primaryBar;
	private View secondaryBar;
	private View pasteBar;

	private View copyButton;
	private View cutButton;
	private View deleteButton;
	private View inputPlayerButton;
	private View addPrivateSpaceButton;
	private View pasteButton;
	private View cancelButton;

	/**
	 * A label outside the buttons, hidden and shown together with the input-player button in
	 * setPasteMode; bindItem does not touch it.
	 */
	private View inputPlayerLabel;

	public OperationBarHolder(View rootView) {
		this.rootView = rootView;
		bindViews(this.rootView);
		bindListeners(this);
		populateItems();
	}

	private void bindListeners(View.OnClickListener listener) {
		copyButton.setOnClickListener(listener);
		cutButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
		inputPlayerButton.setOnClickListener(listener);
		addPrivateSpaceButton.setOnClickListener(listener);
		pasteButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
	}

	private void bindViews(View rootView) {
		primaryBar = rootView.findViewById(IdRes.operation_primary_bar);
		secondaryBar = rootView.findViewById(IdRes.operation_secondary_bar);
		pasteBar = rootView.findViewById(IdRes.operation_paste_bar);

		copyButton = rootView.findViewById(IdRes.operation_copy);
		cutButton = rootView.findViewById(IdRes.operation_cut);
		deleteButton = rootView.findViewById(IdRes.operation_delete);
		inputPlayerButton = rootView.findViewById(IdRes.operation_input_player);
		inputPlayerLabel = rootView.findViewById(IdRes.operation_input_player_label);
		addPrivateSpaceButton = rootView.findViewById(IdRes.operation_add_private_space);
		pasteButton = rootView.findViewById(IdRes.operation_paste);
		cancelButton = rootView.findViewById(IdRes.operation_cancel);
	}

	/**
	 * Each action button is a container; its icon and text are found by ids shared by all buttons,
	 * searched only inside that container.
	 */
	private void bindItem(View itemRoot, int iconRes, int textRes) {
		ImageView iconView = (ImageView) itemRoot.findViewById(IdRes.operation_item_icon);
		TextView textView = (TextView) itemRoot.findViewById(IdRes.operation_item_text);
		iconView.setImageResource(iconRes);
		textView.setText(textRes);
	}

	private void populateItems() {
		bindItem(copyButton, DrawableIds.operation_copy, StringIds.operation_copy);
		bindItem(cutButton, DrawableIds.operation_cut, StringIds.operation_cut);
		bindItem(deleteButton, DrawableIds.operation_delete, StringIds.operation_delete);
		bindItem(inputPlayerButton, DrawableIds.operation_input_player, StringIds.operation_input_player);
		bindItem(addPrivateSpaceButton, DrawableIds.operation_add_private_space, StringIds.operation_add_private_space);
		bindItem(pasteButton, DrawableIds.operation_paste, StringIds.operation_paste);
		bindItem(cancelButton, DrawableIds.operation_cancel, StringIds.operation_cancel);
	}

	public void showPrimaryState() {
		primaryBar.setVisibility(View.VISIBLE);
		secondaryBar.setVisibility(View.GONE);
		pasteBar.setVisibility(View.GONE);
	}

	public void setListener(OperationListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the primary and secondary bars and hides the paste bar. isCutMode true disables and
	 * hides the input-player button and its label; false enables and shows them again.
	 */
	public void setPasteMode(boolean isCutMode) {
		primaryBar.setVisibility(View.VISIBLE);
		secondaryBar.setVisibility(View.VISIBLE);
		pasteBar.setVisibility(View.GONE);
		if (isCutMode) {
			inputPlayerButton.setEnabled(false);
			inputPlayerButton.setVisibility(View.GONE);
			inputPlayerLabel.setVisibility(View.GONE);
		} else {
			inputPlayerButton.setEnabled(true);
			inputPlayerButton.setVisibility(View.VISIBLE);
			inputPlayerLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves only the paste bar visible.
	 */
	public void showSecondaryState() {
		primaryBar.setVisibility(View.GONE);
		secondaryBar.setVisibility(View.GONE);
		pasteBar.setVisibility(View.VISIBLE);
	}

	public void hideAll() {
		primaryBar.setVisibility(View.GONE);
		secondaryBar.setVisibility(View.GONE);
		pasteBar.setVisibility(View.GONE);
	}

	/**
	 * A view with none of the seven ids gives a null operation, which is still passed on; without
	 * a listener the click does nothing.
	 */
	@Override
	public void onClick(View view) {
		Operation operation = null;
		if (view.getId() == IdRes.operation_copy) {
			operation = Operation.Copy;
		} else if (view.getId() == IdRes.operation_cut) {
			operation = Operation.Cut;
		} else if (view.getId() == IdRes.operation_delete) {
			operation = Operation.Delete;
		} else if (view.getId() == IdRes.operation_input_player) {
			operation = Operation.InputPlayer;
		} else if (view.getId() == IdRes.operation_add_private_space) {
			operation = Operation.AddPrivateSpace;
		} else if (view.getId() == IdRes.operation_paste) {
			operation = Operation.Paste;
		} else if (view.getId() == IdRes.operation_cancel) {
			operation = Operation.Cancel;
		}

		if (listener != null) {
			listener.onOperation(this, operation);
		}
	}
}
