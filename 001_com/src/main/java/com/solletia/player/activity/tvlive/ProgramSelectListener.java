/*
 * Notified with the channel whose page the channel pager selects.
 */
package com.solletia.player.activity.tvlive;

import com.solletia.player.core.tvlive.TvChannel;

public interface ProgramSelectListener {
	void onProgramSelected(TvChannel channel);
}
