/*
 * WebTTCmd specialised to a TTRspSystemMessageData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspSystemMessage extends WebTTCmd<TTRspSystemMessageData> { }
