package com.solletia.player.utils.http.download;
public class DownloadTaskManager {
}
