/*
 * Kinds of room; RoomAdapter gives icons only to APSERVER and LANSERVER.
 */
package com.solletia.player.activity.tuitui.room;

public enum TTRoomType {

    APSERVER, LANSERVER, APCLIENT, LANCLIENT, NOPE, HISTORY,WEBTT;
}
