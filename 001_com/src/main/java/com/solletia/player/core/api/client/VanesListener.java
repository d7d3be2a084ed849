/*
 * Receives vanes from VanesApi; the list is null when loading fails.
 */
package com.solletia.player.core.api.client;

import com.solletia.player.core.api.mapping.result.Vane;

import java.util.List;

public interface VanesListener
{
    public void onVanesLoaded( List<Vane> vanes );
}
