package com.solletia.player.core.log.associate;

import com.solletia.player.core.log.model.AssociateItem;

/**
 * 网站联想项: the site's domain, shown as the item's text
 */
public class SiteAssociateItem extends AssociateItem {
	public String domain;
}
