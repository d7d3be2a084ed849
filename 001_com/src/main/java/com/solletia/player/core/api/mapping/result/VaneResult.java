package com.solletia.player.core.api.mapping.result;

import java.util.List;

/**
 * 风向标列表; vanes stays null when the reply has none.
 */
public class VaneResult
{
    public boolean ok;
    public String reason;
    public List<Vane> vanes;
}
