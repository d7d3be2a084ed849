/*
 * Caches one grid cell's views and the room currently bound to that cell.
 */
package com.solletia.player.activity.tuitui.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RoomViewHolder {

    public View rootView;
    public ImageView iconView;
    public TextView nameView;
    public TextView deviceCountView;
    public TTRoom room;
}
