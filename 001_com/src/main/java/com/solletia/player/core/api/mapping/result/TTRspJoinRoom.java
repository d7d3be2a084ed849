/*
 * WebTTCmd specialised to a TTRspJoinRoomData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspJoinRoom extends WebTTCmd<TTRspJoinRoomData> { }
