/*
 * Receives selection changes: either a toggle of the whole selection, or one item's new checked
 * state.
 */
package com.solletia.player.activity.file;

import com.solletia.player.activity.model.SelectionItemBase;

public interface OnSelectionChangeListener {
    void onSelectionToggled(boolean newState);

    void onItemSelected(boolean newState, SelectionItemBase item);
}
