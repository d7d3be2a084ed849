/*
 * Turns each scanned entry in activity.qrCodeList into a MovieFileEntry and submits them in one
 * call to FileTaskManager.addDownloadTasks. The boolean outcome becomes message 258 or 259 to
 * activity.handler, where QvodQRCodeHandler shows the result.
 */
package com.solletia.player.scanmovie.ui;

import com.solletia.player.core.proxy.FileTaskManager;
import com.solletia.player.core.proxy.MovieFileEntry;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果文件添加任务执行
 */
public class QvodQRCodeAddTask implements Runnable
{
	final QvodQRCodeActivity activity;

	public QvodQRCodeAddTask(QvodQRCodeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		List<MovieFileEntry> list = new ArrayList<MovieFileEntry>();
		MovieFileEntry vodFile;
		// An empty qrCodeList still calls addDownloadTasks, with an empty list.
		int size = activity.qrCodeList.size();
		for (int index = 0; index < size; index++)
		{
			vodFile = new MovieFileEntry();
			// The size is looked up through getHash(), while the stored hash comes from
			// getHashData(). The two accessors are used for different purposes.
			long fileSize = QRCodeUtils.getFileSize(activity.qrCodeList.get(index)
					.getHash());
			vodFile.hash = activity.qrCodeList.get(index).getHashData();
			vodFile.name = activity.qrCodeList.get(index).getName();
			vodFile.size = fileSize;
			list.add(vodFile);
		}
		// A true result posts 258 (added) and false posts 259 (failed). Both are handled on the UI
		// thread.
		if (FileTaskManager.getInstance().addDownloadTasks(list))
		{
			activity.handler.sendEmptyMessage(258);
		}
		else
		{
			activity.handler.sendEmptyMessage(259);
		}
	}
}
