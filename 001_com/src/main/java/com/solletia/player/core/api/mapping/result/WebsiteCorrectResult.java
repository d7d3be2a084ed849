package com.solletia.player.core.api.mapping.result;

/**
 * Envelope holding the ok flag, reason and the corrected bookmark.
 */
public class WebsiteCorrectResult
{
    public boolean ok;
    public String reason;
    public CorrectBookmark data;
}
