/*
 * WebTTCmd specialised to a TTRspSvrForwardShareFileData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspSvrForwardShareFile extends WebTTCmd<TTRspSvrForwardShareFileData> { }
