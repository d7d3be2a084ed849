package com.solletia.player.core.api.client;

import com.solletia.player.core.api.mapping.result.CorrectBookmark;

public interface CorrectionListener
{
    /**
     * Receives null on failure or when the reply has no corrected bookmark.
     */
    public void onCorrectBookmark( CorrectBookmark correct );
}
