/*
 * Mutable remote-playback state, filled in by Utils.parseNplusPlayState and shown by
 * NplusPanelNew.setPanelState.
 */
package com.solletia.player.nplus;

public class NplusPlayState {
	public boolean isMute = false;
	public boolean isPlaying = false;
	public boolean isEnable = false;
	public boolean isToLocalEnable = true; // 是否可以转本地
	public String name = "";
	public String path = "";
	public String remotePath = "";
	public int duration = 0;
	public int playProgress = 0;
	public int startPogress = 0;
}
