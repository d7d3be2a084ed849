/*
 * One picture or video in the grid. It is equal to and hashed by its filePath, which lets
 * addGroupItems skip a second item with the same path.
 */
package com.solletia.player.activity.tuitui.pick.pic;

public class PictureItem{
	String filePath;
	String thumbPath;
	String duration;
	String size;
	boolean isVideo;
	/**标记是否已生成缩略图*/
	boolean thumbnailCached;
	boolean selected;
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PictureItem)) return false;
		if (super.equals(o)) {
			return true;
		}
		
		PictureItem item = (PictureItem)o;
		return filePath.equals(item.filePath);
	}

	@Override
	public int hashCode() {
		return filePath.hashCode();
	}
}
