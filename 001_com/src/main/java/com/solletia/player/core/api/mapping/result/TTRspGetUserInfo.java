/*
 * WebTTCmd specialised to a TTRspGetUserInfoData payload, with no added members.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

public class TTRspGetUserInfo extends WebTTCmd<TTRspGetUserInfoData> { }
