package com.solletia.player.core.log;

import com.solletia.player.core.player.HashUtil;
import com.solletia.player.core.player.PlayItemInfo;
import com.solletia.player.widget.adapter.data.VideoFileItem;

import java.util.Map;

/**
 * 视频列表项的播放信息: a local file plays from its path, a task, cloud file or index item from
 * the local P2P server address of its hash.
 */
public class PlayInfoBuilder {

	/**
	 * @param names 小写的 hash/路径 到文件名的映射
	 */
	public static PlayItemInfo build(VideoFileItem item, Map<String, String> names) {
		PlayItemInfo info = new PlayItemInfo();
		String name = item.key != null && names != null ? names.get(item.key.toLowerCase()) : null;
		if (name == null) {
			name = item.name != null ? item.name : item.displayName;
		}
		info.setName(name);
		info.setPrivate(item.isPrivate);
		if (item.type == 0) {
			info.setPlayPath(item.savePath != null ? item.savePath : item.path);
		} else {
			info.setPlayPath(HashUtil.buildPath(item.hash, item.size, name));
		}
		return info;
	}
}
