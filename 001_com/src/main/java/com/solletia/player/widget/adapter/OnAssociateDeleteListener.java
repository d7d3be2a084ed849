/*
 * SearchAssociateAdapter calls this with the item whose delete button was tapped.
 */
package com.solletia.player.widget.adapter;

import com.solletia.player.core.log.model.AssociateItem;

public interface OnAssociateDeleteListener {
    void onDelete(AssociateItem item);
}
