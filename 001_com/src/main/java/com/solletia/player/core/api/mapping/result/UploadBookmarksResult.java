package com.solletia.player.core.api.mapping.result;

/**
 * Envelope holding the ok flag, reason and the uploaded bookmarks.
 */
public class UploadBookmarksResult
{
    public boolean ok;
    public String reason;
    public UploadBookmarkData data;
}
