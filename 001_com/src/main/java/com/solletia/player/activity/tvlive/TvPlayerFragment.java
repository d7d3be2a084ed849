/*
 * Extends PlayerFragment to play a program URL, resolving H5 addresses first. A non-H5 URL plays
 * directly, and an H5 URL whose label no longer needs parsing plays that label. Otherwise a
 * ParseH5Task is started if the URL has regexes left and is not flagged, or error 2 is reported.
 * At most one parse task is held at a time, and cancelling it reports onParseEnd to the
 * ParseListener.
 */
package com.solletia.player.activity.tvlive;

import com.solletia.player.activity.PlayerFragment;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.core.tvlive.ProgramUrl;
import com.solletia.player.utils.StringUtils;

public class TvPlayerFragment extends PlayerFragment {

	private static final String TAG = "TvPlayerFragment";
	ParseH5Task urlParser;
	ParseListener playerCallback;

	/**
	 * 取消正在进行的H5地址解析任务
	 */
	private void cancelParseTask() {
		// 取消阻塞加载的线程
		if (urlParser != null) {
			AppLog.info(TAG, "取消解析任务");
			urlParser.cancel(false);
			urlParser = null;
			// onParseEnd fires only when a task was actually held, so listeners are not told of an
			// end for a parse that never started.
			if (playerCallback != null) {
				playerCallback.onParseEnd();
			}
		}
	}

	public void setPlayerCallback(ParseListener callback) {
		this.playerCallback = callback;
	}

	public void playUrl(ProgramUrl url) {
		String fileUrl;
		if (url == null || url.url == null) {
			AppLog.error(TAG, "url null");
			if (playerCallback != null) {
				playerCallback.onParseError(2);
			}
			return;
		}
		AppLog.info(TAG, "play url:" + url + " 是否H5地址:" + url.isH5Url());
		if (!url.isH5Url()) {
			fileUrl = url.url;
		} else {
			// 尝试播放解析后的地址
			if (StringUtils.needsParse(url.label)) {
				// 启动异步地址解析任务
				if (url.hasMoreRegex() && !url.flagged) {
					startUrlParse(url);
					return;
				} else {
					AppLog.error(TAG, "没有可以解析的正则表达式");
					if (playerCallback != null) {
						playerCallback.onParseError(2);
					}
					return;
				}
			} else {
				// 已经成功解析，播放
				AppLog.info(TAG, "h5地址已经成功解析");
				fileUrl = url.label;
			}
		}
		AppLog.info(TAG, "播放:" + fileUrl);
		// 切换到异步加载，取消其他的
		cancelParseTask();
		playPath(fileUrl, 1);
	}

	void startUrlParse(ProgramUrl url) {
		// 切换到异步加载，取消其他的
		cancelParseTask();
		urlParser = new ParseH5Task(this);
		urlParser.start(new ProgramUrl[] { url });
	}

}
