package com.solletia.player.activity;

import com.solletia.player.R;

/** 
 * Bool resource IDs.
 */
public final class BoolIds {
    
    /**
     * Ids of boolean resources. Read their values with getResources().getBoolean.
     */
    public static final int playerDoWeghitGpu = R.bool.player_do_weghit_gpu;
    
    public static final int playerImgClearOn = R.bool.player_img_clear_on;
    
    public static final int playerAllowTestUnverified = R.bool.player_allow_test_unverified;
    
    /** Not a bool: the raw text of the shake page's virtual users, one "name,gender,avatar file" a line */
    public static final int ttVirtualUsers = R.raw.tt_virtual_users;
    
}
