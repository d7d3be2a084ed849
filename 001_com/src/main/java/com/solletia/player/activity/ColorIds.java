/*
 * Holds color resource IDs from the generated R class as static constants, so activity code can
 * refer to them here; the class has no methods or state.
 */
package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * Color resource IDs.
 */
public final class ColorIds {
    
    public static final int playerLiteMenuShadow = R.color.player_lite_menu_shadow;
    
    public static final int playerDlTabNormal = R.color.player_dl_tab_normal;
    
    public static final int playerDlTabSelected = R.color.player_dl_tab_selected;
    
    public static final int playerDlTabTitleNormal = R.color.player_dl_tab_title_normal;
    
    public static final int dialog_background = R.color.dialog_background;
    
}
