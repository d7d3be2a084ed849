package com.solletia.game.imagecache;

/** How a loaded image is shown: the image while it loads and whether it stays in memory. */
public class DisplayOptions {

	/** drawable shown while loading, 0 for none */
	public int loadingImage;
	public boolean cacheInMemory = true;

	public static DisplayOptions getDefault() {
		return new DisplayOptions();
	}
}
