/*
 * Node record that converts itself to and from JSON through the shared JacksonUtils instance.
 * fromJson reverses toJson and rebuilds the nested NodeData along with the flag and counters.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.core.api.mapping.result.NodeData;
import com.solletia.player.utils.json.JacksonUtils;

public class PCNode {
	public long nid;
	public NodeData nodeData;
	public boolean isSnap;
	public int snapTime;
	public int fileCount;
	
	public String toJson(){
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}
	
	public static PCNode fromJson(String json){
		return JacksonUtils.shareJacksonUtils().parseJson2Obj(json, PCNode.class);
	}
}
