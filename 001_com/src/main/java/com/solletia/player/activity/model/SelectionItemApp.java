package com.solletia.player.activity.model;

/**
 * 被选中的应用: its installer file and package name.
 */
public class SelectionItemApp extends SelectionItemBase {
	/** 安装包路径 */
	public String filePath;
	/** 包名 */
	public String appPkg;

	public SelectionItemApp() {
		type = 26;
	}
}
