package com.solletia.platform.live;

import com.solletia.player.core.api.mapping.result.Anchor;

/**
 * 关注按钮的 tag: the anchor of the row and its place in the list
 */
public class AnchorTag {
	public final Anchor anchor;
	public final int position;

	public AnchorTag(Anchor anchor, int position) {
		this.anchor = anchor;
		this.position = position;
	}
}
