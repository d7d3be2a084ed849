package com.solletia.player.utils.downloadmanager;

public class DownloadTaskInfo {
}
