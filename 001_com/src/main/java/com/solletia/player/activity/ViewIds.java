package com.solletia.player.activity;

import com.solletia.player.R;

/** 
 * View resource IDs.
 */
public final class ViewIds {
    
    /**
     * The id of the main panel view, taken from R.id.
     */
    public static final int playerMainPanel = R.id.player_main_panel;

    /** How far the search handle of the room list is dragged, R.dimen */
    public static final int search_handle_offset = R.dimen.search_handle_offset;
    
}
