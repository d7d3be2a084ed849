/*
 * Result wrapper with an ok flag, a reason and data; toString nests the text of data.
 */
package com.solletia.player.platform.core.mapping;

public class PayRetParam {
	public boolean ok;
	public String reason;
	public PayRetData data;
	
	@Override
	public String toString() {
		return "ok:" + ok + " reason:" + reason + " data:" + data;
	}
}
