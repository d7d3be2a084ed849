package com.solletia.player.core.log.associate;

import java.util.List;

/**
 * 一次联想的结果: the keyword asked for and the sites found (null when none)
 */
public class AssociateResult {
	public String keyword;
	public List<SiteAssociateItem> items;
}
