package com.solletia.player.scanmovie.ui.operate;

import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanMessage;

/**
 * Called on the main thread. data is the response data for success or empty messages, and a
 * ScanResponseState for MSG_RESPONSE_FAIL.
 */
public interface ScanMessageListener {
	public void onScanMessage(ScanMessage message, Object data);
}
