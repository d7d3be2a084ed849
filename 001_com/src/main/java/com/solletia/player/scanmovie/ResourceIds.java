/*
 * Two fixed int constants kept in a final class for lookup by name.
 */
package com.solletia.player.scanmovie;

/**
 * <p>Title:ResourceIds.java </p>
 * <p>Description: 扫码功能中的资源ID定义静态类</p>
 */

public final class ResourceIds {
	
	public static final int firstResourceId = 2131165251;
	public static final int secondResourceId = 2131165184;
}
