package com.solletia.player.utils.http.download;
public interface HttpDownloadListener {
}
