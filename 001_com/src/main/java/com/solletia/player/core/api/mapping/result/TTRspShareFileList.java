package com.solletia.player.core.api.mapping.result;

import com.solletia.player.core.api.mapping.WebTTCmd;

/**
 * @see TTRspSvrForwardShareFileData
 */
public class TTRspShareFileList extends WebTTCmd<TTRspShareFileListData> { }
