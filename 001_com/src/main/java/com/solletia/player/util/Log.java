package com.solletia.player.util;

/**
 * 日志输出（与 com.solletia.player.utils.Log 相同）
 */
public class Log extends com.solletia.player.utils.Log {
}
