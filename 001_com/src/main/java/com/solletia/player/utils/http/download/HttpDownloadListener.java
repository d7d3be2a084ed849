package com.solletia.player.utils.http.download;

/**
 * The DownloadListener of the HTTP download queue, under the name some of its users give it.
 */
public interface HttpDownloadListener extends DownloadListener {
}
