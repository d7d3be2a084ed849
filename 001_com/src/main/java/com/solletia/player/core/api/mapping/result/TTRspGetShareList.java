/*
 * Binds WebTTCmd to the TTRspGetShareListData payload type and adds no members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspGetShareList extends WebTTCmd<TTRspGetShareListData>{ }
