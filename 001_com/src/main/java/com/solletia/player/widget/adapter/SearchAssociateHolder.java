/*
 * Caches a suggestion row's text, icon and delete button views, and SearchAssociateAdapter keeps
 * it as that row's tag.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class SearchAssociateHolder {
    final SearchAssociateAdapter adapter;
    
    TextView associateText;
    ImageView icon;
    ImageButton deleteButton;
    
    SearchAssociateHolder(SearchAssociateAdapter adapter) {
        this.adapter = adapter;
    }
}
