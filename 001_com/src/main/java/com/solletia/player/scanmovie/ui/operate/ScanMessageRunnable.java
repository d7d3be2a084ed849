/*
 * Delivers one message and its data to the owning controller's listener when the handler runs it;
 * the listener is read at that moment, so clearing it drops pending messages.
 */
package com.solletia.player.scanmovie.ui.operate;

import com.solletia.player.scanmovie.ui.operate.ScanConstants.ScanMessage;

class ScanMessageRunnable implements Runnable 
{
	Object data;
	ScanMessage message;
	final ScanCameraController owner;
	
	public ScanMessageRunnable(ScanCameraController controller, ScanMessage msg, Object data)
	{
		this.owner = controller;
		this.data = data;
		this.message = msg;
	}
	
	@Override
	public void run() 
	{
		if (owner.listener != null)
		{
			owner.listener.onScanMessage(message, data);
		}
	}
}
