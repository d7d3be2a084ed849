/*
 * Serializable record of five string fields. Every value, including pnid and time, is kept as
 * text.
 */
package com.solletia.player.core.api.mapping.params;

import java.io.Serializable;

/*
 * 暂只包含文件信息，用于多路传输的网络片
 *  */
public class SnapshotParams implements Serializable{
	private static final long serialVersionUID = 4327576786101102343L;
	
	 public String pnid;
	 public String sid;
	 public String senderId;
	 public String name;
	 public String time;
}
