/*
 * Renders a 200x200 QR bitmap for the given content into the shared activity.qrBitmap field, then
 * posts 257 (partial) or 256 (full) to BuildQRCodeHandler. The field must be written before the
 * message is sent, because the handler reads it.
 */
package com.solletia.player.scanmovie.ui;

import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;

public class QRCodeBuildTask implements Runnable
{
	final BuildQRCodeActivity activity;
	boolean partial = false;
	String content;

	public QRCodeBuildTask(BuildQRCodeActivity activity, Boolean prmPartial,
			String content)
	{
		this.activity = activity;
		this.content = content;
		// The Boolean is unboxed here, so a null argument throws NullPointerException in the
		// constructor.
		this.partial = prmPartial;
	}

	@Override
	public void run()
	{
		int QR_WIDTH = 200;
		int QR_HEIGHT = 200;
		activity.qrBitmap = QRCodeUtils.createQRCodeBitmap(content, QR_WIDTH, QR_HEIGHT);
		if (partial)
		{
			activity.handler
					.sendEmptyMessage(257);
		}
		else
		{
			activity.handler.sendEmptyMessage(256);
		}
	}
}
