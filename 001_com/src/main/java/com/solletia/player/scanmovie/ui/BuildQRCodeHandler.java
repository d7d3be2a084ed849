/*
 * Applies the result of a QR code build to the screen of BuildQRCodeActivity on the thread that
 * owns this Handler. QRCodeBuildTask stores the bitmap in activity.qrBitmap and then posts 256 for
 * a full build or 257 for a partial one. This handler reads that shared field, shows it, and fills
 * the count texts. Code 258 passes control to activity.showResult(), and 259 swaps the progress UI
 * for a failure message.
 */
package com.solletia.player.scanmovie.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solletia.player.scanmovie.ResourceIds;
import com.solletia.player.scanmovie.StringIds;

public class BuildQRCodeHandler extends Handler
{
	final BuildQRCodeActivity activity;

	public BuildQRCodeHandler(BuildQRCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The busy flag is cleared before the switch, so every message ends the pending state,
		// including codes that no case handles.
		activity.busy = false;
		switch (msg.what)
		{
		// This is the full build, so the title counts only fileCount.
		case 256: // 二维码生成成功
			// If the bitmap is null, nothing on screen changes, but busy has already been cleared
			// above.
			if (activity.qrBitmap != null)
			{
				activity.qrCodeView
						.setBackgroundResource(ResourceIds.firstResourceId);
				activity.qrCodeView.setImageBitmap(activity.qrBitmap);
				activity.qrCodeView.setClickable(false);
				activity.progressBar.setVisibility(View.GONE);
				activity.titleText.setVisibility(View.VISIBLE);
				activity.titleText.setText(activity
						.getString(StringIds.qrcodeCountPrefix) + activity.fileCount
						+ activity.getString(StringIds.qrcodeCountSuffix));
				activity.subtitleText.setVisibility(View.VISIBLE);
				activity.subtitleText.setText(activity
						.getString(StringIds.qrcodeHint));
			}
			break;
		// This is the partial build, so the title shows fileCount + cloudNum. For example,
		// fileCount 3 and cloudNum 2 put 5 between the count prefix and suffix.
		case 257: // 二维码部分生成
			if (activity.qrBitmap != null)
			{
				activity.qrCodeView
						.setBackgroundResource(ResourceIds.firstResourceId);
				activity.qrCodeView.setImageBitmap(activity.qrBitmap);
				activity.qrCodeView.setClickable(false);
				activity.progressBar.setVisibility(View.GONE);
				activity.titleText.setVisibility(View.VISIBLE);
				activity.subtitleText.setVisibility(View.VISIBLE);
				activity.titleText.setText(activity
						.getString(StringIds.qrcodeCountPrefix)
						+ (activity.fileCount + activity.cloudNum)
						+ activity.getString(StringIds.qrcodeCountSuffix));
				// A positive cloudNum shows that number between the cloud prefix and suffix. With
				// 0 the subtitle falls back to the same hint as the full case.
				if (activity.cloudNum > 0)
				{
					activity.subtitleText.setText(activity
							.getString(StringIds.cloudCountPrefix)
							+ activity.cloudNum + activity.getString(StringIds.cloudCountSuffix));
				}
				else
				{
					activity.subtitleText.setText(activity
							.getString(StringIds.qrcodeHint));
				}
			}
			break;
		case 258:
			activity.showResult();
			break;
		case 259:
			// Failure shows the result layout with status text in place of the progress bar and
			// notice.
			activity.resultLayout.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.GONE);
			activity.noticeText.setVisibility(View.GONE);
			activity.statusText.setVisibility(View.VISIBLE);
			activity.statusText.setText(activity.getString(StringIds.qrcodeBuildFailed));
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
