package com.solletia.player.core.tvlive.parser;

/**
 * 资源解析器
 */
public interface LinkParser {
}
