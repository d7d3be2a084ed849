/*
 * Holds the title, subtitle, wifi and sync views of one qscreen_item row so QScreenAdapter can
 * rebind a reused row without looking them up again.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class QScreenHolder {
    final QScreenAdapter adapter;
    
    TextView title;
    TextView subTitle;
    ImageView wifiIcon;
    ImageView synIcon;
    
    QScreenHolder(QScreenAdapter adapter) {
        this.adapter = adapter;
    }
}
