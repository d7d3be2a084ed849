/*
 * One ad slot: a list of AdBufferInfo entries plus a sorttype string, kept exactly as it arrives
 * from the server.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class AdBuffer
{
    public List<AdBufferInfo> info;
    public String sorttype;
}
