package com.solletia.player.core.file.folder;

import java.util.List;

/**
 * 文件夹列表读出后回调
 */
public interface FolderLoadListener {

	void onFoldersLoaded(List<String> folders);
}
