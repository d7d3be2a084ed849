/*
 * WebTTCmd specialised to a TTRspSvrForwardFileData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspSvrForwardFile extends WebTTCmd<TTRspSvrForwardFileData> { }
