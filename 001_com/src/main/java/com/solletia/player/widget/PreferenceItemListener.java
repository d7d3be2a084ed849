/*
 * Callbacks for toggling a preference item and for clicking it.
 */
package com.solletia.player.widget;

public interface PreferenceItemListener {
	void onItemToggled(PreferenceItemView itemView, boolean checked);
	void onItemClick(PreferenceItemView itemView);
}
