package com.solletia.player.utils.downloadmanager.excutor;

public class DownloadState {
}
