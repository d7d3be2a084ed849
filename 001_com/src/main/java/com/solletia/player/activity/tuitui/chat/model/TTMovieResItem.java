package com.solletia.player.activity.tuitui.chat.model;

import java.io.Serializable;

/**
 * One shared file of a room member's resource list.
 */
public class TTMovieResItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int fileIcon;
	public String fileName;
	public String hash;
	public long fileSize;
	public String thumbPath;
	/** 1: a file that is no longer shared */
	public int type;
}
