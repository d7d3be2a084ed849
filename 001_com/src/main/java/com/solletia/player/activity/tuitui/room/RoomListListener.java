/*
 * Callbacks from the room list screen for its buttons and for grid selection.
 */
package com.solletia.player.activity.tuitui.room;

public interface RoomListListener {

    void onNewRoomClicked();

    void onRoomSelected(TTRoom room);

    /**
     * 搜索按钮的点击事件监听器
     */
    void onSearchClicked();

    /**
     * 查看按钮的点击事件监听器
     */
    void onHistoryClicked();

}
