package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * String resource IDs.
 */
public final class StringIds2 {
    
    /**
     * The id of a string resource. Its value is resolved through getString.
     */
    /** the animation style of the chat's tip popup */
    public static final int tipStyle = R.style.tt_tip_style;

    public static final int playerAdvertisementUrls = R.string.player_advertisement_urls;
    
}
