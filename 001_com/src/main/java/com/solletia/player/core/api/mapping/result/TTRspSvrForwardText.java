/*
 * WebTTCmd specialised to a TTRspSvrForwardTextData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspSvrForwardText extends WebTTCmd<TTRspSvrForwardTextData> { }
