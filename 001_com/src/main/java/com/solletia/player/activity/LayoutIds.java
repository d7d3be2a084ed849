/*
 * Exposes four layout resource IDs from the generated R class as static constants; the class has
 * no methods or state.
 */
package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * Layout resource IDs.
 */
public final class LayoutIds {
    
    public static final int playerTopMenuV2 = R.layout.player_top_menu_v2;
    
    public static final int playerTabBottom = R.layout.player_tab_bottom;
    
    public static final int playerTabTop = R.layout.player_tab_top;
    
    public static final int playerFullTopMenuV2 = R.layout.player_full_top_menu_v2;
    
}
