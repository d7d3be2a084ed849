package com.solletia.player.core.file.folder;

import com.solletia.player.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 在后台读出一个文件夹中的子文件夹（不含隐藏的），按名字排序交给监听者
 */
public class FolderLoader {

	private FolderLoadListener listener;

	public void setListener(FolderLoadListener listener) {
		this.listener = listener;
	}

	public void load(final String path) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				List<String> folders = new ArrayList<String>();
				File[] files = path == null ? null : new File(path).listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isDirectory() && !file.isHidden()) {
							folders.add(file.getAbsolutePath());
						}
					}
				}
				Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
				if (listener != null) {
					listener.onFoldersLoaded(folders);
				}
			}
		});
	}
}
