/*
 * Single callback that receives a TvProgram result when one is available.
 */
package com.solletia.player.activity.tvlive;

import com.solletia.player.core.tvlive.TvProgram;

public interface ProgramCallback {
	public void onProgram(TvProgram result);
}
