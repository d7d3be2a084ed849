/*
 * WebTTCmd specialised to a TTRspSendFileData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspSendFile extends WebTTCmd<TTRspSendFileData> { }
