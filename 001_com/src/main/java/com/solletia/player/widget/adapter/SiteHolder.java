/*
 * Holds the site-name view of one suggestion row, stored as that row's tag.
 */
package com.solletia.player.widget.adapter;

import android.widget.TextView;

class SiteHolder {
    final SiteAssociateAdapter adapter;
    
    TextView siteName;
    
    SiteHolder(SiteAssociateAdapter adapter) {
        this.adapter = adapter;
    }
}
