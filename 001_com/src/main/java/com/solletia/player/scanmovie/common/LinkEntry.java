package com.solletia.player.scanmovie.common;

/**
 * <p>Title: LinkEntry.java </p>
 * <p>Description:网址文字转换对象 </p>
 */
public class LinkEntry {

    /**
     * 记录url前的文本内容
     */
    public String   text    = "";

    /**
     * 记录解析文本中的url链接
     */
    public String   url     = "";
}
