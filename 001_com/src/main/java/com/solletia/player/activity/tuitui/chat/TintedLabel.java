/*
 * Defines a headed action item whose icon is loaded from a drawable resource id, with an optional
 * header string.
 */
package com.solletia.player.activity.tuitui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import com.solletia.player.widget.HeadedActionItem;

class TintedLabel extends HeadedActionItem {

    private static final ColorFilter BLACK_FILTER =
            new LightingColorFilter(Color.BLACK, Color.BLACK);

    public TintedLabel(Context context, int tabIconId, CharSequence label) {
        // The drawable is loaded in a static helper because the super call has to come before any
        // other statement.
        super(loadDrawable(context, tabIconId), label);
    }

    public TintedLabel(Context context, int tabIconId, CharSequence label, String header) {
        this(context, tabIconId, label);
        // header is inherited from HeadedActionItem and is set after the three-argument
        // constructor runs.
        this.header = header;
    }

    private static Drawable loadDrawable(Context context, int tabIconId) {
        Resources res = context.getResources();
        return res.getDrawable(tabIconId);
    }

}
