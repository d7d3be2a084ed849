/*
 * One page of AdVane entries plus the page count.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class AdVaneData
{
    public int page_count;
    public List<AdVane> ad;
}
