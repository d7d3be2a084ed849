/*
 * Saves every entry of activity.qrCodeList to the private cloud in one batch call. Each QvodFile
 * gets a size looked up by hash, a name, a creation time in seconds and a format derived from the
 * name. The result is reported to activity.handler: 256 when the returned list is at least as long
 * as the input, otherwise 257 with the saved and failed counts in arg1 and arg2.
 */
package com.solletia.player.scanmovie.ui;

import android.os.Message;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.IQvodFileController.QvodFile;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;
import com.solletia.player.utils.FileFormat;

import java.util.ArrayList;
import java.util.List;

public class QvodQRCodeSaveTask implements Runnable
{
	final QvodQRCodeActivity activity;

	public QvodQRCodeSaveTask(QvodQRCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		List<QvodFile> list = new ArrayList<QvodFile>();
		QvodFile file;
		int size = activity.qrCodeList.size();
		for (int index = 0; index < size; index++)
		{
			file = new QvodFile();
			long fileSize = QRCodeUtils.getFileSize(activity.qrCodeList.get(index)
					.getHash());
			AppLog.log("QvodQRCodeActivity", "size = " + fileSize);
			file.hash = activity.qrCodeList.get(index).getHashData();
			file.name = activity.qrCodeList.get(index).getName();
			file.size = fileSize;
			// Creation time is in seconds since the epoch, narrowed to int.
			file.createDate = (int) (System.currentTimeMillis() / 1000);
			file.format = FileFormat.getFormat(file.name);
			list.add(file);
		}
		// The returned list stands for the files that were saved. Only its size is compared below.
		list = FileTaskManager.getInstance().addToPrivateCloud(list);
		Message msg = new Message();
		// A null result counts as nothing saved. For example, 4 inputs give arg1 0 and arg2 4.
		if (list == null)
		{
			msg.what = 257;
			msg.arg1 = 0;
			msg.arg2 = size;
			activity.handler.sendMessage(msg);
		}
		else if (list.size() < size)
		{
			// For example, 5 inputs with 3 returned give arg1 3 (saved) and arg2 2 (failed).
			int savedCount = list.size();
			msg.what = 257;
			msg.arg1 = savedCount;
			msg.arg2 = size - savedCount;
			activity.handler.sendMessage(msg);
		}
		else
		{
			// An empty qrCodeList with a non-null result also lands here as full success.
			msg.what = 256;
			activity.handler.sendMessage(msg);
		}
	}
}
