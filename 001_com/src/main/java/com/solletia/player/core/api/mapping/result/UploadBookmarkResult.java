package com.solletia.player.core.api.mapping.result;

/**
 * Envelope holding the ok flag, reason and one uploaded bookmark.
 */
public class UploadBookmarkResult
{
    public boolean ok;
    public String reason;
    public UploadBookmark data;
}
