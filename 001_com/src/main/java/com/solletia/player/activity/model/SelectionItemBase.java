package com.solletia.player.activity.model;

import java.io.Serializable;

/**
 * 被选中的一项 (a file picked in a list to be sent or exported).
 */
public class SelectionItemBase implements Serializable {
	/** 类型 */
	public int type;
	/** 名称 */
	public String name;
	/** 缩略图路径 */
	public String thumbPath;
}
