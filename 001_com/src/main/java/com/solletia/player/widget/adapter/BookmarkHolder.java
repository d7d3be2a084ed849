/*
 * Caches a bookmark row's icon and name views so a reused row skips findViewById, and
 * BookmarkAdapter stores it as the row's tag.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BookmarkHolder {
    final BookmarkAdapter adapter;
    
    ImageView icon;
    TextView name;
    
    BookmarkHolder(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }
}
