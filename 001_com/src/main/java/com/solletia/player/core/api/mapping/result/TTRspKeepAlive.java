/*
 * WebTTCmd specialised to a TTRspKeepAliveData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspKeepAlive extends WebTTCmd<TTRspKeepAliveData> { }
