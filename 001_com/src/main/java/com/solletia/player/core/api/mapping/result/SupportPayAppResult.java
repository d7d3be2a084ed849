/*
 * BaseResult subclass whose data lists the returned SupportPayApp entries.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class SupportPayAppResult extends BaseResult {
	public List<SupportPayApp> data;
}
