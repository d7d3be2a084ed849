/*
 * Holds the node list read from the JSON key "nodelist" and turns it into exactly three location
 * strings.
 */
package com.solletia.player.core.api.mapping.flvcd;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class LetvSecondRequestData {

	@JsonProperty("nodelist")
	private List<LetvSecondRequestNodeData> list;

	public List<LetvSecondRequestNodeData> getList() {
		return list;
	}

	public void setList(List<LetvSecondRequestNodeData> list) {
		this.list = list;
	}
	/*
	 * 获取解析出的3个url,以供播放
	 */
	public String[] getUrls() {
		String[] urls = new String[3];
		for (int i = 0; i < 3; i++) {
			// Fewer than three nodes are padded with empty strings, and extra nodes are ignored:
			// two nodes give {loc0, loc1, ""}.
			if (list.size() > i) {
				urls[i] = list.get(i).getLocation();
			} else {
				urls[i] = "";
			}

		}
		return urls;

	}

}
