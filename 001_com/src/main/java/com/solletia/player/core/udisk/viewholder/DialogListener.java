/*
 * Receives a dialog's button id, or a list dialog's row position with its data.
 */
package com.solletia.player.core.udisk.viewholder;

public interface DialogListener {
	public void onDialogAction(DialogHolder holder, int action, Object data);
}
