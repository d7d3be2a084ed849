package com.solletia.player.core.api.mapping.result;

/**
 * One app of the U disk app list from the server: where to download it, its version and md5,
 * and the appId that install stats report.
 */
public class UDiskApk
{
    public int appId;
    public String label;
    public String packageName;
    public int versionCode;
    public String downloadUrl;
    public String md5;
    /** Download it even when no older copy is on the disk. */
    public boolean mustDownload;
}
