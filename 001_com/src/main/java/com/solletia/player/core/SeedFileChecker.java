package com.solletia.player.core;

/**
 * 种子文件 (.qsed) 识别: such files go to the task index instead of the media list.
 */
public class SeedFileChecker {

	public static boolean isSeedFile(String path) {
		return path != null && path.toLowerCase().endsWith(".qsed");
	}
}
