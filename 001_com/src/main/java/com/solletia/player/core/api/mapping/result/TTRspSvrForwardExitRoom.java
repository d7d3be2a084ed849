/*
 * WebTTCmd specialised to a TTRspSvrForwardExitRoomData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspSvrForwardExitRoom extends WebTTCmd<TTRspSvrForwardExitRoomData> { }
