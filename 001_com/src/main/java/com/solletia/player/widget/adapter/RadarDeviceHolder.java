/*
 * Caches the icon, name, file-size and distance views of one device row so RadarDeviceAdapter can
 * rebind a reused row directly.
 */
package com.solletia.player.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RadarDeviceHolder {
    final RadarDeviceAdapter adapter;
    
    ImageView icon;
    TextView name;
    TextView fileSize;
    TextView distance;
    
    RadarDeviceHolder(RadarDeviceAdapter adapter) {
        this.adapter = adapter;
    }
}
