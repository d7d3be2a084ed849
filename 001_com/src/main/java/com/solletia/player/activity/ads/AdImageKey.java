package com.solletia.player.activity.ads;

/**
 * 广告图片的缓存键: 图片地址和它在列表中的位置。
 */
public class AdImageKey {

	public final String source;
	public final int position;

	public AdImageKey(String source, int position) {
		this.source = source;
		this.position = position;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AdImageKey)) {
			return false;
		}
		AdImageKey k = (AdImageKey) o;
		return position == k.position && (source == null ? k.source == null : source.equals(k.source));
	}

	@Override
	public int hashCode() {
		return (source == null ? 0 : source.hashCode()) * 31 + position;
	}
}
