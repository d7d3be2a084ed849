package com.solletia.player.core.proxy;

/**
 * A film to add as a download or preload task: its hash, name and size.
 */
public class MovieFileEntry {
	public String hash;
	public String name;
	public long size;
}
