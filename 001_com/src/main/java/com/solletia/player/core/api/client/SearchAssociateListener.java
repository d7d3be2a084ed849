package com.solletia.player.core.api.client;

import com.solletia.player.core.log.model.AssociateItem;

import java.util.List;

public interface SearchAssociateListener
{
    /**
     * keyList is null on failure or no matches. keyHash is the key's hashCode, or -1 on failure.
     */
    public void onAssociateResults( List<AssociateItem> keyList, int keyHash );
}
