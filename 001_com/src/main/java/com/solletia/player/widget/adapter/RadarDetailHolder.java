/*
 * Caches the thumbnail, name and cloud-status views of one file row. The thumbnail's tag also
 * carries the file path that refreshImage checks.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RadarDetailHolder {
    final RadarDetailAdapter adapter;
    
    ImageView sourceIcon;
    TextView sourceName;
    ImageView cloudIcon;
    
    RadarDetailHolder(RadarDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
