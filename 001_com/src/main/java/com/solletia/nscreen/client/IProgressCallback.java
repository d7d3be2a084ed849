/*
 * Callback reporting installation progress as an integer value.
 */
package com.solletia.nscreen.client;

/**
 * 用于通知安装进度
 *
 */
public interface IProgressCallback {
	int onProgress(int progress);
}
