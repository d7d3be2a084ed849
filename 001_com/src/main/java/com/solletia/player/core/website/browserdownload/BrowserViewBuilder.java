package com.solletia.player.core.website.browserdownload;

/**
 * 浏览器下载的通知视图: named with each task the browser adds; the browser turns the download
 * notifications off, so nothing is built from it.
 */
public class BrowserViewBuilder {
}
