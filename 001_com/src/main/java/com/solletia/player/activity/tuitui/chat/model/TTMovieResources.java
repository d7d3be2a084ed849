package com.solletia.player.activity.tuitui.chat.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Whose shared files the resource detail screen shows, and how it gets them.
 */
public class TTMovieResources implements Serializable {
	private static final long serialVersionUID = 1L;
	public String resName;
	public int reqConnectionId;
	public boolean isRobot;
	/** 0: asked from the room, 1: resLocalList as is */
	public int reqType;
	/** when set, only these files of the room's answer are shown */
	public ArrayList<TTMovieResItem> reqOnlyShowList;
	public ArrayList<TTMovieResItem> resLocalList;
}
