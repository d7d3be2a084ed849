package com.solletia.player.core.player;

import java.util.BitSet;

/**
 * 播放器事件的接收者: the player hands each event it raises to the mediator set on it. Each
 * receiver implements the events it cares for; the others do nothing.
 */
public interface PlayerMediator {

	/** 准备完成 */
	default void onPlayPrepared(int width, int height, int duration) {
	}

	/** 已下载的数据块 */
	default void onDataAvailable(BitSet validDataPosition, int fileSize) {
	}

	/** 已下载的数据块 */
	default void onPiecesUpdate(BitSet pieces, int total) {
	}

	/** 已下载的数据块 */
	default void onDownloadProgress(BitSet bitfield, int position) {
	}

	/** 速度与缓存信息 */
	default void onPlayerInfo(int speed, int downSpeed, int cacheProcess) {
	}

	/** 播放状态 */
	default void onPlayerStatus(int status, int arg1, int arg2) {
	}

	/** 播放事件, 如错误 */
	default void onPlayerEvent(int event) {
	}

	/** 拖动事件 */
	default void onSeekEvent(int event) {
	}

	/** 开始缓冲 */
	default void onBufferStart() {
	}

	/** 缓冲进度 */
	default void onBufferUpdate(int percent) {
	}

	/** 缓冲中 */
	default void onBuffering(int percent, int speed, int timeLeft) {
	}

	/** 缓冲结束 */
	default void onBufferEnd() {
	}

	/** 播放器已关闭 */
	default void onPlayerClosed() {
	}

	/** 播放完成 */
	default void onPlayComplete() {
	}

	/** 播放结束 */
	default void onPlayFinished(int progress) {
	}

	/** 播放出错 */
	default void onPlayError() {
	}

	/** 播放进度 (ms) */
	default void onProgress(int position) {
	}

	/** 播放错误: 0 cannot play, 1 hardware decoding failed, 2 no space, 3/4 screenshot failed, 5 no data, 6 cache removed */
	default void onError(int errorType) {
	}

	/** 已下载的片段 */
	default void onSelectionChanged(BitSet status, int count) {
	}

	/** 弹幕指令 */
	default void onBarrageAction(int ver, int cmdType, int nodeSize) {
	}
}
