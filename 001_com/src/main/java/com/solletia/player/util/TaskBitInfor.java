package com.solletia.player.util;

import java.util.BitSet;

/**
 * 任务的文件块信息: how many blocks the file has and which of them are downloaded (filled by the
 * P2P engine's qnet_queryBitInfo).
 */
public class TaskBitInfor {
	/** 文件块数 */
	public int blockNum;
	/** 已下载的块, bit i for block i */
	public BitSet szBitField = new BitSet();
}
