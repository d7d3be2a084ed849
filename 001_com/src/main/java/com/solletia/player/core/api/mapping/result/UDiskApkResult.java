package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * The server's U disk app list.
 */
public class UDiskApkResult
{
    public boolean ok;
    public List<UDiskApk> data;
}
