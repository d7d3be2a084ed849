package com.solletia.player.scanmove.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solletia.player.scanmovie.StringIds;

import java.io.File;

/**
 * A downloaded APK opens the system installer; a failed one is reported with a toast.
 */
public class ApkDownloadHandler implements DownloadHandler {

	@Override
	public void onDownloadFinished(Context context, DownloadTask task) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(task.savePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadFailed(Context context, DownloadTask task) {
		Toast.makeText(context, context.getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
	}
}
