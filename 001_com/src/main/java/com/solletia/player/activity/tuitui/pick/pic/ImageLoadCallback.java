/*
 * Receives one scanned picture group together with its items.
 */
package com.solletia.player.activity.tuitui.pick.pic;

import java.util.List;

public interface ImageLoadCallback {
	void onImagesLoaded(PictureGroup group, List<PictureItem> items);
}
