/*
 * Holds an order number and a list of AdBufferData entries; this is the flat layout, as opposed to
 * the nested AdBufferResultN.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class AdBufferResult
{
    public int order;
    public List<AdBufferData> data;
}
