/*
 * List adapter that also says whether a section is enabled.
 */
package com.solletia.player.widget;

import android.widget.ListAdapter;

public interface SectionAdapter extends ListAdapter {
	boolean isSectionEnabled(int sectionPosition);
}
