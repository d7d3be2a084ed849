package com.solletia.player.widget.adapter;

import android.app.Dialog;

/**
 * Told which row of a choice dialog was picked; checkIndex is -1 when none was.
 */
public interface SelectChangeListener {
	void onSelectChange(Dialog dialog, int checkIndex);
}
