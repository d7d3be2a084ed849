/*
 * Mutable holder for one account row's texts and widgets, with a selection flag that starts false
 * and a count that starts at zero.
 */
package com.solletia.player.activity.account;

import android.widget.Button;
import android.widget.TextView;

public class AccountViewHolder
{
    public String title;

    public String subtitle;

    public String amount;

    public String status;

    public Button actionButton;

    public String actionText;

    public TextView statusView;
    
    /**
     * 是否选中
     */
    public boolean selected = false;
    
    public int count = 0;
}
