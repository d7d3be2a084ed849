/*
 * Caches the title, subtitle, wifi and sync views of one row so QScreenStatusAdapter can rebind a
 * reused row without findViewById.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class QScreenStatusHolder {
    final QScreenStatusAdapter adapter;
    
    TextView title;
    TextView subTitle;
    ImageView wifiIcon;
    ImageView synIcon;
    
    QScreenStatusHolder(QScreenStatusAdapter adapter) {
        this.adapter = adapter;
    }
}
