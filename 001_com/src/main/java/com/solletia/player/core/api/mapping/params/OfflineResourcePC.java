/*
 * Resource record that names a node by name and pnid and carries a time and a count. Both
 * constructors set type to PC.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.log.Logger;

public class OfflineResourcePC {
	public OfflineResourcePC() {
		type = "PC";
	}

	public OfflineResourcePC(String nodeName, long nid, int time, int count) {
		super();
		// The log tags the nid as pnid, the field it is stored in below.
		Logger.log("OfflineResourcePC", "count:" + count + " pnid:" + nid);
		this.name = nodeName;
		this.time = time;
		type = "PC";
		this.pnid = nid;
		this.count = count;
	}

	public int time;
	public String type;
	public long pnid;
	public String name;
	public int count;
}
