/*
 * Holds one chat-room member's profile in public mutable fields and is serializable, so it can be
 * passed whole. The identity field is meant to take one of the ROOM_IDENTITY_ values, and two
 * members compare equal by userId alone.
 */
package com.galmeto.meshow.room.webkit;

import java.io.Serializable;

public class RoomMember implements Serializable {
	
	private static final long serialVersionUID = 1L;

	//身份标志
	/** 房间身份: 普通用户*/
	public static final int ROOM_IDENTITY_USER = 1;
	/** 房间身份: 管理员*/
	public static final int ROOM_IDENTITY_ADMIN = 2;
	/** 房间身份: 官方*/
	public static final int ROOM_IDENTITY_OFFICIAL = 4;
	/**公会长*/
	public static final int ROOM_IDENTITY_AGENCY = 5;
	/**人气机器人*/
	public static final int ROOM_IDENTITY_ROBOT = 6;
	public int userId;
	public int prettyNum;
	public String userName;
	public int identity;
	public String avatarUrl;
	public int gender;
	public int actorLevel;
	public int richLevel;
	public int vipId;
	public int platform;

	public RoomMember()
	{
		super();
	}
	
	/**
	 * Copies every profile field from the given member. A null argument leaves all fields at their
	 * defaults of 0 or null.
	 */
	public RoomMember(RoomMember member)
	{
		super();
		if (null != member)
		{
			userId = member.userId;
			prettyNum = member.prettyNum;
			identity = member.identity;
			platform = member.platform;
			userName = member.userName;
			avatarUrl = member.avatarUrl;
			gender = member.gender;
			actorLevel = member.actorLevel;
			richLevel = member.richLevel;
			vipId = member.vipId;
		}
	}

	public RoomMember(int userId, String userName)
	{
		super();
		this.userId = userId;
		this.userName = userName;
	}
	
	/**
	 * super.equals runs only when the ids differ, and it then compares identity, which cannot
	 * match because the same instance has the same id. The result therefore reduces to matching
	 * userId.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o != null && o instanceof RoomMember)
		{
		  return ((RoomMember)o).userId == userId ? true : super.equals(o);
		}
		return false;
	}
	
	@Override
	public String toString()
	{		
		return "RoomMember:[userid=" + userId + ",prettyNum = "+ prettyNum + ",userName=" + userName + "," +
				"identity=" + identity + ",avatarUrl="+avatarUrl+"," +
				"gender="+gender+",actorLevel="+actorLevel+"," +
				"richLevel="+richLevel+",vipId="+vipId+"]";
	}
}
