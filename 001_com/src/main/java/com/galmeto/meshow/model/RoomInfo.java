package com.galmeto.meshow.model;

/** 房间: its star and the star's stream, empty while the star is off the air */
public class RoomInfo {
	public int roomId;
	public int starId;
	public String nickname;
	public String stream;
}
