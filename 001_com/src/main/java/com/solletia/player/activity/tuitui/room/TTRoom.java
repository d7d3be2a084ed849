/*
 * Plain data for one entry in the room grid, with public mutable fields. toString joins name, type
 * and id with colons, for example "name:LANSERVER:id".
 */
package com.solletia.player.activity.tuitui.room;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

public class TTRoom {

    /** 房间类型 */
    public TTRoomType type;

    /** 房间名称 */
    public String name = "";

    /** 包含成员数量 暂定为5 */
    public String deviceCount = "5";

    /** 房间是否可见 */
    public boolean visible = true;

    /** 是否包含设备 */
    public boolean hasDevices = false;

    /** 房间唯一标识 */
    public String id = "";

    /** 扩展数据 */
    public String extra;

    public TTDevice device;

    public long lastUpdateTime = 0;

    public List<TTDevice> devices;

    @Override
    public String toString() {
        return "" + name + ":" + type + ":" + id;
    }
}
