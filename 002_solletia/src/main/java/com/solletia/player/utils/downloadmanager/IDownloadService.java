package com.solletia.player.utils.downloadmanager;

public interface IDownloadService {
}
